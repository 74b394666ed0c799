/*
 * Robolectric tests of the expense category list, reached through the settings. setUp stores an
 * active vehicle and keeps the category DAO. Each test starts MainActivity_, opens the list
 * through openList and drives it with the fab, taps, long presses and the shared Screens dialog
 * helpers. After each change it checks both the DAO and the adapter.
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
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

/**
 * The expense category list opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseCategoriesListFragmentTest {

    /**
     * The active vehicle from setUp, which the in-use test's expense belongs to.
     */
    private Vehicle vehicle;
    private CategoryDao_ categoryDao;

    @Before
    public void setUp() {
        vehicle = Screens.addActiveVehicle("Skoda", "Fabia");
        categoryDao = CategoryDao_.getInstance_(context());
    }

    @Test
    public void fabAddsTapRenamesLongPressDeletes() {
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity);
        int seeded = categoryDao.getAll().size();
        assertEquals(seeded, list.getAdapter().getItemCount());

        activity.onFabClick();
        idle();
        assertEquals(context().getString(R.string.expense_categories_list_new_category_dialog_title),
                lastDialog().getTitleView().getText().toString());
        answerNameDialog("A road toll ");
        assertNotNull(categoryDao.getByWhere("name", "A road toll"));
        assertEquals(seeded + 1, list.getAdapter().getItemCount());
        assertEquals("A road toll", rowTitle(list, 0));

        list.getChildAt(0).performClick();
        idle();
        assertEquals("A road toll", ((EditText) lastDialog().getCustomView().findViewById(R.id.reminder_new_new_name)).getText().toString());
        answerNameDialog("A bridge toll");
        // getAll lists it first, like the list row, so index 0 reaches the renamed category.
        assertEquals("A bridge toll", categoryDao.getAll().get(0).getName());
        assertEquals("A bridge toll", rowTitle(list, 0));

        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);
        assertNull(categoryDao.getByWhere("name", "A bridge toll"));
        assertEquals(seeded, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryInUseIsNotDeleted() {
        Category used = categoryDao.getAll().get(0);
        Expense expense = Expense.create(vehicle, 10f, null, used, System.currentTimeMillis(), 1000, null);
        expense.setType(ExpenseType.EXPENSE);
        ExpensesDao_.getInstance_(context()).add(expense);
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity);
        int count = list.getAdapter().getItemCount();

        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);

        // The refusal toast is compared as literal text, not through a string resource.
        assertEquals("There is one or more expense with this category", ShadowToast.getTextOfLatestToast());
        assertEquals(used.getName(), categoryDao.getAll().get(0).getName());
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(used.getName(), rowTitle(list, 0));
    }

    /**
     * Drawer row 9 opens the settings screen, and its expense categories button opens the list,
     * whose RecyclerView is returned.
     */
    private static RecyclerView openList(MainActivity_ activity) {
        openRow(activity, 9);
        return (RecyclerView) click(activity, R.id.bsSettingsExpenseCategoriesBtn).getView().findViewById(R.id.rvList);
    }

    /**
     * Title text of a laid-out row. The row index counts only the children the RecyclerView has
     * views for.
     */
    private static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.category_reminder_list_item_main_title)).getText().toString();
    }
}
