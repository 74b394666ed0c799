/*
 * Hosts the consumption and expense graphs as two swipeable tabs under a sliding tab strip.
 * afterViews creates the page array, then the pager adapter that reads it, styles the tabs and
 * sends an analytics event. onResume lowers the toolbar's elevation and binds the tab strip to the
 * pager; onStop raises it again. A vehicle change is forwarded to every page in the array.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.android.view.SlidingTabLayout;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.AnalyticsTracker;

@EFragment(R.layout.fragment_statistics_graphs)
@BaseFragment.FragmentTitle(R.string.statistics_graphs)
public class StatisticsGraphsFragment extends BaseFragment implements IVehicleChangedListener{

    @ViewById(R.id.vpStatisticsGraphsPager)ViewPager viewPager;
    @ViewById(R.id.sliding_tabs) SlidingTabLayout slidingTabLayout;
    @StringArrayRes(R.array.graphs_tabs_titles) String[] tabTitles;
    @Bean AnalyticsTracker analyticsTracker;

    /**
     * Static, and replaced on every afterViews. The adapter reads it by position, so its order
     * must match tabTitles; instantiateItem puts in it the pages the pager holds.
     */
    private static Fragment[] fragments;

    @AfterViews
    void afterViews() {
        // New page instances are created each time views are built, before the adapter, since
        // getItem reads this array.
        fragments = new Fragment[]{
                StatisticsConsumptionGraphFragment_.builder().build(),
                StatisticsExpenseGraphFragment_.builder().build()
        };

        FragmentPagerAdapter pagerAdapter = createAdapter();
        viewPager.setAdapter(pagerAdapter);

        slidingTabLayout.setTabTextColor(Color.WHITE);
        // Every tab position gets the same accent indicator colour.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.accent);
            }
        });

        // Sent each time the views are created, not on each resume.
        analyticsTracker.sendEvent("Charts", "Enter");
    }


    private FragmentPagerAdapter createAdapter() {
        return new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {

                return fragments[position];
            }

            @Override
            public int getCount() {
                // The count comes from the titles, so getItem indexes fragments at every position
                // below tabTitles.length; the array must hold at least that many pages.
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the child fragment manager hands back its restored page, not
                // getItem's, so the array is pointed at the page actually shown.
                fragments[position] = (Fragment) super.instantiateItem(container, position);
                return fragments[position];
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with elevateToolbar in onStop, so the toolbar is lowered only while this screen
        // is resumed.
        unelevateToolbar();
        // Bound on every resume, after afterViews has already given the pager its adapter.
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onStop() {
        elevateToolbar();
        super.onStop();
    }

    @Override
    public void onVehicleChanged(Vehicle newActiveVehicle) {
        // Every tab is told about the change. The cast needs every fragment in the array to
        // implement IVehicleChangedListener.
        for (Fragment fragment : fragments) {
            IVehicleChangedListener listener = (IVehicleChangedListener) fragment;
            listener.onVehicleChanged(newActiveVehicle);
        }
    }
}
