/*
 * Checks the configuration screen that a big home-screen widget opens when it is placed. It lists
 * the stored vehicles; tapping one finishes with RESULT_OK carrying the widget id and fills the
 * widget with that vehicle. With no vehicles it shows an empty view whose close control cancels.
 * configure builds the ACTION_APPWIDGET_CONFIGURE intent that a launcher sends, and addVehicle
 * stores vehicles through ProfilesManager_ beforehand.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.widget.WidgetBigProvider;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

@RunWith(RobolectricTestRunner.class)
public class WidgetAddConfigurationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickedVehicleIsShownOnTheBigWidget() {
        addVehicle("Skoda", "Fabia");
        addVehicle("Opel", "Astra");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Robolectric's widget manager creates a widget bound to WidgetBigProvider with the
        // widget_big layout, which gives a real id to configure.
        int widgetId = widgets.createWidget(WidgetBigProvider.class, R.layout.widget_big);

        WidgetAddConfigurationActivity_ activity = configure(widgetId);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.widgetAddVehicleCotainer);
        assertEquals(2, list.getChildCount());
        // Rows follow insertion order and read mark, then model.
        assertEquals("Opel Astra", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Using -1 as the default makes a missing extra fail the check.
        assertEquals(widgetId, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        TextView name = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widgetBigVehicleName);
        // The vehicle-name view on the widget shows the mark of the chosen vehicle.
        assertEquals("Opel", name.getText().toString());
    }

    @Test
    public void withoutVehiclesOnlyTheEmptyViewShowsAndCloseCancels() {
        // No vehicle is stored in this test, so the list is hidden.
        WidgetAddConfigurationActivity_ activity = configure(1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.widgetAddVehicleEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.widgetAddVehicleCotainer).getVisibility());
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.widgetAddVehicleEmpty).getParent();
        // The last child of the empty view's parent is clicked as the close control; it finishes
        // with RESULT_CANCELED.
        root.getChildAt(root.getChildCount() - 1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Builds the intent as a launcher sends it: the configure action, the explicit class and the
     * widget id extra.
     */
    private WidgetAddConfigurationActivity_ configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, WidgetAddConfigurationActivity_.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetAddConfigurationActivity_.class, intent).setup().get();
    }

    private void addVehicle(String mark, String model) {
        ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark(mark).setModel(model).setEngine(1400).setTank(45).build());
    }

    /**
     * Runs the tasks queued on the main looper so the click's posted work has finished.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
