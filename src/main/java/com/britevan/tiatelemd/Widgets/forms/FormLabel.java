/*
 * Shows the model's default value as a plain, read-only TextView. Values and validation are
 * inherited, so it submits nothing and never fails validation.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britevan.tiatelemd.Models.FormModel;

public class FormLabel extends FormElement{
    protected TextView label;

    public FormLabel(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {

        label = new TextView(context);
        label.setText(formModel.getDefaultValue());
    }

    @Override
    public View getView() {
        // Returns the TextView directly, with no tag set, unlike the editable fields.
        return label;
    }
}
