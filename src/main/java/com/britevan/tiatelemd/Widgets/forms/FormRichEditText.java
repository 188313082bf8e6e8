/*
 * A form element that overrides nothing and builds its layout through FormElement's inherited
 * initializeLayout.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;

import com.britevan.tiatelemd.Models.FormModel;

public class FormRichEditText extends FormElement {

    public FormRichEditText(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);

        initializeLayout();

    }
}
