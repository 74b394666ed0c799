/*
 * Drives the premium screen's restore, buy and back paths against a local sync server and an
 * account manager holding one Google account. Each path clicks a button, picks that account from
 * the chooser dialog, then polls the main looper until the answer from the background thread shows
 * up as a toast or a dismissed progress dialog. Settings_ and PremiumUtil_ are read afterwards to
 * check what each path left stored.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.settings.Screens;
import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.stub.SyncServer;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

/**
 * The premium screen against the stand-in server (which knows no premium account) and the
 * stand-in billing (which sells nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    private static final String ACCOUNT = "driver@example.com";

    private final Application context = RuntimeEnvironment.getApplication();
    private final SyncServer server = new SyncServer();
    private Settings_ settings;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Connection reads its server from this property; tearDown clears it so the next test does
        // not point at a stopped server.
        System.setProperty(Connection.SERVER_URL_PROPERTY, server.getUrl());
        // This single account is what the chooser lists at position 0.
        shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.google"));
        settings = new Settings_(context);
    }

    @After
    public void tearDown() {
        System.clearProperty(Connection.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void restoreFindsNoPremium() throws InterruptedException {
        BillingActivity_ activity = start();
        chooseAccountAfterClicking(activity, R.id.billingRestoreVersion);
        assertEquals(context.getString(R.string.billing_restore_no_premium_message), awaitToast());
        // Choosing the account stores it as the user mail even when no premium is found.
        assertEquals(ACCOUNT, settings.userMail().get());
        assertFalse(PremiumUtil_.getInstance_(context).isPremium());
        assertFalse(activity.isFinishing());

        // without the server the user is told so
        System.setProperty(Connection.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        // Cleared so awaitToast waits for the new toast instead of returning the one already
        // shown.
        ShadowToast.reset();
        chooseAccountAfterClicking(activity, R.id.billingRestoreVersion);
        assertEquals(context.getString(R.string.sync_connecting_error), awaitToast());
        assertFalse(PremiumUtil_.getInstance_(context).isPremium());
    }

    @Test
    public void buyEndsWithoutPremium() throws InterruptedException {
        BillingActivity_ activity = start();
        chooseAccountAfterClicking(activity, R.id.billingBuyButton);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the looper each turn so the
        // background answer can dismiss the progress dialog.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the account is not premium, the purchase fails, and the screen stays as it was
        assertFalse(progress.isShowing());
        // The progress dialog is still the latest one, so the failed purchase opened no other
        // dialog.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertFalse(PremiumUtil_.getInstance_(context).isPremium());
        assertFalse(settings.isConsumeRequested().get());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.billingBuyButton).getVisibility());

        activity.findViewById(R.id.billingCancelUpgrade).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(settings.isSyncPostponed().get());
    }

    @Test
    public void premiumUserOnlyGoesBack() {
        // Set before the activity is built, so it starts in its premium state.
        settings.isPremiumApp().put(true);
        BillingActivity_ activity = start();
        assertEquals(context.getString(R.string.premium_already_feature_dialog_message),
                ((TextView) activity.findViewById(R.id.billingActivityMessage)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.billingBuyButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.billingRestoreVersion).getVisibility());
        activity.findViewById(R.id.billingBack).performClick();
        assertTrue(activity.isFinishing());
    }

    private static BillingActivity_ start() {
        // Screens.idle runs after setup so work posted during start has finished before the test
        // reads any view.
        BillingActivity_ activity = Robolectric.buildActivity(BillingActivity_.class).setup().get();
        Screens.idle();
        return activity;
    }

    private static void chooseAccountAfterClicking(BillingActivity_ activity, int buttonId) {
        // The click opens the account chooser; idling lets it show before its first item is
        // picked.
        activity.findViewById(buttonId).performClick();
        Screens.idle();
        Screens.chooseItem(Screens.lastDialog(), 0);
    }

    /**
     * The server answers on another thread and the answer is shown from the main looper.
     */
    private static String awaitToast() throws InterruptedException {
        // Returns null if no toast appears within about ten seconds, which then fails the caller's
        // assertEquals.
        for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
