/*
 * Lists online users as doctor rows with name, speciality, city, a status icon and a profile
 * image. Each bind stores the row's status in its holder, so the call icon checks it when tapped.
 * Only "online" or "idle" forward a call tap to DoctorListEventListener.onCallTapped, while a chat
 * tap is always forwarded to onChatTapped. Both callbacks receive the position captured at bind
 * time. The list from the constructor or from update backs every count and bind directly.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.OnlineUser;
import com.britevan.tiatelemd.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DoctorsListAdapter extends RecyclerView.Adapter<DoctorsListAdapter.DoctorHolder> {

    private ArrayList<OnlineUser> contactArrayList;
    private Context context;
    private DoctorListEventListener eventListener;

    private String onlineUsersData = "";

    /**
     * Swaps in the new list and rebinds every row, so each status icon and stored status is
     * refreshed.
     */
    public void update(ArrayList<OnlineUser> doctorsArrayList) {
        this.contactArrayList = doctorsArrayList;
        notifyDataSetChanged();
    }

    public DoctorsListAdapter(Context context, ArrayList<OnlineUser> arrayList, DoctorListEventListener eventListener) {
        this.contactArrayList = arrayList;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null. An empty list shows no doctors.
        return contactArrayList.size();
    }

    @Override
    public DoctorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.list_doctor_item, parent, false);
        return new DoctorHolder(layout);
    }

    @Override
    public void onBindViewHolder(DoctorHolder holder, final int position) {
        OnlineUser doctor = contactArrayList.get(position);

        holder.textDocName.setText(doctor.getUserName());
        holder.textSpeciality.setText(doctor.getSpeciality());
holder.textLocation.setText(doctor.getCity());
        // A null or empty status clears holder.onlineStatus and shows the offline icon, so a
        // recycled holder keeps nothing it showed before.
        if (!TextUtils.isEmpty(doctor.getOnlineStatus())) {

            holder.onlineStatus = doctor.getOnlineStatus();

            // The match is case-sensitive and any unlisted value falls to default. For example,
            // "Online" shows the offline icon, and the call tap check below then ignores it.
            switch (doctor.getOnlineStatus()) {
                case "online":
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_online));
                    break;

                case "offline":
                    holder.imgCallOnline.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_offline));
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


        // Call taps do nothing unless the stored status is exactly "online" or "idle", so offline,
        // unknown or empty statuses are ignored.
        holder.imgCallOnline.setOnClickListener(v -> {

            if(holder.onlineStatus.contentEquals("online")||holder.onlineStatus.contentEquals("idle"))
            {
                // position is the value captured when this row was bound, not one read at tap
                // time.
                eventListener.onCallTapped(position);
            }
        });

        // Chat is forwarded whatever the row's status is.
        holder.imgChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventListener.onChatTapped(position);
            }
        });


        // getProfileImg must not be null, since contentEquals is called on it. An empty string
        // shows the default profile drawable instead of loading it through Glide.
        if (!doctor.getProfileImg().contentEquals(""))
            Glide.with(context).load(doctor.getProfileImg()).into(holder.imageDoctor);
        else
            holder.imageDoctor.setImageResource(R.drawable.ic_profile_image);

    }


    public class DoctorHolder extends RecyclerView.ViewHolder {
        private TextView textDocName, textSpeciality, textLocation;
        private ImageView imgCallOnline, imgChat;
        private CircleImageView imageDoctor;
        /**
         * Starts as "" so the call listener's contentEquals check has a non-null value even before
         * the first bind sets it.
         */
        private String onlineStatus="";


        public DoctorHolder(View view) {
            super(view);
            imageDoctor = (CircleImageView) view.findViewById(R.id.imageDoctor);
            textDocName = (TextView) view.findViewById(R.id.textDocName);
            textSpeciality = (TextView) view.findViewById(R.id.textSpeciality);
            textLocation = (TextView) view.findViewById(R.id.textLocation);
            imgCallOnline = (ImageView) view.findViewById(R.id.imgCallOnline);
            imgCallOnline = (ImageView) view.findViewById(R.id.imgCallOnline);
            imgChat = (ImageView) view.findViewById(R.id.imgChat);

        }


    }

    /**
     * Both methods receive the row position in the list last passed to the adapter, so
     * implementers index their own list with it.
     */
    public interface DoctorListEventListener {
        void onCallTapped(int position);

        void onChatTapped(int pos);
    }


}
