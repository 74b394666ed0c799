/*
 * Shows the app's preferences: spinners for volume, distance and consumption units and for
 * currency, two numeric reminder-lead dialogs, and buttons that open the reminder category,
 * expense category, vehicle and gas station lists. Each spinner starts at the value stored in
 * Settings_. onItemSelected writes each new choice back, telling the spinners apart by comparing
 * the view that fired. The days-before dialog is built once after injection. The odometer dialog
 * is rebuilt on every press so its title names the current distance unit. Both dialogs share one
 * InputCallback, whose handler parses the field and stores the number under the matching
 * preference.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.BaseFragment.FragmentTitle;
import pl.rensavel.vehiculum.android.receiver.RemindersReceiver;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.interfaces.IStringable;
import pl.rensavel.vehiculum.data.model.profile.UnitsType.Consumption;
import pl.rensavel.vehiculum.data.model.profile.UnitsType.Distance;
import pl.rensavel.vehiculum.data.model.profile.UnitsType.Volume;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.SpinnerUtil;

@EFragment(R.layout.fragment_settings)
@FragmentTitle(R.string.fragment_settings)
public class SettingsFragment extends BaseFragment implements OnItemSelectedListener,
        OnDismissListener {

    @Bean
    AnalyticsTracker analyticsTracker;

    @ViewById(R.id.bsSettingsConsumptionSpinner)
    BetterSpinner consumptionSpinner;
    @ViewById(R.id.bsSettingsDistanceSpinner)
    BetterSpinner distanceSpinner;
    @ViewById(R.id.bsSettingsVolumeSpinner)
    BetterSpinner volumeSpinner;
    @ViewById(R.id.bsSettingsMoneySpinner)
    BetterSpinner moneySpinner;

    @Pref
    Settings_ settings;

    /**
     * Null until the odometer button is first pressed, then replaced by a new dialog on each
     * press.
     */
    private MaterialDialog odometerAlarmDialog;
    private MaterialDialog timeAlarmDialog;
    /**
     * Shared by both dialogs; the handler tells them apart by comparing the dialog it receives.
     */
    private InputCallback inputCallback;

    @AfterInject
    protected void afterInject() {
        inputCallback = new InputCallback();

        // Its title is fixed text, so one instance is reused for every press of the time button.
        timeAlarmDialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.days_before))
                .customView(R.layout.settings_number_input, true)
                .positiveText(R.string.save_label)
                .positiveColorRes(R.color.card_action)
                .callback(inputCallback)
                .dismissListener(this)
                .build();
    }

    @AfterViews
    void afterViews() {
        // Each unit spinner starts at the ordinal of the stored enum constant, which is that
        // constant's index in values().
        setupSpinner(volumeSpinner, Volume.values(), Volume.getFromSettings(settings).ordinal());
        setupSpinner(distanceSpinner, Distance.values(), Distance.getFromSettings(settings).ordinal());
        setupSpinner(consumptionSpinner, Consumption.values(), Consumption.getFromSettings(settings).ordinal());
        // The stored country is matched by the whole country part of an entry. With no country
        // stored yet, the device's country is offered. If nothing matches, the first entry is
        // selected.
        String chosenCountry = settings.unitsCurrencyCountry().get();
        if (TextUtils.isEmpty(chosenCountry)) {
            // getDisplayCountry gives the country name in the device language, the same form
            // prepareCurrencies builds entries from, so a default of "Poland" matches an entry
            // that starts with "Poland - ".
            chosenCountry = Locale.getDefault().getDisplayCountry();
        }
        List<String> currencies = prepareCurrencies();
        int toSelect = 0;
        int size = currencies.size();
        for (int i = 0; i < size; i++) {
            // Matching on the country plus " - " stops a shorter country name from matching a
            // longer one; for example "Niger" does not select an entry for "Nigeria".
            if (currencies.get(i).startsWith(chosenCountry + " - ")) {
                toSelect = i;
                break;
            }
        }
        setupSpinner(moneySpinner, currencies, toSelect);
        // Records one analytics event each time the settings views are set up.
        analyticsTracker.sendEvent("Settings", "Enter");
    }

    // Entries have the form "<country> - <currency symbol>"
    private List<String> prepareCurrencies() {
        // Currency.getInstance throws for a locale without a supported country. For a country with
        // no currency it returns null, and the resulting NullPointerException from getSymbol is
        // caught the same way. Either way the locale is skipped.
        List<Locale> ls = Arrays.asList(Locale.getAvailableLocales());
        // A set, because several locales share one country; for example, two languages of the same
        // country give the same display country and symbol, and so produce one entry.
        Set<String> result = new HashSet<>();
        Currency cur;
        for (Locale l : ls) {
            try {
                cur = Currency.getInstance(l);
                result.add(l.getDisplayCountry() + " - " + cur.getSymbol());
            } catch (Exception ex) {
                continue;
            }
        }
        // Arrays.asList gives a fixed-size list backed by the array, and sorting it in place is
        // allowed.
        List<String> out = Arrays.asList(result.toArray(new String[result.size()]));
        Collections.sort(out, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Case-insensitive order keeps countries alphabetical whatever their
                // capitalization.
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        return out;
    }

    @Click(R.id.bsSettingsTimeReminderBtn)
    void onTimeReminderClick() {
        // Loads the stored value into the field on every opening, discarding unsaved text from the
        // last one.
        setDialogInput(timeAlarmDialog, settings.timePreReminder().get());
        timeAlarmDialog.show();
    }

    @Click(R.id.bsSettingsOdometerReminderBtn)
    void onOdometerReminderClick() {
        // The title is built from the distance unit chosen now, which the distance spinner on this
        // screen may have just changed.
        String distanceUnit = getString(Distance.getFromSettings(settings).getStringResMany());
        odometerAlarmDialog = new MaterialDialog.Builder(getActivity())
                .title(distanceUnit + " " + getString(R.string.before))
                .customView(R.layout.settings_number_input, true)
                .positiveText(R.string.save_label)
                .positiveColorRes(R.color.card_action)
                .callback(inputCallback)
                .dismissListener(this)
                .build();
        setDialogInput(odometerAlarmDialog, settings.odometerPreReminder().get());
        odometerAlarmDialog.show();
    }

    @Click(R.id.bsSettingsReminderCategoriesBtn)
    void onRemindersCategoriesClick() {
        getMainActivity().openFragment(ReminderCategoriesListFragment_.builder().build(), true);
    }

    @Click(R.id.bsSettingsExpenseCategoriesBtn)
    void onExpensesCategoriesClick() {
        getMainActivity().openFragment(ExpenseCategoriesListFragment_.builder().build(), true);
    }

    @Click(R.id.bsSettingsVehiclesBtn)
    void onVehiclesClick() {
        getMainActivity().openFragment(VehiclesListFragment_.builder().build(), true);
    }

    @Click(R.id.bsSettingsGasStationsBtn)
    void onGasStationsClick() {
        getMainActivity().openFragment(GasStationsListFragment_.builder().build(), true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The firing AdapterView is compared with each spinner; a unit choice is stored as the
        // enum constant's name() string.
        if (parent.equals(volumeSpinner)) {
            Volume selectedUnit = (Volume) volumeSpinner.getSelectedValue(position);
            settings.unitsVolume().put(selectedUnit.name());
        } else if (parent.equals(distanceSpinner)) {
            Distance selectedUnit = (Distance) distanceSpinner.getSelectedValue(position);
            settings.unitsDistance().put(selectedUnit.name());
        } else if (parent.equals(consumptionSpinner)) {
            Consumption selectedUnit = (Consumption) consumptionSpinner.getSelectedValue(position);
            settings.unitsConsumption().put(selectedUnit.name());
        } else if (parent.equals(moneySpinner)) {
            // Splits "<country> - <symbol>" into its two parts at the last " - ", as a country
            // name can hold one too ("Congo - Kinshasa"). The symbol becomes the currency, and the
            // country is what afterViews matches to restore the selection.
            String[] currencyDetails = ((String) moneySpinner.getSelectedValue(position)).split(" - (?!.* - )");
            settings.unitsCurrency().put(currencyDetails[1].trim());
            settings.unitsCurrencyCountry().put(currencyDetails[0].trim());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Registered as the dismiss listener of both dialogs; it takes no action.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Forwards the Save press of either dialog to handleInputDialogPositiveClick.
     */
    private class InputCallback extends ButtonCallback {
        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            handleInputDialogPositiveClick(dialog);
        }
    }

    @Override
    public boolean isFabButtonRequired() {
        return false;
    }

    private void handleInputDialogPositiveClick(MaterialDialog dialog) {
        // Parsed before the dialog is identified, so an empty or invalid field stores -1 under
        // either preference.
        int newValue = getDialogInput(dialog);
        if (dialog.equals(timeAlarmDialog)) {
            settings.timePreReminder().put(newValue);
        } else if (dialog.equals(odometerAlarmDialog)) {
            settings.odometerPreReminder().put(newValue);
            // Only the odometer setting broadcasts RemindersReceiver.ODOMETER_REMINDER_ACTION
            // after saving; the days setting sends nothing.
            getMainActivity().sendBroadcast(new Intent(RemindersReceiver.ODOMETER_REMINDER_ACTION));
        }
    }

    /**
     * Both overloads take the same steps and differ only in the option type handed to
     * SpinnerUtil.createAdapter.
     */
    private void setupSpinner(BetterSpinner spinner, IStringable[] options, int startingPosition) {
        SpinnerAdapter adapter = SpinnerUtil.createAdapter(getMainActivity(), options);
        spinner.setOnItemSelectedListener(this);
        spinner.setAdapter(adapter);
        spinner.setSelection(startingPosition);
    }

    private void setupSpinner(BetterSpinner spinner, List<String> options, int startingPosition) {
        SpinnerAdapter adapter = SpinnerUtil.createAdapter(getMainActivity(), options);
        spinner.setOnItemSelectedListener(this);
        spinner.setAdapter(adapter);
        spinner.setSelection(startingPosition);
    }

    /**
     * Writes the number as text with the cursor at its end; for example, 14 becomes "14" with the
     * cursor at 2.
     */
    private void setDialogInput(MaterialDialog dialog, long inputValue) {
        String toBeSet = String.valueOf(inputValue);
        EditText input = (EditText) dialog.getCustomView().findViewById(R.id.settings_number_input);
        input.setText(toBeSet);
        input.setSelection(toBeSet.length());
    }

    /**
     * Returns -1 when the field is null or empty, or holds text that is not an integer or is
     * outside int range.
     */
    private int getDialogInput(MaterialDialog dialog) {
        EditText input = (EditText) dialog.getCustomView().findViewById(R.id.settings_number_input);
        Editable text = input.getText();
        String result;
        int toBeReturned = -1;
        if (text != null) {
            result = text.toString();
            if (!TextUtils.isEmpty(result)) {
                try {
                    // Integer.parseInt accepts a leading sign, so "-5" is returned as -5.
                    toBeReturned = Integer.parseInt(result);
                } catch (NumberFormatException ex) {
                    // Taken as an empty field.
                }
            }
        }
        return toBeReturned;
    }
}
