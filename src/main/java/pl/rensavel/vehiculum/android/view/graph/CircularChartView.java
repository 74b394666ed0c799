package pl.rensavel.vehiculum.android.view.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;

/**
 * Donut of expense shares. Each entry's value is already its share of the month total, so the
 * slices of a full month go once around the circle, clockwise from the top.
 */
public class CircularChartView extends View {

    /**
     * Colour resource ids handed out to expense categories. category_1 (fuel) and category_other
     * ("Other") are set by the callers themselves, so they are not in the rotation.
     */
    public static class CategoryColors {

        public static List<Integer> getColors() {
            return new ArrayList<>(Arrays.asList(
                    R.color.category_2,
                    R.color.category_3,
                    R.color.category_4,
                    R.color.category_5,
                    R.color.category_6));
        }

        /**
         * Takes the colour at the head of the list and moves it to the tail, so colours repeat only
         * once all of them have been given out. The list must come from getColors.
         */
        public static int getNextAvailableColor(List<Integer> colors) {
            int color = colors.remove(0);
            colors.add(color);
            return color;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<ExpensesStatisticsUtil.ExpenseInfo> expenses = new ArrayList<>();

    public CircularChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Replaces the slices shown so far. The caller invalidates.
     */
    public void addExpenses(List<ExpensesStatisticsUtil.ExpenseInfo> expenseInfos) {
        expenses = new ArrayList<>(expenseInfos);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // The ring is a fifth of the diameter thick; the stroke is centred on the arc.
        float stroke = size / 5;
        float left = getPaddingLeft() + (width - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (height - size) / 2 + stroke / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);

        float startAngle = -90;
        for (ExpensesStatisticsUtil.ExpenseInfo expense : expenses) {
            float sweep = expense.getValue() * 360;
            paint.setColor(getResources().getColor(expense.getColor()));
            canvas.drawArc(bounds, startAngle, sweep, false, paint);
            startAngle += sweep;
        }
    }
}
