package pl.rensavel.vehiculum.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that hands back the adapter's item for a position, so listeners can read the value
 * without keeping the list themselves.
 */
public class BetterSpinner extends Spinner {

    public BetterSpinner(Context context) {
        super(context);
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter's item at position, whatever is selected now. Callers cast it to the type they
     * filled the adapter with.
     */
    public Object getSelectedValue(int position) {
        return getAdapter().getItem(position);
    }
}
