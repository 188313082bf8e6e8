// Stand-in for the WebRTC library: a camera capturer that keeps its state and produces no frames.
package org.webrtc;

import android.content.Context;

public class Camera2Capturer implements CameraVideoCapturer {
    private String cameraName;
    private boolean capturing;
    private CapturerObserver capturerObserver;

    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Logging.d("Camera2Capturer", "startCapture " + cameraName + " " + width + "x" + height + "@" + framerate);
        capturing = true;
    }

    @Override
    public void stopCapture() throws InterruptedException {
        Logging.d("Camera2Capturer", "stopCapture " + cameraName);
        capturing = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        Logging.d("Camera2Capturer", "changeCaptureFormat " + width + "x" + height + "@" + framerate + " capturing: " + capturing);
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        // Flips only between "0" and "1" and reports at once; WebRTC's capturer steps through the
        // enumerator's camera list and reports the switch on its camera thread.
        cameraName = "1".equals(cameraName) ? "0" : "1";
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone("1".equals(cameraName));
        }
    }
}
