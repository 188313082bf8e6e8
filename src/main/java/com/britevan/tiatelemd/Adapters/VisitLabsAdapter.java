/*
 * Fills a read-only list of the labs for a visit: each LabData item becomes one row showing the
 * lab, its category name and the comments. There are no listeners and no update method, so the
 * list given to the constructor is shown as it is. Later changes to that list appear only after
 * the owner notifies the adapter.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.LabData;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class VisitLabsAdapter extends RecyclerView.Adapter<VisitLabsAdapter.PrescriptionHolder> {

    private Context context;
    /**
     * Held by reference, not copied; its size sets the number of rows.
     */
    private ArrayList<LabData> labDataArrayList;

    public VisitLabsAdapter(Context context, ArrayList<LabData> labDataArrayList) {
        this.context = context;
        this.labDataArrayList = labDataArrayList;
    }

    @NonNull
    @Override
    public PrescriptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_visit_lab, viewGroup, false);
        return new PrescriptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionHolder holder, int i) {
        LabData labData = labDataArrayList.get(i);
        // Each of the three fields goes straight into its own text view, and the remarks view
        // shows the comments field.
        holder.txtTest.setText(labData.getLab());
        holder.txtCategory.setText(labData.getCategoryName());
        holder.txtRemarks.setText(labData.getComments());
    }

    @Override
    public int getItemCount() {
        return labDataArrayList.size();
    }

    public class PrescriptionHolder extends RecyclerView.ViewHolder {

        private TextView txtTest;
        private TextView txtCategory;
        private TextView txtRemarks;

        public PrescriptionHolder(@NonNull View itemView) {
            super(itemView);
            txtTest = itemView.findViewById(R.id.txtTest);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
        }
    }
}
