/*
 * Configuration screen for the big widget. It lists the stored vehicles, and when one is tapped it
 * saves that vehicle's id and mark to shared preferences, refreshes the widget and returns OK with
 * the widget id. With no vehicles it shows an empty view instead of the list. onDismissClick
 * returns a cancelled result without changing any setting.
 */
package pl.rensavel.vehiculum.android.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.widget.WidgetBigProvider;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.VehiclesDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.WidgetUtil;

@EActivity(R.layout.activity_widget_add_configuration)
public class WidgetAddConfigurationActivity extends ActionBarActivity implements View.OnClickListener {
    @ViewById(R.id.widgetAddVehicleCotainer)
    LinearLayout container;
    @SystemService
    LayoutInflater inflater;

    @ViewById(R.id.widgetAddVehicleEmpty)
    View empty;

    @Pref
    Settings_ settings;
    @Bean
    VehiclesDao vehiclesDao;

    @AfterViews
    void afterViews() {
        List<Vehicle> vehicleList = vehiclesDao.getAll();
        // An empty list shows only the empty view, so no row can be tapped.
        if (vehicleList.isEmpty()) {
            //show empty view
            empty.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            for (Vehicle vehicle : vehicleList) {
                View view = inflater.inflate(R.layout.widget_vehicle_list_item, container, false);
                TextView name = (TextView) view.findViewById(R.id.widgetAddVehicleName);
                // The row shows the mark and model, while only the mark is saved later.
                name.setText(vehicle.getMark() + " " + vehicle.getModel());
                // The id is boxed as a Long here, and onClick unboxes it with a cast to long.
                view.setTag(vehicle.getId());
                view.setOnClickListener(this);

                container.addView(view);
            }
        }
    }

    @Override
    public void onClick(View view) {
        long id = (long) view.getTag();
        // The vehicle is fetched again by its id, and its id and mark are written to the widget
        // preferences before the widget is updated.
        Vehicle vehicle = vehiclesDao.get(id);
        settings.widgetAddVehicle().put(vehicle.getId());
        settings.widgetAddVehicleName().put(vehicle.getMark());
        // The launcher adds the new widget only on RESULT_OK with the widget's id, and the host
        // does not update a configured widget itself.
        int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        WidgetUtil.updateWidget(this, WidgetBigProvider.class);
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }

    public void onDismissClick(View view){
        // A cancelled result from a configuration activity tells the launcher not to add the
        // widget.
        setResult(RESULT_CANCELED);
        finish();
    }
}
