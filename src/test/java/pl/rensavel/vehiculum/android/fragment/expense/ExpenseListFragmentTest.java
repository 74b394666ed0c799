/*
 * Robolectric tests for the expense screens. Each test seeds expenses straight through the DAOs,
 * starts the main activity, and then drives it with the Screens helpers: drawer rows, the fab,
 * spinners, dialogs and the done menu item. It then checks the list rows, the latest toast and the
 * stored records. setUp gives every test a fresh context and an active vehicle, and addExpense
 * ties each seeded expense to that vehicle and to the first stored category. Every helper that
 * acts on the UI ends with idle(), so queued work finishes before the caller asserts.
 */
package pl.rensavel.vehiculum.android.fragment.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.answerNameDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.current;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;
import com.melnykov.fab.FloatingActionButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment;
import pl.rensavel.vehiculum.android.fragment.settings.Screens;
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * The Expenses and Services screens (drawer rows 4 and 5) and the new-expense screen their fab
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListFragmentTest {

    /**
     * Drawer positions handed to openRow. Both rows inflate the same expenses_list, so only the
     * type filter tells them apart.
     */
    private static final int EXPENSES_ROW = 4;
    private static final int SERVICES_ROW = 5;

    private Context context;
    /**
     * Owner of the expenses added by addExpense. chooseVehicle matches it by id to switch back to
     * it.
     */
    private Vehicle vehicle;

    @Before
    public void setUp() {
        context = Screens.context();
        // Added before any activity starts, so startMain opens with this vehicle active.
        vehicle = Screens.addActiveVehicle("Skoda", "Fabia");
    }

    @Test
    public void drawerRowsListTheirOwnType() {
        // One record of each type lets each row be shown to hide the other type.
        addExpense(ExpenseType.EXPENSE, 120f, "oil change", 1000);
        addExpense(ExpenseType.SERVICE, 300f, "brakes", 1200);
        MainActivity_ activity = startMain();

        RecyclerView list = openList(activity, EXPENSES_ROW);
        assertEquals(1, list.getChildCount());
        assertEquals("oil change", rowText(list, 0, R.id.expenses_list_item_main_note));
        assertEquals(context.getString(R.string.expenses), activity.getSupportActionBar().getTitle());

        // Opening a row replaces the fragment, so the list has to be looked up again rather than
        // reused.
        list = openList(activity, SERVICES_ROW);
        assertEquals(1, list.getChildCount());
        assertEquals("brakes", rowText(list, 0, R.id.expenses_list_item_main_note));
    }

    @Test
    public void fabAddsAnExpenseThatIsThenListed() {
        // The only record is a service, so the Expenses row starts empty. Its 1500 km reading is
        // what the form later shows as the odometer.
        addExpense(ExpenseType.SERVICE, 300f, "brakes", 1500);
        MainActivity_ activity = startMain();
        openList(activity, EXPENSES_ROW);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expensesNoDataView).getVisibility());

        assertTrue(((FloatingActionButton) activity.findViewById(R.id.fab)).isVisible());
        View form = openNewExpense(activity);
        // the odometer starts at the vehicle's probable odometer
        assertEquals("1500", field(form, R.id.expense_new_odometer_value).getInputWidgetText().toString());
        field(form, R.id.expense_new_cost).setInputWidgetText("45.5");
        // Spinner position 1 holds the first stored category, read as get(0) on the next line, so
        // position 0 is not a category.
        selectCategory(form, 1);
        String category = CategoryDao_.getInstance_(context).getAll().get(0).getName();
        save(activity);

        assertEquals(context.getString(R.string.expense_created_ok), ShadowToast.getTextOfLatestToast());
        // The form was opened from the Expenses row, so the record is stored as EXPENSE even
        // though only a service existed before.
        List<Expense> stored = ExpensesDao_.getInstance_(context).getAll(ExpenseType.EXPENSE);
        assertEquals(1, stored.size());
        assertEquals(45.5f, stored.get(0).getOdometerCost().getCost(), 0f);
        assertEquals(category, stored.get(0).getCategory().getName());
        // Saving leaves the form for the dashboard, which is why the list is reopened through the
        // drawer.
        assertTrue(current(activity) instanceof DashboardFragment);

        RecyclerView list = openList(activity, EXPENSES_ROW);
        assertEquals(1, list.getChildCount());
        // The row title shows the category name, not the note.
        assertEquals(category, rowText(list, 0, R.id.expenses_list_item_main_title));
    }

    @Test
    public void saveNeedsBothCostAndCategory() {
        MainActivity_ activity = startMain();
        openList(activity, SERVICES_ROW);
        View form = openNewExpense(activity);

        // First attempt: a cost but no category.
        field(form, R.id.expense_new_cost).setInputWidgetText("45");
        save(activity);
        assertEquals(context.getString(R.string.input_values_correct), ShadowToast.getTextOfLatestToast());

        // Second attempt: a category but the cost cleared. Both attempts give the same toast.
        field(form, R.id.expense_new_cost).setInputWidgetText("");
        selectCategory(form, 1);
        save(activity);
        assertEquals(context.getString(R.string.input_values_correct), ShadowToast.getTextOfLatestToast());

        // Neither attempt stored anything, and the form stays open for correction.
        assertTrue(ExpensesDao_.getInstance_(context).getAll().isEmpty());
        assertTrue(current(activity) instanceof ExpenseNewFragment);
    }

    @Test
    public void addNewCategoryRefusesAnEmptyName() {
        MainActivity_ activity = startMain();
        openList(activity, EXPENSES_ROW);
        View form = openNewExpense(activity);
        Spinner spinner = form.findViewById(R.id.expsnse_new_category);
        // Baseline count, so the checks below hold whatever categories are seeded.
        int categories = CategoryDao_.getInstance_(context).getAll().size();

        // The spinner's last position is not a category. Selecting it opens the name dialog that
        // answerNameDialog fills in.
        selectCategory(form, spinner.getCount() - 1);
        answerNameDialog("");
        assertEquals(context.getString(R.string.gas_station_list_new_empty_name), ShadowToast.getTextOfLatestToast());
        assertEquals(categories, CategoryDao_.getInstance_(context).getAll().size());
        // A refused name adds nothing and puts the selection back on the non-category position 0.
        assertEquals(0, spinner.getSelectedItemPosition());

        selectCategory(form, spinner.getCount() - 1);
        // Padding spaces are trimmed before storing. The new category is then selected in the
        // spinner.
        answerNameDialog(" Road tax ");
        assertEquals(categories + 1, CategoryDao_.getInstance_(context).getAll().size());
        assertEquals("Road tax", ((TextView) spinner.getSelectedView()).getText().toString());
    }

    @Test
    public void tapEditsTheExpense() {
        Expense expense = addExpense(ExpenseType.EXPENSE, 120f, "oil change", 1000);
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity, EXPENSES_ROW);

        // Tapping a row opens the edit form prefilled from the record. A float cost of 120 shows
        // as "120.0".
        list.getChildAt(0).performClick();
        idle();
        View form = current(activity).getView();
        FloatingLabelEditText cost = field(form, R.id.expense_new_cost);
        assertEquals("120.0", cost.getInputWidgetText().toString());
        cost.setInputWidgetText("99");
        save(activity);

        assertEquals(context.getString(R.string.expense_updated_ok), ShadowToast.getTextOfLatestToast());
        // The same id now holds the new cost and the count is still 1, so the edit updated the
        // record in place rather than adding one.
        assertEquals(99f, ExpensesDao_.getInstance_(context).get(expense.getId()).getOdometerCost().getCost(), 0f);
        assertEquals(1, ExpensesDao_.getInstance_(context).getAll().size());
    }

    @Test
    public void longPressDeletesTheExpense() {
        addExpense(ExpenseType.EXPENSE, 120f, "oil change", 1000);
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity, EXPENSES_ROW);

        // A long press shows an options dialog, and item 0 deletes the record.
        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);

        assertTrue(ExpensesDao_.getInstance_(context).getAll().isEmpty());
        // The list and empty view refresh at once, without reopening the screen.
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expensesNoDataView).getVisibility());
    }

    @Test
    public void emptyViewFollowsAVehicleChosenFromTheDrawer() {
        addExpense(ExpenseType.EXPENSE, 120f, "oil change", 1000);
        // Added after the first vehicle, this one becomes active, and it has no expenses, so the
        // list first shows the empty view.
        Vehicle empty = Screens.addActiveVehicle("Opel", "Corsa");
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity, EXPENSES_ROW);
        View emptyView = activity.findViewById(R.id.expensesNoDataView);
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        // Switching vehicles must refresh both the rows and the empty view's visibility.
        chooseVehicle(activity, vehicle);
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, emptyView.getVisibility());

        chooseVehicle(activity, empty);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    /**
     * Opens the profile dialog and selects the item whose index matches the chosen vehicle's index
     * in ProfilesManager's list. This relies on the dialog listing vehicles in that same order.
     * With no match nothing is selected, but the positive button is still pressed.
     */
    private static void chooseVehicle(MainActivity_ activity, Vehicle chosen) {
        activity.onProfileClick();
        List<Vehicle> vehicles = ProfilesManager_.getInstance_(Screens.context()).getVehicles();
        for (int i = 0; i < vehicles.size(); i++) {
            if (vehicles.get(i).getId().equals(chosen.getId())) {
                chooseItem(lastDialog(), i);
            }
        }
        lastDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Builds an expense on the test vehicle with the first stored category and the current time.
     * The type is set before add so the DAO stores it. The returned object is used for its id
     * after add.
     */
    private Expense addExpense(ExpenseType type, float cost, String note, int odometer) {
        Category category = CategoryDao_.getInstance_(context).getAll().get(0);
        Expense expense = Expense.create(vehicle, cost, note, category, System.currentTimeMillis(), odometer, null);
        expense.setType(type);
        ExpensesDao_.getInstance_(context).add(expense);
        return expense;
    }

    /**
     * Opens the drawer row and returns the RecyclerView inside the fragment it shows.
     */
    private static RecyclerView openList(MainActivity_ activity, int drawerRow) {
        return (RecyclerView) openRow(activity, drawerRow).getView().findViewById(R.id.expenses_list);
    }

    /**
     * The fab opens the new-expense form, and after idle the current fragment is that form.
     */
    private static View openNewExpense(MainActivity_ activity) {
        activity.onFabClick();
        idle();
        return current(activity).getView();
    }

    private static void selectCategory(View form, int position) {
        ((Spinner) form.findViewById(R.id.expsnse_new_category)).setSelection(position);
        idle();
    }

    private static void save(MainActivity_ activity) {
        // Sends the done item straight to the current fragment instead of pressing a toolbar view.
        current(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_reminder_create_new_done));
        idle();
    }


    private static FloatingLabelEditText field(View form, int id) {
        return (FloatingLabelEditText) form.findViewById(id);
    }

    /**
     * Reads a TextView inside a laid-out row. row counts visible children, not adapter positions.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }


}
