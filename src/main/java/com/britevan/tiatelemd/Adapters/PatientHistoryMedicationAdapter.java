/*
 * Lists a patient's history records as cards, each with a creation date and a doctor name, plus
 * edit and delete icons. The adapter handles no taps itself. Card, edit and delete taps are passed
 * as a position to the OnEventListener given to the constructor, and the caller decides what each
 * one does. update swaps in a new list and redraws every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryMedicationAdapter extends RecyclerView.Adapter<PatientHistoryMedicationAdapter.OrdersHolder> {

    private Context context;
    private ArrayList<LabRadiologyMaster> masterArrayList;
    private OnEventListener eventListener;

    /**
     * Keeps the passed list itself, not a copy, then asks for every row to be rebound, since no
     * per-item change is reported.
     */
    public void update(ArrayList<LabRadiologyMaster> labRadiologyMaster) {
        this.masterArrayList = labRadiologyMaster;
        notifyDataSetChanged();
    }


    /**
     * Every callback gets the adapter position, and the listener looks the record up in its own
     * list.
     */
    public interface OnEventListener {
        void onEditTapped(int position);

        void onDeleteTapped(int position);

        void onItemTapped(int position);
    }

    public PatientHistoryMedicationAdapter(Context context, ArrayList<LabRadiologyMaster> masterArrayList, OnEventListener eventListener) {
        this.masterArrayList = masterArrayList;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return masterArrayList.size();
    }

    @Override
    public OrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_history_medication, parent, false);
        return new OrdersHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersHolder holder, int position) {
        final LabRadiologyMaster radiologyMaster = masterArrayList.get(position);
        // The creation time is parsed as "yyyy-MM-dd HH:mm:ss" and only the date, "MM-dd-yyyy", is
        // shown.
        String date = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", radiologyMaster.getCreatedAt(), "MM-dd-yyyy");

        holder.txtDate.setText(date);
        holder.txtDocName.setText(radiologyMaster.getDoctorName());

        // Listeners are reset on each bind, so a recycled holder reports the position it was last
        // bound to, not an earlier one.
        holder.cardView.setOnClickListener(view -> eventListener.onItemTapped(position));
        holder.imgEditLab.setOnClickListener(view -> eventListener.onEditTapped(position));
        holder.imgDelteLab.setOnClickListener(view -> eventListener.onDeleteTapped(position));

    }


    /**
     * Holds the row's views so binding does not search the layout each time.
     */
    public class OrdersHolder extends RecyclerView.ViewHolder {

        private ImageView imgEditLab;
        private ImageView imgDelteLab;
        private TextView txtDate;
        private TextView txtDocName;
        private CardView cardView;

        public OrdersHolder(View itemView) {
            super(itemView);

            imgEditLab = itemView.findViewById(R.id.imgEditLab);
            imgDelteLab = itemView.findViewById(R.id.imgDelteLab);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDocName = itemView.findViewById(R.id.txtDocName);
            cardView = itemView.findViewById(R.id.cardView);


        }

    }
}
