/*
 * Lists scheduled calls, one row per ScheduledCalls item, showing the sender's name with a count
 * in parentheses and the broadcast type. Tapping the call icon hands that row's item to the
 * CallBackEvent given to the constructor. The list is held by reference and there is no update
 * method, so the owner changes it and notifies the adapter.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.ScheduledCalls;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class ScheduledCallsRecyclerAdapter extends RecyclerView.Adapter<ScheduledCallsRecyclerAdapter.ScheduledCallsViewHolder> {

    private ArrayList<ScheduledCalls> scheduledCallsArrayList;
    private CallBackEvent callBackEvent;
    private Context mContext;

    public ScheduledCallsRecyclerAdapter(ArrayList<ScheduledCalls> scheduledCallsArrayList, Context mContext, CallBackEvent callBackEvent) {
        this.scheduledCallsArrayList = scheduledCallsArrayList;
        this.mContext = mContext;
        this.callBackEvent = callBackEvent;
    }

    @NonNull
    @Override
    public ScheduledCallsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scheduled_call, parent, false);
        return new ScheduledCallsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ScheduledCallsViewHolder holder, int position) {
        final ScheduledCalls scheduledCall = scheduledCallsArrayList.get(position);
        // Example: sender "Ward A" with count 3 is shown as "Ward A (3)".
        holder.name.setText(scheduledCall.getSenderName() + " (" + scheduledCall.getCount() + ")");
        // The view named time is filled with the broadcast type string.
        holder.time.setText(scheduledCall.getBroadcastType());

        // The listener captures the item, not the position, so the callback gets the object this
        // row was bound to.
        holder.call.setOnClickListener(v -> callBackEvent.onCallBack(scheduledCall));
    }

    @Override
    public int getItemCount() {
        return scheduledCallsArrayList.size();
    }

    class ScheduledCallsViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView call;
        TextView time;

        public ScheduledCallsViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            call = itemView.findViewById(R.id.img_call);
            time = itemView.findViewById(R.id.text_time);

        }
    }

    /**
     * Called with the item captured when the row was bound; placing the call is left to the
     * implementer.
     */
    public interface CallBackEvent {
        void onCallBack(ScheduledCalls scheduledCall);
    }

}
