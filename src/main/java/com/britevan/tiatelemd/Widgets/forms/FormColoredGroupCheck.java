/*
 * Shows a label and a wrapping row of styled checkboxes, one per option in the form model, for
 * picking several options by name. Each checkbox's listener keeps selectedOptions in step with its
 * checked state and swaps its background color. Names stored earlier are re-checked while the
 * boxes are built, which runs the same listener. getValues returns the chosen names as a JSON
 * array, and validate requires at least one when the mandatory flag is "0".
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.TypeOption;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.List;

public class FormColoredGroupCheck extends FormElement {
    private FlexboxLayout linearLayout;
    private FlexboxLayout groupLayout;
    /**
     * Names of the checked options, in the order they were checked.
     */
    private ArrayList<String> selectedOptions=new ArrayList<>();

    public FormColoredGroupCheck(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        linearLayout =new FlexboxLayout(context);
        // Column direction stacks the label above the row of checkboxes.
        linearLayout.setFlexDirection(FlexDirection.COLUMN);
        linearLayout.setFlexWrap(FlexWrap.WRAP);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        String hint = formModel.getFieldLabel();
        if (formModel.getIsMandatory().equals("0"))
            hint += " *";
        textView.setText(hint);
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        linearLayout.addView(textView);

        groupLayout = new FlexboxLayout(context);
        groupLayout.setFlexDirection(FlexDirection.ROW);
        groupLayout.setFlexWrap(FlexWrap.WRAP);
        linearLayout.addView(groupLayout);

        for (TypeOption item : formModel.getTypeOptions()) {
            CheckBox checkBox = new CheckBox(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10,10,10,10);
            checkBox.setLayoutParams(layoutParams);
            checkBox.setPadding(20,20,20,20);
            checkBox.setText(item.getName());
            checkBox.setTextColor(ContextCompat.getColor(context,R.color.white));
            checkBox.setBackgroundResource(R.color.colorAccent);
            checkBox.setButtonDrawable(R.drawable.rounded_rect_blue);
            // Registered before the old value is applied, so the setChecked call below also adds
            // the name and sets the green background.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        selectedOptions.add(item.getName());
                    } else {
                        // Unchecking removes the first entry with this name.
                        selectedOptions.remove(item.getName());
                    }
                    checkBox.setBackgroundResource(isChecked ? R.color.green_dark : R.color.colorAccent);
                }
            });
            // getOldNames never returns null, so this guard always passes; the stored list is
            // parsed again on each pass, and any match checks the box.
            if (getOldNames(formModel.getOldValue())!=null)
            for (int i = 0; i < getOldNames(formModel.getOldValue()).size(); i++){
                if (getOldNames(formModel.getOldValue()).get(i).equals(item.getName())){
                    checkBox.setChecked(true);
                }
            }
            groupLayout.addView(checkBox);
        }
    }
    private ArrayList<TypeOption> getOldTypeOptions(String nameList) {
        return new Gson().fromJson(nameList, new TypeToken<List<TypeOption>>() {
        }.getType());
    }

    /**
     * Accepts a JSON array whose elements are either plain strings or option objects, taking the
     * name from each. For example ["A","B"] gives [A, B]. A null input or a value that is not an
     * array gives an empty list, and other element kinds are skipped.
     */
    private ArrayList<String> getOldNames(String nameList) {
        ArrayList<String> names = new ArrayList<>();
        if (nameList == null) return names;
        JsonElement parsed = new JsonParser().parse(nameList);
        if (!parsed.isJsonArray()) return names;
        for (JsonElement element : parsed.getAsJsonArray()) {
            if (element.isJsonPrimitive()) {
                names.add(element.getAsString());
            } else if (element.isJsonObject()) {
                names.add(new Gson().fromJson(element, TypeOption.class).getName());
            }
        }
        return names;
    }


    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public String getValues() {
        // With nothing checked this returns an empty string, not an empty JSON array.
        if (selectedOptions.size()==0)
        return "";
        else
            return new Gson().toJson(selectedOptions);
    }

    @Override
    public boolean validate() {
        return !(formModel.getIsMandatory().equals("0") && selectedOptions.size() == 0);
    }
}
