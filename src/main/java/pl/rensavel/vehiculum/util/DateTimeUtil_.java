package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateTimeUtil_
    extends DateTimeUtil
{

    private Context context_;
    private static DateTimeUtil_ instance_;

    private DateTimeUtil_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static DateTimeUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DateTimeUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * DateTimeUtil has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
