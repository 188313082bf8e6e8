/*
 * Lists clinical staff, one row per user, with name, role, profile picture and a call icon that
 * reflects the user's online status. Binding stores the status on the holder so the call icon's
 * tap handler can check it later: only "online" or "idle" users reach onCallTapped, and taps on
 * anyone else do nothing. The chat icon forwards every tap to onChatTapped. Both callbacks receive
 * the position passed to the bind call, and update swaps the list and redraws every row.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Fragments.ClinicalUsers;
import com.britevan.tiatelemd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ClinicalNurseAdapter extends RecyclerView.Adapter<ClinicalNurseAdapter.NurseHolder> {
    private Context context;
    private ArrayList<ClinicalUsers> nursesArrayList;
    private ClinicalEvent clinicalEvent;

    public ClinicalNurseAdapter(Context context, ArrayList<ClinicalUsers> nursesArrayList, ClinicalEvent clinicalEvent) {
        this.context = context;
        this.nursesArrayList = nursesArrayList;
        this.clinicalEvent = clinicalEvent;
    }

    @NonNull
    @Override
    public NurseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_nurse_item, parent, false);
        return new NurseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NurseHolder holder, int position) {
        ClinicalUsers clinicalUsers = nursesArrayList.get(position);
        holder.textUserName.setText(clinicalUsers.getUserName());
        holder.textRole.setText(clinicalUsers.getUserRoles());

        // An empty status clears the stored status and shows the offline icon. Any value other
        // than "online" or "idle" shows the offline icon.
        if (!TextUtils.isEmpty(clinicalUsers.getOnlineStatus())) {
            // Kept on the holder so the tap handler reads the status this row was last bound with.
            holder.onlineStatus = clinicalUsers.getOnlineStatus();
            switch (clinicalUsers.getOnlineStatus()) {
                case "online":
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_online));
                    break;
                case "idle":
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_idle));
                    break;
                default:
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_offline));
                    break;
            }
        } else {
            holder.onlineStatus = "";
            holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_offline));
        }
        // A null or empty image string shows the default profile drawable. Any other value is
        // loaded by Glide into the circular image view.
        if (clinicalUsers.getProfileImg() == null) {
            holder.imageNurse.setImageResource(R.drawable.ic_profile_image);
        } else {
            if (!clinicalUsers.getProfileImg().contentEquals(""))
            Glide.with(context).load(clinicalUsers.getProfileImg()).into(holder.imageNurse);
            else
                holder.imageNurse.setImageResource(R.drawable.ic_profile_image);
        }

        // Example: "idle" shows the idle icon and a tap calls onCallTapped, while "busy" shows the
        // offline icon and a tap is ignored. An empty status was stored as "", so contentEquals is
        // never called on null here.
        holder.imgCallOnline.setOnClickListener(v -> {
            if (holder.onlineStatus.contentEquals("online") ||
                    holder.onlineStatus.contentEquals("idle")) {
                clinicalEvent.onCallTapped(position);
            }
        });

        // Chat is offered whatever the status, unlike the call icon.
        holder.imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clinicalEvent.onChatTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return nursesArrayList.size();
    }

    /**
     * The new list is held by reference. Positions given to the callbacks index into it after the
     * redraw.
     */
    public void update(ArrayList<ClinicalUsers> nursesArrayList) {
        this.nursesArrayList = nursesArrayList;
        notifyDataSetChanged();
    }

    public class NurseHolder extends RecyclerView.ViewHolder {
        private TextView textUserName, textRole;
        private CircleImageView imageNurse;
        private ImageView imgCallOnline, imgChat;
        /**
         * Starts as "" rather than null, so the tap check can call contentEquals on it safely.
         */
        private String onlineStatus = "";

        public NurseHolder(@NonNull View itemView) {
            super(itemView);
            textUserName = itemView.findViewById(R.id.textNurseName);
            textRole = itemView.findViewById(R.id.textRole);
            imgCallOnline = itemView.findViewById(R.id.imgCallOnline);
            imgChat = itemView.findViewById(R.id.imgChat);
            imageNurse = itemView.findViewById(R.id.imageNurse);
        }
    }

    /**
     * Positions given here are those passed to the bind call that set the listener.
     */
    public interface ClinicalEvent {
        void onCallTapped(int position);

        void onChatTapped(int position);
    }
}
