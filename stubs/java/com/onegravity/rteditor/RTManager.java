// Stand-in for the rich-text editor library's RTManager: joins toolbars to editors and applies their effects to the selection.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {

    private final RTApi rtApi;
    private final List<RTEditText> editors = new ArrayList<>();

    /**
     * This stub ignores savedInstanceState; the library's RTManager restores its saved editor
     * state from that bundle.
     */
    public RTManager(RTApi rtApi, Bundle savedInstanceState) {
        this.rtApi = rtApi;
    }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        if (editor == null) {
            return;
        }
        editor.setRichTextEditingFlag(useRichTextEditing);
        if (!editors.contains(editor)) {
            editors.add(editor);
        }
    }

    public void unregisterEditor(RTEditText editor) {
        editors.remove(editor);
    }

    /**
     * The container argument is unused here, so the toolbar is never shown or hidden as editors
     * gain or lose focus, unlike the library, which uses it for that.
     */
    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        toolbar.setListener(new RTToolbar.Listener() {
            @Override
            public void onEffectSelected(Object span) {
                RTEditText editor = activeEditor();
                if (editor != null && editor.isRichTextEditing()) {
                    toggle(editor, span);
                }
            }
        });
    }

    private RTEditText activeEditor() {
        for (RTEditText editor : editors) {
            if (editor.hasFocus()) {
                return editor;
            }
        }
        for (RTEditText editor : editors) {
            if (editor.isAttachedToWindow()) {
                return editor;
            }
        }
        return null;
    }

    private void toggle(RTEditText editor, Object kind) {
        Editable text = editor.getText();
        if (text == null) {
            return;
        }
        int start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
        int end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
        if (start < 0 || start == end) {
            return;
        }
        boolean removed = false;
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            if (sameKind(span, kind)) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                text.removeSpan(span);
                if (spanStart < start) {
                    text.setSpan(copyOf(kind), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end) {
                    text.setSpan(copyOf(kind), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                removed = true;
            }
        }
        if (!removed) {
            text.setSpan(copyOf(kind), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private static boolean sameKind(CharacterStyle span, Object kind) {
        if (kind instanceof StyleSpan) {
            return span instanceof StyleSpan
                    && ((StyleSpan) span).getStyle() == ((StyleSpan) kind).getStyle();
        }
        return span instanceof UnderlineSpan && kind instanceof UnderlineSpan;
    }

    private static Object copyOf(Object kind) {
        if (kind instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) kind).getStyle());
        }
        return new UnderlineSpan();
    }
}
