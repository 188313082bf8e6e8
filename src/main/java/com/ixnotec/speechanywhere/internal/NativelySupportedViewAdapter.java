/*
 * Abstract base for adapters that link a speech text-control adapter to a live Android View, which
 * is located by its view id. A view can be attached or detached at any time, and attachment is
 * simply a non-null _view. The last requested processing-indicator state is cached and is
 * re-applied on the view's UI thread whenever the view is attached or the state changes. Focus
 * calls go to the view while it is attached and to the base class otherwise. The static helpers
 * decide which views are supported and create the matching EditText adapter.
 */
package com.ixnotec.speechanywhere.internal;

import android.view.View;
import android.widget.EditText;

import com.ixnotec.speechanywhere.internal.core.ProcessingIndicatorState;

import java.util.List;

public abstract class NativelySupportedViewAdapter extends CacheableTextControlAdapter
{
    protected String _concept;
    protected String _documentFieldId;
    protected View _view;
    protected int _viewId;

    /**
     * The state to show, already forced to Off when the UI or this adapter is disabled; it is
     * re-applied when a view is attached.
     */
    protected ProcessingIndicatorState _cachedIndicatorState;
    protected boolean _indicatorEnabled;

    public NativelySupportedViewAdapter(String guid, View view, int id, boolean enabled, boolean indicatorEnabled)
    {
        super(guid, enabled);
        Logger.i("Android",  "NativelySupportedViewAdapter constructor: guid=" + guid + ", view=" + view.toString() + ", viewId=" + id + ", enabled=" + enabled);

        _view = view;
        _viewId = id;
        _concept = "";
        _documentFieldId = "";
        _indicatorEnabled = indicatorEnabled;
        // The indicator starts Off, and because a view is given, applying it is already posted to
        // that view.
        this.addCache(new TextControlAdapterCache(this));
        this.setIndicator(ProcessingIndicatorState.Off);
        
    }
    @Override
    public boolean isAttached()
    {
        // detach clears _view and attachToYourView sets it, so this flag follows those two calls.
        return _view != null;
    }
    public View getView() { return _view; }
    public int getViewId() { return _viewId; }
    public void setIndicatorEnabled(boolean indicatorEnabled) {_indicatorEnabled = indicatorEnabled;}

    @Override
    public String GetConceptName()
    {
        return _concept;
    }
    @Override
    public String GetDocumentFieldId()
    {
        return _documentFieldId;
    }
    
    /**
     * Stops at the first view whose id matches and returns false if none does, including for an
     * empty list.
     */
    public boolean attachToYourView(List<View> views)
    {
        for (View v : views)
        {
            if (attachToYourView(v))
                return true;
        }

        return false;
    }
    public boolean attachToYourView(View v)
    {
    	Logger.t("Android", this.toString() + "my id is " + _viewId + ", v.getId()=" + v.getId());
        // Matching is by id only, so any view carrying _viewId becomes this adapter's view. The
        // cached indicator is applied to it before listeners are told about the attachment.
        if (v.getId() == _viewId)
        {
            Logger.i("Android", this.toString() + "found its view by id=" + _viewId + ": it is " + v.toString());
            _view = v;
            setIndicator(_cachedIndicatorState);
            this.raiseOnAttached();
            return true;
        }
        return false;
    }
    public void detach()
    {
        // Listeners are notified while _view still refers to the old view.
        this.raiseOnDetached();
        _view = null;
    }
    
    public boolean trySetConceptName(View v, String s)
    {
        // Reference comparison: the change applies only if v is the exact view object currently
        // attached.
        if (_view == v)
        {
            setConceptName(s);
            return true;
        }
        return false;
    }
    public void setConceptName(String s)
    {
    	Logger.t("Android", this.toString() + ": concept name set to " + s);
        this._concept = s;
    }
    
    public boolean trySetDocumentFieldId(View v, String s)
    {
        if (_view == v)
        {
            setDocumentFieldId(s);
            return true;
        }
        return false;
    }
    public void setDocumentFieldId(String s)
    {
    	Logger.t("Android", this.toString() + ": document field id set to " + s);
        this._documentFieldId = s;
    }
    
    public boolean trySetEnabled(View v, boolean val)
    {
        if (_view == v)
        {
            setEnabled(val);
            return true;
        }
        return false;
    }    
    public void setEnabled(boolean val)
    {
    	Logger.t("Android", this.toString() + ": Enabled set to " + val);
        // Enabled is read by setIndicator, but the indicator is not refreshed here, so the new
        // value takes effect on the next setIndicator call.
        this.Enabled = val;
    }

    @Override
    public void SetFocus()
    {
        if (isAttached())
        {
            _view.requestFocus();
            scrollHere();
        }
        else
               super.SetFocus();
    }
    
    @Override
    public boolean IsFocused()
    {
        if (isAttached())
        {
            // Any exception from hasFocus is logged and reported as not focused.
            try
            {
                return _view.hasFocus();
            }
            catch (Exception ex)
            {
            	Logger.e("Android", this.toString() + "View.hasFocus() FAILED: " + ex.toString() + " (returning false)");
                return false;
            }
        }
        else
            return super.IsFocused();
    }

    public void setIndicator(ProcessingIndicatorState state)
    {
        // The requested state is stored only when both the session UI and this adapter are
        // enabled; otherwise Off is stored.
        if (SessionImplementation.getSessionImplementationInstance().isUiEnabled() && this.Enabled)
            _cachedIndicatorState = state;
        else
            _cachedIndicatorState = ProcessingIndicatorState.Off; // hide if this adapter or the UI is disabled
        
        if (isAttached())
        {
            // The work is posted to the view's thread, and the Runnable reads the field when it
            // runs, so a later setIndicator made before then decides what is shown. When detached,
            // the state is only cached.
            this._view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    performSetIndicator(_cachedIndicatorState);
                }
            });
        }
    }

    public static boolean isSupported(View v)
    {
        // Only views accepted by EditTextAdapter count as supported.
        return EditTextAdapter.isSupported(v);
    }
    public static NativelySupportedViewAdapter createAdapter(View v, boolean setIndicator)
    {
        if (EditTextAdapter.isSupported(v))
            return new EditTextAdapter(("tca_" + v.getId()), (EditText) v, v.getId(), setIndicator);

        Logger.e("Android", "NativelySupportedViewAdapter.createAdapter: View not supported: " + v.toString()); // callers are expected to check isSupported first
        // Unsupported views yield null, so callers must check isSupported first.
        return null;
    }

    protected abstract void performSetIndicator(ProcessingIndicatorState state);
    public abstract void scrollHere();
}
