/*
 * Shows the model's default value rendered as HTML in the label built by FormLabel.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.text.Html;

import com.britevan.tiatelemd.Models.FormModel;

public class FormHeader extends FormLabel {
    public FormHeader(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }
    @Override
    protected void initializeLayout() {
        // The parent call creates the label first; then its plain text is replaced with the
        // HTML-rendered version.
        super.initializeLayout();
        label.setText(Html.fromHtml(formModel.getDefaultValue()));
    }
}
