/*
 * Runs the launch screen, which loads the server configuration into Session and then opens the
 * right next screen. Loading starts from the networkAvailable callback and passes through
 * setMasterDatas, which makes sure permissions are granted. If an app code is already stored,
 * fetchResources runs. Otherwise the user picks a country, and callLocationAPI uses that choice.
 * Both routes end in setAppDatas, which decodes the configuration and then either shows an update
 * prompt or calls doNavigation. doNavigation may first download a certificate, in which case
 * downloadReceiver calls it again when the download finishes. The isLoading, downloadId and
 * isUpdateAvailablePrompt fields decide how often each of these steps can run.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Activities.chat.ChatMainActivity;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.AppData;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Receivers.NetworkStateReceiver;
import com.britevan.tiatelemd.Services.FirebaseMessagingService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    public DownloadManager downloadManager;
    public Intent mainIntent;
    /**
     * Set to true while the update prompt is showing. onResume then calls doNavigation, so
     * navigation carries on once the user comes back from the store page.
     */
    private boolean isUpdateAvailablePrompt = false;
    /**
     * Compared with the requestCode that onRequestPermissionsResult receives. Results for any
     * other code are ignored.
     */
    private int reqCode = 1;
    private Dialog dialog;
    private View dialogView;
    private ArrayList<String> stringArrayList;
    private ArrayAdapter<String> countryListAdapter;
    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * Set to true by the first path that starts a request. The shown code never clears it, so each
     * activity instance starts loading at most once, however many times the network callback
     * fires.
     */
    private boolean isLoading = false;
    /**
     * A value of -1 means no certificate download has been queued. Once enqueue returns an id,
     * doNavigation does not download again, and downloadReceiver reacts only to that id.
     */
    private long downloadId = -1;
    private ProgressBar progressBar;
    private NetworkStateReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle icicle) {
        // The title feature has to be requested before setContentView, so this runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        // Both receivers registered here are unregistered in onStop and registered again in
        // onRestart, so each registration is paired with one unregistration.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Builds the country dialog up front, because fetchCountryList and callLocationAPI show it
        // and fill it later.
        setUpAdapter();

        // Clears calling and chat state that may be left from an earlier run before any navigation
        // happens.
        Session.setIsCalling(false);
        Session.setChatReceiverId("");
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop removed both receivers, so a restart has to add them back before a download or
        // network change can be seen again.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // Continues navigation once the certificate download has completed
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the certificate download enqueued here continues through doNavigation, which
            // does not download it a second time.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                doNavigation();
            }
        }
    };

    /**
     * Continues loading once the user has answered the permission request. The answer only counts
     * when it matches reqCode and nothing has started loading yet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (reqCode == requestCode && !isLoading) {
            // If even one permission was denied, loading stops without setting isLoading. For
            // example, grants of GRANTED then DENIED return here, and setMasterDatas can try again
            // on a later network callback.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    return;
            }
            isLoading = true;
            if (!TextUtils.isEmpty(Session.getAppCode())) {
                fetchResources();
            } else {
                fetchCountryList();
            }
        }
    }

    /**
     * Starts loading straight away when Utils.askForPermissions returns true. Otherwise loading
     * waits for onRequestPermissionsResult. A stored app code selects fetchResources; without one,
     * the user has to choose a country first.
     */
    private void setMasterDatas() {
        Log.d("tiatelemdstroke", "setMasterDatas appcode: " + Session.getAppCode() + "/" + Session.getCountryCode());
        if (Utils.askForPermissions(this) && !isLoading) {
            isLoading = true;
            if (!TextUtils.isEmpty(Session.getAppCode())) {
                fetchResources();
            } else {
                fetchCountryList();
            }
        }
    }

    /**
     * Shows the country dialog with its spinner and fetches the list of countries. The dialog
     * cannot be cancelled, so it stays open until the user picks an entry.
     */
    private void fetchCountryList() {
        if (dialog != null)
            dialog.show();
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("app_name", "TIAMDANDROID");
        param.put("type", "android");
        param.put("environment", "production");

        DataManager.getResourceDataManager().fetchResourceCountryList(param, new RetrofitCallback<AppData>() {
            @Override
            public void onSuccess(AppData data) {
                // This same list backs the adapter, and the item click handler reads it by
                // position, so the two must always refer to one list.
                stringArrayList = data.getCountryList();
                progressBar.setVisibility(View.GONE);
                // When the response has no list, the spinner is hidden and a toast is shown, but
                // the dialog stays open with no entries.
                if (stringArrayList != null) {
                    countryListAdapter = new ArrayAdapter<String>(SplashActivity.this, android.R.layout.simple_list_item_1, stringArrayList);
                    listView.setAdapter(countryListAdapter);
                } else {
                    showToast("NO COUNTRY FOUND");
                }
            }

            @Override
            public void onError(String errorMessage) {
                // After an error the dialog stays on screen with whatever list it already had.
                progressBar.setVisibility(View.GONE);
                showToast(errorMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Inflates the country dialog once and keeps its views in fields, so later calls can show the
     * dialog, hide it and fill it again.
     */
    private void setUpAdapter() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_country_list, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
        listView = (ListView) dialogView.findViewById(R.id.listView);
        dialog = new Dialog(this);
        dialog.setContentView(dialogView);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Not cancelable, so the user cannot close the dialog without picking a country.
        dialog.setCancelable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (dialog != null && dialog.isShowing()) {
                    // Uses hide rather than dismiss, so callLocationAPI can show the same dialog
                    // again if the request fails.
                    dialog.hide();
                }
                // The position indexes stringArrayList, the list the adapter was built from.
                callLocationAPI(stringArrayList.get(position));
            }
        });
    }

    /**
     * Sends the chosen country, the app version and fixed app fields to the server, which returns
     * the location's configuration.
     */
    private void callLocationAPI(String location) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("version", Utils.getVersionName(this));
        param.put("app_name", "TIAMDANDROID");
        param.put("type", "android");
        param.put("country", location);
        param.put("environment", "production");
        showProgressBar(this);
        DataManager.getResourceDataManager().fetchLocationResources(param, new RetrofitCallback<AppData>() {
            @Override
            public void onSuccess(AppData data) {
                hideProgressBar();
                Log.d("tiatelemdstroke", "setAppDatas: " + data.getAppCode());
                // Storing the app code means the next launch goes straight to fetchResources and
                // skips the country dialog.
                Session.setAppCode(data.getAppCode());
                Session.setCountryCode(data.getCountryCode());
                setAppDatas(data);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
                // On failure the country dialog reappears so the user can choose again.
                if (dialog != null)
                    dialog.show();
            }
        });
    }

    /**
     * Requests configuration for the stored app code, showing a blocking progress dialog until the
     * response arrives. When the device is offline it only shows a toast and sends no request.
     */
    public void fetchResources() {
        if (Utils.isNetworkOnline(SplashActivity.this)) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_please_wait));
            DataManager.getResourceDataManager().getResources(getResourceParams(), new RetrofitCallback<AppData>() {
                @Override
                public void onSuccess(AppData data) {
                    dismissDialog();
                    setAppDatas(data);
                }

                @Override
                public void onError(String errorMessage) {
                    dismissDialog();
                    Toast.makeText(SplashActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(SplashActivity.this, getResources().getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Safe to call at any time. It only dismisses the progress dialog when one exists and is
     * showing, which is why onStop can also call it.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills Session with the server URLs and call settings taken from a response, then decides
     * whether to prompt for an update or navigate.
     */
    private void setAppDatas(AppData data) {
        // When the response carries no app data, navigation continues with whatever Session
        // already holds.
        if (data.getAppData() == null) {
            doNavigation();
            return;
        }
        try {
            // App data arrives as Base64-encoded JSON
            byte[] decodeValue = Base64.decode(data.getAppData(), Base64.DEFAULT);
            String appDataJson = new String(decodeValue, "UTF-8");
            Gson gson = new Gson();
            // The decoded JSON is read as another AppData, and its URL and credential fields are
            // copied into Session one by one.
            AppData baseurlData = gson.fromJson(appDataJson, AppData.class);

            Session.setServerUrl(baseurlData.getApiUrl());
            Session.setSocketUrl(baseurlData.getSocketUrl());
            Session.setTurnUrl(baseurlData.getTurnUrl());
            Session.setTurnUName(baseurlData.getTurnUsereName());
            Session.setTurnPass(baseurlData.getTurnPassword());
            Session.setCertificatePath(baseurlData.getCertificatePath());
            Session.setBaseUrl(baseurlData.getBaseUrl());
            Session.setJitsiUrl(baseurlData.getApiGroupCallURL());
            Log.d("tiatelemdstroke", "APPCODE DATA: " + baseurlData.getApiUrl());

            // Only the exact string "true" turns group calls on, and any other non-empty value
            // turns them off. An empty or missing value leaves the setting as it was.
            if (!TextUtils.isEmpty(baseurlData.getGroupCallStatus())) {
                Session.setIsGroupCallEnabled(baseurlData.getGroupCallStatus().contentEquals("true") ? true : false);
            }

            // When an update is flagged, navigation waits for the prompt. onResume or the Cancel
            // button decides what happens next.
            if (data.isUpdated()) {
                showUpdateAvailablePrompt();
            } else {
                doNavigation();
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so in practice this catch is not
            // reached.
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and offers an update. OK opens the app's store page
     * and leaves isUpdateAvailablePrompt set, so onResume calls doNavigation when the user
     * returns. Cancel clears the flag and closes the activity.
     */
    private void showUpdateAvailablePrompt() {
        final View layout = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        final Button btnOk = (Button) layout.findViewById(R.id.btnOk);
        final Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
        TextView txtHead = (TextView) layout.findViewById(R.id.txtHead);
        TextView txtHeadData = (TextView) layout.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.app_name));
        txtHead.setText(getResources().getString(R.string.update_available));
        isUpdateAvailablePrompt = true;
        final Dialog alertDialog = new Dialog(this);
        alertDialog.setContentView(layout);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the store app's market URI first. If no activity can handle it,
                // ActivityNotFoundException is thrown and the web store page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                alertDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isUpdateAvailablePrompt = false;
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds the request parameters for fetchResources from the stored app code and the installed
     * version name.
     */
    private HashMap<String, String> getResourceParams() {
        String version = Utils.getVersionName(this);
        String type = "android";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appCode", Session.getAppCode());
        map.put("version", version);
        map.put("type", type);
        return map;
    }

    /**
     * Decides where the app goes next and then finishes this activity. It can run more than once:
     * once from setAppDatas, again from downloadReceiver after a certificate download, and from
     * onResume after the update prompt.
     */
    private void doNavigation() {
        // A configured certificate that is not yet on disk is downloaded first, once. Navigation
        // then continues in downloadReceiver, not here.
        if (downloadId == -1 && !TextUtils.isEmpty(Session.getCertificatePath())
                && !isCertificateExistsOnLocal(Session.getCertificatePath())) {
            downloadCertificate(Session.getCertificatePath());
        } else {
            // DataManager and the socket connection are set up only now, after setAppDatas has
            // written the server URLs into Session.
            DataManager.getResourceDataManager();
            DataManager.init();
            if (StrokeTeamOneApp.intentService != null)
                stopService(StrokeTeamOneApp.intentService);
            StrokeTeamOneApp.getInstance().setSocketConnection();
            // An empty session id means nobody is logged in, so the login screen opens. A
            // logged-in user with no organization id goes to the organization list.
            if (Session.getSessionId().contentEquals("")) {
                mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else {
                if (Session.getOrganizationId().isEmpty()) {
                    gotoFreshActivity(OrganizationListActivity.class);
                } else {
                    Log.d("tiatelemdstroke", "from notification --");
                    // A notification extra opens a two-screen stack. Chat message and chat accept
                    // open ChatActivity, passing on the chat message. Chat ended and request
                    // rejected open the dashboard alone. Every other type opens ChatMainActivity.
                    if (getIntent().hasExtra("from_notification_data")) {
                        Log.d("tiatelemdstroke", "from notification : doNavigation: ");
                        Intent dashboardIntent = new Intent(StrokeTeamOneApp.appContext, DashBoardPatientActivity.class);
                        Intent targetIntent = null;
                        if (getIntent().getStringExtra("from_notification_data").contentEquals(FirebaseMessagingService.CHAT_MESSAGE)
                                || getIntent().getStringExtra("from_notification_data").contentEquals(FirebaseMessagingService.CHAT_ACCEPT)) {
                            targetIntent = new Intent(StrokeTeamOneApp.appContext, ChatActivity.class);
                            ChatMessage msg = getIntent().getParcelableExtra("chatMessage");
                            targetIntent.putExtra("chatMessage", msg);
                            targetIntent.putExtra("fromChatMessage", true);
                            targetIntent.putExtra("from_notification_data", getIntent().getStringExtra("from_notification_data"));
                            // startActivities puts the last intent on top, so the dashboard sits
                            // under the chat screen and pressing back returns to it.
                            Intent intentArray[] = {dashboardIntent, targetIntent};
                            startActivities(intentArray);
                        } else if (getIntent().getStringExtra("from_notification_data").contentEquals(FirebaseMessagingService.CHAT_ENDED)
                                || getIntent().getStringExtra("from_notification_data").contentEquals(FirebaseMessagingService.CHAT_REQUEST_REJECT)) {
                            startActivity(dashboardIntent);
                        } else {
                            targetIntent = new Intent(StrokeTeamOneApp.appContext, ChatMainActivity.class);
                            targetIntent.putExtra("from_notification_data", getIntent().getStringExtra("from_notification_data"));
                            Intent intentArray[] = {dashboardIntent, targetIntent};
                            startActivities(intentArray);
                        }
                    } else if (getIntent().hasExtra("from_inbox_msg")) {
                        // Opening from an inbox message shows the alert screen on its messages
                        // tab.
                        Intent inboxIntent = new Intent(this, InboxAlertActivity.class);
                        inboxIntent.putExtra("type", "messages");
                        startActivity(inboxIntent);
                        finish();
                    } else {
                        mainIntent = new Intent(SplashActivity.this, DashBoardPatientActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                    }
                }
            }
            // Closes the splash screen after every navigation branch, so it is not left in the
            // back stack.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up navigation after the user comes back from the store page opened by the update
        // prompt.
        if (isUpdateAvailablePrompt)
            doNavigation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Queues the certificate with the system DownloadManager and saves its id in downloadId, which
     * downloadReceiver uses to match the completion broadcast.
     */
    public void downloadCertificate(String path) {
        downloadManager = (DownloadManager) StrokeTeamOneApp.appContext.getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType(Utils.getMimeType(uri.toString()));
        request.setTitle(getString(R.string.file_downloading));
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(true);

        // The file name is everything from the last slash in the path. For example,
        // ".../certs/ca.crt" gives "/ca.crt", which is saved as "TiaTele MD/ca.crt" in external
        // storage. If the path has no slash, lastIndexOf returns -1 and substring throws.
        File destination = new File(Environment.getExternalStorageDirectory(), "/TiaTele MD" + path.substring(path.lastIndexOf("/")));
        destination.getParentFile().mkdirs();
        request.setDestinationUri(Uri.fromFile(destination));
        if (downloadManager != null) {
            // If the system service is unavailable, downloadId stays -1 and nothing is queued.
            downloadId = downloadManager.enqueue(request);
        }
    }

    /**
     * Builds the file path exactly as downloadCertificate does, so a certificate downloaded there
     * is found here. The two methods have to be changed together.
     */
    private boolean isCertificateExistsOnLocal(String certificatePath) {
        File certificateFile = new File(Environment.getExternalStorageDirectory(), "/TiaTele MD" + certificatePath.substring(certificatePath.lastIndexOf("/")));
        if (certificateFile.exists()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog so it does not stay attached while the activity is stopped.
        dismissDialog();
        // Unregistering fails if the receiver is not currently registered, so each receiver is
        // unregistered inside its own try.
        try {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
        } catch (Exception ex) {
            // receiver may already be unregistered
        }
        try {
            unregisterReceiver(downloadReceiver);
            Log.d("tiatelemdstroke", "onDestroy : unregisterReceiver");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkAvailable() {
        Log.d("tiatelemdstroke", "networkAvailable: ");
        // This callback is what starts loading. setMasterDatas checks isLoading, so repeated calls
        // add no new requests.
        setMasterDatas();
    }

    @Override
    public void networkUnavailable() {
        // Only shows a message. Anything already loading carries on, and nothing else is
        // cancelled.
        showToast(getResources().getString(R.string.error_no_internet_connection));
        Log.d("tiatelemdstroke", "networkUnavailable: ");
    }
}
