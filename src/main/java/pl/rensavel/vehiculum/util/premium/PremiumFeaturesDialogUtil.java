/*
 * Opens the billing screen by building the generated billing activity's intent from the caller's
 * activity and starting it.
 */
package pl.rensavel.vehiculum.util.premium;

import android.app.Activity;

import pl.rensavel.vehiculum.android.activity.BillingActivity_;

public class PremiumFeaturesDialogUtil {

    public static void showPremiumView(Activity context) {
        BillingActivity_.intent(context).start();
    }
}
