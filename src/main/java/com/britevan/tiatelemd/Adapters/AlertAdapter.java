/*
 * Binds a list of alert models to rows showing a title, a subject and a seen or unseen icon. Row
 * taps are forwarded to an AlertEventListener as the row position. update swaps in a new list and
 * redraws every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.AlertModel;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertHolder> {
    private AlertEventListener alertEventListener;
    private Context context;
    /**
     * Holds the caller's list by reference; update replaces the reference rather than merging
     * entries into it.
     */
    ArrayList<AlertModel> alertArrayList;

    public AlertAdapter(Context context, ArrayList<AlertModel> alertMessageList, AlertEventListener listener) {
        this.context = context;
        alertArrayList = alertMessageList;
        alertEventListener=listener;
    }

    @NonNull
    @Override
    public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_alert, parent, false);
        return new AlertHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AlertHolder holder, int position) {
        AlertModel alert=alertArrayList.get(position);


        String seenstatus =  alert.getSeenStatus();

        // The title goes through Html.fromHtml, so markup in it is shown as formatting rather than
        // as raw tags.
        holder.textAlertTitle.setText(Html.fromHtml(alert.getTitle()));
        holder.textAlertSubject.setText(alert.getSubject());
        // Only "1" counts as seen. Any other value, such as "0" or empty, shows the unseen icon
        // and a bold title, and a null status would throw here.
        if (seenstatus.equals("1")) {// Seen
            holder.imageAlertSeen.setImageDrawable(context.getDrawable(R.drawable.ic_alert_seen));
            // Typeface.create with NORMAL yields a non-bold face, clearing the bold that a
            // recycled holder may carry from an unseen row. Both branches set icon and style for
            // the same reason.
            holder.textAlertTitle.setTypeface(Typeface.create(holder.textAlertTitle.getTypeface(), Typeface.NORMAL));

        } else {
            holder.imageAlertSeen.setImageDrawable(context.getDrawable(R.drawable.ic_alert_unseen));
            holder.textAlertTitle.setTypeface(holder.textAlertTitle.getTypeface(), Typeface.BOLD);
        }
        // The position is captured at bind time and handed unchanged to the listener.
        holder.layoutAlertItem.setOnClickListener(v -> alertEventListener.onAlertItemTapped(position));



    }

    @Override
    public int getItemCount() {
        return alertArrayList.size();
    }


    public void update(ArrayList<AlertModel> alertMessageArray) {
        alertArrayList = alertMessageArray;
        notifyDataSetChanged();
    }

    public interface AlertEventListener {
        void onAlertItemTapped(int position);
    }


    public class AlertHolder extends RecyclerView.ViewHolder {
        private ImageView imageAlertSeen;
        private TextView textAlertTitle;
        private TextView textAlertSubject;
        private RelativeLayout layoutAlertItem;


        public AlertHolder(@NonNull View itemView) {
            super(itemView);
            imageAlertSeen = itemView.findViewById(R.id.img_alert);
            textAlertTitle = itemView.findViewById(R.id.txtVw_alerttitle);
            textAlertSubject = itemView.findViewById(R.id.txtVw_alertsub);
            layoutAlertItem=itemView.findViewById(R.id.layoutAlertItem);


        }
    }
}
