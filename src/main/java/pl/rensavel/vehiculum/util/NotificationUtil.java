/*
 * Posts auto-cancelling notifications with the reminder icon, the default notification sound and
 * an accent color. The NotificationManager comes from the singleton setup in the subclass.
 */
package pl.rensavel.vehiculum.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

import pl.rensavel.vehiculum.R;

@EBean(scope = EBean.Scope.Singleton)
public class NotificationUtil {

    @SystemService
    NotificationManager notificationManager;

    /**
     * Falls back to the graph_points color.
     */
    public void raiseNotificationBig(Context context, String title, String message) {
        raiseNotificationBig(context, title, message, null, context.getResources().getColor(R.color.graph_points));
    }

    public void raiseNotificationBig(Context context, String title, String message, String content, int color) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
        mBuilder.setContentText(message);
        mBuilder.setContentTitle(title);
        mBuilder.setSmallIcon(R.drawable.ic_notification_reminder);
        mBuilder.setAutoCancel(true);
        // -1 means use the primary color. Because -1 is also opaque white as an ARGB int, white
        // itself cannot be requested.
        mBuilder.setColor(color == -1 ? context.getResources().getColor(R.color.primary) : color);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        Notification notification = mBuilder.build();
        // The id is the current time in milliseconds truncated to int, so successive notifications
        // stack instead of replacing each other. Two posted in the same millisecond share an id,
        // and the second replaces the first.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Uses the title, message and color carried by the holder built in RemindersManager.
     */
    public void raiseNotification(Context context, RemindersManager.ReminderNotificationContent content) {
        raiseNotificationBig(context,content.title, content.message,null, content.iconColor);
    }

}
