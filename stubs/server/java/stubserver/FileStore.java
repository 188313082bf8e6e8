// Stand-in for the app's backend: uploaded and generated files kept in memory and served under /files/.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileStore {

    private final StubServer server;
    private final Map<String, Req.Raw> files = new LinkedHashMap<>();
    private int counter;

    FileStore(StubServer server) {
        this.server = server;
    }

    /** Keeps the bytes and returns the absolute URL that serves them. */
    public synchronized String save(String filename, String contentType, byte[] bytes) {
        String name = filename == null || filename.isEmpty() ? "file" : filename.replace('/', '_');
        String key = (++counter) + "/" + name;
        files.put(key, new Req.Raw(200, contentType, bytes));
        return server.url("files/" + counter + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    /** The file for a decoded path below /files/ (e.g. "3/photo.jpg"), or null. */
    public synchronized Req.Raw get(String key) {
        return files.get(key);
    }
}
