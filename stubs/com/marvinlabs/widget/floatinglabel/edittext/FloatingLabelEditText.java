/*
 * Stand-in for com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText of the
 * floatinglabel-widgets library (not on any registry): an EditText with a small label above it.
 * While the field is empty the label text is the EditText's hint; once there is text the label
 * shows above it. Layouts set the label with android:hint and the input type with
 * android:inputType, so no custom attributes are needed.
 */
package com.marvinlabs.widget.floatinglabel.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingLabelEditText extends LinearLayout {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};
    private static final int ATTR_HINT = 0;
    private static final int ATTR_INPUT_TYPE = 1;

    private final TextView label;
    private final EditText inputWidget;
    private CharSequence labelText;
    private EditTextListener editTextListener;

    public FloatingLabelEditText(Context context) {
        this(context, null);
    }

    public FloatingLabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingLabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        inputWidget = new EditText(context);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(inputWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        CharSequence hint = a.getText(ATTR_HINT);
        if (a.hasValue(ATTR_INPUT_TYPE)) {
            inputWidget.setInputType(a.getInt(ATTR_INPUT_TYPE, 0));
        }
        a.recycle();

        inputWidget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabel();
                if (editTextListener != null) {
                    editTextListener.onTextChanged(FloatingLabelEditText.this, s.toString());
                }
            }
        });
        setLabelText(hint);
    }

    public void setLabelText(CharSequence text) {
        labelText = text;
        label.setText(text);
        inputWidget.setHint(text);
        updateLabel();
    }

    public EditText getInputWidget() {
        return inputWidget;
    }

    public Editable getInputWidgetText() {
        return inputWidget.getText();
    }

    public void setInputWidgetText(CharSequence text) {
        inputWidget.setText(text);
    }

    public void setEditTextListener(EditTextListener listener) {
        editTextListener = listener;
    }

    /**
     * The label floats above once there is text; until then the hint shows it. It keeps its
     * space, so the field does not move.
     */
    private void updateLabel() {
        boolean hasText = !TextUtils.isEmpty(inputWidget.getText());
        label.setVisibility(hasText && !TextUtils.isEmpty(labelText) ? View.VISIBLE : View.INVISIBLE);
    }

    public interface EditTextListener {
        void onTextChanged(FloatingLabelEditText source, String text);
    }
}
