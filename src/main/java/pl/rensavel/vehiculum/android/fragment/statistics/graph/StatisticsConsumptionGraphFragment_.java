/*
 * Prepares the consumption graph screen in three steps. In onCreate, with this fragment's notifier
 * temporarily installed, init_ creates Settings_, reads the service icon and its pixel size, and
 * fetches the expense, refueling statistics, consumption and date-time beans. onCreateView returns
 * the base view or inflates the consumption graph layout, keeping it in contentView_ for
 * findViewById. onViewCreated then notifies onViewChanged, which binds the spinner, graph, empty
 * view, title, containers and switch before calling afterViews.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.android.view.graph.LinearGraphView;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

/**
 * Subclass of StatisticsConsumptionGraphFragment that injects the beans, preferences and the
 * service icon with its size, and binds the graph, the unit spinner and the services switch.
 * Create instances through builder().
 */
public final class StatisticsConsumptionGraphFragment_
    extends StatisticsConsumptionGraphFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Owned by this instance; init_ registers the fragment on it, and only onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ attach to
        // onViewChangedNotifier_; restoring it after super.onCreate keeps registrations made
        // elsewhere off this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of reaching a
        // discarded hierarchy.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base onCreateView returns null; attachToRoot is false since the
            // fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_statistics_graph_consumption, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so findViewById returns null from here on and this
        // field no longer refers to the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is usable here because onCreate runs after the fragment is attached.
        Resources resources_ = getActivity().getResources();
        // getDimensionPixelOffset truncates to whole pixels, e.g. 23.7 px becomes 23.
        repairIconSize = resources_.getDimensionPixelOffset(R.dimen.graph_repair_icon_size);
        // One drawable per fragment; its bounds are moved for every service it draws.
        repairIcon = resources_.getDrawable(R.drawable.ic_menu_services);
        // The expenses bean is stored in the field named servicesDao.
        servicesDao = ExpensesDao_.getInstance_(getActivity());
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(getActivity());
        consumptionDao = ConsumptionDao_.getInstance_(getActivity());
        dateTimeUtil = DateTimeUtil_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so onViewChanged and afterViews see the base class's
        // own view setup already done.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsConsumptionGraphFragment_.FragmentBuilder_ builder() {
        return new StatisticsConsumptionGraphFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above and reads from contentView_; a missing id
        // yields null and a view of another type throws ClassCastException.
        consumptionSpinner = ((BetterSpinner) hasViews.findViewById(R.id.statisticsConsumptionSpinner));
        linearGraphView = ((LinearGraphView) hasViews.findViewById(R.id.statisticsConsumptionLineGraph));
        emptyView = hasViews.findViewById(R.id.statisticsConsumptionEmpty);
        title = ((TextView) hasViews.findViewById(R.id.statisticsConsumptionTitle));
        bigContainer = hasViews.findViewById(R.id.statisticsConsumptionContainer);
        graphContainer = hasViews.findViewById(R.id.statisticsConsumptionGraphConainer);
        includeRepairsContainer = hasViews.findViewById(R.id.statisticsConsumptionIncludeRepairsConainer);
        includeRepairsSwitch = ((Switch) hasViews.findViewById(R.id.statisticsConsumptionIncludeServices));
        // afterViews sets the spinner's selection; the graph is built when that selection is
        // delivered to onItemSelected.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsConsumptionGraphFragment_.FragmentBuilder_, StatisticsConsumptionGraphFragment>
    {


        @Override
        public StatisticsConsumptionGraphFragment build() {
            // build returns the base type, but the instance is this subclass, so the injection
            // above takes place.
            StatisticsConsumptionGraphFragment_ fragment_ = new StatisticsConsumptionGraphFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
