/*
 * Sends Google Analytics event hits built from a category plus an optional action and label. Every
 * public sendEvent overload first calls initialise. On the first call, initialise creates the
 * shared Tracker from the tracker XML config and stamps it with the app name, app version and
 * stored app token. sendEventInternal then sets only the non-null fields and sends the hit.
 * Categories and Actions hold the string constants that callers pass as event fields.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import pl.rensavel.vehiculum.R;

/**
 * With singleton scope, the generated subclass keeps one static instance, so mTracker is built
 * once and reused by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsTracker {

    @Bean
    AppProfileManager appProfileManager;

    @RootContext
    Context mContext;

    @Bean
    ApplicationInfoUtil applicationInfoUtil;

    /**
     * Stays null until the first sendEvent call. initialise must run before sendEventInternal,
     * because that method dereferences this field without a check.
     */
    private Tracker mTracker;

    public static class Categories {
        public static final String STATISTICS = "Statistics";
        public static final String DASHBOARD = "Dashboard";
        public static final String SETTINGS = "Settings";
        public static final String CHARTS = "Charts";
        public static final String ABOUT = "About";
        /**
         * The value is sent exactly as written, space included, and differs from the constant's
         * name.
         */
        public static final String BACKUP_CLOUD_SYNC = "BackupCloud Sync";

        public static final String SERVICES = "Services";
        public static final String REMINDERS = "Reminders";
        public static final String EXPENSES = "Expenses";
        public static final String REFUELLINGS = "Refuellings";

        public static final String VEHICLE = "Vehicle";
        public static final String BILLING = "Billing";
    }

    public static class Actions {
        public static final String DELETE = "Delete";
        public static final String EDIT = "Edit";
        public static final String CREATE = "Create";
        public static final String ENTER = "Enter";
        public static final String RESTORE = "Restore";
    }

    public void sendEvent(final String category, final String action, final String label) {
        initialise();

        sendEventInternal(category, action, label);
    }

    public void sendEvent(final String category, final String action) {
        initialise();

        sendEventInternal(category, action, null);
    }

    /**
     * Sends a hit with only the category set; action and label stay unset.
     */
    public void sendEvent(final String category) {
        initialise();

        sendEventInternal(category, null, null);
    }

    /**
     * Null fields are skipped rather than set. For example, sendEvent(Categories.DASHBOARD) yields
     * a hit whose only field is the category "Dashboard".
     */
    private void sendEventInternal(final String category, final String action, final String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        if (category != null) {
            eventBuilder.setCategory(category);
        }

        if (action != null) {
            eventBuilder.setAction(action);
        }

        if (label != null) {
            eventBuilder.setLabel(label);
        }

        mTracker.send(eventBuilder.build());
    }

    private void initialise() {
        // The null check makes setup run once. Later calls reuse the tracker and do not refresh
        // name, version or id.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.tracker);
            mTracker.setAppName(mContext.getResources().getString(R.string.app_name));
            mTracker.setAppVersion(String.valueOf(applicationInfoUtil.getAppVersion()));
            // The app id is the token read from AppProfileManager, which returns null until
            // handleFirstRun has stored one.
            mTracker.setAppId(appProfileManager.getAppToken());
        }
    }

}
