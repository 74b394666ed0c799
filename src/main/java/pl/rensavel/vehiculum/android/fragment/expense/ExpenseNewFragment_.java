/*
 * Subclass of ExpenseNewFragment that carries out the wiring its annotations describe. In onCreate
 * it fills settings, DAOs and utilities, reads the expenseId and type arguments, restores
 * photoFile and runs both after-inject hooks. Once the view exists it binds the view fields,
 * attaches the photo click handler and calls afterViewsLocal. It also inflates the options menu
 * and routes the done item to onDoneClick. FragmentBuilder_ creates the fragment with its
 * arguments, and photoFile travels through the saved-state bundle under one shared key.
 */
package pl.rensavel.vehiculum.android.fragment.expense;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.dao.ShopDao_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.util.CameraUtil;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class ExpenseNewFragment_ extends ExpenseNewFragment
    implements HasViews, OnViewChangedListener
{

    public static final String EXPENSE_ID_ARG = "expenseId";
    public static final String TYPE_ARG = "type";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the registration inside init_ goes to this fragment's
        // own notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so every field is set before any lifecycle code
        // reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView or after onDestroyView, in which case no view can be found.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the expense layout when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_expenses_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so lookups after the view is destroyed return null instead of touching the old
        // hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        photoSize = getActivity().getResources().getDimensionPixelOffset(R.dimen.fillup_photo_size);
        // Arguments and saved state are in place before baseAfterInject and afterInject, which run
        // last in that order.
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        categoryDao = CategoryDao_.getInstance_(getActivity());
        shopDao = ShopDao_.getInstance_(getActivity());
        dateTimeUtil = DateTimeUtil_.getInstance_(getActivity());
        expensesDao = ExpensesDao_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        baseAfterInject();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExpenseNewFragment_.FragmentBuilder_ builder() {
        return new ExpenseNewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        odomenterInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.expense_new_odometer_value));
        dateInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.expense_new_date_value));
        costInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.expense_new_cost));
        photo = ((ImageView) hasViews.findViewById(R.id.expense_new_photo_thumb));
        shopSpinner = ((BetterSpinner) hasViews.findViewById(R.id.expense_shop_spinner));
        categorySpinner = ((BetterSpinner) hasViews.findViewById(R.id.expsnse_new_category));
        note = ((FloatingLabelEditText) hasViews.findViewById(R.id.expense_new_note));
        // The photo button is optional; a click listener is attached only when the layout contains
        // it.
        View view_expense_photo = hasViews.findViewById(R.id.expense_photo);
        if (view_expense_photo!= null) {
            view_expense_photo.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ExpenseNewFragment_.this.onTakePhotoClick();
                }

            });
        }
        // Called last because it reads every view field bound above.
        afterViewsLocal();
    }

    private void injectFragmentArguments_() {
        Bundle _bundle = getArguments();
        // A missing bundle or key leaves the field null; for expenseId that means create mode.
        if (_bundle!= null) {
            if (_bundle.containsKey("expenseId")) {
                expenseId = ((Long) _bundle.getSerializable("expenseId"));
            }
            if (_bundle.containsKey("type")) {
                type = ((ExpenseType) _bundle.getSerializable("type"));
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.reminders_create_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item first; here only the done item is handled, and every
        // other item returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_reminder_create_new_done:
                onDoneClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written under the same key that restoreSavedInstanceState_ reads.
        bundle.putSerializable("photoFile", photoFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            photoFile = ((CameraUtil.PhotoImage) savedInstanceState.getSerializable("photoFile"));
        }
    }

    /**
     * Stores expenseId and type in the argument bundle under the keys injectFragmentArguments_
     * reads; build returns this subclass with those arguments attached.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExpenseNewFragment_.FragmentBuilder_, ExpenseNewFragment>
    {


        @Override
        public ExpenseNewFragment build() {
            ExpenseNewFragment_ fragment_ = new ExpenseNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExpenseNewFragment_.FragmentBuilder_ expenseId(Long expenseId) {
            args.putSerializable("expenseId", expenseId);
            return this;
        }

        public ExpenseNewFragment_.FragmentBuilder_ type(ExpenseType type) {
            args.putSerializable("type", type);
            return this;
        }

    }

}
