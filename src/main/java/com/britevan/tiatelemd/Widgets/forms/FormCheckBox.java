/*
 * Builds a single Android CheckBox form field whose text is the field's label, and returns that
 * CheckBox as the field's view. It keeps the inherited base behavior, so its value is always an
 * empty string and validation always passes.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.britevan.tiatelemd.Models.FormModel;

public class FormCheckBox extends FormElement {
    /**
     * Built only in initializeLayout; getView returns this field as it stands, so that method must
     * have run first.
     */
    private CheckBox checkBox;

    public FormCheckBox(Context context, FormModel formModel,String formId) {
        super(context, formModel,formId);

    }

    @Override
    protected void initializeLayout() {
        checkBox = new CheckBox(context);
        checkBox.setText(formModel.getFieldLabel());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

    }

    @Override
    public View getView() {
        return checkBox;
    }
}
