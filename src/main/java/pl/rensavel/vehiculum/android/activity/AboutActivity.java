/*
 * Shows the about screen and turns three taps into outside intents: a plain-text share chooser to
 * recommend the app, a market link to its store listing, and an email chooser to contact support.
 * Building the screen styles its recent-tasks entry and sends one analytics event, and leaving
 * with back plays a fade-in and slide-out-bottom animation pair.
 */
package pl.rensavel.vehiculum.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.util.AnalyticsTracker;
import pl.rensavel.vehiculum.util.RecentTasksStyler;

/**
 * The store listing opens through the market scheme, so the Play Store app must be installed to
 * handle it. Without one, tapping rate does nothing.
 */
@EActivity(R.layout.fragment_about)
public class AboutActivity extends BaseActivity {

    @Bean
    AnalyticsTracker analyticsTracker;

    /**
     * Runs after the injected views are bound, so the label and the "About"/"Enter" event are sent
     * each time the screen is built.
     */
    @AfterViews
    void afterViews() {
        RecentTasksStyler.styleRecentTasksEntry(this, getString(R.string.about_vehiculum));
        analyticsTracker.sendEvent("About", "Enter");
    }

    @Click(R.id.recommendFriends)
    void onRecommendClick() {
        // createChooserIntent makes the system show a picker every time, even when the user has a
        // default app for text/plain.
        startActivity(ShareCompat.IntentBuilder.from(this)
                .setText(getString(R.string.recommend_message))
                .setChooserTitle(R.string.recommend_using)
                .setType("text/plain")
                .createChooserIntent());
    }

    @Click(R.id.rateApp)
    void onRateClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.bnmobilelabs.vehiculum"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app can open the market link, so the screen stays as it is.
        }
    }

    @Click(R.id.contact)
    void onContactClick() {
        startActivity(ShareCompat.IntentBuilder.from(this)
                .setChooserTitle(R.string.contact_using)
                .addEmailTo("support@mail.example")
                .setType("text/plain")
                .createChooserIntent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super so this pair replaces the default close animation of the
        // finishing activity.
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
    }

}
