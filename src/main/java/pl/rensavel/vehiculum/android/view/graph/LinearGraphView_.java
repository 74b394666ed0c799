/*
 * Extends LinearGraphView by supplying its dateTimeUtil dependency at construction and firing a
 * one-time view-changed notification when inflation finishes. Each constructor calls init_, which
 * installs this view's own notifier as the current one while the dependency is fetched and then
 * puts the previous notifier back. The static build methods construct an instance and call
 * onFinishInflate themselves, because a view created in code rather than inflated from XML does
 * not get that call from the framework.
 */
package pl.rensavel.vehiculum.android.view.graph;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.util.DateTimeUtil_;

public final class LinearGraphView_
    extends LinearGraphView
    implements HasViews
{

    /**
     * Guards the notification so it runs at most once per instance, even if onFinishInflate is
     * called again; the super call below still runs every time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that collects any listeners registered while init_ has it installed as
     * the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LinearGraphView_(Context context) {
        super(context);
        init_();
    }

    public LinearGraphView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LinearGraphView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LinearGraphView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calls onFinishInflate directly so that a view built in code goes through the same
     * notification step as one inflated from XML.
     */
    public static LinearGraphView build(Context context) {
        LinearGraphView_ instance = new LinearGraphView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current before, so it can be restored
        // below; any listener registered while the dependency is obtained goes to this view's
        // notifier and not to another view's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        dateTimeUtil = DateTimeUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LinearGraphView build(Context context, AttributeSet attrs) {
        LinearGraphView_ instance = new LinearGraphView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LinearGraphView build(Context context, AttributeSet attrs, int defStyle) {
        LinearGraphView_ instance = new LinearGraphView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LinearGraphView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LinearGraphView_ instance = new LinearGraphView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

}
