/*
 * Carries view and bridge events between the native core and Java listeners. ShowView and HideView
 * log through Logger and forward to AndroidSdkCore. The Raise methods and OnBridgeEvent call the
 * matching method on each listener from the EventSource base. The native handle comes from
 * initializeNative() at construction and is read by AndroidSdkCore through getNative().
 */
package com.ixnotec.speechanywhere.internal.core;

import com.ixnotec.speechanywhere.internal.Logger;

import org.apache.http.client.CookieStore;

public class AndroidWcisControl extends EventSource<WcisEventListener> {

	/**
	 * Static and unrelated to any instance; it only writes the given quality value to the trace
	 * log.
	 */
	public static void test(AudioQuality vol) {
		Logger.t("AndroidWcisControl", "message from android recorder " + vol);
	}

	final long _native = initializeNative();
	AndroidSdkCore _core;
	public AndroidWcisControl(AndroidSdkCore core) {
		_core = core;
	}

	public void ShowView(String url) {
		Logger.i("AndroidWcisControl", "Show view "  + url);
		_core.ShowView(url);
	}

	public void HideView(boolean saveState) {
		Logger.i("AndroidWcisControl", "Hide view");
		_core.HideView(saveState);
	}

	void RaiseOnShowView(String url, String cookieDomain, String cookieName) {
		for (WcisEventListener listener : getListeners()) {
			listener.OnShowView(url, cookieDomain, cookieName);
		}
	}

	void RaiseOnHideView() {
		for (WcisEventListener listener : getListeners()) {
			listener.OnHideView();
		}
	}

	void RaiseOnDisplay(String dataMessage) {
		for (WcisEventListener listener : getListeners()) {
			listener.OnDisplay(dataMessage);
		}
	}

	void RaiseOnClear() {
		for (WcisEventListener listener : getListeners()) {
			listener.OnClear();
		}
	}

	/**
	 * Every listener receives the same CookieStore object, so changes made by one listener are
	 * visible to the listeners after it.
	 */
	void RaiseOnSetCookie(String final_url, CookieStore cookieStore) {
		for (WcisEventListener listener : getListeners()) {
			listener.OnSetCookie(final_url, cookieStore);
		}
	}

	void OnBridgeEvent(int result, String jsonResult) {
		for (WcisEventListener listener : getListeners()) {
			listener.OnBridgeEvent(result, jsonResult);
		}
	}

	private native long initializeNative();

	public long getNative() {
		return _native;
	}
}
