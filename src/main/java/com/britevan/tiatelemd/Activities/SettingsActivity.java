/*
 * Settings screen with an emergency-alert switch stored in Session, plus buttons that open
 * change-password, organization-list and favourites screens. The switch is first set from Session.
 * On each toggle, the new state is written to Session, and then sendEmergencyAlertNotification
 * reads it back, stores it again and calls apply() on Session's shared editor. The three button
 * handlers are public and take a View, the signature that an android:onClick attribute in a layout
 * needs.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.android.material.navigation.NavigationView;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

public class SettingsActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Switch mySwitchEmergencyAlert;
    Boolean clickValue;
    private ImageView layoutBack ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView adds content, so it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Records this screen as the app's current activity in a static field of StrokeTeamOneApp.
        StrokeTeamOneApp.currentActivity = this;

        mySwitchEmergencyAlert = (Switch) findViewById(R.id.mySwitchEmergencyAlert);
        layoutBack = (ImageView) findViewById(R.id.imgBackArrow);
        // The saved state is applied before the listener is attached, so setting the initial state
        // does not trigger a write.
        mySwitchEmergencyAlert.setChecked(Session.getEmergencyAlertOnOff());

        mySwitchEmergencyAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.d("StrokeTeamOne ", "onClick : "+mySwitchEmergencyAlert.isChecked());
                Session.setEmergencyAlertOnOff(mySwitchEmergencyAlert.isChecked());
                clickValue=mySwitchEmergencyAlert.isChecked();
                Log.d("StrokeTeamOne ", "click value:"+clickValue);
                // Both branches make the same call, because sendEmergencyAlertNotification reads
                // the state from Session instead of taking it as an argument.
                if(clickValue==true){
                    sendEmergencyAlertNotification();
                    Log.d("StrokeTeamOne ", "sendEmergencyAlertNotification");
                }
                else {
                    sendEmergencyAlertNotification();

                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    /**
     * Reads the alert flag, stores the same value back, then calls apply() on Session's shared
     * editor, which commits any edits pending on that editor.
     */
    private void sendEmergencyAlertNotification() {
        boolean alertEnabled = Session.getEmergencyAlertOnOff();
        if (alertEnabled) {
            Session.setEmergencyAlertOnOff(true);
        } else {
            Session.setEmergencyAlertOnOff(false);
        }
        Session.mEditor.apply();
    }

    /**
     * Same read, store and apply sequence as above, but for the emergency chat flag.
     */
    private void sendEmergencyChatNotification() {
        boolean chatAlertEnabled = Session.getEmergencyChatOnOff();
        if (chatAlertEnabled) {
            Session.setEmergencyChatOnOff(true);
        } else {
            Session.setEmergencyChatOnOff(false);
        }
        Session.mEditor.apply();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    public void onChangePasswordButtonTapped(View view) {
        Intent intent = new Intent(this, PasswordChangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onChangeOrganizationButtonTapped(View view) {
        Intent intent = new Intent(this, OrganizationListActivity.class);
        // The from_settings extra tells OrganizationListActivity that it was opened from this
        // screen.
        intent.putExtra("from_settings", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onMakeFavouriteButtonTapped(View view) {
        Intent intent = new Intent(this, MakeFavouritesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
