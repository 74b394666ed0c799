package pl.rensavel.vehiculum.connection;

import com.github.kubatatami.judonetworking.callbacks.Callback;

import java.util.List;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;

/**
 * The sync server's calls. The blocking ones run on the caller's thread and throw JudoException
 * when the call fails; never call them from the main thread. The others return at once and call
 * back on the main thread: onStart, then onSuccess with a non-null result or onError, then
 * onFinish. A refusal is a false result, not an error.
 */
public interface RemoteApi {

    /**
     * The account's events the server received after the given time (epoch ms; 0 for all).
     */
    EventsArrayResult downloadEvents(long since);

    /**
     * result is true once the server has stored every event.
     */
    Result uploadEventsSync(List<EventEnvelope> events);

    void requestUpgrade(UpgradeRequest request, Callback<Result> callback);

    void checkUserVersion(UserProfile userProfile, Callback<AppVersionResult> callback);

    void updateProfile(UserProfile userProfile, Callback<Result> callback);
}
