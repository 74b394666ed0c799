/*
 * Builds the expense list fragment from a type passed in its arguments. onCreate swaps in its own
 * notifier, and init_ registers the fragment, reads the type, fetches the adapter, DAO and tracker
 * and calls afterInject. The previous notifier is restored after the base onCreate. onCreateView
 * keeps the root in contentView_, which findViewById searches; onViewCreated then notifies, so
 * onViewChanged binds the list and empty views and calls afterViews. onDestroyView clears the
 * root, so lookups return null until a new view exists.
 */
package pl.rensavel.vehiculum.android.fragment.expense;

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
import pl.rensavel.vehiculum.android.adapter.ExpensesAdapter_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;

/**
 * Subclass of ExpenseListFragment that fills the type argument, the beans and the views. Create
 * instances through builder().type(..) so the type is always set.
 */
public final class ExpenseListFragment_ extends ExpenseListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same text as the literal key used in injectFragmentArguments_ and in the builder's type
     * method.
     */
    public static final String TYPE_ARG = "type";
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
     * Searches only the fragment's own root, giving null before onCreateView and after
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
        // The base class gets the first chance to supply a view; the layout is inflated only when
        // it returns null, with attachToRoot false because the fragment manager adds the view to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_expenses_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped before the base call so the destroyed view is no longer kept or searched.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * The type argument and the beans are in place before afterInject builds the options dialog.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        adapter = ExpensesAdapter_.getInstance_(getActivity());
        expensesDao = ExpensesDao_.getInstance_(getActivity());
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a new builder, so arguments set on one do not carry over to another.
     */
    public static ExpenseListFragment_.FragmentBuilder_ builder() {
        return new ExpenseListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((RecyclerView) hasViews.findViewById(R.id.expenses_list));
        emptyViewExpense = hasViews.findViewById(R.id.expensesNoDataView);
        emptyViewService = hasViews.findViewById(R.id.servicesNoDataView);
        // Runs last, so the list is bound before it gets its layout manager and adapter.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle _bundle = getArguments();
        // Without arguments, or without the key, type keeps whatever value the base class gives
        // the field.
        if (_bundle!= null) {
            if (_bundle.containsKey("type")) {
                type = ((ExpenseType) _bundle.getSerializable("type"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ExpenseListFragment_.FragmentBuilder_, ExpenseListFragment>
    {


        @Override
        public ExpenseListFragment build() {
            // The subclass is built so that onCreate runs init_; callers only see the base type.
            ExpenseListFragment_ fragment_ = new ExpenseListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The key must match the one read in injectFragmentArguments_.
         */
        public ExpenseListFragment_.FragmentBuilder_ type(ExpenseType type) {
            args.putSerializable("type", type);
            return this;
        }

    }

}
