/*
 * Checks that adding a vehicle through ProfilesManager_ and starting MainActivity_ each make both
 * the big and the quick-action home widgets redraw. setUp registers one widget of each provider in
 * Robolectric's shadow AppWidgetManager. The test keeps each widget's current view, triggers the
 * event, drains the main looper and expects a different view object.
 */
package pl.rensavel.vehiculum.android.widget;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * Each update builds a new widget view here, so a view that is not the one seen before shows that
 * the widget was redrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetBigProviderTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int bigId;
    private int quickId;

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Without this the shadow reapplies updates onto the existing view, so the same object
        // would come back and every assertNotSame would fail even after a redraw.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        bigId = widgets.createWidget(WidgetBigProvider.class, R.layout.widget_big);
        quickId = widgets.createWidget(WidgetQuickActionProvider.class, R.layout.widget_quick_action);
    }

    @Test
    public void bothWidgetsRedrawAfterADaoWriteAndWhenTheAppResumes() {
        View big = widgets.getViewFor(bigId);
        View quick = widgets.getViewFor(quickId);
        ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Skoda").setModel("Fabia").setEngine(1400).setTank(45).build());
        // Anything the write posted to the main looper runs only when the looper is idled;
        // asserting before this would still see the old views.
        idle();
        assertNotSame(big, widgets.getViewFor(bigId));
        assertNotSame(quick, widgets.getViewFor(quickId));

        // Fresh baselines are taken because the views from the first half have already been
        // replaced.
        big = widgets.getViewFor(bigId);
        quick = widgets.getViewFor(quickId);
        Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        assertNotSame(big, widgets.getViewFor(bigId));
        assertNotSame(quick, widgets.getViewFor(quickId));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
