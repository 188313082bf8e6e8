/*
 * Lists call log entries, one row each showing the call's date, time, duration and status, with a
 * call icon that hands the entry to UserLogEvents. update swaps the whole list and redraws every
 * row.
 */
package com.britevan.tiatelemd.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class UserLogListAdapter extends RecyclerView.Adapter<UserLogListAdapter.UserLogViewHolder> {
    /**
     * Rows map one to one to this list, by index.
     */
    private ArrayList<CallLog> userLogList;
    private UserLogEvents events;

    public UserLogListAdapter(ArrayList<CallLog> userLogList, UserLogEvents userLogEvents) {
        this.userLogList = userLogList;
        this.events = userLogEvents;
    }

    @NonNull
    @Override
    public UserLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_log,
                parent, false);
        return new UserLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserLogViewHolder holder, int position) {
        CallLog callLog = userLogList.get(position);
        // The same call time is formatted twice, once with a date pattern and once with a time
        // pattern, to fill two views.
        holder.date.setText(Utils.getCurrentTime(Long.valueOf(callLog.getCallTime()), "MMM-dd-yyyy"));
        holder.time.setText(Utils.getCurrentTime(Long.valueOf(callLog.getCallTime()), "hh:mm a"));
        holder.duration.setText(callLog.getCallDuration());
        holder.type.setText(callLog.getCallStatus());
        // The lambda captures this row's CallLog, so the listener receives the entry that was
        // tapped.
        holder.call.setOnClickListener(v -> {
            events.onCallClicked(callLog);
        });
    }

    /**
     * Replaces the list reference outright; notifyDataSetChanged rebinds every row with no
     * per-item animation.
     */
    public void update(ArrayList<CallLog> callLogArrayList) {
        this.userLogList = callLogArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userLogList.size();
    }

    public interface UserLogEvents {
        void onCallClicked(CallLog callLog);
    }

    class UserLogViewHolder extends RecyclerView.ViewHolder {
        TextView date, time, type, duration;
        ImageView call;

        public UserLogViewHolder(@NonNull View itemView) {
            super(itemView);
            this.date = itemView.findViewById(R.id.text_date);
            this.time = itemView.findViewById(R.id.text_time);
            this.type = itemView.findViewById(R.id.text_type);
            this.duration = itemView.findViewById(R.id.text_duration);
            this.call = itemView.findViewById(R.id.call_image);
        }
    }
}
