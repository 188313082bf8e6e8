/*
 * Lays out one month as a grid of day cells, with leading blank cells so the first date lands in
 * its weekday column. update supplies startDay, dateCount, the per-day schedule entries and
 * today's cell, and it has to run before the grid is shown, because the other fields start unset.
 * Each visible cell shows its day number, a dot when that day has an appointment, and colours for
 * the selected cell and today's cell. A tap reports the zero-based day index to
 * ScheduleEventListener.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiatelemd.Models.MySchedules;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class MyScheduleCalenderAdapter extends RecyclerView.Adapter<MyScheduleCalenderAdapter.MyScheduleHolder> {

    //Declare variables
    private Context context;
    /**
     * selectedDate and currentDate are cell positions, not day numbers. startDay is the 1-based
     * column of the first date, and dateCount is the number of dates shown.
     */
    private int selectedDate = -1, currentDate = -1,startDay,dateCount;
    private ScheduleEventListener eventListener;
    private ArrayList<MySchedules> schedulesArrayList;

    //constructor with parameters
    public MyScheduleCalenderAdapter(Context context, ScheduleEventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    //changing card view background color on selection
    public void setSelection(int position) {
        selectedDate = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Leading blanks plus dates: startDay 3 and dateCount 30 give 2 blanks and 30 dates, 32
        // cells in all.
        return startDay + dateCount - 1;
    }

    @Override
    public MyScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_schedule_calender, parent, false);
        return new MyScheduleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyScheduleHolder holder, final int position) {

        //updating card view background color on selection
        holder.cardView.setCardBackgroundColor(position == selectedDate ? ContextCompat.getColor(context, R.color.sky_light) : ContextCompat.getColor(context, R.color.white));
        // Applied after the selection colour, so today's cell keeps sky_light1 even when it is
        // also the selected cell.
        if (position == currentDate) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.sky_light1));
        }
        // With startDay 3, positions 0 and 1 fail this test and are hidden. Position 2 maps to
        // index 0 with label 1, and position 31 maps to index 29 with label 30.
        if (position + 1 >= startDay) {
            // schedulesArrayList must hold at least dateCount entries, indexed from the first
            // date.
            MySchedules schedules = schedulesArrayList.get(position + 1 - startDay);
            holder.cardView.setVisibility(View.VISIBLE);
            holder.txtDate.setText(String.valueOf(position + 2 - startDay));
            holder.imgDot.setVisibility(schedules.isAppointment()?View.VISIBLE:View.GONE);
            holder.cardView.setOnClickListener(v -> {
                // Only stores the new selection. No refresh is requested here, so the tint changes
                // on the next redraw.
                selectedDate = position;
                eventListener.onDateTapped(position + 1 - startDay);
            });
        } else {
            holder.cardView.setVisibility(View.GONE);
        }
    }

    //Update the dates
    public void update(int todayDate, ArrayList<MySchedules> schedulesArrayList, int startDay, int dateCount) {
        this.startDay = startDay;
        this.dateCount = dateCount;
        this.schedulesArrayList = schedulesArrayList;
        // todayDate is compared with positions, so it is a cell position that already counts the
        // leading blanks. Both the selection and the today marker start on it.
        this.selectedDate = todayDate;
        this.currentDate = todayDate;
        notifyDataSetChanged();
    }

    //Creating view
    public class MyScheduleHolder extends RecyclerView.ViewHolder {

        //declare variables
        private TextView txtDate;
        private MaterialCardView cardView;
        private ImageView imgDot;

        public MyScheduleHolder(View itemView) {
            super(itemView);
            //assigning views
            txtDate = itemView.findViewById(R.id.txtDate);
            cardView = itemView.findViewById(R.id.cardView);
            imgDot = itemView.findViewById(R.id.imgDot);
        }
    }

    //Implement interface to notify an event from this adapter to acitvity
    public interface ScheduleEventListener {

        void onDateTapped(int position);
    }
}
