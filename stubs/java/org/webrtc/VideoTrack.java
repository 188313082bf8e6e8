// Stand-in for the WebRTC library: a video track that hands its frames to the sinks added to it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id) {
        super(id);
    }

    public synchronized void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
