/*
 * Names each drawer entry by its index in the list that NavigationDrawerFragment.getMenu builds,
 * from dashboard at 0 to about at 10; adapter positions are one higher because of the header.
 */
package pl.rensavel.vehiculum.android.navigation;

public final class NavigationPositionMatcher {

	public static final int DASHBOARD_ID = 0;
	public static final int FILLUPS_ID = 1;
	public static final int REMINDERS_ID = 2;
	public static final int EXPENSES_ID = 3;
	public static final int SERVICES_ID = 4;
	public static final int STATISTICS_ID = 5;
	public static final int CHARTS_ID = 6;
	public static final int BACKUP_SYNC_ID = 7;
	public static final int SETTINGS_ID = 8;
	public static final int PREMIUM_ID = 9;
	public static final int ABOUT_ID = 10;
}
