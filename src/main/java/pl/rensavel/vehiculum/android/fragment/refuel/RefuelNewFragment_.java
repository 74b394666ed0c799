/*
 * Subclass that RefuelNewFragment is built through, wiring in dependencies, fragment arguments,
 * saved state, views and click handlers via AndroidAnnotations. onCreate runs init_, which fills
 * settings, photoSize, the arguments, DAOs and profile manager and restores photoFile before
 * calling baseAfterInject and afterInject. onCreateView keeps the root view. onViewCreated then
 * makes the notifier call onViewChanged, which binds the views, attaches listeners and finally
 * calls afterViews. FragmentBuilder_ stores mode and refuel id in the arguments Bundle that
 * injectFragmentArguments_ reads back.
 */
package pl.rensavel.vehiculum.android.fragment.refuel;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.CameraUtil;
import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class RefuelNewFragment_
    extends RefuelNewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ (writes) and injectFragmentArguments_ (reads).
     */
    public static final String REFUEL_UP_MODEL_ID_ARG = "refuelUpModelId";
    public static final String MODE_ARG = "mode";
    /**
     * Root view between onCreateView and onDestroyView; findViewById relies on it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static RefuelNewFragment_.FragmentBuilder_ builder() {
        return new RefuelNewFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the registerOnViewChangedListener
        // call there attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists or after it is destroyed, instead of failing.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass supplies no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_refuel_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs so later lookups return null rather than views of a
        // dead hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        photoSize = resources_.getDimensionPixelOffset(R.dimen.fillup_photo_size);
        // Arguments and saved state are loaded before afterInject, so mode, refuelUpModelId and
        // photoFile are already set when it runs.
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        gasStationDao = GasStationDao_.getInstance_(getActivity());
        refuelingsDao = RefuelingsDao_.getInstance_(getActivity());
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment to onViewChanged, whose lookups go through findViewById and
        // therefore contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id; listeners below are attached only
        // to views that were found.
        fullTankBox = ((CheckBox) hasViews.findViewById(R.id.refuel_full_checkbox));
        moreFieldsButton = ((Button) hasViews.findViewById(R.id.refuel_more_options));
        photo = ((ImageView) hasViews.findViewById(R.id.refuel_gas_photo_thumb));
        odometer = ((FloatingLabelEditText) hasViews.findViewById(R.id.refuel_odometer));
        moreInputFieldsContainer = ((LinearLayout) hasViews.findViewById(R.id.refuel_more_options_container));
        costInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.refuel_gas_cost));
        volumeCostInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.refuel_gas_cost_per_volume));
        date = ((FloatingLabelEditText) hasViews.findViewById(R.id.refuel_date));
        volumeInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.refuel_gas_volume));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.refuel_scroll));
        stationsSpinner = ((Spinner) hasViews.findViewById(R.id.refuel_gas_stations));
        takePhotoButton = (hasViews.findViewById(R.id.refuel_gas_photo));
        note = ((FloatingLabelEditText) hasViews.findViewById(R.id.refuel_gas_note));
        if (photo!= null) {
            photo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RefuelNewFragment_.this.onPhotoThumbnailClick();
                }
            });
        }
        if (moreFieldsButton!= null) {
            moreFieldsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RefuelNewFragment_.this.onMoreInputFieldsClick();
                }
            });
        }
        if (takePhotoButton!= null) {
            takePhotoButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RefuelNewFragment_.this.onTakePhotoClick();
                }
            });
        }
        // Both the description view and the checkbox call onFullTankClick, each passing itself as
        // the clicked view.
        View view_refuel_description = hasViews.findViewById(R.id.refuel_description);
        if (view_refuel_description!= null) {
            view_refuel_description.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RefuelNewFragment_.this.onFullTankClick(view);
                }
            });
        }
        if (fullTankBox!= null) {
            fullTankBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    RefuelNewFragment_.this.onFullTankClick(view);
                }
            });
        }
        // Runs only after every view field above is assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, mode keeps its field default; onFabClick in the list builds this
            // fragment with no arguments.
            if (args_.containsKey(MODE_ARG)) {
                mode = ((RefuelNewFragment.FragmentMode) args_.getSerializable(MODE_ARG));
            }
            if (args_.containsKey(REFUEL_UP_MODEL_ID_ARG)) {
                refuelUpModelId = args_.getLong(REFUEL_UP_MODEL_ID_ARG);
            }
        }
    }

    /**
     * Adds the "done" item before the superclass adds its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.refuel_create_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The superclass gets the item first. Only if it declines does the "done" id call
        // onDoneClick; any other id reports false.
        boolean superVal = super.onOptionsItemSelected(item);
        if (!superVal) {
            if (item.getItemId() == R.id.action_fillup_create_new_done) {
                onDoneClick();
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "photoFile" and read back by restoreSavedInstanceState_ during init_.
        outState.putSerializable("photoFile", photoFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoFile = ((CameraUtil.PhotoImage) savedInstanceState.getSerializable("photoFile"));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RefuelNewFragment>
    {


        @Override
        public RefuelNewFragment build() {
            // Creates the subclass rather than the base class, so the wiring above runs, and
            // attaches the Bundle built by mode and refuelUpModelId.
            RefuelNewFragment_ fragment = new RefuelNewFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ mode(RefuelNewFragment.FragmentMode mode) {
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

        public FragmentBuilder_ refuelUpModelId(long refuelUpModelId) {
            args.putLong(REFUEL_UP_MODEL_ID_ARG, refuelUpModelId);
            return this;
        }

    }

}
