/*
 * Runs a conference call screen. onCreate builds the rich-text manager and speech controller,
 * fills the room and user name from the conference options in the intent, wires every panel button
 * and sends a busy status of "1". Three panels take turns on screen: the call controls, the
 * options and the content. showOptions, contentSheetExpanded and the back handling switch between
 * them, and each content button loads a patient fragment into frameLayoutContentData. The patient
 * comes from Session, or from the share broadcasts received between onStart and onStop, and the
 * options button appears only after enableMoreOption. Hanging up clears the call flags in Session
 * and sends busy status "0".
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.modules.core.PermissionListener;
import com.ixnotec.speechanywhere.SessionEventListener;
import com.ixnotec.speechanywhere.VuiController;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Fragments.AddNewMemberDialogFragment;
import com.britevan.tiatelemd.Fragments.CallScreenPatientHistoryFragment;
import com.britevan.tiatelemd.Fragments.CallScreenPatientNoteTypesFragment;
import com.britevan.tiatelemd.Fragments.CallScreenStrokeScaleFragment;
import com.britevan.tiatelemd.Fragments.DicomStudiesFragment;
import com.britevan.tiatelemd.Fragments.VoiceRecordFragment;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Encounter;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.HashMap;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;

/**
 * Conference (group) call screen. It is started with action "org.jitsi.meet.CONFERENCE" and the
 * "JitsiMeetConferenceOptions" extra, shows the room, and offers the in-call patient screens
 * (notes, history, DICOM, stroke scale, voice notes) in a content panel, giving them the same
 * host calls as MeetingActivity.
 */
public class JitsyVideoViewActivity extends BaseActivity implements JitsiMeetActivityInterface, SessionEventListener {

    /**
     * Built in onCreate from the saved instance state and public, so it can be reached from
     * outside the activity.
     */
    public RTManager rtManager;
    /**
     * Speech controller taken from the layout; it is handed to VoiceRecordFragment and used by the
     * dictation methods below.
     */
    public VuiController vuiController;

    /**
     * Set only through setOnBackPressHandler and never reset here. While it is non-null it takes
     * the back key, the content close button and both recording callbacks.
     */
    private OnBackPressHandler onBackPressHandler;
    /**
     * The three panels shown in turn, plus the button that opens the options panel; all are found
     * in initControls.
     */
    private View layoutCallControls, layoutOptions, layoutContent, btnMoreOption;
    /**
     * The DICOM option; its visibility follows the radiology status in the reply to showOptions.
     */
    private Button imgTiaImage;
    /**
     * Shows "MRN :" followed by Session.getPatientName, set in enableMoreOption.
     */
    private TextView txtViewPatientName;
    /**
     * Built anew in each onStart and unregistered in onStop, so share broadcasts arrive only while
     * the screen is started.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the inflated layout uses the rich-text editor theme.
        setTheme(R.style.RTE_Theme);
        // Keeps the display on for as long as this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_jitsy_video_view);
        setToolBar(getResources().getString(R.string.conference_call));
        // The toolbar back arrow is hidden; the call is left through the hang-up button.
        findViewById(R.id.imgNavBack).setVisibility(View.GONE);

        RTApi rtApi = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this, true));
        rtManager = new RTManager(rtApi, savedInstanceState);
        vuiController = findViewById(R.id.vuicontroller);

        // The options extra may be absent; then the room and user name labels keep their layout
        // text.
        JitsiMeetConferenceOptions options = getIntent().getParcelableExtra("JitsiMeetConferenceOptions");
        TextView txtRoom = findViewById(R.id.txtRoom);
        TextView txtUserName = findViewById(R.id.txtUserName);
        if (options != null) {
            txtRoom.setText(options.getRoom());
            // User info is optional in the options, so the display name is only set when it
            // exists.
            if (options.getUserInfo() != null) {
                txtUserName.setText(options.getUserInfo().getDisplayName());
            }
        }
        // Must run before enableMoreOption, which uses the label and button found here.
        initControls();
        // A patient already in the session shows the options button at once; otherwise it appears
        // only after a share broadcast.
        if (!TextUtils.isEmpty(Session.getPatientId())) {
            enableMoreOption(Session.getPatientId());
        }
        // Marks the user busy for the length of the conference; leaveConference sends "0" to undo
        // it.
        SocketConnection.updateUserCallBusyStatus("1");
    }

    /**
     * Finds the panel views and wires every button; the other methods rely on the fields set here
     * being non-null.
     */
    private void initControls() {
        layoutCallControls = findViewById(R.id.layoutCallControls);
        layoutOptions = findViewById(R.id.layoutOptions);
        layoutContent = findViewById(R.id.layoutContent);
        btnMoreOption = findViewById(R.id.btnMoreOption);
        imgTiaImage = findViewById(R.id.imgTiaImage);
        txtViewPatientName = findViewById(R.id.txtViewPatientName);

        // Hang-up is the only path in this class that ends the call.
        findViewById(R.id.button_call_disconnect).setOnClickListener(v -> leaveConference());
        findViewById(R.id.layoutAddMembers).setOnClickListener(v ->
                new AddNewMemberDialogFragment("group call").show(getSupportFragmentManager(), "AddNewMemberDialogFragment"));
        btnMoreOption.setOnClickListener(v -> showOptions());
        findViewById(R.id.imgBtnClose).setOnClickListener(v -> {
            layoutOptions.setVisibility(View.GONE);
            layoutCallControls.setVisibility(View.VISIBLE);
        });
        // With a handler registered, the close button acts like back, so the hosted screen can
        // step back inside itself first; without one it returns to the options panel.
        findViewById(R.id.imgBtnContentClose).setOnClickListener(v -> {
            if (onBackPressHandler != null) {
                onBackPressHandler.onBack();
            } else {
                contentSheetExpanded(false);
            }
        });
        // Each content button first opens the content panel, then replaces the fragment in
        // frameLayoutContentData with its own screen.
        findViewById(R.id.imgNotes).setOnClickListener(v -> {
            contentSheetExpanded(true);
            replaceFragment(R.id.frameLayoutContentData, new CallScreenPatientNoteTypesFragment(), "Patient Notes", true);
        });
        findViewById(R.id.imgPatientHistory).setOnClickListener(v -> {
            contentSheetExpanded(true);
            replaceFragment(R.id.frameLayoutContentData, new CallScreenPatientHistoryFragment(), "Patient History", true);
        });
        imgTiaImage.setOnClickListener(v -> {
            contentSheetExpanded(true);
            replaceFragment(R.id.frameLayoutContentData, new DicomStudiesFragment(), "Patient Dicom", true);
        });
        findViewById(R.id.imgStrokeScale).setOnClickListener(v -> {
            contentSheetExpanded(true);
            replaceFragment(R.id.frameLayoutContentData, new CallScreenStrokeScaleFragment(), "Patient Stroke Scale", true);
        });
        // The recording screen gets this activity's speech controller before it is shown.
        findViewById(R.id.imgRecord).setOnClickListener(v -> {
            contentSheetExpanded(true);
            VoiceRecordFragment voiceRecordFragment = new VoiceRecordFragment();
            voiceRecordFragment.setVuiController(vuiController);
            replaceFragment(R.id.frameLayoutContentData, voiceRecordFragment, "VoiceRecordFragment", true);
        });
    }

    /**
     * Stores the patient id and reveals the options button. The label reads
     * Session.getPatientName, so callers that hold an MRN store it there first, as the share
     * receiver does.
     */
    private void enableMoreOption(String patientId) {
        Session.setPatientId(patientId);
        txtViewPatientName.setText("MRN :" + Session.getPatientName());
        btnMoreOption.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the options panel at once; the encounter reply then stores the encounter id and shows
     * the DICOM option when the radiology status is "1".
     */
    private void showOptions() {
        // The request carries the session's user, doctor, patient and organization ids, so those
        // must be set before the button is tapped.
        showProgressBar(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("patient_id", Session.getPatientId());
        hashMap.put("organization_id", Session.getOrganizationId());
        // The reply arrives after the panels below have already switched. On error only the
        // progress bar is hidden, and the DICOM option keeps its earlier visibility.
        DataManager.getDataManager().fetchEncounterDatas(hashMap, new RetrofitCallback<Encounter>() {
            @Override
            public void onSuccess(Encounter response) {
                hideProgressBar();
                // Later screens can read this encounter id from Session.
                Session.setEncounterId(response.getEncounterId());
                // Any status other than "1", null included, hides the DICOM option.
                imgTiaImage.setVisibility("1".equals(response.getRadiologyStatus()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
            }
        });
        // The options panel opens at once, without waiting for the reply.
        layoutOptions.setVisibility(View.VISIBLE);
        layoutCallControls.setVisibility(View.GONE);
    }

    /**
     * True swaps the options panel for the content panel; false goes back from the content panel
     * to the options panel.
     */
    public void contentSheetExpanded(boolean expanded) {
        // The call controls are hidden in both cases; only imgBtnClose and back from the options
        // panel show them again.
        layoutContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
        layoutOptions.setVisibility(expanded ? View.GONE : View.VISIBLE);
        layoutCallControls.setVisibility(View.GONE);
    }

    /**
     * Registering a handler moves back presses, the content close button and the recording
     * callbacks to it.
     */
    public void setOnBackPressHandler(OnBackPressHandler onBackPressHandler) {
        this.onBackPressHandler = onBackPressHandler;
    }

    /**
     * A registered handler takes back presses first; otherwise back closes the open panel. With
     * no panel open the call stays on screen; it ends only through the hang-up button.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressHandler != null) {
            onBackPressHandler.onBack();
        } else if (layoutContent.getVisibility() == View.VISIBLE) {
            contentSheetExpanded(false);
        } else if (layoutOptions.getVisibility() == View.VISIBLE) {
            layoutOptions.setVisibility(View.GONE);
            layoutCallControls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the group, calling and initiator flags and sends busy status "0" before finishing.
     * When this activity is the only one in its task, the dashboard is started first, so finishing
     * does not leave the task empty.
     */
    private void leaveConference() {
        Session.setIsGroupCall(false);
        Session.setIsCalling(false);
        Session.setIsGroupInitiator(false);
        SocketConnection.updateUserCallBusyStatus("0");
        if (isTaskRoot()) {
            startActivity(new Intent(this, DashBoardPatientActivity.class));
        }
        finish();
    }

    // Dictation, the same contract as MeetingActivity without a peer connection to pause.

    public void startRecording(View view) {
        // The controller is synchronized and the given view enabled before the shared speech
        // session starts recording.
        vuiController.synchronize();
        vuiController.enableView(view, true);
        com.ixnotec.speechanywhere.Session.getSharedSession().startRecording();
    }

    public void stopRecording() {
        com.ixnotec.speechanywhere.Session.getSharedSession().stopRecording();
    }

    /**
     * The shared speech session is opened only when a GUID is stored. The listener is added either
     * way, so recording events reach onRecordingStarted and onRecordingStopped; pair each call
     * with removeNuanceSession.
     */
    public void addNuanceSession() {
        if (!TextUtils.isEmpty(Session.getNuanceGuid())) {
            com.ixnotec.speechanywhere.Session.getSharedSession().open(Session.getNuanceUsername(), Session.getNuanceOrganisation(), Session.getNuanceGuid(), "TiaScribe");
            vuiController.synchronize();
        }
        com.ixnotec.speechanywhere.Session.getSharedSession().addSessionEventListener(this);
    }

    public void removeNuanceSession() {
        // The listener is removed before the shared session is closed.
        com.ixnotec.speechanywhere.Session.getSharedSession().removeSessionEventListener(this);
        com.ixnotec.speechanywhere.Session.getSharedSession().close();
    }

    @Override
    public void onRecordingStarted() {
        // Recording events go only to a registered handler; without one they are dropped.
        if (onBackPressHandler != null) {
            onBackPressHandler.onRecordingStarted();
        }
    }

    @Override
    public void onRecordingStopped() {
        if (onBackPressHandler != null) {
            onBackPressHandler.onRecordingStopped();
        }
    }

    /**
     * "100112" asks to share a patient (confirmed by the user), "100113" shares one directly;
     * either makes the patient options available.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Created in each onStart, so it pairs with the single unregister in onStop.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read once for both actions. SocketConnection adds patient_id only when its
                // payload had it, so it may be null.
                String patientId = intent.getStringExtra("patient_id");
                // The automatic share skips the dialog: the MRN is stored as the patient name and
                // the options are enabled at once.
                if (SocketService.SHARE_SCREEN_REQUEST_AUTO.equals(intent.getAction())) {
                    Session.setPatientName(intent.getStringExtra("mrn"));
                    enableMoreOption(patientId);
                } else if (SocketService.SHARE_SCREEN_REQUEST.equals(intent.getAction()) && !isFinishing()) {
                    new AlertDialog.Builder(JitsyVideoViewActivity.this)
                            .setMessage(intent.getStringExtra("sender_display_name") + " wants to share patient information.\n\nPatient name : " + intent.getStringExtra("patient_name"))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // Accepting stores the patient's display name, then the MRN as
                                // patient name (which the label shows), and then enables the
                                // options.
                                Session.setsharePatientName(intent.getStringExtra("patient_name"));
                                Session.setPatientName(intent.getStringExtra("mrn"));
                                enableMoreOption(patientId);
                            })
                            .show();
                }
            }
        };
        // Both share actions come from one receiver, which tells them apart by action.
        IntentFilter filter = new IntentFilter(SocketService.SHARE_SCREEN_REQUEST);
        filter.addAction(SocketService.SHARE_SCREEN_REQUEST_AUTO);
        // From Android 13 (API 33) the receiver is registered as not exported. Only this app's
        // broadcasts reach it, and SocketConnection sets its own package on each one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each receiver is registered and unregistered
        // once.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Jitsi delegate as well as to the base class.
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the Jitsi delegate as well.
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the Jitsi delegate that its host activity is being destroyed.
        JitsiMeetActivityDelegate.onHostDestroy(this);
    }
}
