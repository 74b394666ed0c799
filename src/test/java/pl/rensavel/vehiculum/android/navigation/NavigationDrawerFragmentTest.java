/*
 * Exercises the main activity's navigation drawer under Robolectric. Each menu row must show its
 * fragment or start its activity once the drawer has closed. The header at list position 0 must
 * reflect the active vehicle and lead to the vehicle chooser dialog. Row taps go through tapRow,
 * which opens the drawer from the toolbar; settle advances the main looper and redraws the window
 * so the drawer's slide finishes before state is checked. The chooser tests press MaterialDialog
 * buttons directly: NEUTRAL leads to adding a vehicle or to billing, NEGATIVE asks to delete the
 * chosen one, and POSITIVE confirms a choice or a deletion. Vehicles are stored through
 * ProfilesManager_ and the active one is read back from Settings_.
 */
package pl.rensavel.vehiculum.android.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.addActiveVehicle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.current;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.AboutActivity_;
import pl.rensavel.vehiculum.android.activity.BillingActivity_;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.activity.VehicleNewActivity_;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment;
import pl.rensavel.vehiculum.android.fragment.expense.ExpenseListFragment;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelListFragment;
import pl.rensavel.vehiculum.android.fragment.reminder.ReminderListFragment;
import pl.rensavel.vehiculum.android.fragment.settings.BackupSyncFragment;
import pl.rensavel.vehiculum.android.fragment.settings.SettingsFragment;
import pl.rensavel.vehiculum.android.fragment.statistics.graph.StatisticsGraphsFragment;
import pl.rensavel.vehiculum.android.fragment.statistics.raw.StatisticsRawFragment;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * The drawer: its rows, and the vehicle header with its chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

    @Test
    public void eachRowOpensItsScreenOnceTheDrawerHasClosed() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        // Entry i describes row i + 1. Fragment rows hold a Class, while rows 10 and 11 hold a
        // class-name String because they start another activity instead of replacing the fragment.
        Object[] screens = {DashboardFragment.class, RefuelListFragment.class, ReminderListFragment.class,
                ExpenseListFragment.class, ExpenseListFragment.class, StatisticsRawFragment.class,
                StatisticsGraphsFragment.class, BackupSyncFragment.class, SettingsFragment.class,
                BillingActivity_.class.getName(), AboutActivity_.class.getName()};
        // Only rows 1 to 9 index this array. A 0 means the title is not checked, as for the
        // dashboard and reminders rows. Rows 4 and 5 share ExpenseListFragment and differ only by
        // their titles.
        int[] titles = {0, R.string.menu_refueling, 0, R.string.expenses, R.string.fragment_service_list,
                R.string.statistics, R.string.statistics_graphs, R.string.fragment_backup_sync, R.string.fragment_settings};
        // Starts away from the dashboard, so that tapping its row opens it anew.
        tapRow(activity, 2);
        // Position 0 is the vehicle header, so the menu rows run from 1 to 11.
        for (int row = 1; row <= 11; row++) {
            tapRow(activity, row);
            // Every tap must leave the drawer closed before the screen is inspected.
            assertFalse(activity.drawerFragment.isDrawerOpen());
            if (screens[row - 1] instanceof String) {
                assertEquals(screens[row - 1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            } else {
                // The shown fragment is a subclass of the listed class, so its superclass is what
                // gets compared.
                assertEquals(screens[row - 1], current(activity).getClass().getSuperclass());
                if (titles[row - 1] != 0) {
                    assertEquals(context().getString(titles[row - 1]), activity.getSupportActionBar().getTitle());
                }
            }
        }
    }

    @Test
    public void rowChosenWhileTheDrawerIsClosedOpensItsScreenOnlyOnce() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        // Clicks row 4 through its view holder without opening the drawer. The list still has the
        // row laid out while the drawer is closed.
        rows(activity).findViewHolderForAdapterPosition(4).itemView.performClick();
        settle(activity);
        Object expenses = current(activity);
        assertEquals(ExpenseListFragment.class, expenses.getClass().getSuperclass());

        // Opening the drawer and closing it again chooses nothing.
        activity.drawerFragment.openDrawer();
        settle(activity);
        assertTrue(activity.drawerFragment.isDrawerOpen());
        // Back closes the open drawer. assertSame then proves that closing re-ran no earlier
        // choice and kept the same fragment instance.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerFragment.isDrawerOpen());
        assertSame(expenses, current(activity));
    }

    @Test
    public void headerShowsTheActiveVehicleOrOffersToAddOne() {
        // No vehicle is stored before setup, so the header must offer the add-new container and
        // hide the profile one.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        MainActivity_ activity = controller.get();
        assertEquals(View.VISIBLE, header(activity, R.id.navdrawer_profile_add_new_container).getVisibility());
        assertEquals(View.GONE, header(activity, R.id.navdrawer_profile_container).getVisibility());
        header(activity, R.id.navdrawer_profile_add_new_container).performClick();
        assertEquals(VehicleNewActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back from the new-vehicle screen: the only vehicle becomes the active one.
        Vehicle vehicle = ProfilesManager_.getInstance_(context()).addNewVehicle(new Vehicle.Builder()
                .setMark("Fiat").setModel("Panda").setYear(2010).setEngine(1.2f).setTank(45).build());
        // Pausing and resuming simulates returning from the new-vehicle screen. On resume the only
        // stored vehicle must become the active one.
        controller.pause().resume();
        idle();
        assertEquals(vehicle.getId().longValue(), (long) new Settings_(context()).activeVehicle().get());
        assertEquals(View.GONE, header(activity, R.id.navdrawer_profile_add_new_container).getVisibility());
        // An unnamed vehicle shows its mark as the title and its model plus year as the subtitle.
        assertEquals("Fiat", text(activity, R.id.navdrawer_profile_title));
        assertEquals("Panda 2010", text(activity, R.id.navdrawer_profile_subtitle));

        // This vehicle has a name and a photo. Once it is chosen, the title and the action bar use
        // the name Red, the background view hides and the foreground view shows.
        ProfilesManager_.getInstance_(context()).addNewVehicle(new Vehicle.Builder().setName("Red").setMark("Opel")
                .setModel("Corsa").setYear(2005).setEngine(1.4f).setTank(45).setPhoto("/sdcard/red.jpg", false).build());
        tapHeader(activity);
        // Items follow the order in which vehicles were added, so item 1 is the second one.
        chooseItem(lastDialog(), 1);
        lastDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Red", text(activity, R.id.navdrawer_profile_title));
        assertEquals("Opel Corsa 2005", text(activity, R.id.navdrawer_profile_subtitle));
        assertEquals(View.GONE, header(activity, R.id.navdrawer_profile_background).getVisibility());
        assertEquals(View.VISIBLE, header(activity, R.id.navdrawer_profile_foreground).getVisibility());
        assertEquals("Red", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void chooserAddsOnlyForPremiumAndNeverDeletesTheLastVehicle() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        tapHeader(activity);
        MaterialDialog chooser = lastDialog();
        // With one stored vehicle the chooser lists exactly one entry.
        assertEquals(1, chooser.getListView().getAdapter().getCount());

        // Without premium, NEUTRAL starts billing. After isPremiumApp is set to true, the same
        // button starts the new-vehicle screen.
        chooser.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(BillingActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        new Settings_(context()).isPremiumApp().put(true);
        tapHeader(activity);
        lastDialog().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(VehicleNewActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tapHeader(activity);
        // NEGATIVE with only one vehicle must show the cannot-be-removed toast and leave the
        // vehicle count at 1.
        lastDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(context().getString(R.string.vehicle_cant_be_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProfilesManager_.getInstance_(context()).getVehicles().size());
    }

    @Test
    public void chooserDeletesTheChosenVehicleOnlyOnYes() {
        addActiveVehicle("Fiat", "Panda");
        ProfilesManager_.getInstance_(context()).addNewVehicle(new Vehicle.Builder()
                .setMark("Opel").setModel("Corsa").setYear(2005).setEngine(1.4f).setTank(45).build());
        MainActivity_ activity = startMain();

        // The same steps run twice. Answering NEGATIVE to the question must keep both vehicles;
        // answering POSITIVE must remove item 0, the Fiat, which is also the active vehicle.
        for (DialogAction answer : new DialogAction[] {DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            tapHeader(activity);
            chooseItem(lastDialog(), 0);
            // On the chooser, NEGATIVE asks about deleting the chosen item. The following idle
            // lets the question dialog appear before lastDialog reads it.
            lastDialog().getActionButton(DialogAction.NEGATIVE).performClick();
            idle();
            MaterialDialog question = lastDialog();
            // The question is the vehicle_delete_question string filled with the vehicle's mark
            // and model.
            assertEquals(String.format(context().getString(R.string.vehicle_delete_question), "Fiat", "Panda"),
                    question.getContentView().getText().toString());
            question.getActionButton(answer).performClick();
            idle();
            assertEquals(answer == DialogAction.NEGATIVE ? 2 : 1, ProfilesManager_.getInstance_(context()).getVehicles().size());
        }
        // The active vehicle went, so the one left takes its place everywhere.
        assertArrayEquals(new CharSequence[] {"Opel Corsa"}, ProfilesManager_.getInstance_(context()).getVehiclesForChoice());
        assertEquals(context().getString(R.string.vehicle_removed), ShadowToast.getTextOfLatestToast());
        // For the unnamed Opel, the drawer title is the mark alone while the action bar shows mark
        // and model.
        assertEquals("Opel", text(activity, R.id.navdrawer_profile_title));
        assertEquals("Opel Corsa", activity.getSupportActionBar().getTitle());
    }

    /**
     * The drawer fragment's root view is the RecyclerView holding both the header and the menu
     * rows.
     */
    private static RecyclerView rows(MainActivity_ activity) {
        // The fragment tag gives the list its own id.
        return (RecyclerView) activity.drawerFragment.getView();
    }

    private static View header(MainActivity_ activity, int id) {
        // Every header view is looked up by id inside the item view at adapter position 0.
        return rows(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static String text(MainActivity_ activity, int id) {
        return ((TextView) header(activity, id)).getText().toString();
    }

    private static void tapHeader(MainActivity_ activity) {
        // Tapping the profile container opens the chooser. idle lets the dialog show before
        // callers read lastDialog.
        header(activity, R.id.navdrawer_profile_container).performClick();
        idle();
    }

    private static void tapRow(MainActivity_ activity, int row) {
        // The toolbar's menu button opens the drawer.
        Toolbar toolbar = activity.getToolbar();
        // Clicks every ImageButton child of the toolbar, and the menu button is expected among
        // them. The assert below fails if none opened the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        assertTrue(activity.drawerFragment.isDrawerOpen());
        // Scrolling first gives the row a laid-out view holder. findViewHolderForAdapterPosition
        // returns null for a row that has none.
        rows(activity).scrollToPosition(row);
        settle(activity);
        rows(activity).findViewHolderForAdapterPosition(row).itemView.performClick();
        settle(activity);
    }

    /**
     * Runs the drawer's slide: its frames advance only as the window is drawn.
     */
    private static void settle(MainActivity_ activity) {
        // 30 steps of 16 ms advance the clock by 480 ms in all, so a slide taking longer would
        // still be moving when the asserts run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing into a bare Canvas is enough to move the slide on by one frame.
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }
}
