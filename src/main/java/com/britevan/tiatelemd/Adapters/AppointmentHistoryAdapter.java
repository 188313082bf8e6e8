/*
 * Binds appointment history entries to expandable cards showing patient, doctor, organization,
 * booking status and up to three preferred time slots. Accept and cancel taps are reported to an
 * EventActions listener by row position. Coded fields become labels during bind: the booking type,
 * the gender, and a request id of zero. Times are reformatted through Utils.convertDateIST, and
 * the patient photo is loaded with Glide when a path is present. The up and down arrows toggle a
 * details section kept on the card's own views, with no expansion state in the adapter.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiatelemd.Models.AppointmentHistory;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AppointmentHistoryAdapter extends RecyclerView.Adapter<AppointmentHistoryAdapter.EventHolder> {

    private EventActions eventActions;
    private Context context;
    private ArrayList<AppointmentHistory> appointmentHistoryArrayList;

    public AppointmentHistoryAdapter(Context context, ArrayList<AppointmentHistory> patients, EventActions events) {
        appointmentHistoryArrayList = patients;
        eventActions = events;
        this.context = context;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        View eventsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment_history, parent, false);
        return new EventHolder(eventsView);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, final int position) {
        AppointmentHistory appointmentHistory = appointmentHistoryArrayList.get(position);
        // A request id of "0" hides both the accept and cancel buttons; any other id shows them.
        // Both cases are set, so a recycled row never keeps the previous row's buttons.
        holder.acceptButton.setVisibility(appointmentHistory.getRequestId().contentEquals("0")?View.GONE:View.VISIBLE);
        holder.cancelbtn.setVisibility(appointmentHistory.getRequestId().contentEquals("0")?View.GONE:View.VISIBLE);
        // Booking type "1" is shown as Tele Consult; every other value, including empty, as In
        // Person.
        if (appointmentHistory.getAllowedBookingType().contentEquals("1")) {
            holder.consult_type.setText("Tele Consult");
        }
        else {
            holder.consult_type.setText("In Person");
        }
        holder.patientname.setText(appointmentHistory.getPatientName());
        holder.booking_status.setText(appointmentHistory.getBookingStatus());
        // The start time is parsed as yyyy-MM-dd HH:mm and shown as MM-dd-yyyy hh:mm a, a 12-hour
        // clock with an AM/PM marker.
        holder.datetime.setText(Utils.convertDateIST("yyyy-MM-dd HH:mm",appointmentHistory.getStartDatetime(),"MM-dd-yyyy hh:mm a"));
        holder.doctor.setText(appointmentHistory.getDoctorName());
        holder.org.setText(appointmentHistory.getOrganization());
        holder.mrn.setText(appointmentHistory.getMrn());
        // Gender "1" is Male and anything else Female. The age gets a Y suffix, so age 45 with
        // gender "1" reads 45Y/Male.
        if(appointmentHistory.getGender().contentEquals("1"))
        {
            holder.age.setText(appointmentHistory.getAge()+"Y/Male");
        }
        else
        {
            holder.age.setText(appointmentHistory.getAge()+"Y/Female");
        }
        holder.phone.setText(appointmentHistory.getPhone());
        holder.createdby.setText(appointmentHistory.getCreatedBy());
        holder.reason_for_visit.setText(appointmentHistory.getReason_for_visit());
        Log.e("TAG", "onBindViewHolder: "+appointmentHistory.getReasons());

        // The slot section is hidden only when all three slots are null. An empty string still
        // counts as present and is passed to the converter.
        if(appointmentHistory.getPreftimeslot1()==null && appointmentHistory.getPreftimeslot2()==null && appointmentHistory.getPreftimeslot3()==null)
        {
            holder.preftimeslotlayout.setVisibility(View.GONE);
        }
        else {
            holder.preftimeslotlayout.setVisibility(View.VISIBLE);
        }
        // Each slot is shown or hidden on its own. With only slot 2 set, the section shows, slot 2
        // is filled, and slots 1 and 3 are gone.
        if(appointmentHistory.getPreftimeslot1()==null)
        {
            holder.preftime1.setVisibility(View.GONE);
        }
        else {
            holder.preftime1.setVisibility(View.VISIBLE);
            // Slot 1 is read with a seconds field in its input pattern; slots 2 and 3 use
            // yyyy-MM-dd HH:mm.
            holder.preftime1.setText(Utils.convertDateIST("yyyy-MM-dd HH:mm:ss",appointmentHistory.getPreftimeslot1(),"MM-dd-yyyy hh:mm a"));
        }
        if(appointmentHistory.getPreftimeslot2()==null)
        {
            holder.preftime2.setVisibility(View.GONE);
        }
        else {
            holder.preftime2.setVisibility(View.VISIBLE);
            holder.preftime2.setText(Utils.convertDateIST("yyyy-MM-dd HH:mm",appointmentHistory.getPreftimeslot2(),"MM-dd-yyyy hh:mm a"));
        }
        if(appointmentHistory.getPreftimeslot3()==null)
        {
            holder.preftime3.setVisibility(View.GONE);
        }
        else {
            holder.preftime3.setVisibility(View.VISIBLE);
            holder.preftime3.setText(Utils.convertDateIST("yyyy-MM-dd HH:mm",appointmentHistory.getPreftimeslot3(),"MM-dd-yyyy hh:mm a"));
        }


        // An empty path skips Glide and sets the placeholder directly, which also replaces any
        // photo left on a recycled holder. A failed Glide load falls back to the same drawable.
        if (!appointmentHistory.getImage_path().contentEquals("")) {
            Glide.with(context)
                    .load(appointmentHistory.getImage_path())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_profile_image)
                            .error(R.drawable.ic_profile_image))
                    .into(holder.image_patient);
        }
        else {
            holder.image_patient.setImageResource(R.drawable.ic_profile_image);
        }

        // Both buttons use OnSingleClickListener and pass the bind-time position to the listener.
        holder.acceptButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onAcceptTapped(position);
            }
        });

        holder.cancelbtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onCancelTapped(position);
            }
        });

        // Down expands the details and swaps in the up arrow; up reverses it. The state lives only
        // in these views' visibility, and bind does not reset it.
        holder.img_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.img_up.setVisibility(View.VISIBLE);
                holder.img_down.setVisibility(View.GONE);
            }
        });

        holder.img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.linearLayout.setVisibility(View.GONE);
                holder.img_down.setVisibility(View.VISIBLE);
                holder.img_up.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public int getItemCount() {
        return appointmentHistoryArrayList.size();
    }

    public void update(ArrayList<AppointmentHistory> appointmentHistories) {
        appointmentHistoryArrayList = appointmentHistories;
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's views once per holder, so bind only sets values on them.
     */
    public class EventHolder extends RecyclerView.ViewHolder {
        LinearLayout bodyLayout;
        TextView patientname;
        TextView booking_status;
        TextView acceptButton;
        TextView cancelbtn;
        TextView datetime;
        TextView doctor,org,mrn,age,phone,createdby,consult_type,reason_for_visit;
        ImageView img_up,img_down;
        LinearLayout linearLayout;
        ConstraintLayout preftimeslotlayout;
        TextView preftime1,preftime2,preftime3;
        CircleImageView image_patient;

        public EventHolder(View itemView) {
            super(itemView);
            bodyLayout = itemView.findViewById(R.id.eventLayout);
            patientname = itemView.findViewById(R.id.txtPatientName);
            booking_status = itemView.findViewById(R.id.txtBookingstatus);
            acceptButton = itemView.findViewById(R.id.btnAccept);
            cancelbtn = itemView.findViewById(R.id.btncancel);
            datetime = itemView.findViewById(R.id.txtTime);
            doctor = itemView.findViewById(R.id.txtDoctor);
            org = itemView.findViewById(R.id.txtOrgName);
            mrn = itemView.findViewById(R.id.txtMrn);
            age = itemView.findViewById(R.id.genderAgeTextView);
            phone = itemView.findViewById(R.id.txtPh);
            createdby = itemView.findViewById(R.id.txtCreated);
            consult_type = itemView.findViewById(R.id.txtConsulttype);
            reason_for_visit = itemView.findViewById(R.id.txtReasons);
            img_up = itemView.findViewById(R.id.img_up);
            img_down = itemView.findViewById(R.id.img_down);
            linearLayout = itemView.findViewById(R.id.lout_details);
            preftimeslotlayout = itemView.findViewById(R.id.constraintLayout11);
            preftime1 = itemView.findViewById(R.id.txtPreftime1);
            preftime2 = itemView.findViewById(R.id.txtPreftime2);
            preftime3 = itemView.findViewById(R.id.txtPreftime3);
            image_patient = itemView.findViewById(R.id.image_patient2);
        }
    }

    public interface EventActions {
        void onAcceptTapped(int pos);
        void onCancelTapped(int pos);
    }

}
