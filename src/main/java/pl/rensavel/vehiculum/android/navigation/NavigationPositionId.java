/*
 * Source annotation for ints that hold a navigation item ID; the allowed values are the constants
 * statically imported from NavigationPositionMatcher.
 */
package pl.rensavel.vehiculum.android.navigation;

import android.support.annotation.IntDef;

import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.ABOUT_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.BACKUP_SYNC_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.CHARTS_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.DASHBOARD_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.EXPENSES_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.FILLUPS_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.PREMIUM_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.REMINDERS_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.SERVICES_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.SETTINGS_ID;
import static pl.rensavel.vehiculum.android.navigation.NavigationPositionMatcher.STATISTICS_ID;

/**
 * Android lint flags any annotated int that is not one of these listed constants, so a new drawer
 * entry needs its ID defined in NavigationPositionMatcher and also added here.
 */
@IntDef(flag = true, value = {DASHBOARD_ID, FILLUPS_ID, REMINDERS_ID, EXPENSES_ID, SERVICES_ID,
		STATISTICS_ID, CHARTS_ID, BACKUP_SYNC_ID, SETTINGS_ID, PREMIUM_ID, ABOUT_ID})
public @interface NavigationPositionId {}
