/*
 * Lets the user create or edit a reminder that fires either at a date and time or at an odometer
 * reading. Without a reminderId the form starts empty for a new time reminder; with one it loads
 * the stored reminder by reminderType and locks the type spinner. Changing the type shows the
 * matching input block and rebuilds the category spinner for that type. The chosen category, date,
 * hour and minute are kept in fields until the done action validates them and saves through the
 * matching DAO. A reused dialog adds new categories, and a shared flag decides whether closing it
 * resets the category selection.
 */
package pl.rensavel.vehiculum.android.fragment.reminder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity;
import pl.rensavel.vehiculum.android.adapter.CategorySpinnerAdapter;
import pl.rensavel.vehiculum.android.fragment.AbstractCreateNewModelFragment;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.DatePickerFragment;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.ICategory;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.ReminderType;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.FloatingLabelWidgetUtil;
import pl.rensavel.vehiculum.util.InfoUtil;
import pl.rensavel.vehiculum.util.NavigationUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.RemindersManager;

@BaseFragment.FragmentTitle(R.string.activity_reminders_create_new_title)
@EFragment(R.layout.fragment_reminders_new)
@OptionsMenu(R.menu.reminders_create_new)
public class ReminderNewFragment extends AbstractCreateNewModelFragment
        implements AdapterView.OnItemSelectedListener, View.OnTouchListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        DialogInterface.OnDismissListener {

    @Bean
    ProfilesManager profilesManager;

    @ViewById(R.id.reminder_new_type)
    BetterSpinner spinnerType;

    @ViewById(R.id.reminder_new_category_time)
    BetterSpinner spinnerCategoryTime;

    @ViewById(R.id.reminder_new_category_odometer)
    BetterSpinner spinnerCategoryOdometer;
    /**
     * Name of the category to preselect when the category spinner is rebuilt; null selects
     * position 0.
     */
    private String activeCategory;
    /**
     * Category entity passed to the model on save; it is only assigned when a category item is
     * picked in onItemSelected, and validation fails while it is null.
     */
    private ReminderCategory reminderCategory;
    private MaterialDialog newCategoryDialog;
    /**
     * False while the new-category dialog is open and true once its positive button is handled, so
     * onDismiss can tell a cancel from an add.
     */
    private boolean isNewCategoryDialogDismissed;

    @ViewById(R.id.reminder_new_time_type)
    View timeStub;

    @ViewById(R.id.reminder_new_time_nature_note)
    FloatingLabelEditText note;

    @ViewById(R.id.reminder_new_odometer_value)
    FloatingLabelEditText odometerValue;

    @ViewById(R.id.reminder_new_odometer_type)
    View odomterStub;

    @ViewById(R.id.reminder_new_time_nature_alarm_date)
    FloatingLabelEditText alarmDateInput;

    @ViewById(R.id.reminder_new_time_nature_alarm_time)
    FloatingLabelEditText alarmTimeInput;

    @Bean
    DateTimeUtil dateTimeUtil;

    @Bean
    ReminderCategoryDao reminderCategoryDao;

    @Bean
    TimeReminderDao timeReminderDao;

    @Bean
    OdometerReminderDao odometerReminderDao;

    @FragmentArg
    Long reminderId;

    @FragmentArg
    ReminderType reminderType;

    private CategorySpinnerAdapter categorySpinnerAdapter;

    @AfterInject
    protected void afterInject() {
        // The dialog is built once and reused; showCreateNewCategoryDialog clears its text field
        // before each show.
        newCategoryDialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.reminder_new_category_new, true)
                .title(R.string.reminder_new_category_title)
                .positiveText(R.string.add)
                .positiveColorRes(R.color.card_action)
                .callback(dialogButtonsCallback)
                .dismissListener(this)
                .build();
    }

    @Override
    @AfterViews
    protected void afterViews() {
        super.afterViews();
        alarmDateInput.getInputWidget().setOnTouchListener(this);
        alarmTimeInput.getInputWidget().setOnTouchListener(this);

        // The local odometerValue shadows the field of the same name, which is why
        // setupOdometerInput writes through this.odometerValue.
        Calendar calendar = Calendar.getInstance();
        String odometerValue = "0";
        // The type spinner is disabled when editing because an existing reminder lives in the DAO
        // for its type and cannot move to the other one.
        if (isEdit()) {
            spinnerType.setEnabled(false);
            switch (reminderType){
                case TIME:
                    TimeReminder timeReminder = timeReminderDao.get(reminderId);
                    activeCategory = timeReminder.getCategory().getName();

                    // setDate and setTime also store the date millis, hour and minute used later
                    // by saveAndScheduleTimeReminder, so the loaded values are saved unchanged if
                    // the user edits only the note.
                    calendar.setTimeInMillis(timeReminder.getTime());
                    setDate(alarmDateInput, calendar);
                    setTime(alarmTimeInput, calendar);
                    note.setInputWidgetText(timeReminder.getNote());
                    calendar.clear();
                    break;
                case ODOMETER:
                    OdometerReminder odometerReminder = odometerReminderDao.get(reminderId);
                    // An odometer reminder may have no category, which leaves activeCategory null
                    // and makes setupCategorySpinner select position 0.
                    activeCategory = odometerReminder.getCategory()!=null?
                                     odometerReminder.getCategory().getName():
                                     null;
                    note.setInputWidgetText(odometerReminder.getNote());
                    odometerValue = String.valueOf(odometerReminder.getOdometer());
                    break;
            }
        } else {
            spinnerType.setEnabled(true);
            // A new reminder starts at the current date and time and as a time reminder.
            setDate(alarmDateInput, calendar);
            setTime(alarmTimeInput, calendar);
            reminderType = ReminderType.TIME;
            // The odometer field is prefilled with the active vehicle's probable odometer, the
            // lowest value validateOdometerReminder accepts, or "0" when no vehicle is active.
            Vehicle currentVehicle = profilesManager.getActiveVehicle();
            if (currentVehicle != null) {
                long latestProbableOdometer = currentVehicle.getProbableOdometer();
                odometerValue = String.valueOf(latestProbableOdometer);
            }
        }

        setupOdometerInput(odometerValue);
        setupTypeSpinner(reminderType);
        setupCategorySpinner(reminderType);
    }

    @Bean
    RemindersManager remindersManager;
    /**
     * Date chosen in the date field as full millis, including the time of day of the calendar it
     * came from; only its year, month and day are used when saving.
     */
    private long timeReminderDate;
    private int timeReminderTimeHour;
    private int timeReminderTimeMinute;

    @Override
    public void onClick(View v) {
        // The cancel dialog's text is set before the base class handles the click, so it names a
        // reminder.
        cancelDialog.setContent(getString(R.string.reminder_new_cancel));
        super.onClick(v);
    }

    @OptionsItem(R.id.action_reminder_create_new_done)
    public void onDoneClick() {
        // Validation only checks the active type; the other type's fields are ignored.
        boolean validationResult = validateInput(reminderType);
        if (validationResult) {
            gatherDataAndSaveReminder(reminderType);
            hideKeyboard(note.getInputWidget());
            // The confirmation toast shows the chosen date for a time reminder or the entered
            // odometer value for an odometer reminder.
            String message = null;
            switch (reminderType) {
                case TIME:
                    message = dateTimeUtil.parseDateToReadableString(timeReminderDate);
                    break;
                case ODOMETER:
                    message = String.valueOf(FloatingLabelWidgetUtil.getIntegerValue(odometerValue));
                    break;
            }
            showToast(String.format(getString(R.string.reminder_created_ok), message));
            // When opened from a widget the hosting activity must be a WidgetActionActivity, since
            // it is cast to one to report completion; otherwise the dashboard is opened.
            if(isFromWidget){
                WidgetActionActivity actionActivity = (WidgetActionActivity) getActivity();
                actionActivity.onFragmentDone(this);
            }else{
                NavigationUtil.openDashboardFragment(getMainActivity());
            }
        } else {
            InfoUtil.showToast(getActivity(), R.string.input_values_correct);
        }
    }

    @Override
    protected void onPositivieClick(MaterialDialog dialog) {
        // Both the cancel dialog and the new-category dialog end here, so the dialog is compared
        // to tell them apart.
        if (dialog.equals(cancelDialog)) {
            getNormalActivity().getSupportFragmentManager().popBackStackImmediate();
        } else if (dialog.equals(newCategoryDialog)) {
            // The flag is set before the dialog's dismissal reaches onDismiss, so adding a
            // category does not reset the spinner to position 0.
            isNewCategoryDialogDismissed = true;
            EditText editText = (EditText) dialog.getCustomView().findViewById(R.id.reminder_new_new_name);
            // Emptiness is checked on the untrimmed text, and the name is trimmed afterwards.
            if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                String name = editText.getText().toString().trim();

                //adding new category
                ReminderCategory reminderCategory = new ReminderCategory();
                reminderCategory.setName(name);
                reminderCategoryDao.add(reminderCategory);
                invalidateAdapter(name);
            } else {
                // With no name entered, the spinner moves back to position 0 so the add-new entry
                // does not stay selected.
                BetterSpinner currentCategorySpinner = getCurrentCategorySpinner(reminderType);
                currentCategorySpinner.setSelection(0);
                InfoUtil.showToast(getActivity(), R.string.category_cant_be_empty);
            }
        }
    }

    /**
     * Maps a type to its own category spinner; each type has a separate spinner in its own
     * container.
     */
    private BetterSpinner getCurrentCategorySpinner(ReminderType reminderType) {
        BetterSpinner result;
        switch (reminderType) {
            case TIME:
                result = spinnerCategoryTime;
                break;
            case ODOMETER:
                result = spinnerCategoryOdometer;
                break;
            default:
                throw new IllegalStateException("Wrong type!");
        }
        return result;
    }

    @Override
    protected String getDialogText() {
        return getString(R.string.reminder_new_reminder);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
        // The spinner is looked up for the type in effect before this event, so it only matters
        // for the category branch, where the type is unchanged.
        BetterSpinner currentCategorySpinner = getCurrentCategorySpinner(reminderType);
        // A type change swaps the visible input block and rebuilds the category adapter for the
        // newly visible spinner.
        if (parent.equals(spinnerType)) {
            reminderType = (ReminderType) spinnerType.getSelectedValue(position);
            setupTypeContainer(reminderType);
            setupCategorySpinner(reminderType);
        } else if (parent.equals(currentCategorySpinner)) {
            if (categorySpinnerAdapter.isAddNewClicked(position)) {
                showCreateNewCategoryDialog();
            } else if (categorySpinnerAdapter.isCategoryClicked(position)) {
                // The spinner shows ICategory wrappers that carry only a name, so the entity is
                // looked up again by its name column.
                ICategory category = (ICategory) currentCategorySpinner.getSelectedValue(position);
                activeCategory = category.getName();
                reminderCategory = reminderCategoryDao.getByWhere("name", activeCategory);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift opens a picker, so one tap opens one dialog rather than one per
        // touch event.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
            if (v.equals(alarmDateInput.getInputWidget())) {
                showDatePicker();
            } else if (v.equals(alarmTimeInput.getInputWidget())) {
                Calendar calendar = Calendar.getInstance();
                // When editing, the time picker starts at the stored reminder time, not at a time
                // chosen earlier in this session.
                if (isEdit()) {
                    TimeReminder timeReminder = timeReminderDao.get(reminderId);
                    calendar.setTimeInMillis(timeReminder.getTime());
                }
                showTimePicker(calendar);
            }
        }
        // Returning true consumes every touch, so the text field never handles it itself and the
        // pickers are the only way to change these values.
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picked day keeps the current time of day, so today equals now and is accepted while
        // any earlier day is rejected. For example, at 10:00 picking yesterday gives yesterday
        // 10:00, which is before now.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if(calendar.getTimeInMillis()<now){
            // A rejected date leaves the field and timeReminderDate unchanged.
            InfoUtil.showToast(getActivity(),R.string.date_should_be_in_the_future);
        }else{
            setDate(alarmDateInput, calendar);
        }
        calendar.clear();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute matter here: setTime reads just those two fields, and the stored
        // date is not touched.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        setTime(alarmTimeInput, calendar);
        calendar.clear();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached for every way the dialog closes; only a close that did not go through the
        // positive button resets the category spinner to position 0. The flag makes this happen
        // once per show.
        if (!isNewCategoryDialogDismissed) {
            isNewCategoryDialogDismissed = true;
            BetterSpinner currentCategorySpinner = getCurrentCategorySpinner(reminderType);
            currentCategorySpinner.setSelection(0);
        }
    }

    private void setupOdometerInput(String odometerValue) {
        this.odometerValue.setInputWidgetText(odometerValue);
    }

    private void gatherDataAndSaveReminder(ReminderType reminderType) {
        switch (reminderType) {
            case TIME:
                saveAndScheduleTimeReminder();
                break;
            case ODOMETER:
                saveAndScheduleOdometerReminder();
                break;
        }
    }

    /**
     * Unlike the time path, this one only stores the reminder through the DAO and makes no call to
     * remindersManager.
     */
    private void saveAndScheduleOdometerReminder() {
        // A null reminderCategory is passed through as is; validateOdometerReminder has already
        // required it to be set.
        long odometer = FloatingLabelWidgetUtil.getIntegerValue(odometerValue);
        String noteValue = FloatingLabelWidgetUtil.getStringValue(note);
        if (isEdit()) {
            OdometerReminder toUpdate = odometerReminderDao.get(reminderId);
            OdometerReminder.update(toUpdate, odometer, noteValue, reminderCategory);
            odometerReminderDao.update(toUpdate);
        } else {
            OdometerReminder odometerReminder = OdometerReminder.create(odometer, noteValue, reminderCategory);
            odometerReminderDao.add(odometerReminder);
        }
    }

    private void saveAndScheduleTimeReminder() {
        // Merges the separately chosen date and time into one instant. For example, a stored date
        // of day D at 09:15:30 with 18:45 picked gives D at 18:45:30, since seconds and
        // milliseconds stay as they were in timeReminderDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeReminderDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.HOUR_OF_DAY, timeReminderTimeHour);
        calendar.set(Calendar.MINUTE, timeReminderTimeMinute);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        //final date created
        long reminderFinalDate = calendar.getTimeInMillis();
        calendar.clear();
        String noteValue = FloatingLabelWidgetUtil.getStringValue(note);
        TimeReminder toUpdate;
        if (isEdit()) {
            // The old alarm is disabled by id before the stored time changes, then the shared
            // enableReminder call below schedules the updated one.
            TimeReminder oldReminder = timeReminderDao.get(reminderId);
            remindersManager.disableReminder(oldReminder.getId());
            TimeReminder.update(oldReminder, reminderFinalDate, noteValue, reminderCategory);
            toUpdate = oldReminder;
            timeReminderDao.update(toUpdate);
        } else {
            // The new reminder is added before it is enabled, so the reminder passed to
            // enableReminder is the one just stored.
            TimeReminder newReminder = TimeReminder.create(reminderFinalDate, reminderCategory, noteValue, false);
            timeReminderDao.add(newReminder);
            toUpdate = newReminder;
        }
        remindersManager.enableReminder(toUpdate);
    }

    private boolean validateInput(ReminderType reminderType) {
        // Any type not handled in the switch fails validation.
        boolean result = false;
        switch (reminderType) {
            case TIME:
                result = validateTimeReminder();
                break;
            case ODOMETER:
                result = validateOdometerReminder();
                break;
        }
        return result;
    }

    private boolean validateOdometerReminder() {
        // Without an active vehicle an odometer reminder never validates. With a probable odometer
        // of 12000, an input of 12000 passes and 11999 fails.
        Vehicle currentVehicle = profilesManager.getActiveVehicle();
        boolean result = false;
        if (currentVehicle != null) {
            long odometerInput = FloatingLabelWidgetUtil.getIntegerValue(odometerValue);

            if (odometerInput >= currentVehicle.getProbableOdometer()) {
                result = true;
            } else {
                result = false;
            }
        }
        // A category is required as well, on top of the odometer check.
        result &= reminderCategory != null;
        return result;
    }

    private boolean validateTimeReminder() {
        return reminderCategory != null;
    }

    /**
     * Rebuilds the adapter so the new category is listed, then selects it by name: the categories
     * are listed in name order, so the new one need not be last.
     */
    private void invalidateAdapter(String newCategoryName) {
        setupCategorySpinner(reminderType);
        BetterSpinner currentCategorySpinner = getCurrentCategorySpinner(reminderType);
        currentCategorySpinner.setSelection(categorySpinnerAdapter.getPositionForItem(newCategoryName));
    }

    private void showCreateNewCategoryDialog() {
        // Clearing the flag means a later dismissal resets the spinner unless the positive button
        // sets it again.
        isNewCategoryDialogDismissed = false;
        // The dialog is reused, so the name typed last time is cleared.
        EditText editText = (EditText) newCategoryDialog.getCustomView().findViewById(R.id.reminder_new_new_name);
        editText.setText("");
        newCategoryDialog.show();
    }

    private void setupTypeContainer(ReminderType reminderType) {
        switch (reminderType) {
            case TIME:
                timeStub.setVisibility(View.VISIBLE);
                odomterStub.setVisibility(View.GONE);
                break;
            case ODOMETER:
                timeStub.setVisibility(View.GONE);
                odomterStub.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The selection is set by ordinal, which matches the position because the adapter lists
     * ReminderType.values() in declaration order.
     */
    private void setupTypeSpinner(ReminderType reminderType) {
        ArrayAdapter<ReminderType> adapter = new ArrayAdapter<ReminderType>(getNormalActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, ReminderType.values()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner row is inflated fresh on each call from the app's own row
                // layout, ignoring convertView.
                View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row, parent, false);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setText(getItem(position).getNameResId());
                textView.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows reuse the platform row and only swap in the type's text resource
                // and styling.
                View result = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);
                textView.setText(getItem(position).getNameResId());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }
        };

        spinnerType.setOnItemSelectedListener(this);
        spinnerType.setAdapter(adapter);
        spinnerType.setSelection(reminderType.ordinal());
    }

    private void setupCategorySpinner(ReminderType reminderType) {
        // A new adapter replaces the field on each call, so onItemSelected always asks the adapter
        // of the spinner currently shown.
        categorySpinnerAdapter = new CategorySpinnerAdapter(getNormalActivity());

        BetterSpinner currentCategorySpinner = null;
        switch (reminderType) {
            case TIME:
                currentCategorySpinner = spinnerCategoryTime;
                break;
            case ODOMETER:
                currentCategorySpinner = spinnerCategoryOdometer;
                break;
        }

        // Every stored category is listed for both reminder types; the list is not filtered by
        // type.
        categorySpinnerAdapter.addAll(prepareCategories(reminderCategoryDao.getAll()));

        currentCategorySpinner.setOnItemSelectedListener(this);
        currentCategorySpinner.setAdapter(categorySpinnerAdapter);

        // activeCategory, either loaded for editing or last picked, is reselected by name after
        // the rebuild, so a type change keeps the same category when it exists.
        currentCategorySpinner
                .setSelection(activeCategory == null ?
                                0 :
                                categorySpinnerAdapter
                                        .getPositionForItem(activeCategory)
                );
    }

    private void setDate(FloatingLabelEditText alarmDateInput, Calendar calendar) {
        // The full millis are kept, time of day included; saveAndScheduleTimeReminder takes only
        // the year, month and day from them.
        timeReminderDate = calendar.getTimeInMillis();
        alarmDateInput.setInputWidgetText(dateTimeUtil.parseDateToReadableString(calendar.getTime()));
    }

    private void setTime(FloatingLabelEditText alarmTimeInput, Calendar calendar) {
        timeReminderTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
        timeReminderTimeMinute = calendar.get(Calendar.MINUTE);
        alarmTimeInput.setInputWidgetText(dateTimeUtil.parseTimeToReadableString(calendar.getTimeInMillis()));
    }

    private void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setListener(this);
        // When editing, the picker starts at the stored reminder date rather than at a date picked
        // earlier in this session.
        if (isEdit()) {
            TimeReminder timeReminder = timeReminderDao.get(reminderId);
            newFragment.setInitialDate(timeReminder.getTime());
        } else {
            newFragment.setInitialDate(Calendar.getInstance().getTimeInMillis());
        }
        newFragment.show(getFragmentManager(), "timePicker");
    }

    private void showTimePicker(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The final true selects the 24-hour clock.
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getNormalActivity(),
                this,
                hour,
                minute,
                true);
        timePickerDialog.show();
    }

    /**
     * Wraps each ReminderCategory in an ICategory that exposes only its name, which is all the
     * spinner adapter and onItemSelected use.
     */
    private List<ICategory> prepareCategories(List<ReminderCategory> categories) {
        List<ICategory> result = new ArrayList<>();
        for (ReminderCategory category : categories) {
            result.add(new ICategory() {
                @Override
                public String getName() {
                    return category.getName();
                }
            });
        }
        return result;
    }

    /**
     * A null reminderId means a new reminder is being created; every edit branch loads the stored
     * reminder by this id.
     */
    private boolean isEdit(){
        return reminderId != null;
    }

}
