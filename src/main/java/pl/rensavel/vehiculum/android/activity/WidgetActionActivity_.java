/*
 * Sets up the widget action screen in a fixed order. onCreate makes this instance's notifier
 * current, and init_ registers this activity with it and fills the options array and inflater. The
 * base onCreate then runs, the previous notifier is restored, and only then is the layout set.
 * Every setContentView overload passes through to the base and then notifies, so onViewChanged
 * binds the containers and buttons and calls afterViews each time content is set.
 */
package pl.rensavel.vehiculum.android.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;

/**
 * Subclass of WidgetActionActivity that fills the options and the inflater, sets
 * activity_widget_action and binds its containers and the OK and Cancel clicks. The widgets'
 * pending intents start this class.
 */
public final class WidgetActionActivity_
    extends WidgetActionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it only reaches onViewChanged because init_ registers this activity
     * while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once this
        // activity's setup is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView; the content change still notifies the instance field, so
        // binding does not depend on which notifier is current.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the base onCreate, so the base class runs without bound views, and
        // afterViews sees both the fields filled in init_ and the bound views.
        setContentView(R.layout.activity_widget_action);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        options = resources_.getStringArray(R.array.fab_dialog_options);
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The containers are bound before afterViews, which fills the option list into one of them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((FrameLayout) hasViews.findViewById(R.id.activityWidgetActionFragmentContainer));
        container = ((LinearLayout) hasViews.findViewById(R.id.activityWidgetActionContainer));
        View view = hasViews.findViewById(R.id.activityWidgetActionFragmentButtonOk);
        // A layout without this button is skipped instead of failing with a NullPointerException;
        // the same holds for Cancel below.
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    WidgetActionActivity_.this.onOkClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.activityWidgetActionFragmentButtonCancel);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    WidgetActionActivity_.this.onCancelClick();
                }
            });
        }
        afterViews();
    }

}
