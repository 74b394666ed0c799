/*
 * Fragment subclass that prepares the station statistics screen. Before the base onCreate, it
 * creates the preferences wrapper and obtains five helpers: the profiles manager, the refueling,
 * expenses and gas-station statistics utilities, and the refuelings data access. It inflates the
 * stations layout when the base class returns no view. After the view is created, it binds the
 * cheapest-fuel and most-visited text views and then calls afterViews. View lookups go through the
 * root held in contentView_, so they find views only between onCreateView and onDestroyView.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil_;
import pl.rensavel.vehiculum.util.statistics.GasStationsStatisticsUtil_;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

/**
 * Subclass of StatisticsStationsRawFragment that injects the beans and preferences and binds the
 * two station rows. Create instances through builder().
 */
public final class StatisticsStationsRawFragment_
    extends StatisticsStationsRawFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view. It is null outside the span from onCreateView to onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is the current one while init_ registers the listener, and the
        // previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            // Returns null before the view exists or after it is destroyed.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view takes priority. The stations layout is inflated, unattached, only
        // when the base returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_statistics_raw_stations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root first keeps later lookups from reaching the destroyed views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // A new preferences wrapper is built for each fragment from the activity, which must
        // already be attached when onCreate runs.
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each helper is fetched through getInstance_ with the activity as context. All of them
        // are set before super.onCreate.
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(getActivity());
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getActivity());
        gasStationsStatisticsUtil = GasStationsStatisticsUtil_.getInstance_(getActivity());
        refuelingsDao = RefuelingsDao_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the base onViewCreated, so the text views are bound and
        // afterViews runs on every new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsStationsRawFragment_.FragmentBuilder_ builder() {
        return new StatisticsStationsRawFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casting a null lookup does not throw, so a missing id leaves the field null instead of
        // failing here.
        theCheapestFuel = ((TextView) hasViews.findViewById(R.id.statisticsTheCheapestFuelStationValue));
        mostVisitedStation = ((TextView) hasViews.findViewById(R.id.statisticsMostVisitedStationValue));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsStationsRawFragment_.FragmentBuilder_, StatisticsStationsRawFragment>
    {


        @Override
        public StatisticsStationsRawFragment build() {
            // Always creates the subclass so injection happens, then copies the builder's
            // arguments onto it.
            StatisticsStationsRawFragment_ fragment_ = new StatisticsStationsRawFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
