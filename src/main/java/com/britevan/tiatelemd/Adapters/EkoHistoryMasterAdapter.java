/*
 * Lists master Eko history entries as cards showing the doctor's name and the creation time. A tap
 * on a card is passed to OnEventListener with that row's position. The list from the constructor
 * or from update backs the count and each bind directly.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.PatientEkoRecordMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class EkoHistoryMasterAdapter extends RecyclerView.Adapter<EkoHistoryMasterAdapter.EkoHolder> {


    private ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList;
    private OnEventListener onEventListener;
    private Context context;

    /**
     * Replaces the backing list and rebinds all rows, which also re-creates each card's click
     * listener with its new position.
     */
    public void update(ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList) {
        this.ekoRecordMasterArrayList = ekoRecordMasterArrayList;
        notifyDataSetChanged();
    }

    public EkoHistoryMasterAdapter(Context context, ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList, OnEventListener onEventListener) {
        this.context = context;
        this.ekoRecordMasterArrayList = ekoRecordMasterArrayList;
        this.onEventListener = onEventListener;
    }


    @Override
    public int getItemCount() {
        // A null list throws here. An empty list shows no cards.
        return ekoRecordMasterArrayList.size();
    }

    @Override
    public EkoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.list_item_eko_master_history, parent, false);
        return new EkoHolder(layout);
    }

    @Override
    public void onBindViewHolder(EkoHolder holder, final int position) {
        PatientEkoRecordMaster ekoRecordMaster = ekoRecordMasterArrayList.get(position);

        holder.txtName.setText(ekoRecordMaster.getDoctorName());
        // Hands the stored creation time to Utils.convertDateFromUTC with the yyyy-MM-dd HH:mm:ss
        // source pattern and a display pattern that has no seconds.
        holder.txtDate.setText(Utils.convertDateFromUTC
                ("yyyy-MM-dd HH:mm:ss", ekoRecordMaster.getCreatedAt(), "MM-dd-yyyy HH:mm"));

        // position is captured at bind time, so the listener gets the index the row had when it
        // was last bound.
        holder.cardView.setOnClickListener(view -> onEventListener.onItemTapped(position));

    }


    public class EkoHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtDate;
        private CardView cardView;

        public EkoHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            cardView = (CardView) view.findViewById(R.id.cardView);

        }
    }




    /**
     * Implementers look up the tapped master record by this position in their own list.
     */
    public  interface  OnEventListener {
        void onItemTapped(int  position);
    }



}
