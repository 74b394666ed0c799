/*
 * Keeps one NotificationUtil for the whole process, built on the first getInstance_ call over the
 * application Context. init_ fetches the NotificationManager before the instance is returned, and
 * the view-change notifier is cleared while the instance is constructed.
 */
package pl.rensavel.vehiculum.util;

import android.app.NotificationManager;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationUtil_
    extends NotificationUtil
{

    private static NotificationUtil_ instance_;
    private Context context_;

    private NotificationUtil_(Context context) {
        context_ = context;
    }

    public static NotificationUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
    }

}
