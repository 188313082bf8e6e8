/*
 * Lists past encounters as cards showing the doctor name and the created timestamp. That timestamp
 * is read as UTC in yyyy-MM-dd HH:mm:ss form and shown as a MM-dd-yyyy date plus an hh:mm a time.
 * update swaps in a new list and redraws every row. A card tap passes its bound position to
 * OnItemTappedListener.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Encounter;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientEncounterHistoryAdapter extends RecyclerView.Adapter<PatientEncounterHistoryAdapter.EncounterHistoryHolder> {

   //Declare variables
    private Context context;
    private ArrayList<Encounter> encounterArrayList;
    private OnItemTappedListener itemTappedListener;

    public PatientEncounterHistoryAdapter(Context context, ArrayList<Encounter> encounterArrayList, OnItemTappedListener itemTappedListener) {
        this.context = context;
        this.encounterArrayList=encounterArrayList;
        this.itemTappedListener = itemTappedListener;
    }

    public void update(ArrayList<Encounter> encounterHistoryArrayList) {

        // The new list replaces the old one by reference, and the full refresh rebinds every row
        // so tap positions index the new list.
        this.encounterArrayList=encounterHistoryArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return encounterArrayList.size();
    }

    @Override
    public EncounterHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the custom layout
        View view = LayoutInflater.from(context).inflate(R.layout.encounter_history_item, parent, false);
        return new EncounterHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final EncounterHistoryHolder holder , final int position) {

        final Encounter encounter = encounterArrayList.get(position);

        Log.e("dctrname",encounter.getDoctorName());
        holder.txtViewDoctorName.setText(encounter.getDoctorName());
        // Both fields parse the same created string with the same input pattern. Only the output
        // pattern differs: the date here and the clock time below.
        holder.txtViewDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",encounter.getCreated(),"MM-dd-yyyy"));
        holder.text_time.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",encounter.getCreated(),"hh:mm a"));

        holder.cardViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. That position stays in step with the
                // list because update always does a full refresh.
                itemTappedListener.onItemTapped(position);
            }
        });
    }

    //creating view
    public class EncounterHistoryHolder extends RecyclerView.ViewHolder {

        //declare variables
        private TextView txtViewDoctorName, txtViewDate,text_time;
        private CardView cardViewLayout;

        //constructor
        public EncounterHistoryHolder(View itemView) {
            super(itemView);

            //assigning view
            txtViewDoctorName = itemView.findViewById(R.id.txtViewDoctorName);
            txtViewDate=itemView.findViewById(R.id.txtViewDate);
            text_time = itemView.findViewById(R.id.text_time);
            cardViewLayout=itemView.findViewById(R.id.cardViewLayout);
        }
    }

    /**
     * Receives a row index into the adapter's current encounter list.
     */
    public interface OnItemTappedListener {
        void onItemTapped(int position);
    }

}
