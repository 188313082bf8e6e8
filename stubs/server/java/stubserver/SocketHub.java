// Stand-in for the app's backend: the socket.io endpoint; knows which connected client is which user.
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * set_user remembers which client is which user (when its session_id, if sent, is a live
 * session of that user_id); logout and a disconnect forget it. Listeners run while holding the
 * Data lock, like the HTTP handlers. A payload that is a JSON object arrives as a Map; a JSON
 * string holding an object is parsed; any other value arrives as {"value": it}.
 */
public class SocketHub {

    public interface Listener {
        void on(SocketIOClient client, String userId, Map<String, Object> data, AckRequest ack) throws Exception;
    }

    private final SocketIOServer io;
    private final Object lock;
    private final Map<UUID, String> users = new ConcurrentHashMap<>();
    private final List<BiConsumer<String, Boolean>> presence = new ArrayList<>();

    SocketHub(StubServer server, String host, int port) {
        this.lock = server.data();
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        io = new SocketIOServer(config);
        io.addDisconnectListener(client -> {
            String userId = users.remove(client.getSessionId());
            if (userId != null) {
                synchronized (lock) {
                    changed(userId);
                }
            }
        });
        on(Events.SET_USER, (client, userId, data, ack) -> {
            String id = Data.str(data, "user_id");
            String sessionId = Data.str(data, "session_id");
            if (!sessionId.isEmpty()) {
                Map<String, Object> session = server.data().find("sessions", "session_id", sessionId);
                if (session == null || !id.equals(Data.str(session, "user_id"))) {
                    id = "";
                }
            }
            if (!id.isEmpty()) {
                users.put(client.getSessionId(), id);
                changed(id);
            }
            if (ack.isAckRequested()) {
                ack.sendAckData(Req.obj("status", id.isEmpty() ? "400" : "100", "user_id", id));
            }
        });
        on(Events.LOGOUT, (client, userId, data, ack) -> {
            users.remove(client.getSessionId());
            if (userId != null) {
                changed(userId);
            }
        });
    }

    void start() {
        io.start();
    }

    void stop() {
        io.stop();
    }

    public int getPort() {
        return io.getConfiguration().getPort();
    }

    /** Adds a listener for an event the app sends. */
    public void on(String event, Listener listener) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (lock) {
                listener.on(client, users.get(client.getSessionId()), toMap(data), ack);
            }
        });
    }

    /** Called with (userId, online) whenever a client of the user is set or forgotten; online = the user still has a client. */
    public void onPresence(BiConsumer<String, Boolean> listener) {
        presence.add(listener);
    }

    /** Sends the event to every client of the user; returns how many got it. */
    public int sendToUser(String userId, String event, Object payload) {
        List<SocketIOClient> clients = clients(userId);
        for (SocketIOClient client : clients) {
            client.sendEvent(event, payload);
        }
        return clients.size();
    }

    public String userOf(SocketIOClient client) {
        return users.get(client.getSessionId());
    }

    public List<SocketIOClient> clients(String userId) {
        List<SocketIOClient> result = new ArrayList<>();
        for (Map.Entry<UUID, String> entry : users.entrySet()) {
            SocketIOClient client = io.getClient(entry.getKey());
            if (entry.getValue().equals(userId) && client != null && client.isChannelOpen()) {
                result.add(client);
            }
        }
        return result;
    }

    public boolean isOnline(String userId) {
        return !clients(userId).isEmpty();
    }

    public Set<String> onlineUsers() {
        return new LinkedHashSet<>(users.values());
    }

    private void changed(String userId) {
        boolean online = users.containsValue(userId);
        for (BiConsumer<String, Boolean> listener : presence) {
            listener.accept(userId, online);
        }
    }

    private static Map<String, Object> toMap(Object data) {
        if (data instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return map;
        }
        if (data instanceof String && ((String) data).trim().startsWith("{")) {
            try {
                return toMap(Data.parse((String) data));
            } catch (RuntimeException ignored) {
            }
        }
        return data == null ? new LinkedHashMap<>() : Req.obj("value", data);
    }
}
