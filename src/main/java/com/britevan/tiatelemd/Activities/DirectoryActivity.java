/*
 * Shows care contacts grouped by name in an expandable list and lets the user phone any contact.
 * onResume registers a receiver for the contacts-fetched broadcast and then asks the socket
 * connection for contacts, and onPause unregisters that receiver. Each reply clears and refills
 * the header list and the name-to-contacts map that initViews handed to the adapter, then tells
 * the adapter to redraw. A call tap places the call only if CALL_PHONE is already granted;
 * otherwise it asks for the permission.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.Adapters.UserGroupExpandableListAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.Contact;
import com.britevan.tiatelemd.Models.UserGroup;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Directory Activity class which Holds User group details with Expandable list view
 * Interacts with Adapter @ {@link UserGroupExpandableListAdapter}
 */
public class DirectoryActivity extends BaseActivity {

    private ExpandableListView userGroupExpListView;
    private UserGroupExpandableListAdapter expandableListAdapter;
    private ArrayList<String> dataHeader = new ArrayList<>();
    /**
     * Maps each group name to its contacts, while dataHeader keeps the same names in display
     * order. Both are filled in place, never replaced, so the adapter built in initViews keeps
     * working on the same objects.
     */
    private HashMap<String, ArrayList<Contact>> hashMapChild = new HashMap<>();
    private ArrayList<UserGroup> userGroups = new ArrayList<>();
    private BroadcastReceiver mReceiver;

    /**
     * Permissions requested when a call is tapped without CALL_PHONE; the request uses request
     * code 1.
     */
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.CALL_PHONE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);
        setToolBar(getResources().getString(R.string.directory_nav));
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    /**
     * Builds a new receiver on each call and stores it in mReceiver, so each call must be matched
     * by the unregister in onPause; onResume and onPause keep that pairing.
     */
    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Broadcast Received " + action);

                switch (action) {
                    case SocketService.CARE_CONTACTS_FETCHED:
                        UserGroup userGroup = intent.getParcelableExtra("userGroup");
                        ArrayList<UserGroup> userGroupArrayList = userGroup.getAllList();

                        // Each reply replaces what an earlier one filled.
                        dataHeader.clear();
                        hashMapChild.clear();

                        // If two groups share a name, the header list gets that name twice but the
                        // map keeps only the later group's contacts.
                        for (UserGroup group : userGroupArrayList
                        ) {
                            dataHeader.add(group.getGroupName());
                            hashMapChild.put(group.getGroupName(), group.getList());
                        }

                        expandableListAdapter.notifyDataSetChanged();

                        break;
                    default:
                        break;
                }
            }
        };


        IntentFilter filter = new IntentFilter(SocketService.CARE_CONTACTS_FETCHED);
        // RECEIVER_NOT_EXPORTED restricts this receiver to broadcasts sent from within the app.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver added in onResume, so no stale receiver refills the lists while the
        // activity is paused.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // The reply is read only by the "100003" receiver, which exists only between onResume and
        // onPause, so the fetch is made once it is registered.
        SocketConnection.fetchContactsNew();
    }

    private void initViews() {

        userGroupExpListView = (ExpandableListView) findViewById(R.id.expandableListUserGroup);

        expandableListAdapter = new UserGroupExpandableListAdapter(this,
                dataHeader,
                hashMapChild, new UserGroupExpandableListAdapter.UserGroupExpandableEventListener() {
            @Override
            public void onCallTapped(Contact contact) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact.getPhone()));
                // The permission state is read once, before any request, and later checks use this
                // value.
                int callPermission = ContextCompat.checkSelfPermission(DirectoryActivity.this,
                        Manifest.permission.CALL_PHONE);

                // On API 23 and above a missing permission triggers the runtime request; the tap
                // that triggers it does not itself place the call, because callPermission still
                // holds the denied value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (callPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DirectoryActivity.this, MANDATORY_PERMISSIONS, 1);
                    }
                }

                // ACTION_CALL starts only when the permission was already granted at the moment of
                // the tap.
                if (callPermission == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });
        userGroupExpListView.setAdapter(expandableListAdapter);

    }
}
