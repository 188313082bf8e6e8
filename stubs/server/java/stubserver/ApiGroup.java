// Stand-in for the app's backend: a feature group that registers its HTTP routes and socket listeners.
package stubserver;

public interface ApiGroup {
    void register(StubServer server);
}
