package pl.rensavel.vehiculum.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.util.ViewUtil;

/**
 * Shows gas stations by name, reusing the row layout and view ids of the reminder category list.
 */
public class GasStationsAdapter extends RecyclerView.Adapter<GasStationsAdapter.ViewHolder> {

    private List<GasStation> data;

    /**
     * The list is held by reference and must not be null, because getItemCount reads it directly.
     */
    public GasStationsAdapter(List<GasStation> data) {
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
    public GasStationsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_reminder_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GasStationsAdapter.ViewHolder holder, int position) {
        GasStation gasStation = data.get(position);
        holder.title.setText(gasStation.getName());
        // Passing the count lets the helper tell whether this row is the last one.
        ViewUtil.setupLastElementElevation(position, getItemCount(), holder.container);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Swaps the reference only. Callers send their own change notification.
     */
    public void setData(List<GasStation> data) {
        this.data = data;
    }

    public GasStation getItem(int pos) {
        return data.get(pos);
    }

    public List<GasStation> getData() {
        return data;
    }

}
