/*
 * Builds spinner adapters whose text stays on one line with middle ellipsis and is drawn in the
 * app's primary text color, and wires such an adapter into a spinner. One variant shows
 * IStringable items by the string resource each returns, the other shows plain strings as given.
 * In both, the closed spinner shows the item in an inflated spinner_row_small row, while the open
 * list uses the simple_list_item_1 layout passed to the adapter constructor.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.interfaces.IStringable;

@SuppressWarnings("WeakerAccess")
public class SpinnerUtil {

    /**
     * The array goes straight to ArrayAdapter, so positions match it index for index; each element
     * must return a valid string resource id, since setText(int) looks it up in resources.
     */
    public static SpinnerAdapter createAdapter(final Context context, IStringable[] array) {
        return new ArrayAdapter<IStringable>(context,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new spinner_row_small row on each call instead of reusing
                // convertView; that layout must hold a TextView with id android.R.id.text1, or the
                // lookup below returns null and the next call throws.
                View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row_small, parent, false);

                TextView tv = (TextView) result.findViewById(android.R.id.text1);
                tv.setSingleLine(true);
                // Middle ellipsis keeps both the start and the end of a long label visible.
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setText(getItem(position).getStringResId());
                tv.setTextColor(context.getResources().getColor(R.color.primary_text));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The parent builds or reuses a simple_list_item_1 row, and the same single-line,
                // ellipsis and color styling is then applied on top.
                View result = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) result.findViewById(android.R.id.text1);
                tv.setText(getItem(position).getStringResId());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setTextColor(context.getResources().getColor(R.color.primary_text));
                return result;
            }
        };
    }

    public static SpinnerAdapter createAdapter(final Context context, List<String> array) {
        return new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row_small, parent, false);

                TextView tv = (TextView) result.findViewById(android.R.id.text1);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setText(getItem(position));
                tv.setTextColor(context.getResources().getColor(R.color.primary_text));
                return result;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View result = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) result.findViewById(android.R.id.text1);
                tv.setText(getItem(position));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setTextColor(context.getResources().getColor(R.color.primary_text));
                return result;
            }
        };
    }

    /**
     * The listener is registered before the adapter and selection are set, so it is in place for
     * any selection event those calls produce; selectPosition indexes into stringables.
     */
    public static void setupSpinner(Context context, BetterSpinner toSetup, IStringable[] stringables, int selectPosition, final AdapterView.OnItemSelectedListener listener) {
        SpinnerAdapter adapter = createAdapter(context, stringables);
        toSetup.setOnItemSelectedListener(listener);
        toSetup.setAdapter(adapter);
        toSetup.setSelection(selectPosition);
    }
}
