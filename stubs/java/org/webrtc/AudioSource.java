// Stand-in for the WebRTC library: the microphone source of the local audio track.
package org.webrtc;

public class AudioSource extends MediaSource {
}
