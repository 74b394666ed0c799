package pl.rensavel.vehiculum.android.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 * <p/>
 * This fragment is using androidannotations library.
 *
 */
@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks, View.OnClickListener {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Tracks whether the user has opened the drawer manually.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mActivityCallback;

	/**
	 * Private preferences file, used only by saveSharedSetting and readSharedSetting.
	 */
	private static final String PREFERENCES_FILE = "vehiculum_settings";

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mActionBarDrawerToggle;

	private DrawerLayout mDrawerLayout;

	@ViewById(R.id.drawerList)
	RecyclerView mDrawerList;

	@Pref
	Settings_ settings;

	@DimensionPixelOffsetRes(R.dimen.navigation_drawer_header_height)
	int profileHeight;

	private boolean mUserLearnedDrawer;

	private boolean mFromSavedInstanceState;

	private int mCurrentSelectedPosition;

	TextView vehicleName;

	TextView vehicleMarkModel;

	ImageView vehiclePhoto;

	ImageView background;

	View addNewContainer;

	View profileContainer;

	View profileForeground;

	@Bean ProfilesManager profilesManager;

	public NavigationDrawerFragment() {
		// Required empty public constructor
	}

	/**
	 * Runs once the injected views exist. It builds the list with the header as row 0 and binds
	 * the header widgets that the other methods rely on.
	 */
	@AfterViews
	protected void afterViews() {

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mDrawerList.setLayoutManager(layoutManager);
		// Content changes do not alter the list's own size, so RecyclerView can skip relaying
		// itself out.
		mDrawerList.setHasFixedSize(true);

		//prepare menu items
		List<NavigationItem> navigationItems = getMenu();

		// The list is passed as parent only to get layout params. The adapter attaches this view
		// as row 0.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.drawer_header, mDrawerList, false);

		NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(navigationItems, headerView);
		adapter.setNavigationDrawerCallbacks(this);
		mDrawerList.setAdapter(adapter);

		vehicleName = (TextView) headerView.findViewById(R.id.navdrawer_profile_title);
		vehicleMarkModel = (TextView) headerView.findViewById(R.id.navdrawer_profile_subtitle);
		vehiclePhoto = (ImageView) headerView.findViewById(R.id.navdrawer_profile_photo);
		background = (ImageView) headerView.findViewById(R.id.navdrawer_profile_background);
		addNewContainer = headerView.findViewById(R.id.navdrawer_profile_add_new_container);

		profileContainer = headerView.findViewById(R.id.navdrawer_profile_container);
		profileContainer.setOnClickListener(this);
		profileForeground = headerView.findViewById(R.id.navdrawer_profile_foreground);


		// This is the same view as addNewContainer. Both it and the profile card route clicks to
		// onClick.
		View clickAddNewContainer = headerView.findViewById(R.id.navdrawer_profile_add_new_container);
		clickAddNewContainer.setOnClickListener(this);

		// Shows the active vehicle straight away. onResume then adjusts the header through
		// setupProfileContainer.
		setupProfile(profilesManager.getActiveVehicle());

	}

	@Override
	public void onResume() {
		super.onResume();
		setupProfileContainer();
	}

	/**
	 * Switches the header between the add-new prompt when there are no vehicles and the profile
	 * card otherwise. It needs the header views bound by afterViews.
	 */
	public void setupProfileContainer() {
		List<Vehicle> vehicles = profilesManager.getVehicles();
		if(vehicles.isEmpty()) {
			addNewContainer.setVisibility(View.VISIBLE);
			profileContainer.setVisibility(View.GONE);
			profileForeground.setVisibility(View.GONE);
			background.setVisibility(View.VISIBLE);
		} else {
			addNewContainer.setVisibility(View.GONE);
			profileContainer.setVisibility(View.VISIBLE);
			if(vehicles.size() == 1) {
				Vehicle currentVehicle = vehicles.get(0);
				// With exactly one vehicle, it is stored as the active one so later lookups match
				// what the header shows.
				settings.activeVehicle().put(currentVehicle.getId());
				setupProfile(currentVehicle);
			} else {
				setupProfile(profilesManager.getActiveVehicle());
			}

		}
	}

	/**
	 * A null vehicle leaves the header unchanged.
	 */
	private void setupProfile(Vehicle currentVehicle) {
		if(currentVehicle != null) {
			String name = currentVehicle.getName();
			// Without a name, the mark becomes the title and the subtitle is "<model> <year>".
			// With a name, the subtitle is "<mark> <model> <year>".
			if(TextUtils.isEmpty(name)) {
				vehicleName.setText(currentVehicle.getMark());
				vehicleMarkModel.setText(String.format("%s %d", currentVehicle.getModel(), currentVehicle.getYear()));
			} else {
				vehicleName.setText(currentVehicle.getName());
				vehicleMarkModel.setText(String.format("%s %s %d", currentVehicle.getMark(), currentVehicle.getModel(), currentVehicle.getYear()));
			}
			Photo photo = currentVehicle.getPhoto();
			if (photo != null) {
				// A special photo's path is parsed as a URI. Any other photo's path is loaded as a
				// file.
				if(photo.isSpecial()) {
					Glide.with(this)
							.load(Uri.parse(currentVehicle.getPhoto().getPath()))
							.centerCrop()
							.into(vehiclePhoto);
				} else {
					Glide.with(getActivity())
							.load(new File(currentVehicle.getPhoto().getPath()))
							.centerCrop()
							.into(vehiclePhoto);
				}

				// With a photo, the plain background is hidden and the foreground overlay is
				// shown. Without one it is the reverse, and the previous image is cleared.
				background.setVisibility(View.GONE);
				profileForeground.setVisibility(View.VISIBLE);
			} else {
				background.setVisibility(View.VISIBLE);
				profileForeground.setVisibility(View.GONE);
				vehiclePhoto.setImageDrawable(null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		mUserLearnedDrawer = Boolean.valueOf(readSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "false"));

		// Restores the pending selection saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast if the host activity does not implement the callbacks.
		try {
			mActivityCallback = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	/**
	 * Must run before openDrawer, closeDrawer, lockDrawer, setupMenu or a configuration change.
	 * Those use the drawer and the toggle without a null check.
	 */
	public void setup(DrawerLayout drawerLayout, Toolbar toolbar) {

		mDrawerLayout = drawerLayout;
		mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.primary_dark));
		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		mDrawerLayout.setScrimColor(getResources().getColor(R.color.drawer_scrim));

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mActionBarDrawerToggle = new ActionBarDrawerToggle(
				getActivity(),                    /* host Activity */
				mDrawerLayout,                    /* DrawerLayout object */
				toolbar,             /* nav drawer image to replace 'Up' caret */
				R.string.drawer_open,  /* "open drawer" description for accessibility */
				R.string.drawer_close  /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment is detached, when getActivity()
				// would return null.
				if (!isAdded()) {
					return;
				}

				// A selection made while the drawer was open is delivered only once it has closed.
				// Resetting to -1 makes the next tap on any item, including the same one, count as
				// a new selection.
				if (mActivityCallback != null && mCurrentSelectedPosition != -1) {
					mActivityCallback.onNavigationDrawerItemSelected(mCurrentSelectedPosition);
					mCurrentSelectedPosition = -1;
				}
				getActivity().invalidateOptionsMenu(); // call onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; store this flag.
					mUserLearnedDrawer = true;
					saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
				}
				// The header is refreshed on every open because the active vehicle may have
				// changed.
				setupProfile(profilesManager.getActiveVehicle());
				getActivity().invalidateOptionsMenu(); // call onPrepareOptionsMenu()
			}
		};

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mActionBarDrawerToggle.syncState();
			}
		});

		// Registers the toggle for open and close events, replacing any listener set earlier.
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}

	/**
	 * Registers the toggle again and syncs its indicator immediately rather than posting.
	 */
	public void setupMenu() {
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
		mActionBarDrawerToggle.syncState();
	}

	public void openDrawer()
	{
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void closeDrawer()
	{
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivityCallback = null;
	}

	/**
	 * Eleven entries, in the same order as the NavigationPositionMatcher constants. List index i
	 * appears at adapter position i + 1, because row 0 is the header.
	 */
	public List<NavigationItem> getMenu() {
		List<NavigationItem> items = new ArrayList<NavigationItem>();
		// The two booleans add separation space above or below the row.
		items.add(new NavigationItem(getString(R.string.menu_dashboard), getResources().getDrawable(R.drawable.ic_menu_dashboard), true, false));
		items.add(new NavigationItem(getString(R.string.menu_refueling), getResources().getDrawable(R.drawable.ic_menu_refuellings)));
		items.add(new NavigationItem(getString(R.string.menu_reminders), getResources().getDrawable(R.drawable.ic_menu_reminders)));
		items.add(new NavigationItem(getString(R.string.expenses), getResources().getDrawable(R.drawable.ic_menu_expenses)));
		items.add(new NavigationItem(getString(R.string.menu_services), getResources().getDrawable(R.drawable.ic_menu_services)));
		items.add(new NavigationItem(getString(R.string.menu_statistics), getResources().getDrawable(R.drawable.ic_menu_statistics), false, true));
		items.add(new NavigationItem(getString(R.string.menu_charts), getResources().getDrawable(R.drawable.ic_menu_charts), false, true));
		items.add(new NavigationItem(getString(R.string.fragment_backup_sync), getResources().getDrawable(R.drawable.ic_menu_cloud), true, false));
		items.add(new NavigationItem(getString(R.string.menu_settings), getResources().getDrawable(R.drawable.ic_menu_settings), false, false));
		items.add(new NavigationItem(getString(R.string.premium), getResources().getDrawable(R.drawable.ic_menu_crown), false, false));
		items.add(new NavigationItem(getString(R.string.about), getResources().getDrawable(R.drawable.ic_menu_about)));
		return items;

	}

	/**
	 * If the drawer is open, the callback is deferred to onDrawerClosed. Otherwise it fires at
	 * once and the pending selection is reset to -1, as onDrawerClosed does. If setup has not been
	 * called, only the highlight changes.
	 */
	void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			if (isDrawerOpen()) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mActivityCallback.onNavigationDrawerItemSelected(mCurrentSelectedPosition);
				mCurrentSelectedPosition = -1;
			}
		}
		setListSelection(position);
	}

	/**
	 * -1 means no pending selection. It highlights position 0, the header, so no item row shows as
	 * activated.
	 */
	public void setListSelection(int position) {
		//highlight item
		((NavigationDrawerAdapter) mDrawerList.getAdapter()).selectPosition(position == -1 ? 0 : position);
	}



	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT);
	}


	/**
	 * Used to set the NavigationDrawer lock state
	 *
	 * @param shouldLock true if NavigationDrawer should be locked in collapsed state
	 */
	public void lockDrawer(boolean shouldLock) {
		mDrawerLayout.setDrawerLockMode(shouldLock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Forward the new configuration the drawer toggle component.
			mActionBarDrawerToggle.onConfigurationChanged(newConfig);
		}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved value may be -1 once the drawer has closed after a selection.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Tapping the item that is already selected only closes the drawer.
		if (mCurrentSelectedPosition != position) {
			selectItem(position);
		} else if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	/**
	 * Does nothing. Profile clicks in the header go straight to the activity through onClick.
	 */
	@Override
	public void onProfileClick() {

	}

	/**
	 * Saves the setting to readable preferences
	 *
	 * @param ctx          the Context
	 * @param settingName  name of the setting
	 * @param settingValue value of the setting
	 */
	public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(settingName, settingValue);
		// apply() writes to disk asynchronously, but a read straight afterwards already sees the
		// new value in memory.
		editor.apply();
	}

	/**
	 * Reads shared preference from a plain textual settings
	 *
	 * @param ctx          the Context
	 * @param settingName  the name of the setting
	 * @param defaultValue default value if setting wasn't found
	 * @return the Saved setting or default value
	 */
	public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE);
		return sharedPref.getString(settingName, defaultValue);
	}

	@Override
	public void onClick(View view) {
		// The profile card and the add-new area both forward to the activity. Clicks on any other
		// view are ignored.
		switch (view.getId()) {
			case R.id.navdrawer_profile_container:
			case R.id.navdrawer_profile_add_new_container:
				mActivityCallback.onProfileClick();
				break;
		}
	}
}
