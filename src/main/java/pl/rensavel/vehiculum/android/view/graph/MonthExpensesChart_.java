/*
 * Wires up MonthExpensesChart: each constructor creates the preference wrapper and looks up the
 * two helper beans, onFinishInflate inflates the card layout into this view once and fires a
 * notification, and onViewChanged binds the four child views and then calls afterViews. Callers
 * must go through a constructor or a build method, followed by onFinishInflate, before calling
 * setupExpenses or setTitle, or else the view fields are still unset when those methods use them.
 */
package pl.rensavel.vehiculum.android.view.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.CircularGraphUtil_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil_;

public final class MonthExpensesChart_
    extends MonthExpensesChart
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated into this view a second time if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MonthExpensesChart_(Context context) {
        super(context);
        init_();
    }

    public MonthExpensesChart_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MonthExpensesChart_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MonthExpensesChart build(Context context) {
        MonthExpensesChart_ instance = new MonthExpensesChart_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached directly to this FrameLayout, so they become its
            // own child views.
            inflate(getContext(), R.layout.card_month_expenses, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Each chart gets its own Settings_ wrapper built from its context; the currency label is
        // read through it in setupExpenses.
        settings = new Settings_(getContext());
        // This is registered with this view's notifier, which is current at this point, so the
        // notification in onFinishInflate calls back onViewChanged below.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        circularGraphUtil = CircularGraphUtil_.getInstance_(getContext());
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MonthExpensesChart build(Context context, AttributeSet attrs) {
        MonthExpensesChart_ instance = new MonthExpensesChart_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MonthExpensesChart build(Context context, AttributeSet attrs, int defStyle) {
        MonthExpensesChart_ instance = new MonthExpensesChart_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups cast to the declared field types, so the card layout must give these ids to
        // a CircularChartView and three TextViews.
        circularChartView = ((CircularChartView) hasViews.findViewById(R.id.cardMonthGraph));
        titleView = ((TextView) hasViews.findViewById(R.id.cardMonthTitle));
        valueView = ((TextView) hasViews.findViewById(R.id.cardMonthValue));
        currencyView = ((TextView) hasViews.findViewById(R.id.cardMonthCurrency));
        // afterViews is called last so that the foreground is applied only after the child views
        // are bound.
        afterViews();
    }

}
