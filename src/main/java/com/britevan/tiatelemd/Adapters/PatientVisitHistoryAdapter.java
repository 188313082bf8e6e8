/*
 * Lists a patient's past visits as cards, binding each Visit's date, doctor name and IP or OP type
 * icon. Card taps are reported to the host by adapter position through OnItemTappedListener, and
 * update replaces the whole list.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientVisitHistoryAdapter extends RecyclerView.Adapter<PatientVisitHistoryAdapter.VisitHistoryHolder> {

    private Context context;
    private ArrayList<Visit> visitsArray;
    private OnItemTappedListener itemTappedListener;

    public PatientVisitHistoryAdapter(Context context, ArrayList<Visit> visits, OnItemTappedListener itemTappedListener) {

        this.context = context;
        this.visitsArray = visits;
        this.itemTappedListener = itemTappedListener;
    }

    @Override
    public int getItemCount() {
        return visitsArray.size();
    }

    @NonNull
    @Override
    public VisitHistoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated against the parent with attachToRoot false, so the card's layout params apply
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.visit_history_item, viewGroup, false);

        return new VisitHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitHistoryHolder holder, int position) {

        Visit visit = visitsArray.get(position);

        holder.txtViewDateTitle.setText(context.getResources().getString(R.string.date));
        holder.txtViewPhysicianTitle.setText(context.getResources().getString(R.string.physician) + ":");

        // A missing date is blanked explicitly, because a recycled holder would otherwise keep the
        // previous visit's date. Present dates go from yyyy-MM-dd to day, full month name and
        // year.
        if (visit.getVisitDate() == null)
            holder.txtViewDate.setText("");
        else
            holder.txtViewDate.setText(Utils.convertDate("yyyy-MM-dd", visit.getVisitDate(), "dd-MMMM-yyyy"));

        holder.txtViewDoctorName.setText(visit.getDoctorName());
        // Only the exact string "IP" gets the inpatient icon; any other type, including "ip", gets
        // the outpatient one.
        holder.imgVisitType.setImageResource(visit.getVisitType().equals("IP") ? R.drawable.ic_ip_indicator : R.drawable.ic_op_indicator);

        holder.cardViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is captured at bind time; update rebinds every row, so captured
                // positions are refreshed.
                itemTappedListener.onItemTapped(position);
            }
        });
    }

    /**
     * Caches each card's views once per inflation; txtViewPhysicianTitle is backed by the id
     * txtViewDoctorNameTitle.
     */
    public class VisitHistoryHolder extends RecyclerView.ViewHolder {

        private TextView txtViewVisitType, txtViewDate, txtViewDoctorName;
        private TextView txtViewDateTitle, txtViewPhysicianTitle;
        private ImageView imgVisitType;
        private CardView cardViewLayout;


        public VisitHistoryHolder(View itemView) {
            super(itemView);

            txtViewDate = itemView.findViewById(R.id.txtViewDate);
            txtViewDoctorName = itemView.findViewById(R.id.txtViewDoctorName);
            txtViewDateTitle = itemView.findViewById(R.id.txtViewDateTitle);
            txtViewPhysicianTitle = itemView.findViewById(R.id.txtViewDoctorNameTitle);
            imgVisitType = itemView.findViewById(R.id.imgViewVisitType);
            cardViewLayout = itemView.findViewById(R.id.cardViewLayout);
        }
    }

    /**
     * Replaces the backing list reference and rebinds every row.
     */
    public void update(ArrayList<Visit> visitArrayList) {

        this.visitsArray = visitArrayList;
        notifyDataSetChanged();
    }

    public interface OnItemTappedListener {

        void onItemTapped(int position);
    }
}
