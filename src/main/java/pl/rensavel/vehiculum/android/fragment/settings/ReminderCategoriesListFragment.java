/*
 * Lets the user view, rename, add and delete reminder categories backed by ReminderCategoryDao.
 * The edit and menu dialogs are created once after injection, and the adapter is filled from the
 * DAO when the views are bound. A tap loads the category's name into the shared dialog, and the
 * floating button opens the same dialog empty with clickedPosition set to -1. The save handler
 * reads clickedPosition to choose between adding a new category and renaming the tapped one. A
 * long press opens a Delete menu, and a delete blocked by a database constraint shows a toast
 * instead.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.database.sqlite.SQLiteConstraintException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemClickSupport.OnItemClickListener;
import org.lucasr.twowayview.ItemClickSupport.OnItemLongClickListener;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.adapter.ReminderCategoriesAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.BaseFragment.FragmentTitle;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

@EFragment(R.layout.fragment_list)
@FragmentTitle(R.string.fragment_categories_reminders)
public class ReminderCategoriesListFragment extends BaseFragment implements OnItemClickListener,
        OnItemLongClickListener, ListCallback, IFabButtonClickListener {

    @Bean
    ReminderCategoryDao reminderCategoryDao;

    @ViewById(R.id.rvList)
    RecyclerView list;

    /**
     * Category loaded by the last tap; renaming changes and saves this object directly.
     */
    private ReminderCategory clickedCategory;
    /**
     * Index of the row being acted on, or -1 when the dialog was opened to create a category.
     */
    private int clickedPosition;
    private ReminderCategoriesAdapter reminderCategoriesAdapter;
    private MaterialDialog editDialog;
    private MaterialDialog moreOptionsDialog;

    @AfterInject
    void afterInject() {
        // Reused for both rename and create; onItemClick and onFabClick each set its title and
        // text before showing it.
        editDialog = new MaterialDialog.Builder(getMainActivity())
                .title(R.string.reminider_categories_edit_category)
                .customView(R.layout.reminder_new_category_new, true)
                .positiveText(R.string.save_label)
                .callback(new InputCallback())
                .build();

        // Holds the single Delete option; this fragment is its items callback.
        moreOptionsDialog = new MaterialDialog.Builder(getMainActivity())
                .items(new CharSequence[]{getString(R.string.delete)})
                .itemsCallback(this)
                .build();
    }

    @AfterViews
    void afterViews() {
        // ItemClickSupport adds the tap and long-press hooks that reach onItemClick and
        // onItemLongClick.
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(list);
        LinearLayoutManager llm = new LinearLayoutManager(getMainActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);
        list.setLongClickable(true);
        itemClickSupport.setOnItemClickListener(this);
        itemClickSupport.setOnItemLongClickListener(this);

        // Loaded once here; later adds reload from the DAO, while renames and deletes change the
        // adapter directly.
        reminderCategoriesAdapter = new ReminderCategoriesAdapter(reminderCategoryDao.getAll());
        list.setAdapter(reminderCategoriesAdapter);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        clickedPosition = position;
        EditText editText = (EditText) editDialog.getCustomView()
                .findViewById(R.id.reminder_new_new_name);
        clickedCategory = reminderCategoriesAdapter.getItem(position);
        String name = clickedCategory.getName();
        editText.setText(name);
        // Places the cursor at the end of the existing name, for example at 6 for a six-letter
        // name.
        editText.setSelection(name.length());
        // Restores the edit title in case onFabClick left the create title in place.
        editDialog.setTitle(R.string.reminider_categories_edit_category);

        editDialog.show();
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        moreOptionsDialog.show();
        // Stored for onSelection, which runs only after the user picks from the menu just shown.
        clickedPosition = position;
        return true;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // The menu has only Delete, so the index i is not examined.
        if (materialDialog.equals(moreOptionsDialog)) {
            try {
                // The row is deleted from the database first; a SQLiteConstraintException skips
                // the adapter updates, so the list keeps the row.
                reminderCategoriesAdapter.getItem(clickedPosition).delete();
                reminderCategoriesAdapter.notifyItemRemoved(clickedPosition);
                reminderCategoriesAdapter.getData().remove(clickedPosition);
            } catch (SQLiteConstraintException ex) {
                Toast.makeText(getMainActivity(), "There is one or more reminders with this category", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the Save press on to handleInputDialogPositiveClick.
     */
    private class InputCallback extends ButtonCallback {
        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            handleInputDialogPositiveClick(dialog);
        }
    }

    private void handleInputDialogPositiveClick(MaterialDialog dialog) {
        if (dialog.equals(editDialog)) {
            EditText editText = (EditText) editDialog.getCustomView()
                    .findViewById(R.id.reminder_new_new_name);
            String name = editText.getText().toString().trim();
            // -1 set by onFabClick means create: the category is added, then the list is reloaded
            // in full so it picks up the new entry.
            if (clickedPosition == -1) {
                ReminderCategory reminderCategory = new ReminderCategory();
                reminderCategory.setName(name);
                reminderCategoryDao.add(reminderCategory);
                reminderCategoriesAdapter.setData(reminderCategoryDao.getAll());
                reminderCategoriesAdapter.notifyDataSetChanged();
            } else {
                // A rename is stored through the category's own save() rather than the DAO, and
                // only that row is redrawn.
                clickedCategory.setName(name);
                clickedCategory.save();
                reminderCategoriesAdapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    @Override
    public void onFabClick() {
        // -1 makes the save handler add a category rather than rename clickedCategory.
        clickedPosition = -1;
        editDialog.setTitle(R.string.reminder_categories_list_new_category_dialog_title);
        EditText editText = (EditText) editDialog.getCustomView()
                .findViewById(R.id.reminder_new_new_name);
        // Empties any name left from a previous edit.
        editText.setText("");
        editDialog.show();
    }
}
