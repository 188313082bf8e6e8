/*
 * Renders an encounter's filled-in form fields as label/value rows in a RecyclerView, using the
 * list passed to the constructor by reference. Each bind either hides the row or fills in the
 * label and a display string built by getValuesForAllFormElements, which picks a conversion from
 * the field's type string. Plain text types pass through unchanged, and "Tinymce" HTML is reduced
 * to text. Option and search types hold a JSON array that Gson parses so the item names can be
 * joined with commas.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Models.FormValue;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.TypeOption;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.List;

public class EncounterFormValueRecyclerAdapter extends RecyclerView.Adapter<EncounterFormValueRecyclerAdapter.EncounterFormValueViewHolder> {


    private Context context;
    /**
     * Held by reference, so getItemCount and binding follow later changes to the caller's list
     * once the adapter is notified.
     */
    private ArrayList<FormValue> formValues;

    public EncounterFormValueRecyclerAdapter(Context context,
                                             ArrayList<FormValue> formValues){
        this.context = context;
        this.formValues = formValues;
    }

    @NonNull
    @Override
    public EncounterFormValueViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_form_value, viewGroup, false);
        return new EncounterFormValueViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EncounterFormValueViewHolder encounterFormValueViewHolder, int i) {

        FormValue formValue = formValues.get(i);

        // Rows of type "Table" and rows with a null or empty value are collapsed with GONE. The
        // VISIBLE calls in the other branch matter because a recycled holder may still be hidden
        // from an earlier bind.
        if (!formValue.getType().equals("Table") &&
                !TextUtils.isEmpty(formValue.getValue())){
            encounterFormValueViewHolder.itemView.setVisibility(View.VISIBLE);
            encounterFormValueViewHolder.fieldName.setVisibility(View.VISIBLE);
            encounterFormValueViewHolder.fieldValue.setVisibility(View.VISIBLE);
            encounterFormValueViewHolder.fieldName.setText(formValue.getFieldLabel());
            encounterFormValueViewHolder.fieldValue.setText(getValuesForAllFormElements(formValue));
        }
        else{
            encounterFormValueViewHolder.itemView.setVisibility(View.GONE);
            encounterFormValueViewHolder.fieldName.setVisibility(View.GONE);
            encounterFormValueViewHolder.fieldValue.setVisibility(View.GONE);
        }
    }

    /**
     * Types not listed in the switch fall through to the empty result, so such a field shows empty
     * value text under its label.
     */
    private String getValuesForAllFormElements(FormValue formValue){

        String result = "";

        switch (formValue.getType()){

            case "Text Box":
            case "Text Area":
            case "Patient Details":
            case "Vital Details":
                return  formValue.getValue();

            case "Tinymce":
                return  Html.fromHtml(formValue.getValue()).toString();

            case "Radio Button":
            case "Multiple Selection List":
            case "Grouped CheckBox":
            case "Select Box":
                return  getValuesForRadioGroup(formValue.getValue());

            case "Progressive Search":
                return  getValuesForProgressiveSearch(formValue.getValue());

        }

        return result;

    }

    /**
     * Gson reads the value as a JSON array of SpinnerPreset, and each name is appended with a
     * comma. The final comma is then cut, so presets named A and B give "A,B," and then "A,B".
     */
    private String getValuesForProgressiveSearch(String jsonValue){

        String result = "";

        ArrayList<SpinnerPreset> presets = new Gson()
                .fromJson(jsonValue, new TypeToken<List<SpinnerPreset>>(){}.getType());

        for (SpinnerPreset preset : presets) {
            result += preset.getName() + ",";
        }

        // An empty array leaves the string empty, and this guard keeps substring from being called
        // with an end of -1.
        if (result.length() > 0){
            result = result.substring(0, result.length() - 1);
        }

        return result;

    }

    /**
     * Performs the same join as the progressive search case, but over TypeOption items, for radio,
     * multi-select, grouped checkbox and select box values. A single option named X yields "X".
     */
    private String getValuesForRadioGroup(String jsonValue){

        String result = "";

        ArrayList<TypeOption> options = new Gson()
                .fromJson(jsonValue, new TypeToken<List<TypeOption>>(){}.getType());

        for (TypeOption option : options) {
            result += option.getName() + ",";
        }

        if (result.length() > 0){
            result = result.substring(0, result.length() - 1);
        }

        return result;

    }

    @Override
    public int getItemCount() {
        return formValues.size();
    }

    class EncounterFormValueViewHolder extends RecyclerView.ViewHolder {

        private TextView fieldName, fieldValue;

        public EncounterFormValueViewHolder(View itemView){
            super(itemView);
            fieldName = itemView.findViewById(R.id.text_field_name);
            fieldValue = itemView.findViewById(R.id.text_field_value);
        }
    }
}
