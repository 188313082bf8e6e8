/*
 * Runs a clinician's home dashboard. A spinner of list types loaded from the server picks which
 * list the RecyclerView shows: tele_appointments, patient_list, ip_list, op_list, rounding_list or
 * my_patients. setTeleDatas then loads that list ten rows at a time, filtered by the shown date or
 * date range, the search text and the two toggles. Row actions from DashBoardPatientAdapter open
 * other screens, start calls through MeetingActivity, send socket chat requests, or post seen,
 * delete, check-in and cancel requests, and many of them first copy the row's patient into
 * Session. A separate appointment request fills the top card and the online/offline toggle, and
 * socket broadcasts received while the activity is started update chat navigation, the offline
 * status and the list. Shared state sits in fields such as selectedItem, appointmentsArray,
 * totalCount, isLoading and the date strings, so each control must update them before it calls
 * setTeleDatas, which reads them to build its request.
 */
package com.britevan.tiatelemd.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Activities.icd_cpt.ProblemSearchActivity;
import com.britevan.tiatelemd.Adapters.DashBoardPatientAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Interfaces.RetrofitCallbackSession;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.Models.Organizations;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.PracticeLocation;
import com.britevan.tiatelemd.Models.TeleAppointment;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.AppointmentListPresenter;
import com.britevan.tiatelemd.presenter.InboxPresenter;
import com.britevan.tiatelemd.views.AppointmentsView;
import com.britevan.tiatelemd.views.InboxView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardPatientActivity extends BaseActivity
        implements InboxView, AppointmentsView, SocketConnection.WebRTCEventListeners, PickiTCallbacks {

    private EditText edtSearch;
    private RecyclerView recyclerView;
    private BroadcastReceiver receiver;
    private CardView cardViewAppointment;
    private DashBoardPatientAdapter dashBoardPatientAdapter;
    private ConstraintLayout inboxLayout, layout_organization;
    private ImageView img_enable, img_down, imgAlert, imgDateLeft, imgDateRight,imgCallOnline;
    private ConstraintLayout alertLayout;
    private FloatingActionButton addtoroundist;
    private TextView txtcount, txtDob, txtEmail, txtGender, txtMobile, txtAge, txtReason, txtAddress, txtenrolledon;
    private TextView txtHeadData, txtTime;
    private EditText editText;
    private TextView docName;
    private TextView textImagePath;
    private InboxPresenter inboxPresenter;
    BottomSheetDialog dialog;
    private Dialog alertDialog;
    private Spinner spinnerTypes;
    /**
     * Type string of the list being shown, which setTeleDatas sends as "type" and uses to pick the
     * response array. It starts as "0", which matches none of the type branches, until
     * setHomeDatas, setFavourite or the spinner listener stores a real type.
     */
    private String selectedItem = "0";
    private ArrayList<Organizations> organizationsArrayList;
    private ArrayList<PracticeLocation> locationArrayList;
    private LinearLayout layoutCamera, layoutGallery, layoutDocuments;
    private TextView orgName, txtNoData, txtViewDate, txtViewDateRangeFrom, txtViewDateRangeTo,txtAlertCount;
    /**
     * Server's total row count for the current filter, kept as a string. It is empty until a
     * response carries a count, and the scroll listener loads another page only when this parses
     * to more than appointmentsArray holds.
     */
    private String totalCount = "";
    private ImageView tool_inbox;
    private LinearLayout layout_alert_enable;
    private RelativeLayout layoutSpinner, layoutHead,layoutAlertCount,layoutDate,layoutDateRange,layoutInboxCount;
    private LinearLayout layoutenable, layoutdisable;
    private ArrayList<DashBoardHeader> dashBoardHeaderArrayList;
    /**
     * True while a list or seen-status request is in flight. The scroll listener won't start
     * another page while it is set, and both callbacks of each request reset it.
     */
    private boolean isLoading = false;
    /**
     * Mirrors the hold checkbox. It is sent as hold_status "1" or "0", and only for
     * tele_appointments.
     */
    private boolean isOnHold = false;
    /**
     * Position of the row whose call button was last tapped in the list, written together with
     * paymentCallEvent.
     */
    private int selectedPos = 0;
    /**
     * Appointment awaiting payment confirmation before a call.
     */
    private Patient paymentCallEvent;
    private boolean hh = false;
    /**
     * Patient user id of the row whose message sheet was opened last.
     */
    private String inboxReceiverId = "0";
    /**
     * Local path of the attachment chosen for the message sheet. It is reset to empty whenever a
     * sheet opens and after a successful send, and it is passed unchanged to saveInboxDetails, so
     * an empty string is sent when nothing was attached.
     */
    private String filePaths = "";
    private CheckBox chkBoxHold;
    /**
     * Appointment list from getDoctorAppointment. Only its first element is shown, in the top
     * card.
     */
    private ArrayList<Patient> appointmentCallArray;
    /**
     * First element of appointmentCallArray. The card's call icon reads its patient, booking and
     * cart fields when tapped.
     */
    private Patient appointmentCallNow;
    private String currentdate;
    /**
     * Rows behind the adapter. Every EventActions callback indexes it with adapterPosition, so it
     * must hold the same rows, in the same order, as the last list handed to
     * dashBoardPatientAdapter.update.
     */
    private ArrayList<Patient> appointmentsArray;
    private SwitchCompat switchCompact;
    /**
     * Mirrors the combined-view switch. It is sent as combined_view "1" or "0" for
     * tele_appointments only.
     */
    private boolean isCheckedValue = false;
    private ProgressBar progressBar;
    /**
     * Server-format (yyyy-MM-dd) copies of the single date and the from/to range, converted from
     * the MM-dd-yyyy text in the date views. setTeleDatas sends these strings and never reads the
     * views, so every control that changes a view also reconverts the matching field before
     * reloading.
     */
    private String currentDate = "",currentToDate="",currentFromDate="";
    /**
     * Value sent by SocketConnection.onUpdateOfflineStatus: 1 from the popup's disable row, 0 from
     * its enable row.
     */
    private int status = 1;
    private Dialog disabledialog;
    /**
     * 1 while the status popup is closed and 0 while it is open. The toggle's click listener opens
     * the popup when it reads 1 and dismisses disabledialog when it reads 0.
     */
    private int expandFlag=1;
    private String receiverId, cartName;
    /**
     * true when the reason flow is for cancelling and false for rescheduling.
     * showRescheduleCancelDialog and showReasonDialog read it to choose their heading, and the
     * reason dialog reads it again to choose its action.
     */
    private Boolean reasonStatus=false;
    /**
     * Parsed appointment day and today, compared with Date.before in
     * onPatientHistoryFromAppointment to find past appointments.
     */
    private Date dateappointment,datecurrent;
    private String appointment_date,current_date,day,visit_status_id;
    /**
     * Booking id of the row last opened through onPatientHistoryFromAppointment. The yes handlers
     * of both check-in dialogs send it.
     */
    private String booking_id;
    /**
     * Row chosen for cancellation. onSuccessUpdate removes this index once the cancel succeeds.
     */
    private int patientPosition=0;
    private AppointmentListPresenter appointmentPresenter;

    /**
     * Resolves a content URI to a file path and reports back through PickiTonCompleteListener.
     */
    PickiT pickiT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_patient_appointment);
        // Connects before this activity registers as listener and before any socket-gated action
        // can run.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        //used for file select
        pickiT = new PickiT(this, this, this);
        // Set only when the list was opened from a cart. onPatientHistory forwards both extras to
        // CallConfirmationActivity.
        receiverId = getIntent().getStringExtra("receiverId");
        cartName = getIntent().getStringExtra("cartName");
        SocketConnection.setOnWebRTCListeners(this);
        // initViews has to run first, because initControls and every set* call after it
        // dereference the view fields it assigns.
        initViews();
        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
        initControls();
        // Only on API levels above 28. When checkDrawerPermission returns false, a dialog explains
        // the need before allowDrawerPermission is asked for.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!checkDrawerPermission()) {
                setDialogDrawerPermission();
            }
        }
        // Runs before the spinner menu arrives and runs again from setSpinnerData's onSuccess, so
        // the adapter is replaced once the menu has loaded.
        setHomeDatas();
        setSpinnerData();
        setcount();
        setAlertCount();
        setAlertEnableorDisable();
        getDoctorAppointment();
        // Created last. Its only users are the check-in and cancel handlers, and those run from
        // dialogs that open later.
        appointmentPresenter = new AppointmentListPresenter(this);
    }


    /**
     * Redraws the status indicator from Session's offline status and rebinds the toggle's click
     * listener. Status "0" shows enable_circle, and the popup then offers only the disable row,
     * which sends status 1. Any other value shows disable_circle, and the popup offers only the
     * enable row, which sends status 0. Apart from the icon and the hidden row, the two branches
     * are identical.
     */
    private void setAlertEnableorDisable() {
        if (Session.getofflineStatust().contentEquals("0")) {
            img_enable.setImageDrawable(getResources().getDrawable(R.drawable.enable_circle));
            img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
            layout_alert_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 means the popup is closed, so this tap builds and shows a new popup.
                    if (expandFlag == 1) {
                        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up_white));
                        // A fresh dialog is built on every open and kept in disabledialog, so the
                        // row handlers and the else branch below can dismiss it.
                        disabledialog = new Dialog(DashBoardPatientActivity.this);
                        disabledialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so back doesn't close it. It closes through a row tap or
                        // a second tap on the toggle, both of which also reset expandFlag.
                        disabledialog.setCancelable(false);
                        disabledialog.setContentView(R.layout.dialogue_offline);
                        layoutdisable = disabledialog.findViewById(R.id.layoutdisable);
                        layoutenable = disabledialog.findViewById(R.id.layoutenable);
                        layoutenable.setVisibility(View.GONE);
                        layoutdisable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a socket connection the status isn't sent and nothing
                                // reloads, but the popup still closes. With one,
                                // getDoctorAppointment brings back the server's offline status and
                                // redraws the toggle, and setTeleDatas requests rows starting at
                                // the current list size.
                                if (isSocketConnection()) {
                                    status = 1;
                                    SocketConnection.onUpdateOfflineStatus(status);
                                    getDoctorAppointment();
                                    setTeleDatas(true);
                                }
                                img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                                disabledialog.dismiss();
                                expandFlag=1;
                            }
                        });
                        layoutenable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isSocketConnection()) {
                                    status = 0;
                                    SocketConnection.onUpdateOfflineStatus(status);
                                    getDoctorAppointment();
                                    setTeleDatas(true);
                                }
                                img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                                disabledialog.dismiss();
                                expandFlag=1;
                            }
                        });
                        // The window is adjusted after show. FLAG_NOT_TOUCH_MODAL lets touches
                        // outside the popup reach the activity, and the gravity is top-right with
                        // offsets of 5 px from the right and 100 px from the top.
                        disabledialog.show();
                        Window window = disabledialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
                        wlp.y = 100;
                        wlp.x = 5;
                        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Clearing FLAG_DIM_BEHIND keeps the dashboard undimmed while the popup is
                        // open.
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        window.setAttributes(wlp);
                        expandFlag=0;
                    } else {
                        // A second tap while the popup is open closes it and restores the down
                        // arrow.
                        disabledialog.dismiss();
                        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                        expandFlag=1;
                    }

                }
            });
            img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
        } else {
            img_enable.setImageDrawable(getResources().getDrawable(R.drawable.disable_circle));
            img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
            // Same popup as the branch above, except that the disable row is hidden, so only the
            // enable row (status 0) can be tapped.
            layout_alert_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandFlag==1) {
                        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up_white));
                        disabledialog = new Dialog(DashBoardPatientActivity.this);
                        disabledialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        disabledialog.setCancelable(false);
                        disabledialog.setContentView(R.layout.dialogue_offline);
                        layoutdisable = disabledialog.findViewById(R.id.layoutdisable);
                        layoutenable = disabledialog.findViewById(R.id.layoutenable);
                        layoutdisable.setVisibility(View.GONE);
                        layoutdisable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isSocketConnection()) {
                                    status = 1;
                                    SocketConnection.onUpdateOfflineStatus(status);
                                    getDoctorAppointment();
                                    setTeleDatas(true);
                                }
                                img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                                disabledialog.dismiss();
                                expandFlag=1;
                            }
                        });
                        layoutenable.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isSocketConnection()) {
                                    status = 0;
                                    SocketConnection.onUpdateOfflineStatus(status);
                                    getDoctorAppointment();
                                    setTeleDatas(true);
                                }
                                img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                                disabledialog.dismiss();
                                expandFlag=1;
                            }
                        });

                        disabledialog.show();
                        Window window = disabledialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
                        wlp.y = 100;
                        wlp.x = 5;
                        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        window.setAttributes(wlp);
                        expandFlag=0;
                    } else {
                        disabledialog.dismiss();
                        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                        expandFlag=1;
                    }

                }
            });
            img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
        }
        // Whichever branch ran, the arrow ends pointing down, because no popup is open at this
        // point.
        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
                break;
        }
        return true;
    }

    /**
     * The inbox area appears only when Session's inbox flag is the string "true". The count badge
     * is hidden for "0" and otherwise shows the stored count exactly as stored, with no 99+ cap.
     */
    private void setcount() {
        if (Session.getInboxMessageFlag().contentEquals("true")) {
            inboxLayout.setVisibility(View.VISIBLE);
            if(Session.getInboxCount().contentEquals("0")){
                layoutInboxCount.setVisibility(View.GONE);
            }else{
                txtcount.setText(Session.getInboxCount());
                layoutInboxCount.setVisibility(View.VISIBLE);
            }
        } else {
            inboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the alert badge for a count of "0" and otherwise shows it. For example, "42" is shown
     * as "42", while "150" first gets its own text and is then replaced with "99+" because it
     * parses above 99. An empty count leaves a visible badge with empty text. Any other count must
     * be a decimal integer string, because Integer.parseInt throws on anything else.
     */
    private void setAlertCount() {
        if(Session.getAlertCount().contentEquals("0")){
            layoutAlertCount.setVisibility(View.GONE);
        }else{
            txtAlertCount.setText(Session.getAlertCount());
            layoutAlertCount.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(Session.getAlertCount())) {
                if (Integer.parseInt(Session.getAlertCount()) > 99) {
                    txtAlertCount.setText("99+");
                    layoutAlertCount.setVisibility(View.VISIBLE);
                    imgAlert.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Overridden with an empty body, so any shared-element callback handed to this activity is
     * dropped.
     */
    @Override
    public void setEnterSharedElementCallback(SharedElementCallback callback) {
    }

    /**
     * From a cart list, the screen is fixed to patient_list: the FROM_CART adapter is attached, a
     * load starts at the current list size, and the spinner, hold checkbox, organization header
     * and single-date row are hidden in favour of the date range. Otherwise only the FROM_HOME
     * adapter is attached, and the list is loaded when the spinner reports a selection.
     */
    private void setHomeDatas() {
        if (null != getIntent() && getIntent().hasExtra("from_cart_list")) {
            // Runs after setFavourite when called from setSpinnerData, so this overrides whatever
            // type the spinner selected.
            selectedItem = "patient_list";
            setAdapter(AppConstants.FROM_CART);
            setTeleDatas(true);
            layoutSpinner.setVisibility(View.GONE);
            chkBoxHold.setVisibility(View.GONE);
            layoutHead.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);
            layoutDateRange.setVisibility(View.VISIBLE);
        } else {
            setAdapter(AppConstants.FROM_HOME);
        }
    }

    /**
     * Works like setHomeDatas, but keys on the fromRoundList extra. It selects rounding_list with
     * the FROM_ROUNDLIST adapter, or falls back to FROM_HOME, and requests a page in both cases.
     */
    private void setRoundDatas() {
        if (null != getIntent() && getIntent().hasExtra("fromRoundList")) {
            selectedItem = "rounding_list";
            setAdapter(AppConstants.FROM_ROUNDLIST);
            setTeleDatas(true);
        } else {
            setTeleDatas(true);
            setAdapter(AppConstants.FROM_HOME);
        }
    }

    /**
     * Returns the index of the first header whose type is "patient_list". It returns 0 both when
     * that header is first and when no header matches, and the menu list must already be loaded.
     */
    private int getSpinnerPosition() {
        int position = 0;
        for (int i = 0; i < dashBoardHeaderArrayList.size(); i++) {
            if (dashBoardHeaderArrayList.get(i).getType().contentEquals("patient_list")) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * Explains, with the app name formatted into the message, why a permission is needed. OK
     * closes the dialog and calls allowDrawerPermission. The dialog is cancelable, so the user can
     * also close it without being asked.
     */
    private void setDialogDrawerPermission() {
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_drawer_permission, null);
        // A transparent window background lets the inflated layout's own shape show as the dialog
        // outline.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        MaterialButton btnOk = view.findViewById(R.id.btnOk);
        TextView txtHead = view.findViewById(R.id.txtHead);
        txtHead.setText(String.format(getResources().getString(R.string.you_need_to_enable_floating), getResources().getString(R.string.app_name)));
        btnOk.setOnClickListener(view1 -> {
            dialog.dismiss();
            allowDrawerPermission();
        });
    }

    /**
     * Reconnects the socket if needed, registers the receiver and reloads everything from
     * the first page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        // A new receiver is built on every start, and onStop unregisters it, so the two calls must
        // stay paired across the lifecycle.
        registerBroadcast();
        setToolBar(getResources().getString(R.string.home));
        setNavigationDrawer();
        // On a first launch, onCreate, onStart and onResume each run these badge and appointment
        // refreshes, so all of them must tolerate being repeated.
        setcount();
        setAlertCount();
        getDoctorAppointment();
        setAlertEnableorDisable();
        // false restarts the list from start 0 and replaces the rows when the response arrives.
        setTeleDatas(false);
    }

    @Override
    protected void onResume() {
        // Refreshes the top card every time the activity comes to the front.
        super.onResume();
        getDoctorAppointment();
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        // Re-running initControls rebinds every listener, builds a new InboxPresenter, empties
        // appointmentsArray and resets the range dates. setSpinnerData then reloads the menu,
        // whose success reselects the favourite and rebuilds the adapter.
        initControls();
        setSpinnerData();
        setcount();
        setAlertCount();
        setAlertEnableorDisable();
    }

    /**
     * Unregisters the receiver that onStart registered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // receiver is set by every onStart before onStop can run. It isn't cleared afterwards,
        // because the next onStart replaces it before registering again.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Builds a receiver for three SocketService actions and registers it with
     * RECEIVER_NOT_EXPORTED, so broadcasts from other apps aren't delivered to it.
     */
    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below admits only these three actions, so the switch sees one of
                // them.
                switch (intent.getAction()) {
                    case SocketService.CHAT_REQUEST_RESPONSE:
                        if (intent.hasExtra("status")) {
                            String status = intent.getStringExtra("status");
                            // Chat responses are routed by their status code. "100" and "400" open
                            // ChatActivity with from_dashboard, "200" shows the message and opens
                            // it with from_chat_history, and "300" only shows the message. Any
                            // other code falls through to the offline-status handling below.
                            switch (status) {
                                case "100":
                                case "400":
                                    startActivity(new Intent(DashBoardPatientActivity.this, ChatActivity.class).putExtra("from_dashboard", true));
                                    break;
                                case "200":
                                    showToast(intent.getStringExtra("message"));
                                    startActivity(new Intent(DashBoardPatientActivity.this, ChatActivity.class).putExtra("from_chat_history", true));
                                    break;
                                case "300":
                                    showToast(intent.getStringExtra("message"));
                                    break;
                            }
                        }
                        // On this action a status other than the chat codes above is also stored
                        // as the offline status, and the toggle is redrawn.
                        if (intent.hasExtra("status") && !isChatStatusCode(intent.getStringExtra("status"))) {
                            Session.setofflineStatus(intent.getStringExtra("status"));
                            setAlertEnableorDisable();
                        }
                        break;
                    // The server pushed a new offline status. It is stored, and the indicator and
                    // popup handlers are rebuilt from it.
                    case SocketService.ON_OFFLINE_STATUS:
                        if (intent.hasExtra("status")) {
                            Session.setofflineStatus(intent.getStringExtra("status"));
                            setAlertEnableorDisable();
                        }
                        break;
                    case SocketService.PAYMENT:
                        // A payment event reloads the current list from its first page, so rows
                        // pick up their new payment state.
                        setTeleDatas(false);
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SocketService.CHAT_REQUEST_RESPONSE);
        intentFilter.addAction(SocketService.ON_OFFLINE_STATUS);
        intentFilter.addAction(SocketService.PAYMENT);
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * True only for the four codes handled by the chat switch. Putting the literal on the left
     * makes a null status return false rather than throw.
     */
    private boolean isChatStatusCode(String status) {
        return "100".equals(status) || "200".equals(status) || "300".equals(status) || "400".equals(status);
    }

    /**
     * Creates a new adapter holding an empty list and the given source constant, then attaches it.
     * Rows appear only after the next setTeleDatas passes appointmentsArray through update. Every
     * callback below resolves its adapterPosition against appointmentsArray, so a reload that
     * replaces that list also changes which row a stale position refers to.
     */
    private void setAdapter(String isFromNavigation) {
        dashBoardPatientAdapter = new DashBoardPatientAdapter(this, isFromNavigation, new ArrayList<>(), new DashBoardPatientAdapter.EventActions() {

            @Override
            public void onConnectEDTapped(int adapterPosition) {
                // Only logs the tap; no screen is opened.
                Log.d("ONCLICK", "onConnectEDTapped: ");
            }

            @Override
            public void onConnectInterventionTapped(int adapterPosition) {
                // Opens the directory filtered to the INTERVENTION user group.
                Intent intent = new Intent(DashBoardPatientActivity.this, DirectoryActivity.class);
                intent.putExtra("userGroup", "INTERVENTION");
                startActivity(intent);
            }

            @Override
            public void onPatientHistory(int adapterPosition) {
                if (null != getIntent() && getIntent().hasExtra("from_cart_list")) {
                    Session.setIsCartCall(true);
                    Intent intent1 = new Intent(DashBoardPatientActivity.this, CallConfirmationActivity.class);
                    intent1.putExtra("from_patient_list", true);
                    intent1.putExtra("receiverId", receiverId);
                    intent1.putExtra("cartName", cartName);
                    intent1.putExtra("patientId", appointmentsArray.get(adapterPosition).getPatientId());
                    startActivity(intent1);
                } else {
                    Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                    Session.setPatientName(appointmentsArray.get(adapterPosition).getPatientName());
                    Session.setPatientMRN(appointmentsArray.get(adapterPosition).getMrn());
                    Session.setisFromEHRStatus("0");
                    startActivity(new Intent(DashBoardPatientActivity.this, PatientHistoryActivity.class)
                            .putExtra("patient_id", appointmentsArray.get(adapterPosition).getPatientId())
                            .putExtra("patient_name", appointmentsArray.get(adapterPosition).getPatientName()));
                }
            }


            @Override
            public void onChatInitiate(int adapterPosition, String callPatient) {
                if (isSocketConnection()) {
                    if (callPatient.contentEquals(AppConstants.CALL_PATIENT)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("sender_id", Session.getUserId());
                            jsonObject.put("receiver_id", appointmentsArray.get(adapterPosition).getPatientUserId());
                            jsonObject.put("sender_name", Session.getUserName());
                            jsonObject.put("appointment_id", appointmentsArray.get(adapterPosition).getBookingId());
                            jsonObject.put("organization_id", Session.getOrganizationId());
                            // The chat receiver is stored before the request is sent, so it is
                            // already set when the response broadcast opens ChatActivity.
                            Session.setChatReceiverId(appointmentsArray.get(adapterPosition).getPatientUserId());
                            Session.setChatReceiverName(appointmentsArray.get(adapterPosition).getPatientName());
                            SocketConnection.chatRequestFromDoctorToPatient(jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Session.setChatReceiverName(appointmentsArray.get(adapterPosition).getCartUserName());
                        Session.setChatReceiverId(appointmentsArray.get(adapterPosition).getCartUserId());
                        Session.setChatBroadCastId("");
                        startActivity(new Intent(DashBoardPatientActivity.this, ChatActivity.class).putExtra("from_cart_list", true));
                    }
                }
            }


            @Override
            public void seenstatus(int adapterPosition, boolean isSeen) {
                Patient event = appointmentsArray.get(adapterPosition);
                isLoading = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Session.getUserId());
                params.put("round_id", event.getRoundID());
                params.put("seen_status", String.valueOf(isSeen));
                params.put("time_zone", Utils.getTimeZone());
                DataManager.getDataManager().changeRoundingListSeenStatus(params, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        isLoading = false;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        setTeleDatas(false);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        isLoading = false;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        showToast(errorMessage);
                    }
                });
            }

            @Override
            public void roundList(int adapterPosition) {
                currentdate = txtViewDate.getText().toString();
                Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                Session.setPatientName(appointmentsArray.get(adapterPosition).getPatientName());
                Session.setPatientMRN(appointmentsArray.get(adapterPosition).getMrn());
                Session.setCurrentDate(currentdate);
                startActivity(new Intent(DashBoardPatientActivity.this, RoundingListAddPatientActivity.class)
                        .putExtra("patient_name", appointmentsArray.get(adapterPosition).getPatientName())
                        .putExtra("visit_status", appointmentsArray.get(adapterPosition).getVisitStatus())
                        .putExtra("mrn", appointmentsArray.get(adapterPosition).getMrn())
                        .putExtra("fin", appointmentsArray.get(adapterPosition).getFin())
                        .putExtra("genderpatient", appointmentsArray.get(adapterPosition).getGender())
                        .putExtra("dobpatient", appointmentsArray.get(adapterPosition).getDob())
                        .putExtra("firstname", appointmentsArray.get(adapterPosition).getFirstName())
                        .putExtra("middlename", appointmentsArray.get(adapterPosition).getMiddleName())
                        .putExtra("lastname", appointmentsArray.get(adapterPosition).getLastName()));
            }

            @Override
            public void deleteRoundList(int adapterPosition) {
                Patient patientEvent = appointmentsArray.get(adapterPosition);
                Dialog dialog = new Dialog(DashBoardPatientActivity.this);
                View view = LayoutInflater.from(DashBoardPatientActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel = view.findViewById(R.id.btncancel);
                Button ok = view.findViewById(R.id.btnok);
                TextView txtcontent = view.findViewById(R.id.txtcontent);

                txtcontent.setText(patientEvent.getDisplayMessage());
                Log.d("isplayMessage", "isplayMessage" + patientEvent.getDisplayMessage());

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Patient evt = appointmentsArray.get(adapterPosition);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", Session.getUserId());
                        params.put("patient_id", appointmentsArray.get(adapterPosition).getPatientId());
                        params.put("round_id", evt.getRoundID());
                        params.put("time_zone", Utils.getTimeZone());
                        DataManager.getDataManager().deletePatientFromRoundingList(params, new RetrofitCallback<String>() {
                            @Override
                            public void onSuccess(String message) {
                                appointmentsArray.remove(adapterPosition);
                                dashBoardPatientAdapter.notifyItemRemoved(adapterPosition);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                showToast(errorMessage);
                            }
                        });
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void showICDCPTSelection(int adapterPosition) {
                currentdate = txtViewDate.getText().toString();
                StrokeTeamOneApp.getInstance().setFromICDScreen(true);
                StrokeTeamOneApp.getInstance().setFromRoundlistScreen(true);
                StrokeTeamOneApp.getInstance().setICDSaved(false);
                Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                Session.setCurrentDate(currentdate);
                // icdstatus is "true" only when ICD is done and CPT is not. ICD done with CPT done
                // gives "false", and ICD not done gives "false" whatever the CPT state.
                if (appointmentsArray.get(adapterPosition).isIcdStatus() && !appointmentsArray.get(adapterPosition).isCptStatus()) {
                    Session.seticdstatus("true");
                } else {
                    Session.seticdstatus("false");
                }
                startActivity(new Intent(DashBoardPatientActivity.this, ProblemSearchActivity.class).putExtra("fromRoundList", true)
                        .putExtra("patient_id", appointmentsArray.get(adapterPosition).getPatientId())
                        .putExtra("patient_name", appointmentsArray.get(adapterPosition).getPatientName())
                        .putExtra("round_id", appointmentsArray.get(adapterPosition).getRoundID()));
            }

            @Override
            public void onInboxTapped(int adapterPosition) {
                inboxReceiverId = appointmentsArray.get(adapterPosition).getPatientUserId();
                InboxMsgBottomNavigation(inboxReceiverId, adapterPosition);

            }

            @Override
            public void onAppointmentTapped(int adapterPosition) {
                startActivity(new Intent(DashBoardPatientActivity.this, AppointmentActivity.class)
                        .putExtra("patient_name", appointmentsArray.get(adapterPosition).getPatientName())
                        .putExtra("mrn", appointmentsArray.get(adapterPosition).getMrn())
                        .putExtra("dob", appointmentsArray.get(adapterPosition).getDob())
                        .putExtra("patient_id", appointmentsArray.get(adapterPosition).getPatientId()));
            }

            @Override
            public void onAppointmentReSchedule(int adapterPosition) {
                reasonStatus = false;
                showReasonDialog(adapterPosition);
            }

            @Override
            public void onAppointmentCancel(int adapterPosition) {
                reasonStatus = true;
                patientPosition = adapterPosition;
                showRescheduleCancelDialog(patientPosition);
            }

            @Override
            public void onCallButtonTapped(int adapterPosition, String isFromCallPatient) {
                Patient event = appointmentsArray.get(adapterPosition);
                Session.setPaymentStatus(event.getPaymentCallStatus());
                Log.d("tiatelemdstroke", "getPaymentCallStatus: " + Session.getPaymentStatus());
                // paymentConfirmationDialog reads the row back through paymentCallEvent, so it is
                // set before the dialog can open.
                selectedPos = adapterPosition;
                paymentCallEvent = event;

                if (Session.getPaymentStatus().contentEquals("false")&&event.getCallBlockValue().contentEquals("warning_call")) {
                     paymentConfirmationDialog(isFromCallPatient);
                 } else if (isFromCallPatient.contentEquals(AppConstants.CALL_PATIENT)) {
                    // A patient call needs a live socket. Without one, the tap does nothing.
                    if (isSocketConnection()) {
                        Patient callEvent = appointmentsArray.get(adapterPosition);
                        Session.setPatientId(callEvent.getPatientId());
                        Session.setIsCartCall(true);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("sender_id", Session.getUserId());
                            jsonObject.put("sender_name", Session.getUserName());
                            jsonObject.put("patient_id", callEvent.getPatientId());
                            jsonObject.put("receiver_id", callEvent.getPatientUserId());
                            jsonObject.put("appointment_id", callEvent.getAppointmentId());
                            jsonObject.put("organization_id", Session.getOrganizationId());
                            // The device fields identify this phone to the call, and device_id
                            // carries the FCM token stored in Session.
                            jsonObject.put("device_type", "android".toUpperCase());
                            jsonObject.put("device_version", Build.VERSION.SDK_INT);
                            jsonObject.put("device_model", Build.MODEL);
                            jsonObject.put("device_id", Session.getFCMToken());
                            jsonObject.put("role", "DOCTOR");
                            Intent intent = new Intent(DashBoardPatientActivity.this, MeetingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // setFlags replaces the previous flags, so the intent ends with
                            // CLEAR_TOP, NEW_TASK and SINGLE_TOP.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isInitiater", true);
                            intent.putExtra("callType", "connectPatient");
                            intent.putExtra("patient_data", jsonObject.toString());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                 } else {
                    // Cart calls need no socket check. MeetingActivity receives the cart user as
                    // receiver, plus the patient id.
                    Patient callEvent = appointmentsArray.get(adapterPosition);
                    Session.setIsCartCall(true);
                    Intent intent = new Intent(DashBoardPatientActivity.this, MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isInitiater", true);
                    intent.putExtra("callType", "connectEd");
                    intent.putExtra("receiverId", callEvent.getCartUserId());
                    intent.putExtra("patientId", callEvent.getPatientId());
                    startActivity(intent);
                 }
            }

            @Override
            public void onPatientHistoryFromAppointment(int adapterPosition) {
                // booking_id is kept in a field because the check-in dialogs' yes handlers run
                // later and send it.
                booking_id = appointmentsArray.get(adapterPosition).getBookingId();
                visit_status_id = appointmentsArray.get(adapterPosition).getVisitStatusId();
                appointment_date = Utils.convertDate("yyyy-MM-dd HH:mm:ss", appointmentsArray.get(adapterPosition).getStartDateTime(), "yyyy-MM-dd");
                current_date = Utils.convertDate("dd-MMMM-yyyy", Utils.fetchCurrentDate(), "yyyy-MM-dd");

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    // The parsed Dates serve only the before test; the same-day case is decided by
                    // string equality of the two yyyy-MM-dd strings.
                    dateappointment = dateFormat.parse(appointment_date);
                    datecurrent = dateFormat.parse(current_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (appointment_date.contentEquals(current_date) && visit_status_id.contentEquals("1")) {
                    Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                    Session.setPatientName(appointmentsArray.get(adapterPosition).getPatientName());
                    Session.setPatientMRN(appointmentsArray.get(adapterPosition).getMrn());
                    showcheckinDialog();
                } else if (dateappointment.before(datecurrent) && visit_status_id.contentEquals("1")) {
                    Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                    Session.setPatientName(appointmentsArray.get(adapterPosition).getPatientName());
                    Session.setPatientMRN(appointmentsArray.get(adapterPosition).getMrn());
                    showpastcheckinDialog();
                } else {
                    Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                    Session.setPatientName(appointmentsArray.get(adapterPosition).getPatientName());
                    Session.setPatientMRN(appointmentsArray.get(adapterPosition).getMrn());
                    Session.setisFromEHRStatus("0");
                    startActivity(new Intent(DashBoardPatientActivity.this, PatientHistoryActivity.class)
                            .putExtra("patient_id", appointmentsArray.get(adapterPosition).getPatientId())
                            .putExtra("patient_name", appointmentsArray.get(adapterPosition).getPatientName()));
                }
            }

            @Override
            public void onViewEHRButtonTapped(int adapterPosition) {
                visit_status_id = appointmentsArray.get(adapterPosition).getVisitStatusId();
                Session.setPatientId(appointmentsArray.get(adapterPosition).getPatientId());
                Session.setPatientName(appointmentsArray.get(adapterPosition).getPatientName());
                Session.setPatientMRN(appointmentsArray.get(adapterPosition).getMrn());
                Session.setisFromEHRStatus("1");
                startActivity(new Intent(DashBoardPatientActivity.this, PatientHistoryActivity.class)
                        .putExtra("patient_id", Session.getPatientId())
                        .putExtra("patient_name", Session.getPatientName())
                        .putExtra("isFromEHR", true));
            }

            @Override
            public void onViewDetails(int adapterPosition) throws ParseException {
                Dialog dialog = new Dialog(DashBoardPatientActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dailog_view_details);
                ImageView dialogButtonok = (ImageView) dialog.findViewById(R.id.btn_ok);
                // These activity fields are reassigned to the views of each new details dialog, so
                // they always refer to the last one opened.
                txtGender = dialog.findViewById(R.id.txt_Gender);
                txtEmail = dialog.findViewById(R.id.txt_email);
                txtMobile = dialog.findViewById(R.id.txt_mobile);
                txtDob = dialog.findViewById(R.id.txt_dob);
                txtAge = dialog.findViewById(R.id.txt_age);
                txtReason = dialog.findViewById(R.id.txt_reason);
                txtAddress = dialog.findViewById(R.id.txt_address);
                txtenrolledon = dialog.findViewById(R.id.txt_enrolled_on);
                Patient event = appointmentsArray.get(adapterPosition);
                final String Gender = trim(event.getGender());
                txtGender.setText(Gender);
                final String Email = trim(event.getEmail());
                txtEmail.setText(Email);
                final String Mobile = trim(event.getPhone());
                txtMobile.setText(Mobile);
                final String Dob = trim((TextUtils.isEmpty(event.getDob()) ? "" : Utils.convertDate("yyyy-MM-dd", event.getDob(), "MM-dd-yyyy")));
                txtDob.setText(Dob);
                final String Age = trim(event.getAge());
                txtAge.setText(Age);
                final String Reason = trim(event.getReason());
                txtReason.setText(Reason);
                final String Address = trim(event.getAddress());
                txtAddress.setText(Address);
                String Enrolled = !TextUtils.isEmpty(event.getEnrolled_on()) ? Utils.convertDate("yyyy-MM-dd", event.getEnrolled_on(), "MM-dd-yyyy") : "";
                final String Enrolled_on = trim(Enrolled);
                txtenrolledon.setText(Enrolled_on);
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The layout is set after show so the dialog takes the full width.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Null-tolerant trim, so a missing field shows as empty text.
            private String trim(String val) {
                if (null == val) {
                    return "";
                } else {
                    return val.trim();
                }
            }
        });
        recyclerView.setAdapter(dashBoardPatientAdapter);
    }

    /**
     * Check-in for an earlier appointment. The dialog shows the already-checked-in text and the
     * current date and time. Yes parses that same text as "MM-dd-yyyy hh:mm a" to send it as the
     * encounter date, so the text built below must keep that shape.
     */
    private void showpastcheckinDialog() {
        Dialog dialog = new Dialog(DashBoardPatientActivity.this);
        View view = LayoutInflater.from(DashBoardPatientActivity.this).inflate(R.layout.dialog_appointment_checkedin, null);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button no = view.findViewById(R.id.btnNo);
        Button yes = view.findViewById(R.id.btnYes);
        TextView txtcontent = view.findViewById(R.id.txtcontent);
        TextView txtdatetime = view.findViewById(R.id.txtdatetime);
        txtcontent.setText(getResources().getString(R.string.already_checkedin));
        txtdatetime.setVisibility(View.VISIBLE);
        // The date is fetched in compact form, reduced to MM-dd-yyyy and joined with the current
        // time by one space.
        String date = Utils.fetchCurrentDateTime("yyyyMMddHHmm");
        String time = Utils.fetchCurrentTime();
        String dateandtime = Utils.convertDate("yyyyMMddHHmm", date, "MM-dd-yyyy") + " " + time;
        txtdatetime.setText(dateandtime);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Session.getUserId());
                params.put("session_id", Session.getSessionId());
                params.put("patient_id", Session.getPatientId());
                params.put("booking_id", booking_id);
                params.put("time_zone", Utils.getTimeZone());
                // The shown timestamp is converted to yyyy-MM-dd HH:mm:ss and sent as
                // encounter_date; the same-day dialog sends no encounter_date.
                params.put("encounter_date", Utils.convertDateUniversal("MM-dd-yyyy hh:mm a", txtdatetime.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
                // The check-in goes through the presenter, and the history screen opens without
                // waiting for the result.
                appointmentPresenter.appointmentCheckedIn(params);
                dialog.dismiss();
                Session.setisFromEHRStatus("0");
                startActivity(new Intent(DashBoardPatientActivity.this, PatientHistoryActivity.class)
                        .putExtra("patient_id", Session.getPatientId())
                        .putExtra("patient_name", Session.getPatientName()));
            }
        });
    }

    /**
     * Warns that the record will open without check-in, relabelling the buttons as cancel and
     * continue. Continue opens the history in EHR mode for the patient already stored in Session.
     */
    private void showviewEHRDialog() {
        Dialog dialog = new Dialog(DashBoardPatientActivity.this);
        View view = LayoutInflater.from(DashBoardPatientActivity.this).inflate(R.layout.dialog_appointment_checkedin, null);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button no = view.findViewById(R.id.btnNo);
        no.setText(getResources().getString(R.string.cancel));
        Button yes = view.findViewById(R.id.btnYes);
        yes.setText(getResources().getString(R.string.continuess));
        TextView txtcontent = view.findViewById(R.id.txtcontent);
        txtcontent.setText(getResources().getString(R.string.without_checkedin));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Session.setisFromEHRStatus("1");
                startActivity(new Intent(DashBoardPatientActivity.this, PatientHistoryActivity.class)
                        .putExtra("patient_id", Session.getPatientId())
                        .putExtra("patient_name", Session.getPatientName())
                        .putExtra("isFromEHR", true));
            }
        });
    }

    /**
     * Same-day check-in with the layout's default text. Yes sends the session, patient and booking
     * ids and opens the history with EHR status "0".
     */
    private void showcheckinDialog() {
        Dialog dialog = new Dialog(DashBoardPatientActivity.this);
        View view = LayoutInflater.from(DashBoardPatientActivity.this).inflate(R.layout.dialog_appointment_checkedin, null);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button no = view.findViewById(R.id.btnNo);
        Button yes = view.findViewById(R.id.btnYes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Session.getUserId());
                params.put("session_id", Session.getSessionId());
                params.put("patient_id", Session.getPatientId());
                params.put("booking_id", booking_id);
                params.put("time_zone", Utils.getTimeZone());
                appointmentPresenter.appointmentCheckedIn(params);
                dialog.dismiss();
                Session.setisFromEHRStatus("0");
                startActivity(new Intent(DashBoardPatientActivity.this, PatientHistoryActivity.class)
                        .putExtra("patient_id", Session.getPatientId())
                        .putExtra("patient_name", Session.getPatientName()));
            }
        });

    }


    /**
     * Opens the message sheet for one row. The sheet is kept in the dialog field because onSuccess
     * hides it.
     */
    private void InboxMsgBottomNavigation(String receiverUserId, int adapterPosition) {
        View view = getLayoutInflater().inflate(R.layout.inbox_bottomsheet, null);
        dialog = new BottomSheetDialog(this, R.style.BottomSheetStyle);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        // Cleared so an attachment picked for an earlier sheet isn't sent with this message.
        filePaths = "";
        Button btnSave = view.findViewById(R.id.ImgSend);
        // editText and textImagePath are fields so that checkValidation, onActivityResult and the
        // PickiT callback can reach this sheet's views.
        editText = view.findViewById(R.id.ediText);
        ImageView imgAttach = view.findViewById(R.id.imgAttach);
        textImagePath = view.findViewById(R.id.textImagePath);
        docName = view.findViewById(R.id.docName);
        if (!TextUtils.isEmpty(appointmentsArray.get(adapterPosition).getPatientName())) {
            // When the patient has a name, it is shown first with a trailing comma.
            docName.setText(appointmentsArray.get(adapterPosition).getPatientName() + ",");
            docName.setVisibility(View.VISIBLE);
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    showProgressBar(DashBoardPatientActivity.this);
                    // The progress indicator stays until onSuccess or onError hides it.
                    inboxPresenter.saveInboxDetails(Session.getUserId(), receiverUserId, "", editText.getText().toString(), filePaths);
                }
            }
        });
        imgAttach.setOnClickListener(view1 -> {
            showAttach();
        });
    }

    /**
     * Requires message text even when a file has been attached; an empty text only shows a toast.
     */
    private boolean checkValidation() {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            showToast("please enter a message");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(InboxMaster inboxMaster) {
        // The sheet is hidden rather than dismissed, and the next tap on a row builds a new one.
        dialog.hide();
        hideProgressBar();
        filePaths = "";
        showToast(inboxMaster.getMessage());
    }

    @Override
    public void onError(String message) {
        // The sheet stays open with the typed text, so the user can send again.
        hideImgProgressBar();
        hideProgressBar();
        showToast(message);
    }

    /**
     * Offers camera, gallery and document sources in a separate bottom sheet. That sheet is a
     * local variable, so the message sheet held in the dialog field stays open underneath. The
     * camera is refused while Session reports an active call. Each choice hides this sheet before
     * launching its chooser, and the result returns through onActivityResult.
     */
    private void showAttach() {
        View view = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        layoutCamera = view.findViewById(R.id.layoutCamera);
        layoutDocuments = view.findViewById(R.id.layoutDocuments);
        BottomSheetDialog dialog = new BottomSheetDialog(DashBoardPatientActivity.this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        layoutCamera.setOnClickListener(v -> {
            dialog.hide();
            if (!Session.getIsCalling()) {
                cameraChooserIntent(0);
            } else {
                showToast(getResources().getString(R.string.already_in_call));
            }

        });
        layoutGallery.setOnClickListener(v -> {
            dialog.hide();
            galleryChooserIntent(false, 0);
        });
        layoutDocuments.setOnClickListener(view1 -> {
            dialog.hide();
            galleryChooserIntent(true, 4);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressImageFile = new CompressImageFile();
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 18:
                    if (null != data) {
                        // The URI is handed to PickiT, which reports the resolved path later
                        // through PickiTonCompleteListener.
                        pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;

                case 9: {
                    // The path comes from mCurrentPhotoPath, set when the capture was launched.
                    // From API 30 it is used as it is, and below that CompressImageFile writes a
                    // compressed copy and its path is used.
                    Uri capturedUri = Uri.parse(mCurrentPhotoPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        filePaths = capturedUri.getPath();
                    } else {
                        filePaths = compressImageFile.compressImage(this, capturedUri.getPath());
                    }

                    // Shows only the name after the last '/'. "/storage/a/pic.jpg" gives
                    // "pic.jpg", and a path with no '/' gives lastIndexOf -1 and shows the whole
                    // path.
                    int cut = filePaths.lastIndexOf('/');
                    String filePathspdfname = filePaths.substring(cut + 1);
                    textImagePath.setText(filePathspdfname);
                    File imageFile = new File(capturedUri.getPath());

                    // Asks the media scanner to index the captured file; the completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(this,
                            new String[]{
                                    capturedUri.getPath()
                            }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    break;
                }

                case 10:
                    if (null != data) {
                        Uri uri = data.getData();
                        filePaths = FileDatas.getPath(this, uri);
                        // The MIME type is looked up only when a path was resolved. Only PDF, JPEG
                        // and PNG are accepted, and anything else, including an unresolved path,
                        // shows the invalid-file toast.
                        String imageFormat = filePaths != null ? Utils.getMimeType(filePaths) : null;
                        if (null != filePaths && null != imageFormat && (imageFormat.contentEquals("application/pdf") ||
                                imageFormat.contentEquals("image/jpeg") || imageFormat.contentEquals("image/png"))) {
                            if (imageFormat.contentEquals("image/jpeg") || imageFormat.contentEquals("image/png")) {
                                // Images follow the same API rule as camera captures: the path is
                                // re-read from API 30, and a compressed copy is used below it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    filePaths = FileDatas.getPath(this, uri);
                                } else {
                                    filePaths = compressImageFile.compressImage(this, filePaths);
                                }
                                int cut = filePaths.lastIndexOf('/');
                                String filePathspdfname = filePaths.substring(cut + 1);
                                textImagePath.setText(filePathspdfname);
                                Log.d("tiatelemdstroke", "filess" + filePaths);
                            }
                            // Runs for every accepted type, so a PDF's name is shown as well.
                            int cut = filePaths.lastIndexOf('/');
                            String filePathspdfname = filePaths.substring(cut + 1);
                            textImagePath.setText(filePathspdfname);
                            // A path that came back empty after compression reports a corrupted
                            // file.
                            if (TextUtils.isEmpty(filePaths)) {
                                showToast(getResources().getString(R.string.file_has_been_corrupted));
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
     * Loads today's appointments for the user, doctor and organization in Session. On success, it
     * stores the alert count, call block value and offline status in Session, then redraws the top
     * card, the alert badge and the toggle. Errors are ignored and leave the screen unchanged.
     */
    public void getDoctorAppointment() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("doctor_id", Session.getDoctorId());
        params.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().getAppointments(params, new RetrofitCallback<Patient>() {
            @Override
            public void onSuccess(Patient data) {
                Session.setAlertCount(data.getAlertUnreadCount());
                // Stored before checkAppointmentStatus, which reads the block value back from
                // Session.
                Session.setCallBlockValue(data.getCallBlockValue());
                Session.setofflineStatus(data.getOfflinestatus());
                appointmentCallArray = data.getAppointmentList();
                checkAppointmentStatus();
                setAlertCount();
                setAlertEnableorDisable();
                Log.d("errorMessage", "errorMessage");
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Shows the first appointment in the top card, with its start time converted from UTC to hh:mm
     * a. The call icon is hidden when payment is "false" and the block value is "block_call".
     * Otherwise it shows only for booking type "1": for example, payment "false" with
     * "warning_call" and type "1" shows the icon, and tapping it leads to the payment
     * confirmation. A null or empty list hides the card.
     */
    public void checkAppointmentStatus() {
        if (!TextUtils.isEmpty(Session.getUserOrganization())) {
            orgName.setText(Session.getUserOrganization());
        }
        if (appointmentCallArray != null && appointmentCallArray.size() > 0) {
            appointmentCallNow = appointmentCallArray.get(0);
            cardViewAppointment.setVisibility(View.VISIBLE);
            txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointmentCallNow.getStartDateTime(), "hh:mm a"));
            txtHeadData.setText("You have an appointment with patient " + appointmentCallNow.getPatientName() + " today");
            // The first appointment's payment status is written into Session, replacing whatever a
            // row tap stored.
            Session.setPaymentStatus(appointmentCallNow.getPaymentCallStatus());
            if (Session.getPaymentStatus().contentEquals("false")&&Session.getCallBlockValue().contentEquals("block_call")) {
                imgCallOnline.setVisibility(View.GONE);
                Log.d("tiatelemdstroke", "pymentStatus: " + Session.getPaymentStatus());
                Log.d("tiatelemdstroke", "CallBlockValue: " + Session.getCallBlockValue());
            } else {
                if (appointmentCallNow.getBookingType().contentEquals("1")) {
                    imgCallOnline.setVisibility(View.VISIBLE);
                } else {
                    imgCallOnline.setVisibility(View.GONE);
                }
            }
        } else {
            cardViewAppointment.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up and configures the toolbar, badges, date controls, list and spinner views. It only
     * binds views; every click handler except the spinner's is attached in initControls.
     */
    private void initViews() {
        findViewById(R.id.imgNavBack).setVisibility(View.GONE);
        tool_inbox = (ImageView) findViewById(R.id.tool_inbox);
        txtcount = findViewById(R.id.txtcount);
        tool_inbox.setVisibility(View.VISIBLE);
        txtcount.setVisibility(View.VISIBLE);

        imgAlert = (ImageView) findViewById(R.id.img_alert_notification);
        layout_alert_enable = (LinearLayout) findViewById(R.id.layout_alert_enable);
        layout_alert_enable.setVisibility(View.VISIBLE);
        alertLayout = findViewById(R.id.layout_alert);
        alertLayout.setVisibility(View.VISIBLE);
        txtAlertCount = (TextView) findViewById(R.id.alert_txtCount);
        layoutAlertCount = (RelativeLayout) findViewById(R.id.layoutBadge);
        inboxLayout = findViewById(R.id.layout_inbox);
        inboxLayout.setVisibility(ConstraintLayout.VISIBLE);
        layoutInboxCount = findViewById(R.id.layoutInboxCount);
        img_enable = (ImageView) findViewById(R.id.img_enable);
        img_down = findViewById(R.id.img_down);
        layout_organization = findViewById(R.id.layout_organization);
        layout_organization.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.progressBar);
        txtNoData = findViewById(R.id.txtNoData);
        imgDateLeft = findViewById(R.id.imgDateLeft);
        imgDateRight = findViewById(R.id.imgDateRight);
        txtViewDate = findViewById(R.id.txtViewDate);
        edtSearch = findViewById(R.id.edit_search);
        layoutDate = findViewById(R.id.layoutDate);
        cardViewAppointment = findViewById(R.id.cardViewAppointment);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list scrolls vertically, and the scroll listener casts its layout manager to
        // LinearLayoutManager, so it must stay one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addtoroundist = (FloatingActionButton) findViewById(R.id.fabAddRoundList);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtHeadData = (TextView) findViewById(R.id.txtHeadData);
        imgCallOnline = (ImageView) findViewById(R.id.imgCallOnline);
        layoutSpinner = findViewById(R.id.layoutSpinner);
        layoutHead = findViewById(R.id.layoutHead);
        chkBoxHold = findViewById(R.id.chkBoxHold);
        switchCompact = findViewById(R.id.switchCompact);
        orgName = findViewById(R.id.txtHead1);
        spinnerTypes = findViewById(R.id.spinnerTypes);
        layoutDateRange = findViewById(R.id.layoutDateRange);
        // The range row starts hidden; the spinner listener and setHomeDatas decide between it and
        // the single date.
        layoutDateRange.setVisibility(View.GONE);
        txtViewDateRangeFrom = findViewById(R.id.txtViewDateRangeFrom);
        txtViewDateRangeTo = findViewById(R.id.txtViewDateRangeTo);
        img_down.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down_white));
        if (!TextUtils.isEmpty(Session.getUserOrganization())) {
            orgName.setText(Session.getUserOrganization());
        }
        spinnerTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes dashBoardHeaderArrayList, so the spinner's adapter must be
                // built from that same list, as setSpinnerData does.
                selectedItem = dashBoardHeaderArrayList.get(position).getType();
                System.out.println("************************" + selectedItem);
                // tele_appointments and rounding_list filter by one day, and every other type
                // filters by a from/to range.
                if (selectedItem.contentEquals("tele_appointments") || selectedItem.contentEquals("rounding_list")) {
                    layoutDate.setVisibility(View.VISIBLE);
                    layoutDateRange.setVisibility(View.GONE);
                } else {
                    layoutDate.setVisibility(View.GONE);
                    layoutDateRange.setVisibility(View.VISIBLE);
                }
                if (selectedItem.contentEquals("tele_appointments")) {
                    chkBoxHold.setVisibility(View.VISIBLE);
                } else {
                    chkBoxHold.setVisibility(View.GONE);
                }
                // The organization header appears only when the user has several organizations and
                // tele_appointments is shown.
                if (Session.getMultipleOrganizationList()) {
                    if (selectedItem.contentEquals("tele_appointments")) {
                        layoutHead.setVisibility(View.VISIBLE);
                    } else {
                        layoutHead.setVisibility(View.GONE);
                    }
                } else {
                    layoutHead.setVisibility(View.GONE);
                }
                // Each type change resets all three dates to their defaults before reloading from
                // start 0, so dates picked earlier are dropped.
                refreshDates();
                setTeleDatas(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
    }

    /**
     * Puts the default texts (in MM-dd-yyyy) into the three date views and stores the yyyy-MM-dd
     * form of each in its field, as setTeleDatas expects.
     */
    private void refreshDates() {
        txtViewDateRangeTo.setText(Utils.getEndMonthFirstDate());
        currentToDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeTo.getText().toString(), "yyyy-MM-dd");
        txtViewDateRangeFrom.setText(Utils.getCurrentMonthFirstDate());
        currentFromDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeFrom.getText().toString(), "yyyy-MM-dd");
        txtViewDate.setText(Utils.fetchCurrentDateFormat());
        currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
    }

    /**
     * Walks every header and selects each favourite in turn, so when several are marked the last
     * one wins. With none, the spinner and selectedItem keep their current values.
     */
    private void setFavourite() {
        for (int i = 0; i < dashBoardHeaderArrayList.size(); i++) {
            if ((dashBoardHeaderArrayList.get(i).getFavorite())) {
                spinnerTypes.setSelection(i);
                selectedItem = dashBoardHeaderArrayList.get(i).getType();
            }
        }
    }


    /**
     * Binds the click and change handlers for the toolbar, filters, dates, search, call icon and
     * list scrolling. Because onResume calls it again, each run replaces the previous listeners.
     * It also creates a new InboxPresenter, empties appointmentsArray and resets the range dates
     * to their defaults.
     */
    private void initControls() {
        layout_organization.setOnClickListener(view -> {
            Intent intent = new Intent(this, OrganizationListActivity.class);
            intent.putExtra("from_settings", true);
            // Started with FLAG_ACTIVITY_NEW_TASK, and from_settings is passed to the organization
            // list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        tool_inbox.setOnClickListener(view -> {
            Intent in = new Intent(this, InboxAlertActivity.class);
            in.putExtra("type", "messages");
            startActivity(in);
        });

        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(DashBoardPatientActivity.this, InboxAlertActivity.class);
                in.putExtra("type", "alert");
                startActivity(in);
            }
        });


        inboxPresenter = new InboxPresenter(this);
        if (Session.getMultipleOrganizationList()) {
            // Shown for tele_appointments only, and only when the user has several organizations.
            layoutHead.setVisibility(selectedItem.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);
        } else {
            layoutHead.setVisibility(View.GONE);
        }
        addtoroundist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-patient screen gets the shown date through Session, in its MM-dd-yyyy
                // display form.
                currentdate = txtViewDate.getText().toString();
                Session.setCurrentDate(currentdate);
                startActivity(new Intent(DashBoardPatientActivity.this, RoundingListAddPatientActivity.class));
            }
        });
        chkBoxHold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The field is set before reloading, so the request carries the new hold_status.
                isOnHold = isChecked;
                setTeleDatas(false);
            }
        });

        switchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked means the combined view. The bold header shows which mode is active, and
                // the list reloads with combined_view set.
                if (isChecked) {
                    isCheckedValue = isChecked;
                    isCheckedValue = true;
                    ((TextView) findViewById(R.id.txtHead2)).setTypeface(null, Typeface.BOLD);
                    ((TextView) findViewById(R.id.txtHead1)).setTypeface(null, Typeface.NORMAL);
                    setTeleDatas(false);
                } else {
                    isCheckedValue = false;
                    ((TextView) findViewById(R.id.txtHead1)).setTypeface(null, Typeface.BOLD);
                    ((TextView) findViewById(R.id.txtHead2)).setTypeface(null, Typeface.NORMAL);
                    setTeleDatas(false);
                }
            }
        });

        // A new empty list replaces the old one. The adapter keeps showing its previous rows until
        // the next update.
        appointmentsArray = new ArrayList<>();
        txtViewDateRangeFrom.setText(Utils.getCurrentMonthFirstDate());
        currentFromDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeFrom.getText().toString(), "yyyy-MM-dd");
        txtViewDateRangeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month index 2 becomes 3 in the
                        // "d-M-year" string. That string is reformatted to MM-dd-yyyy for display
                        // and then converted again for the request.
                        txtViewDateRangeFrom.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", "" + dayOfMonth + "-" + (month + 1) + "-" + year, "MM-dd-yyyy"));
                        currentFromDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeFrom.getText().toString(), "yyyy-MM-dd");
                        setTeleDatas(false);
                    }
                });
            }
        });

        txtViewDateRangeTo.setText(Utils.getEndMonthFirstDate());
        currentToDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeTo.getText().toString(), "yyyy-MM-dd");
        txtViewDateRangeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        txtViewDateRangeTo.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", "" + dayOfMonth + "-" + (month + 1) + "-" + year, "MM-dd-yyyy"));
                        currentToDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeTo.getText().toString(), "yyyy-MM-dd");
                        setTeleDatas(false);
                    }
                });
            }
        });

        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        txtViewDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", "" + dayOfMonth + "-" + (month + 1) + "-" + year, "MM-dd-yyyy"));
                        currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                        setTeleDatas(false);
                    }
                });
            }
        });

        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the shown date by -1 through Utils.dateChangeFields, then re-derives
                // currentDate from the new text before reloading.
                Utils.dateChangeFields(-1, txtViewDate);
                currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                setTeleDatas(false);
            }
        });

        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the shown date by 1 in the same way as the left arrow.
                Utils.dateChangeFields(1, txtViewDate);
                currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                setTeleDatas(false);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //nothing to do here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the search text reloads from start 0 and sends the current text as
                // patient_search.
                setTeleDatas(false);
            }
        });

        imgCallOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is only visible while the card shows an appointment, so
                // appointmentCallNow has been set by checkAppointmentStatus by the time this runs.
                Session.setDoctorId(appointmentCallNow.getDoctorId());
                Session.setPatientName(appointmentCallNow.getPatientName());
                Session.setPatientMRN(appointmentCallNow.getMrn());
                Patient event = new Patient();
                event.setPatientUserId(appointmentCallNow.getPatientUserId());
                event.setPatientName(appointmentCallNow.getPatientName());
                event.setBookingId(appointmentCallNow.getBookingId());
                event.setStartDateTime(appointmentCallNow.getStartDateTime());
                event.setBookingType(appointmentCallNow.getBookingType());
                event.setPatientId(appointmentCallNow.getPatientId());
                // An appointment with a cart user name is called as CALL_HUB, and one without is
                // called as the patient directly.
                if (!TextUtils.isEmpty(appointmentCallNow.getCartUserName())) {
                    onCallButtonTapped(appointmentCallNow, AppConstants.CALL_HUB);
                } else {
                    onCallButtonTapped(appointmentCallNow, AppConstants.CALL_PATIENT);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change on the rounding list brings the add button back.
                if (selectedItem.contentEquals("rounding_list")) {
                    addtoroundist.show();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A layout that changes the visible rows also reports a scroll, with dy 0; the
                // button stays for that.
                if (selectedItem.contentEquals("rounding_list") && dy != 0) {
                    addtoroundist.hide();
                }
                // The three counts decide whether the last row is on screen.
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (dy > 0) {
                    // Pages only when all these hold: the last row is visible, totalCount is known
                    // and exceeds the rows held, and no request is running. For example, with 10
                    // rows held, totalCount "23", first visible 4 and 6 visible rows, 4 + 6 >= 10
                    // and 23 > 10, so the next page is requested starting at 10.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && (!TextUtils.isEmpty(totalCount) && Integer.parseInt(totalCount) > appointmentsArray.size() && (!isLoading))) {
                        setTeleDatas(true);
                    }
                }
            }
        });
    }


    /**
     * Fetches the list-type menu for the user and shows it in the spinner through each header's
     * toString. It then applies the favourite and rebuilds the adapter with setHomeDatas. An
     * expired session forces a logout, and any other error only shows its message.
     */
    public void setSpinnerData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().getApiSpinner(params, new RetrofitCallbackSession<DashBoardHeader>() {
            @Override
            public void onSuccess(DashBoardHeader data) {
                Log.d("StrokeTeamOne ", "onSuccess: ");
                progressBar.setVisibility(View.GONE);
                // The field must be the same list the spinner adapter is built from, because
                // onItemSelected and getSpinnerPosition index it by spinner position.
                dashBoardHeaderArrayList = data.getMenuList();
                ArrayAdapter<DashBoardHeader> dashBoardHeaderArrayAdapter = new ArrayAdapter<DashBoardHeader>(DashBoardPatientActivity.this, android.R.layout.simple_list_item_1, data.getMenuList());
                dashBoardHeaderArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinnerTypes.setAdapter(dashBoardHeaderArrayAdapter);
                setFavourite();
                setHomeDatas();
                Log.d("errorMessage", "errorMessage");
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                showToast(errorMessage);
            }

            @Override
            public void onSessionExpired(String sessionExpired) {
                ShowForceLogout();
            }
        });
    }

    /**
     * Requests up to 10 rows of the selected type. With isWithLastItem true, start is the number
     * of rows already held and the reply is appended; with false, start is 0 and the reply
     * replaces the list. For example, 20 held rows and true request start "20" and grow the list
     * to at most 30. Touches are blocked and isLoading is set until a callback clears them, except
     * on session expiry.
     */
    public void setTeleDatas(boolean isWithLastItem) {
        isLoading = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);

        // The add button belongs only to rounding_list.
        if (selectedItem.contentEquals("rounding_list")) {
            addtoroundist.setVisibility(View.VISIBLE);
            addtoroundist.show();
        } else {
            addtoroundist.setVisibility(View.GONE);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());
        params.put("type", selectedItem);
        // patient_list is the only type that sends no single date.
        if (!selectedItem.contentEquals("patient_list")) {
            params.put("current_date", currentDate);
        }
        params.put("time_zone", Utils.getTimeZone());
        params.put("start", isWithLastItem ? String.valueOf(appointmentsArray.size()) : "0");
        params.put("limit", "10");
        params.put("patient_search", edtSearch.getText().toString());
        // The combined-view and hold filters apply to tele_appointments alone.
        if (selectedItem.contentEquals("tele_appointments")) {
            params.put("combined_view", isCheckedValue ? "1" : "0");
        }
        if (selectedItem.contentEquals("tele_appointments")) {
            params.put("hold_status", isOnHold ? "1" : "0");
        }
        // These four types are filtered by the from/to range in yyyy-MM-dd.
        if (selectedItem.contentEquals("patient_list") || selectedItem.contentEquals("op_list")
                || selectedItem.contentEquals("ip_list") || selectedItem.contentEquals("my_patients")) {
            params.put("date_from", currentFromDate);
            params.put("date_to", currentToDate);
        }


        DataManager.getDataManager().getTeleDashboard(params, new RetrofitCallbackSession<TeleAppointment>() {
            @Override
            public void onSuccess(TeleAppointment data) {
                // The unread counts and the appointment flag are stored in Session before the
                // badges are redrawn further down.
                Session.setInboxCount(data.getInboxUnreadCount());
                Session.setAlertCount(data.getAlertUnreadCount());
                Session.setAppointmentEnabledFlag(data.getAppointmentEnabledFlag());
                Log.d("errorMessage", "errorMessage");
                Log.d("tiatelemdstroke", "getCallBlockValue: " + Session.getCallBlockValue());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                if (data != null) {
                    if (!isWithLastItem) {
                        appointmentsArray = new ArrayList<>();
                    }
                    // Each type reads its own array from the response. A type outside these six
                    // adds nothing, so the list stays empty on a fresh load.
                    switch (selectedItem) {
                        case "tele_appointments":
                            appointmentsArray.addAll(data.getAppointmentsArray());
                            break;
                        case "patient_list":
                            appointmentsArray.addAll(data.getPatientListArray());
                            break;
                        case "ip_list":
                            appointmentsArray.addAll(data.getIpListArray());
                            break;
                        case "rounding_list":
                            appointmentsArray.addAll(data.getRoundingListArray());
                            break;
                        case "op_list":
                            appointmentsArray.addAll(data.getOpListArray());
                            break;
                        case "my_patients":
                            appointmentsArray.addAll(data.getMypatientsArray());
                            break;
                    }
                    setcount();
                    setAlertCount();
                    // A response without a count keeps the previous totalCount, so paging still
                    // compares against the last known total.
                    if (!TextUtils.isEmpty(data.getTotalCount())) {
                        totalCount = data.getTotalCount();
                    }
                    // The adapter receives the type together with the rows, and every later
                    // position callback indexes this same list.
                    dashBoardPatientAdapter.update(selectedItem, appointmentsArray);
                    if (appointmentsArray.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                isLoading = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
                // When the message is exactly "Invalid Token or User ID", a second toast with
                // "401" follows the message.
                if (errorMessage.contentEquals("Invalid Token or User ID")) {
                    showToast("401");
                }
            }

            @Override
            public void onSessionExpired(String sessionExpired) {
                ShowForceLogout();
            }
        });
    }


    /**
     * Used by the top card's call icon. The payment check reads the appointment's status but takes
     * the block value from Session, where getDoctorAppointment stored it. Because a confirmation
     * handler runs later, paymentCallEvent is set before the dialog opens. The patient and cart
     * paths match the list's call button.
     */
    public void onCallButtonTapped(Patient event, String isFromCallPatient) {
        if (event.getPaymentCallStatus().contentEquals("false") && Session.getCallBlockValue().contentEquals("warning_call")) {
            paymentCallEvent = event;
            paymentConfirmationDialog(isFromCallPatient);
        } else if (isFromCallPatient.contentEquals(AppConstants.CALL_PATIENT)) {
            if (isSocketConnection()) {
                Session.setPatientId(event.getPatientId());
                Session.setIsCartCall(true);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sender_id", Session.getUserId());
                    jsonObject.put("sender_name", Session.getUserName());
                    jsonObject.put("patient_id", event.getPatientId());
                    jsonObject.put("receiver_id", event.getPatientUserId());
                    jsonObject.put("appointment_id", event.getAppointmentId());
                    jsonObject.put("organization_id", Session.getOrganizationId());
                    jsonObject.put("device_type", "android".toUpperCase());
                    jsonObject.put("device_version", Build.VERSION.SDK_INT);
                    jsonObject.put("device_model", Build.MODEL);
                    jsonObject.put("device_id", Session.getFCMToken());
                    jsonObject.put("role", "DOCTOR");
                    Intent intent = new Intent(this, MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isInitiater", true);
                    intent.putExtra("callType", "connectPatient");
                    intent.putExtra("patient_data", jsonObject.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Session.setIsCartCall(true);
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isInitiater", true);
            intent.putExtra("callType", "connectEd");
            intent.putExtra("receiverId", event.getCartUserId());
            intent.putExtra("patientId", event.getPatientId());
            startActivity(intent);
        }
    }

    /**
     * On yes, the call goes to the appointment held in paymentCallEvent.
     */
    private void paymentConfirmationDialog(String isFromCallPatient) {
        // The dialog is cancelable, so dismissing it by back or an outside tap starts no call.
        View views = LayoutInflater.from(this).inflate(R.layout.payment_confirmation, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(views);

        Button btnYes = views.findViewById(R.id.btnYes);
        Button btnNo = views.findViewById(R.id.btnNo);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Yes follows the same two routes as the call buttons. A patient call still
                // requires a live socket, and a cart call starts directly.
                if (isFromCallPatient.contentEquals(AppConstants.CALL_PATIENT)) {
                    if (isSocketConnection()) {
                        Patient event = paymentCallEvent;
                        Session.setPatientId(event.getPatientId());
                        Session.setIsCartCall(true);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("sender_id", Session.getUserId());
                            jsonObject.put("sender_name", Session.getUserName());
                            jsonObject.put("patient_id", event.getPatientId());
                            jsonObject.put("receiver_id", event.getPatientUserId());
                            jsonObject.put("appointment_id", event.getAppointmentId());
                            jsonObject.put("organization_id", Session.getOrganizationId());
                            jsonObject.put("device_type", "android".toUpperCase());
                            jsonObject.put("device_version", Build.VERSION.SDK_INT);
                            jsonObject.put("device_model", Build.MODEL);
                            jsonObject.put("device_id", Session.getFCMToken());
                            jsonObject.put("role", "DOCTOR");
                            Intent intent = new Intent(DashBoardPatientActivity.this, MeetingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isInitiater", true);
                            intent.putExtra("callType", "connectPatient");
                            intent.putExtra("patient_data", jsonObject.toString());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Patient event = paymentCallEvent;
                    Session.setIsCartCall(true);
                    Intent intent = new Intent(DashBoardPatientActivity.this, MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isInitiater", true);
                    intent.putExtra("callType", "connectEd");
                    intent.putExtra("receiverId", event.getCartUserId());
                    intent.putExtra("patientId", event.getPatientId());
                    startActivity(intent);
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms the cancel or reschedule; when reasonStatus is true, the heading switches to the
     * cancel text. Yes opens the reason dialog for the same position, and No only closes.
     */
    private void showRescheduleCancelDialog(int patientPosition) {
        View views = LayoutInflater.from(this).inflate(R.layout.reschedule_cancel_dialog, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(views);

        TextView btnYes = views.findViewById(R.id.btnYes);
        TextView btnNo = views.findViewById(R.id.btnNo);
        TextView txtHeadData = views.findViewById(R.id.txtHeads1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        if (reasonStatus) {
            txtHeadData.setText(getResources().getString(R.string.cancel_appointment));
        }
        btnYes.setOnClickListener(view -> {
            dialog.dismiss();
            showReasonDialog(patientPosition);
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Collects a reason, refusing an empty one with a toast. For a cancel, the reason goes with
     * booking and patient ids to cancelBooking, and the progress shown here is hidden in
     * onSuccessUpdate or onSuccessresponse. For a reschedule, AppointmentActivity opens in
     * reschedule mode with the row's details, booking, start time, case id and the reason.
     */
    private void showReasonDialog(int patientPosition) {
        View views = LayoutInflater.from(this).inflate(R.layout.reason_appointment_dialog, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(views);

        Button btnContinue = views.findViewById(R.id.btnContinue);
        EditText edtReason = views.findViewById(R.id.edtReason);
        TextView txtHeadData = views.findViewById(R.id.txtHeadData);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        if (reasonStatus) {
            txtHeadData.setText(getResources().getString(R.string.reason_cancel));
        }
        btnContinue.setOnClickListener(view -> {
            if (edtReason.getText().toString().isEmpty()) {
                showToast(getString(R.string.enter_reason));
            } else {
                if (reasonStatus) {
                    dialog.dismiss();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_id", Session.getUserId());
                    hashMap.put("session_id", Session.getSessionId());
                    hashMap.put("patient_id", appointmentsArray.get(patientPosition).getPatientId());
                    hashMap.put("time_zone", Utils.getTimeZone());
                    hashMap.put("other_reason", edtReason.getText().toString());
                    // reason_id is sent as "3" with every cancel, and the typed text goes in
                    // other_reason.
                    hashMap.put("reason_id", "3");
                    hashMap.put("booking_id", appointmentsArray.get(patientPosition).getBookingId());
                    showProgressBar(this);
                    appointmentPresenter.cancelBooking(hashMap);
                } else {
                    dialog.dismiss();
                    startActivity(new Intent(this, AppointmentActivity.class)
                            .putExtra("from_appointment_list_reschedule", true)
                            .putExtra("patient_name", appointmentsArray.get(patientPosition).getPatientName())
                            .putExtra("mrn", appointmentsArray.get(patientPosition).getMrn())
                            .putExtra("dob", appointmentsArray.get(patientPosition).getDob())
                            .putExtra("patient_id", appointmentsArray.get(patientPosition).getPatientId())
                            .putExtra("reason", edtReason.getText().toString())
                            .putExtra("booking_id", appointmentsArray.get(patientPosition).getBookingId())
                            .putExtra("date", appointmentsArray.get(patientPosition).getStartDateTime())
                            .putExtra("case_id", appointmentsArray.get(patientPosition).getCaseId())
                    );
                }
            }
        });
    }

    @Override
    public void onSuccessUpdate(String message) {
        hideProgressBar();
        showToast(getString(R.string.booking_cancel));
        appointmentsArray.remove(patientPosition);
        dashBoardPatientAdapter.notifyItemRemoved(patientPosition);
        getDoctorAppointment();
    }

    @Override
    public void onSuccessresponse(String message) {
        hideProgressBar();
        showToast(message);
    }

    @Override
    public void onOfflinestatus(String response) {
        Session.setofflineStatus(response);
        setAlertEnableorDisable();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("from_cart_list")) {
            super.onBackPressed();
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }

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
        filePaths = path;
        String imageFormat = filePaths != null ? Utils.getMimeType(filePaths) : null;
        if (null != filePaths && null != imageFormat && (imageFormat.contentEquals("application/pdf") ||
                imageFormat.contentEquals("image/jpeg") || imageFormat.contentEquals("image/png"))) {
            if (imageFormat.contentEquals("image/jpeg") || imageFormat.contentEquals("image/png")) {
                int cut = filePaths.lastIndexOf('/');
                String filePathspdfname = filePaths.substring(cut + 1);
                textImagePath.setText(filePathspdfname);
                Log.d("tiatelemdstroke", "filess" + filePaths);
            }
            // Shows the name after the last '/' for every accepted file, so a PDF's name appears
            // as well.
            int cut = filePaths.lastIndexOf('/');
            String filePathspdfname = filePaths.substring(cut + 1);
            textImagePath.setText(filePathspdfname);
            if (TextUtils.isEmpty(filePaths)) {
                showToast(getResources().getString(R.string.file_has_been_corrupted));
            }

        } else {
            showToast(getResources().getString(R.string.invalid_file));
        }
    }
}
