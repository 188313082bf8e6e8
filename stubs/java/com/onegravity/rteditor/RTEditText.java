// Stand-in for the rich-text editor library's RTEditText: an EditText whose text is written and read as HTML.
package com.onegravity.rteditor;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.onegravity.rteditor.api.format.RTFormat;

public class RTEditText extends AppCompatEditText {

    private boolean richTextEditing;

    public RTEditText(Context context) {
        super(context);
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRichTextEditing(boolean useRTFormatting, String content) {
        richTextEditing = useRTFormatting;
        if (content == null) {
            setText("");
        } else if (useRTFormatting) {
            setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(content);
        }
    }

    /**
     * This stub ignores the format and always returns HTML; the library's RTEditText converts the
     * text to the format asked for.
     */
    public String getText(RTFormat format) {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    boolean isRichTextEditing() {
        return richTextEditing;
    }

    void setRichTextEditingFlag(boolean richTextEditing) {
        this.richTextEditing = richTextEditing;
    }
}
