/*
 * Lists the user's vehicles and does no editing on this screen. Click handling is wired once after
 * the views are bound. A new adapter is built from VehiclesDao on every resume, so a vehicle added
 * through the floating button's new-vehicle view appears when this screen returns. A tap only
 * shows a message, and a long press is reported as unhandled.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.ItemClickSupport.OnItemClickListener;
import org.lucasr.twowayview.ItemClickSupport.OnItemLongClickListener;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.adapter.VehiclesAdapter;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.BaseFragment.FragmentTitle;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonClickListener;
import pl.rensavel.vehiculum.data.dao.VehiclesDao;
import pl.rensavel.vehiculum.util.InfoUtil;
import pl.rensavel.vehiculum.util.NavigationUtil;

@EFragment(R.layout.fragment_list)
@FragmentTitle(R.string.fragment_vehicles_list)
public class VehiclesListFragment extends BaseFragment implements OnItemClickListener,
        OnItemLongClickListener, IFabButtonClickListener {

    @Bean
    VehiclesDao vehiclesDao;

    @ViewById(R.id.rvList)
    RecyclerView list;

    @AfterViews
    void afterViews() {
        // ItemClickSupport provides the tap and long-press callbacks implemented below.
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(list);
        LinearLayoutManager llm = new LinearLayoutManager(getMainActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setHasFixedSize(true);
        list.setLongClickable(true);
        itemClickSupport.setOnItemClickListener(this);
        itemClickSupport.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter on each resume replaces the old one, so the list reflects changes made
        // while this screen was hidden.
        VehiclesAdapter vehiclesAdapter = new VehiclesAdapter();
        vehiclesAdapter.setData(vehiclesDao.getAll());
        list.setAdapter(vehiclesAdapter);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // A tap only shows a message; nothing opens for the tapped vehicle.
        InfoUtil.showToast(getNormalActivity(), getString(R.string.vehicle_list_edit_message));
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        // false reports the long press as not handled.
        return false;
    }

    @Override
    public boolean isFabButtonRequired() {
        return true;
    }

    @Override
    public void onFabClick() {
        // Opens the new-vehicle view; the list refreshes in onResume when the user comes back.
        NavigationUtil.openNewVehicleView(getMainActivity());
    }
}
