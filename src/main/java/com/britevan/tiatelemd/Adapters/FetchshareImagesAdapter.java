/*
 * Lists files that others have shared with the user, using the same row layout and binding steps
 * as FetchshareBymeImagesAdapter but showing the sharer under a "Shared by:" header. Binding
 * chooses a thumbnail from the file path, reformats the upload and sharing dates through
 * Utils.convertDateFromTimezone, and resets each row to its collapsed summary. A tap on the row
 * expands a detail block whose download icon depends on the file's download flag, while the share
 * icon stays GONE in every state this adapter sets. Delete and download taps report the holder's
 * current adapter position to EventActions, and clear and update change the held list and refresh.
 */
package com.britevan.tiatelemd.Adapters;

import android.annotation.SuppressLint;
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
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiatelemd.Models.FileShare;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class FetchshareImagesAdapter extends RecyclerView.Adapter<FetchshareImagesAdapter.Viewholder> {
    private Context context;
    private ArrayList<FileShare> fileShareArrayList;

    /**
     * date, datefrom and datetill are scratch values, overwritten on each bind and meaningful only
     * within the bind that set them.
     */
    private String date;private String datetill;
    private String datefrom;
    private FetchshareImagesAdapter.EventActions eventActions;
    private LinearLayout.LayoutParams params;

    private String selectedPos = "";
    int i=0;


    public FetchshareImagesAdapter(Context context, ArrayList<FileShare> fileShareArrayList,FetchshareImagesAdapter.EventActions pEvents) {
        this.context = context;
        this.fileShareArrayList = fileShareArrayList;
        this.eventActions = pEvents;

    }

    @Override
    public FetchshareImagesAdapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file_share,parent,false);

        return new FetchshareImagesAdapter.Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final FetchshareImagesAdapter.Viewholder holder, final int position) {
        final FileShare model = fileShareArrayList.get(position);

        // The PDF case switches the image to FIT_XY, so the layout's scale type is restored first.
        // Without this, a reused holder that showed a PDF would stretch the next photo.
        holder.sharedimage.setScaleType(holder.defaultScaleType);
        // An empty path shows the group_k placeholder. Otherwise the MIME type derived from the
        // path chooses between the built-in PDF icon and a Glide load of the path.
        if (!model.getFilepath().contentEquals("")) {
            String mimetype= Utils.getMimeType(model.getFilepath());
            if(mimetype.contains("application/pdf")){
                holder.sharedimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.sharedimage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pdf_image));
            }else {
                // Glide shows group_k while loading and again on failure, so the slot does not
                // keep the previous row's image during the load.
                Glide.with(context).load(model.getFilepath())
                        .apply(new RequestOptions().placeholder(R.drawable.group_k).error(R.drawable.group_k)).into(holder.sharedimage);
            }
        } else {
            holder.sharedimage.setImageResource(R.drawable.group_k);
        }
        holder.txtfileName.setText(model.getFilename());
        // The same reformatted upload date fills both the summary date and the detail's upload
        // date.
        date= Utils.convertDateFromTimezone("yyyy-MM-dd hh:mm:ss",model.getUploadeddate(),"MM-dd-yyyy");
        holder.txtDate.setText(date);
        if (model.getPatientname()!=null){
            holder.txtSummaryPatientName.setVisibility(View.VISIBLE);
        }
        // The patient name is set on every bind; setText with null leaves the view empty.
        holder.txtSummaryPatientName.setText(model.getPatientname());
        holder.txtfileType.setText(model.getFiletype());
        // The extension is shown with a trailing comma, for example "pdf,".
        holder.txttype.setText(model.getFileextension()+",");
        holder.txtsize.setText(model.getFilesize());

        holder.txtPatientName.setText(model.getPatientname());
        holder.txtdateofupload.setText(date);
        holder.txtFileName.setText(model.getFilename());
        holder.txtmrn.setText(model.getMrn());
        holder.fileType.setText(model.getFiletype());
        // getShareby fills the view that the other adapter uses for the share target, and the
        // fixed header relabels it so the row reads as who shared the file.
        holder.txtsharedwith.setText(model.getShareby());
        holder.sharebyhead.setText("Shared by:");
        // A missing start or end date sets the scratch field to null, so the text view is cleared
        // rather than showing a date from an earlier row.
        if (model.getSharedfrom()!= null) {
            datefrom = Utils.convertDateFromTimezone("yyyy-MM-dd hh:mm:ss", model.getSharedfrom(), "MM-dd-yyyy");
        } else {
            datefrom = null;
        }
        if (model.getSharedtill()!= null) {
            datetill = Utils.convertDateFromTimezone("yyyy-MM-dd hh:mm:ss", model.getSharedtill(), "MM-dd-yyyy");
        } else {
            datetill = null;
        }
        holder.txtfromdate.setText(datefrom);
        holder.txttilldate.setText(datetill);
        holder.txtmrnl.setText(model.getMrn());


        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each bind starts collapsed, so a reused holder that was expanded does not show old
        // details for a new row. Expansion is not remembered across scrolling. Share is set GONE
        // here and again in both branches of the row tap.
        holder.listdatas.setVisibility(View.VISIBLE);
        holder.selecteddata.setVisibility(View.GONE);
        holder.imgshare.setVisibility(View.GONE);
        holder.imgdownload.setVisibility(View.GONE);
        holder.infolayout.setVisibility(View.GONE);
        holder.view.setVisibility(View.GONE);

        holder.imagedelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                // The position is read at tap time rather than captured at bind time, so the
                // callback gets the row's current index after inserts or removals. It can be
                // RecyclerView.NO_POSITION while the row is being removed.
                eventActions.deleteUploadedList(holder.getAdapterPosition());

            }
        });

        holder.imgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                eventActions.sharefileList(holder.getAdapterPosition());
            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {
                eventActions.downloadImage(holder.getAdapterPosition());
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // A tap on a collapsed row opens the detail view. The next tap on that row
                // restores the summary.
                if (holder.selecteddata.getVisibility() != View.VISIBLE) {
                    holder.listdatas.setVisibility(View.GONE);
                    holder.selecteddata.setVisibility(View.VISIBLE);
                    holder.imgshare.setVisibility(View.GONE);
                    // Download appears only when the file's flag equals 1. A flag of 0, or any
                    // other value, keeps it hidden.
                    if (model.getDownloadbtnvisible()==1) {
                        holder.imgdownload.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgdownload.setVisibility(View.GONE);
                    }
                    holder.infolayout.setVisibility(View.VISIBLE);
                    holder.view.setVisibility(View.VISIBLE);
                    i++;
                } else {
                    holder.listdatas.setVisibility(View.VISIBLE);
                    holder.selecteddata.setVisibility(View.GONE);
                    holder.imgshare.setVisibility(View.GONE);
                    holder.imgdownload.setVisibility(View.GONE);
                    holder.infolayout.setVisibility(View.GONE);
                    holder.view.setVisibility(View.GONE);
                    i = 0;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileShareArrayList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder{
        private ImageView sharedimage,imagedelete,imgshare,imgdownload;
        private TextView txtfileName,sharebyhead,txtfileType,txttype,txtsize,txtDate,txtPatientName,txtdateofupload,txtFileName,txtmrn,fileType,txtsharedwith,txtfromdate,txttilldate,txtmrnl;
        private TextView txtSummaryPatientName;
        private LinearLayout itemLayout,listdatas,selecteddata,infolayout;
        private View view;
        /**
         * Captured from the inflated layout in the constructor, before any bind can change it, so
         * onBindViewHolder can restore it.
         */
        private ImageView.ScaleType defaultScaleType;
        public Viewholder(View itemView) {
            super(itemView);
            sharedimage=itemView.findViewById(R.id.image_share);
            defaultScaleType=sharedimage.getScaleType();
            txtfileName=itemView.findViewById(R.id.txtfilename);
            sharebyhead=itemView.findViewById(R.id.sharebyhead);
            txtfileType=itemView.findViewById(R.id.txtfileType);
            txttype=itemView.findViewById(R.id.txttype);
            txtsize=itemView.findViewById(R.id.txtsize);
            txtDate=itemView.findViewById(R.id.txt_date);
            imagedelete=itemView.findViewById(R.id.imgdelete);
            itemLayout=itemView.findViewById(R.id.itemlistview);
            selecteddata = itemView.findViewById(R.id.selecteddata);
            listdatas = itemView.findViewById(R.id.listdata);
            txtPatientName=itemView.findViewById(R.id.txtPatientName);
            txtdateofupload=itemView.findViewById(R.id.txtdateofupload);
            txtFileName=itemView.findViewById(R.id.txtFileName);
            txtmrn=itemView.findViewById(R.id.txtmrn);
            fileType=itemView.findViewById(R.id.fileType);
            imgshare=itemView.findViewById(R.id.imgshare);
            imgdownload=itemView.findViewById(R.id.imgdownload);
            view=itemView.findViewById(R.id.view);
            infolayout=itemView.findViewById(R.id.infolayout);
            txtsharedwith=itemView.findViewById(R.id.txtsharedwith);
            txtfromdate=itemView.findViewById(R.id.txtfromdate);
            txttilldate=itemView.findViewById(R.id.txttilldate);
            txtmrnl=itemView.findViewById(R.id.mrn);
            txtSummaryPatientName=itemView.findViewById(R.id.patientname);


        }
    }

    /**
     * Empties the list object the adapter holds. Unless update replaced it, that is the caller's
     * own list, so the caller sees it emptied too.
     */
    public void clear() {
        fileShareArrayList.clear();
        notifyDataSetChanged();
    }
    /**
     * Adopts the given list without copying it; later edits to that list appear after the next
     * notify.
     */
    public void update(ArrayList<FileShare> eventArrayList) {
        fileShareArrayList = eventArrayList;
        notifyDataSetChanged();
    }

    /**
     * Each callback receives only the adapter position of the tapped row, and the receiver
     * resolves the file from its own list.
     */
    public interface EventActions {
        void deleteUploadedList(int pos);
        void sharefileList(int pos);
        void downloadImage(int pos);
    }
}
