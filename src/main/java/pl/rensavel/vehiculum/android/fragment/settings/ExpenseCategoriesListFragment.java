/*
 * Lists expense categories in a RecyclerView and lets the user rename, add or delete them through
 * two dialogs that are built once after injection. Tapping a row opens the edit dialog prefilled
 * with its name. The floating action button opens the same dialog empty, with clickedPosition set
 * to -1. On the positive button, -1 means add the category and reload every row from the DAO; any
 * other value renames and saves the tapped category. A long press opens a one-item menu whose
 * selection deletes the row at clickedPosition. clickedPosition and clickedCategory carry state
 * from the click handlers to these dialog callbacks.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.database.sqlite.SQLiteConstraintException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.lucasr.twowayview.ItemClickSupport;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.adapter.ExpenseCategoriesAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.data.dao.CategoryDao;
import pl.rensavel.vehiculum.data.model.expense.Category;

@EFragment(R.layout.fragment_list)
@BaseFragment.FragmentTitle(R.string.fragment_categories_expenses)
public class ExpenseCategoriesListFragment extends BaseFragment
        implements ItemClickSupport.OnItemClickListener, ItemClickSupport.OnItemLongClickListener,
        MaterialDialog.ListCallback, IFabButtonClickListener {

    @ViewById(R.id.rvList)
    RecyclerView list;

    @Bean
    CategoryDao categoryDao;

    private MaterialDialog editDialog;
    private MaterialDialog moreOptionsDialog;
    /**
     * Set to -1 when the dialog was opened from the floating button. Otherwise it is the adapter
     * index of the last row tapped or long-pressed.
     */
    private int clickedPosition;
    private ExpenseCategoriesAdapter expenseCategoriesAdapter;
    /**
     * Set only by a tap and read when a rename is saved.
     */
    private Category clickedCategory;

    @AfterInject
    void afterInject() {
        // Both dialogs are built once and reused. Each open only changes the title and text before
        // calling show.
        editDialog = new MaterialDialog.Builder(getMainActivity())
                .title(R.string.reminider_categories_edit_category)
                .customView(R.layout.reminder_new_category_new, true)
                .positiveText(R.string.save_label)
                .callback(new InputCallback())
                .build();

        // Has a single delete item, so onSelection does not check which.
        moreOptionsDialog = new MaterialDialog.Builder(getMainActivity())
                .items(new CharSequence[]{getString(R.string.delete)})
                .itemsCallback(this)
                .build();
    }

    @AfterViews
    void afterViews() {
        ItemClickSupport clickSupport = ItemClickSupport.addTo(list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setLongClickable(true);
        clickSupport.setOnItemClickListener(this);
        clickSupport.setOnItemLongClickListener(this);

        // The adapter is filled once from the DAO when the view is created. Later additions
        // replace its data through setData.
        expenseCategoriesAdapter = new ExpenseCategoriesAdapter(categoryDao.getAll());
        list.setAdapter(expenseCategoriesAdapter);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        clickedPosition = position;
        EditText editText = (EditText) editDialog.getCustomView().findViewById(R.id.reminder_new_new_name);
        clickedCategory = expenseCategoriesAdapter.getItem(position);
        String name = clickedCategory.getName();
        editText.setText(name);
        // Places the cursor at the end of the name. For example, "Fuel" gives selection index 4.
        editText.setSelection(name.length());
        editDialog.setTitle(R.string.reminider_categories_edit_category);
        editDialog.show();
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        moreOptionsDialog.show();
        // The dialog does not block, so the position is stored before the user can choose delete.
        clickedPosition = position;
        return true;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
        // Only the options dialog sends selections to this callback. The check keeps any other
        // dialog from triggering a delete.
        if(dialog.equals(moreOptionsDialog)) {
            // deleting fails with a constraint error while some expense still uses the category
            try {
                expenseCategoriesAdapter.getItem(clickedPosition).delete();
                // If delete throws, these two lines are skipped, so the row and backing list stay
                // unchanged and only the toast appears.
                expenseCategoriesAdapter.notifyItemRemoved(clickedPosition);
                expenseCategoriesAdapter.getData().remove(clickedPosition);
            } catch(SQLiteConstraintException ex) {
                Toast.makeText(getMainActivity(), "There is one or more expense with this category", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    private void handleInputDialogPositiveClick(MaterialDialog dialog) {
        if(dialog.equals(editDialog)) {
            EditText editText = ((EditText) editDialog.getCustomView().findViewById(R.id.reminder_new_new_name));
            // Surrounding whitespace is trimmed. For example, "  Tolls " is saved as "Tolls".
            String name = editText.getText().toString().trim();
            // A new category reloads the whole list because its position among the rows is not
            // known here. A rename refreshes only the tapped row.
            if(clickedPosition == -1) {
                Category category = new Category();
                category.setName(name);
                categoryDao.add(category);
                expenseCategoriesAdapter.setData(categoryDao.getAll());
                expenseCategoriesAdapter.notifyDataSetChanged();
            } else {
                clickedCategory.setName(name);
                clickedCategory.save();
                expenseCategoriesAdapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public void onFabClick() {
        clickedPosition = -1;
        // The title is reset because a tap sets the edit title on the same dialog, and the text is
        // cleared from any previous edit.
        editDialog.setTitle(R.string.expense_categories_list_new_category_dialog_title);
        ((EditText) editDialog.getCustomView().findViewById(R.id.reminder_new_new_name)).setText("");
        editDialog.show();
    }

    /**
     * Forwards the positive button to handleInputDialogPositiveClick, which checks that it came
     * from editDialog.
     */
    private class InputCallback extends MaterialDialog.ButtonCallback {
        @Override
        public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
            handleInputDialogPositiveClick(dialog);
        }
    }
}
