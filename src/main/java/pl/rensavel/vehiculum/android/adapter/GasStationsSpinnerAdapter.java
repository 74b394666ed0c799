/*
 * Gives a spinner of gas stations the same layout: every addAll wraps the given stations between a
 * placeholder row and an add-new row, so the first and last positions are special and
 * isStationClicked admits only the range between them. Unlike the category spinner, the two extra
 * rows are plain GasStation objects whose names are read from resources once, when they are added.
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
import pl.rensavel.vehiculum.data.model.refuel.GasStation;

public class GasStationsSpinnerAdapter extends ArrayAdapter<GasStation> {

    public GasStationsSpinnerAdapter(Context context) {
        super(context, R.layout.spinner_row);
    }

    @Override
    public void addAll(Collection<? extends GasStation> collection) {
        appendSpecial(collection.toArray(new GasStation[collection.size()]));
    }

    @Override
    public void addAll(GasStation... items) {
        appendSpecial(items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View result = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView textView = (TextView) result.findViewById(android.R.id.text1);
        GasStation gasStation = getItem(position);
        textView.setText(gasStation.getName());
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row, parent, false);
        TextView textView = (TextView) result.findViewById(android.R.id.text1);
        GasStation gasStation = getItem(position);
        textView.setText(gasStation.getName());
        return result;
    }

    public boolean isAddNewClicked(int position) {
        return position == getCount() - 1;
    }

    public boolean isStationClicked(int position) {
        return position >= 1 && position < getCount() - 1;
    }

    /**
     * Falls back to 0, the placeholder row, when no station name equals the argument ignoring
     * case; the extra rows' names take part in the match as well.
     */
    public int getPositionForItem(String item) {
        int result = 0;
        int count = getCount();
        for(int i = 0; i < count; i++) {
            GasStation gasStation = getItem(i);
            if (gasStation.getName().equalsIgnoreCase(item)) {
                result = i;
                break;
            }
        }
        return result;
    }

	/**
	 * Order matters: placeholder first, then the stations, then add-new last, which is the layout
	 * isAddNewClicked and isStationClicked assume.
	 */
	private void appendSpecial(GasStation... stations) {
        super.add(new GasStation().setName(getContext().getString(R.string.select_station)));
        super.addAll(stations);
        super.add(new GasStation().setName(getContext().getString(R.string.add_new_station)));
    };
}
