/*
 * Routes text control calls to a TextControlAdapterCache while the adapter is detached. Subclasses
 * report attachment through isAttached, supply the cache with addCache and call raiseOnAttached or
 * raiseOnDetached to tell the cache about transitions. Every overridden operation goes through
 * checkState first; when it fails, the call is logged and a fixed fallback is returned: nothing,
 * false, an empty selection at 0 or an empty string.
 */
package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

/**
 * A TextControlAdapter that, while detached, forwards its calls to a TextControlAdapterCache.
 *
 */
public abstract class CacheableTextControlAdapter extends TextControlAdapter
{
    private TextControlAdapterCache _cache = null;

    protected CacheableTextControlAdapter(String guid, boolean enabled)
    {
        super(guid, enabled);
    }

    protected void addCache(TextControlAdapterCache cache)
    {
        Logger.i("Android", this.toString() + " added cache: " + cache.toString());
        _cache = cache;
    }

    /**
     * Without a cache the transition is only logged, and a cache added later is not told about it.
     */
    protected void raiseOnAttached()
    {
        if (_cache == null)
            Logger.w("Android", this.toString() + ": raiseOnAttached called without a cache.");
        else
            _cache.onAdapterAttached();
    }

    protected void raiseOnDetached()
    {
        if (_cache == null)
            Logger.w("Android", this.toString() + ": raiseOnDetached called without a cache.");
        else
            _cache.onAdapterDetached();
    }

    public abstract boolean isAttached();

    /**
     * Returns true only when detached and a cache is present; fallbackReturnValue is used only in
     * the log text, while each caller returns its own fallback.
     */
    protected boolean checkState(String callName, String fallbackReturnValue)
    {
        if (isAttached())
        {
            // the cache is only used in the detached state
            Logger.w("Android", this.toString() + ": " + callName + " reached CacheableTextControlAdapter in attached state. Not caching, returning " + fallbackReturnValue);
            return false;
        }
        if (_cache == null)
        {
            Logger.e("Android", this.toString() + ": " + callName + " reached CacheableTextControlAdapter without a cache. Returning " + fallbackReturnValue);
            return false;
        }
        return true;
    }

    @Override
    public void SetFocus()
    {
        if (checkState("SetFocus()", ""))
            _cache.SetFocus();
    }

    @Override
    public boolean IsFocused()
    {
        if (checkState("IsFocused()", "false"))
            return _cache.IsFocused();
        return false;
    }

    @Override
    public TextControlAdapter.Selection GetSelection()
    {
        // Built before the check so its text can appear in the log; it is returned whenever the
        // cache is bypassed.
        TextControlAdapter.Selection dummyRetval = new TextControlAdapter.Selection(0,0);
        if (checkState("GetSelection()", dummyRetval.toString()))
            return _cache.GetSelection();
        return dummyRetval;
    }

    @Override
    public void SetSelection(int start, int length)
    {
        if (checkState("SetSelection(start=" + start + ", length=" + length + ")", ""))
            _cache.SetSelection(start, length);
    }

    @Override
    public String GetText(int start, int length)
    {
        if (checkState("GetText(start=" + start + ", length=" + length + ")", "empty string"))
            return _cache.GetText(start, length);
        return "";
    }

    @Override
    public void SetText(int start, int length, String newText)
    {
        // newText must not be null, because its length is read to build the log text before the
        // state is checked.
        if (checkState("SetText(start=" + start + ", length=" + length + ", text.length=" + newText.length() + ")", ""))
            _cache.SetText(start, length, newText);
    }

    @Override
    public void Undo()
    {
        // Like SetFocus and SetSelection, Undo and Redo do nothing apart from logging when the
        // cache is bypassed.
        if (checkState("Undo", ""))
            _cache.Undo();
    }

    @Override
    public void Redo()
    {
        if (checkState("Redo", ""))
            _cache.Redo();
    }
}
