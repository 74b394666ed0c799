package pl.rensavel.vehiculum.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.navigation.NavigationDrawerFragment;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

/**
 * Subclass of MainActivity that fills its resources, beans, views, the drawer fragment, the fab
 * click and the sync broadcast receiver. The manifest starts this class, not MainActivity.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onSyncCompleteWithDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithData();
        }

    }
    ;

    /**
     * MainActivity.onCreate sets the content view itself, inside super.onCreate, so this
     * activity's notifier stays in place until it returns and the views are bound by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dp16 = resources_.getDimensionPixelOffset(R.dimen.dp16);
        actionBarHeight = resources_.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
        adsHeight = resources_.getDimensionPixelOffset(R.dimen.ads_height);
        primaryColor = resources_.getColor(R.color.primary);
        settings = new Settings_(this);
        profilesManager = ProfilesManager_.getInstance_(this);
        premiumUtil = PremiumUtil_.getInstance_(this);
        // The action must match the one SyncService broadcasts after new data came in.
        intentFilter1_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA");
        registerReceiver(onSyncCompleteWithDataReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * The drawer is a native fragment, so it is found through getFragmentManager, not the support
     * manager that holds the screens.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar_actionbar));
        fab = ((FloatingActionButton) hasViews.findViewById(R.id.fab));
        adView = ((AdView) hasViews.findViewById(R.id.adView));
        navDrawerContainer = ((ViewGroup) hasViews.findViewById(R.id.nav_drawer));
        container = ((ViewGroup) hasViews.findViewById(R.id.container));
        drawerFragment = ((NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer));
        if (fab!= null) {
            fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFabClick();
                }

            }
            );
        }
    }

    /**
     * Unregistered before super.onDestroy, pairing the registration in init_.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(onSyncCompleteWithDataReceiver_);
        super.onDestroy();
    }

}
