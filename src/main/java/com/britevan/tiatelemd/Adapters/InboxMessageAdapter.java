/*
 * Binds inbox or sent messages to rows that show the other party's name, the subject, a relative
 * time, a shortened MRN and a read-state icon. The sentList string switches the name between
 * sender and receiver. Taps on a row or on its favourite star go to an InboxEventListener with the
 * row position. update() swaps in a whole new list and rebinds.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class InboxMessageAdapter extends RecyclerView.Adapter<InboxMessageAdapter.InboxHolder> {

    ArrayList<InboxMaster> msgArrayList;
    /**
     * Sent as the favourite state with every star tap; nothing in this class changes it from 0.
     */
    private int IsFavorite = 0;
    private InboxEventListener inboxEventListener;
    private Context context;
    private int isFavorite = 0;
    /**
     * Only the value "sentlist" changes behaviour, and it shows the receiver's name instead of the
     * sender's.
     */
    private String sentList;

    public InboxMessageAdapter(Context context, String sentList, ArrayList<InboxMaster> msgArrayList, InboxEventListener inboxEventListener) {
        this.context = context;
        this.msgArrayList = msgArrayList;
        this.inboxEventListener = inboxEventListener;
        this.sentList = sentList;
    }

    public void update(ArrayList<InboxMaster> listData) {

        msgArrayList = listData;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public InboxHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_inbox, parent, false);
        return new InboxMessageAdapter.InboxHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InboxHolder holder, int position) {
        InboxMaster message = msgArrayList.get(position);

        // Today comes from the device's current date, given in yyyyMMddHHmm form and cut to
        // yyyy-MM-dd. The created time is converted from UTC to the same form, so the two strings
        // can be compared directly.
        String currentDate = Utils.convertDate("yyyyMMddHHmm", Utils.getCurrentDate(), "yyyy-MM-dd");
        String createdDate = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "yyyy-MM-dd");
        String[] createdDateParts = createdDate.split("[-]", 0);
        String createdDay = createdDateParts[2];
        int i = Integer.parseInt(createdDay);
        // The calendar day after the created date, so a created 2020-01-31 gives "2020-02-01".
        String nextDate = Utils.shiftDate("yyyy-MM-dd", createdDate, 1);

        // A same-day message shows its time, e.g. "03:45 PM". "Yesterday" needs today to be the
        // calendar day after the created date, across a month or year end too. Every other case
        // shows "MMM dd".
        if (currentDate.contentEquals(createdDate)) {
            holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "hh:mm a"));
        } else if (currentDate.contentEquals(nextDate)) {
            holder.textTime.setText(" Yesterday");
        } else {

            holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "MMM dd"));
        }
        holder.textDocName.setText(message.getSenderName());
        holder.subject.setText(message.getSubject());
        // The unread count must be a numeric string, or parseInt throws NumberFormatException.
        int readcount = Integer.parseInt(message.getInboxUnreadCount());
        if (sentList.contentEquals("sentlist")) {
            holder.textDocName.setText(message.getReceiverName());
        }

        String str = message.getMrn();
        int size = 12;
        // The \G lookbehind splits the MRN into 12-character pieces, so "ABCDEFGHIJKLMNOP" gives
        // "ABCDEFGHIJKL" and "MNOP".
        String[] tokens = str.split("(?<=\\G.{" + size + "})");
        System.out.println(Arrays.toString(tokens));
        // Only an MRN longer than 12 characters is cut, so that example shows "(ABCDEFGHIJKL..)"
        // while a 12-character MRN shows in full.
        if (str.length() > 12) {
            holder.txtMrn.setText("(" + tokens[0] + "..)");
        } else {
            holder.txtMrn.setText("(" + message.getMrn() + ")");
        }
        // Any unread count above zero shows the blue icon and hides the grey one. Both icons are
        // set on every bind because holders are reused.
        if (readcount > 0) {
            holder.imgSeenGrey.setVisibility(View.GONE);
            holder.imgSeeenBlue.setVisibility(View.VISIBLE);
        } else {
            holder.imgSeeenBlue.setVisibility(View.GONE);
            holder.imgSeenGrey.setVisibility(View.VISIBLE);
        }


        // Both listeners report the position given to this bind, not one read from the holder at
        // tap time.
        holder.imageFavourites.setOnClickListener(view -> inboxEventListener.onInboxFavoriteTapped(position, IsFavorite));
        holder.layoutUser.setOnClickListener(view -> inboxEventListener.onInboxItemTapped(position));

    }

    @Override
    public int getItemCount() {
        return msgArrayList.size();
    }


    /**
     * Callback passed to the constructor. Each method receives the tapped row's position, and the
     * star tap also receives a favourite flag.
     */
    public interface InboxEventListener {

        void onInboxItemTapped(int pos);

        void onInboxFavoriteTapped(int pos, int isFavorite);

    }

    /**
     * Holds the row's views, looked up once when the row is inflated and reused on every later
     * bind.
     */
    public class InboxHolder extends RecyclerView.ViewHolder {

        private ImageView imgSeenGrey;
        private CircleImageView imageDoctor;
        private TextView textDocName;
        private TextView subject;
        private TextView textTime;
        private TextView textLanguages;
        private TextView textRegNo;
        private TextView textQualification;
        private ImageView imgSeeenBlue;

        private TextView textAbout;
        private LinearLayout layoutUser;
        private ImageView imageFavourites;
        private TextView txtMrn;

        public InboxHolder(@NonNull View itemView) {
            super(itemView);

            imageDoctor = itemView.findViewById(R.id.imageDoctor);
            textDocName = itemView.findViewById(R.id.textDocName);
            subject = itemView.findViewById(R.id.subject);
            textTime = itemView.findViewById(R.id.textTime);
            txtMrn = itemView.findViewById(R.id.mrn);
            layoutUser = itemView.findViewById(R.id.layoutUser);
            imageFavourites = itemView.findViewById(R.id.imageFavourites);
            imgSeeenBlue = itemView.findViewById(R.id.imgSeeenBlue);
            imgSeenGrey = itemView.findViewById(R.id.imgSeenGrey);
        }

    }
}
