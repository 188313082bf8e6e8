/*
 * Shows a day's bookings as rows, each with a patient name and a time range. The list is kept by
 * reference and is replaced as a whole through update, which redraws every row. Rows have no tap
 * handling.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Bookings;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class MyScheduleAppointmentAdapter extends RecyclerView.Adapter<MyScheduleAppointmentAdapter.AppointmentHolder> {

    //Declare variables
    private Context context;
    /**
     * Replaced, not copied, by update, and getItemCount and onBindViewHolder both read whichever
     * list is current.
     */
    private ArrayList<Bookings> bookingsArrayList;

    //constructor
    public MyScheduleAppointmentAdapter(Context context, ArrayList<Bookings> bookingsArrayList) {
        this.context = context;
        this.bookingsArrayList = bookingsArrayList;

    }

    @Override
    public int getItemCount() {
        return bookingsArrayList.size();
    }

    @Override
    public AppointmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //inflate the list layout
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_appointment, parent, false);
        return new AppointmentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentHolder holder, final int position) {

        //getting data from array according to current position and display
        Bookings bookings = bookingsArrayList.get(position);
        holder.txtName.setText(bookings.getPatient());
        // Start and end are parsed as HH:mm:ss and shown in 12-hour form joined by a hyphen, for
        // example "09:30 AM-10:00 AM".
        holder.txtTime.setText(Utils.convertDateFromTimezone("HH:mm:ss",bookings.getStart(),"hh:mm a")+"-"+Utils.convertDateFromTimezone("HH:mm:ss",bookings.getEnd(),"hh:mm a"));

    }

    //update recycler
    public void update(ArrayList<Bookings> bookingsArrayList) {
        this.bookingsArrayList = bookingsArrayList;
        // A full refresh is used since the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged();
    }

    //creating view
    public class AppointmentHolder extends RecyclerView.ViewHolder {

        private TextView txtName,txtTime;

        public AppointmentHolder(View itemView) {
            super(itemView);

            //assign views
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);

        }
    }

}
