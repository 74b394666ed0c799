/*
 * Prepares the raw cost statistics screen. In onCreate, with this fragment's notifier installed,
 * init_ creates Settings_ and fetches the profile manager, the refueling, expense and gas station
 * statistics beans and the refuelings DAO. onCreateView keeps the base view or inflates the raw
 * costs layout as contentView_. onViewCreated then fires onViewChanged, which binds the value and
 * unit text views of each cost row and calls afterViews, so afterViews can write to every bound
 * view.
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
 * Subclass of StatisticsCostsRawFragment that injects the beans and preferences and binds the
 * cost rows. Create instances through builder().
 */
public final class StatisticsCostsRawFragment_
    extends StatisticsCostsRawFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Carries the single listener registered in init_; fired from onViewCreated each time the view
     * is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate so the base sees the injected fields; restoring the
        // previous notifier confines the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when there is no content view, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base returns no view; not attached here, as the fragment
            // manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_statistics_raw_costs, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // From here on findViewById returns null and the old view tree is no longer referenced by
        // this field.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // A new Settings_ is created for each fragment instance, with the activity as context.
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(getActivity());
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getActivity());
        gasStationsStatisticsUtil = GasStationsStatisticsUtil_.getInstance_(getActivity());
        // All beans are obtained through getInstance_ with the activity, which is attached by the
        // time onCreate runs.
        refuelingsDao = RefuelingsDao_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsCostsRawFragment_.FragmentBuilder_ builder() {
        return new StatisticsCostsRawFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each row is bound as a value view and a unit view; any missing id leaves its field null
        // and a non-TextView throws ClassCastException.
        perDayCostValue = ((TextView) hasViews.findViewById(R.id.statisticsPerDayCostValue));
        perDayCostUnit = ((TextView) hasViews.findViewById(R.id.statisticsPerDayCostUnit));
        perDistanceCostValue = ((TextView) hasViews.findViewById(R.id.statisticsPerDistanceCostValue));
        perDistanceCostUnit = ((TextView) hasViews.findViewById(R.id.statisticsPerDistanceCostUnit));
        monthlyRefuelsValue = ((TextView) hasViews.findViewById(R.id.statisticsMonthlyRefuelsValue));
        monthlyRefuelsUnit = ((TextView) hasViews.findViewById(R.id.statisticsMonthlyRefuelsUnit));
        totalMonthlyRefuelsUnit = ((TextView) hasViews.findViewById(R.id.statisticsTotalMonthlyRefuelsUnit));
        monthlyExpenseValue = ((TextView) hasViews.findViewById(R.id.statisticsMonthlyExpensesValue));
        monthlyExpenseUnit = ((TextView) hasViews.findViewById(R.id.statisticsMonthlyExpensesUnit));
        yearCostValue = ((TextView) hasViews.findViewById(R.id.statisticsLastYearValue));
        yearCostUnit = ((TextView) hasViews.findViewById(R.id.statisticsLastYearUnit));
        totalMonthlyValue = ((TextView) hasViews.findViewById(R.id.statisticsTotalMonthlyValue));
        // Called last, once all twelve fields are bound.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsCostsRawFragment_.FragmentBuilder_, StatisticsCostsRawFragment>
    {


        @Override
        public StatisticsCostsRawFragment build() {
            // Hands over the builder's args bundle before returning the instance under its base
            // type.
            StatisticsCostsRawFragment_ fragment_ = new StatisticsCostsRawFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
