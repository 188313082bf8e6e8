// Stand-in for the Jitsi Meet SDK's JitsiMeetConferenceOptions: holds the room, user and flags, and travels in an Intent.
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only the room, display name, mute and welcome-page flags and feature flags; the SDK's
 * options also carry a server URL, subject and token.
 */
public class JitsiMeetConferenceOptions implements Parcelable {

    private String room;
    private JitsiMeetUserInfo userInfo;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean welcomePageEnabled;
    private Bundle featureFlags = new Bundle();

    private JitsiMeetConferenceOptions() {
    }

    public String getRoom() {
        return room;
    }

    public JitsiMeetUserInfo getUserInfo() {
        return userInfo;
    }

    public static class Builder {

        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder() {
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            options.videoMuted = videoMuted;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            options.audioMuted = audioMuted;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean welcomePageEnabled) {
            options.welcomePageEnabled = welcomePageEnabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.putBoolean(flag, value);
            return this;
        }

        /**
         * Hands out the builder's one instance, so setters called later change options already
         * built; the SDK's builder makes a new object on each build.
         */
        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }

    protected JitsiMeetConferenceOptions(Parcel in) {
        room = in.readString();
        if (in.readByte() != 0) {
            userInfo = new JitsiMeetUserInfo();
            userInfo.setDisplayName(in.readString());
        }
        videoMuted = in.readByte() != 0;
        audioMuted = in.readByte() != 0;
        welcomePageEnabled = in.readByte() != 0;
        featureFlags = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room);
        dest.writeByte((byte) (userInfo != null ? 1 : 0));
        if (userInfo != null) {
            dest.writeString(userInfo.getDisplayName());
        }
        dest.writeByte((byte) (videoMuted ? 1 : 0));
        dest.writeByte((byte) (audioMuted ? 1 : 0));
        dest.writeByte((byte) (welcomePageEnabled ? 1 : 0));
        dest.writeBundle(featureFlags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            return new JitsiMeetConferenceOptions(in);
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
