package pl.rensavel.vehiculum.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;

/**
 * Subclass of AboutActivity that injects the tracker, sets fragment_about and binds the three
 * button clicks. The manifest and intent() start this class, not AboutActivity.
 */
public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The layout is set after super.onCreate, with the previous notifier back in place; the
     * overridden setContentView notifies this activity's own notifier, so the views are bound
     * there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.fragment_about);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsTracker = AnalyticsTracker_.getInstance_(this);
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

    public static AboutActivity_.IntentBuilder_ intent(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    /**
     * A button missing from the layout is skipped; afterViews runs last.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        View view = hasViews.findViewById(R.id.recommendFriends);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AboutActivity_.this.onRecommendClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.rateApp);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AboutActivity_.this.onRateClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.contact);
        if (view!= null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AboutActivity_.this.onContactClick();
                }
            });
        }
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }

        /**
         * From an activity the request code reaches its onActivityResult; from any other context
         * the activity is only started, without a result or options.
         */
        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
