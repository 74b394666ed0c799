/*
 * Shows fuel consumption for recent refuels as a line graph in the unit picked on a spinner, and
 * can draw service icons over it. The spinner starts at the unit from settings, and each selection
 * stores the unit and calls setupConsumptionGraph. That method loads consumptions, computes each
 * average, sorts them by odometer and hands them to the graph. It also keeps the first and last
 * refuel dates as leftBound and rightBound and loads the services dated between them. While the
 * switch is on, the graph calls back onAdditionalDataFrameAvailable, which places each service by
 * its date within those bounds.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.android.view.graph.LinearGraphView;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.dao.ExpensesDao;
import pl.rensavel.vehiculum.data.interfaces.IStringable;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Consumption;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.SpinnerUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@EFragment(R.layout.fragment_statistics_graph_consumption)
@BaseFragment.FragmentTitle(R.string.statistics_graphs)
public class StatisticsConsumptionGraphFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, LinearGraphView.IOnAdditionalDataFrameAvailableListener, IVehicleChangedListener {

    @ViewById(R.id.statisticsConsumptionSpinner) BetterSpinner consumptionSpinner;
    @ViewById(R.id.statisticsConsumptionLineGraph) LinearGraphView linearGraphView;
    @ViewById(R.id.statisticsConsumptionEmpty) View emptyView;
    @ViewById(R.id.statisticsConsumptionTitle) TextView title;
    @ViewById(R.id.statisticsConsumptionContainer) View bigContainer;
    @ViewById(R.id.statisticsConsumptionGraphConainer) View graphContainer;
    @ViewById(R.id.statisticsConsumptionIncludeRepairsConainer) View includeRepairsContainer;
    @ViewById(R.id.statisticsConsumptionIncludeServices) Switch includeRepairsSwitch;
    @Bean ExpensesDao servicesDao;
    /**
     * Assigned only by setupConsumptionGraph when at least one consumption exists;
     * onAdditionalDataFrameAvailable iterates it on every drawn frame while the switch is on.
     */
    private List<Expense> serviceList;

    @DimensionPixelOffsetRes(R.dimen.graph_repair_icon_size) int repairIconSize;
    @DrawableRes(R.drawable.ic_menu_services) Drawable repairIcon;

    @Bean RefuelingStatisticsUtil refuelingStatisticsUtil;
    @Bean ConsumptionDao consumptionDao;
    @Bean DateTimeUtil dateTimeUtil;
    @Pref Settings_ settings;

    private UnitsType.Consumption consumptionUnit;
    /**
     * Passed to consumptionDao.getAll as the number of consumptions to load for the graph.
     */
    private static final int CONSUMPTION_LAST_REFUELS_COUNT = 5;
    /**
     * Date of the last refuel of the highest-odometer item after sorting; with leftBound it limits
     * the service query and maps service dates to x positions.
     */
    private long rightBound;
    private long leftBound;

    @AfterViews
    void afterViews() {
        includeRepairsSwitch.setOnCheckedChangeListener(this);
        linearGraphView.setShouldDrawDatesDecorations(true);
        // setupSpinner registers this fragment as listener before setting the selection, so the
        // initial unit reaches onItemSelected and builds the graph.
        setupSpinner(consumptionSpinner, UnitsType.Consumption.values(), UnitsType.Consumption.getFromSettings(settings).ordinal());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The unit must be stored before the rebuild because setupConsumptionGraph passes
        // consumptionUnit to every average calculation.
        consumptionUnit = (UnitsType.Consumption) consumptionSpinner.getSelectedValue(position);
        setupConsumptionGraph();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Registering this fragment makes the graph call onAdditionalDataFrameAvailable while
        // drawing, and null stops the icons; invalidate redraws at once so the toggle shows
        // without waiting for another draw.
        linearGraphView.setAdditionalDataFrameAvailableListener(isChecked ? this : null);
        linearGraphView.invalidate();
    }

    @Override
    public void onAdditionalDataFrameAvailable(Canvas canvas, float[] linearGraphViewXValues) {

        // The first and last x values from the graph give the horizontal span that the time range
        // between leftBound and rightBound is stretched over.
        float startX = linearGraphViewXValues[0];
        float graphWidth = linearGraphViewXValues[linearGraphViewXValues.length - 1] - startX;
        long timeSpan = rightBound - leftBound;
        for(Expense service : serviceList) {

            // position of the service between the first and the last refuel date
            float relativePositionInTime = timeSpan > 0
                    ? (float)(service.getOdometerCost().getDate() - leftBound) / timeSpan : 0f;
            // Example: leftBound 1000, rightBound 3000, service date 2000 gives 0.5; with startX
            // 40 and graphWidth 200 the icon centre is 140. When timeSpan is 0, as with one point
            // or equal dates, every icon lands at startX.
            int serviceX = Math.round(startX + graphWidth * relativePositionInTime);

            // Centres the icon vertically on the canvas, whatever the graph values are.
            int top = canvas.getHeight() / 2 - repairIconSize / 2;
            // A square of repairIconSize centred on serviceX; with size 24 and serviceX 140 it
            // spans 128 to 152.
            repairIcon.setBounds(serviceX - (repairIconSize/2), top, serviceX - (repairIconSize/2) + repairIconSize, top + repairIconSize);
            repairIcon.draw(canvas);
        }
    }

    private void setupSpinner(BetterSpinner toSetup, IStringable[] itemsList, int initialSelection) {
        SpinnerAdapter adapter = SpinnerUtil.createAdapter(getMainActivity(), itemsList);
        toSetup.setOnItemSelectedListener(this);
        toSetup.setAdapter(adapter);
        toSetup.setSelection(initialSelection);
    }

    private void setupConsumptionGraph() {

        // Cleared first so the previous unit's or vehicle's points do not remain when the new list
        // is empty.
        linearGraphView.clearData();
        List<Consumption> consumptionList = consumptionDao.getAll(CONSUMPTION_LAST_REFUELS_COUNT);
        if(!consumptionList.isEmpty()) {

            graphContainer.setVisibility(View.VISIBLE);
            includeRepairsContainer.setVisibility(View.VISIBLE);
            title.setText(R.string.fuel_efficiency);
            emptyView.setVisibility(View.GONE);

            List<LinearGraphView.Data.Item> dataSet = new ArrayList<>();
            for (Consumption consumption : consumptionList) {

                long consumptionDate = consumption.getLastRefuel().getRefuelCost().getDate();
                String readableDate = dateTimeUtil.parseDateToShortReadableString(consumptionDate);
                // The Consumption is kept as the item's payload so the comparator and the bound
                // lookup can read its refuels; the plotted value is the average between the
                // previous and last refuel in the chosen unit.
                dataSet.add(new LinearGraphView.Data.Item(
                        consumption,
                        refuelingStatisticsUtil.calculateConsumption(consumption.getLastRefuel(),
                                consumption.getPreviousRefuel(), consumptionUnit).getAverage(),
                        readableDate));
            }

            Collections.sort(dataSet, new Comparator<LinearGraphView.Data.Item>() {
                @Override
                public int compare(LinearGraphView.Data.Item lhs, LinearGraphView.Data.Item rhs) {

                    Consumption lhsCons = (Consumption) lhs.item;
                    Consumption rhsCons = (Consumption) rhs.item;

                    // Orders items by ascending odometer of their last refuel, so the graph runs
                    // from oldest to newest distance.
                    return lhsCons.getLastRefuel().getRefuelCost().getOdometer() > rhsCons.getLastRefuel().getRefuelCost().getOdometer()? 1 : -1;
                }
            });

            linearGraphView.setData(dataSet);

            // Read after sorting, so the bounds come from the lowest- and highest-odometer items;
            // the icon mapping assumes leftBound is not after rightBound.
            leftBound = ((Consumption)dataSet.get(0).item).getLastRefuel().getRefuelCost().getDate();
            rightBound = ((Consumption)dataSet.get(dataSet.size() - 1).item).getLastRefuel().getRefuelCost().getDate();
            // SQL BETWEEN includes both ends, so services on the first or last refuel date are
            // drawn too.
            serviceList = servicesDao.getAll(ExpenseType.SERVICE,
                    "date BETWEEN " + leftBound + " AND " + rightBound);

            // Redraws with the new points; any service icons are drawn from the refreshed list and
            // bounds.
            linearGraphView.invalidate();

        } else {

            graphContainer.setVisibility(View.GONE);
            includeRepairsContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }
        // The outer container is shown in both branches, once the graph or the empty view has been
        // chosen.
        bigContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVehicleChanged(Vehicle newActiveVehicle) {
        // Rebuilds with the unit already selected; the spinner is not reset.
        setupConsumptionGraph();
    }
}
