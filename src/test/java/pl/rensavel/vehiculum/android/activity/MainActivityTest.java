/*
 * Exercises the main activity's frame around its fragments: the title taken from the active
 * vehicle, the drawer, the floating button placed against the ad banner, the order in which Back
 * closes things and a sync broadcast naming a missing vehicle. Each test seeds a vehicle through
 * Screens, starts the activity and reads its fields directly. Drawer motion only advances through
 * settle, which steps the clock and draws the window.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.addActiveVehicle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.current;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.rensavel.vehiculum.android.fragment.DashboardFragment;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelListFragment;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelNewFragment;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.sync.SyncService;

/**
 * The main screen's shell: toolbar, drawer, fab, ads and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDashboardWithToolbarDrawerAndFab() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();

        assertTrue(current(activity) instanceof DashboardFragment);
        // The title joins the vehicle's make and model with one space.
        assertEquals("Fiat Panda", activity.toolbar.getTitle());
        assertNotNull(activity.toolbar.getNavigationIcon());
        assertFalse(activity.drawerFragment.isDrawerOpen());
        assertTrue(activity.fab.isVisible());
    }

    @Test
    public void freeUserSeesAdBannerWithFabLiftedAboveIt() {
        addActiveVehicle("Fiat", "Panda");
        // The controller is kept so the same activity can be paused and resumed later in the test.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ activity = controller.get();
        settle(activity);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(activity.adView.getHeight() > 0);
        // The fab sits dp16 above the banner's top edge, so its bottom equals that top minus the
        // margin.
        assertEquals(activity.adView.getTop() - activity.dp16, activity.fab.getBottom());

        // Going premium takes the banner away on the next resume, and the fab comes down.
        new Settings_(context()).isPremiumApp().put(true);
        controller.pause().resume();
        settle(activity);
        assertEquals(View.GONE, activity.adView.getVisibility());
        // With the banner gone the same dp16 margin is kept from the bottom of the fab's parent.
        assertEquals(((View) activity.fab.getParent()).getHeight() - activity.dp16, activity.fab.getBottom());
    }

    @Test
    public void backReturnsToDashboardAndFromThereClosesTheApp() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();

        // Drawer row 2 opens the refuel list.
        assertTrue(openRow(activity, 2) instanceof RefuelListFragment);
        activity.onBackPressed();
        idle();
        assertTrue(current(activity) instanceof DashboardFragment);
        // Returning to the dashboard also moves the drawer's highlight to row 1.
        assertTrue(rowView(activity, 1).isActivated());

        // A new refuel opened from the fab goes on the back stack; Back pops it.
        activity.onFabClick();
        // The fab click shows a dialog; its first item leads to the new refuel form.
        chooseItem(lastDialog(), 0);
        assertTrue(current(activity) instanceof RefuelNewFragment);
        activity.onBackPressed();
        idle();
        assertTrue(current(activity) instanceof DashboardFragment);

        // The toolbar's menu button opens the drawer again; Back closes it first.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            // Clicks each ImageButton child of the toolbar, which is how its navigation icon is
            // reached.
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        assertTrue(activity.drawerFragment.isDrawerOpen());
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerFragment.isDrawerOpen());
        // Back with the drawer open only closes it; the activity stays.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syncedDataWithoutTheStoredActiveVehicleKeepsTheScreen() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        // The downloaded events removed the vehicle whose id is still stored as the active one.
        new Settings_(context()).activeVehicle().put(999L);
        // The sync service's action for a download with data, sent by hand so the screen reacts
        // without a real sync.
        context().sendBroadcast(new Intent(SyncService.SYNC_DOWNLOAD_NON_EMPTY_DATA));
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(current(activity) instanceof DashboardFragment);
    }

    private static View rowView(MainActivity_ activity, int row) {
        RecyclerView rows = (RecyclerView) activity.drawerFragment.getView();
        // Works only for a row the drawer has laid out; for any other row the holder is null and
        // this throws.
        return rows.findViewHolderForAdapterPosition(row).itemView;
    }

    /**
     * Runs the drawer's slide: its frames advance only as the window is drawn.
     */
    private static void settle(MainActivity_ activity) {
        // 30 frames of 16 ms give about half a second of animation, each drawn so the drawer's
        // slide moves on.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }
}
