package com.ixnotec.speechanywhere.internal;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ixnotec.speechanywhere.internal.ui.ClientBridge;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Expected order: onDisplayWcis, then onAfterDisplayWcis, then onLoadWcisUrl. onHideWcis ends it.
 * Every step does nothing without a display.
 */
public class ExternalWcisController
{

  private ClientBridge clientBridge;
  private Display _display;
  private List<Cookie> cookies;


  /**
   * first step: shows the display for the given view
   * and creates a client bridge for its WebView
   */
  public void onDisplayWcis(SessionInternalEventListener internalEventListener, String viewName)
  {
    // getDisplay may return null; then no bridge is created and later calls do nothing.
    _display = internalEventListener.getDisplay(viewName);

    if (_display != null)
    {
      _display.show();

      // fetch WebView out of the new display frag
      WebView wv = _display.getWebView();

      clientBridge = new ClientBridge(wv);
    }

  }

  /**
   * next step: add the clientBridge to the listeners
   */
  public void onAfterDisplayWcis()
  {
    // only if the display view already exists and clientBridge is not null
    if (_display != null && clientBridge != null)
    {
      clientBridge.addToListeners();
    }

  }

  /**
   * hides the view ("dismiss") and removes the client bridge from the listeners
   */
  public void onHideWcis()
  {
    if (_display != null)
    {
      _display.dismiss();
      _display = null;
      // onDisplayWcis sets clientBridge whenever it sets a non-null _display, so it is non-null
      // here.
      clientBridge.removeFromListeners();
      clientBridge = null;
    }

  }

  /**
   * sets the stored cookies and loads the requested URL
   */
  public void onLoadWcisUrl(String viewName, String url)
  {
    if (_display != null)
    {
      // Cookies are set before loading so that the request carries them.
      setCookies();
      loadUrl(url);
    }

  }

  /**
   * passes the stored cookies to the WebView's cookie manager
   */
  private void setCookies()
  {
    if (_display != null)
    {
      if (_display.getWebView() != null)
      {
        if (cookies != null)
        {
          for (Cookie c : cookies)
          {
            CookieSyncManager.createInstance(_display.getWebView().getContext());
            CookieManager cm = CookieManager.getInstance();
            // only set generic cookie
            String cookieStr = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain();
            cm.setCookie(c.getDomain(), cookieStr);
            CookieSyncManager.getInstance().sync();

            Logger.i("GUI", "Set cookie for WCIS: name=[" + c.getName() + "], domain=[" + c.getDomain() + "]");
          }
        }
      }

    }

  }

  /**
   * loads the given URL, or reloads it if it is already shown
   */
  private void loadUrl(String url)
  {
    if (_display != null)
    {
      WebView webView = _display.getWebView();
      if (webView != null && url != null && !url.isEmpty())
      {
        // The same URL triggers a reload, so repeated calls still refresh the page.
        if (!url.equals(webView.getUrl()))
        {
          Logger.i("GUI", "WCIS loading URL = [" + url + "]");

          webView.loadUrl(url);
        }
        else
        {
          Logger.i("GUI", "WCIS reloading URL = [" + webView.getUrl() + "]");

          webView.reload();
        }
      }
    }

  }

  public void onSetWcisCookies(List<Cookie> cookies)
  {
    // Only the reference is stored; it is applied at the next onLoadWcisUrl, and null means no
    // cookies are set.
    this.cookies = cookies;
  }

  public void onBridgeEvent(int actionId, String details)
  {
    if (_display != null && clientBridge != null)
    {
      clientBridge.onBridgeEvent(actionId, details);
    }
  }

  public void onClearWcis()
  {
    if (_display != null)
    {
      WebView webView = _display.getWebView();
      if (webView != null)
      {
        webView.clearHistory();
        webView.loadUrl("about:blank");
      }
    }
  }

}
