/*
 * Shows a date picker dialog that opens on a preset date, or on today when none is set, and passes
 * the chosen date to the supplied listener.
 */
package pl.rensavel.vehiculum.android.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class DatePickerFragment
        extends DialogFragment {

    /**
     * -1 means no preset date, in which case the dialog opens on today.
     */
    private long initialDate = -1;
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setInitialDate(long initialDate) {
        this.initialDate = initialDate;
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, which is what DatePickerDialog takes, so the values pass
        // through unchanged.
        if (initialDate != -1) {
            c.setTimeInMillis(initialDate);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }
}
