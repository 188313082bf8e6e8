// Stand-in for the WebRTC library: the helper thread that a capturer delivers its frames on.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;
    private boolean disposed;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        Logging.d("SurfaceTextureHelper", "dispose " + threadName + " disposed before: " + disposed);
        disposed = true;
    }
}
