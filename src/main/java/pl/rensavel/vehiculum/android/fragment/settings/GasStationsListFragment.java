/*
 * Lets the user view, rename, add and delete gas stations, keeping the RecyclerView adapter in
 * step with GasStationDao. Both dialogs are built once after injection and reused, and the list is
 * filled from the DAO once the views are bound. A tap and the floating button open the same name
 * dialog. clickedPosition tells the dialog's save handler which case applies: -1 means a new
 * station, and any other value means the row being renamed. A long press records the row and opens
 * a menu whose single Delete entry removes it, and a database constraint failure is reported in a
 * toast.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.database.sqlite.SQLiteConstraintException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import pl.rensavel.vehiculum.android.adapter.GasStationsAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.BaseFragment.FragmentTitle;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.data.dao.GasStationDao;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;

@EFragment(R.layout.fragment_list)
@FragmentTitle(R.string.fragment_gas_stations)
public class GasStationsListFragment extends BaseFragment implements OnItemClickListener,
        OnItemLongClickListener, ListCallback, IFabButtonClickListener {

    @Bean
    GasStationDao gasStationDao;

    @ViewById(R.id.rvList)
    RecyclerView list;

    /**
     * Station taken from the adapter on a tap; the save handler renames and updates this same
     * object, then redraws its row.
     */
    private GasStation clickedStation;
    /**
     * Row last tapped or long-pressed, or -1 after the floating button, which the save handler
     * reads as a request to create.
     */
    private int clickedPosition;
    private GasStationsAdapter gasStationsAdapter;
    private MaterialDialog editDialog;
    private MaterialDialog moreOptionsDialog;

    @AfterInject
    void afterInject() {
        // One name dialog serves both editing and creating, so callers reset its title and text
        // before each show; its Save button goes through InputCallback.
        editDialog = new MaterialDialog.Builder(getMainActivity())
                .title(R.string.gas_stations_list_edit_station)
                .customView(R.layout.reminder_new_category_new, true)
                .positiveText(R.string.save_label)
                .callback(new InputCallback())
                .build();

        // Long-press menu with one Delete entry; the choice arrives in onSelection.
        moreOptionsDialog = new MaterialDialog.Builder(getMainActivity())
                .items(new CharSequence[]{getString(R.string.delete)})
                .itemsCallback(this)
                .build();
    }

    @AfterViews
    void afterViews() {
        // ItemClickSupport supplies the tap and long-press callbacks that this fragment
        // implements.
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(list);
        LinearLayoutManager llm = new LinearLayoutManager(getMainActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);
        list.setLongClickable(true);
        itemClickSupport.setOnItemClickListener(this);
        itemClickSupport.setOnItemLongClickListener(this);

        // The adapter is filled by one DAO read; afterwards edits are applied to it directly, and
        // an add reloads the whole list.
        gasStationsAdapter = new GasStationsAdapter(gasStationDao.getAll());
        list.setAdapter(gasStationsAdapter);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        clickedPosition = position;
        EditText editText = (EditText) editDialog.getCustomView()
                .findViewById(R.id.reminder_new_new_name);
        clickedStation = gasStationsAdapter.getItem(position);
        String name = clickedStation.getName();
        editText.setText(name);
        // Puts the cursor after the current name, for example at 4 for a four-letter name.
        editText.setSelection(name.length());
        // The title is set again because onFabClick may have switched it to the new-station title.
        editDialog.setTitle(R.string.gas_stations_list_edit_station);

        editDialog.show();
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        moreOptionsDialog.show();
        // The position is stored after show(), but the delete choice can only arrive later through
        // onSelection, so it still sees this value.
        clickedPosition = position;
        return true;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // The menu has a single item, so the chosen index i is not checked.
        if (materialDialog.equals(moreOptionsDialog)) {
            try {
                // The database delete runs first; if it throws SQLiteConstraintException, the
                // adapter steps below are skipped and the row stays listed.
                gasStationsAdapter.getItem(clickedPosition).delete();
                gasStationsAdapter.notifyItemRemoved(clickedPosition);
                gasStationsAdapter.getData().remove(clickedPosition);
            } catch (SQLiteConstraintException ex) {
                Toast.makeText(getMainActivity(), "There is one or more refuelings with this station", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    /**
     * Passes the dialog's Save press to handleInputDialogPositiveClick after the default handling.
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
            // For a new station the record is stored, then the whole list is reloaded from the DAO
            // so the new row appears in the DAO's order.
            if (clickedPosition == -1) {
                GasStation gasStation = new GasStation();
                gasStation.setName(name);
                gasStationDao.add(gasStation);
                gasStationsAdapter.setData(gasStationDao.getAll());
                gasStationsAdapter.notifyDataSetChanged();
                } else {
                // A rename to blank or whitespace-only text is refused with a toast, and the
                // stored name is left unchanged.
                if (!TextUtils.isEmpty(name)) {
                    clickedStation.setName(name);
                    gasStationDao.update(clickedStation);
                    gasStationsAdapter.notifyItemChanged(clickedPosition);
                    } else {
                    showToast(R.string.gas_station_list_new_empty_name);
                }
            }
        }
    }

    @Override
    public void onFabClick() {
        // -1 makes the save handler create a station instead of renaming one.
        clickedPosition = -1;
        editDialog.setTitle(R.string.gas_stations_list_new_station_dialog_title);
        EditText editText = (EditText) editDialog.getCustomView()
                .findViewById(R.id.reminder_new_new_name);
        // Clears text left from an earlier edit or create.
        editText.setText("");
        editDialog.show();
    }
}
