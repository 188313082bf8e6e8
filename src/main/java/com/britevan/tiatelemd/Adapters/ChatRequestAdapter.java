/*
 * Shows incoming chat requests, one row per request, with the requester's name, the creation time
 * split into a date and a 12-hour time, and a label for the request type. Rows are read straight
 * from the held list, and update swaps in a new list and redraws every row. Accept and reject taps
 * go to the listener given at construction, which receives a row position and looks the request up
 * in the same list.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Models.ChatRequest;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class ChatRequestAdapter extends RecyclerView.Adapter<ChatRequestAdapter.ChatRequestHolder> {
    private Context context;
    /**
     * Held by reference, not copied. Rows read it only when bound.
     */
    private ArrayList<ChatRequest> chatRequestArrayList;
    private ChatRequestEventListener requestEventListener;

    public ChatRequestAdapter(Context context, ArrayList<ChatRequest> chatRequestArrayList,
                              ChatRequestEventListener requestEventListener) {
        this.context = context;
        this.chatRequestArrayList = chatRequestArrayList;
        this.requestEventListener = requestEventListener;
    }

    @Override
    public int getItemCount() {
        return chatRequestArrayList.size();
    }

    @NonNull
    @Override
    public ChatRequestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout's size parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_request, parent, false);
        return new ChatRequestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRequestHolder holder, int position) {
        ChatRequest chatRequest = chatRequestArrayList.get(position);
        holder.txtViewName.setText(chatRequest.getUserName());
        // createdAt is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown twice: as
        // month-day-year for the date, and as a 12-hour time with an AM/PM marker.
        holder.textDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",
                chatRequest.getCreatedAt(), "MM-dd-yyyy"));
        holder.textTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss"
                , chatRequest.getCreatedAt(), "hh:mm a"));
        // Chat type must be non-null, since contentEquals is called on it. Emergency requests hide
        // the reject button, so such a row offers only accept.
        holder.btnReject.setVisibility(chatRequest.getChatType().contentEquals(AppConstants.CHAT_EMERGENCY) ? View.GONE : View.VISIBLE);
        if (chatRequest.getChatType().contentEquals(AppConstants.CHAT_EMERGENCY)) {
            holder.tctChatType.setText("Emergency Chat Request");
        }
        if (chatRequest.getChatType().contentEquals(AppConstants.CHAT_APPOINTMENT)) {
            holder.tctChatType.setText("Appointment Chat Request");
        }

        holder.btnAccept.setOnClickListener(view -> requestEventListener.onChatAcceptTapped(position));

        holder.btnReject.setOnClickListener(view -> requestEventListener.onChatRejectTapped(position));
    }

    /**
     * Replaces the held list and redraws all rows. No per-item change is reported, so no item
     * animations run.
     */
    public void update(ArrayList<ChatRequest> chatRequestArrayList) {
        this.chatRequestArrayList = chatRequestArrayList;
        notifyDataSetChanged();
    }

    public class ChatRequestHolder extends RecyclerView.ViewHolder {
        private TextView txtViewName, textTime, btnReject, btnAccept;
        private TextView tctChatType, textDate;

        public ChatRequestHolder(View itemView) {
            super(itemView);
            txtViewName = itemView.findViewById(R.id.txtViewName);
            textTime = itemView.findViewById(R.id.textTime);
            btnReject = itemView.findViewById(R.id.btnReject);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            tctChatType = itemView.findViewById(R.id.txtChatType);
            textDate = itemView.findViewById(R.id.textDate);
        }
    }

    public interface ChatRequestEventListener {
        void onChatAcceptTapped(int position);

        void onChatRejectTapped(int position);
    }
}
