package com.ixnotec.speechanywhere;

import android.content.Context;

import com.ixnotec.speechanywhere.internal.SessionImplementation;

/**
 * Speech session shared by all VuiControllers of the application.
 */
public abstract class Session {

    /**
     * Audio quality reported with the volume level.
     */
    public enum AudioQuality {
        OK,
        tooSoft,
        tooLoud,
        tooNoisy
    }

    /**
     * Returns the shared session.
     */
    public static Session getSharedSession() {
        return SessionImplementation.getSessionImplementationInstance();
    }

    public abstract void setLanguage(String language);

    public abstract void open(String userId, String organizationToken, String partnerGuid, String applicationName);

    public abstract void close();

    /**
     * @return "" on success, otherwise the reason why NHID was not enabled
     */
    public abstract String enableNHID(String nuanceUserIdentification);

    public abstract boolean isNHIDEnabled();

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void setServerURL(String url);

    public abstract String getServerURL();

    public abstract void setOnlineHelpURL(String url);

    public abstract String getOnlineHelpURL();

    public abstract void addSessionEventListener(SessionEventListener listener);

    public abstract void removeSessionEventListener(SessionEventListener listener);

    public abstract void setApplicationContext(Context newContext);

    public abstract void showForm(ContentType form);
}
