/*
 * Sets up the reminder-creation fragment and connects its dependencies and views. During creation
 * it reads the optional reminder id and type from the arguments bundle, turns on the options menu,
 * and gets the shared DAOs and managers from the activity, then runs the base class's inject
 * hooks. Once the layout exists, onViewCreated fires the private notifier, which calls
 * onViewChanged to bind the widgets by id and then calls afterViews. findViewById searches only
 * the held content view, so lookups return null before onCreateView and after onDestroyView. The
 * builder creates instances whose arguments use the two public keys.
 */
package pl.rensavel.vehiculum.android.fragment.reminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.view.BetterSpinner;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao_;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.data.model.reminder.ReminderType;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.RemindersManager_;

@BaseFragment.FragmentTitle(R.string.activity_reminders_create_new_title)
public final class ReminderNewFragment_
    extends ReminderNewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by FragmentBuilder_ and injectFragmentArguments_, so a value written
     * under one key is read back only if both sides use the same key.
     */
    public final static String REMINDER_ID_ARG = "reminderId";
    public final static String REMINDER_TYPE_ARG = "reminderType";
    /**
     * This is the root view from onCreateView, cleared in onDestroyView, so it is non-null only
     * while the view exists.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ adds the listener to it. The previous notifier is put back after
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority. fragment_reminders_new is inflated
        // only when the superclass returns null, and it is not attached to the container because
        // the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_reminders_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super runs, so any findViewById after the view is destroyed returns null
        // instead of a stale widget.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Order matters here. The listener and arguments come first, then every dependency, then
     * baseAfterInject and afterInject, so both hooks see the arguments and the injected fields
     * already set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        odometerReminderDao = OdometerReminderDao_.getInstance_(getActivity());
        remindersManager = RemindersManager_.getInstance_(getActivity());
        dateTimeUtil = DateTimeUtil_.getInstance_(getActivity());
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        timeReminderDao = TimeReminderDao_.getInstance_(getActivity());
        reminderCategoryDao = ReminderCategoryDao_.getInstance_(getActivity());
        baseAfterInject();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, and triggers onViewChanged on this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReminderNewFragment_.FragmentBuilder_ builder() {
        return new ReminderNewFragment_.FragmentBuilder_();
    }

    /**
     * Each field is looked up in the current content view and is null if the id is absent.
     * afterViews is called only after all nine have been assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        timeStub = hasViews.findViewById(R.id.reminder_new_time_type);
        note = ((FloatingLabelEditText) hasViews.findViewById(R.id.reminder_new_time_nature_note));
        spinnerCategoryOdometer = ((BetterSpinner) hasViews.findViewById(R.id.reminder_new_category_odometer));
        spinnerType = ((BetterSpinner) hasViews.findViewById(R.id.reminder_new_type));
        odometerValue = ((FloatingLabelEditText) hasViews.findViewById(R.id.reminder_new_odometer_value));
        spinnerCategoryTime = ((BetterSpinner) hasViews.findViewById(R.id.reminder_new_category_time));
        alarmDateInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.reminder_new_time_nature_alarm_date));
        alarmTimeInput = ((FloatingLabelEditText) hasViews.findViewById(R.id.reminder_new_time_nature_alarm_time));
        odomterStub = hasViews.findViewById(R.id.reminder_new_odometer_type);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or a missing key leaves the field as it was. For example,
        // builder().reminderType(t).build() sets only reminderType, and reminderId keeps its prior
        // value.
        if (args_!= null) {
            if (args_.containsKey(REMINDER_ID_ARG)) {
                reminderId = ((Long) args_.getSerializable(REMINDER_ID_ARG));
            }
            if (args_.containsKey(REMINDER_TYPE_ARG)) {
                reminderType = ((ReminderType) args_.getSerializable(REMINDER_TYPE_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.reminders_create_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // The superclass gets the first chance at the item. The done action runs onDoneClick only
        // when the superclass reports it unhandled, and any other item returns false.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            if (item.getItemId() == R.id.action_reminder_create_new_done) {
                onDoneClick();
                result_ = true;
            } else {
                result_ = false;
            }
        } else {
            result_ = superResult_;
        }
        return result_;
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReminderNewFragment_.FragmentBuilder_, ReminderNewFragment>
    {


        @Override
        public ReminderNewFragment build() {
            // Builds the concrete subclass and gives it the builder's args bundle, which holds
            // whatever reminderId and reminderType stored.
            ReminderNewFragment_ fragment_ = new ReminderNewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ReminderNewFragment_.FragmentBuilder_ reminderId(Long reminderId) {
            args.putSerializable(REMINDER_ID_ARG, reminderId);
            return this;
        }

        public ReminderNewFragment_.FragmentBuilder_ reminderType(ReminderType reminderType) {
            args.putSerializable(REMINDER_TYPE_ARG, reminderType);
            return this;
        }

    }

}
