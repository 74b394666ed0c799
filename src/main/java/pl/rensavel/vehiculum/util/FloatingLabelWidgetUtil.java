/*
 * Reads the text of a FloatingLabelEditText as a trimmed string, a float or an int, returning null
 * or -1 when the field is empty. Float parsing first replaces the default locale's decimal
 * separator with a dot, so "3,5" typed in a comma locale reads as 3.5.
 */
package pl.rensavel.vehiculum.util;

import android.text.Editable;
import android.text.TextUtils;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.text.DecimalFormat;

/**
 * Helper class to handle operations on FloatingLabelEditText widget
 */
public class FloatingLabelWidgetUtil {
    /**
     * Built with the default locale when the class loads, so its separator reflects the locale at
     * that moment.
     */
    private static DecimalFormat sDecimalFormat = new DecimalFormat();

    private FloatingLabelWidgetUtil() {
    }

    public static String getStringValue(final FloatingLabelEditText floatingLabelEditText) {
        boolean exists = floatingLabelEditText.getInputWidgetText() != null
                && !TextUtils.isEmpty(floatingLabelEditText.getInputWidgetText().toString());
        // TextUtils does not treat whitespace-only input as empty, so such input returns "" after
        // the trim, not null.
        return exists ? floatingLabelEditText.getInputWidgetText().toString().trim() : null;
    }

    public static float getFloatValue(final FloatingLabelEditText floatingLabelEditText) {
        boolean exists = floatingLabelEditText.getInputWidgetText() != null
                && !TextUtils.isEmpty(floatingLabelEditText.getInputWidgetText().toString());

        // -1 marks an empty field, so callers cannot tell it apart from a typed -1.
        float value = -1f;
        if (exists) {
            String rawString = floatingLabelEditText.getInputWidgetText().toString();
            char decimalSeparator = sDecimalFormat.getDecimalFormatSymbols().getDecimalSeparator();

            // Only the decimal separator is swapped; other non-numeric text makes parseFloat throw
            // NumberFormatException.
            value = Float.parseFloat(rawString.replace(decimalSeparator, '.'));
        }

        return value;
    }

    public static int getIntegerValue(final FloatingLabelEditText floatingLabelEditText) {
        boolean exists = floatingLabelEditText.getInputWidgetText() != null
                && !TextUtils.isEmpty(floatingLabelEditText.getInputWidgetText().toString());

        int value = -1;
        if (exists) {
            String rawString = floatingLabelEditText.getInputWidgetText().toString();
            // Input is not trimmed and separators are not handled, so surrounding spaces or a
            // decimal point make parseInt throw NumberFormatException.
            value = Integer.parseInt(rawString);
        }

        return value;
    }

    /**
     * Check if any value exist.
     *
     * @param editText {@link FloatingLabelEditText} with edit text field.
     * @return {@link Boolean} isValueExist.
     */
    public static boolean isValueExist(final FloatingLabelEditText editText) {
        // Unlike the getters, this does not check the editable for null before calling toString on
        // it.
        final Editable editable = editText.getInputWidgetText();
        return !TextUtils.isEmpty(editable.toString());
    }
}
