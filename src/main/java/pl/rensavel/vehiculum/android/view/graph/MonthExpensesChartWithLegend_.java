/*
 * Wires up MonthExpensesChartWithLegend: each constructor loads the month names and the two helper
 * beans, onFinishInflate inflates the card layout into this view once and fires a notification,
 * and onViewChanged responds by binding the child views and calling afterViews. The resulting
 * order is constructor, onFinishInflate, onViewChanged, then afterViews; the build methods make
 * the onFinishInflate call themselves for views created in code.
 */
package pl.rensavel.vehiculum.android.view.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.CircularGraphUtil_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil_;

public final class MonthExpensesChartWithLegend_
    extends MonthExpensesChartWithLegend
    implements HasViews, OnViewChangedListener
{

    /**
     * Without this guard a second onFinishInflate would inflate the layout again and add a
     * duplicate set of children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MonthExpensesChartWithLegend_(Context context) {
        super(context);
        init_();
    }

    public MonthExpensesChartWithLegend_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MonthExpensesChartWithLegend_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MonthExpensesChartWithLegend build(Context context) {
        MonthExpensesChartWithLegend_ instance = new MonthExpensesChartWithLegend_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The third argument attaches the layout's children directly to this view, so the ids
            // looked up in onViewChanged are found among its own children.
            inflate(getContext(), R.layout.card_month_expenses_with_legend, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This registration goes to onViewChangedNotifier_, because that notifier is the current
        // one at this point; that is why the notification in onFinishInflate reaches this object's
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The month names are loaded at construction, so they are already available before any
        // view binding happens.
        months = getContext().getResources().getStringArray(R.array.year_month_name);
        circularGraphUtil = CircularGraphUtil_.getInstance_(getContext());
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MonthExpensesChartWithLegend build(Context context, AttributeSet attrs) {
        MonthExpensesChartWithLegend_ instance = new MonthExpensesChartWithLegend_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MonthExpensesChartWithLegend build(Context context, AttributeSet attrs, int defStyle) {
        MonthExpensesChartWithLegend_ instance = new MonthExpensesChartWithLegend_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the declared field type; a view of a different class under one of
        // these ids would throw ClassCastException here.
        title = ((TextView) hasViews.findViewById(R.id.statisticsExpenseMonthTitle));
        container = hasViews.findViewById(R.id.statisticsExpenseMonthRightContainer);
        monthExpensesChart = ((MonthExpensesChart) hasViews.findViewById(R.id.statisticsExpenseMonthGraph));
        legendContainer = ((LinearLayout) hasViews.findViewById(R.id.statisticsExpenseMonthLegendContainer));
        // afterViews runs only after all four fields are assigned, because it styles this view
        // once its children are in place.
        afterViews();
    }

}
