/*
 * Runs a form for adding a new refuel or editing a stored one, chosen by the `mode` fragment
 * argument. afterViews sets unit-aware labels, fills the gas station spinner, prepares a blank or
 * prefilled form, and then attaches listeners. Inputs gather into a Refuel.Pojo. On done, the pojo
 * is copied into a fresh Refuel that refuelingsDao adds, or into the loaded refuel that it
 * updates. Whenever cost, cost per volume or volume loses focus, the missing one of the three is
 * computed from the other two, guided by the last of cost or volume the user typed. Edit mode
 * keeps a Kryo copy of the loaded refuel to tell whether anything changed, and a photo deletion is
 * only applied on save.
 */
package pl.rensavel.vehiculum.android.fragment.refuel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.esotericsoftware.kryo.Kryo;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity;
import pl.rensavel.vehiculum.android.adapter.GasStationsSpinnerAdapter;
import pl.rensavel.vehiculum.android.fragment.AbstractCreateNewModelFragment;
import pl.rensavel.vehiculum.android.fragment.DatePickerFragment;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.GasStationDao;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.util.CameraUtil;
import pl.rensavel.vehiculum.util.FloatingLabelWidgetUtil;
import pl.rensavel.vehiculum.util.InfoUtil;
import pl.rensavel.vehiculum.util.IoUtil;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.NavigationUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;

/**
 * Full Fillup add
 */
@OptionsMenu(R.menu.refuel_create_new)
@EFragment(R.layout.fragment_refuel_new)
public class RefuelNewFragment extends AbstractCreateNewModelFragment
        implements
        AdapterView.OnItemSelectedListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        View.OnTouchListener,
        View.OnFocusChangeListener,
        TextView.OnEditorActionListener,
        FloatingLabelEditText.EditTextListener {

    /**
     * Read from the `mode` fragment argument, which defaults to NEW. It decides whether afterViews
     * builds a blank form or loads the refuel with id refuelUpModelId.
     */
    public enum FragmentMode {NEW, EDIT}

    /**
     * Request code passed with the camera intent and matched again in onActivityResult.
     */
    private static final int PHOTO_REQUEST_ID = 1989;

    @ViewById(R.id.refuel_scroll)
    ScrollView scrollView;
    @ViewById(R.id.refuel_date)
    FloatingLabelEditText date;
    @ViewById(R.id.refuel_odometer)
    FloatingLabelEditText odometer;
    @ViewById(R.id.refuel_gas_cost)
    FloatingLabelEditText costInput;
    @ViewById(R.id.refuel_gas_cost_per_volume)
    FloatingLabelEditText volumeCostInput;
    @ViewById(R.id.refuel_gas_volume)
    FloatingLabelEditText volumeInput;
    @ViewById(R.id.refuel_gas_stations)
    Spinner stationsSpinner;
    @ViewById(R.id.refuel_more_options_container)
    LinearLayout moreInputFieldsContainer;
    @ViewById(R.id.refuel_more_options)
    Button moreFieldsButton;
    @ViewById(R.id.refuel_gas_photo_thumb)
    ImageView photo;
    @ViewById(R.id.refuel_gas_photo)
    View takePhotoButton;
    @ViewById(R.id.refuel_gas_note)
    FloatingLabelEditText note;
    @ViewById(R.id.refuel_full_checkbox)
    CheckBox fullTankBox;
    @DimensionPixelOffsetRes(R.dimen.fillup_photo_size)
    int photoSize;
    /**
     * Kept in saved instance state, so onActivityResult can still read the photo path if the
     * fragment is recreated while the camera activity is in front.
     */
    @InstanceState
    CameraUtil.PhotoImage photoFile;

    @Bean
    ProfilesManager profilesManager;
    @Bean
    GasStationDao gasStationDao;
    @Bean
    RefuelingsDao refuelingsDao;

    @Pref
    Settings_ settings;

    /**
     * Holds the form's date, station, refuel type, cost details and pending photo deletion. It is
     * created in prepareNewFillUp or prepareEditFillUp, so it is null until afterViews has run.
     */
    private Refuel.Pojo pojo;
    /**
     * Set by onTextChanged to costInput or volumeInput when the user types there.
     * tryCalculateCosts uses it so it does not overwrite the field just typed.
     */
    private FloatingLabelEditText lastFilledInput;

    /**
     * Cleared while code writes a computed or prefilled value, so that text is not taken as user
     * typing and does not move lastFilledInput.
     */
    private boolean shouldWatchForTextChanges; // flag used for rearange costs or volume
    /**
     * Set false when the add-new spinner entry is picked and true by the new station dialog's
     * positive button. onDismiss reads it to decide whether to reset the spinner.
     */
    private boolean isSaved;

    private MaterialDialog newStationDialog;
    private MaterialDialog photoThumbnailDialog;

    private GasStationsSpinnerAdapter adapter;
    @FragmentArg
    FragmentMode mode = FragmentMode.NEW;

    /**
     * Id of the refuel loaded in EDIT mode; NEW mode does not read it.
     */
    @FragmentArg
    long refuelUpModelId;
    /**
     * In EDIT mode, refuelBaseToBeEdited is the loaded refuel that gets updated on save, and
     * refuelCopy is a deep copy that isChanged compares against it. Both stay null in NEW mode.
     */
    private Refuel refuelBaseToBeEdited;
    private Refuel refuelCopy;

    @AfterViews
    @Override
    protected void afterViews() {
        // Labels follow the unit settings: odometer and cost per volume show their label text
        // followed by the unit shortcut in square brackets.
        UnitsType.Volume volume = UnitsType.Volume.getFromSettings(settings);
        volumeInput.setLabelText(getString(volume.getStringMany()));
        UnitsType.Distance distance = UnitsType.Distance.getFromSettings(settings);
        odometer.setLabelText(String.format("%s [%s]", getString(R.string.odometer), getString(distance.getStringShortcutResId())));
        volumeCostInput.setLabelText(String.format("%s [%s]", getString(R.string.cost_per_volume_big), getString(volume.getStringShortcutResId())));

        // The adapter must exist before the mode branch, because prepareEditFillUp looks up the
        // stored station's spinner position through it.
        prepareStationsSpinner();
        switch (mode) {
            case NEW:
                prepareNewFillUp();
                break;
            case EDIT:
                prepareEditFillUp();
                break;
        }
        // Listeners are attached only after the form is prefilled.
        prepareLayout();
        super.afterViews();
    }

    @Override
    public String getFragmentTitle() {
        return mode.equals(FragmentMode.EDIT) ? getString(R.string.activity_fillups_create_edit_title) : getString(R.string.activity_fillups_create_new_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OptionsItem(R.id.action_fillup_create_new_done)
    public void onDoneClick() {
        // gatherDataAndValidate first runs tryCalculateCosts, so any two of the three money fields
        // are enough. It returns the names of required fields that are still empty.
        hideKeyboard(volumeInput.getInputWidget());
        List<String> errors = gatherDataAndValidate();
        boolean withoutErrors = errors.isEmpty();

        if (withoutErrors) {
            clearFocuses();
            if (mode.equals(FragmentMode.EDIT)) {

                // In EDIT mode nothing is written unless the form differs from the loaded refuel.
                // Otherwise the refuel is simply reloaded by id.
                if (isChanged()) {
                    // A deletion requested from the thumbnail dialog is applied only on save, just
                    // before the update is persisted.
                    if (pojo.shouldDeletePhoto()) {
                        pojo.cost.setPhoto(null);
                    }
                    // Refuel.update copies the pojo into the stored refuel before refuelingsDao
                    // writes it. The returned id is only logged.
                    Refuel.update(refuelBaseToBeEdited, pojo);
                    long updatedId = refuelingsDao.update(refuelBaseToBeEdited);
                    Logger.l("Edit, changed, id: " + updatedId);
                    showToast(R.string.refuel_updated_ok);
                } else {
                    refuelBaseToBeEdited = Refuel.load(Refuel.class, refuelUpModelId);
                    Logger.l("Edit, not-changed");
                }

            } else if (mode.equals(FragmentMode.NEW)) {
                if (pojo.shouldDeletePhoto()) {
                    pojo.cost.setPhoto(null);
                }
                // A new refuel is created, filled from the pojo, and then added. The add happens
                // only after the pending photo deletion has been applied.
                Refuel newrefuel = Refuel.createNew();
                Refuel.update(newrefuel, pojo);
                refuelingsDao.add(newrefuel);
                showToast(R.string.refuel_created_ok);
            }

            // isFromWidget comes from the base class. In that case the host activity is cast to
            // WidgetActionActivity and told the fragment is done; otherwise the dashboard is
            // opened.
            if (isFromWidget) {
                WidgetActionActivity actionActivity = (WidgetActionActivity) getActivity();
                actionActivity.onFragmentDone(this);
            } else {
                NavigationUtil.openDashboardFragment(getMainActivity());
            }

        } else {
            // On validation errors nothing is saved and the form stays open.
            showCorrectValuesMessage(errors);
        }
    }

    @Override
    public void onClick(View view) {
        // onBackPressed returns true when it has shown the cancel dialog. Only when it returns
        // false is the fragment popped immediately.
        hideKeyboard(odometer.getInputWidget());
        boolean backResult = onBackPressed();
        if (!backResult) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter classifies the position as the add-new entry, a station, or neither. Neither
        // clears the station from the pojo.
        if (adapter.isAddNewClicked(position)) {
            isSaved = false;
            showCreateNewGasStationDialog();
        } else if (adapter.isStationClicked(position)) {
            pojo.gasStation = (GasStation) parent.getSelectedItem();

            // Focus is cleared only while the extra fields are hidden.
            if (isMoreOptionsInvisible()) { // if "more inputs" is not consumed - then clear focus
                clearFocuses();
            }

        } else {
            pojo.gasStation = null;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // When the new station dialog closes without its positive button, the spinner returns to
        // position 0 rather than staying on the add-new entry. Edit mode uses that same position
        // for a refuel without a station.
        if (!isSaved) {
            stationsSpinner.setSelection(0);
        }
    }

    @Click(R.id.refuel_more_options)
    void onMoreInputFieldsClick() {
        clearFocuses();
        // The container becomes visible exactly when it was hidden before this click.
        final boolean containerInvisible = isMoreOptionsInvisible();
        moreInputFieldsContainer.setVisibility(containerInvisible ? View.VISIBLE : View.GONE);

        if (containerInvisible) {
            // On opening, an empty note is first given a single space. The posted runnable runs
            // after that and writes back the original text, or an empty string, and then scrolls
            // to the bottom.
            final boolean isTextAvailable = note.getInputWidgetText() != null && !TextUtils.isEmpty(note.getInputWidgetText().toString());
            final String toSet;
            if (isTextAvailable) {
                toSet = note.getInputWidgetText().toString();
            } else {
                toSet = "";
            }

            if (!isTextAvailable) {
                note.setInputWidgetText(" ");
            }

            note.post(new Runnable() {
                @Override
                public void run() {
                    note.setInputWidgetText(toSet);
                    scrollDown();
                }
            });

        }
        // The button text follows the container's new visibility.
        setupMoreInputFieldsButton();
    }

    @Click({R.id.refuel_full_checkbox, R.id.refuel_description})
    void onFullTankClick(View view) {
        // Tapping the box itself has already toggled it, so its state is read as is. Tapping the
        // description label toggles the box by hand first.
        boolean isChecked = fullTankBox.isChecked();
        if (view.getId() == R.id.refuel_description) {
            fullTankBox.setChecked(!fullTankBox.isChecked());
            isChecked = fullTankBox.isChecked();
        }
        pojo.refuelType = RefuelType.getTypeFromBool(isChecked);
    }

    @Click(R.id.refuel_gas_photo)
    void onTakePhotoClick() {
        try {
            // photoFile is stored before the camera intent is sent, so onActivityResult can use
            // its path. If createImageFile throws, handleCostPhotoFail runs instead.
            photoFile = CameraUtil.createImageFile();
            CameraUtil.dispatchTakePictureIntentWithFile(this,
                    PHOTO_REQUEST_ID, photoFile.file);
        } catch (IOException e) {
            handleCostPhotoFail();
        }
    }

    @Click(R.id.refuel_gas_photo_thumb)
    void onPhotoThumbnailClick() {
        photoThumbnailDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for PHOTO_REQUEST_ID records the path and loads the thumbnail.
        // Any other request code or result goes to handleCostPhotoFail.
        if (requestCode == PHOTO_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            handleCostPhotoSuccess(photoFile.path);
            loadPhoto(photoFile.path);
        } else {
            handleCostPhotoFail();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result;
        // In edit mode the current field values go into the pojo first, so isChanged compares what
        // is on screen. This also runs tryCalculateCosts, which can fill in a missing money field.
        // A true result means the cancel dialog was shown and the caller must not pop.
        if (isEdit()) {
            gatherDataAndValidate();
            result = isChanged();
            if (result) {
                cancelDialog.setContent(getString(R.string.fillup_edit_cancel_refuel));
            }
        } else {
            result = isChanged();

            if (result) {
                cancelDialog.setContent(getString(R.string.refuel_edit_cancel_new_refuel));
            }
        }
        if (result) {
            cancelDialog.show();
        }
        return result;
    }

    private boolean isEdit() {
        return mode.equals(FragmentMode.EDIT);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The DatePicker month is zero-based, as Calendar expects. Hours and minutes stay at the
        // current time, so the saved millis include today's time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setCurrentDate(calendar);
        calendar.clear();
    }

    private boolean isChanged() {
        // The form keeps the date, station and type in the pojo, so they go into the copy before
        // the comparison; otherwise a change of only those would count as no change.
        if (refuelCopy != null) {
            Refuel.update(refuelCopy, pojo);
        }
        // && binds tighter than ||, so this is (copy exists and differs from the loaded refuel) or
        // a photo deletion is pending. In NEW mode refuelCopy is null, so there a typed figure or
        // note, or a photo taken, counts as a change too.
        return refuelCopy != null && !refuelCopy.equals(refuelBaseToBeEdited) || pojo.shouldDeletePhoto()
                || !isEdit() && (valueExist(costInput) || valueExist(volumeCostInput) || valueExist(volumeInput)
                || valueExist(note) || pojo.cost.isPhotoAvailable());
    }

    @Override
    protected String getDialogText() {
        String result = null;
        // EDIT mode returns text only when something changed and null otherwise. NEW mode always
        // returns text.
        if (mode.equals(FragmentMode.EDIT)) {
            if (isChanged()) {
                result = getString(R.string.fillup_edit_cancel_refuel);
            }
        } else if (mode.equals(FragmentMode.NEW)) {
            result = getString(R.string.fillup_new_cancel_fillup);
        }
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the date field, so its own handling never runs
        // for these touches. The picker opens once per finger lift.
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_UP:
                showDatePicker();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs only when a numeric field loses focus. When a value was computed, the keyboard is
        // hidden, focus is cleared and the full tank box may be checked.
        if (!hasFocus) {

            boolean calculated = tryCalculateCosts();
            if (calculated) {
                hideKeyboard(volumeInput.getInputWidget());
                clearFocuses();

                setupRefuelType();
            }
        }
    }

    /**
     * Must check if cost or volume should be calculated
     *
     * @return boolean - true if calculated, false - if nothing to calculate or not filled
     */

    private boolean tryCalculateCosts() {
        // If volume was typed last and cost per volume is 5 and volume is 40, cost is rewritten as
        // 200.00. If cost was typed last with cost 100 and cost per volume 5, the first branch is
        // skipped and volume becomes 20.00. With nothing typed yet, only volume is ever computed.
        boolean result = false;
        if (lastFilledInput != null) {
            if (!lastFilledInput.equals(costInput) && isCostCanBeCalculated()) {
                calculateCost();
                result = true;
            } else if (!lastFilledInput.equals(volumeInput) && isVolumeCanBeCalculated()) {
                calculateVolume();
                result = true;
            }
        } else {
            if (isVolumeCanBeCalculated()) {
                calculateVolume();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onTextChanged(FloatingLabelEditText editText, String string) {
        // Empty text is ignored, so clearing a field keeps the previous lastFilledInput. Only cost
        // and volume are tracked; odometer and cost per volume never set it.
        if (shouldWatchForTextChanges) {
            if (string.isEmpty()) {
                return;
            }
            if (editText != null) {
                if (editText.equals(costInput)) {
                    lastFilledInput = costInput;
                } else if (editText.equals(volumeInput)) {
                    lastFilledInput = volumeInput;
                }
            }
        }
    }

    private void setupRefuelType() {
        final Vehicle vehicle = profilesManager.getActiveVehicle();
        // Without an active vehicle there is no tank to compare with, so the box is left as set.
        if (vehicle == null) {
            return;
        }
        final float tankCc = vehicle.getTankCc();
        final float currentVolume = getValue(volumeInput);
        // Only ever checked, when the volume strictly exceeds the tank capacity: with a tank of
        // 50, 50.01 checks it and 50.00 leaves it as the user set it.
        if (currentVolume > tankCc) {
            fullTankBox.setChecked(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Clearing focus can fire onFocusChange and its calculation. Returning false leaves the
        // keyboard's default handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(volumeInput.getInputWidget());
            clearFocuses();
        }
        return false;
    }

    @Override
    protected void onPositivieClick(MaterialDialog dialog) {
        // The dialogs are told apart by identity. For a new station, the trimmed name becomes a
        // station that is stored, selected in the pojo, and shown after the adapter reloads every
        // station from the DAO. isSaved is set first so the dismiss that follows keeps the
        // selection.
        if (dialog.equals(newStationDialog)) {
            isSaved = true;
            EditText editText = (EditText) dialog.getCustomView().findViewById(R.id.gas_station_new_name);
            GasStation newStation = new GasStation().setName(editText.getText().toString().trim());
            pojo.gasStation = newStation;
            gasStationDao.add(newStation);
            adapter.clear();
            adapter.addAll(gasStationDao.getAll());
        } else if (dialog.equals(cancelDialog)) {
            // When a new refuel is abandoned, a photo taken for it is deleted from disk. Edit mode
            // keeps the file, and in both modes the fragment is popped.
            switch (mode) {
                case NEW:
                    final Photo photo = pojo.cost.getPhoto();
                    if (photo != null) {
                        IoUtil.deleteFile(photo.getPath());
                        pojo.cost.setPhoto(null);
                    }
                    break;
                case EDIT:
                    break;
            }
            getNormalActivity().getSupportFragmentManager().popBackStackImmediate();
        } else if (dialog.equals(photoThumbnailDialog)) {
            // Only marks the photo for deletion and clears the thumbnail. The refuel itself
            // changes on done.
            pojo.setShouldDeletePhoto(true);
            photo.setImageDrawable(null);
        }
    }

    private void calculateVolume() {
        // Watching is off while writing the result, so the computed volume does not become
        // lastFilledInput. For example, cost 100 at 4.5 per volume is written as 22.22.
        shouldWatchForTextChanges = false;
        float cost = getValue(costInput);
        float costVolume = getValue(volumeCostInput);

        float newVolume = cost / costVolume;
        volumeInput.setInputWidgetText(String.format("%2.2f", newVolume));
        shouldWatchForTextChanges = true;
    }

    private void calculateCost() {
        // Same guard as in calculateVolume. For example, 40 at 5.25 per volume is written as
        // 210.00.
        shouldWatchForTextChanges = false;
        float costPerVol = getValue(volumeCostInput);
        float volume = getValue(volumeInput);
        float cost = volume * costPerVol;
        costInput.setInputWidgetText(String.format("%2.2f", cost));
        shouldWatchForTextChanges = true;
    }

    private boolean valueExist(FloatingLabelEditText editText) {
        return FloatingLabelWidgetUtil.isValueExist(editText);
    }

    private long getLongValue(FloatingLabelEditText editText) {
        // Long.parseLong accepts only whole numbers; odometer text such as 12.5 throws
        // NumberFormatException.
        return Long.parseLong(editText.getInputWidgetText().toString());
    }

    private float getValue(FloatingLabelEditText editText) {
        return FloatingLabelWidgetUtil.getFloatValue(editText);
    }

    private String getStringValue(FloatingLabelEditText editText) {
        // Returns null when the widget holds no text.
        return editText.getInputWidget().getText() != null ? editText.getInputWidget().getText().toString() : null;
    }

    private void prepareLayout() {
        // The date field gets only a touch listener. The four numeric fields each get text, focus
        // and editor action listeners, and the note gets none.
        EditText editText = date.getInputWidget();
        editText.setOnTouchListener(this);
        odometer.setEditTextListener(this);
        costInput.setEditTextListener(this);
        volumeCostInput.setEditTextListener(this);
        volumeInput.setEditTextListener(this);

        odometer.getInputWidget().setOnFocusChangeListener(this);
        costInput.getInputWidget().setOnFocusChangeListener(this);
        volumeCostInput.getInputWidget().setOnFocusChangeListener(this);
        volumeInput.getInputWidget().setOnFocusChangeListener(this);

        odometer.getInputWidget().setOnEditorActionListener(this);
        costInput.getInputWidget().setOnEditorActionListener(this);
        volumeCostInput.getInputWidget().setOnEditorActionListener(this);
        volumeInput.getInputWidget().setOnEditorActionListener(this);
    }

    private void prepareStationsSpinner() {
        adapter = new GasStationsSpinnerAdapter(getNormalActivity());
        adapter.addAll(gasStationDao.getAll());
        // The listener is set in a posted runnable, so it is attached only after afterViews has
        // finished, including the edit-mode setSelection.
        stationsSpinner.post(new Runnable() {
            @Override
            public void run() {
                stationsSpinner.setOnItemSelectedListener(RefuelNewFragment.this);
            }
        });
        stationsSpinner.setAdapter(adapter);
    }

    private void prepareNewFillUp() {
        // The odometer is prefilled with the active vehicle's probable odometer, or 0 without a
        // vehicle, and the date with today.
        shouldWatchForTextChanges = true;
        pojo = Refuel.Pojo.createNew();
        odometer.setInputWidgetText(String.valueOf(getCurrentVehicleOdometer()));
        setCurrentDate(Calendar.getInstance());
    }

    private void prepareEditFillUp() {
        boolean isNoteAvailable;
        // Edit mode hides the camera button, so a stored photo can be deleted but not replaced
        // there.
        takePhotoButton.setVisibility(View.GONE);

        refuelBaseToBeEdited = Refuel.load(Refuel.class, refuelUpModelId);
        // Kryo.copy makes a deep copy, and the pojo is built from that copy rather than from the
        // refuel that save updates.
        Kryo kryo = new Kryo();
        refuelCopy = kryo.copy(refuelBaseToBeEdited);

        pojo = Refuel.Pojo.createNew(refuelCopy);

        // After this prefill lastFilledInput is still null, so the first calculation in edit mode
        // can only recompute volume.
        shouldWatchForTextChanges = false;
        odometer.setInputWidgetText(String.valueOf(pojo.cost.getOdometer()));
        costInput.setInputWidgetText(String.valueOf(pojo.cost.getCost()));
        volumeCostInput.setInputWidgetText(String.valueOf(pojo.cost.getCostPerVolume()));
        volumeInput.setInputWidgetText(String.valueOf(pojo.cost.getVolume()));
        shouldWatchForTextChanges = true;

        final boolean isPhotoAvailable = pojo.cost.isPhotoAvailable();
        isNoteAvailable = !TextUtils.isEmpty(pojo.cost.getNote());

        // The extra fields are expanded only when the refuel has a photo or a note.
        if (isPhotoAvailable || isNoteAvailable) {
            moreInputFieldsContainer.setVisibility(View.VISIBLE);
            setupMoreInputFieldsButton();

            if (isPhotoAvailable) {
                photo.setVisibility(View.VISIBLE);
                loadPhoto(pojo.cost.getPhoto().getPath());
            } else {
                photo.setVisibility(View.GONE);
            }

            if (isNoteAvailable) {
                note.setInputWidgetText(pojo.cost.getNote());
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pojo.date);
        setCurrentDate(calendar);
        calendar.clear();

        GasStation station = pojo.gasStation;
        // The station is located by name; no station selects position 0.
        stationsSpinner.setSelection(station == null ? 0 : adapter.getPositionForItem(station.getName()));
        fullTankBox.setChecked(pojo.refuelType.isFull());
    }

    private void setCurrentDate(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so 1 is added. The year is shown as its value minus
        // 2000, padded to two digits.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR) - 2000;

        date.setInputWidgetText(String.format("%02d/%02d/%02d", day, month, year));
        // The pojo date is updated along with the shown text, so every date change reaches the
        // save.
        pojo.date = calendar.getTimeInMillis();
    }

    private void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();
        // The chosen date comes back through onDateSet.
        newFragment.setListener(this);
        newFragment.show(getFragmentManager(), "timePicker");
    }

    private void showCreateNewGasStationDialog() {
        newStationDialog.show();
    }

    /**
     * Validates current fragment state to persist correct data.
     *
     * @return list of names of missing fields - empty if correct (save)
     */
    private List<String> gatherDataAndValidate() {
        // The note is read only while the extra fields are visible; otherwise the pojo keeps its
        // note. Missing names are added in the order odometer, cost, cost per volume, volume, and
        // filled values are stored even when others are missing.
        tryCalculateCosts();

        List<String> errors = new ArrayList<>();

        if (!isMoreOptionsInvisible()) {// set it only when visible
            pojo.cost.setNote(valueExist(note) ? getStringValue(note) : null);
        }
        pojo.refuelType = RefuelType.getTypeFromBool(fullTankBox.isChecked());

        boolean result = valueExist(odometer);
        if (result) {
            pojo.cost.setOdometer(getLongValue(odometer));
        } else {
            errors.add(getString(R.string.odometer));
        }

        if (valueExist(costInput)) {
            pojo.cost.setCost(getValue(costInput));
        } else {
            errors.add(getString(R.string.fuel_cost));
        }

        if (valueExist(volumeCostInput)) {
            pojo.cost.setCostPerVolume(getValue(volumeCostInput));
        } else {
            errors.add(getString(R.string.cost_per_volume));
        }

        if (valueExist(volumeInput)) {
            pojo.cost.setVolume(getValue(volumeInput));
        } else {
            errors.add(getString(R.string.volume));
        }

        return errors;
    }

    private boolean isMoreOptionsInvisible() {
        return moreInputFieldsContainer.getVisibility() != View.VISIBLE;
    }

    private void clearFocuses() {
        // Odometer is not cleared here. Clearing a focused money field can fire onFocusChange.
        costInput.clearFocus();
        volumeCostInput.clearFocus();
        volumeInput.clearFocus();
        note.clearFocus();
    }

    private void scrollDown() {
        // Waits 230 ms, then scrolls to y 3000. ScrollView limits a smooth scroll to its content,
        // so shorter content simply ends at the bottom.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setSmoothScrollingEnabled(true);
                scrollView.smoothScrollTo(0, 3000);
            }
        }, 230);

    }

    /**
     * Needs cost per volume and volume; isVolumeCanBeCalculated below needs cost and cost per
     * volume.
     */
    private boolean isCostCanBeCalculated() {
        return valueExist(volumeCostInput) && valueExist(volumeInput);
    }

    private boolean isVolumeCanBeCalculated() {
        return valueExist(costInput) && valueExist(volumeCostInput);
    }

    private void showCorrectValuesMessage(List<String> errors) {
        // Joins the names with ", " and drops the last two characters, so Odometer and Volume
        // become "Odometer, Volume". It is called only with a non-empty list.
        StringBuilder sb = new StringBuilder();
        for (String error : errors) {
            sb.append(error).append(", ");
        }
        String messageRaw = sb.toString();
        String prodMessage = messageRaw.substring(0, messageRaw.length() - 2); // cut out last comma
        InfoUtil.showToast(getNormalActivity(), getString(R.string.correct) + prodMessage);
    }

    private void handleCostPhotoFail() {
    }

    private void handleCostPhotoSuccess(String path) {
        // Sets the path on the cost's existing photo and clears any pending deletion, so a new
        // photo replaces a deleted one.
        pojo.cost.getPhoto().setPath(path);
        // A new photo replaces one deleted from the thumbnail dialog.
        pojo.setShouldDeletePhoto(false);
    }

    private void loadPhoto(final String stringPath) {
        // Glide is bound to this fragment and loads the file into the thumbnail after the view's
        // pending work.
        photo.post(new Runnable() {
            @Override
            public void run() {
                File path = new File(stringPath);
                Glide.with(RefuelNewFragment.this).load(path).into(photo);
            }
        });
    }

    private void setupMoreInputFieldsButton() {
        moreFieldsButton.setText(isMoreOptionsInvisible() ? R.string.refuel_more_input_fields : R.string.refuel_less_input_fields);
    }

    private MaterialDialog createNewStationDialog() {
        // The custom layout holds the name field read in onPositivieClick. The dismiss listener
        // sends the close to onDismiss, which resets the spinner unless a station was saved.
        return new MaterialDialog.Builder(getActivity())
                .customView(R.layout.gas_station_new, true)
                .title(R.string.fillup_new_add_new_station)
                .positiveText(R.string.add)
                .positiveColorRes(R.color.card_action)
                .callback(dialogButtonsCallback)
                .dismissListener(this)
                .build();
    }

    private MaterialDialog createPhotoThumbnailDialog() {
        return new MaterialDialog.Builder(getNormalActivity())
                .content(R.string.fillup_new_delete_thumbnail)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .positiveColorRes(R.color.card_action)
                .negativeColorRes(R.color.card_action)
                .callback(dialogButtonsCallback)
                .build();
    }

    @AfterInject
    protected void afterInject() {
        // Each dialog is built once here, so the identity checks in onPositivieClick match the
        // dialogs that were shown.
        newStationDialog = createNewStationDialog();
        photoThumbnailDialog = createPhotoThumbnailDialog();
    }

    private long getCurrentVehicleOdometer() {
        // Stays 0 when there is no active vehicle.
        long result = 0;
        Vehicle vehicle = profilesManager.getActiveVehicle();
        if (vehicle != null) {
            result = vehicle.getProbableOdometer();
        }
        return result;
    }
}
