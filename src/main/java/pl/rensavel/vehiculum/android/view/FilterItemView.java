/*
 * A horizontal filter chip: a title with an optional leading icon, plus a delete control whose
 * click is passed to a listener. Each constructor applies orientation, background, padding and
 * vertical centring. The title view and the click binding are set up only by FilterItemView_ once
 * the layout is inflated, so setTitle and setIcon need an inflated instance, such as one from
 * FilterItemView_.build.
 */
package pl.rensavel.vehiculum.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.DrawableRes;

import pl.rensavel.vehiculum.R;

@EViewGroup(R.layout.fillup_list_filter_item)
public class FilterItemView extends LinearLayout
{
    /**
     * Lets the owner remove the filter this view shows; the view itself is passed back so one
     * listener can serve many chips.
     */
    public interface OnFilterDeleteClickListener
    {
        void onFilterDeleteClick(FilterItemView filterItemView);
    }

    private OnFilterDeleteClickListener listener;

    @ViewById(R.id.fillup_list_filter_item_title)
    TextView title;

    @DimensionPixelOffsetRes(R.dimen.fillup_list_filter_item_padding)
    int padding;

    @DimensionPixelOffsetRes(R.dimen.fillup_list_filter_item_drawable_padding)
    int drawablePadding;

    @DrawableRes(R.drawable.refuel_list_filter_item)
    Drawable background;

    @Click(R.id.fillup_list_filter_item_delete)
    void onDeleteClick()
    {
        // With no listener set, a delete click does nothing.
        if(listener != null) listener.onFilterDeleteClick(this);
    }

    public FilterItemView(Context context)
    {
        super(context);
        init();
    }

    public FilterItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setListener(OnFilterDeleteClickListener listener)
    {
        this.listener = listener;
    }
    public void setTitle(String titleString)
    {
        // A trailing space is appended, so "Diesel" is shown as "Diesel ".
        title.setText(String.format("%s ", titleString));
    }

    public void setIcon(int iconId)
    {
        // The icon goes in the start (left) slot; zeros leave the other three slots empty.
        title.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        title.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Shared by all four constructors so every creation path gets the same look.
     */
    private void init()
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.refuel_list_filter_item);
        // Read here, because the subclass loads the padding field only after this constructor.
        padding = getResources().getDimensionPixelOffset(R.dimen.fillup_list_filter_item_padding);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
