/*
 * Turns how far a value has moved toward a limit into a color taken from the gradient_colors
 * string array, where index 0 is one end of the scale and the last entry is the other. Each entry
 * is parsed with Color.parseColor. One singleton instance is shared, and the subclass loads the
 * array before first use.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;
import android.graphics.Color;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringArrayRes;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;

@EBean(scope = EBean.Scope.Singleton)
public class GradientUtil {

    @RootContext
    Context context;

    @StringArrayRes(R.array.gradient_colors)
    String[] gradientColors;

    /**
     * The middle case scales progress to an index. For example, with reference 1000, max 2000,
     * current 1500 and five colors, factor = 500/1000 = 0.5 and index = round(4 × 0.5) = 2. A
     * current value at or below the reference gets color 0, and one above max gets the last color.
     */
    public int getProgressColor(long referenceValue, long maxValue, long currentValue) {
        int result;
        if (currentValue <= referenceValue) {
            result = getColor(0);
        } else if (currentValue > maxValue) {
            result = getColor(gradientColors.length - 1);
        } else {
            float progress = currentValue - referenceValue;
            float range = maxValue - referenceValue;
            float factor = (progress / range);
            int index = Math.round((gradientColors.length - 1) * factor);
            result = getColor(index);
        }
        return result;
    }

    /**
     * Uses the same factor as the two-argument getProgressColor but flips the index. With max 10,
     * current 2.5 and five colors, factor is 0.75, index is 3, and the color returned is 4 − 3 =
     * 1.
     */
    public int getProgressColorInverted(float maxValue, float currentValue) {
        int length = gradientColors.length - 1;
        float factor;
        if (currentValue < 0) {
            factor = 1;
        } else if (currentValue >= maxValue) {
            factor = 0;
        } else {
            factor = 1 - (currentValue / maxValue);
        }
        int index = Math.round(length * factor);
        return getColor(length - index);
    }

    /**
     * The factor falls as current rises. With max 10, current 2.5 and five colors, factor = 0.75
     * and index = round(3) = 3. A negative current gives the last color, and current ≥ max gives
     * color 0.
     */
    public int getProgressColor(float maxValue, float currentValue) {
        int length = gradientColors.length - 1;
        float factor;
        if (currentValue < 0) {
            factor = 1;
        } else if (currentValue >= maxValue) {
            factor = 0;
        } else {
            factor = 1 - (currentValue / maxValue);
        }
        int index = Math.round(length * factor);
        return getColor(index);
    }

    /**
     * A reminder the odometer has already passed is gray. Otherwise the scale starts
     * odometerPreReminder below the target. With target 15000 and pre 1000, a reading of 14500
     * lands mid-gradient.
     */
    public int getProgressColor(OdometerReminder odometerReminder, long currentProbableOdometer, long odometerPreReminder) {
        int result = getColorFromResources(R.color.gray);
        boolean isOld = odometerReminder.isOld(currentProbableOdometer);
        if (!isOld) {
            result = getProgressColor(odometerReminder.getOdometer() - odometerPreReminder, odometerReminder.getOdometer(), currentProbableOdometer);
        }
        return result;
    }

    public int getColorFromResources(int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if an array entry is not a color string it
     * understands.
     */
    private int getColor(int index) {
        return Color.parseColor(gradientColors[index]);
    }

}
