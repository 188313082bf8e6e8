// Stand-in for the WebRTC library: one report of the legacy stats API.
package org.webrtc;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("id: " + id + ", type: " + type + ", timestamp: " + timestamp + ", values: ");
        for (Value value : values) {
            builder.append(value).append(", ");
        }
        return builder.toString();
    }
}
