/*
 * Draws the quick-action layout on every widget instance and makes a tap on its container start
 * WidgetActionActivity_. Every instance gets the same views.
 */
package pl.rensavel.vehiculum.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity_;

/**
 * A single home-screen button. A tap opens WidgetActionActivity_, which offers the new-entry
 * forms.
 */
public class WidgetQuickActionProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_quick_action);
        // Request code 0 with an identical intent means repeated updates get back the same pending
        // intent rather than separate ones.
        views.setOnClickPendingIntent(R.id.widgetQuickActionContainer,
                PendingIntent.getActivity(context, 0, new Intent(context, WidgetActionActivity_.class), 0));
        // A single call applies these views to every id in the array.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
