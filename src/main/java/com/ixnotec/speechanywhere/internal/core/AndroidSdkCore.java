/*
 * Wraps a native core object behind Java methods. Loading the class loads the shared library and
 * sets up native logging. The constructor builds the recorder and the Wcis, NHID and global GUI
 * controls, passes their native handles to AndroidSdkCoreInit and keeps the returned handle in
 * _core. Nearly every public method calls a private native overload with _core as an argument.
 * Package-private methods such as ShowView, OnRawAudioData and OnRecordingStarted let the sibling
 * controls call back into the core, while the private Raise methods pass recording start and stop
 * on to ICoreEventsListener instances.
 */
package com.ixnotec.speechanywhere.internal.core;

import com.ixnotec.speechanywhere.internal.Logger;

public class AndroidSdkCore extends EventSource<ICoreEventsListener> {

    static {
        // The library has to be loaded before InitLogger and before any native method of this
        // class is called.
        System.loadLibrary("com_ixnotec_speechanywhere_internal");
        InitLogger();
    }

    private AndroidSdkRecorder _recorder;
    private AndroidWcisControl _wcisControl;
    private AndroidNhidControl _nhidControl;
    private AndroidGlobalGuiControl _globalGuiControl;

    // pointer to the native core object
    long _core;

    /**
     * The four controls are created once in the constructor and never replaced, so these getters
     * always return the same instances.
     */
    public AndroidGlobalGuiControl getGlobalGuiControl() { return _globalGuiControl; }
    public AndroidSdkRecorder getRecorder() { return _recorder; }
    public AndroidWcisControl getWcisControl() { return _wcisControl; }
    public AndroidNhidControl getNhidControl() { return _nhidControl; }

    /**
     * The controls are created first because each gets its native handle while it is built, and
     * those handles are the arguments to AndroidSdkCoreInit; the recorder, Wcis and NHID controls
     * receive this core while _core is still zero.
     */
    public AndroidSdkCore() {
        _recorder = new AndroidSdkRecorder(this);
        _wcisControl = new AndroidWcisControl(this);
        _nhidControl = new AndroidNhidControl(this);
        _globalGuiControl = new AndroidGlobalGuiControl();

        // The argument order must match the native declaration: the Wcis handle, then global GUI,
        // NHID and recorder.
        _core =
          AndroidSdkCoreInit(_wcisControl.getNative(), 
                             _globalGuiControl.getNative(),
                             _nhidControl.getNative(),
                             _recorder.getNative());
    }

    /**
     * All six values go to native code in one call; none of them is checked here.
     */
    public void SetStaticProperties(String sdkName, String sdkVersion, String operatingSystem,
                                    String timezoneOlson, boolean modalViewsRequired,
                                    String hostedViewCapabilities) {
        SetStaticProperties(_core, sdkName, sdkVersion, operatingSystem, timezoneOlson, modalViewsRequired, hostedViewCapabilities);
    }

    public void SetIdleTimeout(int seconds) {
        SetIdleTimeout(_core, seconds);
    }

    /**
     * Unlike the other forwarders, the native overload takes the target id before the core handle;
     * its long result is returned as is.
     */
    public long RegisterVuiController(String targetId, long connection) {
        return RegisterVuiController(targetId, _core, connection);
    }

    public void Open(String userId, String organization, String applicationId, String deviceId) {
        Open(_core, userId, organization, applicationId, deviceId);
    }

    /**
     * Only forwards to native code; _core keeps its value afterwards, so later calls still pass
     * the same handle.
     */
    public void Close() {
        Close(_core);
    }

    public void SetServerUrl(String url) {
        SetServerUrl(_core, url);
    }

    public String GetServerUrl() {
        return GetServerUrl(_core);
    }
    
    public void StartRecording(RecordEventType recordEventType) {
        StartRecording(_core, recordEventType);
    }

    /**
     * Both limits are in milliseconds and reach native code without validation on the Java side.
     */
    public void StartRecordingOneUtterance(RecordEventType recordEventType, int recordingLengthLimitMilliseconds, int recordingIdleLimitMilliseconds) {
        StartRecordingOneUtterance(_core, recordEventType, recordingLengthLimitMilliseconds, recordingIdleLimitMilliseconds);
    }

    public void StopRecording(RecordEventType recordEventType) {
        StopRecording(_core, recordEventType);
    }

    public boolean IsRecording() {
        return IsRecording(_core);
    }

    /**
     * Returns the native int result unchanged; nothing in Java interprets it.
     */
    public int BridgeAction(String actionName, boolean contextReset) {
        return BridgeAction(_core, actionName, contextReset);
    }

    public boolean IsNHIDEnabled() {
        return IsNHIDEnabled(_core);
    }

    /**
     * AndroidNhidControl.enableNHID relies on this and treats a null or empty result as no token
     * present.
     */
    public String ExtractNHIDToken(String serverUrl) {
        return ExtractNHIDToken(_core, serverUrl);
    }

    public void SetIsUnity(boolean isUnity) {
        SetIsUnity(_core, isUnity);
    }

    public void StoreKpiValue(String key, String value) {
        StoreKpiValue(_core, key, value);
    }

    public void SetGuiLanguage(String guiLang) {
        SetGuiLanguage(_core, guiLang);
    }

    public String GetGuiLanguage() {
        return GetGuiLanguage(_core);
    }

    public void SetCorrectionModeEnabled(boolean correctionModeEnabled) {
        SetCorrectionModeEnabled(_core, correctionModeEnabled);
    }

    public boolean IsCorrectionModeEnabled() {
        return IsCorrectionModeEnabled(_core);
    }

    public void SetCorrectionModeCapable(boolean correctionModeCapable) {
        SetCorrectionModeCapable(_core, correctionModeCapable);
    }

    public boolean IsCorrectionModeCapable() {
        return IsCorrectionModeCapable(_core);
    }

    public void SetNavigationEnabled(boolean enabled) {
        SetNavigationEnabled(_core, enabled);
    }

    public boolean IsNavigationEnabled() {
        return IsNavigationEnabled(_core);
    }

    public void SetForwardErrors(boolean forwardErrors) {
        SetForwardErrors(_core, forwardErrors);
    }

    public boolean ShouldForwardErrors() {
        return ShouldForwardErrors(_core);
    }

    public void SetHomeUrl(String url) {
        SetHomeUrl(_core, url);
    }

    public String GetHomeUrl() {
        return GetHomeUrl(_core);
    }

    public void SetClientSideUndoEnabled(boolean clientSideUndoEnabled) {
        SetClientSideUndoEnabled(_core, clientSideUndoEnabled);
    }

    public boolean IsClientSideUndoEnabled() {
        return IsClientSideUndoEnabled(_core);
    }

    public void SetHelpHidden(boolean helpHidden) {
        SetHelpHidden(_core, helpHidden);
    }

    public boolean IsHelpHidden() {
        return IsHelpHidden(_core);
    }

    public void SetStepByStepCommandsEnabled(boolean stepByStepCommandsEnabled) {
        SetStepByStepCommandsEnabled(_core, stepByStepCommandsEnabled);
    }

    public boolean IsStepByStepCommandsEnabled() {
        return IsStepByStepCommandsEnabled(_core);
    }

    public void SetStandardCommandFilteringEnabled(boolean standardCommandFilteringEnabled) {
        SetStandardCommandFilteringEnabled(_core, standardCommandFilteringEnabled);
    }

    public boolean IsStandardCommandFilteringEnabled() {
        return IsStandardCommandFilteringEnabled(_core);
    }

    public void SetCustomCss(String css) {
        SetCustomCss(_core, css);
    }

    public void SetIntegrationType(String integrationType) {
        SetIntegrationType(_core, integrationType);
    }

    public String GetIntegrationType() {
        return GetIntegrationType(_core);
    }

    /**
     * The four log methods pass 0 as the line number and the calling thread's id from
     * android.os.Process.myTid() as a decimal string, so each native log entry records the Java
     * thread that made it.
     */
    public void Error(String category, String message, String file, String method) {
        Error(_core, category, message, file, method, 0, String.valueOf(android.os.Process.myTid()));
    }

    public void Warning(String category, String message, String file, String method) {
        Warning(_core, category, message, file, method, 0, String.valueOf(android.os.Process.myTid()));
    }

    public void Info(String category, String message, String file, String method) {
        Info(_core, category, message, file, method, 0, String.valueOf(android.os.Process.myTid()));
    }

    public void Trace(String category, String message, String file, String method) {
        Trace(_core, category, message, file, method, 0, String.valueOf(android.os.Process.myTid()));
    }

    public void selectNextEmbeddedField() {
        SelectNextEmbeddedField(_core);
    }

    public void selectPreviousEmbeddedField() {
        SelectPreviousEmbeddedField(_core);
    }

    public void selectFirstEmbeddedField() {
        SelectFirstEmbeddedField(_core);
    }

    public void selectLastEmbeddedField() {
        SelectLastEmbeddedField(_core);
    }

    public void acceptDefaults() {
        AcceptDefaults(_core);
    }

    public void fieldComplete() {
        FieldComplete(_core);
    }

    /**
     * Reached through AndroidWcisControl.ShowView, which logs the URL before forwarding here.
     */
    void ShowView(String url) {
        ShowView(_core, url);
    }

    void HideView(boolean saveState) {
        HideView(_core, saveState);
    }

    /**
     * AndroidSdkRecorder forwards each buffer of 16-bit samples recorded at 16000 Hz; the array
     * goes to native code without being copied on the Java side.
     */
    void OnRawAudioData(short[] audioBuffer) {
        OnRawAudioData(_core, audioBuffer);
    }

    void OnAudioError() {
        OnAudioError(_core);
    }

    /**
     * AndroidSdkRecorder calls this only after its RawAudioRecorder reports a successful start,
     * and calls OnRecordingStopped only while its own isRecording flag is set.
     */
    void OnRecordingStarted() {
        OnRecordingStarted(_core);
    }

    void OnRecordingStopped() {
        OnRecordingStopped(_core);
    }

    // Invoked from native code
    private void RaiseOnRecordingStarted() {
        // Listeners are called in the order getListeners() returns them; there is no catch, so an
        // exception from one listener ends delivery to the rest.
        for (ICoreEventsListener listener : getListeners()) {
            listener.OnRecordingStarted();
        }
    }

    /**
     * The reason object is handed to each listener unchanged.
     */
    private void RaiseOnRecordingStopped(RecordEventType reason) {
        for (ICoreEventsListener listener : getListeners()) {
            listener.OnRecordingStopped(reason);
        }
    }

    /**
     * Returns the core handle kept in _core; the four long parameters are the handles of the
     * controls built in the constructor.
     */
    private native long AndroidSdkCoreInit(long nativeWcisController, long nativeGlobalControl, long nativeNhidControl, long nativeRecorder);

    private native boolean IsRecording(long nativePtrCpp);

    private native void Open(long nativePtrCpp, String userId, String organization, String applicationId, String deviceId);

    private native void Close(long nativePtrCpp);

    private native long RegisterVuiController(String targetId, long nativePtrCpp, long nativeVuiControllerCpp);

    private native void StartRecording(long ptrCpp, RecordEventType recordEventType);

    private native void StartRecordingOneUtterance(long ptrCpp, RecordEventType recordEventType, int lengthLimitMs, int idleLimitMs);

    private native void StopRecording(long ptrCpp, RecordEventType recordEventType);

    private native void SetServerUrl(long ptrCpp, String urlString);

    private native String GetServerUrl(long ptrCpp);

    private native int BridgeAction(long ptrCpp, String actionName, boolean contextReset);

    private native void ShowView(long ptrCpp, String url);

    private native void HideView(long ptrCpp, boolean saveState);

    private native void SetClientSideUndoEnabled(long ptrCpp, boolean clientSideUndoEnabled);

    private native boolean IsClientSideUndoEnabled(long ptrCpp);

    private native void SetHelpHidden(long ptrCpp, boolean helpHidden);

    private native boolean IsHelpHidden(long ptrCpp);

    private native void SetStepByStepCommandsEnabled(long ptrCpp, boolean enableSbs);

    private native boolean IsStepByStepCommandsEnabled(long ptrCpp);

    private native void SetStandardCommandFilteringEnabled(long ptrCpp, boolean enableFilter);

    private native boolean IsStandardCommandFilteringEnabled(long ptrCpp);

    private native void SetCustomCss(long ptrCpp, String css);

    private native boolean IsNHIDEnabled(long ptrCpp);

    private native String ExtractNHIDToken(long ptrCpp, String url);

    private native void SetNavigationEnabled(long ptrCpp, boolean enabled);

    private native boolean IsNavigationEnabled(long ptrCpp);

    private native void SelectNextEmbeddedField(long ptrCpp);

    private native void SelectPreviousEmbeddedField(long ptrCpp);

    private native void SelectFirstEmbeddedField(long ptrCpp);

    private native void SelectLastEmbeddedField(long ptrCpp);

    private native void FieldComplete(long ptrCpp);

    private native void AcceptDefaults(long ptrCpp);

    private native void SetCorrectionModeEnabled(long ptrCpp, boolean correctionModeEnabled);

    private native boolean IsCorrectionModeEnabled(long ptrCpp);

    private native void SetCorrectionModeCapable(long ptrCpp, boolean correctionModeEnabled);

    private native boolean IsCorrectionModeCapable(long ptrCpp);

    private native void SetGuiLanguage(long ptrCpp, String guiLang);

    private native String GetGuiLanguage(long ptrCpp);

    private native void SetHomeUrl(long ptrCpp, String homeUrl);

    private native String GetHomeUrl(long ptrCpp);

    private native void StoreKpiValue(long ptrCpp, String key, String value);

    private native void SetStaticProperties(long ptrCpp, String sdkName, String sdkVersion, String operatingSystem, String timezoneOlson,
                                            boolean modalViewsRequired, String hostedViewCapabilities);

    private native void OnRawAudioData(long ptrCpp, short[] audioBuffer);

    private native void OnAudioError(long ptrCpp);

    private native void SetIdleTimeout(long ptrCpp, int timeout);

    private native void SetIsUnity(long ptrCpp, boolean isUnity);

    /**
     * Static because the class initializer calls it before any instance, and so before any core
     * handle, exists.
     */
    private static native void InitLogger();

    private native void OnRecordingStarted(long ptrCpp);

    private native void OnRecordingStopped(long ptrCpp);

    private native void SetIntegrationType(long ptrCpp, String integrationType);

    private native String GetIntegrationType(long ptrCpp);

    private native void SetForwardErrors(long ptrCpp, boolean forwardErrors);

    private native boolean ShouldForwardErrors(long nativePtrCpp);

    private native void Info(long ptrCpp, String category, String message, String file, String method, int line, String threadId);

    private native void Error(long ptrCpp, String category, String message, String file, String method, int line, String threadId);

    private native void Warning(long ptrCpp, String category, String message, String file, String method, int line, String threadId);

    private native void Trace(long ptrCpp, String category, String message, String file, String method, int line, String threadId);

    /**
     * Logs through the Java Logger first and then calls the native counterpart, so the Java line
     * is written even if the native call throws.
     */
    public void HelloWorld() {
        Logger.i("AndroidSDKCore", "Hello world!");
        HelloWorldNative();
    }

    private native void HelloWorldNative();
}
