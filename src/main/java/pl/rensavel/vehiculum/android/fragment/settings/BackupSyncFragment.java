/*
 * Shows the state of cloud backup and sync. afterViews reads the sync-enabled preference and
 * switches between two cards: the info card, filled with the last sync time and the number of
 * pending events, or the connect card. It then logs an analytics event. Each of the three
 * sync-download broadcasts (empty data, non-empty data, error) re-runs afterViews, so the screen
 * refreshes after a sync finishes whatever its result. The connect button opens the upgrade view,
 * and a long press on the cloud icon shows the app token with copy and send actions.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelopeWrapper;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.sync.SyncManager;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.AppProfileManager;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.GetAccountsUtil;
import pl.rensavel.vehiculum.util.NavigationUtil;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;

@EFragment(R.layout.fragment_backup_sync)
@BaseFragment.FragmentTitle(R.string.fragment_backup_sync)
public class BackupSyncFragment extends BaseFragment {
    /**
     * Only one of connectCard and infoCard is visible at a time, and afterViews picks which one.
     */
    @ViewById(R.id.backupSyncConnectCard)
    View connectCard;

    @ViewById(R.id.backupSyncEventsToSync)
    TextView eventsToSync;

    @ViewById(R.id.backupSyncLastSync)
    TextView lastSyncValue;

    @ViewById(R.id.backupSyncInfo)
    View infoCard;

    @Pref
    Settings_ settings;

    @Bean
    SyncManager syncManager;

    @Bean
    GetAccountsUtil getAccountsUtil;

    @Bean
    Connection connection;

    @Bean
    AppProfileManager appProfileManager;

    @Bean
    PremiumUtil premiumUtil;

    @Bean
    DateTimeUtil dateTimeUtil;

    /**
     * Holds the app token when the user copies it from the long-press dialog.
     */
    @SystemService
    ClipboardManager clipboardManager;

    @Bean
    AnalyticsTracker analyticsTracker;

    @AfterViews
    void afterViews() {
        boolean isSyncEnabled = settings.isSyncEnabled().get();
        if (isSyncEnabled) {
            infoCard.setVisibility(View.VISIBLE);
            connectCard.setVisibility(View.GONE);
            // The last-sync and pending-count texts are filled only when sync is enabled. With
            // sync off the info card is hidden and its texts are left untouched.
            setupValues();
        } else {
            infoCard.setVisibility(View.GONE);
            connectCard.setVisibility(View.VISIBLE);
        }

        // Sent on every afterViews call, which includes the re-runs from the sync broadcast
        // receivers below, not only on first display.
        analyticsTracker.sendEvent("BackupCloud Sync", "Enter");
    }

    /**
     * All three download outcomes are handled the same way, by re-running afterViews, so the cards
     * and counters reflect the preferences and pending events after the sync.
     */
    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_EMPTY_DATA")
    public void onSyncCompleteWithoutData() {
        afterViews();
    }

    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA")
    public void onSyncCompleteWithData() {
        afterViews();
    }

    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_ERROR")
    public void onSyncCompleteWithError() {
        afterViews();
    }

    private void setupValues() {
        long lastSync = settings.lastSync().get();
        // lastSync is a long read from preferences and passed to dateTimeUtil for display
        // formatting.
        String lastSyncTime = dateTimeUtil.parseTimeToReadableString(lastSync);
        lastSyncValue.setText(lastSyncTime);

        List<EventEnvelopeWrapper> wrapperList = syncManager.getPendingEvents();
        // Displays only the size of the pending list. For example, three queued events show as "3"
        // and an empty list shows "0".
        eventsToSync.setText(String.valueOf(wrapperList.size()));
    }

    @Click(R.id.backupSyncConnect)
    void onConnectClick() {
        NavigationUtil.openUpgradeView(getMainActivity());
    }

    @LongClick(R.id.backupSyncConnectCloudIcon)
    void onCloudLongClick() {
        // Captured as final so both button callbacks use the same token string that is shown in
        // the dialog.
        final String token = appProfileManager.getAppToken();
        new MaterialDialog.Builder(getMainActivity())
                .title(R.string.app_token)
                .content(token)
                .positiveText(R.string.copy)
                .negativeText(R.string.send)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        copyToClipboard(token);
                        showToast(R.string.token_copied_toast_message);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        sendAppToken(token);
                    }
                })
                .show();
    }

    private void sendAppToken(String token) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The token is appended directly after the localized prefix string, with no separator
        // added here.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_token_for_vehiculum_mail) + token);
        sendIntent.setType("text/plain");
        // Wrapping the intent in createChooser shows the app picker on each send, titled by the
        // chooser string.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.send_app_token_dialog_chooser)));

    }

    private void copyToClipboard( String token ) {
        // "app_token" is the clip's label; the clip's text is the token itself.
        ClipData clip = ClipData.newPlainText("app_token", token);
        clipboardManager.setPrimaryClip(clip);
    }
}
