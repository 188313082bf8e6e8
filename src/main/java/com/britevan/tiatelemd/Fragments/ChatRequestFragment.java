/*
 * Lists pending chat requests fetched over the socket and lets the doctor accept or reject each
 * one. onStart registers a receiver, and onStop unregisters it. onResume clears the chat request
 * notification and, when connected, asks for the list. Connection, chat-close and new-request
 * broadcasts trigger a refetch. CHAT_REQUEST_LIST delivers the list to the adapter. Accepting
 * sends a socket event that depends on the chat type and opens ChatActivity; rejecting asks for
 * confirmation first, then sends the rejection and refetches.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Adapters.ChatRequestAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Models.ChatRequest;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequestFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView txtNoData;
    /**
     * Set only from CHAT_REQUEST_LIST broadcasts, and adapter positions index into it. The adapter
     * starts empty, so no row can be tapped before the first list arrives.
     */
    private ArrayList<ChatRequest> chatRequestArrayList;
    private ChatRequestAdapter chatRequestAdapter;
    private BroadcastReceiver receiver;

    public ChatRequestFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_recent_chat_thread, null);

        initViews();
        initControls();
        return view;
    }

    /**
     * Cancels the notification posted under AppConstants.CHAT_REQUEST_ID, since the on-screen list
     * now shows those requests; nothing happens when the fragment is detached.
     */
    private void removeChatNotifications() {

        if (getActivity() != null) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(AppConstants.CHAT_REQUEST_ID);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The notification is cleared on every resume, before the connection check, so it goes
        // away even when offline.
        removeChatNotifications();

        if (!isSocketConnection())
            return;

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        SocketConnection.fetchChatRequests();
    }

    private void registerBroadcast() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                /*switch-case block handles the broadcast according to case.Depending upon broadcasts receiver intent to method operation are performed.*/
                switch (action) {

                    // These cases fall through to one refetch, so the list is reloaded on connect,
                    // on reconnect, when either side closes a chat and when a new request comes
                    // in.
                    case SocketService.SOCKET_CONNECTED:
                    case SocketService.SOCKET_RECONNECTED:

                    case SocketService.CHAT_CLOSE_RECEIVE:
                    case SocketService.CHAT_CLOSE_SELF:
                    case SocketService.NEW_CHAT_REQUEST:

                        progressBar.setVisibility(View.VISIBLE);
                        SocketConnection.fetchChatRequests();
                        break;


                    case SocketService.CHAT_REQUEST_LIST:
                        // The reply ends the fetch, so the spinner is hidden even if the list
                        // extra is missing; the previous list then stays.
                        progressBar.setVisibility(View.GONE);

                        if (intent.hasExtra("chat_requests")) {
                            chatRequestArrayList = intent.getParcelableArrayListExtra("chat_requests");
                            chatRequestAdapter.update(chatRequestArrayList);
                            txtNoData.setVisibility(chatRequestArrayList.size() == 0 ? View.VISIBLE : View.GONE);

                        }

                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(SocketService.NEW_CHAT_REQUEST);
        filter.addAction(SocketService.CHAT_REQUEST_LIST);
        filter.addAction(SocketService.SOCKET_CONNECTED);
        filter.addAction(SocketService.SOCKET_RECONNECTED);
        filter.addAction(SocketService.CLOSE_CHAT_RECEIVED);
        filter.addAction(SocketService.CHAT_CLOSE_RECEIVE);
        filter.addAction(SocketService.CHAT_CLOSE_SELF);

        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }


    private void initViews() {

        txtNoData = view.findViewById(R.id.txtNoData);
        // The layout is shared with the recent-chat screen, so its empty-state text is replaced
        // here.
        txtNoData.setText("No Chat Requests");
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void initControls() {

        chatRequestAdapter = new ChatRequestAdapter(getActivity(), new ArrayList<ChatRequest>(), new ChatRequestAdapter.ChatRequestEventListener() {
            @Override
            public void onChatAcceptTapped(int position) {

                if (!isSocketConnection())
                    return;

                ChatRequest chatRequest = chatRequestArrayList.get(position);

                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", Session.getUserId());
                    jsonObject.put("broadcast_id", chatRequest.getBroadcastId());

                    // An emergency request is accepted with just user_id and broadcast_id. Any
                    // other type also needs appointment_id and goes through acceptNewChatRequest.
                    if (chatRequest.getChatType().contentEquals(AppConstants.CHAT_EMERGENCY))
                        SocketConnection.acceptEmergencyChatRequest(jsonObject.toString());
                    else {
                        jsonObject.put("appointment_id", chatRequest.getAppointmentId());
                        SocketConnection.acceptNewChatRequest(jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For a request, the chat partner is the requester's user id, and it is stored as
                // the receiver for ChatActivity.
                Session.setChatBroadCastId(chatRequest.getBroadcastId());
                Session.setChatReceiverId(chatRequest.getUserId());
                Session.setChatReceiverName(chatRequest.getUserName());

                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("from_chat_history", true));
            }

            @Override
            public void onChatRejectTapped(int position) {
                rejectChatRequest(position);
            }
        });

        recyclerView.setAdapter(chatRequestAdapter);

    }

    private void rejectChatRequest(int position) {

        // The rejection is sent only when Ok is pressed in this confirmation dialog, while Cancel
        // just closes it.
        final View mview = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_screen, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(mview);

        Button btnOk = mview.findViewById(R.id.btnOk);
        Button btnCancel = mview.findViewById(R.id.btnCancel);
        TextView txtHead = mview.findViewById(R.id.txtHead);
        TextView txtHeadData = mview.findViewById(R.id.txtHeadData);

        txtHeadData.setText(getResources().getString(R.string.reject));
        txtHead.setText(getResources().getString(R.string.reject_chat_request));


        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_id", Session.getUserId());
                    // The position is the one passed in at tap time, and it is read from the list
                    // at the moment Ok is pressed.
                    jsonObject.put("broadcast_id", chatRequestArrayList.get(position).getBroadcastId());

                    SocketConnection.rejectChatRequestFromDoctor(jsonObject.toString());

                    // After rejecting, a fresh list is requested; its CHAT_REQUEST_LIST reply
                    // hides the progress bar again.
                    progressBar.setVisibility(View.VISIBLE);
                    SocketConnection.fetchChatRequests();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

    }


}
