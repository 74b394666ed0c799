/*
 * Checks that the manifest names AndroidBackup as the backup agent. Once created, the agent should
 * hold exactly one helper, keyed "prefs", which backs up the Settings file where the app token is
 * stored.
 */
package pl.rensavel.vehiculum.data.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import pl.rensavel.vehiculum.util.AppProfileManager_;

/**
 * The backup agent named in the manifest backs up the preferences file the app's settings live in.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBackupTest {

    @Test
    public void backupAgentBacksUpTheSettingsFile() {
        Application context = RuntimeEnvironment.getApplication();
        assertEquals(AndroidBackup.class.getName(), context.getApplicationInfo().backupAgentName);

        // create() calls the agent's onCreate before its helpers are inspected.
        AndroidBackup agent = Robolectric.buildBackupAgent(AndroidBackup.class).create().get();
        // The helper map and the file list are private framework fields, reached through
        // ReflectionHelpers by their field names.
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        assertEquals(1, helpers.size());
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("prefs");
        String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
        assertArrayEquals(new String[]{"Settings"}, files);
        // the app token the first start stored is in that file
        String token = AppProfileManager_.getInstance_(context).getAppToken();
        // Mode 0 is MODE_PRIVATE; the check looks at stored values, so the key the token is saved
        // under does not matter.
        assertTrue(context.getSharedPreferences(files[0], 0).getAll().containsValue(token));
    }
}
