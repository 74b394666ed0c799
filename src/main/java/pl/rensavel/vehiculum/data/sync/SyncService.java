/*
 * Runs sync between the local event store and the server on the IntentService worker thread, which
 * handles one intent at a time. Download asks for events newer than the stored lastSync mark,
 * sorts them oldest first, hands them to SyncManager, then broadcasts an empty, non-empty or error
 * result. Upload reads pending wrappers from SyncManager, parses each stored JSON string into an
 * envelope, sends all of them in one request and marks them submitted only when the server reports
 * success. The try action runs download, then upload. lastIntent is set for each intent so the
 * upload action can complete the wakeful intent that started it.
 */
package pl.rensavel.vehiculum.data.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.connection.EventsArrayResult;
import pl.rensavel.vehiculum.connection.Result;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelopeWrapper;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.Logger;

@EIntentService
public class SyncService extends IntentService {

    /**
     * The first three strings pick a handler and must equal the action constants in SyncService_,
     * which dispatches on those; the last three are broadcast to report the download outcome.
     */
    public static final String SYNC_DOWNLOAD_DATA_ACTION = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_DATA_ACTION";
    public static final String SYNC_UPLOAD_DATA_ACTION = "pl.rensavel.vehiculum.data.sync.SYNC_UPLOAD_DATA_ACTION";
    public static final String TRY_SYNC_DATA_ACTION = "pl.rensavel.vehiculum.data.sync.TRY_SYNC_DATA_ACTION";
    public static final String SYNC_DOWNLOAD_EMPTY_DATA = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_EMPTY_DATA";
    public static final String SYNC_DOWNLOAD_NON_EMPTY_DATA = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_NON_EMPTY_DATA";
    public static final String SYNC_DOWNLOAD_ERROR = "pl.rensavel.vehiculum.data.sync.SYNC_DOWNLOAD_ERROR";

    @Bean
    Connection connection;
    @Bean
    SyncManager syncManager;
    @Pref
    Settings_ settings;

    /**
     * Written in onHandleIntent before the action handler runs; because intents are handled one
     * after another, it holds the intent currently being handled when uploadData reads it.
     */
    private Intent lastIntent;

    public SyncService() {
        super("SyncService");
    }

    /**
     * The intent has no action set, so if it is started unchanged, none of the three branches in
     * SyncService_.onHandleIntent matches.
     */
    public static Intent getIntent(Context context) {
        return SyncService_.intent(context).get();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // SyncService_ calls this method first and dispatches afterwards, so the field is set
        // before any handler reads it.
        this.lastIntent = intent;
        Logger.l("SyncService.onHandleIntent(), doNothing()");
    }

    @ServiceAction(SYNC_DOWNLOAD_DATA_ACTION)
    void downloadData() {
        Logger.l("SyncService.downloadData()");
        try {
            downloadDataInternal();
        } catch (Exception e) {
            Logger.l("SyncManager.handleNewData().Exception: " + e);
            Crashlytics.log("Error sync data!");
            Crashlytics.logException(e);

            Intent intent = new Intent(SYNC_DOWNLOAD_ERROR);
            getApplicationContext().sendBroadcast(intent);
        }
    }

    @ServiceAction(SYNC_UPLOAD_DATA_ACTION)
    void uploadData() {
        try {
            uploadDataInternal();
        } catch (Exception e) {
            Logger.l("uploadData.exception: " + e);
        } finally {
            // In finally, so completeWakefulIntent is reached whether or not the upload throws.
            ConnectivityChangeReceiver.completeWakefulIntent(this.lastIntent);
        }
    }

    @ServiceAction(TRY_SYNC_DATA_ACTION)
    void trySyncData() {
        Logger.l("SyncService.trySyncData()");
        try {
            // Both calls share one try, so if the download throws, the upload is skipped for this
            // attempt.
            downloadDataInternal();
            uploadDataInternal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadDataInternal() throws Exception {
        // Defaults to 0 when no sync has been stored, so the first download asks for every event
        // after time zero.
        long dataTimestamp = settings.lastSync().getOr(0L);
        // Read before the request, so events that reach the server while this batch is applied
        // are still after the stored mark.
        long requestTime = System.currentTimeMillis();

        // get data
        EventsArrayResult result = connection.getApi().downloadEvents(dataTimestamp);
        Logger.l("Result: " + result.data);

        Intent intent;
        // A null list and an empty list are both treated as empty, and lastSync is not moved, so
        // the next download uses the same mark.
        if (result.data == null || result.data.isEmpty()) {
            intent = new Intent(SYNC_DOWNLOAD_EMPTY_DATA);
        } else {
            // sort according to timestamp!
            Collections.sort(result.data, new Comparator<EventEnvelope>() {
                @Override
                public int compare(EventEnvelope lhs, EventEnvelope rhs) {
                    // Compares instead of subtracting, because a long difference cast to int can
                    // overflow and flip its sign. Timestamps 5 and 3 give 1; equal timestamps give
                    // 0, and Collections.sort is stable, so such events keep their server order.
                    if (lhs.getTimeStamp() < rhs.getTimeStamp()) {
                        return -1;
                    }
                    return lhs.getTimeStamp() > rhs.getTimeStamp() ? 1 : 0;
                }
            });
            // Receives the events oldest first.
            syncManager.handleNewData(result.data);
            // Stores the device clock at the request, not an event timestamp. It is written only
            // after handleNewData returns, so a failure leaves the old mark and the same range is
            // fetched again.
            settings.lastSync().put(requestTime);
            intent = new Intent(SYNC_DOWNLOAD_NON_EMPTY_DATA);
        }
        getApplicationContext().sendBroadcast(intent);
    }

    private void uploadDataInternal() throws IOException {
        List<EventEnvelopeWrapper> events = syncManager.getPendingEvents();
        Logger.l("uploadData.size(): " + events.size());

        if (!events.isEmpty()) {
            // The wrappers are kept in a parallel list so they can be marked once the upload
            // succeeds; if any parse throws, nothing is sent and nothing is marked.
            List<EventEnvelope> eventEnvelopes = new ArrayList<>(events.size());
            List<EventEnvelopeWrapper> eventEnvelopeWrappers = new ArrayList<>(events.size());

            for (EventEnvelopeWrapper wrapper : events) {
                String eventEnvelope = wrapper.getEventEnvelope();
                Logger.l("EventEnvelopeWrapper: " + eventEnvelope);
                EventEnvelope parsedEnvelope = LoganSquare.parse(eventEnvelope, EventEnvelope.class);
                eventEnvelopes.add(parsedEnvelope);
                eventEnvelopeWrappers.add(wrapper);
            }

            Result result = connection.getApi().uploadEventsSync(eventEnvelopes);
            // When the result is false, no wrapper is marked submitted, and the events stay
            // pending in the store.
            if (result.result) {
                for (EventEnvelopeWrapper wrapper : eventEnvelopeWrappers) {
                    syncManager.setPendingEventAsSubmitted(wrapper);
                }
            }
        } else {
            Logger.l("SyncService.upload(), not needed");
        }
    }
}
