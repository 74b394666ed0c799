/*
 * Builds a RefuelFilterActivity whose filter and sort state comes in as a serialized extra. init_
 * reads that extra into filterSortData and gets the gas station DAO. super.onCreate then runs, and
 * setContentView triggers onViewChanged, which binds the spinners, date fields and click handlers
 * before afterViews. setIntent reads the extra again when the intent is replaced. IntentBuilder_
 * writes the extra under the same key and can start the activity from a context, a native fragment
 * or a support fragment.
 */
package pl.rensavel.vehiculum.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;

/**
 * Subclass of RefuelFilterActivity that reads the filterSortData extra and fills the station DAO,
 * the views and the clicks. Start it through intent(fragment).filterSortData(..).startForResult(..)
 * so the result goes back to that fragment.
 */
public final class RefuelFilterActivity_
    extends RefuelFilterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The one key for both writing and reading the extra, so changing it here keeps the builder
     * and injectExtras_ in step.
     */
    public static final String FILTER_SORT_DATA_EXTRA = "filterSortData";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The layout is set after super.onCreate, and setContentView binds the views and runs
     * afterViews, which reads the extra injected in init_.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_, so the listener registration there lands on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.refuel_list_filter_date_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are injected before super.onCreate, so filterSortData is already set when
        // RefuelFilterActivity.onCreate runs. Without the extra, the field keeps its initial
        // value.
        injectExtras_();
        gasStationDao = GasStationDao_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static RefuelFilterActivity_.IntentBuilder_ intent(Context context) {
        return new RefuelFilterActivity_.IntentBuilder_(context);
    }

    /**
     * Keeps the fragment, so startForResult can deliver the result back to that fragment.
     */
    public static RefuelFilterActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RefuelFilterActivity_.IntentBuilder_(fragment);
    }

    /**
     * Same as the native-fragment overload, for a support fragment.
     */
    public static RefuelFilterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RefuelFilterActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the click setup below skips it.
        spinnerSort = ((Spinner) hasViews.findViewById(R.id.refuel_list_filter_sort_spinner));
        spinnerRefuelType = ((Spinner) hasViews.findViewById(R.id.refuel_list_filter_refuel_type_spinner));
        spinnerStation = ((Spinner) hasViews.findViewById(R.id.refuel_list_filter_station_spinner));
        stationValuesContainer = hasViews.findViewById(R.id.refuel_list_filter_station_container);
        dateStart = ((TextView) hasViews.findViewById(R.id.filter_date_start));
        dateEnd = ((TextView) hasViews.findViewById(R.id.filter_date_end));
        // Cancel, OK and Clear all share one handler, which tells them apart by the clicked view.
        {
            View.OnClickListener onCancelOkClickListener_ = new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelOkClick(view);
                }

            }
            ;
            // Any of the three ids that is missing from the layout is simply skipped.
            int[] ids_ = new int[] {R.id.fillup_list_filter_cancel, R.id.fillup_list_filter_ok, R.id.fillup_list_filter_clear_all};
            for (int id_ : ids_) {
                View view = hasViews.findViewById(id_);
                if (view!= null) {
                    view.setOnClickListener(onCancelOkClickListener_);
                }
            }
        }
        if (dateStart!= null) {
            dateStart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onStartDateClick();
                }

            }
            );
        }
        if (dateEnd!= null) {
            dateEnd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onEndDateClick();
                }

            }
            );
        }
        // Runs last, so the spinners and date fields are bound before they are filled.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent that carries no extras, which is why it is checked
        // before the lookup.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The key must match the one the IntentBuilder_ setter writes.
            if (extras_.containsKey(FILTER_SORT_DATA_EXTRA)) {
                // A value of another type under this key makes the cast throw ClassCastException.
                filterSortData = ((FilterSortData) extras_.getSerializable(FILTER_SORT_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // After super.setIntent, getIntent returns the new intent, so its extras are read. If the
        // new intent lacks the key, the previous filterSortData stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RefuelFilterActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the constructor that was used; a builder made
         * from a context sets neither.
         */
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RefuelFilterActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the builder's context.
            super(fragment.getActivity(), RefuelFilterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RefuelFilterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through the fragment it was built from, so the result comes back to that
         * fragment's onActivityResult with the same request code.
         */
        @Override
        public void startForResult(int requestCode) {
            // The support-fragment path passes no options bundle, so lastOptions is dropped here.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options bundle exists only from API 16, so older
                    // devices start the activity without lastOptions.
                    if (VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // With an activity context, the result goes to that activity's
                    // onActivityResult.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so the
                        // request code is dropped.
                        if (VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public RefuelFilterActivity_.IntentBuilder_ filterSortData(FilterSortData filterSortData) {
            // For example, intent(fragment).filterSortData(data).startForResult(1) stores data
            // under "filterSortData" and returns the same builder for chaining.
            return super.extra(FILTER_SORT_DATA_EXTRA, filterSortData);
        }

    }

}
