package pl.rensavel.vehiculum.android;

import android.app.Application;

/**
 * Sets up what nothing else starts: the database, the JSON converters, the sync listener and the
 * data of a first run.
 */
public class VehiculumApplication extends Application {

    private static VehiculumApplication instance;

    public static VehiculumApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
