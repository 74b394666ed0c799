/*
 * Feeds a spinner with categories framed by two extra rows: a leading placeholder prompting a
 * choice and a trailing entry for adding a new category. Both addAll overloads route through
 * appendSpecial, which wraps the given batch in these rows, so index 0 and the last index hold no
 * real category. isAddNewClicked and isCategoryClicked classify a selected position by that
 * layout, and getPositionForItem maps a name back to an index for preselection.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Collection;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.reminder.ICategory;

public class CategorySpinnerAdapter extends ArrayAdapter<ICategory> {

    /**
     * Number of extra rows appendSpecial adds around the categories, one before and one after.
     */
    public static final int SPECIAL_COUNT = 2;

    private String selectString;
    private String addNewString;

    /**
     * The placeholder's getName reads this field on every call, so setting it even after the rows
     * are added changes the shown label; null falls back to the select_category string.
     */
    public void setSelectString(String selectString) {
        this.selectString = selectString;
    }

    public void setAddNewString(String addNewString) {
        this.addNewString = addNewString;
    }

    public CategorySpinnerAdapter(Context context) {
        super(context, R.layout.spinner_row);
    }

    @Override
    public void addAll(Collection<? extends ICategory> collection) {
        appendSpecial(collection.toArray(new ICategory[collection.size()]));
    }

    @Override
    public void addAll(ICategory... items) {
        appendSpecial(items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View result = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView textView = (TextView) result.findViewById(android.R.id.text1);
        ICategory category = getItem(position);
        textView.setText(category.getName());
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row, parent, false);
        TextView textView = (TextView) result.findViewById(android.R.id.text1);
        ICategory category = getItem(position);
        textView.setText(category.getName());
        return result;
    }

    /**
     * Relies on the add-new row being last, which holds when the adapter was filled by a single
     * addAll call.
     */
    public boolean isAddNewClicked(int position) {
        return position == getCount() - 1;
    }

    /**
     * With four rows (placeholder, Oil, Tyres, add-new) only positions 1 and 2 return true.
     */
    public boolean isCategoryClicked(int position) {
        return position >= 1 && position < getCount() - 1;
    }

    /**
     * Returns the first row whose name matches ignoring case, searching the extra rows too; with
     * no match the result stays 0, the placeholder. In the four-row case above, "oil" gives 1
     * while "brakes" gives 0.
     */
    public int getPositionForItem(String item) {
        int result = 0;
        int count = getCount();
        for(int i = 0; i < count; i++) {
            ICategory category = getItem(i);
            if (category.getName().equalsIgnoreCase(item)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void appendSpecial(ICategory... categories) {
        super.add(new ICategory(){

            @Override
            public String getName() {
                return (selectString != null) ? selectString : getContext().getString(R.string.select_category);
            }
        });
        super.addAll(categories);
        super.add(new ICategory() {
            @Override
            public String getName() {
                return (addNewString != null) ? addNewString : getContext().getString(R.string.add_new_category);
            }
        });
    }
}
