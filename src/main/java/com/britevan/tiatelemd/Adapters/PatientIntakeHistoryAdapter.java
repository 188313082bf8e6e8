/*
 * Lists a patient's past intake forms as cards, one for each Intake, showing the created date, the
 * created time and the form name. A tap opens PdfDownloaderActivity with the intake's file path in
 * the extra "pdf_view_url". This happens only when Utils.getMimeType reports a type containing
 * application/pdf; any other file does nothing on tap. The list comes from the constructor and can
 * be replaced as a whole by update().
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.PdfDownloaderActivity;
import com.britevan.tiatelemd.Models.Intake;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientIntakeHistoryAdapter extends RecyclerView.Adapter<PatientIntakeHistoryAdapter.IntakeHistoryHolder>{

    /**
     * Held by reference. getItemCount() calls size() on it, so it must be non-null.
     */
    private ArrayList<Intake> intakeArray;
    private Context context;

    public PatientIntakeHistoryAdapter(Context context, ArrayList<Intake> intakeArrayList) {
        this.context = context;
        this.intakeArray = intakeArrayList;
    }

    @Override
    public int getItemCount() {
        return intakeArray.size();
    }

    @Override
    public IntakeHistoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.intake_history_item, viewGroup,
                false);
        return new IntakeHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final IntakeHistoryHolder holder, final int position) {
        final Intake intake = intakeArray.get(position);
        // The same createdat value is read twice with the full timestamp pattern. Once it gives
        // the "MM-dd-yyyy" date, and once the 12-hour time. Both pass through the UTC
        // conversion.
        holder.txtViewDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",
                intake.getCreatedat(), "MM-dd-yyyy"));
        holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",
                intake.getCreatedat(), "hh:mm a"));
        // Made visible on every bind, so a recycled row always shows its form-type section.
        holder.layout_formtype.setVisibility(View.VISIBLE);
        holder.text_formtype.setText(intake.getFormname());

        // The MIME type is worked out when the card is tapped, not during binding. It uses the
        // Intake captured for this row, so the tap acts on the record that was bound, not on a
        // position looked up later.
        holder.cardViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mimeType = Utils.getMimeType(intake.getFilepath());
                if(mimeType != null && mimeType.contains("application/pdf")){
                    // The activity reads the path from the "pdf_view_url" key, so that key must
                    // match what PdfDownloaderActivity expects.
                    context.startActivity(new Intent(context, PdfDownloaderActivity.class)
                            .putExtra("pdf_view_url", intake.getFilepath()));
                }
            }
        });
    }

    /**
     * Replaces the list reference and redraws all rows. A list that was changed in place needs
     * this call, or another notify call, before it shows.
     */
    public void update(ArrayList<Intake> updatedIntakeArray){
        intakeArray = updatedIntakeArray;
        notifyDataSetChanged();
    }

    /**
     * Finds the date, time, card, form-name and form-type views once for each inflated row.
     * onBindViewHolder only sets their values.
     */
    public class IntakeHistoryHolder extends RecyclerView.ViewHolder{
        private TextView txtViewDate;
        private TextView textTime, text_formtype;
        private CardView cardViewLayout;
        private TextView txtViewVisitType, txtViewDoctorName;
        private LinearLayout layout_doctor, layout_formtype;

        public IntakeHistoryHolder(View itemView) {
            super(itemView);
            txtViewDate = itemView.findViewById(R.id.txtViewDate);
            textTime = itemView.findViewById(R.id.text_time);
            cardViewLayout = itemView.findViewById(R.id.cardViewLayout);
            text_formtype = itemView.findViewById(R.id.text_formtype);
            layout_formtype = itemView.findViewById(R.id.layout_formtype);
        }
    }
}
