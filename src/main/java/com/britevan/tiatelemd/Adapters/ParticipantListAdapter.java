/*
 * Lists call participants, each with a name, an optional speciality and a profile picture. The
 * list is kept by reference and there is no update method, so rows reflect changes to it only when
 * the RecyclerView rebinds them. Rows have no tap handling.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.CallParticipants;
import com.britevan.tiatelemd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ParticipantListAdapter extends RecyclerView.Adapter<ParticipantListAdapter.ParticipantHolder> {

    //Declare variables
    private Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder.
     */
    private ArrayList<CallParticipants> callParticipants;

    public ParticipantListAdapter(Context context, ArrayList<CallParticipants> callParticipants) {
        this.context = context;
        this.callParticipants = callParticipants;
    }

    @Override
    public ParticipantHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //initialize inflater
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_participant, parent, false);
        return new ParticipantHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantHolder holder, final int position) {

        CallParticipants callParticipant = callParticipants.get(position);
        holder.docName.setText(callParticipant.getName());
        // An empty or null speciality hides the line instead of leaving a blank gap. Both branches
        // set visibility because holders are recycled.
        if (!TextUtils.isEmpty(callParticipant.getSpeciality())) {
            holder.txtSpeciality.setText(callParticipant.getSpeciality());
            holder.txtSpeciality.setVisibility(View.VISIBLE);
        } else {
            holder.txtSpeciality.setVisibility(View.GONE);
        }
        // Only null falls back to the default profile drawable, and any other value, empty
        // included, is handed to Glide. Setting an image in both branches keeps a recycled holder
        // from showing the previous participant's picture.
        if (callParticipant.getProfileImg() != null) {
            Glide.with(context).load(callParticipant.getProfileImg()).into(holder.imageDoctor);
        } else {
            holder.imageDoctor.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_image));
        }

    }

    @Override
    public int getItemCount() {
        return callParticipants.size();
    }


    //Assign views

    public class ParticipantHolder extends RecyclerView.ViewHolder {

        //Decalre variables
        private TextView docName, txtSpeciality;
        private CircleImageView imageDoctor;

        public ParticipantHolder(View itemView) {
            super(itemView);
            //Assigning views
            docName = itemView.findViewById(R.id.docName);
            txtSpeciality = itemView.findViewById(R.id.txtSpeciality);
            imageDoctor = itemView.findViewById(R.id.imageDoctor);
        }
    }


}
