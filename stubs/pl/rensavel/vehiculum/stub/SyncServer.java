/*
 * Stand-in for the app's sync server, which cannot be had here. A small HTTP server on this
 * machine's loopback (an ephemeral port) that answers the JSON-RPC calls of the connection package
 * (POST /api):
 * - uploadEventsSync([events]) stores the events, as uploaded, for the caller's account (the
 *   X-User-Mail header, else X-App-Token) with the time they were received: {"result":true};
 * - downloadEvents(since) returns the account's events received after since (epoch ms):
 *   {"result":true,"data":[...]};
 * - checkUserVersion answers isPremium=false and requestUpgrade answers result=false: purchases
 *   are verified by Google Play, which is not here, so nobody becomes premium;
 * - updateProfile answers result=true.
 * The events are kept in memory for the life of this object, across stop() and start(). Point
 * the app at it with the system property vehiculum.sync.url set to getUrl().
 */
package pl.rensavel.vehiculum.stub;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncServer {

    private static final JsonFactory JSON = new JsonFactory();

    private final Map<String, List<StoredEvent>> eventsByAccount = new HashMap<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handleCall(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
        server = null;
    }

    /**
     * The base URL, without the /api path.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        String account = exchange.getRequestHeaders().getFirst("X-User-Mail");
        if (account == null || account.isEmpty()) {
            account = exchange.getRequestHeaders().getFirst("X-App-Token");
        }

        Request request;
        try {
            request = Request.read(readAll(exchange.getRequestBody()));
        } catch (IOException e) {
            sendError(exchange, null, -32700, "Parse error");
            return;
        }
        try {
            send(exchange, request.id, "result", answer(request, account));
        } catch (RpcError e) {
            sendError(exchange, request.id, e.code, e.getMessage());
        }
    }

    /**
     * The result member's JSON text for one call.
     */
    private String answer(Request request, String account) throws IOException, RpcError {
        StringWriter result = new StringWriter();
        JsonGenerator out = JSON.createGenerator(result);
        out.writeStartObject();
        if ("uploadEventsSync".equals(request.method)) {
            store(requireAccount(account), request.param(0));
            out.writeBooleanField("result", true);
        } else if ("downloadEvents".equals(request.method)) {
            long since;
            try {
                since = Long.parseLong(request.param(0).trim());
            } catch (NumberFormatException e) {
                throw new RpcError(-32602, "Invalid params");
            }
            out.writeBooleanField("result", true);
            out.writeArrayFieldStart("data");
            for (String event : eventsAfter(requireAccount(account), since)) {
                out.writeRawValue(event);
            }
            out.writeEndArray();
        } else if ("checkUserVersion".equals(request.method)) {
            out.writeBooleanField("result", true);
            out.writeBooleanField("isPremium", false);
        } else if ("requestUpgrade".equals(request.method)) {
            out.writeBooleanField("result", false);
        } else if ("updateProfile".equals(request.method)) {
            out.writeBooleanField("result", true);
        } else {
            throw new RpcError(-32601, "Method not found");
        }
        out.writeEndObject();
        out.close();
        return result.toString();
    }

    private static String requireAccount(String account) throws RpcError {
        if (account == null || account.isEmpty()) {
            throw new RpcError(-32000, "No account: send X-User-Mail or X-App-Token");
        }
        return account;
    }

    /**
     * Stores each element of the uploaded array as its own JSON text.
     */
    private void store(String account, String eventsJson) throws IOException, RpcError {
        long receivedAt = System.currentTimeMillis();
        JsonParser parser = JSON.createParser(eventsJson);
        if (parser.nextToken() != JsonToken.START_ARRAY) {
            throw new RpcError(-32602, "Invalid params");
        }
        List<StoredEvent> received = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            received.add(new StoredEvent(receivedAt, copy(parser)));
        }
        synchronized (eventsByAccount) {
            List<StoredEvent> events = eventsByAccount.get(account);
            if (events == null) {
                events = new ArrayList<>();
                eventsByAccount.put(account, events);
            }
            events.addAll(received);
        }
    }

    private List<String> eventsAfter(String account, long since) {
        List<String> result = new ArrayList<>();
        synchronized (eventsByAccount) {
            List<StoredEvent> events = eventsByAccount.get(account);
            if (events != null) {
                for (StoredEvent event : events) {
                    if (event.receivedAt > since) {
                        result.add(event.json);
                    }
                }
            }
        }
        return result;
    }

    private static void sendError(HttpExchange exchange, String id, int code, String message)
            throws IOException {
        StringWriter error = new StringWriter();
        JsonGenerator out = JSON.createGenerator(error);
        out.writeStartObject();
        out.writeNumberField("code", code);
        out.writeStringField("message", message);
        out.writeEndObject();
        out.close();
        send(exchange, id, "error", error.toString());
    }

    /**
     * {"jsonrpc":"2.0","id":id,"<member>":value}, the id as the request had it.
     */
    private static void send(HttpExchange exchange, String id, String member, String value)
            throws IOException {
        StringWriter body = new StringWriter();
        JsonGenerator out = JSON.createGenerator(body);
        out.writeStartObject();
        out.writeStringField("jsonrpc", "2.0");
        out.writeFieldName("id");
        out.writeRawValue(id != null ? id : "null");
        out.writeFieldName(member);
        out.writeRawValue(value);
        out.writeEndObject();
        out.close();

        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * The value the parser is on, with everything inside it, as JSON text.
     */
    private static String copy(JsonParser parser) throws IOException {
        StringWriter text = new StringWriter();
        JsonGenerator out = JSON.createGenerator(text);
        out.copyCurrentStructure(parser);
        out.close();
        return text.toString();
    }

    private static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class StoredEvent {
        final long receivedAt;
        final String json;

        StoredEvent(long receivedAt, String json) {
            this.receivedAt = receivedAt;
            this.json = json;
        }
    }

    /**
     * A JSON-RPC request: its id and params kept as JSON text, in any member order.
     */
    private static class Request {
        String id;
        String method;
        final List<String> params = new ArrayList<>();

        String param(int index) throws RpcError {
            if (index >= params.size()) {
                throw new RpcError(-32602, "Invalid params");
            }
            return params.get(index);
        }

        static Request read(String body) throws IOException {
            Request request = new Request();
            JsonParser parser = JSON.createParser(body);
            if (parser.nextToken() != JsonToken.START_OBJECT) {
                throw new IOException("not an object");
            }
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();
                if ("id".equals(name)) {
                    request.id = copy(parser);
                } else if ("method".equals(name)) {
                    request.method = parser.getValueAsString();
                } else if ("params".equals(name) && parser.getCurrentToken() == JsonToken.START_ARRAY) {
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        request.params.add(copy(parser));
                    }
                } else {
                    parser.skipChildren();
                }
            }
            return request;
        }
    }
}
