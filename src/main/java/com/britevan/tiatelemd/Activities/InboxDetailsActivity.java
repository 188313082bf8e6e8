/*
 * Shows one inbox thread: the message passed in the "inboxList" extra heads the screen, and its
 * replies are fetched from the server into a RecyclerView, with actions to reply, attach a file,
 * favourite and delete. Whether the screen works in inbox or sent mode depends on which intent
 * extra is present ("inboxFragmentList" or "inboxSendList"). That mode picks the adapter type, the
 * name shown, the reply addressee and the inbox_type sent with requests. messageDetailListArray is
 * the list the adapter shows: a fetch replaces it, a saved reply is appended and a delete removes
 * an entry. Click handlers set the flags isDelete, isMainDelete and isFavorite before calling the
 * dialog and request methods, which read them to choose the request values. filePaths carries a
 * picked attachment from onActivityResult or the PickiT callback to the next reply send.
 */
package com.britevan.tiatelemd.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.britevan.tiatelemd.Activities.chat.ChatPDFImageViewActivity;
import com.britevan.tiatelemd.Adapters.InboxReplyAdapter;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.InboxPresenter;
import com.britevan.tiatelemd.views.InboxView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InboxView so InboxPresenter can report reply uploads (onUploadProgress, onSuccess,
 * onError), and PickiTCallbacks so PickiT can return a file path resolved from a picked URI.
 */
public class InboxDetailsActivity extends BaseActivity implements InboxView, PickiTCallbacks {

    private InboxMaster inboxReply;
    /**
     * messageDetailListArray starts empty and is handed to the adapter in setAdapter. A successful
     * fetch replaces it with a new list object, so the adapter is sent that list through update.
     * The delete and favourite callbacks index into this field by adapter position.
     */
    private ArrayList<InboxMaster> messageDetailListArray = new ArrayList<>(),inboxReplyList = new ArrayList<>();
    private LinearLayout layoutArrowBack, linear1,layoutGallery,layoutCamera,layoutDocuments;
    private RelativeLayout layoutPdf,layoutPath;
    private TextView textPath, textPdf,txtSpeciality, txtDeleteMe,txtdeleteAll,txtHeadData, txtList,txtDocName,textImagePath,textDocName, txtDate, textPatientName, textPatientMsg, txtmrn;
    private Dialog dialogs;
    private View view2;
    private RecyclerView recyclerView;
    private ImageView imageFav, imgFav, imgDelete, imgMainDelete,imgAttach;
    private InboxMaster inboxDetailsList;
    /**
     * Field initializers run in textual order, so the chained assignment sets isFavorite to false
     * before isMainDelete takes the same value. isFavorite has no initializer of its own; without
     * this, the unboxing in the favourite click handler and in favouriteInboxMessages would meet
     * null.
     */
    private Boolean isFavorite, isMainDelete = isFavorite = false;
    private LinearLayout layoutReply;
    private EditText editText;
    private TextInputEditText edtTitle;
    private InboxPresenter inboxPresenter;
    private BottomSheetBehavior sheetBehavior;
    private ProgressBar progressBar;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * isDelete is true when the delete dialog is opened from a reply row and false when it is
     * opened from the thread delete icon. The dialog's buttons use it to choose between deleting
     * one reply and deleting the whole thread.
     */
    private boolean isDelete = false;
    private String dateFormat,messageId,content;
    private JSONArray unseenMessageIds;
    private WebView webViewterms;
    /**
     * isfav is 0 at every point in the shown code, so favouriteInboxMessages sends its favId
     * argument as message_id.
     */
    private int isfav = 0;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Path of the attachment for the next reply; an empty string means no attachment. It is set
     * after a file is picked and cleared in onSuccess.
     */
    private String filePaths = "";
    /**
     * Index 0 is taken to be the header message's own entry in the fetched thread list.
     */
    private int docPosition = 0;
    /**
     * fromUserId holds the sender of the message whose delete dialog is about to open;
     * showDeleteDialog compares it with the session user.
     */
    private String favTapped = "0",fromUserId = "";
    private InboxReplyAdapter inboxReplyAdapter;
    PickiT pickiT;
    private FrameLayout frameLayout;
    /**
     * Set to true in showDeleteDialog when the session user is not the sender, and reset to false
     * in onCreate and onStart.
     */
    private boolean deleteall = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initViews must find the views before initControls uses them.
        // initControls reads the "inboxList" parcel, which fetchInboxMessagesDetails needs for the
        // message id. setFetchDatas creates inboxReplyAdapter, which the fetch success callback
        // updates. PickiT gets this activity as its context, its callback listener and its host
        // activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_details);
        pickiT = new PickiT(this, this, this);
        setToolBar(getResources().getString(R.string.inbox));
        initViews();
        initControls();
        setNavigationDrawer();
        setFetchDatas();
        fetchInboxMessagesDetails();
        deleteall = false;

    }
    private void setFetchDatas() {
        // Inbox mode when "inboxFragmentList" is present. Any other start, including one with
        // neither extra, gets the sent adapter type and the "send" label.
        if (getIntent().hasExtra("inboxFragmentList")) {
            setAdapter(AppConstants.INBOX_TYPE_INBOX);
        } else {
            txtList.setText(getResources().getString(R.string.send));
            setAdapter(AppConstants.INBOX_TYPE_SEND);
        }
    }


    private void initViews() {
        // The presenter holds this activity as its InboxView. unseenMessageIds is created here
        // once per activity instance. Only views from activity_inbox_details are looked up here;
        // the reply sheet's views are bound each time InboxMsgBottomNavigation runs.
        inboxPresenter = new InboxPresenter(this);
        unseenMessageIds = new JSONArray();
        layoutReply = findViewById(R.id.layoutReply);
        linear1 = findViewById(R.id.linear1);
        textDocName = findViewById(R.id.textDocName);
        txtDate = findViewById(R.id.txtDate);
        textPatientName = findViewById(R.id.textPatientName);
        textPatientMsg = findViewById(R.id.textPatientMsg);
        imgFav = findViewById(R.id.imageFavourites);
        txtSpeciality = findViewById(R.id.txtSpeciality);
        txtmrn = findViewById(R.id.txtmrn);
        txtList = findViewById(R.id.txtList);
        imgDelete = findViewById(R.id.imgDelete);
        recyclerView = findViewById(R.id.recyclerView);
        imgAttach = findViewById(R.id.imgAttach);
        imgMainDelete = findViewById(R.id.imgMainDelete);
        layoutPath = findViewById(R.id.layoutPath);
        textPath = findViewById(R.id.textPath);
        textPdf = findViewById(R.id.textPdf);
        layoutPdf = findViewById(R.id.layoutPdf);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        deleteall = false;
    }
    private void initControls() {
        // The header row, the reply button and the thread delete icon stay hidden until a fetch
        // returns a non-empty thread.
        inboxDetailsList = getIntent().getParcelableExtra("inboxList");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        linear1.setVisibility(View.GONE);
        layoutReply.setVisibility(View.GONE);
        imgMainDelete.setVisibility(View.GONE);
        layoutReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InboxMsgBottomNavigation();
            }
        });
        // With isDelete false, both buttons of the dialog delete the whole thread through
        // deleteMessageThread, using the header message's sender for the "delete for all" check.
        imgMainDelete.setOnClickListener(view -> {
            isDelete = false;
            fromUserId = inboxDetailsList.getFromUserId();
            showDeleteDialog(docPosition);
        });
        if (inboxDetailsList != null) {
            // Sent mode shows the receiver's name and inbox mode shows the sender's, matching the
            // reply addressee chosen in InboxMsgBottomNavigation.
            if (getIntent().hasExtra("inboxSendList")) {
                textPatientName.setText(inboxDetailsList.getReceiverName());
                txtList.setText(getResources().getString(R.string.send));
            }
            if (getIntent().hasExtra("inboxFragmentList")) {
                textPatientName.setText(inboxDetailsList.getSenderName());
            }
        }
        // The attachment URL's MIME type picks which row is shown. JPEG or PNG shows the image
        // row, which opens showDialogImage; PDF shows the PDF row, which opens
        // ChatPDFImageViewActivity with the URL. The shown name is the text after the last slash:
        // ".../files/report.pdf" gives "report.pdf". With no slash, lastIndexOf returns -1, so
        // substring(0) keeps the whole string.
        if (Utils.getMimeType(inboxDetailsList.getAttachments()) != null) {
            if (Utils.getMimeType(inboxDetailsList.getAttachments()).contentEquals("image/jpeg") || Utils.getMimeType(inboxDetailsList.getAttachments()).contentEquals("image/png")) {
                String filename = inboxDetailsList.getAttachments().substring(inboxDetailsList.getAttachments().lastIndexOf("/") + 1);
                textPath.setText(filename);
                layoutPdf.setVisibility(View.GONE);
                textPdf.setVisibility(View.GONE);
                layoutPath.setVisibility(View.VISIBLE);
                textPath.setVisibility(View.VISIBLE);
                layoutPath.setOnClickListener(view -> showDialogImage(inboxDetailsList));
            }
            if (Utils.getMimeType(inboxDetailsList.getAttachments()).contains("application/pdf")) {
                String filename = inboxDetailsList.getAttachments().substring(inboxDetailsList.getAttachments().lastIndexOf("/") + 1);
                textPdf.setText(filename);
                layoutPath.setVisibility(View.GONE);
                textPath.setVisibility(View.GONE);
                layoutPdf.setVisibility(View.VISIBLE);
                textPdf.setVisibility(View.VISIBLE);
                layoutPdf.setOnClickListener(view -> startActivity(new Intent(InboxDetailsActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true).putExtra("filePath",inboxDetailsList.getAttachments())));
            }
        }
        // This icon deletes the entry at docPosition with a "delete" type request, without the
        // confirmation dialog that imgMainDelete opens.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InboxDetailsActivity.this, InboxAlertActivity.class);
                // The thread's first entry is the message shown in this header. Before the thread
                // loads, or once that message is gone, there is nothing here to delete.
                if (messageDetailListArray.size() > docPosition && messageDetailListArray.get(docPosition).getMessageId().equals(inboxDetailsList.getMessageId()))
                    deleteOrFavouriteInboxMessages(docPosition);
            }
        });
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flips the local flag and the star tint, then sends the new state for the
                // thread.
                if (!isFavorite) {
                    isFavorite = true;
                    imgFav.setColorFilter(getResources().getColor(R.color.sky_blue));
                } else {
                    isFavorite = false;
                    imgFav.setColorFilter(getResources().getColor(R.color.star_));
                }
                // Sends the header message's id with the state just toggled into isFavorite.
                favouriteInboxMessages(inboxDetailsList.getMessageId());
            }
        });
    }

    /**
     * A new Dialog is built on every call and stored in dialogs. deleteMessageThread and
     * deleteInboxMessages dismiss that field in their callbacks, so this method must run before
     * either of them is called.
     */
    private void showDeleteDialog(int position) {
        View views = LayoutInflater.from(this).inflate(R.layout.dialod_inbox_delete, null);
        dialogs = new Dialog(this);
        dialogs.setContentView(views);

        txtHeadData = views.findViewById(R.id.txtHeadData);
        view2 = views.findViewById(R.id.view2);
        txtDeleteMe = views.findViewById(R.id.txtDeleteMe);
        txtdeleteAll = views.findViewById(R.id.txtdeleteAll);
        // The "delete for all" option appears only when the session user sent the message. For
        // example, user "12" with fromUserId "12" sees both options; any other user sees only
        // "delete for me", and the divider is hidden too.
        if(Session.getUserId().contentEquals(fromUserId)){
            txtdeleteAll.setVisibility(View.VISIBLE);
        }else {
            deleteall = true;
            txtdeleteAll.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        TextView cancel = views.findViewById(R.id.txtCancel);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();

        // A different heading text is used when the dialog is for a single reply.
        if (isDelete) {
            txtHeadData.setText(getResources().getString(R.string.msg_inbox));
        }

        // In both modes this button ends as request type "1". For a reply, isDelete is already
        // true, so deleteInboxMessages sends "1". For the thread, isMainDelete becomes true, so
        // deleteMessageThread sends "1".
        txtDeleteMe.setOnClickListener(view -> {
            if (isDelete){
                isDelete = true;
                deleteInboxMessages(position);
            }else{
                isMainDelete = true;
                deleteMessageThread();
            }

        });

        // Clearing the flag makes the request type "2" in both deleteInboxMessages and
        // deleteMessageThread.
        txtdeleteAll.setOnClickListener(view -> {
            if (isDelete){
                isDelete = false;
                deleteInboxMessages(position);
            }else{
                isMainDelete = false;
                deleteMessageThread();
            }
        });
        cancel.setOnClickListener(view -> dialogs.dismiss());
    }


    private void setAdapter(String inboxType) {
        // The adapter is given the list that messageDetailListArray holds at this moment. Each
        // callback below reads the field again by position, so it sees the list set by the latest
        // fetch.
        inboxReplyAdapter = new InboxReplyAdapter(this, inboxType, messageDetailListArray, new InboxReplyAdapter.ReplyEventListener() {
            @Override
            public void onImageDelete(int position) {
                // Marks the dialog as a per-reply delete and records that reply's sender for the
                // "delete for all" check.
                isDelete = true;
                fromUserId = messageDetailListArray.get(position).getFromUserId();
                showDeleteDialog(position);
            }
            @Override
            public void onImageFavorite(int position) {
                // The request asks for the opposite of the row's current state: a favourite of "1"
                // sends false, and any other value sends true. The row's own favourite value is
                // not changed here.
                if (messageDetailListArray.get(position).getFavourite().contentEquals("1")) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
                isfav = 0;
                favTapped = messageDetailListArray.get(position).getMessageId();
                favouriteInboxMessages(favTapped);
            }

            @Override
            public void onLayoutPath(int position, String filePath) {
                showDialogImage(messageDetailListArray.get(position));
            }

            @Override
            public void onLayoutPdf(int position, String filePath) {
                startActivity(new Intent(InboxDetailsActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true).putExtra("filePath",filePath));
            }
        });
        recyclerView.setAdapter(inboxReplyAdapter);
    }

    /**
     * FileLoader downloads the attachment URL to a File in the background. When it arrives,
     * PDFView renders it starting at page 0, with vertical swiping and double tap enabled, and any
     * page that fails to render shows a loading-error toast. The dialog opens at once with its
     * progress bar visible, and a download error hides that bar.
     */
    private void showPdfDatas(InboxMaster message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_show_image, null);
        ImageView imageView = dialogView.findViewById(R.id.imageViews);
        Button closeButton = dialogView.findViewById(R.id.btnClose);
        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        PDFView pdfView = findViewById(R.id.pdfView);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        FileLoader.with(this)
                .load(message.getAttachments())
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        Log.d("tiatelemdstroke", "onLoad: ");
                        File pdfFile = response.getBody();
                        pdfView.fromFile(pdfFile)
                                .password(null)
                                .defaultPage(0)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .onDraw(new OnDrawListener() {
                                    @Override
                                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                                    }
                                })
                                .onPageError(new OnPageErrorListener() {
                                    @Override
                                    public void onPageError(int page, Throwable t) {
                                        Log.d("tiatelemdstroke", "onPageError: ");
                                        showToast(getResources().getString(R.string.loading_error));
                                    }
                                })
                                .onPageChange(new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged(int page, int pageCount) {
                                        Log.d("tiatelemdstroke", "onPageChanged: ");
                                    }
                                })
                                .onTap(new OnTapListener() {
                                    @Override
                                    public boolean onTap(MotionEvent e) {
                                        return false;
                                    }
                                })
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages) {

                                    }
                                })
                                .enableAnnotationRendering(true)
                                .load();

                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        Log.d("tiatelemdstroke", "onError: ");
                        progressBar.setVisibility(View.GONE);
                    }
                });
        dialogBuilder.setView(dialogView);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void showDialogImage(InboxMaster message) {
        // Glide loads the attachment URL into the dialog's image view. Both listener paths hide
        // the spinner and return false, so Glide still applies the loaded image or its failure
        // handling to the target.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_show_images, null);
        ImageView imageView = dialogView.findViewById(R.id.imageViews);
        Button closeButton = dialogView.findViewById(R.id.btnClose);
        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(message.getAttachments())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        dialogBuilder.setView(dialogView);
        final Dialog alert = dialogBuilder.create();
        alert.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }
    private void favouriteInboxMessages(String favId) {
        // message_id is first set to the header message's id. Because isfav is 0, it is then
        // overwritten with favId, so a row tap sends the row's id and a header tap sends the
        // header id. is_favorite is the text form of isFavorite, which the caller sets beforehand.
        // A server error is silently ignored.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", inboxDetailsList.getMessageId());
        if (isfav == 0) {
            hashMap.put("message_id", favId);
        }
        hashMap.put("type", "favorite");
        hashMap.put("is_favorite", isFavorite.booleanValue() ? "true" : "false");
        DataManager.getDataManager().deleteOrFavouriteInboxMessages(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {

                showToast(response);
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }


    private void deleteOrFavouriteInboxMessages(int position) {
        // Posts a "delete" type request for the entry at position. On success that entry is
        // removed from messageDetailListArray and the adapter is told which index went away; on
        // error only a toast appears.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", messageDetailListArray.get(position).getMessageId());
        hashMap.put("type", "delete");
        DataManager.getDataManager().deleteOrFavouriteInboxMessages(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                showToast(response);
                messageDetailListArray.remove(position);
                inboxReplyAdapter.notifyItemRemoved(position);

            }
            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }


    private void InboxMsgBottomNavigation() {
        // A fresh sheet is inflated on each call. The editText, textImagePath and txtDocName
        // fields are rebound to the newest sheet, so the file-pick callbacks write the chosen
        // filename into the sheet currently open. The soft keyboard is asked to show when the
        // sheet opens.
        View view = getLayoutInflater().inflate(R.layout.inbox_bottomsheet, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetStyle);
        bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        Button btnSave = view.findViewById(R.id.ImgSend);
        editText = view.findViewById(R.id.ediText);
        ImageView imgArrow = view.findViewById(R.id.imgArrow);
        // This local imgAttach belongs to the sheet and hides the activity's field of the same
        // name inside this method.
        ImageView imgAttach = view.findViewById(R.id.imgAttach);
        textImagePath = view.findViewById(R.id.textImagePath);
        txtDocName = view.findViewById(R.id.docName);
        // The greeting names the other party followed by a comma: the sender in inbox mode and the
        // receiver in sent mode.
        if (getIntent().hasExtra("inboxFragmentList")) {
            txtDocName.setText(inboxDetailsList.getSenderName()+",");
        }else{
            txtDocName.setText(inboxDetailsList.getReceiverName()+",");
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In inbox mode the reply goes to the original sender (fromUserId); in sent mode
                // it goes to the original recipient (toUserId). The parent message id and
                // filePaths go along, and filePaths is an empty string when nothing is attached.
                // The presenter reports back through onUploadProgress, onSuccess and onError.
                if (checkValidation()) {
                    showProgressBar(InboxDetailsActivity.this);
                    if (getIntent().hasExtra("inboxFragmentList")) {
                        inboxPresenter.saveInboxDetails(Session.getUserId(), inboxDetailsList.getFromUserId(), inboxDetailsList.getMessageId(), editText.getText().toString(), filePaths);
                    } else {
                        inboxPresenter.saveInboxDetails(Session.getUserId(), inboxDetailsList.getToUserId(), inboxDetailsList.getMessageId(), editText.getText().toString(), filePaths);
                    }
                }
            }
        });
        imgArrow.setOnClickListener(view1 -> {
            // Every tap on layoutReply inflates a new sheet, so this one is dismissed.
            bottomSheetDialog.dismiss();
        });
        imgAttach.setOnClickListener(view12 -> {
            ShowAttach();
        });
    }
    private boolean checkValidation() {
        // Only the text is checked, so an attachment alone cannot be sent. TextUtils.isEmpty tests
        // length only, so a message of only spaces passes.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            showToast("please enter a message");
            return false;
        }
        return true;
    }

    @Override
    public void onUploadProgress(int progress) {
        // Forwards the presenter's upload percentage to the shared progress display.
        updateProgresBar(progress);
    }

    @Override
    public void onSuccess(InboxMaster response) {
        // Both progress indicators are hidden and the sheet is closed. The saved reply returned in
        // getSaveData is appended to the end of the thread and passed to the adapter.
        showToast(response.getMessage());
        hideProgressBar();
        bottomSheetDialog.dismiss();
        progressBar.setVisibility(View.GONE);
        // The attachment path is cleared once the reply is saved, so the next reply does not
        // reattach the same file.
        filePaths = "";
        if (messageDetailListArray != null) {
            messageDetailListArray.add(response.getSaveData());
            inboxReplyAdapter.update(messageDetailListArray);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The reply sheet is not dismissed here, so the typed text and the chosen file stay for
        // another try.
        hideImgProgressBar();
        hideProgressBar();
        progressBar.setVisibility(View.GONE);
        showToast(errorMessage);
    }

    private void ShowAttach() {
        // Each call inflates a new chooser sheet. Every option first dismisses the sheet, and the
        // picked result comes back through onActivityResult.
        View view = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        layoutCamera = view.findViewById(R.id.layoutCamera);
        layoutDocuments = view.findViewById(R.id.layoutDocuments);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();

        layoutCamera.setOnClickListener(v -> {
            dialog.dismiss();
            // The camera cannot be opened while Session reports a call in progress; a toast says
            // so instead.
            if (!Session.getIsCalling()) {
                cameraChooserIntent(0);
            }else{
                showToast(getResources().getString(R.string.already_in_call));
            }
        });
        layoutGallery.setOnClickListener(v -> {
            dialog.dismiss();
            galleryChooserIntent(false, 0);
        });
        layoutDocuments.setOnClickListener(view1 -> {
            dialog.dismiss();
            galleryChooserIntent(true, 4);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressImageFile = new CompressImageFile();
        // Only successful results are handled.
        if (resultCode == RESULT_OK) {

            // Request code 9 is a camera photo at mCurrentPhotoPath. On Android 11 (API R) and
            // later the photo's own path is attached; below that, the compressed copy's path is
            // attached. The media scan registers the original photo path, not the compressed one.
            if (requestCode == 9) {
                Uri imageUri = Uri.parse(mCurrentPhotoPath);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filePaths = imageUri.getPath();
                } else {
                    filePaths = compressImageFile.compressImage(this, imageUri.getPath());
                }
                // The filename is the text after the last slash, for example "/sdcard/a/scan.png"
                // gives "scan.png".
                String filename = filePaths.substring(filePaths.lastIndexOf("/") + 1);
                textImagePath.setText(filename);
                File file = new File(imageUri.getPath());
                MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } else if (requestCode == 10) {
                // Request code 10 resolves the picked URI to a file path through FileDatas. Only
                // PDF, JPEG and PNG files are accepted; any other type, or a null path or MIME
                // type, shows an invalid-file toast.
                if (data != null) {
                    Uri uri = data.getData();
                    filePaths = FileDatas.getPath(this, uri);
                    if (filePaths != null && Utils.getMimeType(filePaths) != null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
                        // For images, API R and later resolves the URI again to get the path,
                        // while older versions attach a compressed copy instead.
                        if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filePaths = FileDatas.getPath(this, uri);
                            } else {
                            filePaths = compressImageFile.compressImage(this, filePaths);
                            }
                            String filename = filePaths.substring(filePaths.lastIndexOf("/") + 1);
                            textImagePath.setText(filename);
                            Log.d("tiatelemdstroke", "filess" + filePaths);
                        }
                        String filename = filePaths.substring(filePaths.lastIndexOf("/") + 1);
                        textImagePath.setText(filename);
                        // If filePaths is empty here, the filename shown is also empty, since
                        // lastIndexOf returns -1 and substring(0) returns "". The corrupted-file
                        // toast then appears.
                        if (TextUtils.isEmpty(filePaths)) {
                            showToast(getResources().getString(R.string.file_has_been_corrupted));
                        }
                    }else{
                        showToast(getResources().getString(R.string.invalid_file));
                    }
                }
            }else if (requestCode == 18) {
                if (data != null) {
                    pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                }
            }
        }
    }


    private void markAsReadInboxMessages() {
        // Sends the user id and the JSON array text built by seenStatusArray. Both results are
        // ignored, so local seen states stay as they were. This runs after every fetch that
        // returns a list.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", seenStatusArray());
        DataManager.getDataManager().markAsReadInboxMessages(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * This collects the ids of replies that are still unseen (seen status "0") and not from a
     * doctor (isFromDoctor "0"). They are sent as the text of a JSON array. unseenMessageIds is created
     * only in initViews, so ids from earlier calls stay in it and each call appends to them.
     */
    private String seenStatusArray() {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < messageDetailListArray.size(); i++) {
            if (messageDetailListArray.get(i).getSeenStatus().contentEquals("0")) {
                if (messageDetailListArray.get(i).getIsFromDoctor().contentEquals("0")) {
                    unseenMessageIds.put(messageDetailListArray.get(i).getMessageId());
                }
            }
        }
        return unseenMessageIds.toString();
    }


    private void fetchInboxMessagesDetails() {
        // inbox_type is "inbox" or "sent" depending on the extra; with neither extra the key is
        // left out.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", inboxDetailsList.getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            hashMap.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            hashMap.put("inbox_type", "sent");
        }
        DataManager.getDataManager().fetchInboxMessagesDetails(hashMap, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster response) {
                progressBar.setVisibility(View.GONE);

                // A non-null list replaces messageDetailListArray, reaches the adapter and is
                // marked as read. A null list hides the header and the reply button and leaves
                // imgMainDelete as initControls set it, which is hidden.
                if (response.getMessageDetailsArrayList() != null) {
                    messageDetailListArray = response.getMessageDetailsArrayList();
                    inboxReplyAdapter.update(messageDetailListArray);
                    linear1.setVisibility(View.VISIBLE);
                    layoutReply.setVisibility(View.VISIBLE);
                    imgMainDelete.setVisibility(View.VISIBLE);
                    markAsReadInboxMessages();
                    // For an empty thread, the visibility set just above is undone, so nothing can
                    // be replied to or deleted.
                    if (messageDetailListArray.size() == 0) {
                        linear1.setVisibility(View.GONE);
                        layoutReply.setVisibility(View.GONE);
                        imgMainDelete.setVisibility(View.GONE);
                    } else {
                        linear1.setVisibility(View.VISIBLE);
                        layoutReply.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear1.setVisibility(View.GONE);
                    layoutReply.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                showToast(errorMessage);
            }
        });
    }

    private void deleteMessageThread() {
        // Deletes the whole thread identified by the header message. Type is "1" for "delete for
        // me" (isMainDelete true) and "2" for "delete for all". On success the dialog closes and
        // the activity finishes. On error the dialog stays open and a toast appears.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", inboxDetailsList.getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            hashMap.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            hashMap.put("inbox_type", "sent");
        }
        hashMap.put("type", isMainDelete ? "1" : "2");
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().deleteMessageThread(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                dialogs.dismiss();
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                showToast(errorMessage);
            }
        });
    }

    private void deleteInboxMessages(int position) {
        // Deletes the reply at position. Type is "1" while isDelete is true ("delete for me") and
        // "2" once the "delete for all" button has cleared it. On success the reply's entry is
        // removed from messageDetailListArray and its adapter row goes with it. Removing the last
        // entry, for example the single reply of a one-reply thread, leaves size 0 and finishes
        // the activity.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("message_id", messageDetailListArray.get(position).getMessageId());
        if (getIntent().hasExtra("inboxFragmentList")) {
            hashMap.put("inbox_type", "inbox");
        }
        if (getIntent().hasExtra("inboxSendList")) {
            hashMap.put("inbox_type", "sent");
        }
        hashMap.put("type", isDelete ? "1" : "2");
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().deleteInboxMessages(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                dialogs.dismiss();
                messageDetailListArray.remove(position);
                inboxReplyAdapter.notifyItemRemoved(position);
                if (messageDetailListArray.size() == 0) {
                    finish();
                }
            }
            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                dialogs.dismiss();
                showToast(errorMessage);
            }
        });
    }

    /**
     * PickiT's start, progress and URI-returned callbacks do nothing here; only the completion
     * callback is used.
     */
    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        CompressImageFile compressImageFile = new CompressImageFile();
        filePaths = path;
        if (filePaths != null && Utils.getMimeType(filePaths) != null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
            if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filePaths = path;
                } else {
                    filePaths = compressImageFile.compressImage(this, filePaths);
                }
                String filename = filePaths.substring(filePaths.lastIndexOf("/") + 1);
                textImagePath.setText(filename);
                Log.d("tiatelemdstroke", "filess" + filePaths);
            }
            String filename = filePaths.substring(filePaths.lastIndexOf("/") + 1);
            textImagePath.setText(filename);
            if (TextUtils.isEmpty(filePaths)) {
                showToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        }else{
            showToast(getResources().getString(R.string.invalid_file));
        }
    }
}
