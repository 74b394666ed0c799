/*
 * Refreshes every home-screen widget of each given provider class: it finds the widget ids, marks
 * their android.R.id.list collection data as changed on API 11 and later, then broadcasts an
 * explicit ACTION_APPWIDGET_UPDATE carrying those ids to the provider. Passing no widget classes
 * does nothing.
 */
package pl.rensavel.vehiculum.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WidgetUtil {

  public static void updateWidget(Context context, Class<?> widget) {
    updateWidgets(context, widget);
  }

  public static void updateWidgets(Context context, Class<?>... widgets) {
    for (Class<?> widget : widgets) {
      Intent intent = new Intent(context.getApplicationContext(), widget);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
      int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, widget));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        widgetManager.notifyAppWidgetViewDataChanged(ids, android.R.id.list);
      }
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
      context.sendBroadcast(intent);
    }
  }

}
