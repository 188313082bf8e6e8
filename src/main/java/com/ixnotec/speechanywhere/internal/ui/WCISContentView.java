/*
 * Provides an overlay panel that shows one WebView, shared by every instance, over a dimmed black
 * backdrop, with a centred loading spinner that is driven by page progress. createGUI builds the
 * layout and moves the shared WebView into it. show and hide switch visibility, register or
 * unregister the static ClientBridge with its listeners, and save and restore the parent's
 * keyboard state. The host sends back-key and raw touch events here through dispatchKeyEvent and
 * handleTouch. Touches inside the visible area are handled here; all other touches are reported
 * back for the host to pass on.
 */
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixnotec.speechanywhere.internal.Logger;
import com.ixnotec.speechanywhere.internal.SDKResources;
import com.ixnotec.speechanywhere.internal.SessionImplementation;

public class WCISContentView extends RelativeLayout {

	/**
	 * The WebView and the bridge are kept in static fields, so every instance reuses the same
	 * page, history and bridge until the process ends.
	 */
	private static WebView staticWebView;
	private WebView theWebView;
	private ProgressBar theProgressBar;
	private static ClientBridge staticClientBridge;
	private UiView _parent;
	/**
	 * keyboardOpened records the keyboard state at the moment show hid the keyboard, so hide can
	 * put it back.
	 */
	private boolean keyboardOpened = false;

	public WCISContentView(Context context, UiView parent) {
		super(context);
		_parent = parent;
		createGUI(context);
	}
	
	private void createGUI(Context context) {

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The spinner frame is a tenth of the smaller screen side. On a 1080 x 1920 screen it is a
        // 108 px square.
        int minPixelSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        
        
        RelativeLayout theview = new RelativeLayout(context);
	    
		getWebView(context);

		RelativeLayout theContent = new RelativeLayout(context);
		theContent.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT)); 
		RelativeLayout.LayoutParams contentparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		contentparams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// A view can have only one parent, so the shared WebView is detached from the layout of
		// any earlier instance before it is added here. That older layout then no longer holds it.
		if (theWebView.getParent() != null) {
			((ViewGroup)theWebView.getParent()).removeView(theWebView);
		} 
		theContent.addView(theWebView);

		ColorDrawable cw = new ColorDrawable(0xff000000);
		ImageView backdrop = new ImageView(context);
		backdrop.setImageDrawable(cw);
		// An alpha of 200 out of 255 leaves the black backdrop partly see-through, which dims the
		// screen behind the panel.
		backdrop.setAlpha(200);
		backdrop.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		theview.addView(backdrop);

		theview.addView(theContent, contentparams);

		

		theProgressBar = new ProgressBar(context);
		theProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		theProgressBar.setVisibility(View.INVISIBLE);
		// The spinner starts visible only when the WebView has no URL yet, which is the case for a
		// newly created WebView before its first load.
		if (theWebView.getUrl() == null) {
			theProgressBar.setVisibility(View.VISIBLE);
		}
		
		theWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				final ProgressBar progressBar = theProgressBar;
				// The spinner is hidden at 100 percent. Any other progress shows it again and
				// brings it in front of the page.
				progressBar.setVisibility(View.INVISIBLE);
				if (progress != 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.bringToFront();
				}
			}
		});
		
		RelativeLayout frame = new RelativeLayout(context);
		frame.setLayoutParams(new RelativeLayout.LayoutParams(minPixelSize / 10, minPixelSize / 10));
		RelativeLayout.LayoutParams framelayout = new RelativeLayout.LayoutParams(
				                   minPixelSize / 10, minPixelSize / 10);
		framelayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		frame.addView(theProgressBar);
		theview.addView(frame, framelayout);

		addView(theview);
	}
		
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key is consumed, and only while the panel is visible.
		// All other keys follow the normal dispatch path.
		if (isVisible() && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			// If the keyboard is open, only hide it; otherwise hide the view.
			if(_parent.isKeyboardOpen()){
			    _parent.hideKeyboard();
			} else {
				SessionImplementation.getSessionImplementationInstance().hideView();
			}
			
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	private void getWebView(Context context) {
		if (staticWebView != null) {
			theWebView = staticWebView;
		} else {
			theWebView = createWebView(context);
			staticWebView = theWebView;
		}
	}

	private ClientBridge getClientBridge() {
		if (staticClientBridge == null) {
			// The bridge is created once, around whatever WebView this instance holds at that
			// time, and is then shared by every instance.
			staticClientBridge = new ClientBridge(theWebView);
		}

		return staticClientBridge;
	}

	private WebView createWebView(Context context) {
		WebView webView;
		// The WebView is built on the application context, so the static reference does not keep
		// the Context that was passed in.
		webView = new WebView(context.getApplicationContext());

		webView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.i("GUI",
						"WCIS URL = [" + url + "]",
						getClass().getSimpleName(), "shouldOverrideUrlLoading", 0);

				// Returning false lets the WebView load every link itself; the override only logs
				// the URL.
				return false;
			}
		});
		webView.setFocusable(true);
		// A fixed id lets show use findViewById to detect whether the shared WebView is still
		// inside this layout.
		webView.setId(SDKResources.getInstance(context).id.com_ixnotec_speechanywhere_wcis_web_view);
					
		webView.setSaveEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.requestFocusFromTouch();
		
		return webView;
	}
	
	public void loadUrl(String url) {
		Logger.i("GUI",
				"WCIS URL = [" + url + "], theWebView.url = [" + theWebView.getUrl() + "]", 
				getClass().getSimpleName(), "shouldOverrideUrlLoading", 0);
		
		// A null or empty URL does nothing. The same URL as the current page triggers a reload
		// instead of a fresh load.
		if (url != null && !url.isEmpty()) {
			if (!url.equals(theWebView.getUrl())) {
				Logger.i("GUI",
						"WCIS loading URL = [" + url + "]");
				theWebView.loadUrl(url);
			}
			else {
				Logger.i("GUI",
						"WCIS reloading URL = [" + theWebView.getUrl() + "]");
				theWebView.reload();
			}
		}
	}

	public void refresh() {
		if (theProgressBar.getVisibility() == View.VISIBLE) {
			// Toggle the progress bar while a page is loading
			theProgressBar.setVisibility(View.INVISIBLE);
			theProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public String getUrl() {
		return theWebView.getUrl();
	}

	public void onBridgeEvent(int action, String info) {
		getClientBridge().onBridgeEvent(action, info);
	}

	public void onShow() {

		if (!theWebView.hasFocus()) {
			theWebView.requestFocus();
			theWebView.requestFocusFromTouch();
		}
	}

	
	
	public boolean containsView(View v) {
		
		return containsViewRec(this, v);
		
	}

	/**
	 * Searches depth first through nested groups. A direct child match stops the search at that
	 * level; nested results are combined with OR, and the loop moves on to the remaining siblings.
	 */
	private boolean containsViewRec(ViewGroup vg, View v) {
		boolean result = false;
		for (int i = 0; i < vg.getChildCount(); i++) {
			View next = vg.getChildAt(i);
	        if (vg.getChildAt(i) == v) {
	        	result = true;
	        	break;
	        }
	        if (ViewGroup.class.isInstance(next)) {
	        	ViewGroup svg = (ViewGroup)next;
	            result |= containsViewRec(svg, v);
	        } 
	    }
		return result;
	}

	public View getWebView() {
		return theWebView;
	}

	public void clear() {
		theWebView.clearHistory();
		theWebView.loadUrl("about:blank");
	}
	

	public UiView.TouchEventOutcome handleTouch(MotionEvent event) {
		
		// Raw screen coordinates are used because the visible rectangle below is also in global
		// screen coordinates.
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();

		if (getVisibility() == View.VISIBLE) {
			Rect frame = new Rect();
			boolean visible = getGlobalVisibleRect(frame);
	
			if ((visible) && frame.contains(x, y)) {
				boolean consumed = dispatchTouchEvent(event);
				// The outcome is TRUE or FALSE only when the touch falls inside the visible panel;
				// any other touch returns PROPAGATE for the host to handle.
				return (consumed == true ? UiView.TouchEventOutcome.TRUE: UiView.TouchEventOutcome.FALSE);
			}
		}
		
		return UiView.TouchEventOutcome.PROPAGATE;
	}
	
	


	public void show(Context ctx) {
		
		// The listener registration and the keyboard check run only when the panel goes from
		// hidden to visible. Calling show again on a visible panel does not register twice or
		// overwrite the saved keyboard state.
		if (!isVisible()) {
			
			getClientBridge().addToListeners();
			
			keyboardOpened = _parent.isKeyboardOpen();
			_parent.hideKeyboard();
		}
		
		setVisibility(View.VISIBLE);
		getWebView().requestFocus();

		// Rebuild the layout if the web view is no longer part of it.
		if (null == findViewById(SDKResources.getInstance(ctx).id.com_ixnotec_speechanywhere_wcis_web_view)) { 
			// This covers the case where another instance's createGUI has taken the shared WebView
			// away. Rebuilding moves it back here.
			createGUI(ctx);
		} 		
	}
	
	public void hide() {
		
		// The work here mirrors show: the listeners are removed and the keyboard goes back to its
		// saved state. It runs only if the panel was visible, but the view is set to GONE in every
		// case.
		if (isVisible()) {
			getClientBridge().removeFromListeners();
			
			if (keyboardOpened) {
				_parent.showKeyboard();
			}
			else {
				_parent.hideKeyboard();
			}
		}
		setVisibility(View.GONE);
	}
	
	public boolean isVisible() {
		return (getVisibility() == View.VISIBLE);
	}
}
