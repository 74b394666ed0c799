/*
 * A card that shows one month's total expenses as a number with a currency label, next to a
 * circular chart split by category. AndroidAnnotations fills the ViewById, Pref and Bean fields
 * before afterViews runs, so setupExpenses and setTitle depend on that binding having happened
 * first. setupExpenses adds the refuel cost to the caller's list and passes the list through
 * CircularGraphUtil, which gathers categories, applies colours and factorizes against the monthly
 * total. The chart then receives the list and is redrawn.
 */
package pl.rensavel.vehiculum.android.view.graph;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.CircularGraphUtil;
import pl.rensavel.vehiculum.util.TextUtil;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;

/**
 * The layout named here is inflated by the MonthExpensesChart_ subclass, so instances need to be
 * created through that subclass for the view fields to be set.
 */
@EViewGroup(R.layout.card_month_expenses)
public class MonthExpensesChart extends FrameLayout {

    @ViewById(R.id.cardMonthGraph)
    CircularChartView circularChartView;

    @ViewById(R.id.cardMonthTitle)
    TextView titleView;

    @ViewById(R.id.cardMonthValue)
    TextView valueView;

    @ViewById(R.id.cardMonthCurrency)
    TextView currencyView;

    @Pref
    Settings_ settings;

    @Bean
    CircularGraphUtil circularGraphUtil;

    @Bean
    ExpensesStatisticsUtil expensesStatisticsUtil;

    public MonthExpensesChart(Context context) {
        super(context);
    }

    public MonthExpensesChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthExpensesChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        setupForeground();
    }

    /**
     * Visibility is set to VISIBLE on every call, and nothing in this class hides the title again.
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * The passed list is modified: the refuel entry is appended to it, so calling this twice with
     * the same list adds that entry twice. monthOffset is passed unchanged to
     * ExpensesStatisticsUtil.
     */
    public void setupExpenses(int monthOffset, List<ExpensesStatisticsUtil.ExpenseInfo> lastMonthExpenses) {

        // Setup refuels
        ExpensesStatisticsUtil.ExpenseInfo refuelInfo = expensesStatisticsUtil.getRefuelsOverallCost(monthOffset)
                .setColor(R.color.category_1);
        // Only a positive refuel cost is added, so a month without refuels gets no zero-valued
        // slice.
        if (refuelInfo.getOriginalValue() > 0)
            lastMonthExpenses.add(refuelInfo);

        // Calculate month expenses
        float lastMonthExpense = expensesStatisticsUtil.getMonthlyExpenses(monthOffset);
        String value = TextUtil.convertToHumanReadable(lastMonthExpense);
        valueView.setText(value);
        // The currency label is read from preferences on each call, so a changed setting shows up
        // the next time expenses are set.
        currencyView.setText(settings.unitsCurrency().get());

        circularGraphUtil.gatherUniqueCategories(lastMonthExpenses);

        circularGraphUtil.applyColors(lastMonthExpenses);
        // The total used here comes from getMonthlyExpenses and not from summing the list entries.
        circularGraphUtil.factorizeExpenses(lastMonthExpenses, lastMonthExpense);
        circularChartView.addExpenses(lastMonthExpenses);
        // Forces a redraw, because adding expenses alone does not repaint the chart.
        circularChartView.invalidate();
    }

    /**
     * Method add foreground to card view
     */
    private void setupForeground() {
        // On API levels below Lollipop no foreground is set, so the card gets no selectable
        // background there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue outValue = new TypedValue();
            // resolveRefs is true, so resourceId holds the final drawable resource that
            // getDrawable needs.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            setForeground(getContext().getResources().getDrawable(outValue.resourceId));
        }
    }
}
