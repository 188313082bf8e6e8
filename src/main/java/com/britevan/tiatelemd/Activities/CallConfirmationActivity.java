/*
 * Asks the user to confirm an outgoing call and then starts it. The type of call is chosen by the
 * starting intent's extras: "from_patient_list", "from_clinical_user_list", or neither. The
 * confirm button checks camera and microphone permissions and requests them with code 9 when they
 * are missing. initiateCall then opens MeetingActivity with a call type and ids, or opens the
 * patient dashboard when neither extra is present.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.PermissionUtil;

public class CallConfirmationActivity extends BaseActivity {
    /**
     * Both permissions are required before any call is started.
     */
    private static final String[] MANDATORY_PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private String receiverId,patientId,clinicalUserId;
    private TextView txtPatientName,toolbarTitle;
    private RelativeLayout layoutToolBar;
    private Toolbar toolbar;
    private ImageView imageView;
    private MaterialButton btnConfirm, btnCancel;
    private String cartName;
    private LinearLayout layoutEmergencyCall, layoutNormalCall;
    private PermissionUtil.PermissionRequestObject mPermissionRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_confirmation);
        setToolBar(getResources().getString(R.string.call_initiate));
        if (getIntent().hasExtra("from_clinical_user_list")){
            // The title defaults to the call-initiate text and is replaced when the screen is
            // reached from the clinical user list.
            setToolBar(getResources().getString(R.string.call_confirmation));
        }
        setNavigationDrawer();
        // Connects the socket up front so that it is ready when the call starts.
        SocketConnection.connect();
        // The starting intent has to carry extras; if getExtras() returned null, this line would
        // throw.
        receiverId = getIntent().getExtras().getString("receiverId");
        patientId = getIntent().getExtras().getString("patientId");
        cartName = getIntent().getExtras().getString("cartName");
        initViews();
        initControls();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the pending PermissionUtil request when there is one. Otherwise a result
        // with code 9 starts the call only if both permissions are now held.
        if (mPermissionRequest != null) {
            mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == 9
                && PermissionUtil.with(CallConfirmationActivity.this).has(Manifest.permission.CAMERA)
                && PermissionUtil.with(CallConfirmationActivity.this).has(Manifest.permission.RECORD_AUDIO)) {
            initiateCall();
        }
    }

    private void initViews(){

        toolbarTitle = findViewById(R.id.toolbar_title);
        txtPatientName = findViewById(R.id.txtCartName);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        toolbar = findViewById(R.id.toolbar);
        layoutToolBar = findViewById(R.id.layoutToolBar);
        imageView = findViewById(R.id.imageView);

        layoutEmergencyCall =  findViewById(R.id.layoutEmergencyCall);
        if (getIntent().hasExtra("from_patient_list")){
            // The prompt reads "Call <name>\n now ?", with the cart name for patients and the user
            // name for clinical users. The clinical path also shows the normal-call icon.
            txtPatientName.setText("Call "+getIntent().getExtras().getString("cartName")+"\n now ?");
        }else if (getIntent().hasExtra("from_clinical_user_list")){
            txtPatientName.setText("Call "+getIntent().getExtras().getString("userName")+"\n now ?");
            imageView.setImageDrawable(getDrawable(R.drawable.ic_normal_call));
        }
    }

    private void initControls() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the screen for the two list paths.
                if (getIntent().hasExtra("from_patient_list")) {
                    finish();

                }else if (getIntent().hasExtra("from_clinical_user_list")){
                    finish();
                }
                else {
                    // When neither extra is present, cancel still opens a "connectEd" meeting as
                    // initiator, with an empty patient id and SINGLE_TOP, and then finishes.
                    Session.setIsCartCall(true);
                    Intent videoCallActivity = new Intent(CallConfirmationActivity.this, MeetingActivity.class);
                    videoCallActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    videoCallActivity.putExtra("isInitiater", true);
                    videoCallActivity.putExtra("callType", "connectEd");
                    videoCallActivity.putExtra("receiverId", receiverId);
                    videoCallActivity.putExtra("patientId", "");
                    startActivity(videoCallActivity);
                    finish();
                }
            }
        });


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both permissions held the call starts at once. Otherwise they are requested
                // with code 9, and initiateCall runs from the grant callback.
                if(PermissionUtil.with(CallConfirmationActivity.this).has(Manifest.permission.CAMERA)
                        && PermissionUtil.with(CallConfirmationActivity.this).has(Manifest.permission.RECORD_AUDIO)) {
                    initiateCall();
                } else {
                    mPermissionRequest = PermissionUtil.with(CallConfirmationActivity.this)
                            .request(MANDATORY_PERMISSIONS, () -> {
                                initiateCall();
                            }).ask(9);
                }
            }
        });

    }


    private void initiateCall() {
        // The patient-list path marks a cart call and passes "connectEd" with the patient id.
        // Unlike the other branches, it leaves this screen open.
        if (getIntent().hasExtra("from_patient_list")){
            Session.setIsCartCall(true);
            Intent normalCallActivity = new Intent(this, MeetingActivity.class);
            normalCallActivity.putExtra("isInitiater", true);
            normalCallActivity.putExtra("callType", "connectEd");
            normalCallActivity.putExtra("receiverId", receiverId);
            normalCallActivity.putExtra("patientId", patientId);
            startActivity(normalCallActivity);
        }else if (getIntent().hasExtra("from_clinical_user_list")){
            // The clinical-user path marks a doctor call, uses type "callBack" with patient id "0"
            // and finishes.
            Session.setDoctorCall(true);
            Intent normalCallActivity = new Intent(this, MeetingActivity.class);
            normalCallActivity.putExtra("isInitiater", true);
            normalCallActivity.putExtra("callType", "callBack");
            normalCallActivity.putExtra("receiverId", receiverId);
            normalCallActivity.putExtra("patientId", "0");
            startActivity(normalCallActivity);
            finish();
            Log.d("receiverId","receiverId"+receiverId);
        }else {
            // With neither extra, no meeting starts here; the dashboard opens with the receiver id
            // and cart name and is flagged as coming from the cart list.
            Intent dashboard = new Intent(this, DashBoardPatientActivity.class);
            dashboard.putExtra("from_cart_list", true);
            dashboard.putExtra("receiverId", receiverId);
            dashboard.putExtra("cartName", cartName);
            startActivity(dashboard);
            finish();
        }



    }
}
