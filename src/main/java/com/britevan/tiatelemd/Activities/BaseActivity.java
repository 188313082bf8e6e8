/*
 * Supplies the shared screen behaviour that other activities extend: toolbar and navigation drawer
 * setup, logout and session-expired dialogs, progress dialogs, date picking, runtime and overlay
 * permission checks, and profile photo capture and upload. Each resume registers a socket
 * broadcast receiver and reconnects the socket, and each pause unregisters that receiver. A
 * profile photo goes from the chooser dialog through a camera or gallery intent into
 * onActivityResult. That method resolves a file path into filePathsPro and hands it to
 * ProfilePresenter. The presenter reports back through the ProfileView callbacks, which drive the
 * upload progress dialog and the drawer avatar. setNavigationDrawer must run after the layout is
 * set, since it looks up the drawer views and wires their click handlers.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Activities.chat.ChatMainActivity;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.Models.User;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.ProfilePresenter;
import com.britevan.tiatelemd.views.ProfileView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Subclasses inherit all of this behaviour. They get permission results by overriding
 * requestPermissionResult. The activity result handling here acts only on request codes 11 and 12.
 */
public class BaseActivity extends AppCompatActivity implements ProfileView {

    private static final int uniqueId = 45963;
    /**
     * Holds today's date as read by showDatePickerDialog. Month is one-based there, but the
     * default date listener stores a zero-based month.
     */
    private int year;
    private int month;
    private int day;
    private ImageView imgNavBack;
    private DrawerLayout drawer;
    private BroadcastReceiver broadcastReciever,connectionReciever;
    private Dialog dialog;
    /**
     * progressDialog is driven by showProgressBar and hideProgressBar, and mProgressDialog by
     * showLoading and hideLoading. The two work independently of each other.
     */
    private ProgressDialog progressDialog,mProgressDialog;
    /**
     * True while progressDialog is showing. It stops showProgressBar from opening a second dialog
     * on top of the first.
     */
    private boolean isProgressBarRunning = false;
    /**
     * alertDialog is the logout confirmation. alertDialog1 is the session-expired prompt that
     * hideForceLogout dismisses.
     */
    private Dialog alertDialog,alertDialog1;
    private Toolbar toolbar;
    private RelativeLayout layoutImage;
    private CircleImageView imageProfile;
    /* File upload*/
    public String mCurrentPhotoPath;
    /**
     * Path of the image to upload. onActivityResult sets it, uploadImage sends it, and
     * onUploadSuccess reads it again to show the local file. It stays empty until a capture or
     * pick resolves a path.
     */
    private String filePathsPro="";
    private CountDownTimer countDownTimer;
    private TextView txtTimer;
    private ProfilePresenter profilePresenter;
    /**
     * These views are assigned by createImageUploadProgressBar and stay null until it first runs,
     * which updateProgresBar checks for.
     */
    public ProgressBar imgProgressBar;
    public TextView textViewMessage, uploadCountTextView;
    public Dialog imgProgressDialog;
    /**
     * The same id is used to create the notification channel and to build chat notifications. On
     * Android O and later the two must match for the notification to post.
     */
    private static String CHANNEL_ID = "1245";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any drawer click or photo result can call into it. The presenter answers
        // through this activity's ProfileView methods.
        profilePresenter = new ProfilePresenter(this);
        // Restores the camera output path, because the activity may be recreated while the camera
        // app is in front. onActivityResult needs that path to find the captured photo.
        if (savedInstanceState != null)
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is registered on every resume and unregistered in onPause. The two
        // calls must stay paired, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        registerReceiver(this);
        // Reconnects if the socket dropped while this screen was in the background.
        if (!SocketConnection.isConnected())
            SocketConnection.connect();
    }

    /**
     * Returns true only when the socket is already connected. False means a connect has just been
     * started, not that it failed, so callers may check again later.
     */
    public boolean isSocketConnection(){
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
            return false;
        }else {
            return true;
        }
    }


    private void chatNotification(ChatMessage chatMessage){

        CharSequence channelName = "channel";
        String channelDesc = "channelDesc";

        // Casting the current time to int keeps only its low 32 bits. This gives each
        // PendingIntent its own request code, so FLAG_UPDATE_CURRENT does not overwrite the extras
        // of an earlier notification's intent.
        int requestCode = (int) System.currentTimeMillis();

        // Channels exist only from Android O. The channel is created once, and an existing
        // channel, including any settings the user changed, is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            channel.setDescription(channelDesc);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            NotificationChannel currChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (currChannel == null) {
                notificationManager.createNotificationChannel(channel);
            }
        }


        // Tapping the notification opens ChatActivity with the message and a flag marking that it
        // came from a chat message.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("fromChatMessage",true);
        intent.putExtra("chatMessage",chatMessage);
        PendingIntent   pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);



        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_britevan_white_logo)
                .setContentText("You have message from "+ chatMessage.getSenderName())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);


        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);

        // The notification id is fixed, so each new chat notification replaces the previous one
        // instead of adding another.
        notificationManager.notify(AppConstants.CHAT_MESSAGE_ID, mBuilder.build());

    }


    public void registerReceiver(Context context) {

        broadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                Log.d("tiatelemdstroke","action"+action);
                switch (action) {

                    case SocketService.SOCKET_CONNECTED:
                        // Fetches audio and video status only while a user is logged in. After
                        // logout the user id is empty and nothing is requested.
                        if(!Session.getUserId().isEmpty()) {
                            SocketConnection.fetchAudioVideoStatus();
                        }
                        break;

                }
            }
        };
        IntentFilter filter = new IntentFilter(SocketService.ONANOTHER_CALL);
        filter.addAction(SocketService.SOCKET_CONNECTED);
        filter.addAction(SocketService.CHANGE_TO_GROUPCALL);
        filter.addAction(SocketService.CHAT_MESSAGE_RECEIVE);
        registerReceiver(broadcastReciever, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        unregisterReceiver(broadcastReciever);
    }


    /**
     * Needs a layout with toolbar and toolbar_title views. The title is written into the custom
     * text view rather than set as the action bar title.
     */
    public void setToolBar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }



    public void hideBackNav(){
        // Looks the view up, so it must be called after the content view is set.
        imgNavBack = findViewById(R.id.imgNavBack);
        imgNavBack.setVisibility(View.GONE);
    }
    protected void setNavigationDrawer() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int displayWidth = size.x;
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        TextView txtUserName = (TextView) findViewById(R.id.text_profile_name);
        TextView txtProfileRole = (TextView) findViewById(R.id.text_profile_role);
        TextView txtLocation = (TextView) findViewById(R.id.text_profile_location);
        txtUserName.setText(Session.getUserName());
        txtProfileRole.setText(Session.getUserDesignation().toUpperCase());
        txtLocation.setText(Session.getUserOrganization());
        ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        // The drawer width is the display width divided by 1.6 and truncated, so a 1080-pixel-wide
        // display gives 675.
        params.width = (int) (displayWidth / 1.6);
        navigationView.setLayoutParams(params);
        // drawer and layoutImage are stored here and used by the click handlers wired at the end
        // of this method. The handlers therefore cannot be wired before this point.
        drawer = findViewById(R.id.drawer_layout);
        layoutImage = findViewById(R.id.layoutImage);
        imageProfile = findViewById(R.id.image_profile);
        // A non-empty stored image path is loaded with Glide. An empty one shows the bundled
        // avatar.
        if (!Session.getProfileImage().contentEquals("")) {
            Glide.with(this)
                    .load(Session.getProfileImage())
                    .into(imageProfile);
        } else {
            imageProfile.setImageResource(R.drawable.ic_profile_avatar);
        }

        // File sharing is hidden only when the stored flag is exactly "0". Any other value shows
        // the item.
        if (Session.getFileShareenable().contentEquals("0")){
            findViewById(R.id.nav_file_share).setVisibility(View.GONE);

        }else {
            findViewById(R.id.nav_file_share).setVisibility(View.VISIBLE);

        }

        setNavigationDrawerOptionClickListeners();
    }

    protected void gotoFreshActivity(Class destinationClass) {
        Intent intent = new Intent(this, destinationClass);
        // With NEW_TASK and CLEAR_TOP, an instance of the destination already in the task is
        // brought forward and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setNavigationDrawerOptionClickListeners() {
        // Only the drawer icon is null-checked. Every other view id used below must exist in the
        // layout.
        if (findViewById(R.id.imgDrawerIcon) != null)
            findViewById(R.id.imgDrawerIcon).setOnClickListener(view -> {
                HashMap<String, String> hashMap = new HashMap<>();
                // Each icon tap refetches the profile picture by user id, so the avatar is current
                // when the drawer opens. The result arrives in onfetchSuccess.
                hashMap.put("user_id",Session.getUserId());
                profilePresenter.fetchProfilepicture(hashMap);
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);
                } else {
                    drawer.closeDrawer(GravityCompat.START);
                }
            });

        findViewById(R.id.imgNavBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the user came from the round list screen, back opens the dashboard with
                // fromRoundList set instead of finishing this screen.
                if (StrokeTeamOneApp.getInstance().isFromRoundlistScreen){
                    startActivity(new Intent(getApplicationContext(),DashBoardPatientActivity.class).putExtra("fromRoundList",true));

                }else {
                    finish();
                }
            }
        });
        findViewById(R.id.nav_home_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                gotoFreshActivity(DashBoardPatientActivity.class);
            }
        });

        findViewById(R.id.nav_settings_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(SettingsActivity.class);
                    }
                });

        findViewById(R.id.nav_file_share)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        // Marks the file-share screen as opened by this user before launching it.
                        StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
                        gotoFreshActivity(FileShareActivity.class);
                    }
                });

        findViewById(R.id.nav_message)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(InboxAlertActivity.class);
                    }
                });

        findViewById(R.id.nav_help_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(HelpActivity.class);
                    }
                });

        findViewById(R.id.nav_cart_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(CartActivity.class);
                    }
                });

        findViewById(R.id.nav_user_contact_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(DirectoryActivity.class);
                    }
                });

        findViewById(R.id.nav_scheduled_calls).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(ScheduledCallListActivity.class);
        });

        findViewById(R.id.nav_user_doctorlist_drawer).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(DoctorsListActivity.class);
        });

        findViewById(R.id.nav_clinical_drawer).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(ClinicalUsersActivity.class);
        });

        findViewById(R.id.nav_logout_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logout item leaves the drawer open. It is closed only after the user
                        // confirms in showConfirmDialog.
                        showConfirmDialog();
                    }
                });

        findViewById(R.id.nav_call_log_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(CallLogActivity.class);
                    }
                });

        findViewById(R.id.nav_myschedule_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(MyScheduleActivity.class);
                    }
                });

        findViewById(R.id.nav_app_history_drawer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(Appointment_history.class);
                    }
                });
        findViewById(R.id.nav_chat)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(ChatMainActivity.class);
                    }
                });

        // The video call item is shown only when group calls are enabled for the session.
        findViewById(R.id.nav_video_call).setVisibility(Session.getIsGroupCallEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.nav_video_call)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(VideoCallParticipantsActivityNew.class);
                    }
                });

        findViewById(R.id.nav_concern_drawer).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawer.closeDrawer(GravityCompat.START);
                        gotoFreshActivity(ConcernActivity.class);
                    }
                });

      // Tapping the drawer's profile area opens the photo chooser. The chosen photo is uploaded as
      // the new profile picture.
      layoutImage.setOnClickListener(view -> getProfileChooserDialog());


    }


    /**
     * Logs out only after the server confirms. On error the session is left untouched and the user
     * stays on this screen.
     */
    public void showConfirmDialog() {
        View views = LayoutInflater.from(this)
                .inflate(R.layout.confirmation_screen, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(views);

        Button btnOk = (Button) views.findViewById(R.id.btnOk);
        Button btnCancel = (Button) views.findViewById(R.id.btnCancel);
        TextView txtHead = (TextView) views.findViewById(R.id.txtHead);
        txtHead.setText(getResources().getString(R.string.logout_confirmation_msg));
        alertDialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show through.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                showProgressBar(BaseActivity.this);
                // The logout request carries only the session id built by getLogoutParams.
                DataManager.getDataManager().doLogoutUser(getLogoutParams(), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressBar();

                        // Local state is cleared only after the server call succeeds. This covers
                        // the socket session, the stored ids and names, the calling flag, and the
                        // in-memory cart and event lists.
                        SocketConnection.socketLogout();
                        Session.setSessionId("");
                        Session.setUserId("");
                        Session.setDoctorId("");
                        Session.setUserName("");
                        Session.setUserLevel("");
                        Session.setAdmin("");
                        Session.setOrganizationId("");
                        Session.setIsCalling(false);
                        StrokeTeamOneApp.getInstance().clearCartList();
                        StrokeTeamOneApp.getInstance().clearEventList();
                        showToast(data);
                        // CLEAR_TASK together with NEW_TASK empties the task, so pressing back on
                        // the login screen cannot return to a logged-in screen.
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressBar();
                        showToast(error);
                    }
                });

                // Runs right after the request is sent, without waiting for its result.
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private HashMap<String, String> getLogoutParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", Session.getSessionId());
        return params;
    }


    public void verifyAllSSL() {
        try {
            // Install an SSL context that validates certificate chains against the system trust store
            SSLContext sc = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes init use the platform defaults. The
            // resulting factory becomes the default for every HttpsURLConnection opened
            // afterwards. A security exception leaves the previous default factory in place.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (GeneralSecurityException e) {
        }
    }




    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT)
                .show();
    }


    /**
     * Shown when the session has expired. OK clears the stored session through clearSessionDetails
     * and opens the login screen. Cancel only closes the prompt.
     */
    public void ShowForceLogout() {
        View views = LayoutInflater.from(this)
                .inflate(R.layout.session_expired_confirmation, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(views);

        Button btnOk = (Button) views.findViewById(R.id.btnOk);
        Button btnCancel = (Button) views.findViewById(R.id.btnCancel);
        TextView view = (TextView) views.findViewById(R.id.txtHead);
        alertDialog1 = builder.create();
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent moveToLogin = new Intent(BaseActivity.this, LoginActivity.class);
                clearSessionDetails();
                startActivity(moveToLogin);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseActivity.this.alertDialog1.dismiss();
            }
        });

    }




    /**
     * Clears the socket session, the session and user ids, the user name, and the chat broadcast
     * and receiver ids.
     */
    private void clearSessionDetails() {
        SocketConnection.socketLogout();

        Session.setSessionId("");
        Session.setUserId("");
        Session.setUserName("");
        Session.setChatBroadCastId("");
        Session.setChatReceiverId("");
    }


    public void hideForceLogout(){
        if (alertDialog1 != null){
            alertDialog1.dismiss();
            // Setting the field to null makes repeated calls do nothing.
            alertDialog1 = null;
        }
    }

    /**
     * While one progressDialog is showing, further calls are ignored. A single hideProgressBar
     * therefore closes it however many times show was called. The dialog cannot be cancelled with
     * back.
     */
    public void showProgressBar(Context con) {
        if (!isProgressBarRunning) {
            progressDialog = new ProgressDialog(con);
            progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);
            isProgressBarRunning = true;
        }
    }

    public void hideProgressBar() {
        if (progressDialog != null && isProgressBarRunning) {
            progressDialog.dismiss();
            progressDialog = null;
            // The flag is known to be true here, so this line sets it to false.
            isProgressBarRunning = !isProgressBarRunning;
        }
    }

    public void unRegisterConnectionReceiver(Context context){
        // Does nothing while connectionReciever is null.
        if (connectionReciever != null)
            context.unregisterReceiver(connectionReciever);

    }


    /**
     * tag names both the fragment and its back-stack entry. With isAddToBackStack, pressing back
     * reverses the replacement.
     */
    public void replaceFragment(int container, Fragment selectedFragment, String tag,
                                boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(container, selectedFragment, tag);
        if (isAddToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // commit runs asynchronously and throws IllegalStateException if called after the activity
        // state has been saved.
        fragmentTransaction.commit();
    }


    /**
     * This method is used to show the date picker dialog
     */
    public void showDatePickerDialog(final View v, boolean isMinimum, boolean isMaximum, final DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialog dpd;
        Date date = new Date();
        // Reads today's date by formatting it. For March, "MM" gives "03", so month becomes 3 and
        // the picker is given 2, its zero-based index for March.
        String monthText = (String) DateFormat.format("MM", date);
        String yearText = (String) DateFormat.format("yyyy", date);
        String dayText = (String) DateFormat.format("dd", date);
        year = Integer.valueOf(yearText);
        month = Integer.valueOf(monthText);
        day = Integer.valueOf(dayText);

        // Without a listener, v must be a TextView. The default listener writes the picked date
        // into it and stores the date in the fields, with the month zero-based.
        dpd = new DatePickerDialog(this, (onDateSetListener != null) ? onDateSetListener : (view, year, monthOfYear, dayOfMonth) -> {
            TextView textDate = (TextView) v;
            // Joins the day, monthOfYear plus one, and the year with dashes. Day 7 with
            // monthOfYear 0 gives "7-1-" followed by the year, which is then converted from
            // dd-MM-yyyy to dd-MMM-yyyy.
            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf((monthOfYear + 1)) + "-" + String.valueOf(year), "dd-MMM-yyyy"));
            BaseActivity.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
        }, BaseActivity.this.year, month - 1, day);

        // isMaximum caps the picker at the last millisecond of today, so no future day can be
        // chosen.
        if (isMaximum) {
            Calendar cal = Calendar.getInstance();
            // The year here is the field, not the lambda parameter, so the calendar is set to
            // today's date as read above.
            cal.set(year, month - 1, day);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
            dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
        }

        // isMinimum sets the floor at the first millisecond of today, which blocks past days. When
        // both flags are true, only today can be picked.
        if (isMinimum) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
        }
        dpd.show();
    }

    /*Profile File upload*/
    protected void cameraChooserIntent(int flag) {

        // flag picks the request code: 0 gives 9, 1 gives 11, 2 gives 13 and 3 gives 15. Any other
        // flag starts nothing. Camera codes are odd, while gallery codes are even.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // If the file cannot be created, the method returns without opening the camera.
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            return;
        }

        if (photoFile != null) {
            try {
                // The authority must match the FileProvider declared for the app. The resulting
                // content URI lets the camera app write into app-specific storage.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.britevan.tiatelemd.provider", createImageFile() );
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                if (flag == 0)
                    startActivityForResult(takePictureIntent, 9);
                else if (flag == 1)
                    startActivityForResult(takePictureIntent, 11);
                else if (flag == 2)
                    startActivityForResult(takePictureIntent, 13);
                else if (flag == 3)
                    startActivityForResult(takePictureIntent, 15);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
        }
    }

    /**
     * Creates an empty, uniquely named .jpg under the app's external Pictures directory and
     * records its path in mCurrentPhotoPath for onActivityResult.
     */
    private File  createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp goes into the prefix, and createTempFile adds random digits, so two files
        // made in the same second still differ.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir returns null when external storage is unavailable. createTempFile
        // then falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath =  "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * With allFiles, any content type can be chosen through GET_CONTENT. Otherwise only images can
     * be chosen through PICK. Flags 0 to 4 map to the even codes 10 to 18, and any other flag
     * starts nothing.
     */
    protected void galleryChooserIntent(boolean allFiles, int flag) {
        Intent i = new Intent();
        if (allFiles) {
            i.setType("*/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            i.setType("image/*");
            i.setAction(Intent.ACTION_PICK);
        }
        if (flag == 0)
            startActivityForResult(i, 10);
        else if (flag == 1)
            startActivityForResult(i, 12);
        else if (flag == 2)
            startActivityForResult(i, 14);
        else if (flag == 3)
            startActivityForResult(i, 16);
        else if (flag == 4)
            startActivityForResult(i, 18);
    }


    public void getProfileChooserDialog() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getResources().getString(R.string.add_profile_photo));
        // Take photo checks only the camera permission and, when it is granted, opens the camera
        // with flag 1, which is request code 11. Gallery has no permission check and uses flag 1,
        // which is request code 12. onActivityResult here handles both codes.
        builder1.setItems(items, (dialog, item) -> {
            // Items are matched by their text, so the three string resources must differ from each
            // other.
            if (items[item].equals(getResources().getString(R.string.take_photo))) {
                // Permission request code 11, not 9: CallConfirmationActivity, which has this
                // drawer, starts a call on a granted result for 9.
                if (checkForRunTimePermission(new String[]{Manifest.permission.CAMERA}, getResources().getString(R.string.camera_storage_permission_required), 11))
                    cameraChooserIntent(1);
            } else if (items[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                galleryChooserIntent(false, 1);
            } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder1.show();
    }


    /**
     * General photo chooser whose results come back with request codes 13 and 14. This class does
     * not handle those codes.
     */
    public void getChooserDialog() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getResources().getString(R.string.add_photo));
        builder1.setItems(items, (dialog, item) -> {
            if (items[item].equals(getResources().getString(R.string.take_photo))) {
                String[] cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Requests camera and storage permissions with code 9. Even when they are granted,
                // the camera is not opened during a call.
                boolean hasCameraPermissions = checkForRunTimePermission(cameraPermission, getResources().getString(R.string.camera_storage_permission_required), 9);

                if (hasCameraPermissions){
                    if (!Session.getIsCalling()) cameraChooserIntent(2);
                        else showToast(getResources().getString(R.string.already_in_call));
                }

            } else if (items[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                String[] galleryPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                boolean hasStoragePermission = checkForRunTimePermission(galleryPermission, getResources().getString(R.string.storage_permission_required), 10);
                if (hasStoragePermission) {
                    // The gallery here accepts any file type.
                    galleryChooserIntent(true, 2);
                }

            } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder1.show();
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it requests the ones
     * not granted and returns false, so the caller must act later from requestPermissionResult.
     */
    public boolean checkForRunTimePermission(String[] permissions, String permissionMessage, int requsetCode) {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            final String perm = permissions[i];
            if (ContextCompat.checkSelfPermission(this,
                    permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[i])) {
                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(getResources().getString(R.string.permission_title));
                    alertBuilder.setMessage(permissionMessage);
                    alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        permissionsNeeded.add(perm);
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requsetCode);
                        }
                    });
                    android.app.AlertDialog alert = alertBuilder.create();
                    alert.show();
                    return false;
                } else {
                    permissionsNeeded.add(perm);
                }
            }
        }

        if (permissionsNeeded.size() > 0) {
            // requestPermissions exists only from Android M. On earlier versions nothing is
            // requested, but false is still returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requsetCode);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes every permission result to the overridable hook.
        requestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty here. Subclasses override it to act on the request codes they passed to
     * checkForRunTimePermission.
     */
    protected void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Overlay drawing needs no runtime grant before Android M. If it is not granted, this opens
     * the system overlay settings for this package with request code 0 and returns false. The
     * caller can check again later with checkDrawerPermission.
     */
    public boolean allowDrawerPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(BaseActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Performs the same overlay check without opening settings.
     */
    public boolean checkDrawerPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(BaseActivity.this)) return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressImageFile = new CompressImageFile();
        if (resultCode == RESULT_OK) {
            // Code 11 is the profile camera capture.
            if (requestCode == 11) {
                Log.d("TiaConcierge","Activity request camera");
                // mCurrentPhotoPath carries a "file:" scheme, so getPath returns the plain
                // absolute path.
                Uri imageUri = Uri.parse(mCurrentPhotoPath);


                // From Android R the captured file is uploaded as it is. Earlier versions upload
                // the path returned by CompressImageFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filePathsPro = imageUri.getPath();
                    }else {
                    filePathsPro = compressImageFile.compressImage(this,imageUri.getPath());

                }

                File f = new File(imageUri.getPath());
                // Asks the media scanner to index the captured file. The completion callback does
                // nothing.
                MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                if (!TextUtils.isEmpty(imageUri.getPath()))
                    uploadImage();
            } else if (requestCode == 12) {
                Log.d("TiaConcierge","Select result");
                if (data != null) {
                    Uri uri = data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        filePathsPro = FileDatas.getFile(this,uri).toString();
                    }else {
                        filePathsPro = compressImageFile.compressImage(this,FileDatas.getPath(this, uri));
                    }
                    // Uploads only when a path was resolved.
                    if (!TextUtils.isEmpty(filePathsPro)) uploadImage();
                }
            }
        }

    }



    /**
     * Sends the user id as a multipart form field along with the file at filePathsPro. The
     * presenter then reports through onUploadProgress, onUploadSuccess or onError.
     */
    private void uploadImage() {
        createImageUploadProgressBar(this, getResources().getString(R.string.image_uploading));
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        hashMap.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
        profilePresenter.saveProfilePicture(hashMap,filePathsPro);
    }


    /**
     * This method is used to create the custom progress dialog with image upload progress
     */
    public void createImageUploadProgressBar(Context context, String message) {
        // Each call builds a new dialog that cannot be cancelled and replaces the references in
        // the public fields. The maximum is 100, so upload percentages are shown as given.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        View progressView = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
        alertDialog.setCancelable(false);
        alertDialog.setView(progressView);
        imgProgressDialog = alertDialog.create();
        imgProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        //Initialize the views in the custom view with ID
        textViewMessage = progressView.findViewById(R.id.messageTextView);
        imgProgressBar = progressView.findViewById(R.id.imgProgressBar);
        uploadCountTextView = progressView.findViewById(R.id.uploadCountTextView);
        imgProgressBar.setMax(100);
        imgProgressDialog.show();
        // Set the message text
        textViewMessage.setText(message);

    }


    /**
     * This method is used to update the image upload progress
     */
    public void updateProgresBar(int percentage) {
        if (imgProgressBar != null)
            imgProgressBar.setProgress(percentage);
        if (uploadCountTextView != null)
            uploadCountTextView.setText(percentage + " " + "%");
    }


    /**
     * This method is used to hide the image upload progress bar
     */
    public void hideImgProgressBar() {
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }

    @Override
    public void onUploadProgress(int percentage) {
        updateProgresBar(percentage);
    }

    @Override
    public void onUploadSuccess(User user) {
        hideImgProgressBar();
        showToast(getResources().getString(R.string.success));
        // Shows the local file that was just uploaded instead of reloading the picture from the
        // server.
        File yourFile = new File(filePathsPro);
        Uri imageUri = Uri.fromFile(yourFile);
        Glide.with(this)
                .load(imageUri)
                .into(imageProfile);
    }

    @Override
    public void onfetchSuccess(User user) {
        // Stores the server image path so setNavigationDrawer shows it next time. The image is
        // loaded with the application context.
        Session.setProfileImage(user.getImagePath());
        Glide.with(getApplicationContext())
                .load(user.getImagePath())
                .into(imageProfile);
    }

    @Override
    public void onError(String error) {
        // Closes only the upload dialog. The dialog from showProgressBar is not touched here.
        hideImgProgressBar();
        showToast(error);
    }


    public void hideLoading(){
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    public void showLoading(Context context, String message){
        // Closes any earlier loading dialog first, so only one is tracked at a time.
        hideLoading();
        mProgressDialog = Utils.showLoadingDialog(context,message);
    }

}
