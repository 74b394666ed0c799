/*
 * A card that titles one month by name and either shows that month's expense chart with a legend
 * or, if the month had no expenses, just a title marked as empty. monthOffset counts months back
 * from the current one and is used both to pick the month name and to query ExpensesStatisticsUtil
 * and the inner chart.
 */
package pl.rensavel.vehiculum.android.view.graph;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.CircularGraphUtil;
import pl.rensavel.vehiculum.util.ViewUtil;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;

@EViewGroup(R.layout.card_month_expenses_with_legend)
public class MonthExpensesChartWithLegend extends LinearLayout {

    @ViewById(R.id.statisticsExpenseMonthTitle)
    TextView title;

    @ViewById(R.id.statisticsExpenseMonthRightContainer)
    View container;

    @ViewById(R.id.statisticsExpenseMonthGraph)
    MonthExpensesChart monthExpensesChart;

    @ViewById(R.id.statisticsExpenseMonthLegendContainer)
    LinearLayout legendContainer;

    @StringArrayRes(R.array.year_month_name)
    String[] months;

    @Bean
    CircularGraphUtil circularGraphUtil;

    @Bean
    ExpensesStatisticsUtil expensesStatisticsUtil;

    public MonthExpensesChartWithLegend(Context context) {
        super(context);
    }

    public MonthExpensesChartWithLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthExpensesChartWithLegend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        // Elevation is 2 scaled-density units, so on a screen with scaledDensity 3 it is 6 pixels.
        ViewUtil.applyElevation(this, 2 * getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
    }

    public void setupExpenses(int monthOffset, List<ExpensesStatisticsUtil.ExpenseInfo> lastMonthExpenses) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the year over as needed: an offset of 2 in January gives November of the
        // previous year.
        calendar.add(Calendar.MONTH, -monthOffset);

        // A total of zero or less hides the right-hand container and leaves the chart and legend
        // as they were.
        if (expensesStatisticsUtil.getMonthlyExpenses(monthOffset) > 0) {
            container.setVisibility(View.VISIBLE);

            // This has to run before the legend is built, because it appends the refuel entry to
            // the list that the legend then reads.
            monthExpensesChart.setupExpenses(monthOffset, lastMonthExpenses);

            // Calendar.MONTH is zero-based (January is 0) and is used directly as the index, so
            // the months array needs twelve entries in calendar order.
            title.setText(months[calendar.get(Calendar.MONTH)]);
            circularGraphUtil.buildLegendRightWithValues(lastMonthExpenses, legendContainer);

        } else {

            container.setVisibility(View.GONE);
            title.setText(months[calendar.get(Calendar.MONTH)] + " - " + getContext().getString(R.string.no_expenses));

        }

    }

}
