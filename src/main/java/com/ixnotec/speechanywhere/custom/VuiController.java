package com.ixnotec.speechanywhere.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ixnotec.speechanywhere.internal.CustomVuiControllerImplementation;
import com.ixnotec.speechanywhere.internal.SessionImplementation;

import java.util.List;

/**
 * Variant for controls that are not Android views; they are passed as plain Objects.
 */
public final class VuiController extends com.ixnotec.speechanywhere.internal.VuiController {

    /**
     * Passes the current set of controls to the implementation so it can be checked for changes.
     * @param controls the controls currently present
     */
    public void synchronize(List<Object> controls) {
        ((CustomVuiControllerImplementation)implementation).synchronize(controls);
    }

    /**
     * The control is passed through as given; this class does not check its type.
     */
    public void setConceptName(Object control, String name) {
        implementation.setConceptName(control, name);
    }

    public void setDocumentFieldId(Object control, String id) {
        implementation.setDocumentFieldId(control, id);
    }

    /**
     *  Informs the implementation that the given control has gained focus.
     * @param control the control that gained focus
     */
    public void controlGotFocus(ITextControl control) {
        ((CustomVuiControllerImplementation)implementation).controlGotFocus(control);
    }

    public VuiController(Context context) {
        this(context, null);
    }

    public VuiController(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public VuiController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // synchronize and controlGotFocus cast implementation to
        // CustomVuiControllerImplementation. They throw ClassCastException unless this
        // registration returns that type, and they reach no session in edit mode.
        if (!this.isInEditMode())
            implementation = SessionImplementation.getSessionImplementationInstance().registerVuiController(this.getId(), this);
    }

}
