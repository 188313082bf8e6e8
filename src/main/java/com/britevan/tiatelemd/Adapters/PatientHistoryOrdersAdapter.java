/*
 * Lists a patient's lab and radiology orders, one card per LabRadiologyMaster, with a creation
 * date, doctor name, and edit and delete icons. Edit and delete taps report the row position to
 * the OrderEventListener. Each row also has a nested list that shows that order's investigations
 * through a new PatientHistoryInvestigationAdapter. The nested list's layout manager is set once
 * when the holder is built, and its adapter is replaced on every bind.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryOrdersAdapter extends RecyclerView.Adapter<PatientHistoryOrdersAdapter.OrdersHolder> {

    private Context context;
    private int type;
    private ArrayList<LabRadiologyMaster> labArrayList;
    private OrderEventListener eventListener;

    /**
     * Unlike the medication adapter's listener, this one has no whole-row tap. Only edit and
     * delete are reported.
     */
    public interface OrderEventListener {
        void onEditTapped(int position);

        void onDeleteTapped(int position);
    }

    public PatientHistoryOrdersAdapter(Context context, int type, ArrayList<LabRadiologyMaster> labArrayList, OrderEventListener eventListener) {
        this.labArrayList = labArrayList;
        this.context = context;
        this.type = type;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return labArrayList.size();
    }

    @Override
    public OrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_history_orders, parent, false);
        return new OrdersHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersHolder holder, int position) {
        final LabRadiologyMaster radiologyMaster = labArrayList.get(position);
        // The creation time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd-yyyy".
        String date = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", radiologyMaster.getCreatedAt(), "MM-dd-yyyy");

        holder.txtDate.setText(date);
        holder.txtDocName.setText(radiologyMaster.getDoctorName());

        // Reset on every bind so that a recycled holder reports its current position.
        holder.imgEditLab.setOnClickListener(view -> eventListener.onEditTapped(position));
        holder.imgDelteLab.setOnClickListener(view -> eventListener.onDeleteTapped(position));
        // A fresh nested adapter is built on each bind from this order's own investigations. A
        // reused holder therefore never shows another order's entries.
        PatientHistoryInvestigationAdapter investigationAdapter = new PatientHistoryInvestigationAdapter(context, radiologyMaster.getLabRadiologyArrayList());
        holder.recyclerVwinvestigation.setAdapter(investigationAdapter);

    }


    /**
     * Declared as a non-static inner class, so the constructor can use the outer adapter's context
     * for the nested layout manager.
     */
    public class OrdersHolder extends RecyclerView.ViewHolder {

        private ImageView imgEditLab;
        private ImageView imgDelteLab;
        private TextView txtDate;
        private TextView txtDocName;
        private RecyclerView recyclerVwinvestigation;

        public OrdersHolder(View itemView) {
            super(itemView);

            imgEditLab = itemView.findViewById(R.id.imgEditLab);
            imgDelteLab = itemView.findViewById(R.id.imgDelteLab);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDocName = itemView.findViewById(R.id.txtDocName);
            recyclerVwinvestigation = itemView.findViewById(R.id.recyclerVwinvestigation);

            // Set here, not in onBindViewHolder, because each holder only needs one layout manager
            // however many times it is rebound.
            recyclerVwinvestigation.setLayoutManager(new LinearLayoutManager(context));
            // Tells the nested RecyclerView that changes in its content won't change its own size,
            // so it can skip relayout when its adapter changes.
            recyclerVwinvestigation.setHasFixedSize(true);

        }

    }
}
