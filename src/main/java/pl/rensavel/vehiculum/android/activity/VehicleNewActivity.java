/*
 * Collects a new vehicle's details on a form, optionally with a photo from the camera or the
 * gallery, and saves it through the profiles manager once the toolbar's done action passes
 * validation. The two spinners share one listener, which keeps their current choices in
 * selectedType and fuelType. The photo is held in photoFile, which survives activity recreation as
 * instance state and is read both when an external activity returns and when saving. The photo
 * path runs from onTakePhotoClick to the source dialog, then onSelection starts an external
 * activity, and onActivityResult loads the image with Glide and swaps the take and delete buttons.
 * afterInject builds that dialog before any click can show it.
 */
package pl.rensavel.vehiculum.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.profile.VehicleType;
import pl.rensavel.vehiculum.data.model.refuel.FuelType;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.CameraUtil;
import pl.rensavel.vehiculum.util.FloatingLabelWidgetUtil;
import pl.rensavel.vehiculum.util.IoUtil;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EActivity(R.layout.activity_vehicle_new)
public class VehicleNewActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, View.OnClickListener, MaterialDialog.ListCallback, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Request codes let onActivityResult tell a camera result from a gallery result, so the two
     * values only need to differ.
     */
    private static final int PHOTO_REQUEST_CAMERA_ID = 1939;
    private static final int PHOTO_REQUEST_GALLERY_ID = 1940;
    @ViewById(R.id.vehicle_new_type_spinner)
    Spinner typeSpinner;
    @ViewById(R.id.vehicle_new_fuel_spinner)
    Spinner fuelSpinner;
    @ViewById(R.id.vehicle_new_mark)
    FloatingLabelEditText mark;
    @ViewById(R.id.vehicle_new_model)
    FloatingLabelEditText model;
    @ViewById(R.id.vehicle_new_name)
    FloatingLabelEditText name;
    @ViewById(R.id.vehicle_new_year)
    FloatingLabelEditText year;
    @ViewById(R.id.vehicle_new_enginecc)
    FloatingLabelEditText engine;
    @ViewById(R.id.vehicle_new_tankcc)
    FloatingLabelEditText tank;

    @ViewById(R.id.vehicle_new_take_photo)
    ImageView photoTake;
    @ViewById(R.id.vehicle_new_take_photo_delete)
    ImageView photoDelete;
    @ViewById(R.id.vehicle_new_photo)
    ImageView photo;
    @ViewById(R.id.addNewVehiclePhotoContainer)
    View photoContainer;

    @ViewById(R.id.addNewVehicleScrollView)
    ScrollView scrollView;

    /**
     * Null means no photo is attached. isSpecial marks a gallery Uri string rather than a camera
     * file this screen created, so only non-special paths are ever deleted. Keeping it as instance
     * state lets a camera result still find its path if the activity was recreated while the
     * camera was open.
     */
    @InstanceState
    CameraUtil.PhotoImage photoFile;

    //localstate
    private MaterialDialog photoSourceDialog;
    /**
     * Set only by onItemSelected, so it stays null until the type spinner reports a selection;
     * fuelType below works the same way for the fuel spinner.
     */
    private VehicleType selectedType;
    private FuelType fuelType;

    @DimensionPixelOffsetRes(R.dimen.vehicle_new_photo_size)
    int photoSize;

    @Bean
    AnalyticsTracker analyticsTracker;
    @Bean
    ProfilesManager profilesManager;

    @AfterInject
    protected void afterInject() {
        // Built once after injection and reused for every click. The item order, Camera then
        // Gallery, must match the position check in onSelection, where 0 means camera.
        photoSourceDialog = new MaterialDialog.Builder(this)
                .title(R.string.take_a_photo)
                .items(new CharSequence[]{getString(R.string.Camera), getString(R.string.Gallery)})
                .itemsCallback(this)
                .build();
    }

    @AfterViews
    protected void afterViews() {
        // These filters cap the number of characters, not the value: engine accepts up to 5
        // characters, such as "12345", while tank and year accept 4.
        engine.getInputWidget().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        tank.getInputWidget().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        year.getInputWidget().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // Chains focus through mark, model, engine, tank and then year in onEditorAction. Name and
        // year get no listener, so their editor action keeps the default behaviour.
        mark.getInputWidget().setOnEditorActionListener(this);
        model.getInputWidget().setOnEditorActionListener(this);
        engine.getInputWidget().setOnEditorActionListener(this);
        tank.getInputWidget().setOnEditorActionListener(this);


        setupToolbar();
        setupVehicleTypeSpinner();
        setupVehicleFuelSpinner();

        analyticsTracker.sendEvent("Vehicle", "Enter");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items already in the menu before inflating, so the done item appears only
        // once.
        menu.clear();
        getMenuInflater().inflate(R.menu.activity_profile_create_new, menu);
        getSupportActionBar().setTitle(R.string.add_vehicle);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean handled;
        // The done action validates first. On success it builds and saves the vehicle and then
        // closes the screen. On failure it lists the bad fields in a toast and stays open. Both
        // paths report the item as handled.
        if (id == R.id.action_profile_create_new_done) {
            //validate input
            List<String> inputError = validateInput();
            // An empty list means mark, model, engine and tank all passed. The other fields are
            // read as they are, and mark and model are trimmed only when they are saved.
            if (inputError.isEmpty()) {
                //fine, save vehicle
                Vehicle.Builder vehicleBuilder = new Vehicle.Builder()
                        .setType(selectedType)
                        .setFuel(fuelType)
                        .setName(FloatingLabelWidgetUtil.getStringValue(name))
                        .setEngine(FloatingLabelWidgetUtil.getFloatValue(engine))
                        .setTank(FloatingLabelWidgetUtil.getFloatValue(tank))
                        .setYear(FloatingLabelWidgetUtil.getIntegerValue(year))
                        .setMark(FloatingLabelWidgetUtil.getStringValue(mark).trim())
                        .setModel(FloatingLabelWidgetUtil.getStringValue(model).trim());

                // Passing isSpecial along with the path lets later code tell a gallery Uri string
                // from a camera file path.
                if (photoFile != null) {
                    vehicleBuilder.setPhoto(photoFile.path, photoFile.isSpecial);
                }

                profilesManager.addNewVehicle(vehicleBuilder.build());

                analyticsTracker.sendEvent("Vehicle", "Create");
                // Closes through onBackPressed so saving plays the same exit animation as backing
                // out.
                onBackPressed();
            } else {
                showInCorrectValuesMessage(inputError);
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so any parent that is not typeSpinner is treated as
        // fuelSpinner. The casts hold because each adapter is backed by that spinner's enum
        // values.
        if (parent.equals(typeSpinner)) {
            selectedType = (VehicleType) parent.getAdapter().getItem(position);
        } else {
            fuelType = (FuelType) parent.getAdapter().getItem(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onScrollChanged() {
        // Only logs the current vertical scroll offset.
        Logger.l("onScrollChanged: " + scrollView.getScrollY());

    }

    /**
     * Removes the camera file from storage but leaves a gallery image untouched, then brings back
     * the take button. It reads photoFile.isSpecial, so it relies on a photo being held, and the
     * delete button is made visible only after a successful result.
     */
    @Click(R.id.vehicle_new_take_photo_delete)
    void onDeletePhotoClick() {
        photo.setImageDrawable(null);
        if (!photoFile.isSpecial) {
            IoUtil.deleteFile(photoFile.path);
        }
        photoFile = null;
        photoDelete.setVisibility(View.INVISIBLE);
        photoTake.setVisibility(View.VISIBLE);
    }

    @Click(R.id.vehicle_new_take_photo)
    void onTakePhotoClick() {
        photoSourceDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a camera result, the file was created in onSelection before the camera started, so
        // its stored path is loaded. For a gallery result, the returned Uri is loaded directly and
        // then wrapped as a special photo whose path is the Uri string.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA_ID:
                    loadPhoto(photoFile.path);
                    break;
                case PHOTO_REQUEST_GALLERY_ID:
                    Uri selectedImage = data.getData();
                    loadPhoto(selectedImage);
                    photoFile = CameraUtil.createSpecialFile();
                    photoFile.path = selectedImage.toString();
                    break;
            }

            // Either success case swaps the buttons so only delete is shown.
            photoDelete.setVisibility(View.VISIBLE);
            photoTake.setVisibility(View.INVISIBLE);
        } else {

            // Covers a cancel or failure from either source and drops any pending camera file.
            handlePhotoFail();
        }
    }

    /**
     * Joins the field names with ", " and then cuts off the trailing separator. For example,
     * ["mark", "tank"] becomes "mark, tank, " and then "mark, tank". It is called only with a
     * non-empty list, so the substring end never goes below zero.
     */
    private void showInCorrectValuesMessage(List<String> inputError) {
        StringBuilder sb = new StringBuilder();
        String joiner = ", ";
        for (String error : inputError) {
            sb.append(error)
                    .append(joiner);
        }
        String messageRaw = sb.toString();
        String prodMessage = messageRaw.substring(0, messageRaw.length() - joiner.length());
        Toast.makeText(this, "Correct: " + prodMessage, Toast.LENGTH_SHORT).show();
    }

    private void loadPhoto(final String stringPath) {
        // Posting defers the Glide load to the photo view's message queue on the UI thread.
        // centerCrop fills the view and crops the overflow.
        photo.post(new Runnable() {
            @Override
            public void run() {
                File path = new File(stringPath);
                Glide.with(VehicleNewActivity.this)
                        .load(path)
                        .centerCrop()
                        .into(photo);
            }
        });
    }

    /**
     * Gallery variant that loads the content Uri as returned, without turning it into a file path.
     */
    private void loadPhoto(final Uri uri) {
        photo.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(VehicleNewActivity.this)
                        .load(uri)
                        .centerCrop()
                        .into(photo);
            }
        });
    }


    private void handlePhotoFail() {
        // A camera file made before the failure holds no photo, so it is removed and not saved.
        if (photoFile != null && !photoFile.isSpecial) {
            IoUtil.deleteFile(photoFile.path);
        }
        // Clearing photoFile means a later save attaches no photo.
        photoFile = null;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The navigation icon is the close icon set in onCreateOptionsMenu, and tapping it reaches
        // onClick, which closes the screen like back.
        toolbar.setNavigationOnClickListener(this);
    }

    private void setupVehicleTypeSpinner() {
        // Adapter over every VehicleType constant. Both views are inflated fresh on each call
        // without reusing convertView, and they show the constant's name resource. The closed
        // spinner uses the small row, and the dropdown uses the platform list item.
        SpinnerAdapter adapter = new ArrayAdapter<VehicleType>(this, R.layout.spinner_row, android.R.id.text1, VehicleType.values()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row_small, parent, false);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);

                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                textView.setText(getItem(position).getNameResId());
                textView.setTextColor(getResources().getColor(R.color.primary_text));

                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);

                textView.setText(getItem(position).getNameResId());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setTextColor(getResources().getColor(R.color.primary_text));

                return result;
            }
        };

        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setAdapter(adapter);
    }

    private void setupVehicleFuelSpinner() {
        // Same pattern as the type spinner, but over FuelType and using its string resource.
        SpinnerAdapter adapter = new ArrayAdapter<FuelType>(this, R.layout.spinner_row, android.R.id.text1, FuelType.values()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row_small, parent, false);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);

                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                textView.setText(getItem(position).getStringResId());
                textView.setTextColor(getResources().getColor(R.color.primary_text));

                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                TextView textView = (TextView) result.findViewById(android.R.id.text1);

                textView.setText(getItem(position).getStringResId());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setTextColor(getResources().getColor(R.color.primary_text));

                return result;
            }
        };

        fuelSpinner.setOnItemSelectedListener(this);
        fuelSpinner.setAdapter(adapter);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returns false after moving focus, so the action is not reported as consumed. Any other
        // view returns true.
        boolean result = true;
        if (view.equals(mark.getInputWidget())) {
            model.requestFocus();
            result = false;
        } else if (view.equals(model.getInputWidget())) {
            engine.requestFocus();
            result = false;
        } else if (view.equals(engine.getInputWidget())) {
            tank.requestFocus();
            result = false;
        } else if (view.equals(tank.getInputWidget())) {
            year.requestFocus();
            result = false;
        }
        return result;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps in the app's exit animation after the screen has finished.
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View v) {
        //on navigation up, close
        onBackPressed();
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
        // Position 0 is the camera. The image file is created before the camera is launched so
        // that the camera writes into it and its path is kept in photoFile; if creating the file
        // throws IOException, the photo is dropped. Any other position opens an image picker,
        // whose result arrives as a Uri under the gallery request code.
        if (position == 0) {

            try {
                photoFile = CameraUtil.createImageFile();
                CameraUtil.dispatchTakePictureIntentWithFile(this, PHOTO_REQUEST_CAMERA_ID, photoFile.file);
            } catch (IOException e) {
                handlePhotoFail();
            }
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, PHOTO_REQUEST_GALLERY_ID);

        }
    }


    /**
     * @return if is empty, then input is correct, filled with names of invalid fields otherwise
     */
    private List<String> validateInput() {
        // Mark and model fail only when they are empty. Engine and tank fail when the float reader
        // returns -1. For example, an empty mark with a valid engine gives ["mark"].
        List<String> result = new ArrayList<>();

        //validate mark
        String value = FloatingLabelWidgetUtil.getStringValue(mark);
        if (TextUtils.isEmpty(value)) {
            result.add("mark");
        }

        //validate model
        if (TextUtils.isEmpty(FloatingLabelWidgetUtil.getStringValue(model))) {
            result.add("model");
        }

        //validate engine
        float valueFloat = FloatingLabelWidgetUtil.getFloatValue(engine);
        if (valueFloat == -1) {
            result.add("engine");
        }

        //validate tank
        valueFloat = FloatingLabelWidgetUtil.getFloatValue(tank);
        if (valueFloat == -1) {
            result.add("tank");
        }

        return result;
    }
}
