/*
 * Builds a single-choice form field: a label, then a MultiLineRadioGroup with one RadioButton per
 * model option. Each button's id is its option index and its tag is the option value. getValues
 * scans for the checked button and returns its tag. validate fails when the field is flagged "0"
 * and no button is checked.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.TypeOption;
import com.britevan.tiatelemd.R;

public class FormRadioGroup extends FormElement {


    private LinearLayout linearLayout;
    private String selectedValue;
    private RadioGroup radioGroup;

    public FormRadioGroup(Context context, FormModel formModel, String formId) {
        super(context, formModel,formId);

        initializeLayout();

    }


    @Override
    protected void initializeLayout() {

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linlpatt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linlpatt.setMargins(10, 10, 10, 10);
        linearLayout.setLayoutParams(linlpatt);


        TextView labelText = new TextView(context);
        String name = formModel.getFieldLabel();
        if(formModel.getIsMandatory().equals("0")) name = name + " *";
        labelText.setText(name);
        labelText.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        linearLayout.addView(labelText);


        radioGroup = new MultiLineRadioGroup(context);
        // The group reuses the container's LayoutParams object, so both get WRAP_CONTENT sizing
        // and 10-pixel margins.
        radioGroup.setLayoutParams(linlpatt);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(radioGroup);

        // A null or empty option list leaves the group with no buttons, so getValues returns "".
        if (formModel.getTypeOptions() != null && formModel.getTypeOptions().size() > 0) {
            for (int i = 0; i < formModel.getTypeOptions().size(); i++) {
                TypeOption typeOption = formModel.getTypeOptions().get(i);
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(typeOption.getName());
                // Ids are the list indices 0 to n-1. Only the tag carries the option value that
                // gets submitted.
                radioButton.setId(i);
                radioButton.setTag(typeOption.getValue());
                // Pre-checks the button whose value equals the saved value. getOldValue is
                // dereferenced here, so the model must supply a non-null saved value whenever
                // options exist.
                if (formModel.getOldValue().equals(typeOption.getValue())) {
                    radioButton.setChecked(true);
                }
                radioGroup.addView(radioButton);
            }
        }

    }

    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public String getValues() {
        // Every child is cast to RadioButton, which holds because initializeLayout adds only
        // RadioButtons to the group.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            if (rb.isChecked()) {
                return rb.getTag().toString();
            }
        }
        // An empty string means nothing is checked, which validate treats as missing.
        return "";
    }

    @Override
    public boolean validate() {
        return !(formModel.getIsMandatory().equals("0") && TextUtils.isEmpty(getValues()));
    }
}
