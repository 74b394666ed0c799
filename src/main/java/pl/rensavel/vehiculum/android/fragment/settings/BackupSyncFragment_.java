/*
 * Subclass that connects BackupSyncFragment's annotated fields and handlers to the Android
 * lifecycle. During creation it builds the preferences, clipboard service and shared beans, and
 * gives each of three IntentFilters one sync action. After super.onCreate it registers three
 * receivers with the activity, each forwarding to the matching base-class handler, and onDestroy
 * unregisters them. Separately, onViewCreated notifies the listener, and onViewChanged binds the
 * view fields, attaches the click and long-click listeners, then runs afterViews. The receivers
 * live from onCreate to onDestroy, which is longer than each view, which exists only between
 * onCreateView and onDestroyView.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.sync.SyncManager_;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;
import pl.rensavel.vehiculum.util.AppProfileManager_;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.GetAccountsUtil_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

@BaseFragment.FragmentTitle(R.string.fragment_backup_sync)
public final class BackupSyncFragment_
    extends BackupSyncFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the inflated root. It is non-null only between onCreateView and onDestroyView, which
     * limits what findViewById can return.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The filters are empty until init_ adds their actions, and that must happen before they are
     * registered in onCreate.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Each receiver ignores the intent's contents and calls the matching handler on the fragment.
     */
    private final BroadcastReceiver onSyncCompleteWithErrorReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithError();
        }

    };

    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver onSyncCompleteWithoutDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithoutData();
        }

    };

    private final IntentFilter intentFilter3_ = new IntentFilter();

    private final BroadcastReceiver onSyncCompleteWithDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithData();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registered in init_ joins it. The
        // previous notifier is restored after the receivers are registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered after init_ has added the actions to the filters, and on the activity, so
        // onDestroy must unregister from that same activity.
        getActivity().registerReceiver(onSyncCompleteWithErrorReceiver_, intentFilter1_);
        getActivity().registerReceiver(onSyncCompleteWithoutDataReceiver_, intentFilter2_);
        getActivity().registerReceiver(onSyncCompleteWithDataReceiver_, intentFilter3_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_backup_sync, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Creates a new Settings_ for this fragment from the activity; it backs the sync-enabled
        // and last-sync reads.
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        clipboardManager = ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
        syncManager = SyncManager_.getInstance_(getActivity());
        getAccountsUtil = GetAccountsUtil_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        appProfileManager = AppProfileManager_.getInstance_(getActivity());
        premiumUtil = PremiumUtil_.getInstance_(getActivity());
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
        dateTimeUtil = DateTimeUtil_.getInstance_(getActivity());
        // The pairing here must match the pairing in onCreate: filter 1 is the error action,
        // filter 2 the empty-data action, and filter 3 the non-empty-data action.
        intentFilter1_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_ERROR");
        intentFilter2_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_EMPTY_DATA");
        intentFilter3_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the superclass's onViewCreated, and leads to onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BackupSyncFragment_.FragmentBuilder_ builder() {
        return new BackupSyncFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        connectCard = hasViews.findViewById(R.id.backupSyncConnectCard);
        eventsToSync = ((TextView) hasViews.findViewById(R.id.backupSyncEventsToSync));
        lastSyncValue = ((TextView) hasViews.findViewById(R.id.backupSyncLastSync));
        infoCard = hasViews.findViewById(R.id.backupSyncInfo);
        // Listeners are attached only when the layout contains these ids. A missing id leaves that
        // control without a handler instead of failing.
        View view = hasViews.findViewById(R.id.backupSyncConnect);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onConnectClick();
                }

            });
        }
        view = hasViews.findViewById(R.id.backupSyncConnectCloudIcon);
        if (view!= null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    onCloudLongClick();
                    // Returning true consumes the long press.
                    return true;
                }

            });
        }
        // Runs last, so every field afterViews reads has already been assigned from the new view.
        afterViews();
    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations from onCreate, before super.onDestroy runs.
        getActivity().unregisterReceiver(onSyncCompleteWithErrorReceiver_);
        getActivity().unregisterReceiver(onSyncCompleteWithoutDataReceiver_);
        getActivity().unregisterReceiver(onSyncCompleteWithDataReceiver_);
        super.onDestroy();
    }

    /**
     * No argument setters exist, so build passes on the base builder's args bundle as it is.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BackupSyncFragment_.FragmentBuilder_, BackupSyncFragment>
    {


        @Override
        public BackupSyncFragment build() {
            BackupSyncFragment_ fragment_ = new BackupSyncFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
