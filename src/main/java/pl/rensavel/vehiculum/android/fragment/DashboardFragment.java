/*
 * Drives the dashboard screen: fuel consumption figures and a line graph, two monthly expense pie
 * charts with a shared legend, first-run cards, and pull-to-refresh cloud sync. Each onResume
 * calls onVehicleChanged, which either hides every data card or calls setupValues to fill the
 * consumption and expense cards from the statistics helpers. setupRefreshAndSyncView then reads
 * the sync flags in settings to decide whether swipe-to-refresh is live. A refresh starts the sync
 * service's download, and one of three broadcast receivers later stops the spinner and shows a
 * toast. The FAB opens a list dialog whose selected index opens the matching new-entry fragment.
 */
package pl.rensavel.vehiculum.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.fragment.expense.ExpenseNewFragment_;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelNewFragment;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelNewFragment_;
import pl.rensavel.vehiculum.android.fragment.reminder.ReminderNewFragment_;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.android.view.graph.CircularChartView;
import pl.rensavel.vehiculum.android.view.graph.LinearGraphView;
import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Consumption;
import pl.rensavel.vehiculum.data.sync.SyncService_;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.CircularGraphUtil;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.GradientUtil;
import pl.rensavel.vehiculum.util.NavigationUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.TextUtil;
import pl.rensavel.vehiculum.util.premium.PremiumFeaturesDialogUtil;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends BaseFragment implements
        MaterialDialog.ListCallback,
        IVehicleChangedListener,
        IFabButtonClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    
    /**
     * Maximum number of recent consumption records passed to consumptionDao.getAll, so the line
     * graph shows at most five points.
     */
    private static final int CONSUMPTION_LAST_REFUELS_COUNT = 5;


    @Bean
    CircularGraphUtil circularGraphUtil;
    @Bean
    RefuelingsDao refuelingsDao;
    @Bean
    ConsumptionDao consumptionDao;
    
    @Bean
    AnalyticsTracker analyticsTracker;

    @ViewById(R.id.tvDashboardMaxConsumption)
    TextView maxConsumption;

    @ViewById(R.id.dashboardConsumptionCard)
    FrameLayout consumptionCard;

    @ViewById(R.id.dashboardExpensesCard)
    FrameLayout expensesCard;

    @ViewById(R.id.tvDashboardAveConsumption)
    TextView avgConsumption;

    @ViewById(R.id.tvDashboardMinConsumption)
    TextView minConsumption;

    @ViewById(R.id.tvDashboardConsumptionUnit)
    TextView unitConsumption;

    @ViewById(R.id.cvFirstRunCard)
    FrameLayout firstRunView;

    @ViewById(R.id.cvFirstRunCloudSyncCard)
    FrameLayout firstRunCloudSyncView;

    @ViewById(R.id.dashboardLineGraph)
    LinearGraphView linearGraphView;

    @ViewById(R.id.dashboardExpenseCurrentMonth)
    TextView expenseCurrentMonth;

    @ViewById(R.id.dashboardExpenseCurrency)
    TextView expenseCurrency;

    @ViewById(R.id.dashboardExpenseLastMonth)
    TextView expenseLastMonth;



    @ViewById(R.id.dashboardExpenseCurrentMonthGraph)
    CircularChartView expenseCurrentMonthGraph;

    @ViewById(R.id.dashboardExpenseLastMonthGraph)
    CircularChartView expenseLastMonthGraph;

    @ViewById(R.id.dashboardExpenseLegendContainer)
    LinearLayout expenseLegendContainer;

    @ViewById(R.id.dashboardExpenseLastMonthGraphContainer)
    View lastMonthGraphContainer;

    @ViewById(R.id.dashboardExpenseCurrentMonthGraphContainer)
    View currentMonthGraphContainer;

    @ViewById(R.id.dashboardNoDataView)
    View noDataView;

    @ViewById(R.id.dashboardRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pixel offset used as the spinner's end position in afterViews.
     */
    @DimensionPixelOffsetRes(R.dimen.refresh_offset)
    int refreshOffset;

    @Bean
    ExpensesStatisticsUtil expensesStatisticsUtil;

    @Bean
    GradientUtil gradientUtil;

    @Bean
    Connection connection;

    @Bean
    DateTimeUtil dateTimeUtil;

    @Bean
    ProfilesManager profilesManager;

    @Pref
    Settings_ settings;

    @Bean
    RefuelingStatisticsUtil refuelingStatisticsUtil;

    @Bean
    PremiumUtil premiumUtil;

    /**
     * These indices must match the order of the items in R.array.fab_dialog_options, because
     * onSelection switches on the clicked position.
     */
    private static final int NEW_REFUEL = 0;
    private static final int NEW_EXPENSE = 1;
    private static final int NEW_REMINDER = 2;
    private static final int NEW_REPAIR = 3;

    private boolean isFabWasClicked;

    private MaterialDialog fabDialog;

    /**
     * The dialog is built once, after AndroidAnnotations has filled the injected fields, and is
     * reused on every FAB click. Passing this fragment as the items callback routes each choice to
     * onSelection.
     */
    @AfterInject
    protected void afterInject() {
        fabDialog = new MaterialDialog.Builder(getActivity())
                .items(R.array.fab_dialog_options)
                .itemsCallback(this)
                .build();
    }

    @AfterViews
    void afterViews() {
        // Enabling the options menu makes onCreateOptionsMenu run, and that method empties the
        // menu while the dashboard is shown.
        setHasOptionsMenu(true);

        boolean isVehicleregistered = profilesManager.isAnyVehicleRegistered();

        // This is only the initial state. setupRefreshAndSyncView, called from every onResume,
        // enables or disables the layout again based on the sync settings.
        swipeRefreshLayout.setEnabled(isVehicleregistered);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#E6212121"));
        // false keeps the spinner unscaled, and it stops refreshOffset pixels from the top.
        swipeRefreshLayout.setProgressViewEndTarget(false, refreshOffset);
        swipeRefreshLayout.setColorSchemeResources(R.color.category_1, R.color.category_2, R.color.category_3, R.color.category_4);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The argument is ignored, because onVehicleChanged reads the active vehicle id from
        // settings. Passing null therefore just rebuilds every card on each resume.
        onVehicleChanged(null);
        setupRefreshAndSyncView();

        analyticsTracker.sendEvent("Dashboard", "Enter");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu also removes items added by the activity or by other fragments.
        menu.clear();
    }

    @Click(R.id.flFirstRunAddVehicle)
    void onFirstRunAddVehicleClick() {
        NavigationUtil.openNewVehicleView(getMainActivity());
    }

    @Click({ R.id.dashboardFirstRunCloudSyncConnect, R.id.flFirstRunRemoveAdds })
    void onCloudSyncConnectClick() {
       PremiumFeaturesDialogUtil.showPremiumView(getMainActivity());
    }

    /**
     * The body is empty and super is not called, so results delivered to this fragment have no
     * effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * There are three states. If sync is enabled, the prompt card is hidden and refresh is wired
     * to this fragment. If sync is off but postponed, the card is hidden and refresh is disabled.
     * If sync is neither enabled nor postponed, the card is shown and refresh is disabled. In both
     * disabled states the listener is also cleared.
     */
    private void setupRefreshAndSyncView() {
        if (settings.isSyncEnabled().get()) {
            firstRunCloudSyncView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            boolean isSyncPostponed = settings.isSyncPostponed().get();
            if (isSyncPostponed) {
                firstRunCloudSyncView.setVisibility(View.GONE);
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setOnRefreshListener(null);
            } else {
                firstRunCloudSyncView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setOnRefreshListener(null);
            }
        }
    }

    @Click({ R.id.dashboardFirstRunCloudSyncNotNow })
    void onCloudSyncPostponeClick() {
        // The flag is persisted so the next setupRefreshAndSyncView keeps the card hidden.
        // setupValues runs again because the no-data view depends on this flag.
        settings.isSyncPostponed().put(true);
        firstRunCloudSyncView.setVisibility(View.GONE);
        setupValues();
    }

    @Override
    public void onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence text) {
        // Positions outside 0 to 3 do nothing. NEW_REPAIR is the last case, so it needs no break.
        switch (which) {
            case NEW_REFUEL:
                getMainActivity().openFragment(RefuelNewFragment_.builder().mode(RefuelNewFragment.FragmentMode.NEW).build(), true);
                break;
            case NEW_EXPENSE:
                getMainActivity().openFragment(ExpenseNewFragment_.builder().type(ExpenseType.EXPENSE).build(), true);
                break;
            case NEW_REMINDER:
                getMainActivity().openFragment(ReminderNewFragment_.builder().build(), true);
                break;
            case NEW_REPAIR:
                getMainActivity().openFragment(ExpenseNewFragment_.builder().type(ExpenseType.SERVICE).build(), true);
        }
    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // -1 is the value returned when no active vehicle id is stored, and it marks the
        // no-vehicle state.
        boolean isVehicleExists = settings.activeVehicle().getOr(-1L) != -1L;

        firstRunView.setVisibility(isVehicleExists ? View.GONE : View.VISIBLE);

        if (isVehicleExists) {
            setupValues();
        } else {
            // Without an active vehicle, only the first-run card stays visible. The consumption,
            // expense and no-data views are all hidden, and the title falls back to the app name.
            setTitle(getString(R.string.app_name));

            consumptionCard.setVisibility(View.GONE);
            expensesCard.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_EMPTY_DATA")
    public void onSyncCompleteWithoutData() {
        // Sync broadcasts can arrive after the activity is gone. This check keeps the three
        // receivers from touching views or showing toasts in that case.
        if (MainActivity.isActivityAvailable(getMainActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.data_is_up_to_date));
        }
    }

    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA")
    public void onSyncCompleteWithData() {
        if (MainActivity.isActivityAvailable(getMainActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.data_has_been_updated));
        }
    }

    @Receiver(actions = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_ERROR")
    public void onSyncCompleteWithError() {
        if (MainActivity.isActivityAvailable(getMainActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.problems_with_sync));
        }
    }

    @Override
    public void onFabClick() {
        isFabWasClicked = true;
        fabDialog.show();

        // After the dialog opens, the activity is asked to re-check the FAB. isFabButtonRequired
        // always answers true for this fragment.
        getMainActivity().checkFabVisibility(this);
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    private void setupValues() {
        // This checks whether any vehicle is registered, not the active vehicle id. If none is
        // registered, the method leaves every card as it was.
        if (profilesManager.isAnyVehicleRegistered()) {
            // Dashboard consumption graph
            boolean isRefuelingsAvailable = refuelingStatisticsUtil.isAnyRefuelingsAvailableForConsumptionCalculations();
            if (isRefuelingsAvailable) {
                setupConsumption();
                setupConsumptionGraph();
                consumptionCard.setVisibility(View.VISIBLE);
            } else {
                consumptionCard.setVisibility(View.GONE);
            }

            // Dashboard expenses graph
            boolean isAnyExpensesAvailable = expensesStatisticsUtil.isAnyExpensesAvailable();
            if (isAnyExpensesAvailable) {
                setupExpense();
                expensesCard.setVisibility(View.VISIBLE);
            } else {
                expensesCard.setVisibility(View.GONE);
            }

            // The no-data view appears only while the cloud sync prompt is hidden. For example,
            // with no refuelings, no expenses and sync postponed, it is shown. With the same data
            // but sync neither enabled nor postponed, the prompt card is shown instead and this
            // view stays hidden.
            boolean isEmptyDataShouldBeDisplayed = !isRefuelingsAvailable &&
                    !isAnyExpensesAvailable &&
                    (settings.isSyncEnabled().get() || settings.isSyncPostponed().get());
            noDataView.setVisibility(isEmptyDataShouldBeDisplayed ? View.VISIBLE : View.GONE);

            setTitle(profilesManager.createReadableVehicleName());

            // Refreshes FAB visibility after the title and cards change.
            getMainActivity().checkFabVisibility(this);
        }
    }

    /**
     * Offset 0 is the current month and offset 1 is the previous one. Categories from both lists
     * are gathered before any colors are applied. That way one category gets the same color in
     * both charts and appears once in the shared legend.
     */
    private void setupExpense() {
        expenseCurrency.setText(settings.unitsCurrency().get());

        List<ExpensesStatisticsUtil.ExpenseInfo> toShow = calculateExpeseGraphData(0, expenseCurrentMonth);
        circularGraphUtil.gatherUniqueCategories(toShow);

        List<ExpensesStatisticsUtil.ExpenseInfo> toShowSecond = calculateExpeseGraphData(1, expenseLastMonth);
        circularGraphUtil.gatherUniqueCategories(toShowSecond);

        circularGraphUtil.applyColors(toShow);
        circularGraphUtil.applyColors(toShowSecond);

        setupLegendView(circularGraphUtil.getLegendForExpenses(toShow, toShowSecond));

        expenseCurrentMonthGraph.addExpenses(toShow);
        expenseLastMonthGraph.addExpenses(toShowSecond);

        expenseCurrentMonthGraph.invalidate();
        expenseLastMonthGraph.invalidate();

        // A month with no entries has its chart container hidden.
        lastMonthGraphContainer.setVisibility(toShowSecond.isEmpty() ? View.GONE : View.VISIBLE);
        currentMonthGraphContainer.setVisibility(toShow.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setupLegendView(final List<ExpensesStatisticsUtil.ExpenseInfo> legends) {
        circularGraphUtil.buildLegendRight(legends, expenseLegendContainer);
    }

    /**
     * Writes the month's total into overallCostView and returns the chart slices. The first two
     * categories from getExpensesByCategory are kept, and all other categories are merged into one
     * Other slice when their sum is positive. A refuel slice is added when its cost is non-zero.
     * Every slice is passed the month total through recalculateValue. For example, categories 50,
     * 30, 15 and 5 become 50, 30 and Other 20, plus a refuel slice if any.
     */
    private List<ExpensesStatisticsUtil.ExpenseInfo> calculateExpeseGraphData(int monthOffset, TextView overallCostView) {
        final float monthCost = expensesStatisticsUtil.getMonthlyExpenses(monthOffset);

        overallCostView.setText(TextUtil.convertToHumanReadable(monthCost));

        ArrayList<ExpensesStatisticsUtil.ExpenseInfo> expenseInfos = expensesStatisticsUtil.getExpensesByCategory(monthOffset);
        int expensesSize = expenseInfos.size();
        List<ExpensesStatisticsUtil.ExpenseInfo> result = new ArrayList<>();

        if (expensesSize > 1) {
            // subList is a view backed by expenseInfos. Copying its elements through an array
            // makes result independent of that list, so the removeAll below leaves result intact.
            List<ExpensesStatisticsUtil.ExpenseInfo> tmp = expenseInfos.subList(0, 2);
            result.addAll(Arrays.asList(tmp.toArray(new ExpensesStatisticsUtil.ExpenseInfo[tmp.size()])));

            result.get(0).recalculateValue(monthCost);
            result.get(1).recalculateValue(monthCost);

            // After removeAll, expenseInfos holds only the categories beyond the first two.
            // sumExpenses totals them into the Other value.
            expenseInfos.removeAll(result);

            float otherValue = ExpensesStatisticsUtil.sumExpenses(expenseInfos);

            if (otherValue > 0) {
                result.add(new ExpensesStatisticsUtil.ExpenseInfo(ExpensesStatisticsUtil.ExpenseInfo.OTHER_ID, "Other", otherValue).recalculateValue(monthCost).setColor(R.color.category_other));
            }

        } else if (expensesSize == 1) {
            result.addAll(expenseInfos);
            result.get(0).recalculateValue(monthCost);

            expenseInfos.removeAll(result);
        }

        ExpensesStatisticsUtil.ExpenseInfo currentRefuelCostInfo = expensesStatisticsUtil.getRefuelsOverallCost(monthOffset);
        // The test is an exact comparison with zero, so a month with no refuel cost gets no refuel
        // slice.
        if (currentRefuelCostInfo.getValue() != 0) {
            currentRefuelCostInfo.recalculateValue(monthCost).setColor(R.color.category_1);
            result.add(currentRefuelCostInfo);
        }

        ExpensesStatisticsUtil.sortExpenses(result);

        return result;
    }

    /**
     * Clearing first ensures that an empty query leaves no stale points. invalidate still runs at
     * the end so the empty graph is redrawn.
     */
    private void setupConsumptionGraph() {
        linearGraphView.clearData();

        List<Consumption> consumptionList = consumptionDao.getAll(CONSUMPTION_LAST_REFUELS_COUNT);
        if (!consumptionList.isEmpty()) {
            List<LinearGraphView.Data.Item> items = new ArrayList<>();

            for (Consumption consumption : consumptionList) {
                // Each point holds its Consumption record and the average consumption between that
                // record's last refuel and previous refuel.
                items.add(new LinearGraphView.Data.Item(consumption,
                        refuelingStatisticsUtil.calculateConsumption(consumption.getLastRefuel(), consumption.getPreviousRefuel()).getAverage()));
            }

            Collections.sort(items, new Comparator<LinearGraphView.Data.Item>() {
                @Override
                public int compare(LinearGraphView.Data.Item lhs, LinearGraphView.Data.Item rhs) {
                    Consumption lhsCons = (Consumption) lhs.item;
                    Consumption rhsCons = (Consumption) rhs.item;
                    // Points are ordered by the odometer reading of their last refuel, lowest
                    // first. For example, 11500 sorts before 12000 because comparing 12000 with
                    // 11500 returns 1.
                    return lhsCons.getLastRefuel().getRefuelCost().getOdometer() > rhsCons.getLastRefuel().getRefuelCost().getOdometer() ? 1 : -1;
                }
            });

            linearGraphView.setData(items);
        }

        linearGraphView.invalidate();
    }

    private void setupConsumption() {
        RefuelingStatisticsUtil.ConsumptionStats consumption = refuelingStatisticsUtil.calculateConsumption();

        // Each value is printed with one decimal in the default locale, so 6.38 shows as 6.4 and
        // the decimal separator may be a comma.
        avgConsumption.setText(String.format("%2.1f", consumption.getAverage()));
        minConsumption.setText(String.format("%2.1f", consumption.getMinimum()));
        maxConsumption.setText(String.format("%2.1f", consumption.getMaximum()));

        // The unit label is the string resource of the consumption unit selected in settings.
        int unitResId = UnitsType.Consumption.getFromSettings(settings).getStringResId();
        unitConsumption.setText(unitResId);
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until one of the three sync broadcast receivers calls
        // setRefreshing(false).
        SyncService_.intent(getMainActivity()).downloadData().start();
    }
}
