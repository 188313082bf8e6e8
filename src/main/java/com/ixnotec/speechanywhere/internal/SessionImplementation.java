/*
 * Implements the SDK session as a single lazily created instance wrapping an AndroidSdkCore.
 * Public calls such as open, recording control, view display and VUI controller registration are
 * forwarded to the core, and the core calls back through the listener interfaces this class
 * implements. Most callbacks are re-posted to a main-looper Handler, where they update the
 * optional UiController and then fan out to registered SessionEventListeners;
 * SessionInternalEventListener instances also drive the ExternalWcisController. Around recording
 * the session holds a wake lock and mutes the system audio stream. Binding to SASService and the
 * BluetoothHandler both need an application context, so setApplicationContext should come before
 * open, and a bind requested earlier is replayed when context events are attached.
 */
package com.ixnotec.speechanywhere.internal;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.ixnotec.speechanywhere.ContentType;
import com.ixnotec.speechanywhere.SASService;
import com.ixnotec.speechanywhere.SessionEventListener;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.GlobalGuiControlEventListener;
import com.ixnotec.speechanywhere.internal.core.ICoreEventsListener;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;
import com.ixnotec.speechanywhere.internal.core.WcisEventListener;
import com.ixnotec.speechanywhere.internal.ui.ClientBridge;
import com.ixnotec.speechanywhere.internal.ui.UiController;
import com.ixnotec.speechanywhere.internal.ui.UiView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/** Session implementation. */
public class SessionImplementation extends SessionInternal implements ICoreEventsListener,
        GlobalGuiControlEventListener, WcisEventListener, BluetoothHandler.BluetoothStateListener {

    /**
     * Reported to the core as the SDK name through SetStaticProperties in the constructor,
     * together with the version string below.
     */
    public static final String ANDROID_SDK_NAME = "android";
    public static final String ANDROID_SDK_VERSION = "3.3.09543.104";

    /**
     * Holds the single instance; it is created on the first call to
     * getSessionImplementationInstance and never replaced afterwards.
     */
    private static SessionImplementation sessionImplementationInstance = null;

    /**
     * Sentinel value for "no timeout"; nothing in this class reads it.
     */
    public static final int TIMEOUT_INFINITE = -1;

    /**
     * Application-level context used for system services, the service binding and Bluetooth; it
     * stays null until setApplicationContext is called, and every use checks for null except
     * attachApplicationContextEvents.
     */
    private Context _applicationContext = null;
    /**
     * Created only by attachApplicationContextEvents, so it stays null, and recording takes no
     * wake lock, unless events were attached to the context.
     */
    PowerManager.WakeLock _wakelock;
    private AndroidSdkCore _core;
    /**
     * Bound to the main looper so that the Runnables posted from core callbacks run UI and
     * listener work on the main thread.
     */
    private Handler _handler;
    private ArrayList<SessionEventListener> _listeners;
    private ArrayList<IRecordingEventListener> _recordingListeners;
    private boolean _helpHidden = false;
    private BluetoothHandler _bluetoothHandler;
    /**
     * VUI controller implementations keyed by the caller-supplied hash code passed to
     * registerVuiController, so a second registration with the same key reuses the existing
     * implementation.
     */
    HashMap<Integer, VuiControllerImplementation> _vuiControllers;
    private ExternalWcisController _externalWcisController;
    private UiController _uiController;
    /**
     * Records that a service bind was requested; doBindService sets it and doUnbindService clears
     * it, so a bind asked for before a context existed can be replayed in
     * attachApplicationContextEvents.
     */
    private boolean _shouldBindToService = false;

    /**
     * Private because instances come only from getSessionImplementationInstance. Registers with
     * Logger first, then pushes static client properties and defaults into the core, and
     * subscribes to the core, WCIS control and global GUI control events before the listener
     * collections exist.
     */
    private SessionImplementation() {
        _core = new AndroidSdkCore();
        Logger.SetSessionImplementationInstance(this);

        _handler = new Handler(Looper.getMainLooper());
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // getRawOffset is in milliseconds and excludes daylight saving, so dividing by 1000 and 60
        // gives whole minutes: a raw offset of 3600000 ms becomes "60" and -18000000 ms becomes
        // "-300".
        int timeZoneOffset = tz.getRawOffset() / 1000 / 60;
        String timeZoneString = String.valueOf(timeZoneOffset);
        String runtimeVersion = "Android " + Build.VERSION.RELEASE
                                + ", manufacturer:" + Build.MANUFACTURER
                                + ", device:" + Build.DEVICE
                                + ", model:" + Build.MODEL
                                + ", product:" + Build.PRODUCT;
        String hostedCapabilities = ClientBridge.getHostedBridgeCapabilities();
        _core.SetStaticProperties(ANDROID_SDK_NAME, ANDROID_SDK_VERSION, runtimeVersion, timeZoneString, true, hostedCapabilities);
        _core.SetIdleTimeout(20);
        _core.SetForwardErrors(false);
        // The default locale is turned into a hyphenated tag, for example en_US becomes "en-US".
        _core.SetGuiLanguage(Locale.getDefault().toString().replace('_', '-'));
        _core.addListener(this);
        _core.getWcisControl().addListener(this);
        _core.getGlobalGuiControl().addListener(this);
        _core.SetCorrectionModeCapable(true);
        _listeners = new ArrayList<SessionEventListener>();
        _recordingListeners = new ArrayList<IRecordingEventListener>();
        _vuiControllers = new HashMap<Integer, VuiControllerImplementation>();
        _externalWcisController = new ExternalWcisController();
        _uiController = new UiController();
    }

    /**
     * Lazily creates the one instance on first call and returns that same object on every later
     * call.
     */
    public static SessionImplementation getSessionImplementationInstance() {
        if (sessionImplementationInstance == null) {
            sessionImplementationInstance = new SessionImplementation();
        }
        return sessionImplementationInstance;
    }

    /**
     * The string is used as a Locale language, which Locale lowercases; "de" yields "de", while
     * "en_US" yields the language "en_us" and is sent as "en-us".
     */
    @Override
    public void setLanguage(String language) {
        Locale locale = new Locale(language);
        _core.SetGuiLanguage( locale.toString().replace('_', '-') );
    }

    /**
     * The Bluetooth methods do nothing until initBluetooth has created a handler, which requires
     * an application context, and again after close has dropped it.
     */
    public void startBluetooth() {
        if( _bluetoothHandler != null ) {
            _bluetoothHandler.startBluetooth();
        }
    }

    public void stopBluetooth() {
        if( _bluetoothHandler != null ) {
            _bluetoothHandler.stopBluetooth();
        }
    }

    public void pingBluetooth() {
        if( _bluetoothHandler != null ) {
            _bluetoothHandler.pingBluetooth();
        }
    }

    /**
     * Creates the handler only once per session and only when a context is set; close sets the
     * field back to null so the next open or context attach creates a fresh one.
     */
    private void initBluetooth() {
        if ( _bluetoothHandler == null ) {
            Context context = _applicationContext;
            if ( context != null ) {
                _bluetoothHandler = new BluetoothHandler( context );
                _bluetoothHandler.setListener( this );
            }
        }
    }

    /**
     * Null arguments are replaced by empty strings before reaching the core. The token is masked
     * in the log.
     */
    @Override
    public void open(String userId, String organizationToken, String partnerGuid, String applicationName) {
        Logger.i("Android", "open(userId=" + userId + ", organizationToken=" + (organizationToken == null ? "null" : "***") + ", partnerGuid=" + partnerGuid + ", applicationName=" + applicationName + ")");
        if (userId == null)
            userId = "";
        if (organizationToken == null)
            organizationToken = "";
        if (partnerGuid == null)
            partnerGuid = "";
        if (applicationName == null)
            applicationName = "";

        // The hidden-help flag is applied here rather than in hideHelp, so hideHelp only affects
        // sessions opened after it is called.
        if (_helpHidden)
            _core.SetHelpHidden(true);

        _core.Open(userId, organizationToken, partnerGuid, applicationName);

        // The service is bound only when both the organization token and the partner GUID are
        // non-empty; with a null token, for example, no bind happens.
        if (!organizationToken.equals("") && !partnerGuid.equals(""))
            doBindService();
        initBluetooth();
        // Each registered VUI controller is told the session is open after the core has opened and
        // Bluetooth is set up.
        for (VuiControllerImplementation vc : _vuiControllers.values()) {
            vc.sessionOpened();
        }
    }

    /**
     * Closes the core, then unregisters and drops the Bluetooth handler, then unbinds the service,
     * which also clears the pending-bind flag so a later context attach does not rebind.
     */
    @Override
    public void close() {
        _core.Close();
        if( _bluetoothHandler != null ) {
            _bluetoothHandler.unregister();
            _bluetoothHandler = null;
        }
        doUnbindService();
    }

    @Override
    public String enableNHID(String nuanceUserIdentification) {
        Logger.i("Android", "enableNHID(url=" + nuanceUserIdentification + ")");
        return _core.getNhidControl().enableNHID(nuanceUserIdentification);
    }

    @Override
    public boolean isNHIDEnabled() {
        return _core.IsNHIDEnabled();
    }

    /** Starts recording */
    @Override
    public void startRecording() {
        // Calls without a reason are tagged as API-initiated so the core can tell them apart from
        // UI or timeout starts.
        startRecording(RecordEventType.StartRecordingViaApi);
    }

    public void startRecording(RecordEventType reason) {
        _core.StartRecording(reason);
    }

    /**
     * Starts a recording limited to a single utterance; the core may end it with
     * StopRecordingSingleUtteranceTimeout, which OnRecordingStopped reports to recording listeners
     * as "SingleUtteranceTimeout".
     */
    public void startRecordingOneUtterance(RecordEventType reason, int soundLengthLimitMs, int recordingIdleTimeoutMs) {
        Logger.i("SAS", "startRecordingOneUtterance(reason=)" + reason + ",soundLengthLimitMs=" + soundLengthLimitMs + ",recordingIdleTimeoutMs=" + recordingIdleTimeoutMs + ")");
        _core.StartRecordingOneUtterance(reason, soundLengthLimitMs, recordingIdleTimeoutMs);
    }

    /** Stops recording */
    @Override
    public void stopRecording() {
        stopRecording(RecordEventType.StopRecordingViaApi);
    }

    public void stopRecording(RecordEventType reason) {
        _core.StopRecording(reason);
    }

    public boolean isRecording() {
        return _core.IsRecording();
    }

    public int bridgeAction(String bridgeDocument, boolean breakUtterance) {
        return _core.BridgeAction(bridgeDocument, breakUtterance);
    }

    @Override
    public void setServerURL(String url) {
        _core.SetServerUrl(url);
    }

    @Override
    public String getServerURL() {
        return _core.GetServerUrl();
    }

    @Override
    public void setOnlineHelpURL(String url) {
        _core.SetHomeUrl(url);
    }

    @Override
    public String getOnlineHelpURL() {
        return _core.GetHomeUrl();
    }

    /**
     * Listeners are kept in insertion order and duplicates are allowed, so a listener added twice
     * is notified twice; remove drops only the first occurrence.
     */
    @Override
    public void addSessionEventListener(SessionEventListener listener) {
        _listeners.add(listener);
    }

    @Override
    public void removeSessionEventListener(SessionEventListener listener) {
        _listeners.remove(listener);
    }

    public void addRecordingEventListener(IRecordingEventListener listener) {
        _recordingListeners.add(listener);
    }

    public void removeRecordingEventListener(IRecordingEventListener listener) {
        _recordingListeners.remove(listener);
    }

    /**
     * Disables the UI.
     */
    public void disableUi() {
        _uiController = null;
    }

    public boolean isUiEnabled() {
        return _uiController != null;
    }

    /**
     * Do not show help screens
     */
    public void hideHelp() {
        _helpHidden = true;
    }

    /**
     * Enables or disables client side undo.
     * 
     * @param enable - enables client side undo
     */
    @Override
    public void setClientSideUndoEnabled(boolean enable) {
        _core.SetClientSideUndoEnabled(enable);
    }

    /*
     * Are client side undo commands enabled
     */
    public boolean isClientSideUndoEnabled() {
        return _core.IsClientSideUndoEnabled();
    }

    /* Are correction mode commands enabled */
    public boolean isCorrectionModeEnabled() {
        return _core.IsCorrectionModeEnabled();
    }

    /** Enables or disables correction mode commands */
    public void setCorrectionModeEnabled(boolean enable) {
        _core.SetCorrectionModeEnabled(enable);
    }

    /**
     * Marks the integration as a Unity plug-in; when true, the integration type is set to "Unity".
     */
    public void setIsUnity(boolean isUnity) {
        _core.SetIsUnity(isUnity);
        if (isUnity)
            _core.SetIntegrationType("Unity");
    }

    @Override
    public void showView(String viewName) {
        _core.getWcisControl().ShowView(viewName);
    }

    /**
     * Uses the UI controller's WCIS state to decide between hiding and showing; with the UI
     * disabled the call does nothing.
     */
    public void toggleView(String viewName) {
        if (_uiController != null) {
            if (_uiController.isWcisOn())
                hideView();
            else
                showView(viewName);
        }
    }

    public boolean isWcisViewVisible() {
        if (_uiController != null) {
            return _uiController.isWcisOn();
        }
        return false;
    }

    @Override
    public void hideView() {
        _core.getWcisControl().HideView(true);
    }

    /**
     * These package-private log methods forward to the core unchanged.
     */
    void Error(String module, String message, String className, String methodName) {
        _core.Error(module, message, className, methodName);
    }

    void Warning(String module, String message, String className, String methodName) {
        _core.Warning(module, message, className, methodName);
    }

    void Info(String module, String message, String className, String methodName) {
        _core.Info(module, message, className, methodName);
    }

    void Trace(String module, String message, String className, String methodName) {
        _core.Trace(module, message, className, methodName);
    }

    /**
     * Stores the application context derived from the given context, not the given context itself,
     * and does not attach events, so no wake lock is created and no deferred bind is replayed on
     * this path.
     */
    @Override
    public void setApplicationContext(Context newContext) {
        setApplicationContext(newContext != null ? newContext.getApplicationContext() : null, false);
    }

    /**
     * Passing true requires a non-null context, because attachApplicationContextEvents calls
     * getSystemService on it directly.
     */
    public void setApplicationContext(Context applicationContext, boolean attachEventsToContext) {
        this._applicationContext = applicationContext;

        // attach application context events if requested
        if (attachEventsToContext) {
            attachApplicationContextEvents();
        }

    }

    public Context getApplicationContext() {
        return this._applicationContext;
    }

    /**
     * Creates a wake lock that keeps the screen fully on while held and leaves it lit briefly
     * after release, replays a service bind requested before the context existed, and initializes
     * Bluetooth.
     */
    private void attachApplicationContextEvents() {
        PowerManager pm = (PowerManager) _applicationContext.getSystemService(Context.POWER_SERVICE);
        _wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "Dragon Medical SpeechKit");
        if (_shouldBindToService)
            doBindService();
        initBluetooth();
    }

    /**
     * The callbacks are empty; the binding is kept only for its effect of creating the service
     * with BIND_AUTO_CREATE and keeping it running while bound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Sets the flag before checking the context so that, when no context exists yet, the bind is
     * replayed later by attachApplicationContextEvents.
     */
    void doBindService() {
        _shouldBindToService = true;
        // Bind to the SDK service explicitly by class.
        Context context = _applicationContext;
        if (context != null) {
            context.bindService(new Intent(context, SASService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound, as after
     * open without a token, so that case is logged at trace level and ignored.
     */
    void doUnbindService() {
        _shouldBindToService = false;
        try {
            if (_applicationContext != null) {
                _applicationContext.unbindService(mConnection);
            }
        } catch (IllegalArgumentException e) {
            Logger.t("Android", "Service not registered");
        } catch (Exception e) {
            Logger.w("Android", "Error unregistering service.");
        }
    }

    /**
     * A null form falls back to Default; each content type maps to a fixed view name, and Default
     * or any unlisted value shows "index".
     */
    @Override
    public void showForm(ContentType form) {
        if (form == null)
            form = ContentType.Default;
        switch (form) {
            case EndUserHelp:
                showView("help");
                break;

            case AddWord:
                showView("addword");
                break;

            case AutoTexts:
                showView("autotext");
                break;

            case VoiceCommands:
                showView("commands");
                break;

            case Default:
            default:
                showView("index");
                break;
        }
    }

    /**
     * Runs on the thread the core calls from, not via the handler. Acquires the wake lock only if
     * it is not already held, so repeated starts do not stack acquisitions that a single stop
     * could not undo.
     */
    @Override
    public void OnRecordingStarted() {

        if (_applicationContext != null) {

            if (_wakelock != null && !_wakelock.isHeld()) {
                _wakelock.acquire();
            }

            AudioManager mgr = (AudioManager)_applicationContext.getSystemService(Context.AUDIO_SERVICE);
            // From API 23 the system stream is muted through adjustStreamVolume, skipped while Do
            // Not Disturb is in priority mode; older versions use setStreamMute.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                    mgr.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
                }
            } else {
                mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            }
        }
        // Recording listeners are notified before session listeners, each in registration order.
        for (int i = 0; i < _recordingListeners.size(); i++) {
            IRecordingEventListener listener = _recordingListeners.get(i);
            listener.onRecordingStarted();
        }
        for (int i = 0; i < _listeners.size(); i++) {
            SessionEventListener listener = _listeners.get(i);
            listener.onRecordingStarted();
        }
    }

    /**
     * Releases the wake lock only if held, then unmutes the system stream; on API 23 and later it
     * unmutes only when the interruption filter is INTERRUPTION_FILTER_ALL.
     */
    @Override
    public void OnRecordingStopped(RecordEventType reason) {

        if (_applicationContext != null) {

            if (_wakelock != null && _wakelock.isHeld()) {
                _wakelock.release();
            }

            AudioManager mgr = (AudioManager) _applicationContext.getSystemService(Context.AUDIO_SERVICE);

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                    mgr.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
                }
            } else {
                mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            }
        }

        // Only a single-utterance timeout has a named reason; every other stop reaches recording
        // listeners as an empty string, and session listeners get no reason.
        String stopReason = "";
        if (reason == RecordEventType.StopRecordingSingleUtteranceTimeout) {
            stopReason = "SingleUtteranceTimeout";
        }

        for (int i = 0; i < _recordingListeners.size(); i++) {
            IRecordingEventListener listener = _recordingListeners.get(i);
            listener.onRecordingStopped(stopReason);
        }
        for (int i = 0; i < _listeners.size(); i++) {
            SessionEventListener listener = _listeners.get(i);
            listener.onRecordingStopped();
        }
    }

    /**
     * The UI callbacks below all follow one pattern: post to the main thread and touch the UI
     * controller only if the UI is still enabled when the Runnable runs.
     */
    @Override
    public void ShowSpeechBar() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.showSpeechBar();
                }
            }
        });
    }

    @Override
    public void HideSpeechBar() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.hideSpeechBar();
                }
            }
        });
    }

    /**
     * Reads the UI state directly on the caller's thread; with the UI disabled it returns false.
     */
    public boolean isSpeechBarVisible() {
        if ( _uiController != null ) {
            return _uiController.isSpeechBarVisible();
        }
        return false;
    }

    /**
     * Maps the core audio quality to the public AudioQuality before posting; tooSoft, tooLoud and
     * tooNoisy map one to one, and anything else becomes OK.
     */
    @Override
    public void Volume(final int level, final boolean aboveVor, final com.ixnotec.speechanywhere.internal.core.AudioQuality quality) {
        final AudioQuality publicQuality;
        switch (quality) {
            case tooSoft:
                publicQuality = AudioQuality.tooSoft;
                break;
            case tooLoud:
                publicQuality = AudioQuality.tooLoud;
                break;
            case tooNoisy:
                publicQuality = AudioQuality.tooNoisy;
                break;
            default:
                publicQuality = AudioQuality.OK;
        }
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if( _uiController != null ) {
                    // When the level is not above the voice threshold the UI gets level 0 with OK
                    // quality, so it shows silence, while internal listeners still receive the
                    // real level and mapped quality.
                    if ( aboveVor ) {
                        _uiController.onVolume( level , quality );
                    } else {
                        _uiController.onVolume( 0 , com.ixnotec.speechanywhere.internal.core.AudioQuality.OK );
                    }
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        ((SessionInternalEventListener) listener).onVolume(level, publicQuality);
                    }
                }
            }
        });
    }

    @Override
    public void SetProcessing()
    {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.setProcessing(true);
                }
            }
        });
    }

    @Override
    public void ClearProcessing()
    {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.setProcessing(false);
                }
            }
        });
    }

    @Override
    public void SetRecordingOn()
    {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.setRecording(true);
                }
            }
        });
    }

    @Override
    public void SetRecordingOff()
    {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.setRecording(false);
                }
            }
        });
    }

    @Override
    public void ShowErrorMessage(final String message, final String title, final String htmlMessage) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.showError(title, message, htmlMessage);
                }
            }
        });
    }

    @Override
    public void ShowWarningMessage(final String message, final String title, final String htmlMessage) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ( _uiController != null ) {
                    _uiController.showWarning(title, message, htmlMessage);
                }
            }
        });
    }

    /**
     * Lets both the UI controller and every internal listener ask the host for the named
     * permission, on the main thread.
     */
    public void requestAndroidPermission(final String permissionName) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.requestAndroidPermission(permissionName);
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        ((SessionInternalEventListener)listener).requestAndroidPermission(permissionName);
                    }
                }
            }
        });
    }

    /**
     * The UI shows the view content; for each registered listener that is a
     * SessionInternalEventListener, the external WCIS controller is asked to load the content.
     */
    @Override
    public void OnShowView(final String name, final String content, final String title) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.showView(name, content, title);
                }

                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        _externalWcisController.onLoadWcisUrl(name, content);
                    }
                }
            }
        });
    }

    @Override
    public void OnHideView() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.hideWcis();
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        _externalWcisController.onHideWcis();
                    }
                }
            }
        });
    }

    /**
     * The external WCIS controller receives the model once per internal listener, then
     * onAfterDisplayWcis runs exactly once, even when no internal listener is registered.
     */
    @Override
    public void OnDisplay(final String model) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.showWcis();
                }

                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        SessionInternalEventListener internalListener = (SessionInternalEventListener) listener;
                        _externalWcisController.onDisplayWcis(internalListener, model);
                    }
                }
                _externalWcisController.onAfterDisplayWcis();
            }
        });
    }

    @Override
    public void OnClear() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.clearWcis();
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        _externalWcisController.onClearWcis();
                    }
                }
            }
        });
    }

    /**
     * Cookies are read from the store on the calling thread, before posting, and that list is what
     * the UI and external controller receive later.
     */
    @Override
    public void OnSetCookie(String url, CookieStore cookieStore) {
        final List<Cookie> cookies = cookieStore.getCookies();
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.setCookies(cookies);
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        _externalWcisController.onSetWcisCookies(cookies);
                    }
                }
            }
        });
    }

    /**
     * Bridge events go to the UI controller and, when an internal listener is registered, to the
     * external WCIS controller.
     */
    @Override
    public void OnBridgeEvent(final int eventId, final String msg) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.onBridgeEvent(eventId, msg);
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        _externalWcisController.onBridgeEvent(eventId, msg);
                    }
                }
            }
        });
    }

    /**
     * Creates an implementation only the first time a key is seen: plain VUI controllers get a
     * native implementation and custom ones get a custom implementation, each with an id built
     * from a type prefix plus the controller id. In every case the stored implementation is then
     * attached to the given controller, so registering a new controller under an existing key
     * re-targets the old implementation.
     */
    public VuiControllerImplementation registerVuiController(int lHashcode, VuiController vuiController) {

        Logger.i( "Android",
                "registerVuiController id=" + lHashcode + ", vuiController=" + vuiController.hashCode() + "type: " + vuiController.getClass().getSimpleName());
        VuiControllerImplementation vcImpl = null;
        if( !_vuiControllers.containsKey(lHashcode) ) {
            if (vuiController instanceof com.ixnotec.speechanywhere.VuiController) {
                Logger.i( "Android", "Creating NativeVuiControllerImplementation" );
                String id = "AndroidNativeVuiController" + vuiController.getId();
                vcImpl = new NativeVuiControllerImplementation(id, vuiController, _core);
            } else if (vuiController instanceof com.ixnotec.speechanywhere.custom.VuiController) {
                Logger.i( "Android", "Creating CustomVuiControllerImplementation" );
                String id = "AndroidCustomVuiController" + vuiController.getId();
                vcImpl = new CustomVuiControllerImplementation(id, (com.ixnotec.speechanywhere.custom.VuiController) vuiController, _core);
            }
            Logger.i( "Android", "Created VuiController implementation " + vcImpl.hashCode() );
            if (vcImpl == null) {
                Logger.e("Android", "Error creating VuiController.");
                return null;
            }
            _vuiControllers.put(lHashcode, vcImpl);
        }
        vcImpl = _vuiControllers.get(lHashcode);
        Logger.i( "Android", "Mapped to VuiController implementation " + vcImpl.hashCode() );
        vcImpl.attach(vuiController);
        return vcImpl;
    }

    @Override
    public void setCustomCss(String css) {
        _core.SetCustomCss(css);
    }

    /**
     * After the UI and internal listeners see the new state, a fresh connection also triggers
     * startBluetooth on the main thread.
     */
    @Override
    public void onBluetoothStateChanged(final BluetoothHandler.BluetoothState btState, final boolean justConnected) {

        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_uiController != null) {
                    _uiController.setBluetoothState(btState);
                }
                for (int i = 0; i < _listeners.size(); i++) {
                    SessionEventListener listener = _listeners.get(i);
                    if (listener instanceof SessionInternalEventListener) {
                        SessionInternalEventListener internalListener = (SessionInternalEventListener) listener;
                        internalListener.onBluetoothStateChanged(btState);
                    }
                }
                if( justConnected ) {
                    startBluetooth();
                }
            }
        } );
    }

    /**
     * View connection goes through the UI controller only; with the UI disabled the view is
     * neither connected nor disconnected.
     */
    public void connectUiView(final UiView uiView) {
        if (_uiController != null) {
            _uiController.connectView(uiView);
        }
    }

    public void disconnectUiView(final UiView uiView) {
        if (_uiController != null) {
            _uiController.disconnectView(uiView);
        }
    }

    /**
     * Embedded-field navigation and completion calls are forwarded straight to the core without
     * checking session state here.
     */
    @Override
    public void selectNextEmbeddedField() {
        _core.selectNextEmbeddedField();
    }

    @Override
    public void selectPreviousEmbeddedField() {
        _core.selectPreviousEmbeddedField();
    }

    @Override
    public void selectFirstEmbeddedField() {
        _core.selectFirstEmbeddedField();
    }

    @Override
    public void selectLastEmbeddedField() {
        _core.selectLastEmbeddedField();
    }

    @Override
    public void acceptDefaults() {
        _core.acceptDefaults();
    }

    @Override
    public void fieldComplete() {
        _core.fieldComplete();
    }
}
