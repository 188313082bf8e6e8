/*
 * Shows a read-only list of medication items. Each row shows the start and stop dates changed from
 * "yyyy-MM-dd" to "MM-dd-yyyy", plus the description, route and quantity. There is no listener and
 * no update method, so the list given to the constructor is the only data source.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.MedicationItems;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientMedicationItemsAdapter extends RecyclerView.Adapter<PatientMedicationItemsAdapter.OrdersHolder> {

    /**
     * Held by reference. Changes the owner makes to this list show only after it calls a notify
     * method on this adapter.
     */
    private ArrayList<MedicationItems> medicationItems;
    private Context context;

    public PatientMedicationItemsAdapter(Context context, ArrayList<MedicationItems> medicationItems) {
        this.medicationItems = medicationItems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return medicationItems.size();
    }

    @Override
    public OrdersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_medication_items, parent, false);
        return new OrdersHolder(view);
    }

    @Override
    public void onBindViewHolder(OrdersHolder holder, int position) {
        final MedicationItems medicationItem = medicationItems.get(position);
        // Start and stop dates are converted separately with the same patterns, so one missing
        // date does not affect the other field.
        holder.txtSDate.setText(Utils.convertDate("yyyy-MM-dd",
                medicationItem.getStartDate(), "MM-dd-yyyy"));
        holder.txtEDate.setText(Utils.convertDate("yyyy-MM-dd",
                medicationItem.getStopDate(), "MM-dd-yyyy"));
        // Description, route and quantity are passed straight to the views with no empty check.
        holder.txtMedication.setText(medicationItem.getItemDescription());
        holder.txtRoute.setText(medicationItem.getRoute());
        holder.txtQuantity.setText(medicationItem.getQuantity());
    }

    /**
     * Finds the five text views once for each inflated row, and binding reuses them.
     */
    public class OrdersHolder extends RecyclerView.ViewHolder{
        private TextView txtSDate;
        private TextView txtMedication;
        private TextView txtEDate;
        private TextView txtQuantity;
        private TextView txtRoute;

        public OrdersHolder(View itemView) {
            super(itemView);
            txtSDate = itemView.findViewById(R.id.txtSDate);
            txtMedication = itemView.findViewById(R.id.txtMedication);
            txtEDate = itemView.findViewById(R.id.txtEDate);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtRoute = itemView.findViewById(R.id.txtRoute);
        }
    }
}
