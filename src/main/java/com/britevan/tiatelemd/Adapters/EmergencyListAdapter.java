/*
 * Shows emergency events as expandable cards with patient name, MRN, date of birth, arrival time,
 * consulting physician and, when present, the ED doctor with a connect button. A blank name or MRN
 * falls back to a fixed label, and other missing fields show empty text. Three tap targets report
 * the holder's current adapter position to EventActions through OnSingleClickListener. Each bind
 * collapses the card's detail section, and the view and hide icons toggle it only on the views.
 * The inflater takes its context from the parent view, so the adapter keeps no Context.
 */
package com.britevan.tiatelemd.Adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class EmergencyListAdapter extends
        RecyclerView.Adapter<EmergencyListAdapter.EmergencyHolder> {

    private ArrayList<Event> eventArrayList;
    private EventActions eventActions;


    public EmergencyListAdapter(ArrayList<Event> eventArrayList, EventActions events) {
        this.eventArrayList = eventArrayList;
        this.eventActions = events;

    }

    /**
     * Null-safe trim used for blank checks. Null gives "", so null, "" and whitespace-only strings
     * all count as empty.
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }


    @Override
    public EmergencyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent
                        .getContext())
                .inflate(R.layout.list_new_emergency_item,
                        parent, false);
        return new EmergencyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EmergencyHolder holder, final int position) {
        final Event event = eventArrayList.get(position);

        // A null, empty or whitespace-only name shows the "Patient name" label. Otherwise the name
        // is shown untrimmed.
        String patientName = "Patient name";
        if (!trim(event.getPatientName()).isEmpty()) {
            patientName = event.getPatientName();
        }

        holder.patientNameTextView.setText(patientName);

        // Same fallback as the name: a blank MRN shows the "MRN" label.
        String mrn = "MRN";
        if (!trim(event.getMrn()).isEmpty()){
            mrn = event.getMrn();
        }

        holder.patientIdTextView.setText(mrn);
        int gender = -1;
        if (event.getGender() != null){
            switch (event.getGender()){
                case "1":
                    gender = 0;
                    break;
                case "2": gender = 1;
                    break;
                case "3": gender = 2;
                    break;
            }
        }
        String age = "";
        if (!trim(event.getAge()).isEmpty()){
            age = event.getAge()+"Yrs";
        }
        // A null or empty DOB shows blank. Otherwise it is passed to Utils.convertDate with the
        // yyyy-MM-dd source pattern and the MM-dd-yyyy display pattern.
        holder.txtDOB.setText(android.text.TextUtils.isEmpty(event.getPatientDob()) ? "" : Utils.convertDate("yyyy-MM-dd", event.getPatientDob(), "MM-dd-yyyy"));

        if (!android.text.TextUtils.isEmpty(event.getCreatedOn())) {
            // createdOn must be a decimal long, or Long.valueOf throws NumberFormatException. When
            // it is empty, a blank is shown.
            holder.arrivedAtTextView.setText(Utils.getDateCurrentTimeZone(Long.valueOf(event.getCreatedOn())));
        } else {
            holder.arrivedAtTextView.setText("");
        }
        // Both branches set the text because holders are recycled. Without the else branch, a row
        // would keep the previous event's physician.
        if (!android.text.TextUtils.isEmpty(event.getConsultingDoctorName())) {
            holder.txtPhysician.setText(event.getConsultingDoctorName());
        } else {
            holder.txtPhysician.setText("");
        }
        // A whitespace-only name passes this check, but the inner trim check then shows "". Only
        // the else branch hides connectEdButton.
        if (!android.text.TextUtils.isEmpty(event.getEdDoctorName())) {
            holder.txtEdDocName.setVisibility(View.VISIBLE);
            holder.connectEdButton.setVisibility(View.VISIBLE);
            String docName = "";
            if (!trim(event.getEdDoctorName()).isEmpty()){
                docName = event.getEdDoctorName();
            }
            holder.txtEdDocName.setText(docName);
        } else {
            // The text is cleared as well as hidden, so nothing from an earlier event stays in a
            // recycled holder.
            holder.txtEdDocName.setText("");
            holder.txtEdDocName.setVisibility(View.GONE);
            holder.connectEdButton.setVisibility(View.GONE);
        }

        // The position is read when tapped, not captured at bind, so it follows row moves. It can
        // be RecyclerView.NO_POSITION (-1) if tapped during a pending layout update.
        holder.connectEdButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onConnectEDTapped(holder.getAdapterPosition());
            }
        });

        holder.connectInterventionButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onConnectInterventionTapped(holder.getAdapterPosition());
            }
        });

        // The top area opens patient history with the holder's current adapter position.
        holder.layoutTop.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onPatientHistory(holder.getAdapterPosition());
            }
        });

        // Expanded or collapsed state is held only in view visibility, not in the event, and is
        // reset to collapsed during bind.
        holder.layoutBottom.setVisibility(View.GONE);
        holder.imgHideDetails.setVisibility(View.GONE);
        holder.imgViewDetails.setVisibility(View.VISIBLE);
        // Expanding shows the details and swaps the icons, so only one of the view and hide icons
        // is visible at a time.
        holder.imgViewDetails.setOnClickListener(view -> {
            holder.layoutBottom.setVisibility(View.VISIBLE);
            holder.imgViewDetails.setVisibility(View.GONE);
            holder.imgHideDetails.setVisibility(View.VISIBLE);
        });

        // Collapsing reverses the expand step, returning the card to the same state every bind
        // sets.
        holder.imgHideDetails.setOnClickListener(view -> {
            holder.layoutBottom.setVisibility(View.GONE);
            holder.imgHideDetails.setVisibility(View.GONE);
            holder.imgViewDetails.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Replaces the backing list and rebinds every row, which also collapses every card.
     */
    public void update(ArrayList<Event> eventArrayList) {
        this.eventArrayList = eventArrayList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list throws here. An empty list shows no cards.
        return eventArrayList.size();
    }

    public class EmergencyHolder extends RecyclerView.ViewHolder  {
        TextView patientNameTextView;
        TextView patientIdTextView;
        TextView arrivedAtTextView, txtPhysician, txtDOB;
        RelativeLayout connectInterventionButton;
        RelativeLayout layoutBottom, layoutTop;
        ImageView imgViewDetails, imgHideDetails;
        RelativeLayout connectEdButton;
        TextView txtEdDocName;

        public EmergencyHolder(View view) {
            super(view);
            patientIdTextView = (TextView) view.findViewById(R.id.patientIdTextView);
            patientNameTextView = (TextView) view.findViewById(R.id.patientNameTextView);
            txtPhysician = view.findViewById(R.id.txtPhysician);
            arrivedAtTextView = (TextView) view.findViewById(R.id.arrivedAtTextView);
            connectEdButton = (RelativeLayout) view.findViewById(R.id.connectEdButton);
            connectInterventionButton = (RelativeLayout) view.findViewById(R.id.connectInterventionButton);
            // itemView is the view passed to super, so finding views through view or through
            // itemView gives the same result.
            layoutBottom = (RelativeLayout) itemView.findViewById(R.id.layoutBottom);
            imgViewDetails = (ImageView) itemView.findViewById(R.id.img_view_details);
            imgHideDetails = (ImageView) itemView.findViewById(R.id.img_hide_details);
            layoutTop = (RelativeLayout) itemView.findViewById(R.id.layoutTop);
            txtEdDocName = (TextView) itemView.findViewById(R.id.txtEdDocName);
            txtDOB = itemView.findViewById(R.id.txtDOB);

        }

    }

    /**
     * Each method receives the holder's adapter position at tap time, which implementers use as an
     * index into the list last given to the adapter.
     */
    public interface EventActions {
        void onConnectEDTapped(int position);

        void onConnectInterventionTapped(int pos);

        void onPatientHistory(int pos);
    }

}
