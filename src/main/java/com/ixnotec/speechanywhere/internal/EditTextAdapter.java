package com.ixnotec.speechanywhere.internal;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixnotec.speechanywhere.internal.core.ProcessingIndicatorState;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;

/**
 * Adapter for EditText views. While attached it reads and edits the EditText directly; otherwise
 * it uses the base class.
 */
public class EditTextAdapter extends NativelySupportedViewAdapter
{
  public EditTextAdapter(String guid, EditText et, int id, boolean indicatorEnabled)
  {
    // determine whether this EditText is enabled for tracking.
    // three conditions:
    // 1. must be an enabled EditText
    // 2. must be editable
    // 3. must not be in a password mode

    super(guid, et, id, (et.isEnabled() && isEditable(et) && isNotPasswordType(et)), indicatorEnabled);
    Logger.i("Android", "EditTextAdapter constructor: guid=" + guid + ", EditText=" + et.toString() + ", viewId=" + id + ", enabled=" + this.Enabled);
  }

  private static boolean isEditable(EditText et)
  {
    return et.getInputType() != InputType.TYPE_NULL;
  }

  @Override
  public String toString()
  {
    return "EditTextAdapter [" + this.GetGuid() + "] ";
  }

  @Override
  public String GetNewlineFormatString()
  {
    // This is the two-character escape backslash-n, not a newline character.
    return "\\n";
  }

  @Override
  public String GetParagraphFormatString()
  {
    return "\\n\\n";
  }

  @Override
  public boolean IsUndoCapable()
  {
    return false;
  }

  @Override
  public void Undo()
  {
  }

  @Override
  public void Redo()
  {
  }

  @Override
  public TextControlAdapter.Selection GetSelection()
  {
    // Stays (0, 0) if reading the selection throws before start is set.
    TextControlAdapter.Selection retval = new TextControlAdapter.Selection(0, 0);
    if (isAttached())
    {
      EditText et = (EditText) _view;
      // Get the selection start/end:
      try
      {
        retval.start = et.getSelectionStart();
        // With no cursor both ends are -1, giving start -1 and length 0.
        retval.length = et.getSelectionEnd() - retval.start;
      }
      catch (Exception ex)
      {
        // a shame, this should not happen.
        Logger.e("Android", this.toString() + "EditText.getSelectionStart()/End() FAILED: " + ex.toString());
      }
    }
    else
      retval = super.GetSelection();

    Logger.t("Android", this.toString() + "GetSelection returning " + retval);
    return retval;
  }

  @Override
  public void SetSelection(int start, int length)
  {
    if (isAttached())
    {
      EditText et = (EditText) _view;

      // gonna move the selection! must bring this control onto the screen:
      this.scrollHere();

      Logger.t("Android", this.toString() + "SetSelection(start=" + start + ", length=" + length + ")");
      // We have observed the real life situation where text with html is shown in an EditText, selection is then set, but the display does not
      // show the highlighted image at all?!?
      // A workaround is to reset the text in the control after every selection action.
      try
      {
        Editable text = et.getText();
        et.setText(text);
      }
      catch (Exception ex)
      {
        Logger.w("Android", this.toString() + "SetSelection: EditText.getText()/setText() FAILED: " + ex.toString() + ". Not critical.");
      }

      try
      {
        // to wiggle the pointer:
        if (length > 0)
        {
          Bundle b = new Bundle();
          // Sent only for a non-empty range; start 4 and length 3 select 4 to 7.
          b.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, start);
          b.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, start + length);
          et.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, b);
        }

        // An out-of-range selection throws; it is caught and logged, and the selection is left as
        // it was.
        et.setSelection(start, start + length);
      }
      catch (Exception ex)
      {
        Logger.e("Android", this.toString() + "EditText.setSelection() FAILED: " + ex.toString());
      }
    }
    else
      super.SetSelection(start, length);
  }

  @Override
  public String GetText(int start, int length)
  {
    if (isAttached())
    {
      EditText et = (EditText) _view;

      Logger.t("Android", this.toString() + "GetText(start=" + start + ", length=" + length + ")");

      Editable text = null;
      try
      {
        text = et.getText();
      }
      catch (Exception ex)
      {
        Logger.e("Android", this.toString() + "GetText: EditText.getText() FAILED. Returning empty string.");
        return "";
      }

      // sanity checks:
      try
      {
        // A length of -1 means up to the end of the text. With text "hello", start 2 and length
        // 10, it returns "llo". A negative start throws in subSequence and yields "".
        if (start > text.length())
        {
          Logger.e("Android", this.toString() + "GetText start > text.length(). Returning empty string.");
          return "";
        }
        else
        {
          if (length == -1)
            return text.subSequence(start, text.length()).toString();
          else
          {
            if (start + length > text.length())
            {
              Logger.e("Android", this.toString() + "GetText start+length > text.length(). Returning till the end of the string.");
              return text.subSequence(start, text.length()).toString();
            }
            else
              return text.subSequence(start, start + length).toString();
          }
        }
      }
      catch (Exception ex)
      {
        Logger.e("Android", this.toString() + "GetText: something went wrong with the subSequence calls. Returning empty string.");
      }
    }
    else
      return super.GetText(start, length);

    return "";
  }

  @Override
  public void SetText(int start, int length, String newText)
  {
    if (isAttached())
    {
      EditText et = (EditText) _view;

      // newText must not be null.
      Logger.t("Android", this.toString() + "SetText(start=" + start + ", length=" + length + ", newText is a " + newText.length() + " character long string.)");

      // if start > text.length(), fall back to append mode:
      Editable text = et.getText();

      // remember current selection:
      TextControlAdapter.Selection oldSelection = GetSelection();
      Logger.t("Android", this.toString() + "SetText: selection before is at start=" + oldSelection.start + ", length=" + oldSelection.length);

      // Within range, the length is clamped: text length 10, start 8, length 5 becomes length 2. A
      // start past the end appends instead and does not scroll.
      if (start <= text.length())
      {
        if (start + length > text.length())
        {
          length = text.length() - start;
          Logger.w("Android", this.toString() + "SetText start+length > text.length(). length reduced to " + length);
        }

        int end = start + length;
        try
        {
          text.replace(start, end, newText, 0, newText.length());
        }
        catch (Exception ex)
        {
          // The selection adjustment below still runs after a failed replace.
          Logger.e("Android", this.toString() + "Editable.replace() FAILED: " + ex.toString() + ". TEXT WAS NOT INSERTED.");
        }

        // must bring this control onto the screen:
        this.scrollHere();
      }
      else
      {
        Logger.e("Android", this.toString() + "SetText start > text.length(). Text appended.");
        text.append(newText);
      }

      // adjust selection if the replaced range lies before the start of the selection:
      if (start + length < oldSelection.start)
      {
        int delta = newText.length() - length;
        Logger.t("Android", "SetText adjusting selection by " + delta);
        oldSelection.start += delta;
        this.SetSelection(oldSelection.start, oldSelection.length);
      }
    }
    else
      super.SetText(start, length, newText);
  }

  @Override
  protected void performSetIndicator(final ProcessingIndicatorState state)
  {
    // Drawable changes are posted so they run on the view's thread.
    if (null != _view)
      _view.post(new Runnable()
        {
          public void run()
          {
            try
            {
              EditText et = (EditText) _view;
              Context context = et.getContext();
              // Off, or a disabled indicator, clears all four compound drawables, including any
              // the app set.
              if (state == ProcessingIndicatorState.Off || !_indicatorEnabled)
                et.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
              else
              {
                if (state == ProcessingIndicatorState.Busy)
                {
                  AnimationDrawable flameanimation_active = (AnimationDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_flameanimationdrawable_text);
                  et.setCompoundDrawablesWithIntrinsicBounds(null, null, flameanimation_active, null);
                  et.setCompoundDrawablePadding(-flameanimation_active.getIntrinsicWidth());
                  flameanimation_active.start();
                }
                else
                {
                  BitmapDrawable flameanimation_passive = (BitmapDrawable) context.getResources().getDrawable(SDKResources.getInstance(context).drawable.com_ixnotec_speechanywhere_flame);
                  et.setCompoundDrawablesWithIntrinsicBounds(null, null, flameanimation_passive, null);
                  et.setCompoundDrawablePadding(-flameanimation_passive.getIntrinsicWidth());
                }
              }
            }
            catch(Exception ex)
            {
              Logger.w("Android", "Exception in performSetIndicator: " + ex.toString());
            }
          }
        });
  }
  
  public static boolean isSupported(View v)
  {
    // Views with View.NO_ID are not supported.
    return (EditText.class.isInstance(v) && v.getId() != View.NO_ID);
  }

  private static boolean isNotPasswordType(EditText v)
  {
    // Only the number and text classes are checked; every other input class counts as not a
    // password.
    if ((v.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)
    {
      if ((v.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        return false;
    }
    else if ((v.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT)
    {
      if ((v.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD)
        return false;
      else if ((v.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        return false;
      else if ((v.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
        return false;
    }

    return true;
  }

  @Override
  public void scrollHere()
  {
    // check whether we can ask the control to display this position itself:
    try
    {
      Rect rect = new Rect();
      EditText et = (EditText) _view;

      et.getDrawingRect(rect);

      // 3 lines extra for potential candidate prompt like "Did you mean?":
      int textHeight = (et.getLineCount() + 3) * et.getLineHeight();

      // does the text not fit completely into the viewing rect?
      if (textHeight >= rect.height())
      {
        // can we be smarter than the client here and make text really visible?!?
        if (et.getSelectionEnd() >= et.getText().length() - 1)
        {
          // we are on the last line. we would like to display at most the string end and
          // then N more lines in the viewing rect:
          int goodLinesBeforeEnd = 5;
          // Keeps at most 5 lines above the bottom; with bottom 800 and line height 40, top
          // becomes at least 600.
          rect.top = Math.max(rect.top, rect.bottom - goodLinesBeforeEnd * et.getLineHeight());
        }
      }

      // result: nothing. but who cares, hopefully client is now scrolling:
      et.requestRectangleOnScreen(rect);
    }
    catch(Exception ex)
    {
      Logger.w("Android", "Exception in scrollHere: " + ex.toString());
    }
  }
}
