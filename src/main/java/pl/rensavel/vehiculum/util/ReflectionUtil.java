/*
 * Calls a public no-argument method by name on an object, using getMethod so that inherited public
 * methods are found too. Failures to find or invoke the method are passed to Logger.l and
 * swallowed, so callers see no exception.
 */
package pl.rensavel.vehiculum.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    public static void invokeMethod(String methodName, Object target) {
        try {
            final Method method = target.getClass().getMethod(methodName);
            method.invoke(target);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.l("Can't invoke method " + methodName + " on " + target);
        }
    }

    /**
     * Returns null both on failure and when the method itself returns null or is void, so callers
     * cannot tell these cases apart. A null target throws NullPointerException, which is not
     * caught.
     */
    public static Object invokeMethodWithResult(String methodName, Object target) {
        Object result = null;
        try {
            final Method method = target.getClass().getMethod(methodName);
            result = method.invoke(target);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.l("Can't invoke method " + methodName + " on " + target);
        }
        return result;
    }
}
