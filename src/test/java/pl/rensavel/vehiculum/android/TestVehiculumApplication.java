package pl.rensavel.vehiculum.android;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app under test. Robolectric builds a new Application for every test in one JVM, while the
 * AndroidAnnotations singletons keep their instance in a static field: those are dropped first,
 * so every test starts the app as a fresh process would.
 */
public class TestVehiculumApplication extends VehiculumApplication {

    @Override
    public void onCreate() {
        try {
            // Maven runs the tests from the project's root.
            resetSingletons(new File("target/classes/pl/rensavel/vehiculum"), "pl.rensavel.vehiculum.");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private void resetSingletons(File dir, String packageName) throws ReflectiveOperationException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                resetSingletons(file, packageName + name + ".");
            } else if (name.endsWith("_.class")) {
                Class<?> type = Class.forName(packageName + name.substring(0, name.length() - 6), false, TestVehiculumApplication.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
