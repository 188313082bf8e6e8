/*
 * Forwards per-view speech settings (concept name, document field id, enabled flag) and
 * synchronize requests from Android views to the implementation object that the session returns
 * when this controller registers under its own view id in the constructor.
 */
package com.ixnotec.speechanywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixnotec.speechanywhere.internal.SessionImplementation;

/**
 * VuiController registers itself with the session implementation and forwards<br>
 * per-view settings for Android views to it.
 *
 */
public final class VuiController extends com.ixnotec.speechanywhere.internal.VuiController {

    public void setConceptName(View view, String name) {
         implementation.setConceptName(view, name);
    }

    public void setDocumentFieldId(View view, String id) {
        implementation.setDocumentFieldId(view, id);
    }

    public void enableView(View view, boolean enabled) {
        implementation.enableView(view, enabled);
    }

    public void synchronize() {
        implementation.synchronize();
    }

    public VuiController(Context context) {
        this(context, null);
    }

    public VuiController(Context context, AttributeSet attrs) {
        // Uses the platform scroll view style attribute as the default style.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VuiController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registration is skipped in edit mode, so no implementation is obtained while the view is
        // shown in a layout editor.
        if (!this.isInEditMode())
            implementation = SessionImplementation.getSessionImplementationInstance().registerVuiController(this.getId(), this);
    }

}
