/*
 * Sets up the settings fragment. onCreate makes its own notifier current, and init_ creates the
 * preferences wrapper, registers the fragment, fetches the tracker and calls afterInject. The
 * previous notifier returns after the base onCreate. The root from onCreateView is kept in
 * contentView_ until onDestroyView; onViewCreated notifies, and onViewChanged binds the four
 * spinners, attaches the six button listeners and calls afterViews. Each listener forwards a click
 * to one base-class handler without passing the view.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;

/**
 * Subclass of SettingsFragment that fills the preferences, the tracker, the four spinners and the
 * six button clicks.
 */
public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view searched by findViewById; null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Receives the notifyViewChanged call from onViewCreated and passes it to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be restored once
        // setup is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before the view exists or after it is destroyed give null, which the click
        // bindings below skip.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class returns no view; attachToRoot is false because the
            // fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so the destroyed view is no longer searched.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * The preferences come first, because afterViews reads the stored units and currency.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        // Registered while this fragment's notifier is current, so it ends up in
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base onViewCreated, once contentView_ holds the root.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Cast to BetterSpinner; an id missing from the layout leaves the field null.
        consumptionSpinner = ((BetterSpinner) hasViews.findViewById(R.id.bsSettingsConsumptionSpinner));
        distanceSpinner = ((BetterSpinner) hasViews.findViewById(R.id.bsSettingsDistanceSpinner));
        volumeSpinner = ((BetterSpinner) hasViews.findViewById(R.id.bsSettingsVolumeSpinner));
        moneySpinner = ((BetterSpinner) hasViews.findViewById(R.id.bsSettingsMoneySpinner));
        {
            // Each button gets its own block so view can be declared again; a null lookup leaves
            // that button without a listener.
            View view = hasViews.findViewById(R.id.bsSettingsTimeReminderBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the base-class handler, ignoring which view was clicked.
                        onTimeReminderClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bsSettingsOdometerReminderBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onOdometerReminderClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bsSettingsReminderCategoriesBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onRemindersCategoriesClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bsSettingsExpenseCategoriesBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onExpensesCategoriesClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bsSettingsVehiclesBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onVehiclesClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.bsSettingsGasStationsBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onGasStationsClick();
                    }

                }
                );
            }
        }
        // Runs last, so the spinners are bound before they get their adapters.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            // Built as the subclass so init_ runs in onCreate; builder arguments go on before the
            // fragment is added.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
