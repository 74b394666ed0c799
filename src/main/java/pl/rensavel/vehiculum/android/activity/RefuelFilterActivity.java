/*
 * Lets the user pick a sort order, gas station, refuel type and date range for a refuel list, and
 * returns the choices in the result Intent. The starting state arrives as the FilterSortData
 * extra. afterViews builds three spinners whose selections reach the selected fields through
 * onItemSelected, while the date pickers write straight into filterSortData. OK and clear-all copy
 * the selected fields into filterSortData and set the result; cancel sets none. startDateRequested
 * must be set before a picker opens so that onDateSet knows which bound to update.
 */
package pl.rensavel.vehiculum.android.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.DatePickerFragment;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelListFragment;
import pl.rensavel.vehiculum.data.dao.GasStationDao;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.refuel_list_filter_date_layout)
public class RefuelFilterActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

    /**
     * Set by the two date click handlers and read in onDateSet to decide whether the start or the
     * end bound gets the picked day.
     */
    private boolean startDateRequested;
    /**
     * The three selected values are written by onItemSelected and copied into filterSortData only
     * by prepareResultData; a null station means every station.
     */
    private FilterSortData.SortBy selectedSort;
    private GasStation selectedStation;
    private RefuelType selectedRefuelType;
    /**
     * Station spinner items; index 0 is the synthetic "all" entry, so real stations sit one
     * position later than in the DAO list.
     */
    private List<SpinnerItem<GasStation>> betterStationList;

    @Bean
    GasStationDao gasStationDao;

    /**
     * Injected from the starting Intent and read at once in afterViews, so it must be present; its
     * date fields are changed in place by setCurrentDate.
     */
    @Extra
    FilterSortData filterSortData;

    @ViewById(R.id.refuel_list_filter_sort_spinner)
    Spinner spinnerSort;

    @ViewById(R.id.refuel_list_filter_refuel_type_spinner)
    Spinner spinnerRefuelType;

    @ViewById(R.id.refuel_list_filter_station_spinner)
    Spinner spinnerStation;

    @ViewById(R.id.refuel_list_filter_station_container)
    View stationValuesContainer;

    @ViewById(R.id.filter_date_start)
    TextView dateStart;

    @ViewById(R.id.filter_date_end)
    TextView dateEnd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @AfterViews
    void afterViews() {
        // Each setup registers this activity as listener before selecting the stored value, so the
        // selected fields get filled from what the spinners report rather than being set directly
        // here.
        setupSortSpinner();
        setupStationsSpinner();
        setupRefuelTypeSpinner();
        // One Calendar is reused for both bounds; each branch overwrites its time before
        // formatting.
        Calendar currentTime = Calendar.getInstance();

        // -1 marks an unset bound and shows "n/a"; otherwise setCurrentDate both prints the date
        // and writes the same millis back.
        if (filterSortData.dateStart != -1) {
            currentTime.setTimeInMillis(filterSortData.dateStart);
            setCurrentDate(currentTime, dateStart, true);
        } else {
            dateStart.setText("n/a");
        }

        if (filterSortData.dateEnd != -1) {
            currentTime.setTimeInMillis(filterSortData.dateEnd);
            setCurrentDate(currentTime, dateEnd, true);
        } else {
            dateEnd.setText("n/a");
        }

        currentTime.clear();
    }

    /**
     * Cancel sets no result, OK returns the current selections, and clear-all returns defaults;
     * every button then closes the screen through onBackPressed.
     */
    @Click({R.id.fillup_list_filter_cancel, R.id.fillup_list_filter_ok, R.id.fillup_list_filter_clear_all})
    void onCancelOkClick(View v) {
        switch (v.getId()) {
            case R.id.fillup_list_filter_cancel:
                break;
            case R.id.fillup_list_filter_ok:
                prepareResultData();
                break;
            case R.id.fillup_list_filter_clear_all:
                // The spinners and date labels are not refreshed here because the activity closes
                // right after the result is set.
                selectedSort = FilterSortData.SortBy.ODOMETER;
                selectedRefuelType = RefuelType.ALL;
                selectedStation = null;
                filterSortData.dateStart = -1;
                filterSortData.dateEnd = -1;
                prepareResultData();
                break;
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs on every exit, including the three buttons, so the same close animation is always
        // used.
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three spinners and dispatches on which spinner fired.
        if (parent.equals(spinnerSort)) {
            selectedSort = (FilterSortData.SortBy) ((SpinnerItem) parent.getAdapter().getItem(position)).item;
        } else if (parent.equals(spinnerStation)) {
            SpinnerItem<GasStation> spinnerItem = (SpinnerItem<GasStation>) parent.getAdapter().getItem(position);
            // The special "all" item maps to a null station, which FilterSortData reads as no
            // station filter.
            selectedStation = spinnerItem.isSpecial ? null : spinnerItem.item;
        } else if (parent.equals(spinnerRefuelType)) {
            SpinnerItem<RefuelType> spinnerItem = (SpinnerItem<RefuelType>) parent.getAdapter().getItem(position);
            // RefuelType.ALL is kept as a value rather than null; isFilterSet treats both as no
            // type filter.
            selectedRefuelType = spinnerItem.item;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no op
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current moment; day, month (zero-based, as DatePicker passes it) and
        // year are replaced, and the time fields are set below.
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        currentTime.set(Calendar.MONTH, monthOfYear);
        currentTime.set(Calendar.YEAR, year);

        // The start is snapped to 00:00:00.000 and the end to 23:59:59.999, using the calendar
        // maxima 23, 59, 59 and 999, so both chosen days fall fully inside the range. Picking 5
        // March as the end gives 5 March 23:59:59.999.
        if (startDateRequested) {
            currentTime.set(Calendar.HOUR_OF_DAY, 0);
            currentTime.set(Calendar.MINUTE, 0);
            currentTime.set(Calendar.SECOND, 0);
            currentTime.set(Calendar.MILLISECOND, 0);
            setCurrentDate(currentTime, dateStart, true);
        } else {
            currentTime.set(Calendar.HOUR_OF_DAY, currentTime.getMaximum(Calendar.HOUR_OF_DAY));
            currentTime.set(Calendar.MINUTE, currentTime.getMaximum(Calendar.MINUTE));
            currentTime.set(Calendar.SECOND, currentTime.getMaximum(Calendar.SECOND));
            currentTime.set(Calendar.MILLISECOND, currentTime.getMaximum(Calendar.MILLISECOND));
            setCurrentDate(currentTime, dateEnd, true);
        }
        currentTime.clear();
    }

    @Click(R.id.filter_date_start)
    void onStartDateClick() {
        // Must be set before the picker opens, because onDateSet reads it when the user confirms;
        // the stored millis, possibly -1, are passed as the picker's initial date.
        startDateRequested = true;
        showDatePicker(filterSortData.dateStart);
    }

    @Click(R.id.filter_date_end)
    void onEndDateClick() {
        startDateRequested = false;
        showDatePicker(filterSortData.dateEnd);
    }

    private void setupRefuelTypeSpinner() {
        // One item per enum constant in declaration order, so each item's position equals its
        // ordinal, which setSelection below relies on.
        List<SpinnerItem<RefuelType>> typeItems = new ArrayList<>(RefuelType.values().length);
        for (int i = 0; i < RefuelType.values().length; i++) {
            typeItems.add(new SpinnerItem<>(RefuelType.values()[i], i, false));
        }
        // Both the closed view and the drop-down rows replace the adapter's default text with the
        // item's name id, shown on one line with a middle ellipsis.
        SpinnerAdapter typeAdapter = new ArrayAdapter<SpinnerItem<RefuelType>>(this, android.R.layout.simple_list_item_1, android.R.id.text1, typeItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                TextView tv = ((TextView) result.findViewById(android.R.id.text1));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setText(getItem(position).item.getNameId());
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = super.getDropDownView(position, convertView, parent);
                TextView tv = ((TextView) result.findViewById(android.R.id.text1));
                tv.setText(getItem(position).item.getNameId());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }
        };
        spinnerRefuelType.setOnItemSelectedListener(this);
        spinnerRefuelType.setAdapter(typeAdapter);

        int index;
        // A null type falls back to ALL's position, so the spinner never starts on an unrelated
        // entry.
        if (filterSortData.refuelType != null) {
            index = filterSortData.refuelType.ordinal();
        } else {
            index = RefuelType.ALL.ordinal();
        }
        spinnerRefuelType.setSelection(index);
    }

    private void setupSortSpinner() {
        // Built the same way as the refuel types, so list position equals SortBy ordinal.
        List<SpinnerItem<FilterSortData.SortBy>> sortItems = new ArrayList<>(FilterSortData.SortBy.values().length);
        for (int i = 0; i < FilterSortData.SortBy.values().length; i++) {
            sortItems.add(new SpinnerItem<>(FilterSortData.SortBy.values()[i], i, false));
        }
        SpinnerAdapter sortAdapter = new ArrayAdapter<SpinnerItem<FilterSortData.SortBy>>(this, android.R.layout.simple_list_item_1, android.R.id.text1, sortItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                TextView tv = ((TextView) result.findViewById(android.R.id.text1));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setText(getItem(position).item.nameId);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = super.getDropDownView(position, convertView, parent);
                TextView tv = ((TextView) result.findViewById(android.R.id.text1));
                tv.setText(getItem(position).item.nameId);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }
        };
        spinnerSort.setOnItemSelectedListener(this);
        spinnerSort.setAdapter(sortAdapter);
        // sortBy must be non-null here; createNew sets it to ODOMETER.
        spinnerSort.setSelection(filterSortData.sortBy.ordinal());
    }

    private void setupStationsSpinner() {
        List<GasStation> stationList = gasStationDao.getAll();
        betterStationList = new ArrayList<>(stationList.size());

        // A placeholder GasStation named with the "all" string is put first and flagged special,
        // so selecting it maps back to a null station.
        betterStationList.add(new SpinnerItem<>(new GasStation().setName(getString(R.string.all)), 0, true));
        int i = 0;
        for (; i < stationList.size(); i++) {
            // Real stations take positions 1 to n, one past their DAO index.
            betterStationList.add(new SpinnerItem<>(stationList.get(i), (i + 1), false));
        }
        SpinnerAdapter stationAdapter = new ArrayAdapter<SpinnerItem<GasStation>>(this, android.R.layout.simple_list_item_1, android.R.id.text1, betterStationList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                TextView tv = ((TextView) result.findViewById(android.R.id.text1));
                tv.setText(getItem(position).item.getName());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = super.getDropDownView(position, convertView, parent);
                TextView tv = ((TextView) result.findViewById(android.R.id.text1));
                tv.setText(getItem(position).item.getName());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setTextColor(getResources().getColor(R.color.primary_text));
                return result;
            }
        };
        spinnerStation.setOnItemSelectedListener(this);
        spinnerStation.setAdapter(stationAdapter);
        for (i = 0; i < betterStationList.size(); i++) {
            // The stored station is matched by name, ignoring case, and the first match wins; with
            // no stored station or no match, the spinner stays on index 0, the "all" entry.
            if (filterSortData.gasStation != null && filterSortData.gasStation.getName().equalsIgnoreCase(betterStationList.get(i).item.getName())) {
                spinnerStation.setSelection(i);
                break;
            }
        }
    }

    private void prepareResultData() {
        // The selections are written into the same object that came in as the extra, so untouched
        // fields such as the dates keep whatever this screen left in them.
        filterSortData.sortBy = selectedSort;
        filterSortData.gasStation = selectedStation;
        filterSortData.refuelType = selectedRefuelType;

        Intent resultIntent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable(RefuelListFragment.REQUEST_KEY_FILTER_SORT, filterSortData);
        resultIntent.putExtras(data);
        // The result code is REQUEST_ID_FILTER_SORT, not RESULT_OK, so the caller must check for
        // that code and read the data under REQUEST_KEY_FILTER_SORT.
        setResult(RefuelListFragment.REQUEST_ID_FILTER_SORT, resultIntent);
    }

    private void showDatePicker(long initialDate) {
        // The fragment calls back into onDateSet through the listener set here.
        DatePickerFragment date = new DatePickerFragment();
        date.setListener(this);
        date.setInitialDate(initialDate);

        date.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Prints the date as dd/MM/yy; the year is shown minus 2000, so 7 March 2015 gives "07/03/15".
     * With updateData true, the millis go into dateStart if the view is the start label and into
     * dateEnd for any other view.
     */
    private void setCurrentDate(Calendar currentTime, TextView textView, boolean updateData) {
        int day = currentTime.get(Calendar.DATE);
        int month = currentTime.get(Calendar.MONTH) + 1;
        int year = currentTime.get(Calendar.YEAR) - 2000;
        textView.setText(String.format("%02d/%02d/%02d", day, month, year));
        if (updateData) {
            if (textView.equals(dateStart)) {
                filterSortData.dateStart = currentTime.getTimeInMillis();
            } else {
                filterSortData.dateEnd = currentTime.getTimeInMillis();
            }
        }
    }

    /**
     * Wraps a spinner value; isSpecial marks the synthetic "all" station, which onItemSelected
     * turns into null.
     */
    private static class SpinnerItem<T> {
        T item;
        int position;
        boolean isSpecial;

        private SpinnerItem(T item, int position, boolean isSpecial) {
            this.item = item;
            this.position = position;
            this.isSpecial = isSpecial;
        }
    }

    /**
     * Filter and sort state passed in as an extra and returned in the result Intent. A null
     * station, a null or ALL refuel type, or a date of -1, means that filter is off.
     */
    public static class FilterSortData implements Serializable {
        public SortBy sortBy;
        public GasStation gasStation;
        public RefuelType refuelType;
        public long dateStart;
        public long dateEnd;

        /**
         * Private, so createNew is the only way to build an instance outside this class.
         */
        private FilterSortData() {
            //no params constructor
        }

        /**
         * Defaults are sort by odometer, both dates unset (-1), and no type or station filter.
         */
        public static FilterSortData createNew() {
            FilterSortData result = new FilterSortData();
            result.sortBy = SortBy.ODOMETER; // default value
            result.dateStart = -1;
            result.dateEnd = -1;
            result.refuelType = null;
            return result;
        }

        /**
         * The sort order does not count, so data that differs from the defaults only in sortBy,
         * for example DATE, still returns false.
         */
        public boolean isFilterSet() {
            return gasStation != null
                    || dateStart != -1
                    || dateEnd != -1
                    || (refuelType != null && refuelType != RefuelType.ALL);
        }

        public static enum SortBy {
            ODOMETER(R.string.odometer),
            DATE(R.string.date),
            COST(R.string.cost),
            VOLUME(R.string.volume);

            /**
             * String resource id for the label, read by the sort spinner's adapter.
             */
            int nameId;

            private SortBy(int resId) {
                nameId = resId;
            }
        }
    }
}
