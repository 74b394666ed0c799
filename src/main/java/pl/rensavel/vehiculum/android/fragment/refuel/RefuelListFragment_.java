package pl.rensavel.vehiculum.android.fragment.refuel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.RefuelFilterActivity.FilterSortData;
import pl.rensavel.vehiculum.android.adapter.RefuelAdapter_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;

/**
 * Subclass of RefuelListFragment that fills the beans and views, routes the sort/filter menu item
 * and hands the filter screen's result to onResult. Create instances through builder().
 */
public final class RefuelListFragment_
    extends RefuelListFragment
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
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_refuel_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * The beans are in place before afterInject builds the delete dialog and the default filter.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
        adapter = RefuelAdapter_.getInstance_(getActivity());
        refuelingsDao = RefuelingsDao_.getInstance_(getActivity());
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RefuelListFragment_.FragmentBuilder_ builder() {
        return new RefuelListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refuelRecycler = ((RecyclerView) hasViews.findViewById(R.id.refuel_list));
        emptyView = hasViews.findViewById(R.id.refuel_list_empty);
        emptyViewMessage = ((TextView) hasViews.findViewById(R.id.refuel_list_empty_message));
        // Runs last, so the list and the empty views are bound before the data is set.
        afterViews();
    }

    /**
     * The base class handles the item first; only then the sort/filter item opens the filter
     * screen. Unknown items return false so others may handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_fillups_sort) {
            onFilterClick();
            return true;
        }
        return false;
    }

    /**
     * Only the request code is matched. A result without data (Cancel) gives an empty Bundle, so
     * onResult gets null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ID_FILTER_SORT:
            {
                Bundle extras_ = (((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle());
                FilterSortData valueFilter = ((FilterSortData) extras_.getSerializable(REQUEST_KEY_FILTER_SORT));
                RefuelListFragment_.this.onResult(valueFilter);
                break;
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RefuelListFragment_.FragmentBuilder_, RefuelListFragment>
    {


        @Override
        public RefuelListFragment build() {
            RefuelListFragment_ fragment_ = new RefuelListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
