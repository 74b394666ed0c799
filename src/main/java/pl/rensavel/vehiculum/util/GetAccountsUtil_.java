/*
 * Creates a new GetAccountsUtil on every getInstance_ call and fills its AccountManager and
 * context from the Context it is given. rebind swaps in another Context and refills both fields.
 */
package pl.rensavel.vehiculum.util;

import android.accounts.AccountManager;
import android.content.Context;

public final class GetAccountsUtil_
    extends GetAccountsUtil
{

    private Context context_;

    private GetAccountsUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static GetAccountsUtil_ getInstance_(Context context) {
        return new GetAccountsUtil_(context);
    }

    private void init_() {
        accountManager = ((AccountManager) context_.getSystemService(Context.ACCOUNT_SERVICE));
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
