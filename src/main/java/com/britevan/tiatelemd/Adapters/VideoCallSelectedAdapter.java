/*
 * Lists the participants already chosen for a video call, one row per contact with its name and a
 * cancel icon. Tapping the icon only reports the row's position through ParticipantsEventListener.
 * Removing that contact is left to the listener's owner, which then passes the new list to update.
 * update calls notifyDataSetChanged, which rebinds every row so the positions match the new list.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class VideoCallSelectedAdapter extends RecyclerView.Adapter<VideoCallSelectedAdapter.VideoContactHolder> {

    private Context context;
    private ParticipantsEventListener eventListener;
    /**
     * Read for the row count and on every bind; update replaces this reference rather than copying
     * its entries.
     */
    private ArrayList<GroupContact> groupContactsArray;

    public VideoCallSelectedAdapter(Context context, ArrayList<GroupContact> groupContactsArray, ParticipantsEventListener eventListener) {
        this.context = context;
        this.groupContactsArray = groupContactsArray;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return groupContactsArray.size();
    }

    @NonNull
    @Override
    public VideoContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_videocall_selected, parent, false);
        return new VideoContactHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoContactHolder holder, final int position) {
        GroupContact groupContact = groupContactsArray.get(position);
        holder.txtName.setText(groupContact.getName());

        // Reports the index of this row in groupContactsArray, for example 0 for the first
        // selected contact, so the listener can remove that entry from its own list.
        holder.imgViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onUserCancelTapped(position);
            }
        });
    }

    public void update(ArrayList<GroupContact> selectedUsers) {
        this.groupContactsArray = selectedUsers;
        notifyDataSetChanged();
    }

    public class VideoContactHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private CircleImageView imageProfile;
        private CircleImageView imgViewCancel;

        public VideoContactHolder(@NonNull View itemView) {
            super(itemView);
            imageProfile = itemView.findViewById(R.id.image_profile);
            imgViewCancel = itemView.findViewById(R.id.imgViewCancel);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

    public interface ParticipantsEventListener {
        /**
         * position indexes the list most recently given to this adapter.
         */
        void onUserCancelTapped(int position);
    }
}
