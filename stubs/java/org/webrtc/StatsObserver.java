// Stand-in for the WebRTC library: receives the reports of a stats request.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
