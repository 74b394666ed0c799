/*
 * Fills the injected fields of SyncService and sends each intent to its handler by action.
 * onCreate sets settings, syncManager and connection before calling the base onCreate, so they are
 * in place before any intent is handled. IntentBuilder_ builds intents aimed at this class
 * carrying one of the three actions.
 */
package pl.rensavel.vehiculum.data.sync;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.builder.ServiceIntentBuilder;

import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;

public final class SyncService_ extends SyncService {

    public static final String ACTION_DOWNLOAD_DATA = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_DATA_ACTION";
    public static final String ACTION_UPLOAD_DATA = "pl.rensavel.vehiculum.data.sync.SYNC_UPLOAD_DATA_ACTION";
    public static final String ACTION_TRY_SYNC_DATA = "pl.rensavel.vehiculum.data.sync.TRY_SYNC_DATA_ACTION";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        settings = new Settings_(this);
        syncManager = SyncManager_.getInstance_(this);
        connection = Connection_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Called before dispatch so the base class records lastIntent before the handler runs.
        super.onHandleIntent(intent);
        String action = intent.getAction();
        // equals is called on the constant, so an intent with a null action matches no branch
        // instead of throwing.
        if (ACTION_TRY_SYNC_DATA.equals(action)) {
            super.trySyncData();
        } else if (ACTION_DOWNLOAD_DATA.equals(action)) {
            super.downloadData();
        } else if (ACTION_UPLOAD_DATA.equals(action)) {
            // An action that matches none of the three does nothing beyond the call to super.
            super.uploadData();
        }
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SyncService_.class);
        }

        public IntentBuilder_ trySyncData() {
            return action(ACTION_TRY_SYNC_DATA);
        }
        
        public IntentBuilder_ downloadData() {
            return action(ACTION_DOWNLOAD_DATA);
        }
        
        public IntentBuilder_ uploadData() {
            return action(ACTION_UPLOAD_DATA);
        }

    }

}
