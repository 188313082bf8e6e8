/*
 * Runs one chat conversation screen. It reads the current peer and broadcast id from Session,
 * keeps input disabled until a chat request is accepted, and loads history through
 * SocketConnection at offsets that step by ten. Socket events arrive as app-local broadcasts
 * handled by one receiver. That receiver appends sent and received messages to messageArrayList,
 * prepends history pages, and finishes or redirects the screen when the chat ends, is rejected or
 * is closed. Attachments go from the bottom sheet to a chooser intent, then onActivityResult or
 * PickiT resolve a file path, ChatPresenter uploads it, and the upload callbacks drive a progress
 * dialog and push the resulting message to the socket.
 */
package com.britevan.tiatelemd.Activities.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Adapters.ChatAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Interfaces.ChatView;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.ChatPresenter;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements ChatView so ChatPresenter can report upload progress and results back here, and
 * PickiTCallbacks so PickiT can return a resolved file path for a picked document.
 */
public class ChatActivity extends BaseActivity implements ChatView, PickiTCallbacks {

    /**
     * Backing list shared with ChatAdapter, oldest message first. History pages are inserted at
     * index 0, while sent, received and uploaded messages are appended at the end.
     */
    private ArrayList<ChatMessage> messageArrayList = new ArrayList<>();
    private RecyclerView recyclerViewChat;
    private ChatAdapter chatAdapter;
    private FloatingActionButton fabSend;
    private EditText editMessage;
    private ImageView imgAttach;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    /**
     * Controls the attachment bottom sheet. It starts hidden, imgAttach expands it, and each
     * attachment option and the back button hide it again.
     */
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout layoutGallery, layoutCamera, layoutDocuments, layoutArrowBack;
    private TextView txtWaiting,txtTyping;
    /**
     * Kept as a field so the CHAT_END broadcast can cancel the end-chat confirmation if it is
     * still open.
     */
    Dialog alertDialog;
    private ProgressBar progressBarCircle;
    /**
     * Offset sent with each fetchChatThread call. The scroll listener adds 10 before each paging
     * fetch, and CHAT_REQUEST_ACCEPTED resets it to 0.
     */
    private int offset = 0;
    /**
     * Blocks overlapping history fetches. It is set before a request and cleared only when a
     * CHAT_MESSAGE broadcast carries a non-null page.
     */
    private boolean loading = false;
    /**
     * Total message count from the latest history page, kept as a string and parsed with
     * Integer.valueOf in the scroll listener.
     */
    private String totalCount = "0";
    private TextView txtEndChat;
    private ChatPresenter chatPresenter;
    private TextView textViewMessage;
    /**
     * Tags passed to closeChatByDoctor to pick the dialog heading; this class itself passes only
     * CLOSE_CHAT.
     */
    private String CLOSE_CHAT = "close_chat", EXPIRED_CHAT = "expired_Chat";
    private BroadcastReceiver receiver;
    private Dialog imgProgressDialog;
    private ProgressBar imgProgressBar;
    private TextView uploadCountTextView;
    /**
     * Path of the file last chosen for upload, written by onActivityResult and by
     * PickiTonCompleteListener.
     */
    private String filePaths = "";
    private Dialog alertDialogEndChat;
    /**
     * Stays true until the first history page flagged scroll=true arrives, so only that page
     * scrolls to the bottom; later prepended pages leave the scroll position alone.
     */
    private boolean isFirstLoading = true;

    /**
     * Turns the Uri returned for request code 18 into a file path and reports back through
     * PickiTonCompleteListener.
     */
    PickiT pickiT;

    /**
     * Views and controls are built before the toolbar and input state are set, because those steps
     * use txtWaiting, editMessage, fabSend and txtEndChat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat);
        pickiT = new PickiT(this, this, this);
        initViews();
        initControls();
        setDialogUpload();

        // The toolbar title uses the stored receiver name when one exists; otherwise it falls back
        // to a generic title chosen from the intent extras.
        if (!TextUtils.isEmpty(Session.getChatReceiverName())) {
            setToolBar(getResources().getString(R.string.chat_with) + " " + Session.getChatReceiverName());
        } else {
            if (getIntent().hasExtra("from_doctor_list"))
                setToolBar(getResources().getString(R.string.chat_with_doctor));
            else if (getIntent().hasExtra("from_doctor_list")) {
                setToolBar(getResources().getString(R.string.chat));
            } else {
                setToolBar(getResources().getString(R.string.chat_with_patient));
            }

        }
        // The receiver is registered before the connect call below, so a SOCKET_CONNECTED
        // broadcast from that connection can already reach it and trigger setDatas.
        registerReceivers();
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        // Opening from chat history, the cart list or the doctor list means the conversation is
        // already usable, so input is enabled at once. Otherwise the waiting text stays visible
        // until CHAT_REQUEST_ACCEPTED enables input.
        if (getIntent().hasExtra("from_chat_history") || getIntent().hasExtra("from_cart_list") || getIntent().hasExtra("from_doctor_list")) {

            txtWaiting.setVisibility(View.GONE);

            editMessage.setEnabled(true);
            fabSend.setEnabled(true);

        } else {
            txtWaiting.setVisibility(View.VISIBLE);
            editMessage.setEnabled(false);
            fabSend.setEnabled(false);
        }

        // When started with a ChatMessage extra, the message's sender becomes the chat peer and
        // input is enabled right away. A broadcast id of "0" is stored as "", so for example
        // broadcastId "0" leaves txtEndChat hidden at the next step.
        if (getIntent().hasExtra("fromChatMessage") && getIntent().getBooleanExtra("fromChatMessage", false)) {
            ChatMessage chatMessage = getIntent().getParcelableExtra("chatMessage");
            Session.setChatBroadCastId(chatMessage.getBroadcastId().contentEquals("0") ? "" : chatMessage.getBroadcastId());
            Session.setChatReceiverId(chatMessage.getSender());
            Session.setChatReceiverName(chatMessage.getSenderName());
            Log.d("tiatelemdstroke", "fromChatMessage: ChatBroadCastId : " + Session.getChatBroadCastId());
            setToolBar(getResources().getString(R.string.chat_with) + " " + Session.getChatReceiverName());
            txtWaiting.setVisibility(View.GONE);
            editMessage.setEnabled(true);
            fabSend.setEnabled(true);
        }

        // End Chat is shown only when the broadcast id is neither empty nor "0".
        txtEndChat.setVisibility(!TextUtils.isEmpty(Session.getChatBroadCastId()) && !Session.getChatBroadCastId().contentEquals("0") ? View.VISIBLE : View.GONE);

        // Runs last so the first history request uses any receiver id stored just above.
        setDatas();

    }

    /**
     * Builds the upload progress dialog once, not cancelable by the user. onUploadProgress writes
     * into its bar and label, and the success and error callbacks dismiss it. With a maximum of
     * 100 the bar shows percent directly.
     */
    private void setDialogUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        imgProgressDialog = builder.create();
        imgProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        textViewMessage = view.findViewById(R.id.messageTextView);
        imgProgressBar = view.findViewById(R.id.imgProgressBar);
        uploadCountTextView = view.findViewById(R.id.uploadCountTextView);
        imgProgressBar.setMax(100);
    }

    /**
     * Reconnects if the socket dropped while the screen was in the background. The
     * SOCKET_CONNECTED broadcast then reloads history only if the list is still empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    /**
     * Requests the page at the current offset with scroll=false, so the CHAT_MESSAGE reply clears
     * the list and replaces it. With no receiver id nothing happens. With a receiver id but no
     * connection, the spinner shows and loading stays true until a SOCKET_CONNECTED broadcast
     * calls this again.
     */
    private void setDatas() {
        if (!TextUtils.isEmpty(Session.getChatReceiverId())) {
            loading = true;
            progressBarCircle.setVisibility(View.VISIBLE);
            if (SocketConnection.isConnected()) {
                SocketConnection.fetchChatThread(String.valueOf(offset), false);
            }
        }
    }


    /**
     * Also creates ChatPresenter here, with this activity as its view, before any upload can
     * start.
     */
    private void initViews() {
        chatPresenter = new ChatPresenter(this);
        txtTyping=findViewById(R.id.txtTyping);
        txtTyping.setVisibility(View.GONE);
        progressBarCircle = findViewById(R.id.progressBarCircle);
        txtEndChat = findViewById(R.id.txtEndChat);
        recyclerViewChat = findViewById(R.id.recyclerViewChat);
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(this));
        fabSend = findViewById(R.id.fabSend);
        editMessage = findViewById(R.id.editMessage);
        txtWaiting = findViewById(R.id.txtWaiting);
        imgAttach = findViewById(R.id.imgAttach);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        // The sheet starts hidden, so the attachment options appear only after imgAttach is
        // tapped.
        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        layoutGallery = findViewById(R.id.layoutGallery);
        layoutCamera = findViewById(R.id.layoutCamera);
        layoutDocuments = findViewById(R.id.layoutDocuments);

        // When the list's bottom edge moves up, for example as the soft keyboard opens, it scrolls
        // to the last message after 100 ms so the new layout has settled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recyclerViewChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (bottom < oldBottom) {
                        recyclerViewChat.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The count check keeps an empty list from being scrolled to
                                // position -1.
                                if (recyclerViewChat.getAdapter().getItemCount() > 0)
                                    recyclerViewChat.smoothScrollToPosition(
                                            recyclerViewChat.getAdapter().getItemCount() - 1);
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Wires every user input: attachment sheet, history paging, message taps, send, end chat, the
     * three attachment options, and the typing indicator.
     */
    private void initControls() {
        imgAttach.setOnClickListener(view -> sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));

        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A first visible position of 0 to 3 counts as "near the top" in the check below.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerViewChat.getLayoutManager()).findFirstVisibleItemPosition();

                // Nothing is fetched while a page is loading. Otherwise the trailing "|| offset == 0"
                // applies to the rest of the condition, so any scroll event while offset is still 0
                // fetches a page whatever the direction. Otherwise a
                // page is fetched only when scrolling up near the top and totalCount is at least
                // offset. With totalCount "25", the offset moves 0 → 10 → 20 → 30, and the last
                // fetch happens because 25 >= 20 is checked before adding 10.
                if (!loading && ((dy < 0 && firstVisibleItemPosition <= 3) && (Integer.valueOf(totalCount) >= offset) || offset == 0)) {
                    // loading and offset change before the request, and scroll=true marks the
                    // reply as an older page to prepend rather than a replacement.
                    loading = true;
                    offset += 10;
                    if (!TextUtils.isEmpty(Session.getChatReceiverId())) {
                        SocketConnection.fetchChatThread(String.valueOf(offset), true);
                    }

                }
            }
        });

        // The adapter reads the same messageArrayList the receiver changes. A PDF or image tap
        // opens ChatPDFImageViewActivity, and isChatPDF tells it which kind of file the path
        // points to.
        chatAdapter = new ChatAdapter(messageArrayList, this, new ChatAdapter.ChatEventListener() {
            @Override
            public void onPdfViewTapped(String filePath) {
                startActivity(new Intent(ChatActivity.this,ChatPDFImageViewActivity.class).putExtra("isChatPDF",true)
                        .putExtra("filePath",filePath));
            }

            @Override
            public void onImageViewTapped(String filePath) {
                startActivity(new Intent(ChatActivity.this,ChatPDFImageViewActivity.class).putExtra("isChatPDF",false)
                        .putExtra("filePath",filePath));
            }
        });
        recyclerViewChat.setAdapter(chatAdapter);

        // Empty input is ignored, but whitespace-only text passes because isEmpty only checks
        // length. Newlines are removed, so "hi\nthere" is sent as "hithere". The message is not
        // added here; it appears when the CHAT_MESSAGE_SEND broadcast returns it.
        fabSend.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(editMessage.getText().toString())) {
                SocketConnection.privateMessageWeb(editMessage.getText().toString().replace("\n", ""));
                editMessage.setText("");
            }
        });

        // Shows a confirmation dialog. OK sends the end request only while the socket is connected
        // and leaves the dialog open; the CHAT_END broadcast later cancels it and leaves the
        // screen.
        txtEndChat.setOnClickListener(v -> {
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.confirmation_screen, null);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setView(dialogView);

            final Button btnOk, btnCancel;
            TextView txtHeadData;
            btnOk = dialogView.findViewById(R.id.btnOk);
            btnCancel = dialogView.findViewById(R.id.btnCancel);
            txtHeadData = dialogView.findViewById(R.id.txtHeadData);
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            txtHeadData.setText("Confirm End Chat");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSocketConnection()) {
                        SocketConnection.sendChatRequestEnd();

                    }

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

        });

        // Taking a photo is refused while Session reports a call in progress; the capture result
        // comes back through onActivityResult.
        layoutCamera.setOnClickListener(view -> {
            if (!Session.getIsCalling()) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                cameraChooserIntent(0);
            } else {
                showToast(getResources().getString(R.string.already_in_call));
            }
        });
        // Gallery and document choices both hide the sheet before opening the chooser; their
        // results come back through onActivityResult or PickiT.
        layoutGallery.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            galleryChooserIntent(false, 0);
        });
        layoutDocuments.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            galleryChooserIntent(true, 4);
        });

        // beforeTextChanged runs on every edit, including the setText("") after a send, so each
        // change refreshes the typing status.
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkTypingStatus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Debounces the typing state. Each edit sends startTyping and moves the pending stopTyping to
     * one second later. For example, edits at 0, 400 and 700 ms send startTyping three times and a
     * single stopTyping at about 1700 ms.
     */
    private void checkTypingStatus() {
        SocketConnection.startTyping();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }
    /**
     * Created while the activity object is being built, so it posts to the main thread's looper
     * and the runnable may touch socket state alongside the UI code.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SocketConnection.stopTyping();
        }
    };


    /**
     * Removes the notification posted under CHAT_MESSAGE_ID whenever this screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(AppConstants.CHAT_MESSAGE_ID);
    }

    /**
     * One receiver handles every socket event this screen listens for, as listed in the filter
     * below. Each case runs on the main thread, so it may change views and messageArrayList
     * directly.
     */
    private void registerReceivers() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case SocketService.SOCKET_CONNECTED:
                        // A reconnect reloads history only when nothing is shown yet, so a
                        // reconnect mid-chat does not wipe messages already loaded.
                        if (messageArrayList == null || messageArrayList.size() == 0)
                            setDatas();
                        break;
                    // chat request accepted
                    case SocketService.CHAT_REQUEST_ACCEPTED:
                        if (intent.hasExtra("user_name")) {
                            setToolBar(getResources().getString(R.string.chat_with) + " " + intent.getStringExtra("user_name"));
                        }

                        // Offset is reset to 0, and the history reply replaces the view
                        // through the non-scroll branch.
                        offset = 0;
                        SocketConnection.fetchChatThread(String.valueOf(offset), false);
                        txtWaiting.setVisibility(View.GONE);
                        editMessage.setEnabled(true);
                        fabSend.setEnabled(true);

                        break;
                    // chat request rejected
                    case SocketService.CHAT_REQUEST_REJECTED:
                        // A rejected request clears the stored peer and closes the screen, so the
                        // next chat starts with empty Session ids.
                        Session.setChatBroadCastId("");
                        Session.setChatReceiverId("");
                        Session.setChatReceiverName("");
                        showToast(getResources().getString(R.string.chat_request_rejected));
                        finish();
                        break;
                    // chat ended
                    case SocketService.CHAT_END:
                        // Once the chat ends, the stored peer is cleared and any open confirmation
                        // is cancelled. The screen then returns to the caller when opened from
                        // history, or otherwise starts the dashboard as a fresh task.
                        Session.setChatBroadCastId("");
                        Session.setChatReceiverId("");
                        Session.setChatReceiverName("");
                        if (alertDialog != null)
                            alertDialog.cancel();
                        if (getIntent().hasExtra("from_chat_history")) {
                            finish();
                        } else {
                            startActivity(new Intent(ChatActivity.this, DashBoardPatientActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                        break;
                    // typing indicator
                    case SocketService.CHAT_TYPING:
                        // The typing label changes only when the extra is present; a missing
                        // isTyping leaves it as it was.
                        if(intent.hasExtra("isTyping"))
                        {
                            txtTyping.setVisibility(intent.getBooleanExtra("isTyping",false) ? View.VISIBLE : View.GONE);
                        }
                        break;
                    // own message sent
                    case SocketService.CHAT_MESSAGE_SEND:
                        if (intent.hasExtra("chat_send")) {
                            // The sent message is appended and the adapter is told only about the
                            // new last row, which avoids rebinding the whole list.
                            messageArrayList.add((ChatMessage) intent.getParcelableExtra("chat_send"));
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                        }
                        break;
                    // chat history page
                    case SocketService.CHAT_MESSAGE:
                        // The spinner is hidden for every CHAT_MESSAGE broadcast, even one without
                        // usable data.
                        if(progressBarCircle!=null)
                            progressBarCircle.setVisibility(View.GONE);
                        if (intent.hasExtra("chat_data")) {
                            ArrayList<ChatMessage> chatArrayList = intent.getParcelableArrayListExtra("chat_data");
                            if (chatArrayList != null) {
                                // With scroll=false the list is cleared first, so addAll at 0
                                // replaces it. With scroll=true an older page goes in front: if 10
                                // messages are shown and a page of 10 arrives, the new ones take
                                // rows 0 to 9 and the old ones move to rows 10 to 19.
                                if (!intent.getBooleanExtra("scroll", false))
                                    messageArrayList.clear();
                                messageArrayList.addAll(0, chatArrayList);

                                loading = false;

                                // Each page refreshes the total that the scroll listener compares
                                // with offset.
                                totalCount = intent.getStringExtra("total_count");

                                Log.d("CHATDATA", "onReceive: " + intent.getBooleanExtra("scroll", false));

                                if (intent.getBooleanExtra("scroll", false)) {
                                    // Only the inserted range is reported for a prepended page, so
                                    // rows already bound keep their state.
                                    chatAdapter.notifyItemRangeInserted(0, chatArrayList.size());

                                    if (isFirstLoading) {
                                        recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                                    }

                                    isFirstLoading = false;
                                } else {
                                    // A full replacement redraws everything and then scrolls to
                                    // the newest message.
                                    chatAdapter.notifyDataSetChanged();
                                    recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                                }
                            }
                        }
                        break;

                    // message received
                    case SocketService.CHAT_MESSAGE_RECEIVE:
                        if (intent.hasExtra("chat_receive")) {
                            ChatMessage chatMessage = intent.getParcelableExtra("chat_receive");
                            // A received message is shown only if it comes from the current peer
                            // or from the signed-in user; messages from anyone else are dropped
                            // here.
                            if (chatMessage.getSender().contentEquals(Session.getChatReceiverId()) || chatMessage.getSender().contentEquals(Session.getUserId())) {

                                messageArrayList.add(chatMessage);
                                chatAdapter.update(messageArrayList);
                                chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                                chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                                recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                            }
                        }
                        break;

                    // chat closed by the other side
                    case SocketService.CHAT_CLOSE_RECEIVE:

                        // Handled only when the event's receiver_id matches the current broadcast
                        // id. It then clears the stored peer and shows a dialog that cannot be
                        // dismissed, whose OK leads to the dashboard.
                        if (Session.getChatBroadCastId().contentEquals(intent.getStringExtra("receiver_id"))) {
                            Session.setChatBroadCastId("");
                            Session.setChatReceiverId("");
                            Session.setChatReceiverName("");
                            closeChatByDoctor(CLOSE_CHAT);
                        }

                        break;
                    // Closing from this side just finishes the screen, with no dialog.
                    case SocketService.CHAT_CLOSE_SELF:
                        finish();
                        break;
                }
            }
        };

        // Lists every action the switch above handles; an action left out here would never reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter(SocketService.CHAT_REQUEST_ACCEPTED);
        intentFilter.addAction(SocketService.CHAT_REQUEST_REJECTED);
        intentFilter.addAction(SocketService.CHAT_END);
        intentFilter.addAction(SocketService.CHAT_MESSAGE_RECEIVE);
        intentFilter.addAction(SocketService.SOCKET_CONNECTED);
        intentFilter.addAction(SocketService.CHAT_MESSAGE);
        intentFilter.addAction(SocketService.CHAT_CLOSE_RECEIVE);
        intentFilter.addAction(SocketService.CHAT_MESSAGE_SEND);
        intentFilter.addAction(SocketService.CHAT_CLOSE_SELF);
        intentFilter.addAction(SocketService.CHAT_TYPING);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, such as those from
        // SocketService.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


    }

    /**
     * Shows a single-button dialog that cannot be cancelled, with its heading chosen by the tag. A
     * tag matching neither constant keeps the layout's default heading. OK starts the dashboard,
     * clearing the task, and finishes this screen.
     */
    private void closeChatByDoctor(String text) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.confirmation_screen, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogView);

        final Button btnOk, btnCancel;
        TextView txtHeadData, txtHead;
        btnOk = dialogView.findViewById(R.id.btnOk);
        btnCancel = dialogView.findViewById(R.id.btnCancel);
        txtHeadData = dialogView.findViewById(R.id.txtHeadData);
        txtHead = dialogView.findViewById(R.id.txtHead);
        // Cancel and the detail line are hidden, so acknowledging with OK is the only way out.
        btnCancel.setVisibility(View.GONE);
        txtHeadData.setVisibility(View.GONE);
        alertDialogEndChat = builder.create();
        alertDialogEndChat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogEndChat.setCancelable(false);
        alertDialogEndChat.show();
        if (text.contentEquals(CLOSE_CHAT))
            txtHead.setText(getResources().getString(R.string.chat_ended));
        if (text.contentEquals(EXPIRED_CHAT))
            txtHead.setText(getResources().getString(R.string.chat_expired));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ChatActivity.this, DashBoardPatientActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clears the stored receiver and broadcast ids, but not the receiver name, then unregisters
     * the receiver added in registerReceivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.setChatReceiverId("");
        Session.setChatBroadCastId("");
        if (receiver != null)
            unregisterReceiver(receiver);
    }


    @Override
    public void onfetchChatData(ChatMessage chatMessage) {

    }

    @Override
    public void onChatError(String message) {

    }

    /**
     * A first back press only closes an expanded attachment sheet. Otherwise it clears the stored
     * peer ids and leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
            Session.setChatReceiverId("");
            Session.setChatBroadCastId("");
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Only RESULT_OK results are handled. Code 18 passes the picked Uri to PickiT, which continues
     * in PickiTonCompleteListener. Code 9 uploads the captured photo at mCurrentPhotoPath. Code 10
     * uploads a gallery file only if its MIME type is PDF, JPEG or PNG.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile imageFile = new CompressImageFile();
        if (resultCode == RESULT_OK) {
            Uri selectedImage;
            switch (requestCode) {
                case 18:
                    if (data != null) {
                        Uri selectedUri = data.getData();
                        pickiT.getPath(selectedUri,Build.VERSION.SDK_INT);

                    }
                    break;
                case 9:
                    Log.d("TiaConcierge", "Activity request camera");
                    selectedImage = Uri.parse(mCurrentPhotoPath);

                    // On Android 11 (API 30) and later the photo path is uploaded as is; earlier
                    // versions upload a compressed copy returned by CompressImageFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        filePaths = selectedImage.getPath();
                    } else {
                        filePaths = imageFile.compressImage(this, selectedImage.getPath());
                    }
                    File file = new File(selectedImage.getPath());
                    // Asks the media scanner to index the new photo; the completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(this, new String[]{selectedImage.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    if (!TextUtils.isEmpty(selectedImage.getPath())) {
                        if (imgProgressDialog != null)
                            imgProgressDialog.show();
                        chatPresenter.uploadMediaFile(filePaths);
                    }
                    break;
                case 10:
                    Log.d("TiaConcierge", "Select result");
                    if (data != null) {
                        selectedImage = data.getData();
                        filePaths = FileDatas.getPath(this, selectedImage);
                        // The MIME type, taken from the path by Utils.getMimeType, must be
                        // application/pdf, image/jpeg or image/png; any other type or a null path
                        // shows the invalid-file message.
                        if (filePaths != null && Utils.getMimeType(filePaths)!=null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
                            // Images are compressed below Android 11. On 11 and later the path is
                            // resolved again without compression, and PDFs are never compressed.
                            if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    filePaths = FileDatas.getPath(this, selectedImage);

                                } else {
                                    filePaths = imageFile.compressImage(this, filePaths);
                                }

                            }
                            // An empty path after resolving or compressing is treated as a
                            // corrupted file, and nothing is uploaded.
                            if (TextUtils.isEmpty(filePaths)) {
                                showToast(getResources().getString(R.string.file_has_been_corrupted));
                            } else {
                                if (imgProgressDialog != null)
                                    imgProgressDialog.show();

                                chatPresenter.uploadMediaFile(filePaths);
                            }
                        } else {
                            showToast(getResources().getString(R.string.invalid_file));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Expects progress from 0 to 100 to match the bar's maximum; for example 42 shows the label
     * "42 %".
     */
    @Override
    public void onUploadProgress(int progress) {
        imgProgressBar.setProgress(progress);
        uploadCountTextView.setText(progress + " %");

    }

    /**
     * Closes the progress dialog, then sends the uploaded message to the socket as Gson JSON and
     * appends it to the list. A null message only closes the dialog.
     */
    @Override
    public void onSuccessUploadFile(ChatMessage chatMessage) {
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
        if (chatMessage != null) {
            SocketConnection.onFileUpload(new Gson().toJson(chatMessage));
            messageArrayList.add(chatMessage);
            chatAdapter.update(messageArrayList);
            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
        }
    }

    /**
     * Shows the presenter's error text and closes the progress dialog so the screen can be used
     * again.
     */
    @Override
    public void onUploadError(String msg) {
        showToast(msg);
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }

    /**
     * PickiT's start, Uri and progress callbacks are not used; only the completion callback below
     * starts an upload.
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

    /**
     * Applies the same PDF, JPEG or PNG check as request code 10, but uploads the resolved path
     * without compression. The wasSuccessful and Reason arguments are not consulted, so only the
     * path decides the outcome.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        filePaths=path;
        if (filePaths != null && Utils.getMimeType(filePaths)!=null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
            if (TextUtils.isEmpty(filePaths)) {
                showToast(getResources().getString(R.string.file_has_been_corrupted));
            } else {
                if (imgProgressDialog != null)
                    imgProgressDialog.show();

                chatPresenter.uploadMediaFile(filePaths);
            }
        } else {
            showToast(getResources().getString(R.string.invalid_file));
        }
    }


}
