/*
 * Sets up the graphs screen's pager. onCreate registers the fragment on its own notifier and loads
 * the tab titles and the tracker. onCreateView keeps the base view or the graphs layout.
 * onViewCreated then triggers onViewChanged, which binds the pager and the tab strip and calls
 * afterViews.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.SlidingTabLayout;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;

/**
 * Subclass of StatisticsGraphsFragment that loads the tab titles, injects the tracker and binds
 * the pager and its tabs. Create instances through builder().
 */
public final class StatisticsGraphsFragment_
    extends StatisticsGraphsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Receives this fragment as listener in init_; notifyViewChanged in onViewCreated is its only
     * trigger.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around init_ and the base onCreate, so the
        // registration in init_ goes to this fragment's notifier and no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the view's lifetime, so bindings attempted then yield null fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false; the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_statistics_graphs, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call so this fragment stops referring to the destroyed
        // hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        // The titles are read once per fragment instance; their order is the pages' order.
        tabTitles = resources_.getStringArray(R.array.graphs_tabs_titles);
        // Fetched with the activity as context, which exists because onCreate follows attachment.
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsGraphsFragment_.FragmentBuilder_ builder() {
        return new StatisticsGraphsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts fail with ClassCastException if the layout uses these ids for other view types; a
        // missing id gives null.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vpStatisticsGraphsPager));
        slidingTabLayout = ((SlidingTabLayout) hasViews.findViewById(R.id.sliding_tabs));
        // afterViews builds the two pages and sets the pager's adapter; the tabs are attached
        // later, in onResume.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsGraphsFragment_.FragmentBuilder_, StatisticsGraphsFragment>
    {


        @Override
        public StatisticsGraphsFragment build() {
            // The returned fragment is this subclass, so its onCreate performs the injection.
            StatisticsGraphsFragment_ fragment_ = new StatisticsGraphsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
