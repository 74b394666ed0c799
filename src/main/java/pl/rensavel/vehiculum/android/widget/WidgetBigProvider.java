package pl.rensavel.vehiculum.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity_;
import pl.rensavel.vehiculum.data.Settings_;

/**
 * Shows the vehicle picked in WidgetAddConfigurationActivity_, its configure activity. A tap opens
 * WidgetActionActivity_, like the quick-action widget.
 */
public class WidgetBigProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_big);
        // The name is read on every update, so a later pick in the configure activity shows up on
        // the next update.
        views.setTextViewText(R.id.widgetBigVehicleName, new Settings_(context).widgetAddVehicleName().get());
        views.setOnClickPendingIntent(R.id.widgetBigContainer,
                PendingIntent.getActivity(context, 0, new Intent(context, WidgetActionActivity_.class), 0));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
