// Stand-in for the Jitsi Meet SDK's JitsiMeetUserInfo: holds the user's display name.
package org.jitsi.meet.sdk;

public class JitsiMeetUserInfo {

    private String displayName;

    public JitsiMeetUserInfo() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
