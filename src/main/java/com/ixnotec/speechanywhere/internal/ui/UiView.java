/*
 * Builds the speech bar and the WCIS content views and turns a UiState into calls on them and on
 * the Android framework. UiController posts apply to the UI thread. apply sets visibility,
 * forwards the state to the speech bar, shows each queued message as a dialog, requests queued
 * permissions, opens or hides WCIS, loads a pending URL, copies cookies into the web cookie store
 * and forwards bridge events. It clears the one-shot lists as it goes. Touches go to the speech
 * bar before the WCIS view, and keyboard calls go to VuiControllerImplementation.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.ixnotec.speechanywhere.internal.Logger;
import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.VuiControllerImplementation;

import java.util.List;

import org.apache.http.cookie.Cookie;

// The UiView class is the app's representation of the GUI objects which allow
// the interaction for the user(i.e. the widgets).
// It sits between the application and the android framework's GUI API's.

public class UiView extends RelativeLayout {

    VuiControllerImplementation _vuiControllerImplementation;
    private Context _context;
    public SpeechKeyboardContentView _speechKeyboardContentView;
    public WCISContentView _wcisContentView;

    /**
     * Any value other than PROPAGATE ends the search in handleTouch and is returned to its caller
     * unchanged.
     */
    public enum TouchEventOutcome {
        PROPAGATE,
        TRUE,
        FALSE
    }

    public UiView(Context context, VuiControllerImplementation vuiControllerImplementation) {
        super(context);
        _context = context;
        _vuiControllerImplementation   = vuiControllerImplementation;
        _speechKeyboardContentView     = new SpeechKeyboardContentView(context, vuiControllerImplementation);
        _wcisContentView               = new WCISContentView(context, this);
        addView(_speechKeyboardContentView);
        _speechKeyboardContentView.setVisibility(View.GONE);  // initially invisible until it's ready to be used
        _wcisContentView.hide();
    }

    /**
     * Must run on the UI thread because it changes views and opens dialogs; UiController posts it
     * there.
     */
    void apply(UiState uiState) {
        if (uiState._speechBarVisible) {
            _speechKeyboardContentView.setVisibility(View.VISIBLE);
        } else {
            _speechKeyboardContentView.setVisibility(View.GONE);
        }
        _speechKeyboardContentView.updateGUI(uiState);

        for (UiState.Message m : uiState._pendingMessages) {
            showAlertDialog(m._title, m._message, m._htmlMessage);
        }
        // Cleared after the loop so each message is shown once, even when apply runs again later.
        uiState._pendingMessages.clear();

        if (!uiState._pendingPermissions.isEmpty()) {
            requestAndroidPermission(uiState._pendingPermissions);
            uiState._pendingPermissions.clear();
        }

        if (uiState._wcisOpen) {
            _wcisContentView.show(_context);
        } else {
            _wcisContentView.hide();
        }

        if (uiState._pendingShowViewOperation != null) {
            // Runs after the show or hide above; nulling the field afterwards keeps a later apply
            // from reloading the page.
            _wcisContentView.loadUrl(uiState._pendingShowViewOperation._wcisUrl);
            uiState._pendingShowViewOperation = null;
        }

        if (!uiState._pendingCookies.isEmpty()) {
            for (Cookie cookie : uiState._pendingCookies) {
                // createInstance must come before CookieSyncManager.getInstance, and sync flushes
                // the stored cookie. For example, a cookie named sid with value abc on domain
                // example.org becomes the text "sid=abc; domain=example.org".
                CookieSyncManager.createInstance(_context);
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieText = cookie.getName()+"="+(cookie.getValue()+"; domain="+cookie.getDomain());
                cookieManager.setCookie(cookie.getDomain(), cookieText);
                CookieSyncManager.getInstance().sync();
                Logger.i("GUI", "Set cookie for WCIS: name=[" + cookie.getName() + "], domain=[" + cookie.getDomain() + "]");
            }
        }

        for (UiState.BridgeEvent e : uiState._pendingBridgeEvents) {
            _wcisContentView.onBridgeEvent(e._actionId, e._details);
        }
        uiState._pendingBridgeEvents.clear();
    }

    private void showAlertDialog(String title, String message, String htmlMessage) {
        AlertDialog.Builder alertbox;
        alertbox = new AlertDialog.Builder(_context);
        alertbox.setMessage(message);
        alertbox.setTitle(title);
        // Only the plain message text is set on the dialog; the OK button does nothing beyond the
        // dialog's own dismissal.
        alertbox.setIcon(_context.getResources().getDrawable(SDKResources.getInstance(_context).drawable.com_ixnotec_speechanywhere_flame));
        alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // empty block.
            }
        });

        alertbox.show();
    }

    private void requestAndroidPermission(List<String> permissions) {
        // The cast requires the constructor's context to be an Activity; request code 1 is the
        // code the permission result will carry.
        ActivityCompat.requestPermissions(((Activity)_context),
                permissions.toArray(new String[permissions.size()]),
                1);
    }

    public void clearWcis() {
        _wcisContentView.clear();
    }

    // Use this when the _speechKeyboardContentView may have changed states.
    // Redraws the button appropriately.
    public void updateKeyboardButton() {
        _speechKeyboardContentView.updateKeyboardButton();
    }

    public TouchEventOutcome handleTouch(MotionEvent ev) {
        // The speech bar is asked first; WCIS is asked only when the speech bar returns PROPAGATE.
        TouchEventOutcome speechBarTouch = _speechKeyboardContentView.handleTouch(ev);
        if (speechBarTouch !=  TouchEventOutcome.PROPAGATE)
            return speechBarTouch;

        TouchEventOutcome wcisTouch = _wcisContentView.handleTouch(ev);
        if (wcisTouch !=  TouchEventOutcome.PROPAGATE)
            return wcisTouch;

        return TouchEventOutcome.PROPAGATE;
    }

    public boolean isKeyboardOpen() {
        return _vuiControllerImplementation.isKeyboardOpen();
    }

    public void hideKeyboard() {
        _vuiControllerImplementation.hideSoftKeyboard();
    }

    public void showKeyboard() {
        _vuiControllerImplementation.showSoftKeyboard();
    }
}
