/*
 * Lists recent conversations as RecyclerView rows showing the other user's name, a preview of the
 * last message, a time and a profile picture. File messages show an icon and a string-resource
 * label chosen by the MIME type of the file name, while text messages are decrypted with the
 * adapter's AESCrypt instance. Row taps go to ChatEventListener.onChatTapped with the bound
 * position. update replaces the list and calls notifyDataSetChanged.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Encryption.AESCrypt;
import com.britevan.tiatelemd.Models.ChatRecent;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatRecentAdapter extends RecyclerView.Adapter<ChatRecentAdapter.ChatRecentHolder> {

    private Context context;
    private ChatRecentAdapter.ChatEventListener chatEventListener;
    /**
     * Built once in the constructor and reused for every preview; if construction fails, the
     * exception is caught and printed.
     */
    private AESCrypt aesCrypt;
    private ArrayList<ChatRecent> chatRecentsArray;


    public ChatRecentAdapter(Context context, ArrayList<ChatRecent> chatRecents, ChatEventListener chatEventListener) {
        this.context = context;
        this.chatRecentsArray = chatRecents;
        this.chatEventListener = chatEventListener;
        try {
            this.aesCrypt = new AESCrypt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return chatRecentsArray.size();
    }

    @Override
    public ChatRecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_recent, parent, false);
        return new ChatRecentAdapter.ChatRecentHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatRecentHolder holder, int position) {
        ChatRecent chatRecent = chatRecentsArray.get(position);

        holder.txtViewName.setText(chatRecent.getUserName());

        // The type is compared directly, so every ChatRecent must carry a non-null type.
        if (chatRecent.getType().contentEquals("file")) {
            // The icon is shown only for file messages; the text branch sets it GONE so that
            // recycled rows do not keep it.
            holder.imgData.setVisibility(View.VISIBLE);
            // jpeg/png show the image icon and label, and any other known MIME type shows the PDF
            // ones. When the type is unknown, icon and label are cleared.
            if (Utils.getMimeType(chatRecent.getFileName()) != null) {
                if (Utils.getMimeType(chatRecent.getFileName()).contentEquals("image/jpeg")
                        || Utils.getMimeType(chatRecent.getFileName()).contentEquals("image/png")) {
                    holder.imgData.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_image_data));
                    holder.txtViewMessage.setText(context.getResources().getString(R.string.image));
                } else {
                    holder.imgData.setBackground(ContextCompat.getDrawable(context, R.drawable.pdf_image));
                    holder.txtViewMessage.setText(context.getResources().getString(R.string.pdf));
                }
            } else {
                holder.imgData.setBackground(null);
                holder.txtViewMessage.setText("");
            }

        } else {
            holder.imgData.setVisibility(View.GONE);
            try {
                // The last message is stored encrypted. If decryption fails, the preview is left
                // empty.
                holder.txtViewMessage.setText(aesCrypt.decrypt(chatRecent.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.txtViewMessage.setText("");
            }
        }
        // The input pattern must match the format of createdAt; the output is hours and minutes on
        // a 12-hour clock with an AM/PM marker, such as "02:05 PM".
        holder.txtViewTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", chatRecent.getCreatedAt(), "hh:mm a"));

        // An empty image string shows the default profile drawable, which also replaces any image
        // left by a recycled row; getProfileImg must not be null.
        if (!chatRecent.getProfileImg().contentEquals("")) {
            Glide.with(context).load(chatRecent.getProfileImg()).into(holder.imgUsers);
        } else {
            holder.imgUsers.setImageResource(R.drawable.ic_profile_image);
        }

        // The listener reports the position this row was bound with.
        holder.layoutChat.setOnClickListener(view -> {
            chatEventListener.onChatTapped(position);
        });
    }

    public void update(ArrayList<ChatRecent> chatRecentArrayList) {
        this.chatRecentsArray = chatRecentArrayList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    public class ChatRecentHolder extends RecyclerView.ViewHolder {
        private TextView txtViewName, txtViewMessage, txtViewTime, txtViewCount;
        private LinearLayout layoutChat;
        private ImageView imgData;
        private CircleImageView imgUsers;

        public ChatRecentHolder(View itemView) {
            super(itemView);
            txtViewName = itemView.findViewById(R.id.txtViewName);
            txtViewMessage = itemView.findViewById(R.id.txtViewMessage);
            txtViewTime = itemView.findViewById(R.id.txtViewTime);
            txtViewCount = itemView.findViewById(R.id.txtViewCount);
            layoutChat = itemView.findViewById(R.id.layoutChat);
            imgData = itemView.findViewById(R.id.imgData);
            imgUsers = itemView.findViewById(R.id.imgUsers);
        }
    }

    /**
     * Callback for taps on a whole conversation row.
     */
    public interface ChatEventListener{
        void onChatTapped(int position);
    }

}
