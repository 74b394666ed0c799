/*
 * Robolectric tests of the reminder category list opened from the settings screen, driven through
 * the Screens helpers. Unlike the gas stations, the category DAO already holds rows before a test
 * adds any, so counts are taken relative to that seeded size rather than from zero. One test adds
 * a category from the floating button, renames it through a prefilled dialog and deletes it with a
 * long press. The other stores a time reminder for a category and checks that deleting that
 * category is refused with a toast and changes nothing.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.answerNameDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.click;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;

/**
 * The reminder category list opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderCategoriesListFragmentTest {

    /**
     * Read after each dialog answer to check what was stored, not only what the list shows.
     */
    private ReminderCategoryDao_ categoryDao;

    @Before
    public void setUp() {
        Screens.addActiveVehicle("Skoda", "Fabia");
        categoryDao = ReminderCategoryDao_.getInstance_(context());
    }

    @Test
    public void fabAddsTapRenamesLongPressDeletes() {
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity);
        // The number of categories present before the test adds any; after one is added and
        // deleted again, the adapter must return to this count.
        int seeded = categoryDao.getAll().size();
        assertEquals(seeded, list.getAdapter().getItemCount());

        activity.onFabClick();
        idle();
        assertEquals(context().getString(R.string.reminder_categories_list_new_category_dialog_title),
                lastDialog().getTitleView().getText().toString());
        answerNameDialog("A battery check");
        // Looked up by name, so this check does not depend on where the DAO places the new row.
        assertNotNull(categoryDao.getByWhere("name", "A battery check"));
        assertEquals(seeded + 1, list.getAdapter().getItemCount());
        // The new category shows in the first row, and getAll().get(0) is later expected to be
        // that same category.
        assertEquals("A battery check", rowTitle(list, 0));

        list.getChildAt(0).performClick();
        idle();
        // Tapping a row opens the name dialog prefilled with the category's current name.
        assertEquals("A battery check", ((EditText) lastDialog().getCustomView().findViewById(R.id.reminder_new_new_name)).getText().toString());
        answerNameDialog("A battery swap");
        assertEquals("A battery swap", categoryDao.getAll().get(0).getName());
        assertEquals("A battery swap", rowTitle(list, 0));

        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);
        // After the delete choice at position 0, no category has the new name and the count is
        // back to the seeded size.
        assertNull(categoryDao.getByWhere("name", "A battery swap"));
        assertEquals(seeded, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryInUseIsNotDeleted() {
        // The first stored category, which the test expects to find in row 0 of the list.
        ReminderCategory used = categoryDao.getAll().get(0);
        // The reminder is due one day ahead (86400000 ms) and refers to the category, which puts
        // that category in use.
        TimeReminderDao_.getInstance_(context()).add(
                TimeReminder.create(System.currentTimeMillis() + 86400000L, used, null, false));
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity);
        int count = list.getAdapter().getItemCount();

        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);

        assertEquals("There is one or more reminders with this category", ShadowToast.getTextOfLatestToast());
        // Both the first category and the adapter count are unchanged after the refused delete.
        assertEquals(used.getName(), categoryDao.getAll().get(0).getName());
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static RecyclerView openList(MainActivity_ activity) {
        openRow(activity, 9);
        return (RecyclerView) click(activity, R.id.bsSettingsReminderCategoriesBtn).getView().findViewById(R.id.rvList);
    }

    private static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.category_reminder_list_item_main_title)).getText().toString();
    }
}
