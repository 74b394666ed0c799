/*
 * Sends each RemoteApi call as one JSON-RPC request over HttpURLConnection and turns the answer
 * into the call's result type with LoganSquare mappers. The blocking methods go straight to call.
 * The callback methods go through callAsync, which runs call on the single worker thread and posts
 * the outcome to the main thread's Handler. call builds the request with writeRequest and
 * writeParam and reads the answer with readResponse and readError. The request id counter is the
 * only mutable state the calls share.
 */
package pl.rensavel.vehiculum.connection;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.data.Settings_;

/**
 * RemoteApi over HTTP: each call is one POST of a JSON-RPC 2.0 request to {base url}/api, with
 * this install's app token and the account mail in the X-App-Token and X-User-Mail headers. An
 * "error" answer, an HTTP status other than 200 or a network failure is a JudoException.
 */
class JsonRpcClient implements RemoteApi {

    /**
     * Limits for opening the connection (15 s) and for each read of the answer (30 s). Running out
     * of either surfaces as an IOException and so as a JudoException.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Asynchronous calls run one at a time, in the order they were made. Daemon threads, so a
     * plain JVM running the app can still exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "connection");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gives each request its own id, starting at 1 and counted across all calls, blocking or not.
     * It is atomic because blocking calls can run on several caller threads at once.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Connection connection;
    private final Settings_ settings;

    JsonRpcClient(Connection connection, Settings_ settings) {
        this.connection = connection;
        this.settings = settings;
    }

    @Override
    public EventsArrayResult downloadEvents(long since) {
        // since is boxed to a Long, so writeParam sends it as a plain number: since 0 goes out as
        // params [0].
        return call("downloadEvents", EventsArrayResult.class, since);
    }

    @Override
    public Result uploadEventsSync(List<EventEnvelope> events) {
        // The list is a single parameter, so params becomes an array holding one array of event
        // objects.
        return call("uploadEventsSync", Result.class, events);
    }

    @Override
    public void requestUpgrade(UpgradeRequest request, Callback<Result> callback) {
        callAsync("requestUpgrade", Result.class, callback, request);
    }

    @Override
    public void checkUserVersion(UserProfile userProfile, Callback<AppVersionResult> callback) {
        callAsync("checkUserVersion", AppVersionResult.class, callback, userProfile);
    }

    @Override
    public void updateProfile(UserProfile userProfile, Callback<Result> callback) {
        callAsync("updateProfile", Result.class, callback, userProfile);
    }

    /**
     * onStart is posted before the request goes out; the outcome and onFinish are posted together
     * when it is back, so the main thread sees them in that order.
     */
    private <T> void callAsync(final String method, final Class<T> resultClass, final Callback<T> callback,
                               final Object... params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(null, null);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread. Because call never returns null, onSuccess always
                    // gets a result object, though its flag may be false.
                    final T result = call(method, resultClass, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                            callback.onFinish();
                        }
                    });
                } catch (final JudoException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                            callback.onFinish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocks until the answer is read. Never returns null: an answer without a result is an
     * error too.
     */
    private <T> T call(String method, Class<T> resultClass, Object... params) {
        HttpURLConnection http = null;
        try {
            // The base URL is fetched for every request, so a changed system property takes effect
            // on the next call.
            http = (HttpURLConnection) new URL(connection.getServerUrl() + "/api").openConnection();
            http.setConnectTimeout(CONNECT_TIMEOUT_MS);
            http.setReadTimeout(READ_TIMEOUT_MS);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null or empty value leaves its header off rather than sending an empty header.
            String appToken = settings.appToken().getOr(null);
            if (!TextUtils.isEmpty(appToken)) {
                http.setRequestProperty("X-App-Token", appToken);
            }
            String userMail = settings.userMail().getOr(null);
            if (!TextUtils.isEmpty(userMail)) {
                http.setRequestProperty("X-User-Mail", userMail);
            }

            // The body must be fully written and the stream closed before getResponseCode, which
            // completes the request and waits for the status line.
            OutputStream out = http.getOutputStream();
            try {
                writeRequest(out, method, params);
            } finally {
                out.close();
            }

            int status = http.getResponseCode();
            // Only 200 counts. Any other status, even another 2xx such as 204, fails before the
            // body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new JudoException(method + ": HTTP " + status);
            }
            InputStream in = http.getInputStream();
            try {
                return readResponse(in, method, resultClass);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Connection, timeout and stream errors all become a JudoException naming the method,
            // with the IOException kept as its cause.
            throw new JudoException(method + ": " + e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, after the streams above have been closed.
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private void writeRequest(OutputStream out, String method, Object[] params) throws IOException {
        JsonGenerator generator = LoganSquare.JSON_FACTORY.createGenerator(out);
        generator.writeStartObject();
        generator.writeStringField("jsonrpc", "2.0");
        // getAndIncrement hands out 1, 2, 3 and so on in call order, whatever the method.
        generator.writeNumberField("id", nextId.getAndIncrement());
        generator.writeStringField("method", method);
        generator.writeFieldName("params");
        generator.writeStartArray();
        for (Object param : params) {
            writeParam(generator, param);
        }
        generator.writeEndArray();
        generator.writeEndObject();
        // Closing the generator flushes what it buffered into out. Without it, the body could be
        // sent short.
        generator.close();
    }

    /**
     * A number, a list written as a JSON array, or an object written by its LoganSquare mapper.
     */
    @SuppressWarnings("unchecked")
    private void writeParam(JsonGenerator generator, Object param) throws IOException {
        // Only Long is matched as a number. Any other value falls to the mapper branch, which
        // needs a LoganSquare mapper for its class.
        if (param instanceof Long) {
            generator.writeNumber((Long) param);
        } else if (param instanceof List) {
            generator.writeStartArray();
            // Recurses, so a list inside a list is written as nested arrays.
            for (Object element : (List<Object>) param) {
                writeParam(generator, element);
            }
            generator.writeEndArray();
        } else {
            JsonMapper<Object> mapper = (JsonMapper<Object>) LoganSquare.mapperFor(param.getClass());
            // true makes the mapper open and close its own object, so a UserProfile is written as
            // {"appToken":…,"email":…}.
            mapper.serialize(param, generator, true);
        }
    }

    private <T> T readResponse(InputStream in, String method, Class<T> resultClass) throws IOException {
        JsonParser parser = LoganSquare.JSON_FACTORY.createParser(in);
        // The answer must be a single JSON object. An array or a bare value fails at once.
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            throw new JudoException(method + ": the answer is not a JSON object");
        }
        T result = null;
        String error = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            if ("result".equals(fieldName)) {
                // The result mapper leaves the parser on the value's END_OBJECT, so the
                // skipChildren below does nothing for it. Scalar fields such as jsonrpc and id are
                // simply passed over.
                result = LoganSquare.mapperFor(resultClass).parse(parser);
            } else if ("error".equals(fieldName)) {
                error = readError(parser);
            }
            parser.skipChildren();
        }
        parser.close();
        // error is checked first, so it wins when an answer carries both error and result.
        if (error != null) {
            throw new JudoException(method + ": " + error);
        }
        // A missing result and "result": null, for which the mapper returns null, both end here.
        // {"id":2,"result":{"result":false}} passes and returns a Result whose flag is false.
        if (result == null) {
            throw new JudoException(method + ": no result");
        }
        return result;
    }

    /**
     * "code: message" from {"code":C,"message":M}; anything else as its text.
     */
    private String readError(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            // A string error such as "busy" comes back as busy.
            return String.valueOf(parser.getValueAsString());
        }
        String code = null;
        String message = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            if ("code".equals(fieldName)) {
                code = parser.getValueAsString();
            } else if ("message".equals(fieldName)) {
                message = parser.getValueAsString();
            }
            parser.skipChildren();
        }
        // {"code":7,"message":"denied"} gives "7: denied". getValueAsString returns a number's
        // text, so a numeric code reads like a string one.
        return code + ": " + message;
    }
}
