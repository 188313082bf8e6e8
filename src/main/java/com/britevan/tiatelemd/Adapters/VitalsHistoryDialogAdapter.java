/*
 * Builds the rows of a dialog listing past readings of a vital: each VitalData entry shows who
 * added it, its unit, its value and its date. The list given to the constructor is held by
 * reference and not copied. The adapter has no update method or click handling, so it only renders
 * that data in list order.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.VitalData;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class VitalsHistoryDialogAdapter extends RecyclerView.Adapter<VitalsHistoryDialogAdapter.VitalsHolder> {

    private Context context;
    /**
     * Its size gives the row count, and rows appear in the same order as the entries.
     */
    private ArrayList<VitalData> vitalHistoriesArray;

    public VitalsHistoryDialogAdapter(Context context, ArrayList<VitalData> vitalHistories) {
        this.context = context;
        this.vitalHistoriesArray = vitalHistories;
    }

    @Override
    public int getItemCount() {
        return vitalHistoriesArray.size();
    }

    @Override
    public VitalsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vital_history_dialog, parent, false);
        return new VitalsHolder(view);
    }

    @Override
    public void onBindViewHolder(VitalsHolder holder, final int position) {
        VitalData vitalData = vitalHistoriesArray.get(position);
        holder.txtPhysician.setText(vitalData.getAddedBy());
        holder.txtUnit.setText(vitalData.getVitalUnit());
        holder.txtValue.setText(vitalData.getVitalValue());
        // The stored date is read with the pattern yyyy-MM-dd HH:mm:ss and written out by
        // Utils.convertDateFromUTC with dd-MM-yyyy, so the time of day is dropped and only day,
        // month and year are shown.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", vitalData.getVitalDate(), "dd-MM-yyyy"));

    }


    public class VitalsHolder extends RecyclerView.ViewHolder {

        private TextView txtPhysician;
        private TextView txtUnit;
        private TextView txtValue;
        private TextView txtDate;

        public VitalsHolder(View itemView) {
            super(itemView);
            txtPhysician = itemView.findViewById(R.id.txtPhysician);
            txtUnit = itemView.findViewById(R.id.txtUnit);
            txtValue = itemView.findViewById(R.id.txtValue);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
