/*
 * Binds refuel records to RecyclerView rows, each showing station, date, odometer reading, cost,
 * volume, price per volume unit, a full-tank mark and a bar whose height scales with the refueled
 * volume against the vehicle's tank capacity. Unit labels and the active vehicle are looked up
 * once in afterInject and reused for every row, while the currency is read from settings on each
 * bind. The list comes from setData and must be set before the view asks for items; setData itself
 * does not notify the RecyclerView of changes.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.GradientUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.TextUtil;
import pl.rensavel.vehiculum.util.ViewUtil;

@EBean
public class RefuelAdapter extends RecyclerView.Adapter<RefuelAdapter.ViewHolder> {

    @RootContext
    Context context;

    @Pref
    Settings_ settings;

    @Bean
    ProfilesManager profilesManager;

    @Bean
    DateTimeUtil dateTimeUtil;

    @Bean
    GradientUtil gradientUtil;

    /**
     * Taken from profilesManager in afterInject, so rows keep using that vehicle's tank capacity
     * until the adapter is rebound.
     */
    private Vehicle currentVehicle;

    /**
     * Bar height, in pixels, that a fill equal to the tank capacity reaches before padding is
     * taken off.
     */
    @DimensionPixelOffsetRes(R.dimen.item_fillup_indicator_height)
    int indicatorHeight;

    @DimensionPixelOffsetRes(R.dimen.item_fillup_indicator_padding)
    int indicatorPadding;

    @DimensionPixelOffsetRes(R.dimen.list_item_elevation)
    int elevationValue;

    private String volumeUnit;
    private String distanceUnit;

    private List<Refuel> data;

    /**
     * Needs profilesManager, settings and context to be set first; the short unit labels it caches
     * are appended to values in every row.
     */
    @AfterInject
    void afterInject() {
        currentVehicle = profilesManager.getActiveVehicle();
        volumeUnit = context.getResources().getString(UnitsType.Volume.getFromSettings(settings).getStringShortcutResId());
        distanceUnit = context.getResources().getString(UnitsType.Distance.getFromSettings(settings).getStringShortcutResId());
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept from onCreateViewHolder; the adapter does not override getItemViewType, so it holds
         * RecyclerView's default type.
         */
        public int viewType;
        public View container;
        public TextView odometer;
        public TextView date;
        public TextView station;
        public TextView cost;
        public TextView volume;
        public TextView costPerVolume;
        public View fullTank;
        public FrameLayout fuelLevelContainer;
        public View fuelLevelIndicator;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            this.viewType = viewType;
            container = itemView.findViewById(R.id.item_fillup_list_container);
            odometer = (TextView) itemView.findViewById(R.id.item_fillup_list_odometer);
            date = (TextView) itemView.findViewById(R.id.item_fillup_list_date);
            station = (TextView) itemView.findViewById(R.id.item_fillup_list_station);
            cost = (TextView) itemView.findViewById(R.id.item_fillup_list_cost);
            volume = (TextView) itemView.findViewById(R.id.item_fillup_list_volume);
            costPerVolume = (TextView) itemView.findViewById(R.id.item_fillup_list_cost_per_volume);
            fullTank = itemView.findViewById(R.id.item_fillup_list_full_tank);
            fuelLevelContainer = (FrameLayout) itemView.findViewById(R.id.item_fillup_list_fuel_level_indicator_container);
            fuelLevelIndicator = itemView.findViewById(R.id.item_fillup_list_fuel_level_indicator);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RefuelAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_refuel_list, viewGroup, false);

        return new ViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(RefuelAdapter.ViewHolder viewHolder, int position) {

        // Read on every bind, so a changed currency shows the next time a row is bound, unlike the
        // cached unit labels.
        String currency = settings.unitsCurrency().get();

        Refuel refuel = data.get(position);

        // bind station
        GasStation gasStation = refuel.getGasStation();
        // A refuel without a station shows a dash.
        viewHolder.station.setText(gasStation == null ? "-" : gasStation.getName());
        // bind date
        Calendar calendar = Calendar.getInstance();
        // The Calendar round trip hands the same millisecond value to the formatter.
        calendar.setTimeInMillis(refuel.getRefuelCost().getDate());

        String dateText = dateTimeUtil.parseDateToReadableString(calendar.getTimeInMillis());

        viewHolder.date.setText(dateText);
        // bind odometer
        viewHolder.odometer.setText(String.valueOf(refuel.getRefuelCost().getOdometer()) + distanceUnit);

        String costString = TextUtil.convertToHumanReadable(refuel.getRefuelCost().getCost());
        viewHolder.cost.setText(String.format("%s%s", costString, currency));

        Float volumeFl = refuel.getRefuelCost().getVolume();

        // Left compound drawable of the volume view; only its level is changed here.
        Drawable volumeIndicator = viewHolder.volume.getCompoundDrawables()[0];
        // Thresholds pick one of three levels: 60 gives 2, 35 gives 1, and 20 or less gives 0
        // because the middle band excludes 20.
        if (volumeFl > 50) {
            volumeIndicator.setLevel(2);
        } else if (volumeFl > 20 && volumeFl <= 50) {
            volumeIndicator.setLevel(1);
        } else {
            volumeIndicator.setLevel(0);
        }
        // One decimal place: 35.26 is shown as 35.3 followed by the volume unit.
        viewHolder.volume.setText(String.format("%.1f%s", volumeFl, volumeUnit));

        String costPerVolumeString = TextUtil.convertToHumanReadable(refuel.getRefuelCost().getCostPerVolume(), 1);
        viewHolder.costPerVolume.setText(costPerVolumeString + currency + "/" + volumeUnit);

        boolean isFullTank = refuel.getRefuelType().isFull();

        // GONE, not INVISIBLE, so the mark takes no space when the tank was not filled full.
        viewHolder.fullTank.setVisibility(isFullTank ? View.VISIBLE : View.GONE);

        float volume = refuel.getRefuelCost().getVolume();
        float tankCc = currentVehicle.getTankCc();
        // Example: 30 units into a 60-unit tank gives 0.5; with a 40px indicator that is 20px, and
        // a padding of 4 leaves a 12px bar. A volume above the capacity is clamped to a ratio of
        // 1, so the bar never outgrows the indicator.
        float fillRatio = volume / tankCc;
        fillRatio = fillRatio > 1 ? 1 : fillRatio;
        int fillHeight = Math.round(indicatorHeight * fillRatio);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.fuelLevelIndicator.getLayoutParams();
        // The scaled value is applied as the height, less padding at top and bottom. A small share
        // gives no height rather than a negative one, which would read as MATCH_PARENT or
        // WRAP_CONTENT.
        params.height = Math.max(0, fillHeight - (indicatorPadding * 2));
        viewHolder.fuelLevelIndicator.setLayoutParams(params);

        LayerDrawable d = (LayerDrawable) viewHolder.fuelLevelIndicator.getBackground();

        // mutate() gives this view its own drawable state, so setting the color does not also
        // recolor other rows whose backgrounds share it.
        GradientDrawable mask = (GradientDrawable) d.getDrawable(0).mutate();

        // The color is chosen by gradientUtil from the same capacity and volume that sized the
        // bar.
        int color = gradientUtil.getProgressColor(tankCc, volume);

        mask.setColor(color);

        ViewUtil.setupLastElementElevation(position, getItemCount(), viewHolder.container);
    }

    // Return the size of your data-set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Fails with a NullPointerException if setData was never called.
        return data.size();
    }

    public void setData(List<Refuel> data) {
        this.data = data;
    }

    public List<Refuel> getData() {
        return data;
    }


}
