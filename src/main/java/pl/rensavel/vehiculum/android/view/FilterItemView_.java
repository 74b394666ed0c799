/*
 * Inflates FilterItemView's layout and binds its title and delete views, since the parent only
 * declares them. Each constructor runs init_, which registers this view on its own change notifier
 * and loads padding, drawable padding and background from resources. onFinishInflate inflates the
 * layout once and notifies, which calls onViewChanged to find the title and attach the delete
 * click handler. The build methods construct an instance and call onFinishInflate directly, so a
 * view created from code has its children right away.
 */
package pl.rensavel.vehiculum.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;

public final class FilterItemView_
    extends FilterItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterItemView_(Context context) {
        super(context);
        init_();
    }

    public FilterItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FilterItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FilterItemView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.fillup_list_filter_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static FilterItemView build(Context context) {
        FilterItemView_ instance = new FilterItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current. Registration below therefore goes
        // to this view's own notifier, and the previous one is put back at the end so other views
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Sets the same value the parent's init already read, now that the subclass constructor is
        // running.
        padding = resources_.getDimensionPixelOffset(R.dimen.fillup_list_filter_item_padding);
        drawablePadding = resources_.getDimensionPixelOffset(R.dimen.fillup_list_filter_item_drawable_padding);
        background = resources_.getDrawable(R.drawable.refuel_list_filter_item);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FilterItemView build(Context context, AttributeSet attrs) {
        FilterItemView_ instance = new FilterItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FilterItemView build(Context context, AttributeSet attrs, int defStyle) {
        FilterItemView_ instance = new FilterItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static FilterItemView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        FilterItemView_ instance = new FilterItemView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // title stays null until this runs, so setTitle and setIcon depend on inflation having
        // happened.
        title = ((TextView) hasViews.findViewById(R.id.fillup_list_filter_item_title));
        View view_article_delete = hasViews.findViewById(R.id.fillup_list_filter_item_delete);
        // If the layout lacks the delete view, no click handler is attached and the listener is
        // never called.
        if (view_article_delete!= null) {
            view_article_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FilterItemView_.this.onDeleteClick();
                }

            }
            );
        }
    }

}
