/*
 * Lists the refuelings returned by the DAO, with the user able to tap one to edit it, long-press
 * one to delete it, open a filter/sort screen, or add a new one with the floating button.
 * setupList copies the DAO result into originalRefuelList and passes filterAndSort's output to the
 * adapter. filterAndSort sorts originalRefuelList and returns either a filtered copy or that same
 * list object. Because both cases are possible, deletion has to keep the two lists consistent.
 * checkEmptyState, called directly and through the adapter's data observer, switches between the
 * list and an empty view and refreshes the options menu.
 */
package pl.rensavel.vehiculum.android.fragment.refuel;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.lucasr.twowayview.ItemClickSupport;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.activity.RefuelFilterActivity.FilterSortData;
import pl.rensavel.vehiculum.android.activity.RefuelFilterActivity_;
import pl.rensavel.vehiculum.android.adapter.RefuelAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@EFragment(R.layout.fragment_refuel_list)
@BaseFragment.FragmentTitle(R.string.menu_refueling)
public class RefuelListFragment extends BaseFragment implements
        ItemClickSupport.OnItemClickListener,
        ItemClickSupport.OnItemLongClickListener,
        MaterialDialog.ListCallback,
        IVehicleChangedListener,
        IFabButtonClickListener {
    public static final int REQUEST_ID_FILTER_SORT = 2015;
    /**
     * Extra key under which the filter screen is expected to return its FilterSortData.
     */
    public static final String REQUEST_KEY_FILTER_SORT = "key_filterSortData";
    @Bean
    protected RefuelAdapter adapter;
    @ViewById(R.id.refuel_list)
    protected RecyclerView refuelRecycler;
    @Bean
    protected RefuelingsDao refuelingsDao;
    @Bean
    AnalyticsTracker analyticsTracker;
    @ViewById(R.id.refuel_list_empty)
    View emptyView;
    @ViewById(R.id.refuel_list_empty_message)
    TextView emptyViewMessage;
    /**
     * Unfiltered refuels loaded by setupList; every filterAndSort pass starts from this list, so
     * deletions must reach it too.
     */
    private List<Refuel> originalRefuelList;
    private MaterialDialog moreOptionsDialog;
    /**
     * Set by onItemLongClick and read by onSelection, because the dialog callback only receives
     * the index of the chosen menu item, not the list row.
     */
    private int clickedRefuelPosition;
    private FilterSortData filterSortData;

    @AfterInject
    protected void afterInject() {
        // Starts with a fresh filter, so filterSortData is non-null before setupList first runs.
        filterSortData = FilterSortData.createNew();
        // The dialog has a single "delete" entry, so any selection in onSelection means delete.
        moreOptionsDialog = new MaterialDialog.Builder(getMainActivity())
                .items(new CharSequence[]{getString(R.string.delete)})
                .itemsCallback(this)
                .build();
        // Registered once here, since setupList runs again on every vehicle change and new view.
        adapter.registerAdapterDataObserver(new DataObserver());
    }

    @AfterViews
    protected void afterViews() {
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
        ItemClickSupport clickSupport = ItemClickSupport.addTo(refuelRecycler);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        refuelRecycler.setLayoutManager(layoutManager);
        // the list's size doesn't depend on its content,
        // it helps to improve performances
        refuelRecycler.setHasFixedSize(true);
        refuelRecycler.setLongClickable(true);

        clickSupport.setOnItemClickListener(this);
        clickSupport.setOnItemLongClickListener(this);
        // Runs only after the layout manager and click listeners are attached, so the first data
        // shown is clickable.
        setupList();
        analyticsTracker.sendEvent("Refuellings", "Enter");
    }

    @Override
    public int getFabIcon() {
        return R.drawable.ic_menu_refuellings_add;
    }

    private void setupList() {
        // The DAO's list is copied rather than kept, so sorting and removals never touch the
        // object the DAO returned.
        List<Refuel> refuelList = refuelingsDao.getAll();
        originalRefuelList = new ArrayList<Refuel>(refuelList.size());
        for(Refuel base : refuelList) {
            originalRefuelList.add(base);
        }

        // The adapter gets the filtered/sorted view when a filter object exists, otherwise the raw
        // DAO list.
        adapter.setData((filterSortData != null) ? filterAndSort(filterSortData) : refuelList);
        refuelRecycler.setAdapter(adapter);
        // Called explicitly because setData is not assumed to notify the observer.
        checkEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first keeps items from stacking up when the menu is rebuilt after
        // supportInvalidateOptionsMenu.
        menu.clear();
        // set menu default menu if there's no results - if filter has been used, leave it so user can update filter settings
        if(isListEmpty()) {
            if(filterSortData != null && filterSortData.isFilterSet()) {
                inflater.inflate(R.menu.activity_fillups_list, menu);
            }
        }
        else {
            inflater.inflate(R.menu.activity_fillups_list, menu);
        }
    }

    @OptionsItem(R.id.action_fillups_sort)
    void onFilterClick() {
        RefuelFilterActivity_.intent(this)
                .filterSortData(filterSortData)
                .startForResult(REQUEST_ID_FILTER_SORT);

        getMainActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out_with_scale);
    }

    @OnActivityResult(REQUEST_ID_FILTER_SORT)
    void onResult(@OnActivityResult.Extra(REQUEST_KEY_FILTER_SORT) FilterSortData valueFilter) {
        // A null extra leaves the current filter and list unchanged.
        if(valueFilter != null) {
            filterSortData = valueFilter;

            List<Refuel> newList = filterAndSort(filterSortData);
            adapter.setData(newList);
            // notifyDataSetChanged reaches DataObserver.onChanged, which updates the empty state
            // for the new result.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // The id is looked up in the adapter's current data, so the position refers to the
        // filtered/sorted list, not originalRefuelList.
        Fragment frag = RefuelNewFragment_
                .builder()
                .mode(RefuelNewFragment.FragmentMode.EDIT)
                .refuelUpModelId(adapter.getData().get(position).getId())
                .build();
        getMainActivity().openFragment(frag, true);
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        clickedRefuelPosition = position;
        moreOptionsDialog.show();
        // Returning true consumes the long click so it is not also treated as a normal click.
        return true;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
        // Only reacts to the delete dialog built in afterInject; the position argument is ignored
        // because that dialog has one item.
        if(materialDialog.equals(moreOptionsDialog)) {
            List<Refuel> currentData = adapter.getData();
            Refuel toBeRemoved = currentData.get(clickedRefuelPosition);
            refuelingsDao.remove(toBeRemoved);
            adapter.notifyItemRemoved(clickedRefuelPosition);
            adapter.getData().remove(clickedRefuelPosition);
            // A filtered list is a copy, so the refuel also leaves the list that the next sort or
            // filter starts from.
            if (currentData != originalRefuelList) {
                originalRefuelList.remove(toBeRemoved);
            }
            // notifyItemRemoved does not trigger AdapterDataObserver.onChanged, so the empty state
            // is checked here by hand.
            checkEmptyState();
        }
    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        setupList();
    }

    @Override
    public void onFabClick() {
        getMainActivity().openFragment(RefuelNewFragment_.builder().build(), true);
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    /**
     * Does nothing when the fragment is not attached to the activity. The menu is refreshed in
     * every case except empty-with-filter, which keeps the filter action reachable.
     */
    private void checkEmptyState() {
        MainActivity mainActivity = getMainActivity();
        if(mainActivity != null) {
            if(isListEmpty()) {
                if(filterSortData != null && filterSortData.isFilterSet()) {
                    emptyViewMessage.setText(R.string.filter_no_results);
                }
                else {
                    mainActivity.supportInvalidateOptionsMenu();
                    emptyViewMessage.setText(R.string.fillup_list_empty);
                }

                refuelRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                mainActivity.supportInvalidateOptionsMenu();
                refuelRecycler.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isListEmpty()
    {
        // Counts what the adapter shows, so a filter with no matches counts as empty.
        return adapter.getItemCount() == 0;
    }

    /**
     * Sorts originalRefuelList itself, then applies up to three filter stages in turn: gas
     * station, date range, and refuel type. Each stage copies survivors into a new list. With no
     * filter set, the returned object is originalRefuelList itself, which onSelection detects by
     * identity.
     */
    private List<Refuel> filterAndSort(FilterSortData filterSortData) {
        switch(filterSortData.sortBy) {
            // The sort helpers get originalRefuelList itself and their return value is not used,
            // so the order they leave in that list carries into every later result.
            case ODOMETER:  RefuelingStatisticsUtil.sortByOdometer(originalRefuelList);
                break;
            case DATE:      RefuelingStatisticsUtil.sortByDate(originalRefuelList);
                break;
            case COST:      RefuelingStatisticsUtil.sortByCost(originalRefuelList);
                break;
            case VOLUME:    RefuelingStatisticsUtil.sortByVolume(originalRefuelList);
                break;
        }

        List<Refuel> result = new ArrayList<Refuel>();

        // filter by all available filter sort data
        if(filterSortData.isFilterSet()) {
            List<Refuel> filtered = new ArrayList<Refuel>();

            if(filterSortData.gasStation != null) {
                for(Refuel refuel : originalRefuelList) {
                    // Station match compares names case-insensitively and drops refuels that have
                    // no station.
                    if(refuel.getGasStation() != null && refuel.getGasStation().getName().equalsIgnoreCase(filterSortData.gasStation.getName())) {
                        filtered.add(refuel);
                    }
                }
            }
            else {
                filtered.addAll(originalRefuelList);
            }
            List<Refuel> tmp = new ArrayList<Refuel>();

            // The date range is applied only when both bounds are set, i.e. neither is -1. Bounds
            // are inclusive: with start 100 and end 200, a refuel dated 200 is kept and one dated
            // 201 is dropped.
            if(filterSortData.dateStart != -1 &&
                    filterSortData.dateEnd != -1) {
                for (Refuel refuel : filtered) {
                    if (refuel.getRefuelCost().getDate() >= filterSortData.dateStart &&
                            refuel.getRefuelCost().getDate() <= filterSortData.dateEnd) {
                        tmp.add(refuel);
                    }
                }
            }
            else {
                tmp.addAll(filtered);
            }

            filtered = new ArrayList<Refuel>();

            // A null type or ALL lets every refuel through this stage.
            if(filterSortData.refuelType == null || filterSortData.refuelType.equals(RefuelType.ALL)) {
                filtered.addAll(tmp);
            }
            else {
                for(Refuel refuel : tmp) {
                    if (refuel.getRefuelType().equals(filterSortData.refuelType)) {
                        filtered.add(refuel);
                    }
                }
            }

            // add final filtered results
            result.addAll(filtered);

            // clear lists!
            tmp.clear();
            // Clearing these temporary lists does not affect result, which already holds its own
            // copy of the references.
            filtered.clear();
        }
        else {
            // The same list object is returned, so the adapter and originalRefuelList share one
            // list until a filter is applied.
            result = originalRefuelList;
        }

        return result;
    }

    /**
     * Hooked up once in afterInject; it responds to full data-set changes, not to per-item
     * notifications.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            checkEmptyState();
        }
    }
}
