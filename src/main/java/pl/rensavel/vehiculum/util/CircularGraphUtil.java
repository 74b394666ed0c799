/*
 * Prepares expense categories for circular chart legends and builds the legend rows.
 * gatherUniqueCategories stores the first ExpenseInfo for each category id in categoriesLegend, a
 * map kept for the singleton's lifetime. It gives any entry with color 0 the next free color from
 * the palette loaded in afterInject. applyColors then copies those colors onto other lists by
 * category id. The buildLegend methods clear a container, sort the list in place and inflate one
 * TextView per item, tinting its left compound drawable with the item's color; buildLegendLeft
 * moves that drawable to the right side.
 */
package pl.rensavel.vehiculum.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.graph.CircularChartView;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil.ExpenseInfo;

@EBean(scope = EBean.Scope.Singleton)
public class CircularGraphUtil {

    @SystemService
    LayoutInflater layoutInflater;
    private List<Integer> categoriesColors;
    /**
     * Lives as long as the singleton and only grows. Once a category id is added, it keeps its
     * first ExpenseInfo and that item's color across all later calls.
     */
    private HashMap<Integer, ExpenseInfo> categoriesLegend = new HashMap<>();
    @Pref
    Settings_ settings;

    @AfterInject
    void afterInject() {
        // The palette is read once, after injection; getNextAvailableColor receives this same list
        // on every call.
        categoriesColors = CircularChartView.CategoryColors.getColors();
    }

    /**
     * Keeps the first entry per category id, in argument order. For example, lists [A(id 1), B(id
     * 2)] and [C(id 1)] yield A and B. The result follows HashMap iteration order, not input
     * order.
     */
    public List<ExpenseInfo> getLegendForExpenses(List<ExpenseInfo>... lists) {
        List<ExpenseInfo> allExpenseInfos = concatenate(lists);

        HashMap<Integer, ExpenseInfo> firstByCategory = new HashMap<>();
        for (ExpenseInfo expenseInfo : allExpenseInfos) {
            if (!firstByCategory.containsKey(expenseInfo.getCategoryId())) {
                firstByCategory.put(expenseInfo.getCategoryId(), expenseInfo);
            }
        }

        return new ArrayList<>(firstByCategory.values());
    }

    /**
     * Only ids already in categoriesLegend get a color; items with unseen ids keep their current
     * color. gatherUniqueCategories must therefore run first.
     */
    public void applyColors(List<ExpenseInfo> expenseInfos) {
        for (Map.Entry<Integer, ExpenseInfo> entry : categoriesLegend.entrySet()) {
            int assignedColor = entry.getValue().getColor();

            for (ExpenseInfo expenseInfo : expenseInfos) {
                if (expenseInfo.getCategoryId() == entry.getKey()) {
                    expenseInfo.setColor(assignedColor);
                }
            }
        }
    }

    public void gatherUniqueCategories(List<ExpenseInfo> expenseInfos) {
        for (ExpenseInfo expenseInfo : expenseInfos) {
            if (!categoriesLegend.containsKey(expenseInfo.getCategoryId())) {
                categoriesLegend.put(expenseInfo.getCategoryId(), expenseInfo);
            }
        }

        findColorsForUniqueCategories();
    }

    private void findColorsForUniqueCategories() {
        for (Map.Entry<Integer, ExpenseInfo> entry : categoriesLegend.entrySet()) {
            // A color of 0 means none has been assigned yet. Entries that already have a color
            // keep it, so repeated calls do not recolor anything.
            if (entry.getValue().getColor() == 0) {
                //existing color was not found, so lets assign one
                int nextAvailableColor = CircularChartView.CategoryColors.getNextAvailableColor(categoriesColors);
                entry.getValue().setColor(nextAvailableColor);
            }
        }
    }

    /**
     * Mutates each item in place through recalculateValue with the same ratio; nothing is
     * returned.
     */
    public void factorizeExpenses(List<ExpenseInfo> expenseInfos, float factorizeRatio) {
        for (ExpenseInfo expenseInfo : expenseInfos) {
            expenseInfo.recalculateValue(factorizeRatio);
        }
    }

    public void buildLegendRightWithValues(List<ExpenseInfo> expenseInfos, ViewGroup expenseLegendContainer) {
        expenseLegendContainer.removeAllViews();

        // Sorts the caller's list in place by original value, largest first.
        Collections.sort(expenseInfos, new Comparator<ExpenseInfo>() {
            @Override
            public int compare(ExpenseInfo lhs, ExpenseInfo rhs) {
                return Float.compare(rhs.getOriginalValue(), lhs.getOriginalValue());
            }
        });

        for (ExpenseInfo expense : expenseInfos) {
            TextView legendItem = (TextView) layoutInflater.inflate(R.layout.dashboard_expense_legend_item, expenseLegendContainer, false);

            // The currency unit from settings is printed after each value.
            String currency = settings.unitsCurrency().get();

            String formattedValue = TextUtil.convertToHumanReadable(expense.getOriginalValue());

            // Html.fromHtml renders the bold tags, so an item named Fuel shows as Fuel......
            // followed by the formatted value and currency in bold.
            legendItem.setText(Html.fromHtml(String.format("%s......<b>%s %s</b>", expense.getName(), formattedValue, currency)));

            Drawable[] ds = legendItem.getCompoundDrawables();
            // Index 0 is the left compound drawable, so the legend item layout must define one.
            // The stored color is passed to getColor, which treats it as a color resource id.
            Drawable d = ds[0];
            d.setColorFilter(expenseLegendContainer.getContext().getResources().getColor((expense.getColor())), PorterDuff.Mode.MULTIPLY);
            expenseLegendContainer.addView(legendItem);
        }
    }

    public void buildLegendRight(List<ExpenseInfo> expenseInfos, ViewGroup expenseLegendContainer) {
        expenseLegendContainer.removeAllViews();

        // Alphabetical order by name, using case-sensitive String comparison; the caller's list is
        // reordered.
        Collections.sort(expenseInfos, new Comparator<ExpenseInfo>() {
            @Override
            public int compare(ExpenseInfo lhs, ExpenseInfo rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        for (ExpenseInfo expense : expenseInfos) {
            TextView legendItem = (TextView) layoutInflater.inflate(R.layout.dashboard_expense_legend_item, expenseLegendContainer, false);

            legendItem.setText(expense.getName());

            Drawable[] ds = legendItem.getCompoundDrawables();
            Drawable d = ds[0];
            d.setColorFilter(expenseLegendContainer.getContext().getResources().getColor((expense.getColor())), PorterDuff.Mode.MULTIPLY);
            expenseLegendContainer.addView(legendItem);
        }
    }

    public void buildLegendLeft(List<ExpenseInfo> expenseList, ViewGroup expenseLegendContainer) {
        expenseLegendContainer.removeAllViews();

        Collections.sort(expenseList, new Comparator<ExpenseInfo>() {
            @Override
            public int compare(ExpenseInfo lhs, ExpenseInfo rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        for (ExpenseInfo expense : expenseList) {
            TextView legendItem = (TextView) layoutInflater.inflate(R.layout.dashboard_expense_legend_item, expenseLegendContainer, false);

            legendItem.setText((expense.getName()));

            Drawable[] ds = legendItem.getCompoundDrawables();
            Drawable d = ds[0];
            d.setColorFilter(expenseLegendContainer.getContext().getResources().getColor((expense.getColor())), PorterDuff.Mode.MULTIPLY);
            // Moves the tinted drawable from the left side to the right. setCompoundDrawables uses
            // the bounds the drawable already has.
            legendItem.setCompoundDrawables(null, null, d, null);
            expenseLegendContainer.addView(legendItem);
        }
    }

    /**
     * Copies all given lists, in order, into one new list; with no arguments the result is empty.
     */
    private static <E> List<E> concatenate(List<E>... lists) {
        final List<E> result = new ArrayList<>();
        for (List<E> list : lists) {
            result.addAll(list);
        }
        return result;
    }
}
