/*
 * Prepares the widget configuration screen. onCreate swaps in this instance's notifier, and init_
 * registers the activity and fills the inflater, a preferences wrapper and the vehicles DAO. The
 * base onCreate then runs, the old notifier returns and the layout is set. Any setContentView
 * overload then notifies, so onViewChanged binds the list container and the empty view and calls
 * afterViews, which thus runs once per content change.
 */
package pl.rensavel.vehiculum.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.VehiclesDao_;

/**
 * Subclass of WidgetAddConfigurationActivity that fills the inflater, settings and vehicles DAO,
 * sets activity_widget_add_configuration and binds the list and empty views. The launcher starts
 * this class as the big widget's configure activity; the Close button reaches onDismissClick
 * through android:onClick in the layout.
 */
public final class WidgetAddConfigurationActivity_
    extends WidgetAddConfigurationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate, so afterViews runs with every field from init_ already
        // filled.
        setContentView(R.layout.activity_widget_add_configuration);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // A new preferences wrapper is built on each creation, with this activity as its context.
        settings = new Settings_(this);
        vehiclesDao = VehiclesDao_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = ((LinearLayout) hasViews.findViewById(R.id.widgetAddVehicleCotainer));
        empty = hasViews.findViewById(R.id.widgetAddVehicleEmpty);
        // Called after both fields are assigned, even when no view matches an id and that field
        // stays null.
        afterViews();
    }

}
