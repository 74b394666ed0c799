/*
 * Robolectric tests of the Backup & sync screen and the app token, built on the shared Screens
 * helpers. Tests that need the screen store an active vehicle, start MainActivity_ and open drawer
 * row 8. They then read or click its views and check started activities, dialogs, the clipboard
 * and toasts. The first test checks the first-start seeding of categories and the token directly
 * through the managers and DAOs.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.BillingActivity_;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao_;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.sync.SyncManager_;
import pl.rensavel.vehiculum.util.AppProfileManager_;
import pl.rensavel.vehiculum.util.DateTimeUtil_;

/**
 * The Backup & sync screen (drawer row 8) and the app token it shows, which the first start stores.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSyncFragmentTest {

    /**
     * Drawer position of the Backup & sync screen, passed to openRow.
     */
    private static final int BACKUP_SYNC_ROW = 8;

    @Test
    public void firstStartSeedsCategoriesAndTokenOnce() {
        String token = AppProfileManager_.getInstance_(context()).getAppToken();
        assertNotNull(token);
        assertSeeded();
        // seeded data is the same on every device and is not queued for upload
        assertTrue(SyncManager_.getInstance_(context()).getPendingEvents().isEmpty());

        // a second start of the app
        context().onCreate();
        assertSeeded();
        assertEquals(token, AppProfileManager_.getInstance_(context()).getAppToken());
    }

    @Test
    public void freeUserIsOfferedToConnect() {
        // Without isSyncEnabled set, the screen shows the connect card and hides the sync info,
        // and the connect button starts BillingActivity_.
        Screens.addActiveVehicle("Skoda", "Fabia");
        MainActivity_ activity = startMain();
        View screen = openRow(activity, BACKUP_SYNC_ROW).getView();
        assertEquals(context().getString(R.string.fragment_backup_sync), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backupSyncConnectCard).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.backupSyncInfo).getVisibility());

        screen.findViewById(R.id.backupSyncConnect).performClick();
        assertEquals(BillingActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncedUserSeesLastSyncAndPendingChanges() {
        Settings_ settings = new Settings_(context());
        settings.isSyncEnabled().put(true);
        long lastSync = 1450000000000L;
        settings.lastSync().put(lastSync);
        Screens.addActiveVehicle("Skoda", "Fabia");
        // Seeded data queues nothing, so the two vehicles stored here account for the pending
        // count of 2 that is shown.
        Screens.addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        View screen = openRow(activity, BACKUP_SYNC_ROW).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.backupSyncInfo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.backupSyncConnectCard).getVisibility());
        assertEquals(DateTimeUtil_.getInstance_(context()).parseTimeToReadableString(lastSync), text(screen, R.id.backupSyncLastSync));
        assertEquals("2", text(screen, R.id.backupSyncEventsToSync));
    }

    @Test
    public void longPressShowsTheAppTokenToCopyOrSend() {
        String token = AppProfileManager_.getInstance_(context()).getAppToken();
        Screens.addActiveVehicle("Skoda", "Fabia");
        MainActivity_ activity = startMain();
        View screen = openRow(activity, BACKUP_SYNC_ROW).getView();

        screen.findViewById(R.id.backupSyncConnectCloudIcon).performLongClick();
        MaterialDialog dialog = lastDialog();
        assertEquals(token, dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context().getString(R.string.token_copied_toast_message), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.backupSyncConnectCloudIcon).performLongClick();
        lastDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(context().getString(R.string.app_token_for_vehiculum_mail) + token, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Each default category once, with its fixed uuid (the same on every device).
     */
    private static void assertSeeded() {
        // TreeSet add returns false on a repeat, so assertTrue fails on a duplicate name and uuid
        // pair. The sorted set is then compared with the defaults regardless of DAO order.
        Set<String> expenseCategories = new TreeSet<>();
        for (Category category : CategoryDao_.getInstance_(context()).getAll()) {
            assertTrue(expenseCategories.add(category.getName() + " " + category.getUuid()));
        }
        assertEquals(defaults(R.array.expense_categories, R.array.expense_categories_uuids), expenseCategories);
        Set<String> reminderCategories = new TreeSet<>();
        for (ReminderCategory category : ReminderCategoryDao_.getInstance_(context()).getAll()) {
            assertTrue(reminderCategories.add(category.getName() + " " + category.getUuid()));
        }
        assertEquals(defaults(R.array.reminder_categories, R.array.reminder_categories_uuids), reminderCategories);
    }

    /**
     * Pairs each name with the uuid at the same index in the two resource arrays. A shorter uuid
     * array throws ArrayIndexOutOfBoundsException, and extra uuids are ignored.
     */
    private static Set<String> defaults(int namesId, int uuidsId) {
        String[] names = context().getResources().getStringArray(namesId);
        String[] uuids = context().getResources().getStringArray(uuidsId);
        Set<String> defaults = new TreeSet<>();
        for (int i = 0; i < names.length; i++) {
            defaults.add(names[i] + " " + uuids[i]);
        }
        return defaults;
    }

    /**
     * Reads a view's text by id. It fails with a ClassCastException if that view is not a
     * TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
