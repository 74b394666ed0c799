/*
 * Feeds a RecyclerView with one flat list that mixes section headers and reminders, each held in
 * an ItemWrapper that counts as a header when the wrapped object is a String. The constructor
 * reads the pre-reminder thresholds, the distance unit and the active vehicle's probable odometer
 * once, so rows only see later changes through a new adapter. Binding fills a reminder row's text,
 * colors its icon by how near the reminder is to its due point, and greys out and strikes through
 * reminders already past. A reminder row just before a header, or at the end of the list, gets
 * elevation.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.GradientUtil;
import pl.rensavel.vehiculum.util.GradientUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.ReflectionUtil;

public class RemindersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * code makes onCreateViewHolder throw.
     */
    private static final int ITEM_REMINDER = 1;
    private static final int ITEM_HEADER = 0;

    private final GradientUtil gradientUtil;
    private final DateTimeUtil dateTimeUtil;
    private final int elevationValue;

    /**
     * Time window before a reminder's due time over which the icon color is graded, e.g. a setting
     * of 7 days gives 604800000 ms.
     */
    private final long preRemindMilis;
    private final long odometerPreReminder;
    private final String distanceUnit;
    /**
     * Stays 0 when there is no active vehicle, so odometer reminders are then compared against
     * zero.
     */
    private final long currentProbableOdometer;

    /**
     * getData hands out this live list, and addItem and addAll change it without notifying, so
     * callers must call a notify method themselves.
     */
    private List<ItemWrapper> data = new ArrayList<>();

    public List<ItemWrapper> getData() {
        return data;
    }

    public RemindersAdapter(Context context) {
        super();
        elevationValue = context.getResources().getDimensionPixelOffset(R.dimen.list_item_elevation);
        dateTimeUtil = DateTimeUtil_.getInstance_(context);
        gradientUtil = GradientUtil_.getInstance_(context);
        Settings_ settings_ = new Settings_(context);
        odometerPreReminder = settings_.odometerPreReminder().get();
        long timePreReminder = settings_.timePreReminder().get();
        distanceUnit = context.getString(UnitsType.Distance.getFromSettings(settings_).getStringShortcutResId());

        preRemindMilis= TimeUnit.DAYS.toMillis(timePreReminder);

        Vehicle activeVehicle = ProfilesManager_.getInstance_(context).getActiveVehicle();
        if (activeVehicle != null) {
            currentProbableOdometer = activeVehicle.getProbableOdometer();
        } else {
            currentProbableOdometer = 0;
        }
    }

    /**
     * Checks if list contains odo reminders
     */
    public boolean isContainsOdometers() {
        // Stops at the first non-header OdometerReminder, so an empty list or a list of headers
        // alone gives false.
        boolean result = false;
        for (ItemWrapper itemWrapper : data) {
            if (!itemWrapper.isHeader() && itemWrapper.getItem() instanceof OdometerReminder) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Checks if list contains time reminders
     */
    public boolean isContainsTimes() {
        boolean result = false;
        for (ItemWrapper itemWrapper : data) {
            if (!itemWrapper.isHeader() && itemWrapper.getItem() instanceof TimeReminder) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        // Header rows and reminder rows inflate different layouts and get different holder
        // classes, which onBindViewHolder tells apart by instanceof.
        switch (viewType) {
            case ITEM_HEADER: {
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
                result = new HeaderViewHolder(header);
                break;
            }
            case ITEM_REMINDER: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_list_item, parent, false);
                result = new ItemViewHolder(itemView);
                break;
            }
            default: {
                throw new IllegalStateException("Wrong item type.");
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isOld;
        ItemWrapper itemWrapper = data.get(position);
        Object item = itemWrapper.getItem();
        // Reminder holders are filled from TimeReminder or OdometerReminder; any other holder is a
        // header whose text is the wrapped String.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            String category = "";
            String description = "";
            if (item instanceof TimeReminder) {
                TimeReminder timeReminder = (TimeReminder) item;
                ReminderCategory reminderCategory = timeReminder.getCategory();
                if (reminderCategory != null) {
                    category = reminderCategory.getName();
                    // The round icon shows the first character of the category name; without a
                    // category it is cleared so a recycled row keeps no old letter.
                    itemViewHolder.icon.setText(category.substring(0, 1));
                } else {
                    itemViewHolder.icon.setText("");
                }
                long remMilis = timeReminder.getTime();
                description = dateTimeUtil.parseDateToReadableString(remMilis);

                itemViewHolder.mainTitle.setText(category);
                itemViewHolder.subTitle.setText(description);
                // Past due when the stored time is before the current clock time.
                isOld = remMilis < System.currentTimeMillis();

                // mutate() gives this view its own drawable state, so setting the color doesn't
                // change other views that share the same background resource.
                GradientDrawable millsDrawable = (GradientDrawable) itemViewHolder.icon.getBackground().mutate();
                int bgColor;
                if (isOld) {
                    bgColor = gradientUtil.getColorFromResources(R.color.gray);
                } else {
                    // The color is graded over [due − window, due] at the current time, e.g. due
                    // on day 10 with a 7-day window the range starts on day 3.
                    bgColor = gradientUtil.getProgressColor(remMilis - preRemindMilis, remMilis, System.currentTimeMillis());
                }
                millsDrawable.setColor(bgColor);
            } else {
                // Every non-time item reaching here is cast to OdometerReminder, so reminder items
                // must be one of these two types.
                OdometerReminder odometerReminder = (OdometerReminder) item;
                ReminderCategory reminderCategory = odometerReminder.getCategory();
                if (reminderCategory != null) {
                    category = reminderCategory.getName();
                    itemViewHolder.icon.setText(category.substring(0, 1));
                } else {
                    itemViewHolder.icon.setText("");
                }
                itemViewHolder.mainTitle.setText(category);
                // No separator is added, e.g. 15000 and a unit shortcut of "km" give "15000km".
                description = String.valueOf(odometerReminder.getOdometer()) + distanceUnit;
                itemViewHolder.subTitle.setText(description);

                GradientDrawable odoDrawable = (GradientDrawable) itemViewHolder.icon.getBackground().mutate();
                // Color and the past-due state both come from the reminder measured against the
                // vehicle odometer read in the constructor.
                int bgColor = gradientUtil.getProgressColor(odometerReminder, currentProbableOdometer, odometerPreReminder);
                odoDrawable.setColor(bgColor);
                isOld = odometerReminder.isOld(currentProbableOdometer);
            }
            // Both styles are set in full on every bind because holders are recycled between past
            // and current reminders.
            setItemViewOld(isOld, itemViewHolder);
            setupLastElementElevation(position, itemViewHolder);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.textView.setText(item.toString());
        }
    }

    /**
     * Adds elevation to the last element or to element above first header element
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupLastElementElevation(int position, ItemViewHolder itemViewHolder) {
        // add elevation to the last element or to element above first header element
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For [header, reminder, reminder, header, reminder], positions 2 (next is a header)
            // and 4 (last) get elevation, position 1 gets 0; the explicit 0 clears elevation left
            // by an earlier bind.
            int nextItem = position + 1;
            if ((position == getItemCount() - 1 && getItemViewType(position) == ITEM_REMINDER)
                    || (nextItem < getItemCount() && getItemViewType(nextItem) == ITEM_HEADER)) {
                itemViewHolder.container.setElevation(elevationValue);
            } else {
                itemViewHolder.container.setElevation(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isHeader() ? ITEM_HEADER : ITEM_REMINDER;
    }

    /**
     * Keeps the list order, wrapping each element through addItem.
     */
    public <T> void addAll(List<T> list) {
        for (T obj : list) {
            addItem(obj);
        }
    }

    public <T> void addItem(T object) {
        // The anonymous wrapper captures the object; getItemId calls a getId method on it by
        // reflection and casts the result to long.
        data.add(new ItemWrapper<T>() {

            @Override
            public long getItemId() {
                return (long) ReflectionUtil.invokeMethodWithResult("getId", object);
            }

            @Override
            public boolean isHeader() {
                // Any String, not just a particular one, is treated as a header and shown with
                // toString().
                return object instanceof String;
            }

            @Override
            public T getItem() {
                return object;
            }
        });
    }

    /**
     * Checks if view with this position has item attached
     */
    public boolean isItemClick(int position) {
        // True for reminder rows and false for header rows.
        return getItemViewType(position) == ITEM_REMINDER;
    }

    /**
     * Returns position in adapter which contains item equal to {@param item}.
     *
     * @param item which is checked
     * @return position in adapter which conatins item or -1 if there is no such object
     */
    public int getPositionForItem(Object item) {
        // Linear scan with equals on the wrapped items; with duplicates the first position wins,
        // and -1 is returned when nothing matches.
        int result = -1;
        for (int i = 0, size = data.size(); i < size; i++) {
            ItemWrapper itemWrapper = data.get(i);
            if (itemWrapper.getItem().equals(item)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Common view of a list entry so headers and reminders can share one list and one position
     * index.
     */
    public abstract static class ItemWrapper<T> {
        public abstract boolean isHeader();

        public abstract T getItem();

        public abstract long getItemId();
    }

    /**
     * Holds the single text view that shows a header's String.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.list_item_header_name);
        }
    }

    /**
     * Caches the reminder row's views so binding doesn't repeat findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitle;
        public TextView subTitle;
        public View container;
        public TextView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mainTitle = (TextView) itemView.findViewById(R.id.category_reminder_list_item_main_title);
            subTitle = (TextView) itemView.findViewById(R.id.reminder_list_item_main_subtitle);
            container = itemView.findViewById(R.id.reminer_list_item_container);
            icon = (TextView) itemView.findViewById(R.id.reminder_list_item_main_icon);
        }
    }

    /**
     * OR sets the strike-through flag and AND NOT clears it, leaving the other paint flags of each
     * TextView as they were.
     */
    private void setItemViewOld(boolean isOld, ItemViewHolder itemViewHolder) {
        if (isOld) {
            itemViewHolder.container.setBackgroundColor(gradientUtil.getColorFromResources(R.color.lt_gray));
            itemViewHolder.mainTitle.setTextColor(gradientUtil.getColorFromResources(R.color.secondary_text));
            itemViewHolder.subTitle.setTextColor(gradientUtil.getColorFromResources(R.color.secondary_text));
            itemViewHolder.mainTitle.setPaintFlags(itemViewHolder.mainTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.subTitle.setPaintFlags(itemViewHolder.subTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            itemViewHolder.container.setBackgroundColor(Color.WHITE);
            itemViewHolder.mainTitle.setTextColor(gradientUtil.getColorFromResources(R.color.primary_text));
            itemViewHolder.subTitle.setTextColor(gradientUtil.getColorFromResources(R.color.secondary_text));
            itemViewHolder.mainTitle.setPaintFlags(itemViewHolder.mainTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.subTitle.setPaintFlags(itemViewHolder.subTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

}
