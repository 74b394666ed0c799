/*
 * Sets up VehicleNewActivity in three stages. init_ loads the photo size and the beans, restores
 * any saved photo file and calls afterInject. super.onCreate then runs, and setContentView binds
 * the form fields and photo views before calling afterViews. onSaveInstanceState writes photoFile
 * and restoreSavedInstanceState_ reads it back on the next creation. IntentBuilder_ builds an
 * intent aimed at this subclass.
 */
package pl.rensavel.vehiculum.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;
import pl.rensavel.vehiculum.util.CameraUtil;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * Subclass of VehicleNewActivity that fills its resources, beans, views, the photo clicks and the
 * photo file kept across recreation. Start it through intent(context).
 */
public final class VehicleNewActivity_
    extends VehicleNewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; init_ registers this activity on it, and each setContentView override
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The layout is set after super.onCreate, and setContentView binds the views and runs
     * afterViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_, so the listener registration there lands on this notifier; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call, so code in afterInject or in super.onCreate
        // cannot touch them.
        setContentView(R.layout.activity_vehicle_new);
    }

    /**
     * The saved photo file is restored before afterInject runs.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The dimension is converted to whole pixels for the current screen density.
        photoSize = resources_.getDimensionPixelOffset(R.dimen.vehicle_new_photo_size);
        analyticsTracker = AnalyticsTracker_.getInstance_(this);
        profilesManager = ProfilesManager_.getInstance_(this);
        // On a fresh start the bundle is null and photoFile keeps its initial value.
        restoreSavedInstanceState_(savedInstanceState);
        // Runs after every bean and the restored photoFile are assigned, but before any view is
        // bound.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after inflation, so onViewChanged finds the views; the other two overloads do
        // the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehicleNewActivity_.IntentBuilder_ intent(Context context) {
        return new VehicleNewActivity_.IntentBuilder_(context);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Super runs first so the framework saves its view state; photoFile is added after it and
        // may be null.
        super.onSaveInstanceState(bundle);
        // The key must match the one read in restoreSavedInstanceState_.
        bundle.putSerializable("photoFile", photoFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // A value of another type under this key makes the cast throw ClassCastException.
            photoFile = ((CameraUtil.PhotoImage) savedInstanceState.getSerializable("photoFile"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        typeSpinner = ((Spinner) hasViews.findViewById(R.id.vehicle_new_type_spinner));
        fuelSpinner = ((Spinner) hasViews.findViewById(R.id.vehicle_new_fuel_spinner));
        mark = ((FloatingLabelEditText) hasViews.findViewById(R.id.vehicle_new_mark));
        model = ((FloatingLabelEditText) hasViews.findViewById(R.id.vehicle_new_model));
        name = ((FloatingLabelEditText) hasViews.findViewById(R.id.vehicle_new_name));
        year = ((FloatingLabelEditText) hasViews.findViewById(R.id.vehicle_new_year));
        engine = ((FloatingLabelEditText) hasViews.findViewById(R.id.vehicle_new_enginecc));
        tank = ((FloatingLabelEditText) hasViews.findViewById(R.id.vehicle_new_tankcc));
        photoTake = ((ImageView) hasViews.findViewById(R.id.vehicle_new_take_photo));
        photoDelete = ((ImageView) hasViews.findViewById(R.id.vehicle_new_take_photo_delete));
        photo = ((ImageView) hasViews.findViewById(R.id.vehicle_new_photo));
        photoContainer = hasViews.findViewById(R.id.addNewVehiclePhotoContainer);
        scrollView = ((ScrollView) hasViews.findViewById(R.id.addNewVehicleScrollView));
        {
            // The view is looked up again by the same id as photoDelete; if it is absent, no
            // listener is set.
            View view = hasViews.findViewById(R.id.vehicle_new_take_photo_delete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onDeletePhotoClick();
                    }

                }
                );
            }
        }
        {
            // Looked up again by the same id as photoTake; the take-photo click goes to
            // onTakePhotoClick.
            View view = hasViews.findViewById(R.id.vehicle_new_take_photo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onTakePhotoClick();
                    }

                }
                );
            }
        }
        // Runs last, so every view and click listener is set before the form is prepared.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VehicleNewActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // The intent targets the subclass, so the injection and state restore above run when
            // the activity starts.
            super(context, VehicleNewActivity_.class);
        }

        /**
         * From an activity the request code is passed on. Any other context can only start it
         * plainly.
         */
        @Override
        public void startForResult(int requestCode) {
            // With an activity context, the request code and lastOptions both reach
            // ActivityCompat.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // Passes lastOptions along, but the request code is dropped because no result can
                // come back.
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
