/*
 * Lists reasons for a visit as checkboxes, each bound to a SpinnerPreset whose selected flag
 * mirrors its box. updatelist can also take a list of preset ids, and presets whose id matches one
 * are marked selected before the rows redraw. The id list is kept, so later calls to update
 * reapply it to the new presets. Choices are stored only on the preset objects, so callers read
 * them back from the list they passed in.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class ReasonForVisitAdapter extends RecyclerView.Adapter<ReasonForVisitAdapter.ReasonHolder> {

    private Context context;
    private ArrayList<SpinnerPreset> spinnerPresetsArray;
    /**
     * Ids to preselect; null until updatelist is called, and while null the preselect step does
     * nothing.
     */
    private ArrayList<String> reasonlist;

    public ReasonForVisitAdapter(Context context, ArrayList<SpinnerPreset> spinnerPresetsArray) {
        this.context = context;
        this.spinnerPresetsArray = spinnerPresetsArray;
    }

    @Override
    public int getItemCount() {
        return spinnerPresetsArray.size();
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_reason_for_visit, parent, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonHolder holder, int position) {
        SpinnerPreset spinnerPreset = spinnerPresetsArray.get(position);

        // Detach the recycled row's listener so setChecked doesn't update the previous item
        holder.chkReason.setOnCheckedChangeListener(null);
        holder.chkReason.setChecked(spinnerPreset.isSelected());
        holder.chkReason.setText(spinnerPreset.getName());

        holder.chkReason.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the preset captured at bind time, so the model follows the box as
                // the user taps it.
                spinnerPreset.setSelected(isChecked);
            }
        });

    }

    /**
     * Replaces the presets and reapplies the ids last passed to updatelist, if there were any.
     */
    public void update(ArrayList<SpinnerPreset> presetArrayList) {
        spinnerPresetsArray = presetArrayList;
        applyReasonList();
        notifyDataSetChanged();
    }

    // Preselects presets whose id is in reasonlist, once per list update rather than on every rebind.
    private void applyReasonList() {
        if(reasonlist!=null) {
            for (SpinnerPreset preset : spinnerPresetsArray) {
                for (int i = 0; i < reasonlist.size(); i++) {
                    // Example: with ids "2" and "5", presets with ids 2 and 5 become selected;
                    // this only ever sets the flag, so presets already selected stay selected.
                    if (preset.getId().contentEquals(reasonlist.get(i))) {
                        preset.setSelected(true);
                    }
                }
            }
        }
    }
    /**
     * Sets the presets and the ids together; passing null ids leaves every preset's flag as it
     * already is.
     */
    public void updatelist(ArrayList<SpinnerPreset> presetArrayList, ArrayList<String> reasonlist) {
        Log.e("TAG", "updatelist: "+reasonlist );
        spinnerPresetsArray = presetArrayList;
        this.reasonlist=reasonlist;
        applyReasonList();
        notifyDataSetChanged();
    }

    public class ReasonHolder extends RecyclerView.ViewHolder {
        CheckBox chkReason;
        public ReasonHolder(@NonNull View itemView) {
            super(itemView);
            chkReason=itemView.findViewById(R.id.chkReason);

        }
    }
}
