// Stand-in for the app's backend: the in-memory store, seeded from stubs/server/data.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections of data.json as mutable maps and lists. Numbers are kept as strings, since the app
 * reads every value as a string. The server runs every HTTP handler and socket listener while
 * holding this object's lock.
 */
public class Data {

    private final Map<String, Object> root;

    public Data(Reader reader) {
        root = asMap(convert(JsonParser.parseReader(reader)));
    }

    /** JSON text as maps, lists and strings, like the seed data. */
    public static Object parse(String json) {
        return convert(JsonParser.parseString(json));
    }

    /** A top-level list section, created empty when absent. */
    public List<Map<String, Object>> list(String section) {
        Object value = root.get(section);
        if (value == null) {
            value = new ArrayList<Map<String, Object>>();
            root.put(section, value);
        }
        return asList(value);
    }

    /** A top-level object section, created empty when absent. */
    public Map<String, Object> map(String section) {
        Object value = root.get(section);
        if (value == null) {
            value = new LinkedHashMap<String, Object>();
            root.put(section, value);
        }
        return asMap(value);
    }

    public Map<String, Object> find(String section, String key, String value) {
        for (Map<String, Object> item : list(section)) {
            if (value != null && value.equals(str(item, key))) {
                return item;
            }
        }
        return null;
    }

    public List<Map<String, Object>> where(String section, String key, String value) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> item : list(section)) {
            if (value != null && value.equals(str(item, key))) {
                result.add(item);
            }
        }
        return result;
    }

    /** One more than the largest numeric value of key in the section. */
    public String nextId(String section, String key) {
        long max = 0;
        for (Map<String, Object> item : list(section)) {
            try {
                max = Math.max(max, Long.parseLong(str(item, key)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public Map<String, Object> add(String section, Map<String, Object> item) {
        list(section).add(item);
        return item;
    }

    /** Removes the items whose key equals value; true if any was removed. */
    public boolean remove(String section, String key, String value) {
        return list(section).removeIf(item -> value != null && value.equals(str(item, key)));
    }

    /** The value as a string, "" when absent. */
    public static String str(Map<String, Object> item, String key) {
        Object value = item == null ? null : item.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A string list held under key (e.g. a user's organization ids), created when absent. */
    public static List<String> strings(Map<String, Object> item, String key) {
        Object value = item.get(key);
        if (value == null) {
            value = new ArrayList<String>();
            item.put(key, value);
        }
        @SuppressWarnings("unchecked")
        List<String> list = (List<String>) value;
        return list;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> asList(Object value) {
        return (List<Map<String, Object>>) value;
    }

    private static Object convert(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(convert(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        return element.getAsString();
    }
}
