/*
 * Static helpers that start the upgrade, new-vehicle and about screens, each sliding in from the
 * bottom while the current screen fades and scales out. A fourth helper switches MainActivity back
 * to the dashboard.
 */
package pl.rensavel.vehiculum.util;

import android.app.Activity;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.AboutActivity_;
import pl.rensavel.vehiculum.android.activity.BillingActivity_;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.activity.VehicleNewActivity_;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment_;

public class NavigationUtil {

    public static void openUpgradeView(Activity currentActivity) {
        BillingActivity_.intent(currentActivity).start();
        // overridePendingTransition must run right after start so that these animations apply to
        // that transition.
        currentActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out_with_scale);
    }

    public static void openNewVehicleView(Activity currentActivity) {
        VehicleNewActivity_.intent(currentActivity).start();
        currentActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out_with_scale);
    }

    public static void openAboutView(Activity currentActivity) {
        AboutActivity_.intent(currentActivity).start();
        currentActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out_with_scale);
    }

    public static void openDashboardFragment(MainActivity mainActivity) {
        // Highlights drawer entry 1 before swapping in the dashboard fragment, so the drawer
        // selection matches the content shown.
        mainActivity.drawerFragment.setListSelection(1);
        mainActivity.openFragment(DashboardFragment_.builder().build(), false);
    }
}
