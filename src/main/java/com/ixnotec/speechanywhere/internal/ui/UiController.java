/*
 * Keeps one UiState that every setter writes and then hands to the connected UiView on the UI
 * thread. Each public method changes a field or queues an item in the state and calls updateView.
 * updateView posts a task that runs UiView.apply on the whole state: the view shows the flags and
 * drains the pending lists. While no view is connected, changes collect in the state, and
 * connectView pushes them out when a view attaches. Posting is fire and forget, so callers learn
 * nothing of the outcome.
 */
package com.ixnotec.speechanywhere.internal.ui;

import com.ixnotec.speechanywhere.internal.BluetoothHandler;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;

import java.util.List;

import org.apache.http.cookie.Cookie;

// The UiController class is meant to manage changes to the GUI objects.
// It receives calls from the rest of the application to update the GUI
// and keeps a state of what it has to show to the user.
// It sends requests asynchronously to _view and will not know if they
// succeeded or not.
public class UiController {
    /**
     * Target of posted updates; it is null while detached and is read again when each posted task
     * runs.
     */
    UiView _view = null;
    UiState _state = new UiState();

    public void connectView(final UiView vuiView) {
        if (vuiView != null) {
            _view = vuiView;
            updateView();
        }
    }

    public void disconnectView(final UiView vuiView) {
        if (vuiView != null) {
            // Only the view currently attached is detached; a call with a stale view is ignored.
            if (vuiView == _view) {
                _view = null;
            }
        }
    }

    /**
     * Posts through the speech keyboard view so that apply runs on that view's UI thread. With no
     * view the call does nothing, and the state waits for the next connectView.
     */
    void updateView()
    {
        if ( null != _view && null != _view._speechKeyboardContentView) {
            _view._speechKeyboardContentView.post(new Runnable() {
                public void run() {
                    // Checked again because disconnectView may clear _view between posting and
                    // running.
                    if (_view != null)
                        _view.apply(_state);
                }
            });
        }
    }

    public void requestAndroidPermission(String permission) {
        _state._pendingPermissions.add(permission);
        updateView();
    }

    public void showSpeechBar() {
        _state._speechBarVisible = true;
        updateView();
    }

    public void hideSpeechBar() {
        _state._speechBarVisible = false;
        updateView();
    }

    public void onVolume(int volumeLevel, AudioQuality quality) {
        _state._volumeLevel = volumeLevel;
        _state._quality = quality;
        updateView();
    }

    public void setProcessing(boolean processing) {
        _state._processing = processing;
        updateView();
    }

    public void setRecording(boolean recording) {
        _state._recording = recording;
        updateView();
    }

    public void showError(String title, String messageText, String htmlMessageText) {
        // Inserted at index 0, so apply shows the newest message first.
        _state._pendingMessages.add(0, new UiState.Message(UiState.Message.Severity.Error, title, messageText, htmlMessageText));
        updateView();
    }

    public void showWarning(String title, String messageText, String htmlMessageText) {
        _state._pendingMessages.add(0, new UiState.Message(UiState.Message.Severity.Warning, title, messageText, htmlMessageText));
        updateView();
    }

    public void showView(String _wcisViewName, String _wcisUrl, String _wcisViewParameter) {
        _state._wcisOpen = true;
        // Replaces any earlier show request that apply has not yet consumed.
        _state._pendingShowViewOperation = new UiState.ShowViewOperation(_wcisUrl, _wcisViewName, _wcisViewParameter);
        updateView();
    }

    public void hideWcis() {
        _state._wcisOpen = false;
        updateView();
    }

    public void showWcis() {
        _state._wcisOpen = true;
        updateView();
    }

    public void clearWcis() {
        if (_view != null) {
            // Posted directly rather than through updateView, so it is not kept in the state and
            // has no effect if no view is connected.
            _view.post(new Runnable() {
                public void run() {
                    if (_view != null)
                        _view.clearWcis();
                }
            });
        }
    }

    public void setCookies(List<Cookie> _pending_cookies) {
        _state._pendingCookies = _pending_cookies;
        updateView();
    }

    public void setBluetoothState(BluetoothHandler.BluetoothState bluetoothState) {
        _state._bluetoothState = bluetoothState;
        updateView();
    }

    /**
     * Reports the stored flag, not what the view has drawn so far.
     */
    public boolean isWcisOn()         { return _state._wcisOpen; }
    public boolean isSpeechBarVisible() {
        return _state._speechBarVisible;
    }

    public void onBridgeEvent(int bridgeActionId, String expression) {
        _state._pendingBridgeEvents.add(new UiState.BridgeEvent(bridgeActionId, expression));
        updateView();
    }
}
