// Stand-in for the app's backend: one route's handler.
package stubserver;

/**
 * Returns the JSON envelope (a Map from Req.ok/status/fail/expired, or any object Gson can write)
 * or a Req.Raw for pages and files.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
