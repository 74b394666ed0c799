package pl.rensavel.vehiculum.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.util.ViewUtil;

/**
 * Lists reminder categories by name, one row per category, in list order.
 */
public class ReminderCategoriesAdapter extends RecyclerView.Adapter<ReminderCategoriesAdapter.ViewHolder> {

    private List<ReminderCategory> data;

    /**
     * The list is kept by reference. It must be non-null because getItemCount and binding read it
     * directly.
     */
    public ReminderCategoriesAdapter(List<ReminderCategory> data) {
        this.data = data;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.category_reminder_list_item_main_title);
            container = itemView.findViewById(R.id.categories_reminder_list_item_container);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_reminder_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReminderCategory category = data.get(position);
        holder.title.setText(category.getName());
        // The count lets the helper recognise the final row.
        ViewUtil.setupLastElementElevation(position, getItemCount(), holder.container);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the reference only. The caller must notify the adapter of the change.
     */
    public void setData(List<ReminderCategory> data) {
        this.data = data;
    }

    public ReminderCategory getItem(int pos) {
        return data.get(pos);
    }

    public List<ReminderCategory> getData() {
        return data;
    }

}
