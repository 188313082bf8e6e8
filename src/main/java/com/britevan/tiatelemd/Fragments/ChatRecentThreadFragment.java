/*
 * Shows the user's recent chat threads, which are fetched over the socket connection. onStart
 * registers a receiver, and onStop unregisters it. onResume asks for the list when a socket
 * connection exists. Connect, reconnect, new-message and chat-close broadcasts trigger a refetch.
 * A CHAT_RECENT broadcast carries the list, which replaces the adapter contents and toggles the
 * empty-state text. Tapping a thread stores its ids in Session and opens ChatActivity.
 */
package com.britevan.tiatelemd.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Adapters.ChatRecentAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.ChatRecent;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

public class ChatRecentThreadFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView txtNoData;
    /**
     * Holds the list from the last CHAT_RECENT broadcast. Tap positions index into it, so it is
     * handed to the adapter in the same step it is replaced.
     */
    private ArrayList<ChatRecent> chatRecentArrayList;
    private ChatRecentAdapter chatRecentAdapter;
    private BroadcastReceiver receiver;

    public ChatRecentThreadFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_recent_chat_thread, null);

        // initViews runs before initControls because initControls attaches the adapter to the
        // recyclerView found there.
        initViews();
        initControls();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no socket connection nothing is requested and the spinner stays hidden; a later
        // connect broadcast starts the fetch instead.
        if (!isSocketConnection())
            return;

        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        SocketConnection.fetchRecentChats();
    }

    private void registerBroadcast() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                /*switch-case block handles the broadcast according to case.Depending upon broadcasts receiver intent to method operation are performed.*/
                switch (action) {

                    // These cases fall through to a single refetch, so the list is reloaded after
                    // a connection is made or restored, when a message arrives and when a chat is
                    // closed.
                    case SocketService.SOCKET_CONNECTED:
                    case SocketService.SOCKET_RECONNECTED:

                    case SocketService.CHAT_MESSAGE_RECEIVE:
                    case SocketService.CHAT_CLOSE_RECEIVE:

                        progressBar.setVisibility(View.VISIBLE);
                        SocketConnection.fetchRecentChats();
                        break;

                    case SocketService.CHAT_RECENT:
                        // The fetch ends here, so the progress bar is hidden even if the broadcast
                        // has no list extra; the old list is then kept.
                        progressBar.setVisibility(View.GONE);

                        if (intent.hasExtra("chat_recent")) {
                            chatRecentArrayList = intent.getParcelableArrayListExtra("chat_recent");
                            chatRecentAdapter.update(chatRecentArrayList);
                            // The empty-state text is shown only when the server returns zero
                            // threads.
                            txtNoData.setVisibility(chatRecentArrayList.size() == 0 ? View.VISIBLE : View.GONE);

                        }

                        break;
                }
            }
        };
        // The filter lists the actions the switch handles. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        IntentFilter filter = new IntentFilter(SocketService.CHAT_RECENT);
        filter.addAction(SocketService.SOCKET_CONNECTED);
        filter.addAction(SocketService.SOCKET_RECONNECTED);
        filter.addAction(SocketService.CHAT_CLOSE_RECEIVE);
        filter.addAction(SocketService.CHAT_MESSAGE_RECEIVE);
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the registration in onStart, so each visible period
        // has exactly one receiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }


    private void initViews() {

        chatRecentArrayList = new ArrayList<>();

        txtNoData = view.findViewById(R.id.txtNoData);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void initControls() {

        //Load the recent chat adapter
        chatRecentAdapter = new ChatRecentAdapter(getActivity(), new ArrayList<ChatRecent>(), new ChatRecentAdapter.ChatEventListener() {
            @Override
            public void onChatTapped(int position) {

                if (!isSocketConnection())
                    return;

                // The tapped thread's broadcast id, doctor id and user name go into Session before
                // ChatActivity starts with from_chat_history set.
                Session.setChatBroadCastId(chatRecentArrayList.get(position).getBroadcastId());
                Session.setChatReceiverId(chatRecentArrayList.get(position).getDoctorId());
                Session.setChatReceiverName(chatRecentArrayList.get(position).getUserName());

                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("from_chat_history", true));
            }
        });

        recyclerView.setAdapter(chatRecentAdapter);


    }


}
