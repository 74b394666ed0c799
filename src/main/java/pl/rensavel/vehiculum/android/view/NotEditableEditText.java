/*
 * Subclass of FloatingLabelEditText whose three constructors only pass their arguments to the
 * superclass; it adds no behaviour of its own.
 */
package pl.rensavel.vehiculum.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

public class NotEditableEditText extends FloatingLabelEditText
{
    public NotEditableEditText(Context context) {
        super(context);
    }

    public NotEditableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotEditableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
