/*
 * Keeps one RemindersManager for the whole process, built over the application Context on the
 * first getInstance_ call. init_ fetches the AlarmManager, sets context and obtains the
 * DateTimeUtil_ instance before returning it. The view-change notifier is cleared during
 * construction and then restored.
 */
package pl.rensavel.vehiculum.util;

import android.app.AlarmManager;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemindersManager_
    extends RemindersManager
{

    private static RemindersManager_ instance_;
    private Context context_;

    private RemindersManager_(Context context) {
        context_ = context;
    }

    public static RemindersManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RemindersManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        alarmManager = ((AlarmManager) context_.getSystemService(Context.ALARM_SERVICE));
        context = context_;
        dateTimeUtil = DateTimeUtil_.getInstance_(context_);
    }

}
