/*
 * Shows a patient's lab and radiology investigations as a list of cards, one row per LabRadiology
 * entry. Each row gets its encounter date, service description, notes and next-visit date. Tapping
 * a row's card stores that entry's order id in Session and opens DoctorViewLabResultActivity. The
 * orders adapter builds one of these for each order row to show that order's investigations.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiatelemd.Activities.DoctorViewLabResultActivity;
import com.britevan.tiatelemd.Models.LabRadiology;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientHistoryInvestigationAdapter extends RecyclerView.Adapter<PatientHistoryInvestigationAdapter.InvestigationHolder>{

    private Context context;
    private ArrayList<LabRadiology> labRadiologyArrayList;
    /**
     * Never changed in this class, so every launch sends true under the "lab_result" extra.
     */
    boolean isfromlabresult=true;

    public PatientHistoryInvestigationAdapter(Context context, ArrayList<LabRadiology> labRadiologyArrayList) {
        this.context = context;
        this.labRadiologyArrayList = labRadiologyArrayList;
    }

    @Override
    public int getItemCount() {
        return labRadiologyArrayList.size();
    }

    @Override
    public InvestigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_labradiology_investigation, parent, false);
        return new InvestigationHolder(view);
    }

    @Override
    public void onBindViewHolder(InvestigationHolder holder, int position) {
        final LabRadiology labRadiology = labRadiologyArrayList.get(position);
        // The encounter date arrives in "yyyy-MM-dd HH:mm:ss" form and is shown as "MM-dd-yyyy
        // HH:mm". It keeps the time, unlike the next-visit date below.
        String date = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", labRadiology.getEncounterDate(), "MM-dd-yyyy HH:mm");

        holder.txtDate.setText(date);
        holder.txtDescription.setText(labRadiology.getServiceDesc());
        // Both branches set the text because holders are reused. Without the else, a row with no
        // notes would keep the notes of whichever entry last used that holder.
        if(labRadiology.getNotes()!=null)
        {
            holder.txtNotes.setText(labRadiology.getNotes());
        }else {
            holder.txtNotes.setText("");
        }

        if(labRadiology.getNxtVisitDate()!=null)
        {
            // The next-visit date keeps only the date part, "MM-dd-yyyy".
            holder.txtNextVisitDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", labRadiology.getNxtVisitDate(), "MM-dd-yyyy"));
        }else {
            holder.txtNextVisitDate.setText("");
        }

        // A new listener is set on every bind. It captures the entry for this position, so a
        // reused holder opens the right order.
        holder.cardResult.setOnClickListener(v->{
            // The order id goes through Session, not the intent. It must be set before
            // startActivity so it is in place when the activity starts.
            Session.setOrderId(labRadiology.getOrderid());
            Intent intent= new Intent(context, DoctorViewLabResultActivity.class);
            intent.putExtra("lab_result", isfromlabresult);
            context.startActivity(intent);

        });



    }

    /**
     * Looks up each child view once per holder, so binds don't search the layout again.
     */
    public class InvestigationHolder extends RecyclerView.ViewHolder {

        private TextView txtDate;
        private TextView txtDescription;
        private TextView txtNotes;
        private TextView txtNextVisitDate;
        private MaterialCardView cardResult;

        public InvestigationHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtNotes = itemView.findViewById(R.id.txtNotesText);
            txtNextVisitDate = itemView.findViewById(R.id.txtVisitdate);
            cardResult=itemView.findViewById(R.id.card_result);

        }

    }
}
