/*
 * Shows the users of type "CART" in the session's organization and lets the user start a call
 * confirmation or a chat with one of them. onStart sends a fetch request through SocketConnection.
 * Replies arrive as broadcasts, handled by a receiver that is registered in onResume and removed
 * in onPause. A USER_DATA broadcast replaces cartList and refreshes the adapter. An ONLINE_USERS
 * broadcast stores a JSON payload that updateOnline reads to mark each row online, idle or
 * offline. If the socket is down on resume, SocketService is started, and its SOCKET_CONNECTED
 * broadcast triggers a fresh fetch.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Adapters.CartAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.OnlineUser;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity {

    /**
     * The USER_DATA handler replaces this list rather than filling it, and the adapter callbacks
     * index it by position, so taps always resolve against the latest list.
     */
    private ArrayList<OnlineUser> cartList = new ArrayList<>();
    private LinearLayout layoutBack;
    private RecyclerView recyclerView;
    private CartAdapter cartAdapter;
    private BroadcastReceiver mReceiver;
    private CoordinatorLayout cordinatorLayout;
    /**
     * Latest ONLINE_USERS payload, set just before updateOnline parses it for each row.
     */
    private String onlineUsersData = "";
    private ProgressBar progressBar;
    private TextView txtNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setToolBar(this.getResources().getString(R.string.cart_list));
        recyclerView = findViewById(R.id.recycler_view);
        layoutBack = findViewById(R.id.layoutBack);
        progressBar = findViewById(R.id.progressBar);
        cordinatorLayout = findViewById(R.id.cordinatorLayout);
        txtNoData = findViewById(R.id.txtNoData);
        // The spinner stays visible until the first USER_DATA broadcast hides it.
        progressBar.setVisibility(View.VISIBLE);
        initControl();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
        // Runs on every start; the reply comes back later as a USER_DATA broadcast, not as a
        // return value.
        fetchOnlineUsers();
    }

    private void initControl() {
        cartAdapter = new CartAdapter(CartActivity.this, cartList, new CartAdapter.EventActions() {
            @Override
            public void onConnectCartTapped(int position) {
                // Marks the session as a cart call before the confirmation screen opens with the
                // row's user id and name.
                Session.setIsCartCall(true);
                Intent intent = new Intent(CartActivity.this, CallConfirmationActivity.class);
                intent.putExtra("receiverId", cartList.get(position).getUserId());
                intent.putExtra("cartName", cartList.get(position).getUserName());
                startActivity(intent);
            }

            @Override
            public void onChatTapped(int position) {
                Session.setChatReceiverName(cartList.get(position).getUserName());
                Session.setChatReceiverId(cartList.get(position).getUserId());
                Session.setChatBroadCastId("");
                startActivity(new Intent(CartActivity.this, ChatActivity.class)
                        .putExtra("from_cart_list", true));
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cartAdapter);
    }

    private void fetchOnlineUsers() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only logged, so the request is still sent with whichever
            // fields were put.
            jsonObject.put("user_id", Session.getUserId());
            jsonObject.put("users_type", "CART");
            jsonObject.put("organization_id", Session.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketConnection.fetchOnlineUsers(jsonObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("tiatelemdstroke", "onDestroy.../,nhjkjl: " );

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; a new receiver is built on each resume, so this
        // always removes the one most recently registered.
        unregisterReceiver(mReceiver);
    }

    @Override public void onResume() {
        super.onResume();
        registerReceiver();
        // The started service announces SOCKET_CONNECTED, which re-runs fetchOnlineUsers.
        if (!SocketConnection.isConnected()) {
            startService(new Intent(this, SocketService.class));
        }
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Broadcast Received " + action);
                switch (action) {
                    case SocketService.USER_DATA:
                        progressBar.setVisibility(View.GONE);
                        if (intent.hasExtra("online_user_data")) {
                            // An empty list shows the no-data text; a null list falls to the else
                            // branch and hides it.
                            cartList = intent.getParcelableArrayListExtra("online_user_data");
                            if (cartList != null && cartList.size() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.GONE);
                            }
                            if (cartAdapter != null) {
                                cartAdapter.update(cartList);
                            }
                        }
                        break;

                    case SocketService.CARE_CART_OFFLINE:
                        Toast.makeText(CartActivity.this, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
                        CartActivity.this.finish();
                        break;

                    case SocketService.SOCKET_CONNECTED:
                        fetchOnlineUsers();
                        break;

                    case SocketService.ONLINE_USERS:
                        onlineUsersData = intent.getStringExtra("online_users");

                        // Recomputes each row's status from the new payload, then redraws the
                        // whole list.
                        for (int j = 0; j < cartList.size(); j++) {
                            cartList.get(j).setOnlineStatus(updateOnline(cartList.get(j).getUserId()));
                        }
                        cartAdapter.update(cartList);
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.CART_FETCHED);
        intentFilter.addAction(SocketService.ONLINE_USERS);
        intentFilter.addAction(SocketService.CARE_CART_OFFLINE);
        intentFilter.addAction(SocketService.SOCKET_CONNECTED);
        intentFilter.addAction(SocketService.USER_DATA);

        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Reads a payload whose "users" value is a JSON object keyed by user id. A non-empty value
     * gives "online", an empty one gives "idle", and a missing key gives "offline". An
     * "offline_orgs" entry for the same user that lists the session organization then overrides
     * the result to "offline". Example: users {"42":"x"} gives "online" for user 42, but
     * offline_orgs {"42":["7"]} with organization "7" gives "offline". Any JSON error returns
     * "offline".
     */
    public String updateOnline(String userId) {
        try {
            JSONObject jsonObject = new JSONObject(onlineUsersData);
            String usersJson = jsonObject.getString("users");
            JSONObject usersObject = new JSONObject(usersJson);
            String chat_online_status = "";
            if (usersObject.has(userId)) {
                if (!TextUtils.isEmpty(usersObject.getString(userId))) {
                    chat_online_status = "online";
                } else {
                    chat_online_status = "idle";
                }
            } else {
                chat_online_status = "offline";
            }

            // A user is offline for this organization if it is listed among the user's offline organizations
            if(jsonObject.has("offline_orgs")) {
                JSONObject offlineOrgsObject = new JSONObject(jsonObject.getString("offline_orgs"));
                if (offlineOrgsObject.has(userId)) {
                    JSONArray offlineOrgs = offlineOrgsObject.getJSONArray(userId);
                    for (int i = 0; i < offlineOrgs.length(); i++) {
                        // Each array element is compared by its string form, so numeric and string
                        // organization ids both match.
                        if (offlineOrgs.get(i).toString().contentEquals(Session.getOrganizationId())) {
                            chat_online_status = "offline";
                        }
                    }
                }
            }
            return chat_online_status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "offline";
    }
}
