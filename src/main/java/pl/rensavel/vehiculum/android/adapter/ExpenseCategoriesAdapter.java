/*
 * Adapts a list of categories to a RecyclerView. onCreateViewHolder inflates a row and caches its
 * title and container views in a ViewHolder, and onBindViewHolder fills the title from the
 * category at that position. The list is held by reference, so setData and outside edits show only
 * once the caller notifies the adapter.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.util.ViewUtil;

/**
 * Lists expense categories by name, reusing the row layout and view ids of the reminder category
 * list.
 */
public class ExpenseCategoriesAdapter extends RecyclerView.Adapter<ExpenseCategoriesAdapter.ViewHolder> {

    private List<Category> data;

    /**
     * The list is kept by reference and must not be null, because getItemCount reads it directly.
     */
    public ExpenseCategoriesAdapter(List<Category> data) {
        this.data = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.category_reminder_list_item_main_title);
            container = itemView.findViewById(R.id.categories_reminder_list_item_container);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_reminder_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = data.get(position);
        holder.title.setText(category.getName());
        // The position and the count let ViewUtil tell the last row apart, e.g. position 4 of 5
        // items.
        ViewUtil.setupLastElementElevation(position, getItemCount(), holder.container);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<Category> data) {
        this.data = data;
    }

    /**
     * Like List.get, a pos outside 0 to size minus 1 throws.
     */
    public Category getItem(int pos) {
        return data.get(pos);
    }

    /**
     * Hands back the held list itself, so edits to it change the rows shown.
     */
    public List<Category> getData() {
        return data;
    }

}
