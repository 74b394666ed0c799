/*
 * Lazily creates the one shared ExpensesStatisticsUtil on the application context and wires its
 * refuel DAO, SQL helper and profile manager by hand.
 */
package pl.rensavel.vehiculum.util.statistics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.SqlUtil_;

public final class ExpensesStatisticsUtil_
    extends ExpensesStatisticsUtil
{

    private static ExpensesStatisticsUtil_ instance_;
    private Context context_;

    private ExpensesStatisticsUtil_(Context context) {
        context_ = context;
    }

    public static ExpensesStatisticsUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExpensesStatisticsUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Each dependency comes from its own getInstance_ accessor with the same application context
     * rather than being constructed here.
     */
    private void init_() {
        refuelingsDao = RefuelingsDao_.getInstance_(context_);
        sqlUtil = SqlUtil_.getInstance_(context_);
        profilesManager = ProfilesManager_.getInstance_(context_);
    }

}
