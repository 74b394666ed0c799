/*
 * Creates ExpensesAdapter instances from a Context and supplies their settings and date formatting
 * helper from it.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.content.Context;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.DateTimeUtil_;

public final class ExpensesAdapter_
    extends ExpensesAdapter
{

    private Context context_;

    private ExpensesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExpensesAdapter_ getInstance_(Context context) {
        return new ExpensesAdapter_(context);
    }

    private void init_() {
        settings = new Settings_(context_);
        dateTimeUtil = DateTimeUtil_.getInstance_(context_);
    }

    /**
     * Replaces the context and rebuilds both helpers from the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
