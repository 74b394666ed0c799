/*
 * Stand-in for eu.inloop.easygcm.GcmHelper of the easygcm library (not on any registry). There is
 * no push service here, so registering does nothing.
 */
package eu.inloop.easygcm;

import android.app.Activity;

public final class GcmHelper {

    private GcmHelper() {
    }

    public static void init(Activity activity) {
    }
}
