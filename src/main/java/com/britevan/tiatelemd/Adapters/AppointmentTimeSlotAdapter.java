/*
 * Shows time-slot strings as selectable cards with at most one selected at a time, tracked by
 * selectedPosition. A tap records the position and redraws all cards so that only the chosen one
 * is filled. getSelectedItems returns the raw slot string for the host, and setSelectedItems and
 * update change state without redrawing.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class AppointmentTimeSlotAdapter extends RecyclerView.Adapter<AppointmentTimeSlotAdapter.TimeHolder> {
    private ArrayList<String> timeSlots;
    private Context context;
    /**
     * Index into timeSlots of the chosen card; -1 means nothing is chosen.
     */
    private int selectedPosition = -1;

    public AppointmentTimeSlotAdapter(Context context, ArrayList<String> timeSlots) {
        this.context = context;
        this.timeSlots = timeSlots;
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @NonNull
    @Override
    public TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_time_slot, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeHolder holder, int position) {
        // The patterns reformat a 24-hour "HH:mm:ss" slot to 12-hour time, so "14:30:00" shows as
        // "02:30 PM".
        holder.txtTime.setText(Utils.convertDateTime("HH:mm:ss", timeSlots.get(position), "hh:mm a"));
        holder.cardView.setCardBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.blue_sky) : context.getResources().getColor(R.color.white));
        holder.cardView.setStrokeColor(context.getResources().getColor(R.color.blue_sky));
        holder.txtTime.setTextColor(selectedPosition == position ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.blue_sky));
        // Uses the position captured at bind time; notifyDataSetChanged then rebinds every card,
        // so the previous choice turns white again and this card's dark_blue fill is replaced by
        // blue_sky.
        holder.cardView.setOnClickListener(view -> {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dark_blue));
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    public class TimeHolder extends RecyclerView.ViewHolder {

        private TextView txtTime;
        private MaterialCardView cardView;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTime);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * Does not notify, so the highlight only moves once the caller refreshes the list.
     */
    public void setSelectedItems(int position) {
        selectedPosition = position;
    }

    /**
     * Returns "" when nothing is chosen, otherwise the unformatted slot string.
     */
    public String getSelectedItems() {
        return selectedPosition == -1 ? "" : timeSlots.get(selectedPosition);
    }

    /**
     * Keeps selectedPosition as it was and does not redraw; the caller has to notify.
     */
    public void update(ArrayList<String> timeSlotsListArray) {
        this.timeSlots = timeSlotsListArray;
    }
}
