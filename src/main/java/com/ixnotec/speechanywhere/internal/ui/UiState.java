/*
 * Holds everything the UI should show; UiController writes it and UiView.apply reads it. Plain
 * fields such as the flags, the volume and the Bluetooth state are current values, applied on
 * every pass. The pending lists and the show-view operation are one-shot work that apply clears
 * after handling.
 */
package com.ixnotec.speechanywhere.internal.ui;

import com.ixnotec.speechanywhere.internal.BluetoothHandler;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class UiState {
    public boolean _processing = false;
    public boolean _recording = false;
    public boolean _speechBarVisible = false;
    public int _volumeLevel = 0;
    public AudioQuality _quality = AudioQuality.OK;
    /**
     * Kept newest first because UiController inserts at index 0; apply empties it after showing
     * each entry.
     */
    public List<Message> _pendingMessages = new ArrayList<Message>();
    public List<String> _pendingPermissions = new ArrayList<String>();
    public boolean _wcisOpen = false;
    /**
     * Only the latest request survives; apply loads its URL and sets this back to null.
     */
    public ShowViewOperation _pendingShowViewOperation = null;
    /**
     * Replaced as a whole by setCookies rather than appended to.
     */
    public List<Cookie> _pendingCookies = new ArrayList<Cookie>();
    public BluetoothHandler.BluetoothState _bluetoothState = BluetoothHandler.BluetoothState.NOT_AVAILABLE;

    public static class BridgeEvent {
        public BridgeEvent(int bridgeActionId, String expression) {
            _actionId = bridgeActionId;
            _details = expression;
        }

        int _actionId;
        String _details;
    }

    /**
     * Delivered to the WCIS view in insertion order, then cleared by apply.
     */
    public List<BridgeEvent> _pendingBridgeEvents = new ArrayList<BridgeEvent>();

    public static class ShowViewOperation {
        public String _wcisUrl;
        public String _wcisViewName;
        public String _wcisViewParameter;

        public ShowViewOperation(String _wcisUrl, String _wcisViewName, String _wcisViewParameter) {
            this._wcisUrl = _wcisUrl;
            this._wcisViewName = _wcisViewName;
            this._wcisViewParameter = _wcisViewParameter;
        }
    }

    public static class Message {
        enum Severity {
            Error,
            Warning
        }
        Severity _severity;
        String _title;
        String _message;
        String _htmlMessage;

        public Message(Severity severity, String title, String message, String htmlMessageText) {
            _severity = severity;
            _title = title;
            _message = message;
            _htmlMessage = htmlMessageText;
        }
    }
}
