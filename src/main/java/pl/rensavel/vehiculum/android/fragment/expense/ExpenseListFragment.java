/*
 * Lists either expenses or services, chosen by the type argument, and lets the user open, add or
 * delete entries. The list is reloaded from ExpensesDao on every resume and on each vehicle
 * change, and after a reload or deletion the placeholder for the current type is shown when the
 * adapter is empty. A long press stores the row position and shows a one-item delete dialog whose
 * selection callback removes that row from storage and from the adapter. Taps and the floating
 * button open ExpenseNewFragment_ with the same type, plus the row's id for a tap.
 */
package pl.rensavel.vehiculum.android.fragment.expense;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.lucasr.twowayview.ItemClickSupport;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.adapter.ExpensesAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.data.dao.ExpensesDao;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.AnalyticsTracker;

@EFragment(R.layout.fragment_expenses_list)
public class ExpenseListFragment
		extends BaseFragment
		implements ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener,
		IVehicleChangedListener, MaterialDialog.ListCallback, IFabButtonClickListener {

	/**
	 * Must be set: a null type makes the switches and equals calls below throw.
	 */
	@FragmentArg
	ExpenseType type;

	@ViewById(R.id.expenses_list)
	RecyclerView list;

	@ViewById(R.id.expensesNoDataView)
	View emptyViewExpense;

	@ViewById(R.id.servicesNoDataView)
	View emptyViewService;

	@Bean
	ExpensesAdapter adapter;

	@Bean
	ExpensesDao expensesDao;

	@Bean
	AnalyticsTracker analyticsTracker;

	/**
	 * Built once in afterInject with this fragment as the item callback and reused for every long
	 * press.
	 */
	private MaterialDialog moreOptionsDialog;

	@AfterInject
	void afterInject() {
		moreOptionsDialog = new MaterialDialog.Builder(getMainActivity())
				.items(getString(R.string.delete))
				.itemsCallback(this)
				.build();
	}

	@AfterViews
	void afterViews() {
		setHasOptionsMenu(true);
		// ItemClickSupport delivers the tap and long-press callbacks handled below.
		ItemClickSupport clickSupport = ItemClickSupport.addTo(list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		// Declares the list's size independent of its content, so RecyclerView can skip a full
		// relayout when items change.
		list.setHasFixedSize(true);
		list.setLongClickable(true);
		clickSupport.setOnItemClickListener(this);
		clickSupport.setOnItemLongClickListener(this);
		list.setAdapter(adapter);
	}

	@Override
	public String getFragmentTitle() {
		String result;
		// SERVICE and any other value fall back to the service list title.
		switch (type) {
			case EXPENSE:
				result = getString(R.string.expenses);
				break;
			case SERVICE:
			default:
				result = getString(R.string.fragment_service_list);
				break;
		}
		return result;
	}

	@Override
	public int getFabIcon() {
		// Any type other than SERVICE gets the expenses icon.
		return type.equals(ExpenseType.SERVICE) ? R.drawable.ic_menu_services_add : R.drawable
				.ic_menu_expenses_add;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows changes made while the fragment was paused.
		setupList();
		switch (type) {
			case EXPENSE:
				analyticsTracker.sendEvent("Expenses", "Enter");
				break;
			case SERVICE:
				analyticsTracker.sendEvent("Services", "Enter");
				break;
		}
	}

	private void setupList() {
		// Any type other than EXPENSE loads services.
		List<Expense> expenseList = expensesDao.getAll(
				type.equals(ExpenseType.EXPENSE) ? ExpenseType.EXPENSE : ExpenseType.SERVICE);
		adapter.setData(expenseList);
		adapter.notifyDataSetChanged();
		setupListEmptyVisibility(adapter);
	}

	private void setupListEmptyVisibility(ExpensesAdapter adapter) {
		// For EXPENSE and SERVICE, the other type's placeholder is always hidden, and the current
		// one is visible only when the adapter has zero items.
		switch (type) {
			case EXPENSE:
				emptyViewService.setVisibility(View.GONE);
				emptyViewExpense.setVisibility(
						adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
				break;
			case SERVICE:
				emptyViewService.setVisibility(
						adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
				emptyViewExpense.setVisibility(View.GONE);
			default:
				break;
		}
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
		// The position indexes the adapter's data list directly, so that list must match the rows
		// on screen.
		long clickedId = adapter.getData().get(position).getId();
		getMainActivity().openFragment(
				ExpenseNewFragment_.builder().type(
						type).expenseId(clickedId).build(), true);
	}

	/**
	 * Set by each long press and read by onSelection; only one pending deletion position is kept.
	 */
	private int clickedExpensePosition;

	@Override
	public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long l) {
		clickedExpensePosition = position;
		moreOptionsDialog.show();
		// Returning true reports the long press as handled.
		return true;
	}

	@Override
	public void onVehicleChanged(Vehicle vehicle) {
		adapter.setData(expensesDao.getAll(type.equals(ExpenseType.EXPENSE) ? ExpenseType.EXPENSE :
				ExpenseType.SERVICE));
		adapter.notifyDataSetChanged();
		setupListEmptyVisibility(adapter);
	}

	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
		// Only the delete dialog is handled, and it has one item, so which is not checked.
		if (dialog.equals(moreOptionsDialog)) {
			// The item is fetched before anything is removed; storage is updated first, then the
			// adapter list.
			Expense expense = adapter.getItem(clickedExpensePosition);
			expensesDao.remove(expense);
			adapter.getData().remove(clickedExpensePosition);
			adapter.notifyItemRemoved(clickedExpensePosition);
			// Rebinds the row just above the removed one, so deleting position 3 also refreshes
			// position 2.
			adapter.notifyItemChanged(clickedExpensePosition - 1);
			setupListEmptyVisibility(adapter);
		}
	}

	@Override
	public boolean isFabButtonRequired() {
		return true;
	}

	@Override
	public void onFabClick() {
		// Unlike onItemClick, no expenseId is passed, only the type.
		getMainActivity().openFragment(ExpenseNewFragment_.builder().type(type).build(), true);
	}
}
