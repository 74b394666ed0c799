/*
 * Prepares the reminder list fragment. onCreate makes this instance's notifier current, and init_
 * registers the fragment, fetches both reminder DAOs, the reminders and profiles managers and the
 * tracker, and calls afterInject. The base onCreate then runs and the previous notifier is
 * restored. onCreateView stores the root in contentView_, onViewCreated notifies, and
 * onViewChanged binds the empty view and list before afterViews; onDestroyView clears the root
 * again.
 */
package pl.rensavel.vehiculum.android.fragment.reminder;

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
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.util.AnalyticsTracker_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.RemindersManager_;

/**
 * Subclass of ReminderListFragment that fills the base class's beans and view fields. Create
 * instances through builder().
 */
public final class ReminderListFragment_
    extends ReminderListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Only reaches onViewChanged because init_ registers this fragment while this notifier is
     * current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_, since registerOnViewChangedListener adds to whichever notifier
        // is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup gives
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Reached only when the base onCreateView returns null; attachToRoot is false because
            // the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_reminders_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call, so findViewById stops reaching the destroyed view.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * The beans are in place before afterInject reads the active vehicle's probable odometer.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        timeReminderDao = TimeReminderDao_.getInstance_(getActivity());
        odometerReminderDao = OdometerReminderDao_.getInstance_(getActivity());
        remindersManager = RemindersManager_.getInstance_(getActivity());
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        analyticsTracker = AnalyticsTracker_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after the base call, by which point contentView_ holds the root searched by
        // findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReminderListFragment_.FragmentBuilder_ builder() {
        return new ReminderListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = hasViews.findViewById(R.id.reminderNoDataView);
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.reminders_list));
        // Runs last, so the list and the empty view are bound before the adapter fills them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReminderListFragment_.FragmentBuilder_, ReminderListFragment>
    {


        @Override
        public ReminderListFragment build() {
            // Built as the subclass so the injection in init_ runs; the builder's arguments are
            // attached before the fragment is used.
            ReminderListFragment_ fragment_ = new ReminderListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
