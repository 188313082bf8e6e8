// Stand-in for the rich-text editor library's RTToolbar: a row of bold, italic and underline buttons.
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Only three buttons (bold, italic, underline) exist here, and a tap just hands that span to the
 * listener; the library's toolbars also offer effects such as font size, color and alignment.
 */
public class RTToolbar extends LinearLayout {

    interface Listener {
        void onEffectSelected(Object span);
    }

    private Listener listener;

    public RTToolbar(Context context) {
        super(context);
        addButtons();
    }

    public RTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButtons();
    }

    private void addButtons() {
        setOrientation(HORIZONTAL);
        addButton("B", new StyleSpan(Typeface.BOLD));
        addButton("I", new StyleSpan(Typeface.ITALIC));
        addButton("U", new UnderlineSpan());
    }

    private void addButton(String label, final Object spanKind) {
        Button button = new Button(getContext());
        SpannableString text = new SpannableString(label);
        text.setSpan(spanKind, 0, label.length(), 0);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEffectSelected(spanKind);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }
}
