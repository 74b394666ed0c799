/*
 * Checks the widget action screen, which lists four entry kinds and opens a form for the one
 * tapped. By position these are 0 refuel, 1 expense, 2 reminder and 3 service. Each test starts
 * the activity, taps a choice, fills inputs and presses OK, then checks the toast, whether the
 * activity finishes and what the DAOs hold. Before each test, setUp stores one vehicle and marks
 * it active in Settings_.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

@RunWith(RobolectricTestRunner.class)
public class WidgetActionActivityTest {

    /**
     * Robolectric's application, used by setUp, by the DAO lookups and for string reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Vehicle vehicle = ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Skoda").setModel("Fabia").setEngine(1400).setTank(45).build());
        new Settings_(context).activeVehicle().put(vehicle.getId());
    }

    @Test
    public void listsTheFourActionsAndCancelClosesTheForm() {
        WidgetActionActivity_ activity = start();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.activityWidgetActionContainer);
        String[] titles = new String[list.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
        }
        // The row titles must equal the fab dialog's option strings, in the same order.
        assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.fab_dialog_options)), Arrays.asList(titles));

        choose(activity, 0);
        // Choosing a row hides the list and shows the form container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activityWidgetActionFragmentContainer).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        // Cancel closes the activity without saving a refuel.
        activity.findViewById(R.id.activityWidgetActionFragmentButtonCancel).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(RefuelingsDao_.getInstance_(context).getAll().isEmpty());
    }

    @Test
    public void refuelOkChecksTheFieldsThenSavesAndCloses() {
        WidgetActionActivity_ activity = start();
        choose(activity, 0);

        // OK on an empty refuel form shows a toast that starts with the correct-string prefix and
        // keeps the activity open.
        ok(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.correct)));
        assertFalse(activity.isFinishing());

        // The inputs are odometer, total cost, price per volume and volume; 5 × 40 = 200 keeps the
        // numbers consistent with each other.
        type(activity, R.id.refuel_odometer, "1000");
        type(activity, R.id.refuel_gas_cost, "200");
        type(activity, R.id.refuel_gas_cost_per_volume, "5");
        type(activity, R.id.refuel_gas_volume, "40");
        // With all four filled, OK saves one refuel, shows the created toast and finishes.
        ok(activity);

        assertEquals(context.getString(R.string.refuel_created_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RefuelingsDao_.getInstance_(context).getAll().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expenseAndServiceOkNeedCostAndCategoryThenSaveTheirType() {
        WidgetActionActivity_ activity = start();
        choose(activity, 1);
        type(activity, R.id.expense_new_cost, "120");
        // Cost alone is not enough: OK shows the input-values toast and keeps the form open.
        ok(activity);
        assertEquals(context.getString(R.string.input_values_correct), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Choosing spinner position 1 supplies the category.
        select(activity, R.id.expsnse_new_category, 1);
        ok(activity);
        // The count is taken per type, so this expense does not affect the later service check.
        assertEquals(1, ExpensesDao_.getInstance_(context).getAll(ExpenseType.EXPENSE).size());
        assertTrue(activity.isFinishing());

        activity = start();
        // Option 3 is the service form; it uses the same cost and category inputs and saves with
        // type SERVICE.
        choose(activity, 3);
        type(activity, R.id.expense_new_cost, "300");
        select(activity, R.id.expsnse_new_category, 1);
        ok(activity);
        assertEquals(1, ExpensesDao_.getInstance_(context).getAll(ExpenseType.SERVICE).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderOkNeedsACategoryThenSavesAndCloses() {
        WidgetActionActivity_ activity = start();
        choose(activity, 2);
        // An untouched reminder form is refused the same way until a category is chosen.
        ok(activity);
        assertEquals(context.getString(R.string.input_values_correct), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        select(activity, R.id.reminder_new_category_time, 1);
        ok(activity);
        assertEquals(1, TimeReminderDao_.getInstance_(context).getAll().size());
        assertTrue(activity.isFinishing());
    }

    private static WidgetActionActivity_ start() {
        return Robolectric.buildActivity(WidgetActionActivity_.class).setup().get();
    }

    /**
     * Taps the row at the given position in the action list, then drains the looper so queued UI
     * work runs.
     */
    private static void choose(WidgetActionActivity_ activity, int option) {
        ((ViewGroup) activity.findViewById(R.id.activityWidgetActionContainer)).getChildAt(option).performClick();
        idle();
    }

    /**
     * Writes straight into the inner EditText of the floating-label field.
     */
    private static void type(WidgetActionActivity_ activity, int id, String text) {
        ((FloatingLabelEditText) activity.findViewById(id)).getInputWidget().setText(text);
    }

    /**
     * Drains the looper after the selection so work posted by it runs before the next step.
     */
    private static void select(WidgetActionActivity_ activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    private static void ok(WidgetActionActivity_ activity) {
        activity.findViewById(R.id.activityWidgetActionFragmentButtonOk).performClick();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper so posted UI work completes before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
