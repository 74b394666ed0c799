/*
 * Sells and restores a premium upgrade through in-app billing and then confirms it with the app's
 * server. For a user who is not premium yet, the screen sets up an IabHelper, queries owned items
 * and consumes any earlier premium purchase whose payload matches. Buy and restore both pass
 * through an account chooser and PremiumUtil's account check, and only a buy for a non-premium
 * account launches the purchase flow. Every finished purchase is consumed, and a successful
 * consume sends the signed purchase to requestUpgrade, whose success marks the user premium and
 * closes the screen. The helper field is shared by all billing callbacks and nulled in onDestroy,
 * and each of those callbacks checks it before using it.
 */
package pl.rensavel.vehiculum.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.connection.Result;
import pl.rensavel.vehiculum.connection.UpgradeRequest;
import pl.rensavel.vehiculum.connection.UserProfile;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.AppProfileManager;
import pl.rensavel.vehiculum.util.GetAccountsUtil;
import pl.rensavel.vehiculum.util.InfoUtil;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.RecentTasksStyler;
import pl.rensavel.vehiculum.util.billing.util.BillingFlowHelper;
import pl.rensavel.vehiculum.util.billing.util.IabHelper;
import pl.rensavel.vehiculum.util.billing.util.IabResult;
import pl.rensavel.vehiculum.util.billing.util.Inventory;
import pl.rensavel.vehiculum.util.billing.util.Purchase;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.activity_billing)
public class BillingActivity extends BaseActivity implements GetAccountsUtil.IOnAccountChooseListener, PremiumUtil.IOnCheckAccountListener {

    /**
     * Passed as the request code to launchPurchaseFlow; the result then comes back through
     * onActivityResult, which hands it to the helper.
     */
    public static final int PURCHASE_REQUEST_CODE = 1945;
    @Bean
    GetAccountsUtil getAccountsUtil;
    @Bean
    BillingFlowHelper billingFlowHelper;
    @Bean
    AnalyticsTracker analyticsTracker;
    @Pref
    Settings_ settings;
    @Bean
    PremiumUtil premiumUtil;
    @ViewById(R.id.billingBack)
    View backButton;
    @ViewById(R.id.billingBuyButton)
    View buyButton;
    @ViewById(R.id.billingActivityMessage)
    TextView message;
    @ViewById(R.id.billingActivityFeatures)
    TextView features;
    @ViewById(R.id.billingActivityUpgradeWait)
    View wait;
    @ViewById(R.id.billingActivityUpgradeView)
    View upgrade;
    @Bean
    AppProfileManager appProfileManager;
    @ViewById(R.id.billingCancelUpgrade)
    View cancelButton;
    @ViewById(R.id.billingRestoreVersion)
    View restoreButton;
    @Bean
    Connection connection;
    // The helper object
    private IabHelper mHelper;
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.l("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Logger.l("Query inventory was successful.");

            // An owned premium purchase is consumed only when its payload equals this install's
            // app token. Consuming it goes through consumeFinishedListener, so it reaches the
            // server the same way a fresh purchase does.
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM_VERSION);
            if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
                // The flag is recorded before consumeAsync starts, and consumeFinishedListener
                // sets it back to false only when the consume fails.
                billingFlowHelper.wasConsumeRequested(true);
                mHelper.consumeAsync(premiumPurchase, consumeFinishedListener);
            }

            Logger.l("Initial inventory query finished; enabling main UI.");
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.l("Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // A failed result returns with no dialog, unlike a payload mismatch below.
            if (result.isFailure()) {
                return;
            }
            // The payload sent in launchPurchaseFlow is the app token, so this passes only when
            // the purchase comes back carrying that same token.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Logger.l("Purchase successful.");

            if (purchase.getSku().equals(SKU_PREMIUM_VERSION)) {
                // bought the premium upgrade!
                billingFlowHelper.wasConsumeRequested(true);
                mHelper.consumeAsync(purchase, consumeFinishedListener);
            } else {
                alert("ELSE");
                Logger.l("ELSE");
            }
        }
    };

    @AfterViews
    void afterViews() {
        RecentTasksStyler.styleRecentTasksEntry(this, getString(R.string.premium_vehiculum));
        // isPremium picks the whole layout: a premium user gets only the back button and the
        // "already premium" text, anyone else gets cancel, buy and restore plus the billing setup.
        boolean isPremium = premiumUtil.isPremium();

        setButtonsVisibility(isPremium);
        String messageFirst = getString(R.string.premium_feature_dialog_message);

        // The features resource holds HTML, so it is rendered to a Spanned; it is shown on both
        // paths.
        Spanned messageSecond = Html.fromHtml(getString(R.string.premium_feature_dialog_message_features_list));
        if (isPremium) {//if premium clicked show only back button
            messageFirst = getString(R.string.premium_already_feature_dialog_message);
            // The back button has no @Click handler, so its listener is attached here, on the only
            // path where it is visible.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            mHelper = new IabHelper(this);
            mHelper.enableDebugLogging(false);

            Logger.l("Starting setup.");
            // Setup is asynchronous, and the inventory query is chained from its callback so that
            // it starts only after setup reports success.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Logger.l("Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh no, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Logger.l("Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }


        message.setText(messageFirst);
        features.setText(messageSecond);
        analyticsTracker.sendEvent("Billing", "Enter");
    }

    /**
     * For example, true leaves back VISIBLE and cancel, buy and restore GONE; false is the
     * reverse.
     */
    private void setButtonsVisibility(boolean mIsPremium) {
        cancelButton.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
        backButton.setVisibility(mIsPremium ? View.VISIBLE : View.GONE);
        buyButton.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
        restoreButton.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.l("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Premium users never get a helper, so a result on that path is dropped here.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Click(R.id.billingBuyButton)
    void onBuyClick(View view) {
        // Buy and restore share one path: the chosen account comes back through onAccountChoosen,
        // and the forBuy flag set by this call later decides whether a purchase is launched.
        getAccountsUtil.showAccountsChooserForBuy(this, "Note: Currently active Google account will be charged.");
    }

    @Click(R.id.billingRestoreVersion)
    void onRestoreClick() {
        getAccountsUtil.showAccountsChooserForRestore(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // Compared ignoring case; a null payload gives false, since equalsIgnoreCase returns false
        // for null.
        return appProfileManager.getAppToken().equalsIgnoreCase(payload);
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if (mHelper != null) {
            mHelper.dispose();
        }
        // The pending listeners test for this null, so callbacks that arrive after destruction do
        // nothing.
        mHelper = null;
    }

    /**
     * Each error goes to the log and to a dialog; complain("x") shows "Error: x".
     */
    void complain(String message) {
        Logger.l("**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means tapping OK only dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Logger.l("Showing alert dialog: " + message);
        bld.create().show();
    }

    @Click(R.id.billingCancelUpgrade)
    void onCancelClick() {
        // Leaving without upgrading stores isSyncPostponed as true before the screen finishes.
        settings.isSyncPostponed().put(true);
        finish();
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
    }

    @Override
    public void onAccountChoosen(String accountName, boolean forBuy) {
        // Passing this activity as the listener routes the check's start, finish, error and result
        // back into the methods below, with forBuy carried through unchanged.
        premiumUtil.checkAccountFlow(this, accountName, this, forBuy);
    }

    @Override
    public void onCheckAccountListener(boolean premium, boolean forBuy) {
        // A premium account closes the screen with an "already premium" toast and logs "Restore"
        // only when restoring. A non-premium buy starts the purchase, and a non-premium restore
        // shows a toast.
        if (premium) {
            if (!forBuy) {
                analyticsTracker.sendEvent("Billing", "Restore");
            }
            finish();
            overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
            InfoUtil.showToast(this, R.string.billing_restore_already_premium_message);
        } else if (forBuy) {
            // launch the premium purchase UI flow.
            // callback via mPurchaseFinishedListener
            String payload = appProfileManager.getAppToken();
            Logger.l("Payload: " + payload);

            mHelper.launchPurchaseFlow(this, SKU_PREMIUM_VERSION, PURCHASE_REQUEST_CODE,
                    mPurchaseFinishedListener, payload);
        } else {
            InfoUtil.showToast(this, R.string.billing_restore_no_premium_message);
        }
    }

    @Override
    public void onCheckFinish(boolean forBuy) {
        InfoUtil.dismissProgressDialog();
    }

    @Override
    public void onCheckStart(boolean forBuy) {
        // The same restore message appears for both buy and restore checks, since forBuy is not
        // read.
        InfoUtil.showProgressWithMessage(this, null, getString(R.string.trying_to_restore_previous_version));
    }

    @Override
    public void onCheckError(boolean forBuy) {
        // Dismisses the dialog from onCheckStart before showing the connection error toast.
        InfoUtil.dismissProgressDialog();
        InfoUtil.showToast(this, R.string.sync_connecting_error);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
    }

    /**
     * Used for the inventory lookup, the purchase check and launchPurchaseFlow, so all three refer
     * to the same item.
     */
    static final String SKU_PREMIUM_VERSION = "premium_version";
    /**
     * Both fresh purchases and earlier owned ones end here. A successful consume forwards the
     * purchase's original JSON and signature to the server.
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, IabResult result) {
            Logger.l("onConsumeFinished");
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Logger.l("result.isSuccess()");
                // Recorded before the server request, so the consume stays marked as done even if
                // the request fails.
                billingFlowHelper.setConsumedResult(true);
                connection
                        .getApi()
                        .requestUpgrade(
                                UpgradeRequest.create(
                                        UserProfile.create(BillingActivity.this),
                                        purchase.getOriginalJson(),
                                        purchase.getSignature()
                                ), new DefaultCallback<Result>() {
                                    @Override
                                    public void onSuccess(Result result) {
                                        super.onSuccess(result);
                                        //we have successfully upgraded
                                        if (result.result) {
                                            premiumUtil.setPremium(true);
                                            billingFlowHelper.setProblemsWithServerRequestUpgrade(false);
                                            analyticsTracker.sendEvent("Billing", "Create");
                                            // Closes the screen with the same animation as the
                                            // back key.
                                            onBackPressed();
                                        } else //we cant upgrade, there is some api error, error toast won't help in that situation
                                        {
                                            alert("Can't upgrade to premium!");
                                        }
                                    }

                                    @Override
                                    public void onError(JudoException e) {
                                        super.onError(e);
                                        //we have some problems with request
                                        billingFlowHelper.setProblemsWithServerRequestUpgrade(true);
                                        billingFlowHelper.saveConsumeRequestedPurchase(purchase);
                                        Logger.l("requestUpgrade: " + e);
                                        Crashlytics.logException(e);
                                    }
                                });
            } else {
                // A failed consume sets all three helper flags to false before the error dialog is
                // shown.
                billingFlowHelper.setConsumedResult(false);
                billingFlowHelper.setProblemsWithServerRequestUpgrade(false);
                billingFlowHelper.wasConsumeRequested(false);
                Logger.l("Error while consuming: " + result);
                complain("Error while consuming: " + result);
            }
        }


    };
}
