/*
 * Plots total expenses for the current month and the four before it, with one category-breakdown
 * card per month below the graph. setupExpense runs from afterViews when a vehicle is registered
 * and again on each vehicle change. It first gathers every monthly total from
 * ExpensesStatisticsUtil by index, where 0 is the current month. A zero sum shows the empty view.
 * Otherwise it builds graph items labelled with Roman month numbers while stepping a Calendar back
 * one month per index, then reverses them so the graph reads oldest to newest. The spinner
 * callbacks do nothing.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.android.view.graph.LinearGraphView;
import pl.rensavel.vehiculum.android.view.graph.MonthExpensesChartWithLegend;
import pl.rensavel.vehiculum.android.view.graph.MonthExpensesChartWithLegend_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.RomanNumeral;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@EFragment(R.layout.fragment_statistics_graph_expense)
@BaseFragment.FragmentTitle(R.string.statistics_graphs)
public class StatisticsExpenseGraphFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, IVehicleChangedListener {

    @ViewById(R.id.statisticsExpenseLineGraph) LinearGraphView linearGraphView;
    @ViewById(R.id.statisticsExpenseCardsContainer) LinearLayout cardsContainer;
    @ViewById(R.id.statisticsExpenseEmpty) View emptyView;
    @ViewById(R.id.statisticsExpenseGraphContainer) View graphContainer;
    @DimensionPixelOffsetRes(R.dimen.half_first_keyline) int topMargin;

    @Bean ExpensesStatisticsUtil expensesStatisticsUtil;
    @Bean RefuelingStatisticsUtil refuelingStatisticsUtil;
    @Bean ConsumptionDao consumptionDao;
    @Bean ProfilesManager profilesManager;
    @Pref Settings_ settings;

    /**
     * Both loops run indices 0 to 4, each paired with the calendar month that many months before
     * now.
     */
    private static final int MONTHS_BACK_QUANTITY = 5;

    @AfterViews
    void afterViews() {
        // With no vehicle registered no expense is queried; only the empty view shows.
        if(profilesManager.isAnyVehicleRegistered()) {
            setupExpense();
        } else {
            graphContainer.setVisibility(View.GONE);
            cardsContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onVehicleChanged(Vehicle newActiveVehicle) {
        setupExpense();
    }

    private void setupExpense() {
        // Cards from an earlier call are removed so a vehicle change does not stack duplicates.
        cardsContainer.removeAllViews();

        RomanNumeral romanNumeral = new RomanNumeral();
        Calendar calendar = Calendar.getInstance();

        linearGraphView.setShouldDrawDatesDecorations(true);
        linearGraphView.clearData();

        // All totals are collected before any view changes because their sum decides between the
        // graph and the empty view.
        float expensesSum = 0.0f;
        List<Float> monthlyExpenses = new ArrayList<>();
        for(int i = 0; i < MONTHS_BACK_QUANTITY; i++) {
            float monthlyExpense = expensesStatisticsUtil.getMonthlyExpenses(i);
            monthlyExpenses.add(monthlyExpense);
            expensesSum += monthlyExpense;
        }

        List<LinearGraphView.Data.Item> dataSet = new ArrayList<>();
        if(expensesSum != 0.0f) {
            emptyView.setVisibility(View.GONE);
            graphContainer.setVisibility(View.VISIBLE);
            cardsContainer.setVisibility(View.VISIBLE);

            for (int i = 0; i < MONTHS_BACK_QUANTITY; i++) {

                float expense = monthlyExpenses.get(i);
                // Calendar starts at now and MONTH is zero-based, so in March this yields 3 for
                // index 0.
                int currentMonth = calendar.get(Calendar.MONTH) + 1; // calendar starts at 0

                romanNumeral.setNum(currentMonth);
                String readableMonth = romanNumeral.toString();
                // The total serves as both payload and plotted value.
                dataSet.add(new LinearGraphView.Data.Item(expense, expense, readableMonth));

                List<ExpensesStatisticsUtil.ExpenseInfo> categoryExpenses = expensesStatisticsUtil.getExpensesByCategory(i);
                // Cards are appended in loop order, newest month first, unlike the graph points,
                // which are reversed below.
                MonthExpensesChartWithLegend monthChart = MonthExpensesChartWithLegend_.build(getMainActivity());
                monthChart.setupExpenses(i, categoryExpenses);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Only a top margin is set, spacing each card from the one above.
                layoutParams.setMargins(0, topMargin, 0, 0);
                cardsContainer.addView(monthChart, layoutParams);

                // Stepping back keeps the label in step with the index; from March, indices 0 to 4
                // label months 3, 2, 1, 12 and 11.
                calendar.add(Calendar.MONTH, -1);
            }

            // Items were built newest first; reversing puts the oldest month on the left.
            Collections.reverse(dataSet);
            linearGraphView.setData(dataSet);
            linearGraphView.invalidate();
        } else {
            graphContainer.setVisibility(View.GONE);
            cardsContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
