/*
 * Binds a list of Patient records into appointment rows, each with an always-shown top area and a
 * bottom detail area that the user can open or close. It fills name, MRN, date of birth, reason,
 * start time, physician and cart user name, with placeholder text for some empty fields. Taps on
 * the top area and on the connect buttons go to the EventActions callback as the row's adapter
 * position at tap time, so the host looks up the Patient in its own list. update swaps the backing
 * list and redraws every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class AppointmentListAdapter extends RecyclerView.Adapter<AppointmentListAdapter.AppointmentHolder> {

    /**
     * Held by reference, so the host's list and this adapter's list are the same object until
     * update swaps it.
     */
    private ArrayList<Patient> patientArrayLists;
    private EventActions eventActions;

    @Override
    public int getItemCount() {
        return patientArrayLists.size();
    }

    public AppointmentListAdapter(ArrayList<Patient> patientArrayList, EventActions eventActions) {
        this.patientArrayLists = patientArrayList;
        this.eventActions = eventActions;

    }

    @NonNull
    @Override
    public AppointmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new_emergency_item, parent, false);
        return new AppointmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentHolder holder, int position) {
        // Views are recycled, so every field below is set on each bind, including the empty
        // branches, or a row would show the previous patient's values.
        Patient patient = patientArrayLists.get(position);
        // An empty name or MRN shows the bare label text instead of an empty view.
        holder.txtViewPatientName.setText(TextUtils.isEmpty(patient.getPatientName()) ? "Patient Name : " : patient.getPatientName());
        holder.txtViewMrn.setText(TextUtils.isEmpty(patient.getMrn()) ? "MRN : " : patient.getMrn());
        if (!TextUtils.isEmpty(patient.getGender())) {
            switch (patient.getGender()) {
                case "1":
                    break;
                case "2":
                    break;
                case "3":
                    break;
            }
        }
        if (!trim(patient.getAge()).isEmpty()) {
            String age = patient.getAge();
        }
        // The format patterns ask for a reformat from yyyy-MM-dd to MM-dd-yyyy, so "1980-03-15"
        // would show as "03-15-1980"; an empty date shows nothing.
        holder.txtDOB.setText(TextUtils.isEmpty(patient.getPatientDob()) ? "" : Utils.convertDate("yyyy-MM-dd", patient.getPatientDob(), "MM-dd-yyyy"));
        holder.txtViewReason.setText(patient.getReason());
        if (!TextUtils.isEmpty(patient.getStartTime())) {
            // startTime must parse as a long; any other non-empty text throws
            // NumberFormatException. When startTime is empty the date text is cleared.
            holder.txtViewDate.setText(Utils.getDateCurrentTimeZone(Long.valueOf(patient.getStartTime())));
        } else {
            holder.txtViewDate.setText("");
        }
        holder.txtPhysician.setText(TextUtils.isEmpty(patient.getDoctorName()) ? "Doctor Name " : patient.getDoctorName());
        holder.imgIntervention.setImageResource(R.drawable.ic_call_now);
        // Each listener reads getAdapterPosition when tapped rather than the bound position, so a
        // row that moved after binding reports its current index. RecyclerView returns NO_POSITION
        // (-1) for a row that is being removed.
        holder.connectKartButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onConnectCartTapped(holder.getAdapterPosition());
            }
        });

        holder.connectCallButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onConnectInterventionTapped(holder.getAdapterPosition());
            }
        });
        holder.layoutTop.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
               eventActions.onPatientHistory(holder.getAdapterPosition());
            }
        });
        // Expanded or collapsed state lives only in the views and is reset to collapsed on bind.
        holder.layoutBottom.setVisibility(View.GONE);
        holder.imgHideDetails.setVisibility(View.GONE);
        holder.imgViewDetails.setVisibility(View.VISIBLE);
        // Only the three views of this holder change, so opening one row never closes another; a
        // rebind closes it again.
        holder.imgViewDetails.setOnClickListener(view -> {
            holder.layoutBottom.setVisibility(View.VISIBLE);
            holder.imgViewDetails.setVisibility(View.GONE);
            holder.imgHideDetails.setVisibility(View.VISIBLE);
        });
        holder.imgHideDetails.setOnClickListener(view -> {
            holder.layoutBottom.setVisibility(View.GONE);
            holder.imgHideDetails.setVisibility(View.GONE);
            holder.imgViewDetails.setVisibility(View.VISIBLE);
        });
        // The cart user's name and its connect button appear together only when the name is
        // non-empty; otherwise both are hidden and the text is cleared so a recycled row keeps no
        // old name.
        if (!TextUtils.isEmpty(patient.getCartUserName())) {
            holder.txtEdDocName.setVisibility(View.VISIBLE);
            holder.connectEdButton.setVisibility(View.VISIBLE);
            String attending = trim(patient.getCartUserName());
            holder.txtEdDocName.setText(attending);
        } else {
            holder.txtEdDocName.setText("");
            holder.txtEdDocName.setVisibility(View.GONE);
            holder.connectEdButton.setVisibility(View.GONE);
        }
    }

    /**
     * No copy is made, and notifyDataSetChanged rebinds all rows, which also closes any open
     * detail area.
     */
    public void update(ArrayList<Patient> patientArrayList) {
        this.patientArrayLists = patientArrayList;
        notifyDataSetChanged();
    }


    /**
     * Looks up each view once per inflated row, so onBindViewHolder only sets values.
     */
    public class AppointmentHolder extends RecyclerView.ViewHolder {
        TextView txtViewPatientName, txtViewCartName, txtViewTime, txtViewReason, txtViewMrn, txtPhysician, txtEdDocName,txtDOB,txt;
        RelativeLayout connectEdButton, connectKartButton, connectCallButton,layoutBottom,layoutTop;
        TextView txtViewDate;
        TextView txtViewPhone;
        ImageView imgIntervention,imgViewDetails,imgHideDetails;

        public AppointmentHolder(@NonNull View itemView) {
            super(itemView);
            txtViewPatientName = itemView.findViewById(R.id.patientNameTextView);
            txtViewMrn = itemView.findViewById(R.id.patientIdTextView);
            txtPhysician = (TextView) itemView.findViewById(R.id.txtPhysician);
            txtViewReason = (TextView) itemView.findViewById(R.id.txtViewReason);
            txtViewDate = (TextView) itemView.findViewById(R.id.arrivedAtTextView);
            txtEdDocName = (TextView) itemView.findViewById(R.id.txtEdDocName);
            connectEdButton = (RelativeLayout) itemView.findViewById(R.id.connectEdButton);
            txt = (TextView) itemView.findViewById(R.id.layoutChat);
            connectKartButton = (RelativeLayout) itemView.findViewById(R.id.connectEdButton);
            connectCallButton = (RelativeLayout) itemView.findViewById(R.id.connectInterventionButton);
            imgIntervention = (ImageView) itemView.findViewById(R.id.img_intervention);
            layoutBottom = itemView.findViewById(R.id.layoutBottom);
            imgViewDetails = itemView.findViewById(R.id.img_view_details);
            imgHideDetails = itemView.findViewById(R.id.img_hide_details);
            layoutTop = itemView.findViewById(R.id.layoutTop);
            txtDOB = (TextView) itemView.findViewById(R.id.txtDOB);
        }
    }

    /**
     * Callbacks get adapter positions, not Patient objects, so the host must index the same list
     * it passed in.
     */
    public interface EventActions {
        void onConnectCartTapped(int position);

        void onConnectInterventionTapped(int position);

        void onPatientHistory(int position);
    }


    /**
     * Null-safe trim that returns "" for null, so callers can call isEmpty or setText on the
     * result without a null check.
     */
    public static String trim(String str) {
        if (str == null)
            return "";
        return str.trim();
    }

}
