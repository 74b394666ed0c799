/*
 * Prepares the expense graph screen. onCreate runs init_ with this fragment's notifier installed,
 * which creates Settings_, reads the top card margin in pixels and fetches the expense and
 * refueling statistics, consumption and profile beans. onCreateView keeps the base view, or the
 * expense graph layout, as contentView_. onViewCreated then calls onViewChanged, which binds the
 * graph, the card container, the empty view and the graph container and finally calls afterViews,
 * so afterViews runs only once these fields are bound.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.graph.LinearGraphView;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil_;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

/**
 * Subclass of StatisticsExpenseGraphFragment that injects the beans, preferences and the card
 * margin, and binds the graph and the month cards' container. Create instances through builder().
 */
public final class StatisticsExpenseGraphFragment_
    extends StatisticsExpenseGraphFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Filled in init_ and fired in onViewCreated; it lives as long as the fragment, so each new
     * view of this instance is bound again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs after init_, so settings, topMargin and the beans are already set
        // by then; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, that is before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout is inflated only if the base returned null; the container is
            // passed for layout parameters but not attached to.
            contentView_ = inflater.inflate(R.layout.fragment_statistics_graph_expense, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference first makes any later lookup return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        // Truncated to whole pixels: a dimension of 8.6 px gives 8.
        topMargin = resources_.getDimensionPixelOffset(R.dimen.half_first_keyline);
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getActivity());
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(getActivity());
        consumptionDao = ConsumptionDao_.getInstance_(getActivity());
        profilesManager = ProfilesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base onViewCreated, so the bindings and afterViews follow the base
        // class's view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsExpenseGraphFragment_.FragmentBuilder_ builder() {
        return new StatisticsExpenseGraphFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        linearGraphView = ((LinearGraphView) hasViews.findViewById(R.id.statisticsExpenseLineGraph));
        // The cast requires the layout to declare this id as a LinearLayout or a subclass;
        // otherwise ClassCastException is thrown.
        cardsContainer = ((LinearLayout) hasViews.findViewById(R.id.statisticsExpenseCardsContainer));
        emptyView = hasViews.findViewById(R.id.statisticsExpenseEmpty);
        graphContainer = hasViews.findViewById(R.id.statisticsExpenseGraphContainer);
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsExpenseGraphFragment_.FragmentBuilder_, StatisticsExpenseGraphFragment>
    {


        @Override
        public StatisticsExpenseGraphFragment build() {
            StatisticsExpenseGraphFragment_ fragment_ = new StatisticsExpenseGraphFragment_();
            // Passes the builder's args bundle to the fragment as its arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
