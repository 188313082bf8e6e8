// Stand-in for the app's backend: one parsed request (form, multipart or query fields, uploaded files) and the reply helpers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields of a request, read from the query string and from a form-urlencoded or multipart body.
 * Multipart parts without a filename are text fields whatever their Content-Type; parts with one
 * are uploads. The reply helpers build the envelope {"code","status","data",...} with the success
 * code of the route ("100" or "200").
 */
public class Req {

    public static final String EXPIRED = "Invalid Token or User ID";

    public final StubServer server;
    public final String path;
    public final String method;
    public final String okCode;
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final List<Upload> uploads = new ArrayList<>();

    public static class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A reply that is not the JSON envelope (an HTML page, a file). */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Req(StubServer server, HttpExchange exchange, String path, String okCode) throws IOException {
        this.server = server;
        this.path = path;
        this.method = exchange.getRequestMethod();
        this.okCode = okCode;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, headerParam(type, "boundary"));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    // ---- fields ----

    /** The field's value, "" when absent. */
    public String param(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public Upload file(String field) {
        for (Upload upload : uploads) {
            if (upload.field.equals(field)) {
                return upload;
            }
        }
        return null;
    }

    public List<Upload> files(String field) {
        List<Upload> result = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.field.equals(field)) {
                result.add(upload);
            }
        }
        return result;
    }

    /** Stores the first upload of the field and returns its absolute URL, or "" when none was sent. */
    public String saveFile(String field) {
        Upload upload = file(field);
        return upload == null ? "" : server.files().save(upload.filename, upload.contentType, upload.bytes);
    }

    // ---- replies ----

    public Map<String, Object> ok(Object data) {
        return ok("Success", data);
    }

    public Map<String, Object> ok(String status, Object data) {
        Map<String, Object> reply = envelope(okCode, status);
        reply.put("data", data);
        return reply;
    }

    /** A success reply whose message is what the app shows. */
    public Map<String, Object> status(String message) {
        return envelope(okCode, message);
    }

    public Map<String, Object> fail(String code, String message) {
        return envelope(code, message);
    }

    /** A failure with code "400". */
    public Map<String, Object> fail(String message) {
        return envelope("400", message);
    }

    /** Code "401": the session is unknown or ended (the dashboard then forces a logout). */
    public Map<String, Object> expired() {
        return envelope("401", EXPIRED);
    }

    public static Map<String, Object> envelope(String code, String status) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("status", status);
        return reply;
    }

    /** A small JSON object from key/value pairs: obj("id", "1", "name", "x"). */
    public static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return map;
    }

    /** A copy of the item holding only the given keys, absent ones as "". */
    public static Map<String, Object> pick(Map<String, Object> item, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) {
            Object value = item.get(key);
            map.put(key, value == null ? "" : value);
        }
        return map;
    }

    public static Raw html(String text) {
        return new Raw(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- parsing ----

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd < 0) {
                return;
            }
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) {
                return;
            }
            addPart(new String(body, start, headerEnd - start, StandardCharsets.UTF_8),
                    Arrays.copyOfRange(body, headerEnd + 4, end));
            pos = end + 2;
        }
    }

    private void addPart(String headers, byte[] content) {
        String disposition = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase();
            if (name.equals("content-disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (name.equals("content-type")) {
                type = line.substring(colon + 1).trim();
            }
        }
        String field = headerParam(disposition, "name");
        String filename = headerParam(disposition, "filename");
        if (field == null) {
            return;
        }
        if (filename == null) {
            fields.put(field, new String(content, StandardCharsets.UTF_8));
        } else {
            if (type == null || type.isEmpty()) {
                type = URLConnection.guessContentTypeFromName(filename);
            }
            uploads.add(new Upload(field, filename, type == null ? "application/octet-stream" : type, content));
        }
    }

    private static String headerParam(String header, String name) {
        if (header == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]*)", Pattern.CASE_INSENSITIVE).matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
