/*
 * Binds a message thread. Each row shows the sender, the HTML message body, a dated header, an
 * optional signature image and an optional image or PDF attachment, and the first row also carries
 * the patient name and MRN. Dates show an ordinal day, month, year and time, with a "Today" or
 * "Yesterday" prefix when they fall on those days. Delete, favourite and attachment taps go to a
 * ReplyEventListener with the holder's current adapter position, and update() replaces the list
 * and rebinds.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.internal.Preconditions;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class InboxReplyAdapter extends RecyclerView.Adapter<InboxReplyAdapter.ReplyHolder> {

    private ArrayList<InboxMaster> msgArrayList;
    private ReplyEventListener replyEventListener;
    private int isSelect = 0;
    private Context context;
    private String inboxType;
    /**
     * Day of month of the most recently bound message. It is overwritten on each bind and used
     * only to build that row's date pattern.
     */
    private int day;

    public InboxReplyAdapter(Context context, String inboxType, ArrayList<InboxMaster> msgArrayList, ReplyEventListener replyEventListener) {
        this.context = context;
        this.msgArrayList = msgArrayList;
        this.replyEventListener = replyEventListener;
        this.inboxType = inboxType;
    }

    public void update(ArrayList<InboxMaster> listData) {

        msgArrayList = listData;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public InboxReplyAdapter.ReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_item_reply, parent, false);
        return new InboxReplyAdapter.ReplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyHolder holder, int position) {

        InboxMaster message = msgArrayList.get(position);
        // Html.fromHtml turns the stored markup into styled text, and LinkMovementMethod makes the
        // links in it respond to taps.
        holder.txtMsg.setText(Html.fromHtml(message.getContent()));
        holder.txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the first row carries the patient block. Every other row hides it, so a recycled
        // first-row holder does not keep it visible.
        if (position == 0) {

            holder.txtPatientNameTitile.setVisibility(View.VISIBLE);
            holder.textPatientName.setVisibility(View.VISIBLE);
            holder.txtMrnTitile.setVisibility(View.VISIBLE);
            holder.txtMrn.setVisibility(View.VISIBLE);
            // When isFromDoctor is "1" the patient name shown is the receiver's, otherwise the
            // sender's.
            if (message.getIsFromDoctor().contentEquals("1")) {
                holder.textPatientName.setText(message.getReceiverName());
            } else {
                holder.textPatientName.setText(message.getSenderName());
            }
        } else {

            holder.txtPatientNameTitile.setVisibility(View.GONE);
            holder.textPatientName.setVisibility(View.GONE);
            holder.txtMrnTitile.setVisibility(View.GONE);
            holder.txtMrn.setVisibility(View.GONE);

        }
        // The MRN text is set on every row but is visible only on the first.
        holder.txtMrn.setText(message.getMrn());

        // Doctor messages add the speciality in brackets after the name; other rows hide that
        // view.
        if (message.getIsFromDoctor().contentEquals("1")) {
            holder.MainPatientName.setText(message.getSenderName());
            holder.txtSpecialty.setText("(" + message.getSpeciality() + ")");
            holder.txtSpecialty.setVisibility(View.VISIBLE);

        } else {
            holder.MainPatientName.setText(message.getSenderName());
            holder.txtSpecialty.setVisibility(View.GONE);
        }

        String currentDate = Utils.convertDate("yyyyMMddHHmm", Utils.getCurrentDate(), "yyyy-MM-dd");
        String createdDate = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "yyyy-MM-dd");
        String[] dateParts = createdDate.split("[-]", 0);
        String createdDay = dateParts[2];
        int i = Integer.parseInt(createdDay);
        // The calendar day after the created date, so a created 2020-01-31 gives "2020-02-01".
        String nextDate = Utils.shiftDate("yyyy-MM-dd", createdDate, 1);


        // The day is read from the same UTC-converted timestamp, so the suffix matches the day
        // that is shown.
        day = Integer.parseInt(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), "dd"));
        String daySuffix = getDaySuffix(day);


        // Quoting the suffix keeps it as literal text in the pattern. Day 22 gives "dd'nd' MMM
        // yyyy,  hh.mm aa", which prints the day as "22nd" followed by the month, the year and a
        // dotted 12-hour time.
        String dateformat = "dd" + "'" + daySuffix + "'" + " MMM yyyy,  hh.mm aa";
        // Same-day and previous-day messages get a "Today" or "Yesterday" prefix. "Yesterday"
        // needs today to be the calendar day after the created date, as in the inbox list.
        if (currentDate.contentEquals(createdDate)) {
            holder.txtDate.setText(" Today " + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), dateformat));
        } else if (currentDate.contentEquals(nextDate)) {
            holder.txtDate.setText(" Yesterday " + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), dateformat));
        } else {

            holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", message.getCreatedAt(), dateformat));
        }


        // The signature is hidden first on every bind, so a reused holder does not keep another
        // row's signature. It shows again only for a doctor's message with a non-empty signature
        // URL, loaded by Glide.
        holder.imgSignature.setVisibility(View.GONE);
        if (message.getIsFromDoctor().contentEquals("1")) {
            if (!message.getSignature().contentEquals("")) {
                holder.imgSignature.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(message.getSignature())
                        .into(holder.imgSignature);
            }

        }

        // With no attachment, all four attachment views are hidden.
        if (TextUtils.isEmpty(message.getAttachments())) {
            holder.textPath.setVisibility(View.GONE);
            holder.layoutPath.setVisibility(View.GONE);
            holder.layoutPdf.setVisibility(View.GONE);
            holder.textPdf.setVisibility(View.GONE);
        }


        // A favourite value of "1" tints the star sky blue; any other value uses the star_ colour.
        if (message.getFavourite().contentEquals("1")) {
            holder.imageFavourites.setColorFilter(context.getResources().getColor(R.color.sky_blue));
        } else {
            holder.imageFavourites.setColorFilter(context.getResources().getColor(R.color.star_));
        }

        // The MIME type is checked for null first, because calling contentEquals on a null type
        // would throw.
        if (Utils.getMimeType(message.getAttachments()) != null) {
            if (Utils.getMimeType(message.getAttachments()).contentEquals("image/jpeg") || Utils.getMimeType(message.getAttachments()).contentEquals("image/png")) {

                // The filename is the text after the last '/', so ".../uploads/scan.png" gives
                // "scan.png". A path with no '/' makes lastIndexOf return -1, which gives the
                // whole string.
                String filename = message.getAttachments().substring(message.getAttachments().lastIndexOf("/") + 1);
                holder.textPath.setText(filename);
                holder.layoutPdf.setVisibility(View.GONE);
                holder.textPdf.setVisibility(View.GONE);
                holder.layoutPath.setVisibility(View.VISIBLE);
                holder.textPath.setVisibility(View.VISIBLE);
                // getAdapterPosition is read at tap time, so the listener gets the row's current
                // place even after items move. It returns RecyclerView.NO_POSITION while the row
                // is being removed.
                holder.layoutPath.setOnClickListener(view -> replyEventListener.onLayoutPath(holder.getAdapterPosition(), message.getAttachments()));

            } else if (Utils.getMimeType(message.getAttachments()).contains("application/pdf")) {
                String filename = message.getAttachments().substring(message.getAttachments().lastIndexOf("/") + 1);
                holder.textPdf.setText(filename);
                holder.layoutPath.setVisibility(View.GONE);
                holder.textPath.setVisibility(View.GONE);
                holder.layoutPdf.setVisibility(View.VISIBLE);
                holder.textPdf.setVisibility(View.VISIBLE);
                holder.layoutPdf.setOnClickListener(view -> replyEventListener.onLayoutPdf(holder.getAdapterPosition(), message.getAttachments()));
            }
        }

        // Delete and favourite taps also read the adapter position at tap time, not the bind-time
        // position.
        holder.imgDelete.setOnClickListener(view -> replyEventListener.onImageDelete(holder.getAdapterPosition()));
        holder.imageFavourites.setOnClickListener(view -> replyEventListener.onImageFavorite(holder.getAdapterPosition()));
    }

    /**
     * Returns the English ordinal suffix for a day of month. 11, 12 and 13 take "th"; otherwise
     * the last digit picks "st", "nd" or "rd", and every other digit gives "th". So 1 gives "st",
     * 12 "th", 22 "nd" and 23 "rd". Values outside 1 to 31 fail checkArgument, which throws
     * IllegalArgumentException.
     */
    public String getDaySuffix(final int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    @Override
    public int getItemCount() {
        return msgArrayList.size();
    }

    /**
     * Callback passed to the constructor. Every method receives the row's adapter position, and
     * the two attachment methods also receive the attachment URL.
     */
    public interface ReplyEventListener {

        void onImageDelete(int pos);

        void onImageFavorite(int pos);

        void onLayoutPath(int pos, String mediaUrl);

        void onLayoutPdf(int pos, String mediaUrl);

    }


    /**
     * Holds one reply row's views, looked up once when the row is inflated.
     */
    public class ReplyHolder extends RecyclerView.ViewHolder {

        private TextView MainPatientName;
        private TextView txtMsg;
        private ImageView imgDelete;
        private TextView txtSpecialty;
        private ImageView imageFavourites;
        private TextView txtDate;
        private RelativeLayout layoutPath;
        private TextView textPath;
        private RelativeLayout layoutPdf;
        private TextView textPdf;
        private TextView textPatientName;
        private TextView txtPatientNameTitile;
        private TextView txtMrn;
        private TextView txtMrnTitile;
        private ImageView imgSignature;

        public ReplyHolder(@NonNull View itemView) {
            super(itemView);

            MainPatientName = itemView.findViewById(R.id.MainPatientName);
            txtMsg = itemView.findViewById(R.id.txtMsg);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtSpecialty = itemView.findViewById(R.id.speciality);
            imageFavourites = itemView.findViewById(R.id.imageFavourites);
            txtDate = itemView.findViewById(R.id.txtDate);
            layoutPath = itemView.findViewById(R.id.layoutPath);
            textPath = itemView.findViewById(R.id.textPath);
            textPatientName = itemView.findViewById(R.id.textPatientName);
            txtPatientNameTitile = itemView.findViewById(R.id.txtPatientNameTitile);
            layoutPdf = itemView.findViewById(R.id.layoutPdf);
            textPdf = itemView.findViewById(R.id.textPdf);
            txtMrn = itemView.findViewById(R.id.textMrn);
            txtMrnTitile = itemView.findViewById(R.id.txtMrnTitile);
            imgSignature = itemView.findViewById(R.id.imgsignature);

        }

    }
}
