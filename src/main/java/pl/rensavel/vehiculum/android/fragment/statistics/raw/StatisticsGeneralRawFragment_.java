/*
 * Prepares the raw general statistics screen and runs setupLongestRefuel off the main thread.
 * onCreate installs this fragment's notifier around init_, which creates Settings_ and fetches the
 * profile manager, the statistics beans and two DAOs. onCreateView keeps the base view or the raw
 * general layout as contentView_, and onViewCreated fires onViewChanged, which binds the odometer,
 * distance, refuel count and longest refuel views before calling afterViews. The no-argument
 * setupLongestRefuel queues the base method on BackgroundExecutor, and the long overload posts the
 * base method to the main looper through handler_.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil_;
import pl.rensavel.vehiculum.util.statistics.GasStationsStatisticsUtil_;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

/**
 * Subclass of StatisticsGeneralRawFragment that injects the beans and preferences, binds the
 * rows, and moves setupLongestRefuel() to a background thread and its result back to the main
 * thread. Create instances through builder().
 */
public final class StatisticsGeneralRawFragment_
    extends StatisticsGeneralRawFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Fired from onViewCreated; the registration in init_ is the only one onCreate directs to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper when the fragment is constructed, so runnables posted from any
     * thread run on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs with this fragment's notifier in place and before super.onCreate, so the base
        // onCreate sees every injected field.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, so lookups made after onDestroyView do not reach the
        // old tree.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false; the fragment manager adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_statistics_raw_general, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing first makes findViewById return null during and after destruction.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        settings = new Settings_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        profilesManager = ProfilesManager_.getInstance_(getActivity());
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(getActivity());
        expensesStatisticsUtil = ExpensesStatisticsUtil_.getInstance_(getActivity());
        gasStationsStatisticsUtil = GasStationsStatisticsUtil_.getInstance_(getActivity());
        refuelingsDao = RefuelingsDao_.getInstance_(getActivity());
        // Both DAOs and the statistics beans come from getInstance_ with the attached activity.
        consumptionDao = ConsumptionDao_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterViews follow the base onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsGeneralRawFragment_.FragmentBuilder_ builder() {
        return new StatisticsGeneralRawFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Nine lookups; totalRefuelsValue is bound without a unit view. A missing id gives null
        // and a non-TextView throws ClassCastException.
        odometerValue = ((TextView) hasViews.findViewById(R.id.statisticsOdometerValue));
        odometerUnit = ((TextView) hasViews.findViewById(R.id.statisticsOdometerUnit));
        sinceRefuelValue = ((TextView) hasViews.findViewById(R.id.statisticsSinceLastRefuelValue));
        sinceRefuelUnit = ((TextView) hasViews.findViewById(R.id.statisticsSinceLastRefuelUnit));
        distanceValue = ((TextView) hasViews.findViewById(R.id.statisticsDistanceValue));
        distanceUnit = ((TextView) hasViews.findViewById(R.id.statisticsDistanceUnit));
        totalRefuelsValue = ((TextView) hasViews.findViewById(R.id.statisticsTotalRefuelsValue));
        longestRefuelValue = ((TextView) hasViews.findViewById(R.id.statisticsLongestRefuelValue));
        longestRefuelUnit = ((TextView) hasViews.findViewById(R.id.statisticsLongestRefuelUnit));
        afterViews();
    }

    /**
     * Posted to the main thread, the only one allowed to change the views. It runs after the
     * background work that calls it, so after afterViews has returned.
     */
    @Override
    void setupLongestRefuel(final long value) {
        // post returns at once; the runnable runs later on the main thread, in the order posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches the base method; calling
                // setupLongestRefuel(value) here would post again without end.
                StatisticsGeneralRawFragment_.super.setupLongestRefuel(value);
            }

        });
    }

    /**
     * Runs on the shared background executor. A failure there goes to the thread's default
     * uncaught exception handler instead of being lost in the executor.
     */
    @Override
    void setupLongestRefuel() {
        // Returns at once; the base method runs later on a pool thread, so anything it does to
        // views must go through the posting overload above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // An unqualified call would re-enter this override and queue another task
                    // instead of doing the work.
                    StatisticsGeneralRawFragment_.super.setupLongestRefuel();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsGeneralRawFragment_.FragmentBuilder_, StatisticsGeneralRawFragment>
    {


        @Override
        public StatisticsGeneralRawFragment build() {
            StatisticsGeneralRawFragment_ fragment_ = new StatisticsGeneralRawFragment_();
            // Sets the builder's args bundle as the fragment's arguments before returning it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
