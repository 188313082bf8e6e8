package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.custom.ITextControl;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for ITextControl-based controls; it tries to auto-open as soon as it is constructed.
 */
public class CustomVuiControllerImplementation extends VuiControllerImplementation
{	
  CustomVuiControllerImplementation(String vcId, com.ixnotec.speechanywhere.custom.VuiController pub, AndroidSdkCore core)
	{
		super(vcId, pub, core);
		
		// first attempt to auto-open:
		autoOpenIfAllowed();
	}
  
  @Override
  public void sessionOpened()
  {
    // intentionally does nothing for custom controllers
  }
	
  public void synchronize(List<Object> adapters)
  {
    // The cast through Object skips the generic check, so every element must be a
    // TextControlAdapter. The adapters are replaced before the base synchronize runs.
    updateAdapters((ArrayList<TextControlAdapter>)(Object)adapters);
    super.synchronize();
  }

  public void controlGotFocus(ITextControl focusedControl)
  {
    ContextInfo ci = _contextInfoProvider.tryGet("controlGotFocus()", true);
    // Without context info, nothing happens, not even the keyboard button update.
    if(ci == null)
      return;
      
    // always update the button:
    updateKeyboardButton(ci.Parent.uiView);

    TextControlAdapter focusedAdapter = null;
        
    // try to find the corresponding adapter:
    if(focusedControl != null)
    {
      // find the adapter corresponding to this ITextControl object:
      for(TextControlAdapter adapter : _adapters)
      {
    	  // Disabled adapters are never matched, and matching is by id.
    	  if(adapter instanceof CustomControlAdapter &&
    	      adapter.Enabled &&
    	      ((CustomControlAdapter)adapter).getITextControl().getId().equals(focusedControl.getId()))
          {
            focusedAdapter = adapter;
            break;
          }
      }
      
      // no matching adapter: nothing to focus
      if(focusedAdapter == null)
      {
        return;
      }
    }
    
    if(focusedAdapter != null)
      onGuiFocusChanged(focusedAdapter.getNative());

  }	

  
}
