/*
 * Builds a form field that lets the user tick several options in a bordered, fixed-height list.
 * The label gets " *" when the model's mandatory flag is "0". FormMultiSelectionAdapter is seeded
 * with the model's options and the saved value, and it owns the selection state. getValues
 * serialises the adapter's selected ids to a JSON string with Gson. validate fails when the field
 * is flagged "0" and nothing is selected.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.britevan.tiatelemd.Adapters.FormMultiSelectionAdapter;
import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.R;

public class FormMultiSelectionList extends FormElement {

    private LinearLayout linearLayout;
    /**
     * Kept as a field so getValues and validate can read the current selection after layout. It is
     * null until initializeLayout runs.
     */
    FormMultiSelectionAdapter adapter;

    public FormMultiSelectionList(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);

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
        if(formModel.getIsMandatory().equals("0")) name = name + " *";
        labelText.setText(name);
        labelText.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        linearLayout.addView(labelText);

        LinearLayout listLinearLayout = new LinearLayout(context);
        listLinearLayout.setOrientation(LinearLayout.VERTICAL);
        listLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listLinearLayout.setBackgroundResource(R.drawable.border_rectangle);
        linearLayout.addView(listLinearLayout);

        RecyclerView recyclerView = new RecyclerView(context);
        // The list is a fixed 1000 pixels tall with 20-pixel margins, so longer option lists
        // scroll inside the RecyclerView.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000);
        recyclerParams.setMargins(20, 20, 20, 20);
        recyclerView.setLayoutParams(recyclerParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The saved value goes straight to the adapter, which decides which options start out
        // selected.
        adapter = new FormMultiSelectionAdapter(formModel.getTypeOptions(), formModel.getOldValue(), context);
        recyclerView.setAdapter(adapter);
        listLinearLayout.addView(recyclerView);

    }

    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public String getValues() {
        // Each call creates a new Gson and encodes the adapter's current selected ids as a JSON
        // array.
        return new Gson().toJson(adapter.getSelectedIds());
    }

    @Override
    public boolean validate() {
        // Returns false only for a field flagged "0" with an empty selection.
        return !(formModel.getIsMandatory().equals("0") && adapter.getSelectedIds().size()==0);
    }
}
