// Stand-in for the WebRTC library: constraints for offers, answers and sources (none are used).
package org.webrtc;

public class MediaConstraints {
}
