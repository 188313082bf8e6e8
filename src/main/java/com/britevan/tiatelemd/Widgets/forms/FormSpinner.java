/*
 * Builds a drop-down form field. A localized placeholder with value "-1" is inserted ahead of the
 * model's options. The item-selection listener caches the chosen option's value in selectedItem,
 * and getValues returns that cache. The initial selection maps the saved value to an adapter
 * position, shifted by one for the placeholder. A missing or unmatched saved value falls back to
 * the placeholder.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.TypeOption;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class FormSpinner extends FormElement {

    private LinearLayout linearLayout;
    /**
     * Written only by the selection listener, so it reflects the last callback rather than being
     * read from the spinner on demand.
     */
    private String selectedItem;
    private Spinner spinner;


    public FormSpinner(Context context, FormModel formModel, String formId) {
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
        LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelText.setLayoutParams(alp);
        String name = formModel.getFieldLabel();
        if(formModel.getIsMandatory().equals("0")) name += " *";
        labelText.setText(name);
        labelText.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        linearLayout.addView(labelText);

        // The spinner is styled through the app's mySpinnerStyle theme attribute instead of an
        // explicit style resource.
        spinner = new Spinner(context, null, R.attr.mySpinnerStyle);

        ArrayList<TypeOption> typeOptions = new ArrayList<>();
        // Index 0 is always this placeholder, so each real option sits one position later in the
        // adapter than in the model's list.
        typeOptions.add(0, new TypeOption(context.getResources().getString(R.string.select), "-1"));

        if (formModel.getTypeOptions() != null && formModel.getTypeOptions().size() > 0) {
            typeOptions.addAll(formModel.getTypeOptions());
        }

            // ArrayAdapter with these stock layouts shows each TypeOption via its toString.
            ArrayAdapter<TypeOption> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, typeOptions);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The placeholder at position 0 clears selectedItem, so it is null unless a
                    // real option is picked.
                    if (position > 0)
                        selectedItem = ((TypeOption) parent.getItemAtPosition(position)).getValue();
                    else
                        selectedItem = null;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        // The position is set after the adapter and listener are attached, so the selection
        // callback can store the matching value.
        spinner.setSelection(getSelectedPostition(formModel));

        linearLayout.addView(spinner);

    }

    /**
     * Maps the saved value to an adapter position by adding one to its model index. For example,
     * options A("a") and B("b") with saved value "b" match at i=1 and return 2, which is B in the
     * list [Select, A, B].
     */
    private int getSelectedPostition(FormModel formModel) {
        if (formModel.getTypeOptions() == null)
            return 0;
        for (int i = 0; i < formModel.getTypeOptions().size(); i++)
            if (formModel.getTypeOptions().get(i).getValue().equals(formModel.getOldValue()))
                return i+1;
        // No match, or a null option list, selects the placeholder at position 0.
        return 0;
    }

    @Override
    public View getView() {
            return linearLayout;
    }

    @Override
    public String getValues() {
        // Returns null while the placeholder is selected or before any selection callback has run.
        return selectedItem;
    }

}
