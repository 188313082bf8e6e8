/*
 * Shows a list of Event records as RecyclerView rows, filling each row's text views from one Event
 * and using a placeholder label whenever a field is null or blank. The adapter stores the
 * reference to the list it is given, and update replaces that reference. Taps on the two connect
 * buttons go to the EventActions callback with the holder's current adapter position, so the
 * caller looks the event up in its own list. The static trim helper turns null into an empty
 * string, so the blank checks in onBindViewHolder never meet null.
 */
package com.britevan.tiatelemd.Adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class CarePointEventsAdapter extends RecyclerView.Adapter<CarePointEventsAdapter.EventHolder> {

    /**
     * Backing list, read by getItemCount and onBindViewHolder and replaced as a whole by update.
     */
    private ArrayList<Event> eventArrayList;
    /**
     * Receiver of button taps; the listeners set on each bound row call into it.
     */
    private EventActions eventActions;

    public CarePointEventsAdapter(ArrayList<Event> eventArrayList, EventActions events){
        this.eventArrayList = eventArrayList;
        eventActions = events;
    }

    @Override
    public int getItemCount() {
        return eventArrayList.size();
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_carepoint_item,parent,false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        Event event = eventArrayList.get(position);
        // The blank test runs on the trimmed value, so a name of only spaces such as "  " shows
        // the placeholder, while a non-blank name is shown untrimmed.
        holder.patientNameTextView.setText(trim(event.getPatientName()).isEmpty() ? "Patient name" : event.getPatientName());
        holder.patientIdTextView.setText(trim(event.getMrn()).isEmpty() ? "MRN" : event.getMrn());

        // Gender arrives as a code string: "1", "2" and "3" map to labels, and null or any other
        // code keeps the placeholder "Gender".
        String sex = "Gender";
        if (event.getGender()!= null) {
            switch (event.getGender()) {
                case "1":
                    sex = "Male";
                    break;
                case "2":
                    sex = "Female";
                    break;
                case "3":
                    sex = "Others";
                    break;
            }
        }
        // Age and sex are joined with a slash. For example, age "42" with code "2" gives
        // "42/Female", and a blank age with null gender gives "Age/Gender".
        holder.genderAgeTextView.setText(String.format("%s/%s" ,trim(event.getAge()).isEmpty() ? "Age" : event.getAge(), sex));

        holder.locationTextView.setText(trim(event.getLocationName()).isEmpty() ? "Location" : event.getLocationName());

        holder.physicianTextView.setText(trim(event.getEdDoctorName()).isEmpty() ? "Physician" : event.getEdDoctorName());

        // createdOn must be a numeric string because Long.valueOf throws NumberFormatException
        // otherwise. When it is empty, this view's text is cleared.
        if (!TextUtils.isEmpty(event.getCreatedOn())) {
            holder.arrivedAtTextView.setText(Utils.getDateCurrentTimeZone(Long.valueOf(event.getCreatedOn())));
        } else {
            holder.arrivedAtTextView.setText("");
        }

        holder.erAttendingTextView.setText(trim(event.getConsultingDoctorName()).isEmpty() ? "Attending Doctor" : event.getConsultingDoctorName());

        // A new listener is set on every bind, replacing the one from the item this holder showed
        // before it was recycled.
        holder.connectEdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time instead of using the bound position, so
                // the index matches the row's current place in the adapter.
                eventActions.onConnectEDButtonTapped(holder.getAdapterPosition());
            }
        });

        holder.connectInterventionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventActions.onConnectInterventionButtonTapped(holder.getAdapterPosition());

            }
        });
    }

    /**
     * Replaces the list of events backing the recycler view.
     * @param eventArrayList list of events
     */

    public void update(ArrayList<Event> eventArrayList) {
        this.eventArrayList = eventArrayList;
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class EventHolder extends RecyclerView.ViewHolder {

        RelativeLayout bodyLayout;
        TextView patientIdTextView;
        TextView patientNameTextView;
        TextView genderAgeTextView;
        private final TextView locationTextView;
        TextView physicianTextView;
        TextView arrivedAtTextView;
        TextView erAttendingTextView;

        LinearLayout connectEdButton;
        LinearLayout connectInterventionButton;

        public EventHolder(View itemView) {
            super(itemView);
            bodyLayout = itemView.findViewById(R.id.layoutBody);

            patientIdTextView = itemView.findViewById(R.id.patientIdTextView);
            patientNameTextView = itemView.findViewById(R.id.patientNameTextView);
            genderAgeTextView = itemView.findViewById(R.id.genderAgeTextView);
            erAttendingTextView = itemView.findViewById(R.id.erAttendingTextView);
            physicianTextView = itemView.findViewById(R.id.physicianTextView);
            locationTextView = itemView.findViewById(R.id.locationTextView);
            arrivedAtTextView = itemView.findViewById(R.id.arrivedAtTextView);

            connectEdButton = itemView.findViewById(R.id.connectEdButton);
            connectInterventionButton = itemView.findViewById(R.id.connectInterventionButton);
        }
    }

    /**
     * Callbacks for the two buttons; each one receives the adapter position of the tapped row.
     */
    public interface EventActions{
        void onConnectEDButtonTapped(int position);
        void onConnectInterventionButtonTapped(int position);

    }

    /**
     * Null-safe trim: null gives "" and any other string loses its leading and trailing
     * whitespace, so callers can test isEmpty without a null check.
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }
}
