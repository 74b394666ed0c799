/*
 * Main screen of the app: a toolbar, a navigation drawer, a floating action button (FAB) and an ad
 * banner around one fragment container. Drawer picks and back presses swap the fragment in
 * R.id.container through openFragment. The vehicle profile dialog picks, adds or deletes vehicles.
 * Each pick or deletion goes through notifyOnVehicleChanged, which stores the active id, refreshes
 * the drawer header, tells the current fragment and rechecks the FAB. Every resume refreshes the
 * widgets and, based on premium state, shows ads and lifts the FAB above them; a sync broadcast
 * repeats the vehicle notification.
 */
package pl.rensavel.vehiculum.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;

import eu.inloop.easygcm.GcmHelper;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment_;
import pl.rensavel.vehiculum.android.fragment.expense.ExpenseListFragment_;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelListFragment_;
import pl.rensavel.vehiculum.android.fragment.reminder.ReminderListFragment_;
import pl.rensavel.vehiculum.android.fragment.settings.BackupSyncFragment_;
import pl.rensavel.vehiculum.android.fragment.settings.SettingsFragment_;
import pl.rensavel.vehiculum.android.fragment.statistics.graph.StatisticsGraphsFragment_;
import pl.rensavel.vehiculum.android.fragment.statistics.raw.StatisticsRawFragment_;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonIconChanger;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonRequired;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.android.navigation.NavigationDrawerCallbacks;
import pl.rensavel.vehiculum.android.navigation.NavigationDrawerFragment;
import pl.rensavel.vehiculum.android.navigation.NavigationPositionId;
import pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher;
import pl.rensavel.vehiculum.android.widget.WidgetBigProvider;
import pl.rensavel.vehiculum.android.widget.WidgetQuickActionProvider;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.NavigationUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.RecentTasksStyler;
import pl.rensavel.vehiculum.util.WidgetUtil;
import pl.rensavel.vehiculum.util.premium.PremiumFeaturesDialogUtil;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;

@EActivity
public class MainActivity extends BaseActivity
        implements NavigationDrawerCallbacks, MaterialDialog.ListCallbackSingleChoice, FragmentManager.OnBackStackChangedListener {

    /**
     * Preference holder whose activeVehicle() keeps the id of the vehicle the screens work on;
     * onProfileClick reads it and notifyOnVehicleChanged writes it.
     */
    @Pref
    Settings_ settings;

    @ViewById(R.id.toolbar_actionbar)
    Toolbar toolbar;
    @FragmentById(R.id.fragment_drawer)
    public NavigationDrawerFragment drawerFragment;
    @ViewById(R.id.fab)
    FloatingActionButton fab;
    /**
     * Base bottom margin of the FAB; setupFab adds adsHeight to it for free users.
     */
    @DimensionPixelOffsetRes(R.dimen.dp16)
    int dp16;
    @DimensionPixelOffsetRes(R.dimen.abc_action_bar_default_height_material)
    int actionBarHeight;
    /**
     * Height of the ad banner, added to the FAB margin so the button clears the banner.
     */
    @DimensionPixelOffsetRes(R.dimen.ads_height)
    int adsHeight;

    @ViewById(R.id.adView)
    AdView adView;

    @ViewById(R.id.nav_drawer)
    ViewGroup navDrawerContainer;
    @ViewById(R.id.container)
    ViewGroup container;

    @Bean
    ProfilesManager profilesManager;
    @Bean
    PremiumUtil premiumUtil;

    @ColorRes(R.color.primary)
    int primaryColor;

    /**
     * Built on the first profile click and reused afterwards; the delete flow reads its selected
     * index to find the vehicle to remove.
     */
    private MaterialDialog profileDialog;
    /**
     * Rebuilt for each delete request; ProfileDialogCallback tells the two dialogs apart by
     * comparing the firing dialog with these two fields.
     */
    private MaterialDialog deleteProfileDialog;

    /**
     * Navigation icon saved by showExitIcon so that hideExitIcon can put it back.
     */
    private Drawable hamburgerIcon;
    private View.OnClickListener navigationClickListener;
    /**
     * Resource id of the icon now on the FAB; it starts at 0, so the first check with a real
     * resource id always swaps the icon.
     */
    private int currentFabIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolbar and fab.hide use views that AndroidAnnotations injects once the layout is
        // set, so they must follow setContentView.
        setContentView(R.layout.activity_main_topdrawer);
        GcmHelper.init(this);
        Crashlytics.start(this);
        RecentTasksStyler.styleRecentTasksEntry(this);

        setupToolbar();

        // The FAB starts hidden without animation; checkFabVisibility shows it later when a
        // fragment asks for it.
        fab.hide(false);

        // Only on a fresh start: after recreation the fragment manager restores the container's
        // fragment, and opening the dashboard here would replace it.
        if (savedInstanceState == null) {
            openFragment(DashboardFragment_.builder().build(), false);
        }

        // Handler that hideExitIcon puts back on the toolbar so the hamburger icon opens the
        // drawer again.
        navigationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerFragment.openDrawer();
            }
        };

        // Registered here and removed in onDestroy before super.onDestroy().
        getSupportFragmentManager().addOnBackStackChangedListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, both home-screen widget providers are updated.
        WidgetUtil.updateWidgets(this, WidgetBigProvider.class, WidgetQuickActionProvider.class);
        setupAds();
        setupFab();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * True only for a non-null activity that is not finishing, not destroyed and visible; the sync
     * receiver checks it before touching the drawer and fragments.
     */
    public static boolean isActivityAvailable(MainActivity activity) {
        return activity != null && !activity.isFinishing() && !isDestroyedHelper(activity) && activity.isVisible();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so on older releases this reports false and
     * the check rests on isFinishing and isVisible.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isDestroyedHelper(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance; if it consumes the press, nothing else
        // happens. Otherwise the steps run in order: close an open drawer, pop a back stack entry,
        // leave the app from the dashboard, or else go back to the dashboard.
        if (!getCurrentFragment().onBackPressed()) {
            if (drawerFragment.isDrawerOpen()) {
                drawerFragment.closeDrawer();
            } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                getSupportFragmentManager().popBackStackImmediate();
            } else if (getCurrentFragment() instanceof DashboardFragment) {
                finish();
            } else {
                Fragment fragment = DashboardFragment_.builder().build();
                openFragment(fragment, false);
                // Row 1 in drawer numbering keeps the drawer highlight in step with the dashboard
                // just opened.
                drawerFragment.setListSelection(1);
            }
        }
    }

    @Click(R.id.fab)
    public void onFabClick() {
        // The FAB is shown only for fragments that pass checkFabVisibility, and the cast assumes
        // such a fragment also implements IFabButtonClickListener.
        Fragment fragment = getCurrentFragment();
        ((IFabButtonClickListener) fragment).onFabClick();
    }

    @Override
    public void onNavigationDrawerItemSelected(@NavigationPositionId int id) {
        // For example, drawer position 3 becomes 2 and is matched against the matcher constants.
        // Premium and About open separate views and leave toBeOpened null, so the container keeps
        // its fragment; an id matching no case does the same.
        Fragment toBeOpened = null;
        // drawer positions start from 1, the switch below starts from zero
        id--;
        switch (id) {
            case NavigationPositionMatcher.DASHBOARD_ID:
                toBeOpened = DashboardFragment_.builder().build();
                break;
            case NavigationPositionMatcher.FILLUPS_ID:
                toBeOpened = RefuelListFragment_.builder().build();
                break;
            case NavigationPositionMatcher.REMINDERS_ID:
                toBeOpened = ReminderListFragment_.builder().build();
                break;
            case NavigationPositionMatcher.EXPENSES_ID:
                // Expenses and services share one list fragment, told apart by the ExpenseType
                // argument.
                toBeOpened = ExpenseListFragment_.builder().type(ExpenseType.EXPENSE).build();
                break;
            case NavigationPositionMatcher.SERVICES_ID:
                toBeOpened = ExpenseListFragment_.builder().type(ExpenseType.SERVICE).build();
                break;
            case NavigationPositionMatcher.STATISTICS_ID:
                toBeOpened = StatisticsRawFragment_.builder().build();
                break;
            case NavigationPositionMatcher.CHARTS_ID:
                toBeOpened = StatisticsGraphsFragment_.builder().build();
                break;
            case NavigationPositionMatcher.BACKUP_SYNC_ID:
                toBeOpened = BackupSyncFragment_.builder().build();
                break;
            case NavigationPositionMatcher.SETTINGS_ID:
                toBeOpened = SettingsFragment_.builder().build();
                break;
            case NavigationPositionMatcher.PREMIUM_ID:
                NavigationUtil.openUpgradeView(this);
                break;
            case NavigationPositionMatcher.ABOUT_ID:
                NavigationUtil.openAboutView(this);
                break;
        }

        if (toBeOpened != null) {
            openFragment(toBeOpened, false);
        }

    }


    /**
     * One callback serves both the vehicle chooser and the delete confirmation; each handler first
     * checks which of the two dialogs fired.
     */
    private class ProfileDialogCallback extends MaterialDialog.ButtonCallback {

        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            // The selected row index is used directly on getVehicles(), so the choice list from
            // getVehiclesForChoice must list vehicles in the same order.
            if (dialog.equals(profileDialog)) {
                List<Vehicle> vehicles = profilesManager.getVehicles();
                if (!vehicles.isEmpty()) {
                    Vehicle vehicle = vehicles.get(dialog.getSelectedIndex());
                    notifyOnVehicleChanged(vehicle);
                }
            } else if (dialog.equals(deleteProfileDialog)) {
                List<Vehicle> vehicles = profilesManager.getVehicles();
                Vehicle toDelete = vehicles.get(profileDialog.getSelectedIndex());
                profilesManager.deleteVehicle(toDelete.getId());
                // Without the active vehicle, the first one left takes its place on every view.
                Vehicle active = profilesManager.getActiveVehicle();
                // A vehicle remains here, because the confirmation is only built while more than
                // one vehicle exists.
                notifyOnVehicleChanged(active != null ? active : profilesManager.getVehicles().get(0));
                Toast.makeText(MainActivity.this, R.string.vehicle_removed, Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
            // "no" on the delete confirmation only closes it
            if (dialog.equals(deleteProfileDialog)) {
                return;
            }
            // delete vehicle
            List<Vehicle> vehicles = profilesManager.getVehicles();
            // The last vehicle can't be removed; with a single vehicle the user only gets a toast.
            if (vehicles.size() > 1) {
                Vehicle toDelete = vehicles.get(profileDialog.getSelectedIndex());
                // A new confirmation is built for each request, naming the vehicle by mark and
                // model through the string's format arguments.
                deleteProfileDialog = new MaterialDialog.Builder(MainActivity.this)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .negativeColorRes(R.color.card_action)
                        .positiveColorRes(R.color.card_action)
                        .callback(this)
                        .content(String.format(getString(R.string.vehicle_delete_question),
                                toDelete.getMark(), toDelete.getModel()))
                        .build();
                deleteProfileDialog.show();
            } else {
                Toast.makeText(MainActivity.this, R.string.vehicle_cant_be_removed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNeutral(MaterialDialog dialog) {
            super.onNeutral(dialog);
            if (premiumUtil.isFree()) {
                PremiumFeaturesDialogUtil.showPremiumView(MainActivity.this);
            } else {
                NavigationUtil.openNewVehicleView(MainActivity.this);
            }
        }
    }

    @Override
    public void onProfileClick() {
        CharSequence[] vehiclesForDialog = profilesManager.getVehiclesForChoice();
        // With no vehicles there is nothing to choose, so the user goes straight to creating one.
        if (vehiclesForDialog.length == 0) {
            NavigationUtil.openNewVehicleView(this);
        } else {
            if (profileDialog == null) {
                profileDialog = new MaterialDialog.Builder(this)
                        .title(getString(R.string.choose_vehicle))
                        .titleGravity(GravityEnum.START)
                        .items(R.array.fab_dialog_options)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.primary_text)
                        .neutralText(getString(R.string.add_new))
                        .neutralColorRes(R.color.primary_text)
                        .negativeText(R.string.delete)
                        .negativeColorRes(R.color.primary_text)
                        .itemsCallbackSingleChoice(0, this)
                        .callback(new ProfileDialogCallback())
                        .build();
            }
            // Preselects the row whose vehicle id matches the stored active id; if none matches,
            // the previous selection stays.
            List<Vehicle> vehicles = profilesManager.getVehicles();
            long currentVehicleId = settings.activeVehicle().get();
            for (int i = 0; i < vehicles.size(); i++) {
                if (currentVehicleId == vehicles.get(i).getId()) {
                    profileDialog.setSelectedIndex(i);
                    break;
                }
            }
            // The placeholder items from R.array.fab_dialog_options are replaced before each show,
            // so added or removed vehicles appear in the reused dialog.
            profileDialog.setItems(vehiclesForDialog);
            profileDialog.show();
        }
    }

    /**
     * Pops the top back stack entry, if any, then replaces the container's content. The fragment's
     * class name serves as its tag and, when addToBackStack is true, as the name of the back stack
     * entry. The transaction is committed asynchronously.
     */
    public void openFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String fragmentTag = fragment.getClass().getName();

        fm.popBackStack(null, 0);
        ft.replace(R.id.container, fragment, fragmentTag);

        if (addToBackStack) {
            ft.addToBackStack(fragmentTag);
        }

        ft.commit();

    }

    /**
     * The cast assumes every fragment placed in the container extends BaseFragment; it returns
     * null while the container is empty.
     */
    private BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The drawer fragment needs both the DrawerLayout and the toolbar to wire its toggle.
        drawerFragment.setup((DrawerLayout) findViewById(R.id.drawer), toolbar);
    }

    @Override
    public void onBackStackChanged() {
    }

    public void checkFabVisibility(Object fragment) {
        Logger.l("checkFabVisibility()");
        // Fragments that don't implement IFabButtonRequired leave the FAB as it is. The FAB is
        // needed if permanently required, or if required and an active vehicle exists; for
        // example, required with no vehicle set up gives hidden.
        if (fragment instanceof IFabButtonRequired) {
            boolean isRequired = ((IFabButtonRequired) fragment).isFabButtonRequired();
            boolean isRequiredPermanently = ((IFabButtonRequired) fragment).isFabButtonRequiredPermanently();
            boolean isVehicleSetup = profilesManager.getActiveVehicle() != null;
            boolean isNeeded = (isRequiredPermanently || (isVehicleSetup && isRequired));
            if (isNeeded) {
                // The cast assumes every fragment that needs the FAB also implements
                // IFabButtonIconChanger.
                int iconResId = ((IFabButtonIconChanger) fragment).getFabIcon();

                // Only a changed icon is swapped: the old drawable cross-fades into the new one
                // over 100 ms.
                if (currentFabIcon != iconResId) {
                    currentFabIcon = iconResId;
                    Drawable currentIcon = fab.getDrawable();
                    // mutate() gives this drawable its own state, so the color filter doesn't
                    // spread to other users of the same resource.
                    Drawable newIcon = getResources().getDrawable(iconResId).mutate();
                    newIcon.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentIcon, newIcon});
                    transitionDrawable.setCrossFadeEnabled(true);
                    transitionDrawable.startTransition(100);
                    fab.setImageDrawable(transitionDrawable);
                }
                fab.show(true);
            } else {
                fab.hide(true);
            }
        }
    }

    public void showExitIcon() {
        // The current icon is saved before the close icon replaces it. The drawer is locked while
        // the close icon shows, and both changes run later through the toolbar's message queue;
        // hideExitIcon undoes them.
        hamburgerIcon = toolbar.getNavigationIcon();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                drawerFragment.lockDrawer(true);
                toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            }
        });
    }

    public void hideExitIcon() {
        // Unlocks the drawer, restores the drawer-opening click handler and the saved icon, then
        // rebuilds the drawer menu.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                drawerFragment.lockDrawer(false);
                toolbar.setNavigationOnClickListener(navigationClickListener);
                toolbar.setNavigationIcon(hamburgerIcon);
                drawerFragment.setupMenu();
            }
        });
    }

    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA")
    public void onSyncCompleteWithData() {
        // The broadcast can arrive when the activity is finishing, destroyed or hidden; then it is
        // ignored.
        if (MainActivity.isActivityAvailable(this)) {
            Vehicle activeVehicle = profilesManager.getActiveVehicle();
            // notifyOnVehicleChanged reads the vehicle id, so it runs only when the stored active
            // id still names a vehicle.
            if (activeVehicle != null) {
                notifyOnVehicleChanged(activeVehicle);
            }
        }
    }

    private void notifyOnVehicleChanged(Vehicle vehicle) {
        // The id is stored before the drawer header is rebuilt and the fragment is told, so any
        // read of the stored id during those calls gives the new vehicle.
        Logger.l("notifyOnVehicleChanged: " + vehicle.getId());
        settings.activeVehicle().put(vehicle.getId());
        drawerFragment.setupProfileContainer();
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof IVehicleChangedListener) {
            ((IVehicleChangedListener) currentFragment).onVehicleChanged(vehicle);
        }
        // Rechecked because the FAB's need depends on whether an active vehicle exists.
        checkFabVisibility(currentFragment);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }


    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        Logger.l(charSequence.toString());
        return false;
    }

    private void setupFab() {
        // For example, a free user gets a bottom margin of dp16 + adsHeight, so the FAB sits above
        // the banner; a paid user gets dp16. The other margins are kept.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fab.getLayoutParams();
        int marginBottom = dp16;
        if (premiumUtil.isFree()) {
            marginBottom += adsHeight;
        }
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, marginBottom);
        fab.setLayoutParams(lp);
    }

    private void setupAds() {
        // Free users see the banner and get a new ad request on every resume; otherwise the view
        // is GONE and takes no space.
        if (premiumUtil.isFree()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the screen on and lets the activity show over the lock screen. It disables the
     * keyguard through KeyguardLock and adds FLAG_SHOW_WHEN_LOCKED to the window. It then takes a
     * full wake lock with ACQUIRE_CAUSES_WAKEUP; ON_AFTER_RELEASE keeps the screen on for a while
     * after release.
     */
    public static void riseAndShine(Activity activity) {

        KeyguardManager manager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = manager.newKeyguardLock("Unlock!");
        keyguardLock.disableKeyguard();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        final PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Define our wake lock
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "Wakeup!");
        // Acquire the lock. This forces the screen to turn on immediately.
        wakeLock.acquire();
        // The screen is on now, so the lock can be released right away.
        wakeLock.release();

    }

}
