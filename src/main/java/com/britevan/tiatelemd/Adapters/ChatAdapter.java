/*
 * Shows a chat conversation as RecyclerView rows. Each row holds both a sent and a received
 * bubble, and only one of them is shown. A message counts as sent when its sender equals
 * Session.getUserId() and as received otherwise; both branches then follow the same steps.
 * Messages of type "file" are shown either as an image loaded through Glide or as a PDF icon,
 * chosen by the MIME type of the file path, and taps on them pass that path to ChatEventListener.
 * Other messages are decrypted for display with the adapter's AESCrypt instance, and update
 * replaces the list reference.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.britevan.tiatelemd.Encryption.AESCrypt;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder>{

    private ArrayList<ChatMessage> chatMessagesArray;
    private Context context;
    /**
     * Type value that marks a message as an attachment rather than text.
     */
    private String FILE = "file";
    /**
     * Created once per adapter and reused to decrypt every text message; if construction fails,
     * the exception is caught and printed.
     */
    private AESCrypt aesCrypt;
    /**
     * Receives taps on image and PDF attachments, together with the file path.
     */
    private ChatEventListener chatEventListener;

    public ChatAdapter(ArrayList<ChatMessage> chatMessages, Context context, ChatEventListener chatEventListener) {
        this.context = context;
        this.chatMessagesArray = chatMessages;
        this.chatEventListener = chatEventListener;
        try {
            this.aesCrypt = new AESCrypt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return chatMessagesArray.size();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, int position) {
        ChatMessage chatMessage = chatMessagesArray.get(position);
        // Comparing the sender id with the logged-in user's id decides which bubble shows; the
        // other one is set GONE because a recycled row may still have it visible.
        if (chatMessage.getSender().contentEquals(Session.getUserId())) {
            holder.cardViewSend.setVisibility(View.VISIBLE);
            holder.cardViewReceive.setVisibility(View.GONE);
            // The timestamp string is parsed as a long before Utils.getUTCLongDates formats it, so
            // it must be numeric.
            holder.txtChatSendTime.setText(Utils.getUTCLongDates(Long.valueOf(chatMessage.getTimestamp())));
            if (chatMessage.getType() != null && chatMessage.getType().contentEquals(FILE)) {
                // The text and both attachment views are hidden first, so that only the branch
                // chosen below makes one of them visible again.
                holder.txtChatSend.setVisibility(View.GONE);
                holder.layoutImageSend.setVisibility(View.GONE);
                holder.imgPdfSend.setVisibility(View.GONE);
                // getMimeType is called again for each test; a null result means the path's type
                // is not known.
                if (Utils.getMimeType(chatMessage.getFilePath()) != null) {
                    // Only jpeg and png count as images; any other image type goes on to the PDF
                    // test.
                    if (Utils.getMimeType(chatMessage.getFilePath()).contentEquals("image/jpeg") || Utils.getMimeType(chatMessage.getFilePath()).contentEquals("image/png")) {
                        holder.layoutImageSend.setVisibility(View.VISIBLE);
                        holder.imgPdfSend.setVisibility(View.GONE);
                        holder.imgImageSend.setVisibility(View.VISIBLE);
                        // The progress bar stays visible until Glide reports either success or
                        // failure.
                        holder.progressBarSend.setVisibility(View.VISIBLE);

                        Glide.with(context)
                                .load(chatMessage.getFilePath())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.progressBarSend.setVisibility(View.GONE);
                                        // Returning false leaves Glide to update the target as
                                        // usual; the listener only hides the progress bar.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        holder.progressBarSend.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(holder.imgImageSend);

                        // The listener is set again on each bind, so a recycled row opens the path
                        // of the message it now shows.
                        holder.layoutImageSend.setOnClickListener(view -> {
                            chatEventListener.onImageViewTapped(chatMessage.getFilePath());
                        });

                    } else if (Utils.getMimeType(chatMessage.getFilePath()).contains("application/pdf")) {
                        // A MIME type containing application/pdf shows only the PDF icon; any
                        // other known type leaves every attachment view hidden.
                        holder.imgPdfSend.setVisibility(View.VISIBLE);
                        holder.layoutImageSend.setVisibility(View.GONE);
                        holder.imgPdfSend.setOnClickListener(view -> {
                            chatEventListener.onPdfViewTapped(chatMessage.getFilePath());
                        });
                    }
                } else {
                    // A file with no known MIME type hides the sent bubble too, so the row shows
                    // neither bubble.
                    holder.cardViewSend.setVisibility(View.GONE);
                }
            } else {
                // The text branch hides every attachment view, including a progress bar left
                // visible by a recycled image row.
                holder.txtChatSend.setVisibility(View.VISIBLE);
                holder.imgImageSend.setVisibility(View.GONE);
                holder.progressBarSend.setVisibility(View.GONE);
                holder.imgPdfSend.setVisibility(View.GONE);
                holder.layoutImageSend.setVisibility(View.GONE);
                try {
                    // Text messages are stored encrypted and decrypted only for display. If
                    // decryption fails, the text view is cleared.
                    holder.txtChatSend.setText(aesCrypt.decrypt(chatMessage.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.txtChatSend.setText("");
                }
            }
        } else {
            // Mirrors the sent branch using the receive-side views.
            holder.cardViewReceive.setVisibility(View.VISIBLE);
            holder.cardViewSend.setVisibility(View.GONE);
            holder.txtChatReceiveTime.setText(Utils.getUTCLongDates(Long.valueOf(chatMessage.getTimestamp())));
            // Same attachment handling as on the sent side: hide everything, then show only what
            // the MIME type selects.
            if (chatMessage.getType() != null && chatMessage.getType().contentEquals(FILE)) {
                holder.txtChatReceive.setVisibility(View.GONE);
                holder.layoutImageReceive.setVisibility(View.GONE);
                holder.imgPdfReceive.setVisibility(View.GONE);
                if (Utils.getMimeType(chatMessage.getFilePath()) != null) {
                    if (Utils.getMimeType(chatMessage.getFilePath()).contentEquals("image/jpeg") || Utils.getMimeType(chatMessage.getFilePath()).contentEquals("image/png")) {
                        holder.layoutImageReceive.setVisibility(View.VISIBLE);
                        holder.imgPdfReceive.setVisibility(View.GONE);
                        holder.imgImageReceive.setVisibility(View.VISIBLE);
                        holder.progressBarReceive.setVisibility(View.VISIBLE);

                        Glide.with(context)
                                .load(chatMessage.getFilePath())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.progressBarReceive.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        holder.progressBarReceive.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(holder.imgImageReceive);
                        // Reports the file path of the message currently bound to this row.
                        holder.layoutImageReceive.setOnClickListener(view -> chatEventListener.onImageViewTapped(chatMessage.getFilePath()));
                    } else if (Utils.getMimeType(chatMessage.getFilePath()).contains("application/pdf")) {
                        holder.layoutImageReceive.setVisibility(View.GONE);
                        holder.imgPdfReceive.setVisibility(View.VISIBLE);
                        holder.imgPdfReceive.setOnClickListener(view -> chatEventListener.onPdfViewTapped(chatMessage.getFilePath()));
                    }
                } else {
                    // An unknown MIME type hides the received bubble, leaving the row empty.
                    holder.cardViewReceive.setVisibility(View.GONE);
                }
            } else {
                // Text message: hide the image layout and the PDF icon, then show the decrypted
                // text, which is cleared if decryption fails.
                holder.txtChatReceive.setVisibility(View.VISIBLE);
                holder.layoutImageReceive.setVisibility(View.GONE);
                holder.imgPdfReceive.setVisibility(View.GONE);
                try {
                    holder.txtChatReceive.setText(aesCrypt.decrypt(chatMessage.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.txtChatReceive.setText("");
                }
            }
        }
    }

    /**
     * Replaces the list reference without calling any notify method.
     */
    public void update(ArrayList<ChatMessage> messageArrayList) {
        this.chatMessagesArray = messageArrayList;
    }

    /**
     * Holds the views of both bubbles; onBindViewHolder decides which of them to show.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        private CardView cardViewReceive, cardViewSend;
        private TextView txtChatReceive, txtChatSend, txtChatSendTime, txtChatReceiveTime;
        private ImageView imgImageReceive, imgPdfReceive, imgImageSend, imgPdfSend;
        private ProgressBar progressBarReceive, progressBarSend;
        private RelativeLayout layoutImageSend, layoutImageReceive;

        public ChatHolder(View itemView) {
            super(itemView);
            cardViewReceive = itemView.findViewById(R.id.cardViewReceive);
            cardViewSend = itemView.findViewById(R.id.cardViewSend);
            txtChatReceive = itemView.findViewById(R.id.txtChatReceive);
            txtChatSend = itemView.findViewById(R.id.txtChatSend);
            txtChatSendTime = itemView.findViewById(R.id.txtChatSendTime);
            txtChatReceiveTime = itemView.findViewById(R.id.txtChatReceiveTime);
            imgImageReceive = itemView.findViewById(R.id.imgImageReceive);
            imgPdfReceive = itemView.findViewById(R.id.imgPdfReceive);
            imgImageSend = itemView.findViewById(R.id.imgImageSend);
            imgPdfSend = itemView.findViewById(R.id.imgPdfSend);
            progressBarReceive = itemView.findViewById(R.id.progressBarReceive);
            progressBarSend = itemView.findViewById(R.id.progressBarSend);
            layoutImageSend = itemView.findViewById(R.id.layoutImageSend);
            layoutImageReceive = itemView.findViewById(R.id.layoutImageReceive);
        }
    }

    /**
     * Each method receives the attachment's file path as stored on the message.
     */
    public interface ChatEventListener{
        void onPdfViewTapped(String pdfPath);
        void onImageViewTapped(String imagePath);
    }
}
