/*
 * Screen for creating or editing an expense or service entry for the active vehicle. When an
 * expense id argument is present it fills the form from the stored expense; otherwise it prefills
 * the vehicle's probable odometer. It saves through the expenses DAO when the done menu item is
 * tapped. The category spinner is rebuilt from the category DAO, and its add-new entry opens a
 * dialog that stores a new category and then selects it. The date picker result and the camera
 * photo path land in fields (expenseDate, photoString) that the save step reads together with the
 * selected category.
 */
package pl.rensavel.vehiculum.android.fragment.expense;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity;
import pl.rensavel.vehiculum.android.adapter.CategorySpinnerAdapter;
import pl.rensavel.vehiculum.android.fragment.AbstractCreateNewModelFragment;
import pl.rensavel.vehiculum.android.fragment.DatePickerFragment;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.CategoryDao;
import pl.rensavel.vehiculum.data.dao.ExpensesDao;
import pl.rensavel.vehiculum.data.dao.ShopDao;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.ICategory;
import pl.rensavel.vehiculum.util.CameraUtil;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.FloatingLabelWidgetUtil;
import pl.rensavel.vehiculum.util.InfoUtil;
import pl.rensavel.vehiculum.util.NavigationUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;

/**
 * Listens to the category spinner, to dismissal of the new-category dialog, to touches on the date
 * field and spinner, and to the date picker result; the menu's done item triggers onDoneClick.
 */
@OptionsMenu(R.menu.reminders_create_new)
@EFragment(R.layout.fragment_expenses_new)
public class ExpenseNewFragment extends AbstractCreateNewModelFragment
		      implements AdapterView.OnItemSelectedListener,
        DialogInterface.OnDismissListener, View.OnTouchListener, DatePickerDialog.OnDateSetListener {

	@Bean
	DateTimeUtil dateTimeUtil;

	/**
	 * Kept across recreation so onActivityResult can still find the file path after the camera app
	 * returns.
	 */
	@SuppressWarnings("unused")
	@InstanceState
	CameraUtil.PhotoImage photoFile;


	@DimensionPixelOffsetRes(R.dimen.fillup_photo_size)
	int photoSize;
	/**
	 * Selects titles, cancel text and toasts: EXPENSE uses the expense strings and every other
	 * value uses the service strings.
	 */
	@FragmentArg
	ExpenseType type;
	@ViewById(R.id.expense_new_odometer_value)
	FloatingLabelEditText odomenterInput;
	@ViewById(R.id.expense_new_date_value)
	FloatingLabelEditText dateInput;
	@ViewById(R.id.expense_new_cost)
	FloatingLabelEditText costInput;
	@ViewById(R.id.expense_new_photo_thumb)
	ImageView photo;
	@ViewById(R.id.expense_shop_spinner)
	BetterSpinner shopSpinner;
	@ViewById(R.id.expsnse_new_category)
	BetterSpinner categorySpinner;
	@ViewById(R.id.expense_new_note)
	FloatingLabelEditText note;
	/**
	 * Null means create mode and non-null means edit mode; isEdit tests exactly this.
	 */
	@FragmentArg
	Long expenseId;
	@Bean
	ExpensesDao expensesDao;
	/**
	 * Set only once a photo has been loaded; until then it stays null and is passed as such to
	 * create or update.
	 */
	private String photoString;
	/**
	 * Assigned only in onItemSelected, by looking up the selected name in the category DAO.
	 */
	private Category category;
	@Pref
	Settings_ settings;
	@Bean
	ProfilesManager profilesManager;
	@Bean
	CategoryDao categoryDao;
	@Bean
	ShopDao shopDao;
	/**
	 * Name of the chosen category; validateInput refuses to save while it is null.
	 */
	private String activeCategory;
	private CategorySpinnerAdapter categorySpinnerAdapter;
	private MaterialDialog newCategoryDialog;
	/**
	 * Cleared each time the new-category dialog opens and set only when a non-empty name is
	 * stored; onDismiss reads it to decide whether to reset the spinner.
	 */
	private boolean isNewCategorySaved;
	/**
	 * Millisecond timestamp written by setDate; this value, not the field text, is what gets
	 * saved.
	 */
	private long expenseDate;
	private final static int PHOTO_REQUEST_ID = 1962;

	/**
	 * Runs once the views are bound. It labels the odometer field as "<odometer text> [<unit
	 * shortcut>]", using the distance unit from settings.
	 */
	@AfterViews
	void afterViewsLocal() {
		super.afterViews();
		UnitsType.Distance distanceUnit = UnitsType.Distance.getFromSettings(settings);

		odomenterInput.setLabelText(String.format("%s [%s]", getString(R.string.odometer),
				getString(distanceUnit.getStringShortcutResId())));

		Calendar calendar = Calendar.getInstance();
		// In edit mode the stored expense supplies note, cost, odometer, date and category name,
		// and the calendar takes the stored date. Otherwise the calendar stays at the current time
		// and no category is preselected.
		if (isEdit()) {
			// load existing info
			Expense expense = expensesDao.get(expenseId);
			note.setInputWidgetText(expense.getOdometerCost().getNote());
			costInput.setInputWidgetText(String.valueOf(expense.getOdometerCost().getCost()));
			odomenterInput.setInputWidgetText(String.valueOf(expense.getOdometerCost().getOdometer()));
			calendar.setTimeInMillis(expense.getOdometerCost().getDate());
			activeCategory = expense.getCategory().getName();

		} else {
			// load probable odometer
			Vehicle currentVehicle = profilesManager.getActiveVehicle();
			// With no active vehicle the odometer field is left empty.
			if (currentVehicle != null) {
				long latestProbableOdometer = currentVehicle.getProbableOdometer();
				odomenterInput.setInputWidgetText(String.valueOf(latestProbableOdometer));
			}
			activeCategory = null;
		}

		setDate(dateInput, calendar);
		// Selects the stored category by name in edit mode, or position 0 when activeCategory is
		// null.
		setupCategorySpinner(activeCategory);
		// Touches on the date field open the picker, while touches on the category spinner only
		// hide the keyboard; see onTouch.
		dateInput.getInputWidget().setOnTouchListener(this);
		categorySpinner.setOnTouchListener(this);
	}

	/**
	 * Builds the dialog used to add a new category.
	 */
	@AfterInject
	void afterInject() {
		newCategoryDialog = new MaterialDialog.Builder(getActivity())
				.customView(R.layout.reminder_new_category_new, true)
				.title(R.string.reminder_new_category_title)
				.positiveText(R.string.add)
				.positiveColorRes(R.color.card_action)
				.callback(dialogButtonsCallback)
				.dismissListener(this)
				.build();
	}

	@Override
	public String getFragmentTitle() {
		String result;
		// EXPENSE gets the expense title and any other type falls to the service title.
		switch (type) {
			case EXPENSE:
				result = getString(R.string.fragment_expense_new); break;
			default:
				result = getString(R.string.fragment_service_new); break;
		}
		return result;
	}

	@Click(R.id.expense_photo)
	void onTakePhotoClick() {
		try {
			// photoFile is assigned before the camera intent goes out so the path is available
			// when the result arrives; on IOException the exception text is shown in a toast
			// instead.
			photoFile = CameraUtil.createImageFile();
			CameraUtil.dispatchTakePictureIntentWithFile(this, PHOTO_REQUEST_ID, photoFile.file);
		} catch (IOException ex) {
			Toast.makeText(getNormalActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request loads the photo; a cancelled capture keeps
		// whatever photo was shown before.
		if (requestCode == PHOTO_REQUEST_ID && resultCode == android.app.Activity.RESULT_OK) {
			loadPhoto(photoFile.path);
		}
	}

	@Override
	protected void onPositivieClick(MaterialDialog dialog) {
		// The new-category dialog is handled here; confirming any other dialog leaves the screen
		// through back navigation.
		if (dialog.equals(newCategoryDialog)) {
			EditText editText = (EditText) newCategoryDialog.getCustomView().findViewById(R.id.reminder_new_new_name);
			String name = editText.getText().toString().trim();
			// A blank or whitespace-only name shows a toast and leaves isNewCategorySaved false,
			// so the dismissal resets the spinner to position 0.
			if (!TextUtils.isEmpty(name)) {
				isNewCategorySaved = true;
				// hit the dao
				Category category = new Category();
				category.setName(name);
				categoryDao.add(category);
				// Rebuilds the spinner from the DAO so the new category appears, then selects it
				// by name.
				setupCategorySpinner(name);
			} else {
				showToast(R.string.gas_station_list_new_empty_name);
			}
		} else {
			getMainActivity().onBackPressed();
		}
	}

	@Override
	protected String getDialogText() {
		return type.equals(ExpenseType.EXPENSE) ? getString(R.string.expense_new_cancel) :
			getString(R.string.service_new_cancel);
	}

	@OptionsItem(R.id.action_reminder_create_new_done)
	public void onDoneClick() {
		// Validation runs first, but the keyboard is hidden and focus cleared either way. On
		// success the expense is saved, then a widget host is notified or the dashboard opens.
		boolean validationResult = validateInput();

		hideKeyboard(note.getInputWidget());
		clearFocuses();

		if (validationResult) {
			gatherDataAndSaveExpense();
			if (isFromWidget) {
				WidgetActionActivity actionActivity = (WidgetActionActivity) getActivity();
				actionActivity.onFragmentDone(this);
			} else {
				NavigationUtil.openDashboardFragment(getMainActivity());
			}
		} else {
			InfoUtil.showToast(getNormalActivity(), R.string.input_values_correct);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The adapter tells the add-new entry apart from real categories; positions that are
		// neither are ignored.
		if (categorySpinnerAdapter.isAddNewClicked(position)){
			showCreateNewCategoryDialog();
		} else if (categorySpinnerAdapter.isCategoryClicked(position)) {
			// get selected category via selectedValue - see adapter
			ICategory category = (ICategory) categorySpinner.getSelectedValue(position);
			activeCategory = category.getName();
			// The stored Category entity is found by matching its name column against the chosen
			// name.
			this.category = categoryDao.getByWhere("name", activeCategory);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// After a cancelled or failed add, the spinner would still sit on the add-new entry, so it
		// moves back to position 0.
		if (!isNewCategorySaved) {
			categorySpinner.setSelection(0);
		}
	}

	@SuppressWarnings("ResourceType")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The date field consumes every touch by returning true, and the picker opens only on
		// ACTION_UP, so one tap opens one picker. Other views hide the keyboard and return false
		// so the spinner still handles the touch itself.
		if (v.equals(dateInput.getInputWidget())) {
			if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
				showDatePicker();
			}
		} else {
			hideKeyboard(note.getInputWidget());
			clearFocuses();
			return false;
		}
		return true;
	}

	/**
	 * When {@link DatePickerDialog} return with date set, lets display it in particular
	 * {@link FloatingLabelEditText}
	 */
	@SuppressWarnings("ResourceType")
	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		// The calendar starts at the current moment, so only year, month and day are replaced and
		// the time of day stays the current one; month is the zero-based value the picker
		// supplies, matching Calendar.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		setDate(dateInput, calendar);
		// Safe to clear here because setDate has already copied the milliseconds into expenseDate.
		calendar.clear();
	}

	private void loadPhoto(final String stringPath) {
		// Posted to the ImageView's message queue, so the path is stored and Glide loads the file
		// into the thumbnail on the UI thread.
		photo.post(new Runnable() {
			@Override
			public void run() {
				File path = new File(stringPath);
				photoString = path.getPath();
				Glide.with(ExpenseNewFragment.this).load(photoString)
						.into(photo);
			}
		});
	}

	private void setDate(FloatingLabelEditText fEt, Calendar calendar) {
		expenseDate = calendar.getTimeInMillis();
		fEt.setInputWidgetText(dateTimeUtil.parseDateToReadableString(calendar.getTime()));
	}

	private void setupCategorySpinner(String categoryName) {
		// A fresh adapter is built on every call, filled with all categories wrapped as ICategory.
		categorySpinnerAdapter = new CategorySpinnerAdapter(getNormalActivity());
		categorySpinnerAdapter.addAll(prepareCategories(categoryDao.getAll()));

		categorySpinner.setOnItemSelectedListener(this);
		categorySpinner.setAdapter(categorySpinnerAdapter);

		// A null name selects position 0; otherwise the adapter returns the position holding that
		// name.
		int position = categoryName == null ? 0: categorySpinnerAdapter.getPositionForItem(categoryName);
		categorySpinner.setSelection(position);
	}

	private void showCreateNewCategoryDialog() {
		// The flag and text are reset before showing so an earlier name or earlier success does
		// not carry over.
		isNewCategorySaved = false;
		EditText editText = (EditText) newCategoryDialog.getCustomView().findViewById(R.id.reminder_new_new_name);
		editText.setText("");
		newCategoryDialog.show();
	}

	private void clearFocuses() {
		note.clearFocus();
		odomenterInput.clearFocus();
		costInput.clearFocus();
	}

	private void gatherDataAndSaveExpense() {
		// Reads cost, note and odometer through the widget helper. Edit mode reloads the stored
		// expense, applies the values with Expense.update and writes it back; create mode builds
		// the expense for the active vehicle, sets its type and adds it.
		float cost = FloatingLabelWidgetUtil.getFloatValue(costInput);
		String note = FloatingLabelWidgetUtil.getStringValue(ExpenseNewFragment.this.note);
		int odometer = FloatingLabelWidgetUtil.getIntegerValue(odomenterInput);
		if (isEdit()) {
			// update existing
			Expense expense = expensesDao.get(expenseId);
			Expense.update(expense, cost, note, category, expenseDate, odometer, photoString, false);
			expensesDao.update(expense);
			showToast(type.equals(ExpenseType.EXPENSE) ? R.string.expense_updated_ok : R.string.service_updated_ok);
		} else {
			// new
			Expense expense = Expense.create(profilesManager.getActiveVehicle(), cost, note, category,
					                   expenseDate, odometer, photoString);
			expense.setType(type);
			expensesDao.add(expense);

			showToast(type.equals(ExpenseType.EXPENSE) ? R.string.expense_created_ok : R.string.service_created_ok);
		}
	}

	private boolean validateInput() {
		// Only cost and a chosen category are required; odometer and note may be empty.
		return valueExist(costInput) && activeCategory != null;
	}

	private boolean valueExist(FloatingLabelEditText editText) {
		return FloatingLabelWidgetUtil.isValueExist(editText);
	}

	/**
	 * Wraps each Category, in order, in an ICategory that exposes only its name.
	 */
	private List<ICategory> prepareCategories(List<Category> categories) {
		List<ICategory> result = new ArrayList<ICategory>();
		for (final Category category : categories) {
			result.add(new ICategory() {
				@Override
				public String getName() {
					return category.getName();
				}
			});
		}
		return result;
	}

	private boolean isEdit () {
		return expenseId != null;
	}

	private void showDatePicker()  {
		clearFocuses();
		hideKeyboard(costInput.getInputWidget());
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setListener(this);
		// In edit mode the picker opens at the stored expense date; otherwise it opens at the
		// current time.
		if (isEdit()) {
			Expense expense = expensesDao.get(expenseId);
			newFragment.setInitialDate(expense.getOdometerCost().getDate());
		} else {
			newFragment.setInitialDate(Calendar.getInstance().getTimeInMillis());
		}
		newFragment.show(getFragmentManager(), "timePicker");
	}
}
