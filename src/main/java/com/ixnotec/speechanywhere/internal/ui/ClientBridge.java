package com.ixnotec.speechanywhere.internal.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.ixnotec.speechanywhere.internal.IRecordingEventListener;
import com.ixnotec.speechanywhere.internal.Logger;
import com.ixnotec.speechanywhere.internal.SessionImplementation;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purpose of this class is a bridge between the UI application and the SDK. The ClientBridge class defines methods used by the UI application,
 * such as StartExecution.
 * Through these functions the UI application can call SDK functions and receive events.
 * Additionally, the SDK can execute JavaScript functions. This is done with the help of the sendResponse and sendEvent functions.
 */
public class ClientBridge implements IRecordingEventListener {

    /**
     * Capabilities reported to the hosted view.
     */
    private final static  String capabilities = "Base=\"true\" FixedEscaping=\"true\"";
    /**
     * Tag used on every log line written by this class.
     */
    private final static  String module = "ClientBridge";

    private WebView webView;
    private Handler handler;

    /**
     * Constructs an instance of the ClientBridge.
     * @param webView - web view for client.
     */
    public  ClientBridge(WebView webView) {
        this.webView = webView;
        // Bound to the main looper because WebView must be called on the UI thread, while
        // JavascriptInterface methods run on a WebView background thread.
        handler = new Handler(Looper.getMainLooper());
        // Exposes the methods marked with @JavascriptInterface to page script as window.external.
        this.webView.addJavascriptInterface(this, "external");
    }

    /**
     * Adds current ClientBridge to set of session recording event listeners
     */
    public void addToListeners()
    {
        SessionImplementation.getSessionImplementationInstance().addRecordingEventListener(this);
    }

    /**
     * Removes current ClientBridge from set of session recording event listeners
     */
    public void removeFromListeners()
    {
        SessionImplementation.getSessionImplementationInstance().removeRecordingEventListener(this);
    }

    /**
     * Called from JavaScript to execute a method of the bridge, such as log or getEnvironment.
     * @param refid - refid
     * @param requestJson - request json
     * @param isUtteranceBreaking - is utterance breaking
     */
    @JavascriptInterface
    public void StartExecution(int refid, String requestJson, boolean isUtteranceBreaking) {

        // Runs on the WebView's JavaScript bridge thread, not the UI thread.
        Logger.t(module, "StartExecution(refid=" + refid + ", requestJson= " + requestJson + ", isUtteranceBreaking=" + isUtteranceBreaking + ")");
        //Starts the execution of the requested action from JS.
        JSONObject jsonObj = getJsonObject(requestJson);

        // Unparseable JSON ends the call without any response for refid.
        if (jsonObj == null) {
            Logger.error(module, "requestJson object is null, exiting StartExecution ...");
            return;
        }

        String method = "";
        String level = "";
        String logLine = "";
        String viewName = "";
        boolean isSingleUtterance = false;

        // A missing field keeps its default. If reading a field throws, that field and the ones
        // after it stay at their defaults, and dispatch still goes ahead.
        try {

            if (jsonObj.has("method")) {
                method = jsonObj.getString("method");
            }

            if (jsonObj.has("level")) {
                level = jsonObj.getString("level");
            }

            if (jsonObj.has("logLine")) {
                logLine = jsonObj.getString("logLine");
            }

            if (jsonObj.has("viewName")) {
                viewName = jsonObj.getString("viewName");
            }

            if (jsonObj.has("isSingleUtterance")) {
                isSingleUtterance = jsonObj.getBoolean("isSingleUtterance");
            }
        }
        catch (JSONException ex)
        {
            Logger.e(module, ex.toString());
        }

        // A missing method is the empty string and falls to default. Only getEnvironment,
        // bridgeAction, isRecording and the default case send a response for refid.
        switch (method) {
            case "log":
                executeLog(level, logLine);
                break;
            case "getEnvironment":
                getEnvironment(refid);
                break;
            case "showView":
                showView(viewName);
                break;
            case "hideView":
                hideView();
                break;
            case "bridgeAction":
                bridgeAction(refid, requestJson, isUtteranceBreaking);
                break;
            case "startRecording":

                // -1 is passed on when the request leaves out a limit.
                int soundLengthLimitMs = -1;
                int recordingIdleTimeoutMs = -1;

                try {
                    if (jsonObj.has("soundLengthLimitMs")) {
                        soundLengthLimitMs = jsonObj.getInt("soundLengthLimitMs");
                    }

                    if (jsonObj.has("recordingIdleTimeoutMs")) {
                        recordingIdleTimeoutMs = jsonObj.getInt("recordingIdleTimeoutMs");
                    }
                }
                catch (JSONException ex)
                {
                    Logger.e(module, ex.toString());
                }

                startRecording(isSingleUtterance,soundLengthLimitMs,recordingIdleTimeoutMs);
                break;
            case "stopRecording":
                stopRecording();
                break;
            case "isRecording":
                isRecording(refid);
                break;
            default:
                Logger.w(module, "Unknown method: " + method);
                // A null map becomes an empty string, so the page still gets a callback for refid.
                sendResponse(refid, null);
                break;
        }
    }

    @Nullable
    private JSONObject getJsonObject(String json)
    {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(json);
        }
        catch (JSONException ex)
        {
            Logger.error(module, "There was an error parsing the json string: " + ex.toString());
        }

        return jsonObj;
    }

    /**
     * This method is called when a Speech session begins.
     */
    @Override
    public void onRecordingStarted() {
        onRecordingStateChanged(true,null);

    }

    /**
     * This method is called when a Speech session stops.
     */
    @Override
    public void onRecordingStopped(String reason) {
        onRecordingStateChanged(false,reason);

    }

    /**
     * Runs when the current recognition state changes.
     * @param isRecording indicates if recording is live.
     * @param reason is a string input.
     */
    private void onRecordingStateChanged(Boolean isRecording,String reason)
    {
        Logger.t(module,"onRecordingStateChanged(isRecording = " + isRecording + ",reason = " + reason + ")" );
        String reasonParameter = "", clientEvent = "recordingStateChanged";

        // The reason field is added only for a non-empty reason; recordingState is written as a
        // bare JSON boolean.
        if (reason != null && !reason.isEmpty())
        {
            reasonParameter = ",\"reason\":\"" + reason + "\"";
        }

        String jsonEvent = "{\"clientEvent\":\"" + clientEvent + "\",\"recordingState\":" + isRecording + reasonParameter + "}";

        sendEvent(jsonEvent);
    }

    /**
     * Sends a bridge event to the hosted view.
     * @param interaction is input for the performed action.
     * @param json is event context data in json format.
     */
    public void onBridgeEvent(int interaction, String json)
    {
        Logger.t(module,"onBridgeEvent(actionId = " + interaction + ", details = " + json + ")" );
        // The text is quoted twice and the outer quotes are cut off, so it survives the
        // single-quoted JS string in sendEvent and still parses as a JSON string. For example,
        // {"a":1} reaches the page as details "{\"a\":1}", a string and not an object.
        String js = JSONObject.quote(JSONObject.quote(json));
        String jsonEvent = "{\"clientEvent\": \"bridgeEvent\", \"actionId\": " + interaction + ",\"details\": " + js.substring(1, js.length() - 1).replace("'", "\\'") + "}";

        sendEvent(jsonEvent);
    }

    /**
     * Writes a log line coming from the hosted view.
     * @param logLevel input can be error, debug or warn; any other value logs as info.
     * @param logText can be any user defined input.
     */
    private void executeLog(String logLevel, String logText)
    {
        // An absent level arrives as an empty string and is logged as info.
        switch(logLevel) {
            case "error":
                Logger.e(module, logText);
                break;
            case "debug":
                Logger.t(module, logText);
                break;
            case "warn":
                Logger.w(module, logText);
                break;
            default:
                Logger.i(module, logText);
                break;
        }
    }

    /**
     * Responds with the SDK name, the SDK version and the capabilities.
     * @param refid reference id of the request.
     */
    private void getEnvironment(int refid) {

        // Double-brace initialization creates an anonymous HashMap subclass that holds a reference
        // to this bridge.
        sendResponse(refid, new HashMap<String,Object>(){
            {
                put("sdkName", "android");
                put("sdkVersion", "3.3.09543.104");
                put("capabilities", capabilities);
            }
        });
    }

    /**
     * Shows the named view.
     * @param viewName is the name of the view called.
     */
    private void showView(String viewName)
    {
        SessionImplementation.getSessionImplementationInstance().showView(viewName);
    }

    /**
     * Hides the view.
     */
    private void hideView()
    {
        SessionImplementation.getSessionImplementationInstance().hideView();
    }

    /**
     * Passes a bridge action to the session and responds with the resulting action id.
     * @param refID is a reference
     * @param reqJson - Request Json text
     * @param doBreakUtterance - check if utterance should be broken
     */
    private void bridgeAction(int refID, String reqJson, boolean doBreakUtterance)
    {
        Logger.trace(module, "bridgeAction(refid = "+refID+", requestJson = "+reqJson+", isUtteranceBreaking = "+ doBreakUtterance+")");

        // The id returned by the session is sent back under the caller's refID.
        final int actionId = SessionImplementation.getSessionImplementationInstance().bridgeAction(reqJson, doBreakUtterance);
        sendResponse(refID, new HashMap<String,Object>(){
            {
                put("actionId",actionId);
            }
        });
    }

    private void startRecording(boolean isSingleUtterance, int soundLengthLimitMs, int recordingIdleTimeoutMs)
    {
        Logger.trace(module,"startRecording(isSingleUtterance = "+isSingleUtterance + ",soundLengthLimitMs="+soundLengthLimitMs+",recordingIdleTimeoutMs="+recordingIdleTimeoutMs+")");

        // Only the single-utterance path uses the two limits; the continuous path ignores them.
        if (isSingleUtterance)
        {
            SessionImplementation.getSessionImplementationInstance().startRecordingOneUtterance(
                    RecordEventType.StartRecordingViaHostedView,
                    soundLengthLimitMs,
                    recordingIdleTimeoutMs);
        }
        else
        {
            SessionImplementation.getSessionImplementationInstance().startRecording(RecordEventType.StartRecordingViaHostedView);
        }
    }

    private void stopRecording()
    {
        SessionImplementation.getSessionImplementationInstance().stopRecording(RecordEventType.StopRecordingViaHostedView);
    }

    private void isRecording(int refid)
    {
        final boolean isRecording = SessionImplementation.getSessionImplementationInstance().isRecording();
        sendResponse(refid, new HashMap<String,Object>(){
            {
                // Sent as 1 or 0 rather than a JSON boolean.
                put("isRecording",isRecording ? 1 : 0);
            }
        });
    }
    
    /**
     * Sends the response to a request by calling HostedExecutionSink in the web view.
     * @param refID is the reference id of the request.
     * @param responseObject are the key value pairs of the response.
     */
    private void sendResponse(int refID, Map<String, Object> responseObject)
    {
        String responseResult = convertToJson(responseObject);
        // The page receives the response as JSON text in the second argument, which is empty when
        // there is no response.
        String scriptToExecute = "HostedExecutionSink(" + refID +", "+JSONObject.quote(responseResult)+");";
        executeJavaScript(scriptToExecute);
    }

    /**
     * Sends an event by calling HostedEventSink in the web view.
     * @param json is the event in JSON format.
     */
    private void sendEvent(String json)
    {
        String scriptToExecute = "HostedEventSink('" + json + "');";
        executeJavaScript(scriptToExecute);
    }

    private void executeJavaScript(final String script) {
        // Posting lets callers on any thread use this method; scripts run on the main thread in
        // the order they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from API 19 on; its result is discarded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // In KitKat+ you should use the evaluateJavascript method
                    webView.evaluateJavascript( script, new ValueCallback< String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                } else {
                    // For pre-KitKat+ you should use loadUrl("javascript:<JS code>")
                    webView.loadUrl("javascript:" + script);
                }
            }
        });
    }

    /**
     * convertToJson converts parameters passed across the SDK into json
     * @param result are JSON key value pairs that are converted to string.
     * @return a JSON string for the passed parameters, empty if there are none
     */
    private String convertToJson(Map<String, Object> result) {

        // Null gives an empty string rather than "{}".
        if (result == null)
        {
            return "";
        }

        //Let's convert parameters to a JSON object
        // The map's values become JSON values; key order follows the HashMap and is not fixed.
        return new JSONObject(result).toString();
    }

    /**
     * Returns the hosted bridge capabilities
     * @return capabilities
     */
    public static String getHostedBridgeCapabilities() {return capabilities; }
}
