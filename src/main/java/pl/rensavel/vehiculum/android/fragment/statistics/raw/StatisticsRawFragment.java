/*
 * Hosts the raw statistics as four swipeable tabs (general, costs, fuel and stations) in a
 * ViewPager whose tab strip is a SlidingTabLayout. afterViews builds the four child fragments into
 * a static array, attaches an adapter that serves pages from that array, styles the tabs and sends
 * an analytics event. onResume binds the tab strip to the pager and lowers the toolbar, and onStop
 * raises it again. onVehicleChanged passes a vehicle switch on to every page.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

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

@BaseFragment.FragmentTitle (R.string.statistics)
@EFragment (R.layout.fragment_statistics_raw)
public class StatisticsRawFragment extends BaseFragment implements IVehicleChangedListener {
    @ViewById (R.id.vpStatisticsRawPager)
    ViewPager viewPager;

    @ViewById (R.id.sliding_tabs)
    SlidingTabLayout slidingTabLayout;

    @StringArrayRes (R.array.raw_stats_tabs_titles)
    String[] tabTitles;

    @Bean
    AnalyticsTracker analyticsTracker;

    // This array is static, so it is shared by all instances and replaced on every afterViews.
    // onVehicleChanged forwards to the most recently built set, in which instantiateItem puts the
    // pages the pager holds.
    private static Fragment[] fragments;

    @AfterViews
    void afterViews() {
        // This order decides the tab order and must match the titles in raw_stats_tabs_titles,
        // since getPageTitle indexes both arrays with the same position.
        fragments = new Fragment[] {
                StatisticsGeneralRawFragment_.builder().build(),
                StatisticsCostsRawFragment_.builder().build(),
                StatisticsFuelRawFragment_.builder().build(),
                StatisticsStationsRawFragment_.builder().build()
        };

        FragmentPagerAdapter pagerAdapter = createAdapter();
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setTabTextColor(Color.WHITE);
        // Every tab gets the same accent indicator color, whatever its position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.accent);
            }
        });

        // Sent on each afterViews, so a recreated view sends the event again.
        analyticsTracker.sendEvent("Statistics", "Enter");
    }

    private FragmentPagerAdapter createAdapter() {
        // Uses the child fragment manager so the pages belong to this fragment.
        return new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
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
        unelevateToolbar();
        // Binding happens on every resume, after afterViews has set the adapter, so the strip
        // reads its titles from a pager that already has one.
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onStop() {
        // Elevation is restored before super.onStop, undoing the unelevate from onResume.
        elevateToolbar();
        super.onStop();
    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // afterViews must have run before this, because the loop reads the static array. The cast
        // holds because all four page classes implement IVehicleChangedListener.
        for (Fragment fragment : fragments) {
            IVehicleChangedListener listener = (IVehicleChangedListener) fragment;
            listener.onVehicleChanged(vehicle);
        }
    }
}
