/*
 * Fragment subclass that sets up the tabbed raw-statistics screen. Before the base onCreate runs,
 * it loads the tab titles and the analytics tracker. It inflates the raw-statistics layout when
 * the base class returns no view. Once the view exists, it finds the pager and tab strip and hands
 * control to afterViews. A notifier owned by this fragment links onViewCreated to onViewChanged,
 * so binding runs again whenever the view is rebuilt.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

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
 * Subclass of StatisticsRawFragment that loads the tab titles, injects the tracker and binds the
 * pager and its tabs. Create instances through builder().
 */
public final class StatisticsRawFragment_
    extends StatisticsRawFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root returned by onCreateView. It is null before that call and after onDestroyView, and in
     * both periods findViewById answers null.
     */
    private View contentView_;
    /**
     * Holds this fragment's view listeners. init_ registers this instance here while onCreate has
     * this notifier installed as the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier the current one sends the registration in init_ here
        // rather than to another component's notifier. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so tabTitles and analyticsTracker are already set when
        // the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins. The layout is inflated only when the base returns null,
        // and it is not attached to container, because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_statistics_raw, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root is cleared before the base call, so later lookups return null instead of views
        // from the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getActivity().getResources();
        // The titles are read once per fragment instance; their order is the pages' order.
        tabTitles = resources_.getStringArray(R.array.raw_stats_tabs_titles);
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base onViewCreated, so binding and afterViews run each
        // time a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Callers create the fragment through this builder, so the instance is the subclass with
     * injection.
     */
    public static StatisticsRawFragment_.FragmentBuilder_ builder() {
        return new StatisticsRawFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vpStatisticsRawPager));
        slidingTabLayout = ((SlidingTabLayout) hasViews.findViewById(R.id.sliding_tabs));
        // afterViews builds the four pages and sets the pager's adapter; the tabs are attached
        // later, in onResume.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsRawFragment_.FragmentBuilder_, StatisticsRawFragment>
    {


        @Override
        public StatisticsRawFragment build() {
            // build always creates the subclass, so the setup above runs, and it attaches the
            // builder's argument bundle.
            StatisticsRawFragment_ fragment_ = new StatisticsRawFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
