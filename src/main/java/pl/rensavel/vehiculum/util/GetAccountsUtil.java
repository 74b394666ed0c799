/*
 * Shows the device's Google accounts in a MaterialDialog and passes the name the user taps to a
 * listener, along with a flag saying whether the pick was for a purchase or a restore. The two
 * public entry points differ only in the dialog title, the optional content text and that flag.
 * showInternally builds the list once from AccountManager, and the tap callback reads the chosen
 * name back from that same array. The subclass fills accountManager and context, so a bare
 * instance cannot show anything.
 */
package pl.rensavel.vehiculum.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import pl.rensavel.vehiculum.R;

@EBean
public class GetAccountsUtil {

    @SystemService
    AccountManager accountManager;

    @RootContext
    Context context;

    public void showAccountsChooserForBuy(IOnAccountChooseListener accountChooseListener, String productName) {
        showInternally(accountChooseListener, R.string.cloud_sync_account_chooser_buy_title,productName,true);
    }

    public void showAccountsChooserForRestore(IOnAccountChooseListener accountChooseListener) {
        showInternally(accountChooseListener, R.string.cloud_sync_account_chooser_title,null,false);
    }



    /**
     * content may be null; the restore path passes null, and the dialog is then shown with the
     * title alone.
     */
    private void showInternally(final IOnAccountChooseListener accountChooseListener, int title, String content, final boolean forBuy) {
        final CharSequence items[] = getUsernames();
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        // i indexes the items array captured when the dialog was built, so
                        // accounts added while it is open are not offered.
                        accountChooseListener.onAccountChoosen(String.valueOf(items[i]), forBuy);
                    }
                })
                .show();
    }

    /**
     * Copies the account names into an array in the order AccountManager returns them. If no
     * Google account exists, the array is empty and the dialog lists no items.
     */
    private CharSequence[] getUsernames() {
        Account accounts[] = accountManager.getAccountsByType("com.google");
        List<String> accountNames = new LinkedList<>();
        for (Account account : accounts) {
            accountNames.add(account.name);
        }
        CharSequence[] result = new CharSequence[accountNames.size()];
        for (int i = 0; i < accountNames.size(); i++) {
            result[i] = accountNames.get(i);
        }
        return result;
    }

    /**
     * Receives the chosen account name together with the forBuy flag that was passed to
     * showInternally.
     */
    public interface IOnAccountChooseListener {
        void onAccountChoosen(String accountName, boolean forBuy);
    }
}
