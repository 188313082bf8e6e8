/*
 * Renders TypeOption choices as tappable text rows for a multi-select form, with the theme blue
 * background on selected rows and white on the others. Each option's own selected flag is the row
 * state, and setItemSelection mirrors it into selectedIds, a list of option values that
 * getSelectedIds exposes. The oldValue string is parsed as a JSON list of options on every bind.
 * When it parses to a list, each bound row's selection is set to whether its value appears in that
 * list.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Models.TypeOption;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.List;

public class FormMultiSelectionAdapter extends RecyclerView.Adapter<FormMultiSelectionAdapter.MultiSelectionViewHolder>{

    private ArrayList<TypeOption> typeOptions;
    private ArrayList<String> selectedIds;
    private Context context;
    private String oldvalue;

    /**
     * selectedIds starts empty. A value enters it only when its row is bound or tapped, so an
     * option whose flag is already true but whose row has never been bound is not in it.
     */
    public FormMultiSelectionAdapter(ArrayList<TypeOption> typeOptions,String oldValue, Context context){
        this.typeOptions = typeOptions;
        this.context = context;
        this.oldvalue = oldValue;
        selectedIds = new ArrayList<>();
    }



    @Override
    public MultiSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_multi_selection, viewGroup, false);
        return new MultiSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiSelectionViewHolder multiSelectionViewHolder, int i) {
       final TypeOption item = typeOptions.get(i);
        multiSelectionViewHolder.textView.setText(item.getName());
        multiSelectionViewHolder.textView.setBackgroundColor(item.isSelected() ?  ContextCompat.getColor(context, R.color.app_theme_blue) : ContextCompat.getColor(context, R.color.white));

        multiSelectionViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle goes through setItemSelection so the flag and selectedIds stay in
                // step, and then only this row is repainted.
                setItemSelection(item, !item.isSelected());
                multiSelectionViewHolder.textView.setBackgroundColor(item.isSelected() ?  ContextCompat.getColor(context, R.color.app_theme_blue) : ContextCompat.getColor(context, R.color.white));
            }
        });

        // This runs on every bind, after the click listener is set, so whenever oldvalue parses to
        // a list, rebinding a row sets its selection back to the saved list. Gson returns null for
        // a null oldvalue, and then a row keeps whatever state its taps gave it.
        if(getOldTypeOptions(oldvalue) != null){
            setItemSelection(item,isItemSelected(getOldTypeOptions(oldvalue),item));
            multiSelectionViewHolder.textView.setBackgroundColor(item.isSelected() ?  ContextCompat.getColor(context, R.color.app_theme_blue) : ContextCompat.getColor(context, R.color.white));
        }



    }

    /**
     * The parameter shadows the field, so this scans the saved list and not the adapter's options.
     * Matching uses getValue().equals and ignores names: saved [{value "2"}] against an item with
     * value "2" gives true. A saved option with a null value would throw here.
     */
    private boolean isItemSelected(ArrayList<TypeOption> typeOptions, TypeOption item) {
        for (int i=0;i<typeOptions.size();i++)
            if(typeOptions.get(i).getValue().equals(item.getValue()))
                return true;

        return false;
    }

    /**
     * Selecting appends the value if it is not already present, and deselecting removes it.
     */
    private void setItemSelection(TypeOption item, boolean b) {
        // The flag is set first because the branch below reads the new state back from the item.
        // The contains check keeps values unique, so one remove call clears a value fully.
        item.setSelected(b);
        if(item.isSelected()){
            if(!selectedIds.contains(item.getValue()))
                selectedIds.add(item.getValue());
        }else
            selectedIds.remove(item.getValue());
    }

    @Override
    public int getItemCount() {
        return typeOptions.size();
    }

    /**
     * This returns the live list, not a copy, so the caller sees later taps and binds.
     */
    public ArrayList<String> getSelectedIds(){
        return selectedIds;
    }

    class MultiSelectionViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        public MultiSelectionViewHolder(View view){
            super(view);
            textView  = view.findViewById(R.id.text);
        }
    }

    /**
     * A new Gson instance parses the string on each call, and onBindViewHolder calls this twice
     * per row when the result is non-null.
     */
    private ArrayList<TypeOption> getOldTypeOptions(String oldValue) {
        Gson gson = new Gson();

        return gson.fromJson(oldValue, new TypeToken<List<TypeOption>>(){}.getType());
    }

}
