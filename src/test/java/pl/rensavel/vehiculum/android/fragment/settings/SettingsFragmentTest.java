/*
 * Robolectric tests of the Settings screen, reached as drawer row 9 of the main activity. They set
 * the unit and currency spinners and read the values back from Settings_, where units are stored
 * as enum names and a currency entry, shown as "country - currency", is stored as its two parts.
 * Other checks open the expenses list to see the chosen units and currency in its rows, answer the
 * two pre-reminder number dialogs and count the broadcast the odometer one sends. The last test
 * confirms that each settings button opens its list and that Back returns to the settings screen.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.click;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

/**
 * The Settings screen (drawer row 9).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static final int SETTINGS_ROW = 9;

    private Vehicle vehicle;
    /**
     * A separate Settings_ over the same application context, used to read back what the screen
     * stored.
     */
    private Settings_ settings;

    @Before
    public void setUp() {
        vehicle = Screens.addActiveVehicle("Skoda", "Fabia");
        settings = new Settings_(context());
    }

    @Test
    public void unitsAndCurrencyAreStoredAndShownByOtherScreens() {
        // One expense of 12.5 in the first category at odometer 1000; it becomes the first row of
        // the expenses list opened later.
        Expense expense = Expense.create(vehicle, 12.5f, null, CategoryDao_.getInstance_(context()).getAll().get(0),
                System.currentTimeMillis(), 1000, null);
        expense.setType(ExpenseType.EXPENSE);
        ExpensesDao_.getInstance_(context()).add(expense);
        MainActivity_ activity = startMain();
        View screen = openRow(activity, SETTINGS_ROW).getView();
        assertEquals(context().getString(R.string.fragment_settings), activity.getSupportActionBar().getTitle());

        // Spinner positions are taken from enum ordinals, so the test relies on each spinner
        // listing its units in enum order.
        select(screen, R.id.bsSettingsVolumeSpinner, UnitsType.Volume.GALLON_US.ordinal());
        select(screen, R.id.bsSettingsConsumptionSpinner, UnitsType.Consumption.MILE_PER_GALLON_US.ordinal());
        select(screen, R.id.bsSettingsDistanceSpinner, UnitsType.Distance.MILE.ordinal());
        Spinner money = screen.findViewById(R.id.bsSettingsMoneySpinner);
        int germany = 0;
        // Searches the entries in order for the first whose text starts with "Germany - ".
        while (!((String) money.getItemAtPosition(germany)).startsWith("Germany - ")) {
            germany++;
        }
        select(screen, R.id.bsSettingsMoneySpinner, germany);
        // The currency is the rest of the entry after the country and the separator.
        String euro = ((String) money.getItemAtPosition(germany)).substring("Germany - ".length());

        // Units are stored as the names of the chosen enum constants.
        assertEquals("GALLON_US", settings.unitsVolume().get());
        assertEquals("MILE_PER_GALLON_US", settings.unitsConsumption().get());
        assertEquals("MILE", settings.unitsDistance().get());
        assertEquals(euro, settings.unitsCurrency().get());
        assertEquals("Germany", settings.unitsCurrencyCountry().get());

        // Row 4 shows the expenses list, whose first row is the expense stored above.
        RecyclerView list = openRow(activity, 4).getView().findViewById(R.id.expenses_list);
        View row = list.getChildAt(0);
        // "%.2f%s" turns 12.5 into "12.50" followed by the currency, formatted in the default
        // locale.
        assertEquals(String.format("%.2f%s", 12.5f, euro),
                ((TextView) row.findViewById(R.id.expenses_list_item_main_subtitle)).getText().toString());
        // The odometer keeps its stored number, 1000, and only the unit suffix becomes mi.
        assertTrue(((TextView) row.findViewById(R.id.expenses_list_item_main_date)).getText().toString().startsWith("1000mi, "));

        // the stored choice is the one shown when the screen opens again
        screen = openRow(activity, SETTINGS_ROW).getView();
        // The screen is opened afresh, so the selected positions come from the stored settings.
        assertEquals(UnitsType.Distance.MILE.ordinal(),
                ((Spinner) screen.findViewById(R.id.bsSettingsDistanceSpinner)).getSelectedItemPosition());
        assertEquals(germany, ((Spinner) screen.findViewById(R.id.bsSettingsMoneySpinner)).getSelectedItemPosition());
    }

    @Test
    public void preReminderDialogsStoreTheirNumbers() {
        MainActivity_ activity = startMain();
        openRow(activity, SETTINGS_ROW);

        click(activity, R.id.bsSettingsTimeReminderBtn);
        // The time dialog shows 7 when nothing has been stored.
        assertEquals("7", numberInput().getText().toString());
        answerNumber("3");
        assertEquals(3, (int) settings.timePreReminder().get());
        // Answering the time dialog sends no odometer reminder broadcast.
        assertEquals(0, odometerReminderBroadcasts());

        click(activity, R.id.bsSettingsOdometerReminderBtn);
        // The odometer dialog is titled with the kilometre unit name and the "before" string,
        // joined by a space.
        assertEquals(context().getString(R.string.units_distance_kilometers) + " " + context().getString(R.string.before),
                lastDialog().getTitleView().getText().toString());
        assertEquals("1000", numberInput().getText().toString());
        answerNumber("250");
        assertEquals(250, (int) settings.odometerPreReminder().get());
        // Broadcasts are recorded for the whole test, so a count of exactly one here means the
        // odometer answer sent one.
        assertEquals(1, odometerReminderBroadcasts());
    }

    @Test
    public void currencyCountryIsMatchedByItsWholeName() {
        // "Guinea" is part of "Equatorial Guinea", which sorts first
        settings.unitsCurrencyCountry().put("Guinea");
        MainActivity_ activity = startMain();
        View screen = openRow(activity, SETTINGS_ROW).getView();
        Spinner money = screen.findViewById(R.id.bsSettingsMoneySpinner);
        assertTrue(((String) money.getSelectedItem()).startsWith("Guinea - "));
        assertEquals("Guinea", settings.unitsCurrencyCountry().get());

        // a country name holding the " - " separator itself
        int kinshasa = position(money, "Congo - Kinshasa - ");
        select(screen, R.id.bsSettingsMoneySpinner, kinshasa);
        // With the separator inside the name, the stored country must be everything before the
        // last " - ", not the first.
        assertEquals("Congo - Kinshasa", settings.unitsCurrencyCountry().get());
        // The currency is whatever follows the full "Congo - Kinshasa - " prefix.
        assertEquals(((String) money.getItemAtPosition(kinshasa)).substring("Congo - Kinshasa - ".length()),
                settings.unitsCurrency().get());
        screen = openRow(activity, SETTINGS_ROW).getView();
        // Reopening restores the same position, so the stored country is matched back to its entry
        // as a whole name.
        assertEquals(kinshasa, ((Spinner) screen.findViewById(R.id.bsSettingsMoneySpinner)).getSelectedItemPosition());
    }

    @Test
    public void withNoCurrencyStoredTheDevicesCountryIsShownAndStored() {
        Spinner money = openRow(startMain(), SETTINGS_ROW).getView().findViewById(R.id.bsSettingsMoneySpinner);
        // The display name of the default locale's country, in the default locale's language.
        String country = Locale.getDefault().getDisplayCountry();
        assertTrue(((String) money.getSelectedItem()).startsWith(country + " - "));
        // Opening the screen stores that country even though the user chose nothing.
        assertEquals(country, settings.unitsCurrencyCountry().get());
    }

    @Test
    public void aReminderNumberBeyondIntRangeIsTakenAsAnEmptyField() {
        MainActivity_ activity = startMain();
        openRow(activity, SETTINGS_ROW);
        click(activity, R.id.bsSettingsOdometerReminderBtn);
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so it cannot be read as an
        // int and the stored value is -1, as for an empty field.
        answerNumber("99999999999");
        assertEquals(-1, (int) settings.odometerPreReminder().get());
    }

    @Test
    public void buttonsOpenTheLists() {
        MainActivity_ activity = startMain();
        // The three arrays are parallel: button i should open screen class i with action bar title
        // i.
        int[] buttons = {R.id.bsSettingsReminderCategoriesBtn, R.id.bsSettingsExpenseCategoriesBtn,
                R.id.bsSettingsVehiclesBtn, R.id.bsSettingsGasStationsBtn};
        Class<?>[] screens = {ReminderCategoriesListFragment.class, ExpenseCategoriesListFragment.class,
                VehiclesListFragment.class, GasStationsListFragment.class};
        int[] titles = {R.string.fragment_categories_reminders, R.string.fragment_categories_expenses,
                R.string.fragment_vehicles_list, R.string.fragment_gas_stations};
        for (int i = 0; i < buttons.length; i++) {
            // Opening the settings row at the start of each pass puts the next button on screen.
            openRow(activity, SETTINGS_ROW);
            assertTrue(screens[i].isInstance(click(activity, buttons[i])));
            assertEquals(context().getString(titles[i]), activity.getSupportActionBar().getTitle());
            // Back returns to the settings
            activity.onBackPressed();
            idle();
            assertTrue(Screens.current(activity) instanceof SettingsFragment);
        }
    }

    private static int odometerReminderBroadcasts() {
        int count = 0;
        // Counts every broadcast with that action sent from the application context since the test
        // began.
        for (Intent intent : shadowOf(context()).getBroadcastIntents()) {
            if ("odometer_reminder_action".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static int position(Spinner spinner, String prefix) {
        // Walks the entries from position 0 and returns the first that starts with the prefix.
        int position = 0;
        while (!((String) spinner.getItemAtPosition(position)).startsWith(prefix)) {
            position++;
        }
        return position;
    }

    private static void select(View screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // Running the looper lets any posted selection callback reach the settings before they are
        // read.
        idle();
    }

    private static EditText numberInput() {
        return (EditText) lastDialog().getCustomView().findViewById(R.id.settings_number_input);
    }

    private static void answerNumber(String number) {
        // The dialog is taken before the field is filled; its positive button then stores the
        // number.
        MaterialDialog dialog = lastDialog();
        numberInput().setText(number);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }
}
