/*
 * Core callbacks to show, hide, display or clear hosted views by name, and to pass cookies for a
 * URL and numbered bridge actions.
 */
package com.ixnotec.speechanywhere.internal.core;

import org.apache.http.client.CookieStore;

/**
 * Hosted view (WCIS) events raised by the core.
 */
public interface WcisEventListener {
    void OnShowView(String viewName, String url, String viewParameter);

    void OnHideView();

    void OnDisplay(String viewName);

    void OnClear();

    void OnSetCookie(String url, CookieStore cookieStore);

    void OnBridgeEvent(int actionId, String details);
}
