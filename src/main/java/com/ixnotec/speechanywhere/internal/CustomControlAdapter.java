package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.custom.ITextControl;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

/**
 * Wraps an application-supplied ITextControl. While attached, focus, selection and text calls go
 * to that control; otherwise they go to the base class.
 */
public class CustomControlAdapter extends CacheableTextControlAdapter
{ 
  private ITextControl _customControl;
  private String _customControlId;
  private String _concept;
  private String _paragraphFormatString;
  private String _newlineFormatString;
  private boolean _attached;
  private String _documentFieldId;
  
  // static creator:
  public static CustomControlAdapter createAdapter(ITextControl customControl, boolean enabled)
  {
    // The guid is "tca_" plus the control's id, so id "notes" gives "tca_notes", and controls with
    // equal ids get equal guids.
    return new CustomControlAdapter(customControl, "tca_" + customControl.getId(), enabled);
  }
  
  //constructor
  protected CustomControlAdapter(ITextControl customControl, String guid, boolean enabled)
  {
    
    super(guid, enabled);
    
    Logger.i("Android", "CustomControlAdapter constructor: guid=" + guid + ", customControl=" + customControl.toString() + ", id=" + customControl.getId() + ", enabled=" + enabled);
    _customControl = customControl;
    _customControlId = customControl.getId();
    _attached = true;
    _concept = "";
    _documentFieldId = "";
    
    // Use the string formats defined by the custom control implementation:
    _paragraphFormatString = _customControl.getParagraphFormatString();
    _newlineFormatString = _customControl.getNewlineFormatString();
    // A null or empty format string falls back to "\n\n" for paragraphs and "\n" for newlines.
    if (_paragraphFormatString == null || _paragraphFormatString.isEmpty())
      _paragraphFormatString = "\n\n";
    if (_newlineFormatString == null || _newlineFormatString.isEmpty())
      _newlineFormatString = "\n";
    
    addCache(new TextControlAdapterCache(this));
  }
	
  /**
   * Matches by id, not by object identity, so a new object carrying the same id replaces the held
   * control. The attached event is raised only on a match.
   */
  public boolean attachToYourCustomControl(ITextControl customControl)
  {
    Logger.t("Android", toString() + "my id is " + _customControlId + ", ITextControl.getId()=" + customControl.getId() );
    if(customControl.getId().equals(_customControlId))
    {
      Logger.i("Android", toString() + "found its view by id=" + _customControlId + ": it is " + customControl.toString());
      _customControl = customControl;
      _attached = true;
      raiseOnAttached();
      return true;
    }
    return false;
  }
  
  /**
   * Unlike attachToYourCustomControl, this raises no attached event and keeps the current control.
   */
  public void attach()
  {
    _attached = true;
  }
  
  public void detach()
  {
    // The detached event is raised while _attached is still true.
    raiseOnDetached();
    _attached = false;
  }
  
  @Override
  public boolean isAttached()
  {
    return _attached;
  }

  @Override
  public String GetNewlineFormatString()
  {
    return _newlineFormatString;
  }

  @Override
  public String GetParagraphFormatString()
  {
    return _paragraphFormatString;
  }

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

  @Override
  public boolean IsUndoCapable()
  {
    // Always false; Undo and Redo only delegate to the base class.
    return false;
  }

  @Override
  public void SetFocus()
  {
    if(isAttached())
      _customControl.setFocused();
    else
      super.SetFocus();
  }
  
  @Override
  public boolean IsFocused()
  {
    if(isAttached())
    {
      return _customControl.isFocused();
    }
    return super.IsFocused();
  }
  
  @Override
  public TextControlAdapter.Selection GetSelection()
  {
    TextControlAdapter.Selection retval;
    if(isAttached())
    {
      // getSelection is called twice and must return the same selection both times.
      retval = new TextControlAdapter.Selection(_customControl.getSelection().start, _customControl.getSelection().length);
    }
    else
      retval = super.GetSelection();
    return retval;
  }

  @Override
  public void SetSelection(int start, int length)
  {
    if(isAttached())
    {
      // translate this to custom control's selection object:
      _customControl.setSelection(new ITextControl.Selection(start, length));
    }
    else
      super.SetSelection(start, length);
  }

  @Override
  public String GetText(int start, int length)
  {
    if(isAttached())
      return _customControl.getText(start, length);
    else
      return super.GetText(start, length);
  }

  @Override
  public void SetText(int start, int length, String newText)
  {
    if(isAttached())
    {
      _customControl.replaceText(start, length, newText);
    }
    else
      super.SetText(start, length, newText);
  }

  @Override
  public void Undo()
  {
    super.Undo();
  }

  @Override
  public void Redo()
  {
    super.Redo();
  }

  public ITextControl getITextControl()
  {
    return _customControl;
  }
  
  public void setConceptName(String concept)
  {
    _concept = concept;
  }
  
  public boolean trySetConceptName(ITextControl itc, String name)
  {
    // Compared by reference, unlike the id match in attachToYourCustomControl.
    if(_customControl == itc)
    {
      setConceptName(name);
      return true;
    }
    return false;
  }
  
  public void setDocumentFieldId(String documentFieldId)
  {
    _documentFieldId = documentFieldId;
  }
  
  public boolean trySetDocumentFieldId(ITextControl itc, String documentFieldId)
  {
    if(_customControl == itc)
    {
      setDocumentFieldId(documentFieldId);
      return true;
    }
    return false;
  }
}
