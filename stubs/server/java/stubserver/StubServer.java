// Stand-in for the app's backend: starts the HTTP server and the socket.io server and routes each request to its feature group.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every path on http://127.0.0.1:port/ (paths as the app's Retrofit interface names them,
 * e.g. "login", "ApiTiaTeleMD/fetchCountryList") plus GET /files/... for stored files, and a
 * socket.io endpoint on a second free port. State is the Data store, loaded from data.json
 * (system property stub.data, else stubs/server/data.json below the working directory) on
 * every start.
 */
public class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final String PORT_PROPERTY = "stub.port";
    public static final String DATA_PROPERTY = "stub.data";
    public static final String DATA_FILE = "stubs/server/data.json";

    /** The feature groups; each registers its own routes and socket listeners. */
    private static ApiGroup[] groups() {
        return new ApiGroup[]{
                new AccountApi(),
                new DashboardApi(),
                new MessagingApi(),
                new ConferenceApi(),
                new ChartApi(),
                new OrdersApi(),
                new CallsApi(),
        };
    }

    private static class Route {
        final String okCode;
        final Handler handler;

        Route(String okCode, Handler handler) {
            this.okCode = okCode;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    private SocketHub socket;
    private Data data;
    private FileStore files;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(Integer.getInteger(PORT_PROPERTY, 8080));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server on " + server.url("") + ", socket.io on " + server.socketUrl());
    }

    /** Starts both servers; port 0 picks a free port. */
    public StubServer start(int port) throws IOException {
        data = loadData();
        files = new FileStore(this);
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        socket = new SocketHub(this, HOST, freePort());
        routes.clear();
        for (ApiGroup group : groups()) {
            group.register(this);
        }
        http.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        try {
            socket.start();
        } catch (RuntimeException e) {
            stop();
            throw e;
        }
        return this;
    }

    public void stop() {
        if (socket != null) {
            socket.stop();
            socket = null;
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getSocketPort() {
        return socket.getPort();
    }

    public Data data() {
        return data;
    }

    public FileStore files() {
        return files;
    }

    public SocketHub socket() {
        return socket;
    }

    /** Absolute URL of a path on this server: url("") = "http://127.0.0.1:port/". */
    public String url(String path) {
        return "http://" + HOST + ":" + getPort() + "/" + path;
    }

    public String socketUrl() {
        return "http://" + HOST + ":" + getSocketPort();
    }

    // ---- routes ----

    /** A route whose success code is okCode; null for pages that are not the JSON envelope. */
    public void route(String path, String okCode, Handler handler) {
        routes.put(path, new Route(okCode, handler));
    }

    /** A route of the ""/"resource" clients (and the few "base" paths on callForStatus): success "100". */
    public void node(String path, Handler handler) {
        route(path, "100", handler);
    }

    /** A route of the "base" client (ApiTiaTeleMD/..., apimobile/...): success "200". */
    public void php(String path, Handler handler) {
        route(path, "200", handler);
    }

    // ---- sessions ----

    /**
     * The user of the request's live session: by session_id when sent (and then user_id, if sent,
     * must match), else by user_id. Null means the session is unknown or ended; reply
     * req.expired() ("401") where the app expects it.
     */
    public Map<String, Object> sessionUser(Req req) {
        String sessionId = req.param("session_id");
        String userId = req.param("user_id");
        Map<String, Object> session = sessionId.isEmpty()
                ? data.find("sessions", "user_id", userId)
                : data.find("sessions", "session_id", sessionId);
        if (session == null || (!userId.isEmpty() && !userId.equals(Data.str(session, "user_id")))) {
            return null;
        }
        return data.find("users", "user_id", Data.str(session, "user_id"));
    }

    /** Opens a session for the user (as a login does) and returns its session_id. */
    public String newSession(String userId) {
        String sessionId = java.util.UUID.randomUUID().toString();
        data.add("sessions", Req.obj("session_id", sessionId, "user_id", userId));
        return sessionId;
    }

    public Map<String, Object> user(String userId) {
        return data.find("users", "user_id", userId);
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Object reply;
            if (path.startsWith("files/")) {
                Req.Raw file = files.get(path.substring("files/".length()));
                reply = file != null ? file : new Req.Raw(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Route route = routes.get(URLDecoder.decode(path, StandardCharsets.UTF_8));
                if (route == null) {
                    send(exchange, 404, "application/json; charset=utf-8", gson.toJson(Req.envelope("404", "No such endpoint: " + path)));
                    return;
                }
                Req req = new Req(this, exchange, path, route.okCode);
                synchronized (data) {
                    reply = route.handler.handle(req);
                }
            }
            if (reply instanceof Req.Raw) {
                Req.Raw raw = (Req.Raw) reply;
                send(exchange, raw.status, raw.contentType, raw.bytes);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(Req.envelope("500", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Data loadData() throws IOException {
        String path = System.getProperty(DATA_PROPERTY);
        File file = new File(path != null ? path : DATA_FILE);
        if (!file.isFile()) {
            throw new IOException("Seed data not found: " + file.getAbsolutePath() + " (set -D" + DATA_PROPERTY + ")");
        }
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Data(reader);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
            return probe.getLocalPort();
        }
    }
}
