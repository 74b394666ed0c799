/*
 * Subclasses DashboardFragment to fill its injected fields and views and to tie it to sync
 * broadcasts. onCreate makes this fragment's own OnViewChangedNotifier current while init_ runs,
 * so the listener registration inside init_ lands on it, and then registers three receivers for
 * the sync outcomes. After the view exists, onViewCreated fires that notifier, which calls
 * onViewChanged to look up every dashboard view, attach click handlers and finally call
 * afterViews. findViewById answers from contentView_, which is kept from onCreateView until
 * onDestroyView. The receivers stay registered on the host activity from onCreate to onDestroy,
 * and FragmentBuilder_ creates instances with arguments attached.
 */
package pl.rensavel.vehiculum.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.graph.CircularChartView;
import pl.rensavel.vehiculum.android.view.graph.LinearGraphView;
import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;
import pl.rensavel.vehiculum.util.CircularGraphUtil_;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.GradientUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil_;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

public final class DashboardFragment_
    extends DashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; it is null before that and after onDestroyView, so
     * findViewById returns null in those windows.
     */
    private View contentView_;
    /**
     * Owned by this fragment; it only has this fragment as a listener because init_ runs while it
     * is the current notifier, and onViewCreated is what triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets the sync download error action in init_, which runs before onCreate registers the
     * receiver, so the filter is never empty when used.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching broadcast to onSyncCompleteWithError; the context and intent are not
     * read.
     */
    private final BroadcastReceiver onSyncCompleteWithErrorReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithError();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Forwards the non-empty-data sync broadcast to onSyncCompleteWithData, ignoring the intent's
     * extras.
     */
    private final BroadcastReceiver onSyncCompleteWithDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithData();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Forwards the empty-data sync broadcast to onSyncCompleteWithoutData, ignoring the intent's
     * extras.
     */
    private final BroadcastReceiver onSyncCompleteWithoutDataReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleteWithoutData();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back at the end;
        // any listener registered in between goes to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the superclass creation code already sees every
        // helper field and the result of afterInject.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration must follow init_, where the filters receive their actions; it uses the
        // activity, so one must be attached, and onDestroy unregisters from the same activity.
        getActivity().registerReceiver(onSyncCompleteWithErrorReceiver_, intentFilter1_);
        getActivity().registerReceiver(onSyncCompleteWithDataReceiver_, intentFilter2_);
        getActivity().registerReceiver(onSyncCompleteWithoutDataReceiver_, intentFilter3_);
        // Restores whatever notifier was current, so later views elsewhere do not report to this
        // fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view there is nothing to search, so lookups yield null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply the view; fragment_dashboard is inflated
        // only when it returns null, with attachToRoot false because the fragment manager adds the
        // view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass runs so lookups after teardown return null instead of
        // views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Fills every injected field from the host activity, so getActivity() must be non-null;
     * afterInject is called last so it sees all fields set and the filters ready.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        // Registers on whichever notifier is current, which onCreate has made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimensionPixelOffset converts the dimension to pixels and truncates it to a whole
        // number.
        refreshOffset = getActivity().getResources().getDimensionPixelOffset(R.dimen.refresh_offset);
        dateTimeUtil = DateTimeUtil_.getInstance_(getActivity());
        premiumUtil = PremiumUtil_.getInstance_(getActivity());
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getActivity());
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
        circularGraphUtil = CircularGraphUtil_.getInstance_(getActivity());
        consumptionDao = ConsumptionDao_.getInstance_(getActivity());
        connection = Connection_.getInstance_(getActivity());
        refuelingsDao = RefuelingsDao_.getInstance_(getActivity());
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(getActivity());
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        gradientUtil = GradientUtil_.getInstance_(getActivity());
        // Each filter gets exactly one action, so each receiver handles one sync outcome.
        intentFilter1_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_ERROR");
        intentFilter2_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA");
        intentFilter3_.addAction("pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_EMPTY_DATA");
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id; a cast fails only when the view
        // has a different type.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.dashboardRefreshLayout));
        unitConsumption = ((TextView) hasViews.findViewById(R.id.tvDashboardConsumptionUnit));
        maxConsumption = ((TextView) hasViews.findViewById(R.id.tvDashboardMaxConsumption));
        avgConsumption = ((TextView) hasViews.findViewById(R.id.tvDashboardAveConsumption));
        firstRunView = ((FrameLayout) hasViews.findViewById(R.id.cvFirstRunCard));
        expenseLastMonth = ((TextView) hasViews.findViewById(R.id.dashboardExpenseLastMonth));
        expenseCurrentMonthGraph = ((CircularChartView) hasViews.findViewById(R.id.dashboardExpenseCurrentMonthGraph));
        linearGraphView = ((LinearGraphView) hasViews.findViewById(R.id.dashboardLineGraph));
        expensesCard = ((FrameLayout) hasViews.findViewById(R.id.dashboardExpensesCard));
        expenseLastMonthGraph = ((CircularChartView) hasViews.findViewById(R.id.dashboardExpenseLastMonthGraph));
        minConsumption = ((TextView) hasViews.findViewById(R.id.tvDashboardMinConsumption));
        expenseCurrentMonth = ((TextView) hasViews.findViewById(R.id.dashboardExpenseCurrentMonth));
        expenseCurrency = ((TextView) hasViews.findViewById(R.id.dashboardExpenseCurrency));
        lastMonthGraphContainer = hasViews.findViewById(R.id.dashboardExpenseLastMonthGraphContainer);
        firstRunCloudSyncView = ((FrameLayout) hasViews.findViewById(R.id.cvFirstRunCloudSyncCard));
        expenseLegendContainer = ((LinearLayout) hasViews.findViewById(R.id.dashboardExpenseLegendContainer));
        noDataView = hasViews.findViewById(R.id.dashboardNoDataView);
        currentMonthGraphContainer = hasViews.findViewById(R.id.dashboardExpenseCurrentMonthGraphContainer);
        consumptionCard = ((FrameLayout) hasViews.findViewById(R.id.dashboardConsumptionCard));
        {
            // A listener is attached only when the view exists, so a layout without this button is
            // tolerated.
            View view = hasViews.findViewById(R.id.dashboardFirstRunCloudSyncNotNow);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onCloudSyncPostponeClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.dashboardFirstRunCloudSyncConnect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onCloudSyncConnectClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.flFirstRunRemoveAdds);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onCloudSyncConnectClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.flFirstRunAddVehicle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onFirstRunAddVehicleClick();
                    }

                }
                );
            }
        }
        // afterViews runs last, after every view field and click listener has been set.
        afterViews();
    }

    @Override
    public void onDestroy() {
        // Each receiver was registered once in onCreate on the same activity, so each is
        // unregistered exactly once here.
        getActivity().unregisterReceiver(onSyncCompleteWithErrorReceiver_);
        getActivity().unregisterReceiver(onSyncCompleteWithDataReceiver_);
        getActivity().unregisterReceiver(onSyncCompleteWithoutDataReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DashboardFragment>
    {


        @Override
        public DashboardFragment build() {
            // An instance of this subclass is returned as DashboardFragment, carrying the
            // builder's args as its fragment arguments.
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
