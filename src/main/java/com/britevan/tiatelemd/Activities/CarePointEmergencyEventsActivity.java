/*
 * Lists the care-point emergency events kept in the application singleton and lets the user start
 * a cart video call to the ED or open the intervention contact group. The list is read from
 * StrokeTeamOneApp.getInstance().getEventArrayList() when the screen is created, again on every
 * resume, and again whenever SocketService broadcasts a refresh or patient-mapped action. The
 * receiver is registered in onStart and removed in onStop, so broadcasts are handled only while
 * the screen is visible, and the reload in onResume covers anything missed while stopped. onResume
 * also continues a forwarded call: when Session reports call forwarding, MeetingActivity opens and
 * the ED connection starts after a two-second delay. The navigation drawer is rebuilt on each
 * start, and its custom items open settings, help, cart and user contacts.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.britevan.tiatelemd.Adapters.CarePointEventsAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

/**
 * The menu listener is implemented, but drawer items are handled by the click listeners in
 * addNavOnclickListeners.
 */
public class CarePointEmergencyEventsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView recyclerView;
    /**
     * setupAdapter and updateEventlist replace this with the list held by the application. The
     * adapter callbacks index into whatever list this field currently holds.
     */
    private ArrayList<Event> eventList = new ArrayList<>();
    private CarePointEventsAdapter eventsAdapter;
    private TextView noEventsAvailable;
    private BroadcastReceiver mReceiver;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any pending notifications are cleared when this screen is created.
        Utils.cancelAllNotifications();
        setContentView(R.layout.activity_carepoint);
        // The app-wide currentActivity points here after both create and resume, so it tracks this
        // screen whenever it is in front.
        StrokeTeamOneApp.currentActivity = this;
        // initControls must run first, because setupAdapter uses recyclerView and
        // noEventsAvailable.
        initControls();
        setupAdapter();
        addNavOnclickListeners();
        Utils.askForPermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StrokeTeamOneApp.currentActivity = this;
        // The calling flag is reset every time this screen comes back to the foreground.
        Session.setIsCalling(false);
        // Session's forwarding flag is not cleared in this method. The toast is shown at once, and
        // the call starts after 2000 ms on a Handler bound to the main thread.
        if(Session.getIsCallForwarding()) {
            Toast.makeText(this, getString(R.string.connecting_to_cart_please_wait), Toast.LENGTH_LONG).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Session.setIsCartCall(true);
                    Intent intent = new Intent(CarePointEmergencyEventsActivity.this, MeetingActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MeetingActivity in the task
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isInitiater", true);
                    startActivity(intent);
                    // The forwarding path connects using the partner id from Session, whereas a
                    // tap on the list uses the tapped event's user id.
                    SocketConnection.connectToED(Session.getPartnerId(), Session.getPatientId());
                }
            }, 2000);
        }
        // This reload runs immediately on every resume, even when a forwarded call is still
        // waiting on the delay.
        updateEventlist();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so each start and stop cycle adds and
        // removes exactly one receiver.
        registerReceiver();
        setupNavigationDrawer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    private void initControls() {
        recyclerView = findViewById(R.id.recycler_view);
        noEventsAvailable = findViewById(R.id.noEventsAvailable);
    }

    private void setupAdapter() {
        eventList = StrokeTeamOneApp.getInstance().getEventArrayList();
        // The "no events" text is visible only when the list is empty.
        noEventsAvailable.setVisibility(eventList.size() > 0 ? View.GONE : View.VISIBLE);

        eventsAdapter = new CarePointEventsAdapter(eventList, new CarePointEventsAdapter.EventActions() {
            @Override
            public void onConnectEDButtonTapped(int position) {
                // position is looked up in the current eventList, which updateEventlist keeps
                // aligned with the adapter's data.
                Event thisEvent = eventList.get(position);
                // The patient id is stored in Session before MeetingActivity starts, and it is
                // read back for the connect call.
                Session.setPatientId(thisEvent.getPatientId());
                Session.setIsCartCall(true);
                Intent intent = new Intent(CarePointEmergencyEventsActivity.this, MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isInitiater", true);
                startActivity(intent);
                SocketConnection.connectToED(thisEvent.getUserId(), Session.getPatientId());
            }

            @Override
            public void onConnectInterventionButtonTapped(int position) {
                Intent intent = new Intent(CarePointEmergencyEventsActivity.this, UserGroupContactActivity.class);
                // The "INTERVENTION" extra tells UserGroupContactActivity which user group to
                // show.
                intent.putExtra("userGroup", "INTERVENTION");
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(eventsAdapter);
    }

    private void updateEventlist(){
        // The list is read again from the application so that additions or changes made elsewhere
        // appear here.
        eventList = StrokeTeamOneApp.getInstance().getEventArrayList();
        noEventsAvailable.setVisibility(eventList.size() > 0 ? View.GONE : View.VISIBLE);
        // The adapter receives the new list first and then a full refresh, because no per-item
        // change is known.
        eventsAdapter.update(eventList);
        eventsAdapter.notifyDataSetChanged();
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Broadcast Received " + action);
                // Both actions reload the whole list from the application.
                switch (action){
                    case SocketService.CARE_POINT_EVENT_REFRESH:
                        updateEventlist();
                        break;
                    case SocketService.CARE_POINT_EVENT_PATIENT_MAPPED:
                        updateEventlist();
                        break;

                }
            }
        };

        final IntentFilter filter = new IntentFilter(SocketService.CARE_POINT_EVENT_REFRESH);
        // The filter admits exactly these two actions.
        filter.addAction(SocketService.CARE_POINT_EVENT_PATIENT_MAPPED);
        registerReceiver(mReceiver, filter);
    }

    private void setupNavigationDrawer(){
        /* Toolbar */
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /* Get the display width and height to set the width of navigation drawer */
        @SuppressWarnings("deprecation")
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int displayWidth = size.x;

        /* Set the listener for menu */
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer events so its icon follows the open or closed state, and
        // syncState sets the icon's starting state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        /* Set nav view width */
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_emergency_patient);
        navigationView.setNavigationItemSelectedListener(this);
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        // The drawer takes the display width divided by 1.6, for example 1080 px / 1.6 = 675 px,
        // which is 62.5% of the screen.
        params.width =(int)( displayWidth / 1.6);
        navigationView.setLayoutParams(params);

        /* Set Username */
        TextView textViewUserName = (TextView) findViewById(R.id.text_user_name_drawer);
        // The user name is read from Session on each start, so a change shows up the next time the
        // screen starts.
        textViewUserName.setText(Session.getUserName());
    }

    private void addNavOnclickListeners() {
        // Each drawer item starts its activity with FLAG_ACTIVITY_NEW_TASK and then closes the
        // drawer.
        findViewById(R.id.nav_settings_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarePointEmergencyEventsActivity.this, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.nav_help_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarePointEmergencyEventsActivity.this, HelpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.nav_cart_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarePointEmergencyEventsActivity.this, CartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.nav_user_contact_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarePointEmergencyEventsActivity.this, UserGroupContactActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        findViewById(R.id.nav_logout_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout item only closes the drawer.
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false means no menu item is displayed as selected.
        return false;
    }
}
