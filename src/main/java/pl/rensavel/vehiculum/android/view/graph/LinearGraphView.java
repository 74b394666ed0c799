package pl.rensavel.vehiculum.android.view.graph;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.DateTimeUtil;

/**
 * Line graph of values in list order, left to right. The lowest value sits at the bottom edge
 * and the highest at the top, so the line shows the spread, not the distance from zero.
 */
@EView
public class LinearGraphView extends View {

    /**
     * Lets a caller draw over the finished graph, at the x pixels of its points.
     */
    public interface IOnAdditionalDataFrameAvailableListener {
        void onAdditionalDataFrameAvailable(Canvas canvas, float[] xValues);
    }

    public static class Data {

        /**
         * One point. item is the caller's own object, kept for sorting; label is drawn under the
         * point when dates decorations are on.
         */
        public static class Item {
            public Object item;
            float value;
            String label;

            public Item(Object item, float value) {
                this(item, value, null);
            }

            public Item(Object item, float value, String label) {
                this.item = item;
                this.value = value;
                this.label = label;
            }
        }
    }

    @Bean
    DateTimeUtil dateTimeUtil;

    private final List<Data.Item> items = new ArrayList<>();
    private boolean shouldDrawDatesDecorations = false;
    private IOnAdditionalDataFrameAvailableListener additionalDataFrameAvailableListener;

    private Paint linePaint;
    private Paint pointPaint;
    private Paint labelPaint;
    private float pointRadius;

    public LinearGraphView(Context context) {
        super(context);
        init();
    }

    public LinearGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        pointRadius = 4 * density;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.primary));
        linePaint.setStrokeWidth(2 * density);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(getResources().getColor(R.color.graph_points));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(getResources().getColor(R.color.accent));
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The caller invalidates.
     */
    public void clearData() {
        items.clear();
    }

    /**
     * Replaces the points, kept in list order. The caller invalidates.
     */
    public void setData(List<Data.Item> data) {
        items.clear();
        items.addAll(data);
    }

    public void setShouldDrawDatesDecorations(boolean shouldDrawDatesDecorations) {
        this.shouldDrawDatesDecorations = shouldDrawDatesDecorations;
    }

    /**
     * null stops the extra drawing.
     */
    public void setAdditionalDataFrameAvailableListener(IOnAdditionalDataFrameAvailableListener listener) {
        this.additionalDataFrameAvailableListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }

        // Side margins leave room for the point and, with labels, for half of the widest label.
        float min = items.get(0).value;
        float max = min;
        float sideMargin = pointRadius;
        for (Data.Item item : items) {
            min = Math.min(min, item.value);
            max = Math.max(max, item.value);
            if (shouldDrawDatesDecorations && item.label != null) {
                sideMargin = Math.max(sideMargin, labelPaint.measureText(item.label) / 2);
            }
        }

        float left = getPaddingLeft() + sideMargin;
        float right = getWidth() - getPaddingRight() - sideMargin;
        float top = getPaddingTop() + pointRadius;
        float labelBaseline = getHeight() - getPaddingBottom() - labelPaint.descent();
        float bottom = shouldDrawDatesDecorations
                ? labelBaseline + labelPaint.ascent() - pointRadius * 2
                : getHeight() - getPaddingBottom() - pointRadius;

        int count = items.size();
        float[] xValues = new float[count];
        float[] yValues = new float[count];
        for (int i = 0; i < count; i++) {
            // A single point goes in the middle, as does every point when all values are equal.
            xValues[i] = count == 1 ? (left + right) / 2 : left + (right - left) * i / (count - 1);
            yValues[i] = max == min ? (top + bottom) / 2 : bottom - (items.get(i).value - min) / (max - min) * (bottom - top);
        }

        for (int i = 1; i < count; i++) {
            canvas.drawLine(xValues[i - 1], yValues[i - 1], xValues[i], yValues[i], linePaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(xValues[i], yValues[i], pointRadius, pointPaint);
            String label = items.get(i).label;
            if (shouldDrawDatesDecorations && label != null) {
                canvas.drawText(label, xValues[i], labelBaseline, labelPaint);
            }
        }

        if (additionalDataFrameAvailableListener != null) {
            additionalDataFrameAvailableListener.onAdditionalDataFrameAvailable(canvas, xValues);
        }
    }
}
