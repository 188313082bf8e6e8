/*
 * Lists OnlineUser entries as RecyclerView rows showing the user name and cart id, with a call
 * icon chosen from the user's online status. The status is copied into the row's holder at bind
 * time. The call icon's click handler reads it back, so taps reach
 * EventActions.onConnectCartTapped only when that user was online or idle. Chat icon taps go to
 * onChatTapped. update replaces the backing list and calls notifyDataSetChanged so every row is
 * bound again.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.OnlineUser;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.EventHolder> {

    private ArrayList<OnlineUser> userArrayList;
    private EventActions eventActions;
    private String onlineUsersData = "";
    /**
     * Used to load the call icon drawables.
     */
    private Context context;

    public CartAdapter(Context context, ArrayList<OnlineUser> userArrayList, EventActions events){
        this.userArrayList = userArrayList;
        eventActions = events;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return userArrayList.size();
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new_cart_item,parent,false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        OnlineUser user = userArrayList.get(position);
        holder.doctorName.setText(user.getUserName());
        holder.hospitalName.setText(user.getCartId());

        // Null or empty status clears holder.onlineStatus and shows the offline icon, so a
        // recycled row does not keep the previous user's state.
        if (!TextUtils.isEmpty(user.getOnlineStatus())){
            holder.onlineStatus = user.getOnlineStatus();
            // "online" and "idle" get their own icons; any other non-empty status, such as "away",
            // falls through to the offline icon.
            switch (holder.onlineStatus){
                case "online":
                    holder.acceptButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_online));
                    break;
                case "idle" :
                    holder.acceptButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_idle));
                    break;
                default:
                    holder.acceptButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_offline));
            }
        } else {
            holder.onlineStatus = "";
            holder.acceptButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_offline));
        }

        // The handler reads holder.onlineStatus at tap time, so the check follows the status this
        // holder was last bound with; an offline or empty status ignores the tap.
        holder.acceptButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (holder.onlineStatus.contentEquals("online") || holder.onlineStatus.contentEquals("idle")) {
                    // Passes the holder's current adapter position instead of the bound one.
                    eventActions.onConnectCartTapped(holder.getAdapterPosition());
                }
            }
        });

        holder.imgChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passes the position this row was bound with.
                eventActions.onChatTapped(position);
            }
        });
    }

    /**
     * Replaces the list of users backing the recycler view and refreshes it.
     * @param userArrayList list of users
     */

    public void update(ArrayList<OnlineUser> userArrayList) {
        this.userArrayList = userArrayList;
        notifyDataSetChanged();
    }

    /**
     * onlineStatus is kept on the holder so the click listener can see the status of the user
     * currently bound to it.
     */
    public class EventHolder extends RecyclerView.ViewHolder {

        RelativeLayout bodyLayout;
        TextView doctorName;
        TextView hospitalName;
        ImageView acceptButton, imgChat;
        String onlineStatus;

        public EventHolder(View itemView) {
            super(itemView);
            // Starts empty so that contentEquals in the click listener never meets null, even
            // before the first bind.
            onlineStatus ="";
            bodyLayout = itemView.findViewById(R.id.eventLayout);
            doctorName = itemView.findViewById(R.id.textName);
            acceptButton = itemView.findViewById(R.id.acceptButton);
            hospitalName = itemView.findViewById(R.id.textHospitalName);
            imgChat = itemView.findViewById(R.id.imgChat);
        }
    }

    /**
     * Each callback receives an adapter position, which the caller maps back to its own list.
     */
    public interface EventActions{
        void onConnectCartTapped(int position);
        void onChatTapped(int position);
    }
}
