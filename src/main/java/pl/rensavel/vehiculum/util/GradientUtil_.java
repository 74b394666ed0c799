/*
 * Keeps one GradientUtil for the whole process, created on the first getInstance_ call. It uses
 * the application Context, so no Activity is held by the static field. init_ loads gradient_colors
 * before the instance is returned. The view-change notifier is cleared during construction and
 * then restored.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;

public final class GradientUtil_
    extends GradientUtil
{

    private static GradientUtil_ instance_;
    private Context context_;

    private GradientUtil_(Context context) {
        context_ = context;
    }

    public static GradientUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GradientUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        gradientColors = context_.getResources().getStringArray(R.array.gradient_colors);
        context = context_;
    }

}
