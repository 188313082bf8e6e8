/*
 * Builds a read-only form field that displays a value taken from the model's type value, under a
 * label that gains " *" when the mandatory flag is "0". The editor is disabled, so the user cannot
 * change what validate checks. Validation therefore depends only on whether the model supplied a
 * non-empty value.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.R;

public class FormPatientDetails extends FormElement {

    private LinearLayout linearLayout;
    private EditText editText;


    public FormPatientDetails(Context context, FormModel formModel, String formId) {
        super(context, formModel,formId);

        initializeLayout();

    }

    @Override
    protected void initializeLayout() {


        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linlp.setMargins(10, 10, 10, 10);
        linearLayout.setLayoutParams(linlp);

        TextView labelText = new TextView(context);
        String name = formModel.getFieldLabel();
        if(formModel.getIsMandatory().equals("0")) name += " *";
        labelText.setText(name);
        labelText.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        linearLayout.addView(labelText);
        
        editText = new EditText(context);
        // Disabled and tinted grey, so the field shows data and takes no input.
        editText.setEnabled(false);
        // The shown text comes from getTypeValue, not the saved old value that the other fields
        // use.
        editText.setText(formModel.getTypeValue());
        editText.setBackgroundColor(ContextCompat.getColor(context,R.color.light_grey1));
        linearLayout.addView(editText);


    }

    @Override
    public View getView() {
        return linearLayout;
    }


    @Override
    public boolean validate() {
        // Because the editor is disabled, this result is fixed at build time by the model's type
        // value.
        return !(formModel.getIsMandatory().equals("0") && TextUtils.isEmpty(editText.getText().toString()));
    }

}
