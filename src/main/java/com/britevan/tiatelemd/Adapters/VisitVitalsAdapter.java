/*
 * Shows the vitals recorded for a visit as a read-only list, one row per VitalValue with the
 * vital's name beside its value. The list passed to the constructor is held by reference and
 * drives both the row count and each bind. Nothing in the adapter reacts to taps.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.VitalValue;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class VisitVitalsAdapter extends RecyclerView.Adapter<VisitVitalsAdapter.PrescriptionHolder> {

    private Context context;
    /**
     * Held by reference; its size is the number of rows.
     */
    private ArrayList<VitalValue> vitalValueArrayList;

    public VisitVitalsAdapter(Context context, ArrayList<VitalValue> vitalValueArrayList) {
        this.context = context;
        this.vitalValueArrayList = vitalValueArrayList;
    }

    @NonNull
    @Override
    public PrescriptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_visit_vitals, viewGroup, false);
        return new PrescriptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionHolder holder, int i) {
        VitalValue vitalValue = vitalValueArrayList.get(i);
        holder.txtVitalName.setText(vitalValue.getVitalName());
        // The getter's result is passed straight to setText, so no unit or formatting is added
        // here.
        holder.txtVitalValue.setText(vitalValue.getVitalValue());
    }

    @Override
    public int getItemCount() {
        return vitalValueArrayList.size();
    }

    public class PrescriptionHolder extends RecyclerView.ViewHolder {

        private TextView txtVitalName;
        private TextView txtVitalValue;

        public PrescriptionHolder(@NonNull View itemView) {
            super(itemView);
            txtVitalName = itemView.findViewById(R.id.txtVitalName);
            txtVitalValue = itemView.findViewById(R.id.txtVitalValue);
        }
    }
}
