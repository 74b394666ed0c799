/*
 * Backup agent that registers one helper, so the system backup service saves and restores the
 * shared preferences file "Settings" under the key "prefs".
 */
package pl.rensavel.vehiculum.data.sync;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import pl.rensavel.vehiculum.util.Logger;

public class AndroidBackup extends BackupAgentHelper {


    static final String PREFS_BACKUP_KEY = "prefs";

    public AndroidBackup () {}

    @Override
    public void onCreate() {
        super.onCreate();
        createSharedPrefHelper();
    }


    private void createSharedPrefHelper() {
        Logger.l("createSharedPrefHelper");
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(getApplicationContext(),
                "Settings");

        // The helper is added in onCreate, before the system asks the agent for any backup or
        // restore data.
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
