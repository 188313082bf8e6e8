/*
 * Shows every contact of a group as a row with its name, an optional profile photo and a tick
 * overlay, and lets the user toggle the tick by tapping the row. The tick shown at bind time
 * depends on whether the contact's id appears in the selected list passed in. Each tap flips a
 * flag kept on the row's holder and reports the position and new state through
 * ParticipantsEventListener. The adapter never edits either list itself, so the listener's owner
 * must change its data and pass both lists back through update for ticks to survive a rebind.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class VideoCallParticipantsAdapter extends RecyclerView.Adapter<VideoCallParticipantsAdapter.ParticipantsHolder> {

    private Context context;
    private ParticipantsEventListener eventListener;
    private ArrayList<GroupContact> groupContactArray;
    /**
     * Only read, to decide each row's starting tick; membership is matched by id, not by object
     * identity.
     */
    private ArrayList<GroupContact> selectedContactArray;

    public VideoCallParticipantsAdapter(Context context, ArrayList<GroupContact> groupContactArray, ArrayList<GroupContact> selectedContactArray, ParticipantsEventListener eventListener) {
        this.groupContactArray = groupContactArray;
        this.context = context;
        this.eventListener = eventListener;
        this.selectedContactArray = selectedContactArray;
    }

    @NonNull
    @Override
    public ParticipantsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_video_call_users, parent, false);
        return new ParticipantsHolder(view);
    }

    @Override
    public void onBindViewHolder(ParticipantsHolder holder, final int position) {
        GroupContact groupContact = groupContactArray.get(position);
        holder.text_name.setText(groupContact.getName());

        // An empty or null path clears the view, so a recycled row does not keep showing the
        // previous contact's photo.
        if (!TextUtils.isEmpty(groupContact.getImagePath())) {
            Glide.with(context).load(groupContact.getImagePath()).into(holder.imageProfile);
        } else {
            Glide.with(context).clear(holder.imageProfile);
        }
        // Recomputed on every bind, so a recycled holder's old flag is overwritten before the
        // click listener is attached.
        holder.selectedFlag = checkInSelectedList(groupContact);
        holder.layoutTick.setVisibility(holder.selectedFlag ? View.VISIBLE : View.GONE);

        holder.layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed before the callback so the listener gets the new state; for
                // example, tapping a ticked row reports false and then hides the tick.
                if (holder.selectedFlag) {
                    holder.selectedFlag = false;
                    eventListener.onUserTapped(position, holder.selectedFlag);
                    holder.layoutTick.setVisibility(View.GONE);
                } else {
                    holder.selectedFlag = true;
                    eventListener.onUserTapped(position, holder.selectedFlag);
                    holder.layoutTick.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Scans the selected list in order, comparing ids with contentEquals, and stops at the first
     * match; an empty list gives false. With selected ids 7 and 12 and a contact id of 12, the
     * loop matches on the second entry and returns true.
     */
    private boolean checkInSelectedList(GroupContact groupContact) {
        boolean check = false;

        for (GroupContact contact : selectedContactArray) {
            if (contact.getId().contentEquals(groupContact.getId())) {
                check = true;
                break;
            }
        }
        return check;
    }

    @Override
    public int getItemCount() {
        return groupContactArray.size();
    }

    /**
     * Takes the given lists as they are and rebinds every row, which recomputes each tick from the
     * new selected list.
     */
    public void update(ArrayList<GroupContact> allGroupUsersList, ArrayList<GroupContact> selectedContactArray) {
        this.groupContactArray = allGroupUsersList;
        this.selectedContactArray = selectedContactArray;
        notifyDataSetChanged();
    }

    public class ParticipantsHolder extends RecyclerView.ViewHolder {

        private TextView text_name;
        private CircleImageView imageProfile;
        private RelativeLayout layoutUser;
        private RelativeLayout layoutTick;

        /**
         * Holds the row's current tick state between taps; it is reset from the selected list each
         * time the holder is bound.
         */
        private boolean selectedFlag = false;

        public ParticipantsHolder(@NonNull View itemView) {
            super(itemView);
            text_name = itemView.findViewById(R.id.text_name);
            layoutUser = itemView.findViewById(R.id.layoutUser);
            layoutTick = itemView.findViewById(R.id.layoutTick);
            imageProfile = itemView.findViewById(R.id.image_profile);
        }
    }

    public interface ParticipantsEventListener {
        /**
         * position is the adapter index at bind time; tickFlag is true when the row has just
         * become ticked.
         */
        void onUserTapped(int position, boolean tickFlag);
    }

}
