// Stand-in for the app's backend: the socket.io event names on the wire, in one place.
package stubserver;

/**
 * Names follow the app's Connectors/SocketConnection (EV_* = app to server, ON_* = server to app;
 * /work/tools/SOCKET-EVENTS.md). Every app payload is a JSON object that carries user_id and
 * organization_id. Feature groups add their event names here.
 */
public final class Events {

    private Events() {
    }

    // app -> server
    /** {user_id, organization_id, user_name, session_id, role, device_type, device_id} */
    public static final String SET_USER = "set_user";
    public static final String LOGOUT = "logout";
}
