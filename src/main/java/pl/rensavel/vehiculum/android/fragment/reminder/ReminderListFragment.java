/*
 * Shows the stored time and odometer reminders in one vertical list, with each group under its own
 * header string and present only when it has entries. afterInject prepares the header strings, a
 * one-item delete dialog and the vehicle odometer. afterViews then wires the RecyclerView and
 * builds the list through setupAdapter. A tap opens the reminder for editing. A long press
 * remembers the row and shows the dialog, whose selection deletes the reminder through its DAO and
 * drops a header left with no entries. A vehicle change rebuilds the whole list from the DAOs.
 */
package pl.rensavel.vehiculum.android.fragment.reminder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.lucasr.twowayview.ItemClickSupport;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.adapter.RemindersAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderType;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.RemindersManager;

@EFragment(R.layout.fragment_reminders_list)
@BaseFragment.FragmentTitle(R.string.activity_reminders_list_title)
public class ReminderListFragment extends BaseFragment
        implements ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener,
        MaterialDialog.ListCallback, IFabButtonClickListener, IVehicleChangedListener {

    @Bean
    TimeReminderDao timeReminderDao;

    @Bean
    OdometerReminderDao odometerReminderDao;

    @Bean
    RemindersManager remindersManager;

    @Bean
    ProfilesManager profilesManager;

    @Bean
    AnalyticsTracker analyticsTracker;

    @ViewById(R.id.reminderNoDataView)
    View emptyView;

    @ViewById(R.id.reminders_list)
    RecyclerView recyclerView;

    private RemindersAdapter remindersAdapter;
    private String timeHeader;
    private String odometerHeader;
    /**
     * Carries the long-pressed row from onItemLongClick to onSelection, because the dialog
     * callback only receives the dialog's own item index.
     */
    private int clickedReminderPosition;
    private MaterialDialog moreOptionsDialog;
    /**
     * Read by the odometer comparator in setupAdapter to split the odometer reminders into current
     * and old.
     */
    private long currentOdometer;

    @AfterInject
    protected void afterInject() {
        timeHeader = getString(ReminderType.TIME.getNameResId());
        odometerHeader = getString(ReminderType.ODOMETER.getNameResId());
        // The dialog has a single entry, so onSelection ignores the index it is given and treats
        // any selection as delete.
        moreOptionsDialog = new MaterialDialog.Builder(getMainActivity())
                .items(new CharSequence[]{getString(R.string.delete)})
                        .itemsCallback(this)
                        .build();
        Vehicle vehicle = profilesManager.getActiveVehicle();
        if (vehicle != null) {
            currentOdometer = vehicle.getProbableOdometer();
        }

    }

    @AfterViews
    protected void afterViews() {
        ItemClickSupport clickSupport = ItemClickSupport.addTo(recyclerView);
        // The layout manager must be set before setupAdapter runs, because setupAdapter calls
        // getLayoutManager() on its first line.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        clickSupport.setOnItemClickListener(this);
        clickSupport.setOnItemLongClickListener(this);

        remindersAdapter = new RemindersAdapter(getMainActivity());
        setupAdapter();
        analyticsTracker.sendEvent("Reminders", "Enter");
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        RemindersAdapter.ItemWrapper wrapper = remindersAdapter.getData().get(position);
        Object wrapperItem = wrapper.getItem();
        // Acts only when the adapter's isItemClick accepts the position. The type passed on is
        // TIME for a TimeReminder and ODOMETER for anything else.
        if (remindersAdapter.isItemClick(position) ) {
            getMainActivity().openFragment(
                    ReminderNewFragment_.builder().reminderId(wrapper.getItemId())
                            .reminderType(wrapperItem instanceof TimeReminder ? ReminderType.TIME : ReminderType.ODOMETER)
                            .build(),
                    true);

        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        // Returns true even when the position is rejected, so the long press is always consumed.
        if (remindersAdapter.isItemClick(position)) {
            clickedReminderPosition = position;
            moreOptionsDialog.show();
        }
        return true;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence charSequence) {
        // Relies on clickedReminderPosition from the last accepted long press. Only time reminders
        // are disabled in RemindersManager before removal; odometer reminders are just removed
        // from their DAO.
        if (materialDialog.equals(moreOptionsDialog)) {
            RemindersAdapter.ItemWrapper wrapper = remindersAdapter.getData().get(clickedReminderPosition);
            Object item = wrapper.getItem();
            if (item instanceof TimeReminder) {
                remindersManager.disableReminder(wrapper.getItemId());
                timeReminderDao.remove((TimeReminder) item);
            } else if (wrapper.getItem() instanceof OdometerReminder) {
                odometerReminderDao.remove((OdometerReminder) item);
            }
            removeItem(clickedReminderPosition);
            setupListEmptyVisibility();
        }

    }

    /**
     * Example: the rows [timeHeader, T1, odometerHeader, O1] and a delete of T1 at index 1 give
     * [timeHeader, odometerHeader, O1]. If the adapter then reports no time reminders, timeHeader
     * is found at 0 and removed, which leaves [odometerHeader, O1].
     */
    private void removeItem(int clickedReminderPosition) {
        removeItemInternal(clickedReminderPosition);

        boolean isAnyTimeReminders = remindersAdapter.isContainsTimes();
        boolean isAnyOdometerReminders = remindersAdapter.isContainsOdometers();
        if (!isAnyTimeReminders) {
            // Header positions are looked up again after the removal, since each removal shifts
            // later indices down by one. A result of -1 means the header is absent and is skipped.
            int position = remindersAdapter.getPositionForItem(timeHeader);
            if (position != -1) {
                removeItemInternal(position);
            }
        }
        if (!isAnyOdometerReminders) {
            int position = remindersAdapter.getPositionForItem(odometerHeader);
            if (position != -1) {
                removeItemInternal(position);
            }
        }
    }

    /**
     * The position refers to the list as it is before this call, and the adapter is notified for
     * that same index.
     */
    private void removeItemInternal(int position) {
        remindersAdapter.notifyItemRemoved(position);
        remindersAdapter.getData().remove(position);
    }

    private void setupAdapter() {
        recyclerView.getLayoutManager().requestSimpleAnimationsInNextLayout();
        // Clears the old rows first, so repeated calls from onVehicleChanged rebuild the list
        // rather than append to it.
        remindersAdapter.getData().clear();
        List<TimeReminder> timeReminders = timeReminderDao.getAll();
        if (!timeReminders.isEmpty()) {
            remindersAdapter.addItem(timeHeader);
            // Old reminders go to the end of the section
            Collections.sort(timeReminders, new Comparator<TimeReminder>() {
                @Override
                public int compare(TimeReminder lhs, TimeReminder rhs) {
                    // Returns 0 for two reminders in the same state. Collections.sort is stable,
                    // so order within a group stays as getAll returned it. For example, [A old, B
                    // current, C old] becomes [B, A, C].
                    int result = 0;
                    if (lhs.isOld() != rhs.isOld()) {
                        if (lhs.isOld()) {
                            result = 1;
                        } else {
                            result = -1;
                        }
                    }
                    return result;
                }
            });
            remindersAdapter.addAll(timeReminders);
        }
        List<OdometerReminder> odometerReminders = odometerReminderDao.getAll();
        if (!odometerReminders.isEmpty()) {
            remindersAdapter.addItem(odometerHeader);
            // Same split as above, but "old" is judged against currentOdometer, which is set in
            // afterInject and on each vehicle change, and stays 0 when there is no active vehicle.
            Collections.sort(odometerReminders, new Comparator<OdometerReminder>() {
                @Override
                public int compare(OdometerReminder lhs, OdometerReminder rhs) {
                    int result = 0;
                    if (lhs.isOld(currentOdometer) != rhs.isOld(currentOdometer)) {
                        if (lhs.isOld(currentOdometer)) {
                            result = 1;
                        } else {
                            result = -1;
                        }
                    }
                    return result;
                }
            });
            remindersAdapter.addAll(odometerReminders);
        }
        // Runs before the adapter is attached, so the empty view matches the rebuilt data, which
        // is empty only when both DAOs returned nothing.
        setupListEmptyVisibility();
        recyclerView.setAdapter(remindersAdapter);
        remindersAdapter.notifyDataSetChanged();
    }

    private void setupListEmptyVisibility() {
        if (!remindersAdapter.getData().isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    @Override
    public void onFabClick() {
        // Opens the same editor as onItemClick, but with no reminder id or type set.
        getMainActivity().openFragment(ReminderNewFragment_.builder().build(), true);
    }

    @Override
    public int getFabIcon() {
        return R.drawable.ic_menu_reminders_add;
    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // Rebuilds the list from the DAOs, judged against the new vehicle's odometer.
        // The adapter reads the odometer once, so a new one is made for the new vehicle.
        currentOdometer = vehicle.getProbableOdometer();
        // Replaces the adapter before setupAdapter, which then attaches the new one with
        // setAdapter.
        remindersAdapter = new RemindersAdapter(getMainActivity());
        setupAdapter();
    }
}
