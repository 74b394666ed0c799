/*
 * Fills a BillingActivity in a fixed order. init_ assigns the settings and beans, super.onCreate
 * runs, and setContentView with activity_billing then makes the notifier call onViewChanged.
 * onViewChanged binds the views, sets three click listeners and finally calls afterViews. The
 * notifier is swapped in only around init_ and super.onCreate, so the registration in init_ lands
 * on this activity's own notifier. IntentBuilder_ builds an intent aimed at this subclass.
 */
package pl.rensavel.vehiculum.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;
import pl.rensavel.vehiculum.util.AppProfileManager_;
import pl.rensavel.vehiculum.util.GetAccountsUtil_;
import pl.rensavel.vehiculum.util.billing.util.BillingFlowHelper_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

/**
 * Subclass of BillingActivity that fills its beans, views and click handlers and sets the
 * activity_billing layout. Start it through intent(context).start().
 */
public final class BillingActivity_
    extends BillingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; init_ registers this activity on it, and each setContentView override
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one must be
        // swapped in before init_ runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The beans are assigned before this call, so BillingActivity.onCreate can use them; the
        // view fields are still null at this point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are filled and afterViews runs only after this call.
        setContentView(R.layout.activity_billing);
    }

    /**
     * GetAccountsUtil is not a singleton and gets this activity, since its account chooser is a
     * dialog that needs an activity context.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settings = new Settings_(this);
        getAccountsUtil = GetAccountsUtil_.getInstance_(this);
        billingFlowHelper = BillingFlowHelper_.getInstance_(this);
        analyticsTracker = AnalyticsTracker_.getInstance_(this);
        premiumUtil = PremiumUtil_.getInstance_(this);
        appProfileManager = AppProfileManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is inflated, so findViewById in onViewChanged finds the views;
        // the other two overloads do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        backButton = hasViews.findViewById(R.id.billingBack);
        buyButton = hasViews.findViewById(R.id.billingBuyButton);
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        message = ((TextView) hasViews.findViewById(R.id.billingActivityMessage));
        features = ((TextView) hasViews.findViewById(R.id.billingActivityFeatures));
        wait = hasViews.findViewById(R.id.billingActivityUpgradeWait);
        upgrade = hasViews.findViewById(R.id.billingActivityUpgradeView);
        cancelButton = hasViews.findViewById(R.id.billingCancelUpgrade);
        restoreButton = hasViews.findViewById(R.id.billingRestoreVersion);
        // Only the buy click passes the clicked view on; restore and cancel take no argument.
        if (buyButton!= null) {
            buyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBuyClick(view);
                }

            }
            );
        }
        if (restoreButton!= null) {
            restoreButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRestoreClick();
                }

            }
            );
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClick();
                }

            }
            );
        }
        // backButton, wait and upgrade get no listener here; afterViews is left to handle them.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // The intent targets the subclass, so the injection above runs when the activity
            // starts.
            super(context, BillingActivity_.class);
        }

        /**
         * An activity context starts for a result; any other context starts a plain activity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
