/*
 * Registers one quick-action widget, clicks its container view and checks that the next activity
 * the application started is WidgetActionActivity_.
 */
package pl.rensavel.vehiculum.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity_;

@RunWith(RobolectricTestRunner.class)
public class WidgetQuickActionProviderTest {

    @Test
    public void tapOpensTheActionList() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(WidgetQuickActionProvider.class, R.layout.widget_quick_action);

        // The click on the container fires its intent, and idling the main looper lets the
        // resulting start be recorded before it is read.
        widgets.getViewFor(widgetId).findViewById(R.id.widgetQuickActionContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This returns null if nothing was started, so a missing click handler shows up as a
        // NullPointerException on the next line.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(WidgetActionActivity_.class.getName(), started.getComponent().getClassName());
    }
}
