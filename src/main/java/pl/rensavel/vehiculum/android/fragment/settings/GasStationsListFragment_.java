/*
 * Wires the gas stations list fragment. onCreate makes this instance's notifier current, and init_
 * registers the fragment, fetches the gas station DAO and calls afterInject. The base onCreate
 * then runs before the previous notifier is restored. onCreateView stores the root in contentView_
 * for findViewById, and onViewCreated notifies so onViewChanged binds the list and calls
 * afterViews; onDestroyView clears the root.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;

/**
 * Subclass of GasStationsListFragment that fills gasStationDao and the list view.
 */
public final class GasStationsListFragment_
    extends GasStationsListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches contentView_ only, so it returns null outside the span from onCreateView to
     * onDestroyView.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Used only when the base class supplies no view; attachToRoot is false because the
        // fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        gasStationDao = GasStationDao_.getInstance_(getActivity());
        // Called after the DAO is set, so afterInject can use it.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the base call, the root is in contentView_ and the bindings can find the list.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GasStationsListFragment_.FragmentBuilder_ builder() {
        return new GasStationsListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((RecyclerView) hasViews.findViewById(R.id.rvList));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GasStationsListFragment_.FragmentBuilder_, GasStationsListFragment>
    {


        @Override
        public GasStationsListFragment build() {
            // Returns the subclass so its onCreate injection runs, with the builder's arguments
            // attached.
            GasStationsListFragment_ fragment_ = new GasStationsListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
