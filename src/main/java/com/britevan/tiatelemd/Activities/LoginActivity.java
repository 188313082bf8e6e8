/*
 * Runs the login screen. It checks the username and password, sends them with the stored Firebase
 * messaging token to the login call, and on success copies the returned user into Session, opens
 * the socket and routes by organization count. A hidden dialog, opened by tapping the logo, loads
 * configuration for an entered app code and decodes it into Session URLs. It then either downloads
 * a certificate or re-initialises the resource manager and socket at once. The download receiver
 * is registered in onStart and removed in onStop, and it finishes the certificate path when a
 * download ends.
 */
package com.britevan.tiatelemd.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Interfaces.Retrofitnodecallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.AppData;
import com.britevan.tiatelemd.Models.Organization;
import com.britevan.tiatelemd.Models.User;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import android.util.Base64;
import com.britevan.tiatelemd.Utilities.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    private EditText mEmailView;
    private EditText mPasswordView;
    private ImageView imgViewLogo;
    public Intent mainIntent;
    private TextView mRegisterView;
    private ProgressDialog progressDialog;
    private TextView txtSignUp;
    private int tapCount = 0;
    private boolean isFlag = false;
    public DownloadManager downloadManager;
    private Dialog alertDialog;
    /**
     * Completes the certificate branch of setAppDatas by re-initialising the resource data manager
     * and the socket connection once a download finishes. It reacts to every download-complete
     * broadcast that arrives between onStart and onStop, whatever the download, because the id it
     * reads is not compared with anything.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            String action = intent.getAction();
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DataManager.getResourceDataManager().init();
            StrokeTeamOneApp.getInstance().setSocketConnection();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView; requesting one afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.skyblue));

        // Published as a static reference so code outside this activity can reach the screen
        // currently in front.
        StrokeTeamOneApp.currentActivity = this;
        mEmailView = findViewById(R.id.edit_user_name);
        imgViewLogo = findViewById(R.id.image_logo);
        txtSignUp = findViewById(R.id.txtSignUp);
        mPasswordView = findViewById(R.id.edit_password);
        // The typeface and masking are set in code, so the password field looks like the username
        // field and stays hidden whatever input type the layout gives it.
        mPasswordView.setTypeface(Typeface.DEFAULT);
        mPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        Button mEmailSignInButton = findViewById(R.id.btn_sign_in);
        mEmailSignInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        txtSignUp.setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));

        // The token arrives asynchronously and is only kept in Session. getLoginResources reads it
        // from there as device_token, so a login sent before this completes, or after it fails,
        // uses whatever Session already held.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();

                        Session.setFCMToken(token);
                        Log.w("tokatoken", token);
                    }
                });

        // Tapping the logo eight times opens the app code dialog
        imgViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                if (tapCount == 8) {
                    // The count is reset before the dialog opens, so each later dialog needs
                    // another eight taps. The taps have no time limit and can add up over the
                    // whole life of the screen.
                    tapCount = 0;
                    setDialogChangeAppData();
                }
            }
        });
        hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register receiver for when a download is complete
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void setDialogChangeAppData() {
        // The dialog cannot be dismissed by back or outside taps. It closes only through its two
        // buttons, and its text field starts with the app code currently stored in Session.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflaterUser = LayoutInflater.from(this);
        View view = layoutInflaterUser.inflate(R.layout.popup_change_appdata, null);
        EditText edtTextData = view.findViewById(R.id.edtTextData);
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        alert.setView(view);
        alert.setCancelable(false);
        Dialog dialog = alert.show();
        // The decor view is made transparent so that only the inflated layout's own background
        // shows around the popup.
        dialog.getWindow().getDecorView().setBackgroundColor(0x00000000);
        dialog.show();
        edtTextData.setText(Session.getAppCode());
        edtTextData.requestFocus();
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appCode = edtTextData.getText().toString();
                // With no network, nothing is requested and only a toast is shown. The entered
                // code is not saved in that case.
                if (Utils.isNetworkOnline(LoginActivity.this)) {

                    progressDialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.msg_please_wait));

                    DataManager.getResourceDataManager().getResources(getResourceParams(appCode), new RetrofitCallback<AppData>() {
                        @Override
                        public void onSuccess(AppData appDataResponse) {
                            // A null appData field means the server knows no data for this code.
                            // Session keeps its old app code, and only a non-null result replaces
                            // it and applies the settings.
                            if (appDataResponse.getAppData() != null) {
                                Session.setAppCode(appCode);
                                setAppDatas(appDataResponse);
                                Toast.makeText(LoginActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                            dialog.cancel();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {

                    Toast.makeText(LoginActivity.this.getApplicationContext(),
                            getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();

                }

                // This runs straight after the request is queued, so the dialog closes before any
                // response arrives. The callback then only dismisses the progress dialog and shows
                // a toast.
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the body of the resource request, for example {appCode: entered code, version:
     * installed version name, type: "android"}.
     */
    private HashMap<String, String> getResourceParams(final String appCode) {
        final String versionName = Utils.getVersionName(this);
        String type = "android";

        final HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("appCode", appCode);
        hashMap.put("version", versionName);
        hashMap.put("type", type);

        return hashMap;
    }

    /**
     * The appData field is a Base64 string, decoded with Base64.DEFAULT, that holds the JSON of another
     * AppData. All Session URLs are replaced from that inner object before the certificate check.
     */
    private void setAppDatas(AppData appData) {
        if (appData.getAppData() != null) {
            // Decoding always uses UTF-8, which every Java runtime supports, so the catch below
            // only satisfies the checked exception of the String constructor.
            byte[] data = new byte[0];
            try {
                data = Base64.decode(appData.getAppData(), Base64.DEFAULT);
                String text = new String(data, "UTF-8");

                final AppData decodedAppData = new Gson().fromJson(text, AppData.class);
                Session.setServerUrl(decodedAppData.getApiUrl());
                Session.setSocketUrl(decodedAppData.getSocketUrl());
                Session.setTurnUrl(decodedAppData.getTurnUrl());
                Session.setTurnUName(decodedAppData.getTurnUsereName());
                Session.setTurnPass(decodedAppData.getTurnPassword());
                Session.setCertificatePath(decodedAppData.getCertificatePath());
                Session.setBaseUrl(decodedAppData.getBaseUrl());
                Session.setJitsiUrl(decodedAppData.getApiGroupCallURL());


                // The local file name is the part of the certificate path from its last "/", for
                // example ".../certs/server.pem" gives "/server.pem" inside the app folder on
                // external storage. When that file is missing, setup waits for downloadReceiver. A
                // path with no "/" makes lastIndexOf return -1, and substring then throws.
                if (!TextUtils.isEmpty(Session.getCertificatePath()) && !isCertificateExistsOnLocal(Session.getCertificatePath())) {

                    downloadCertificate(Session.getCertificatePath());

                } else {

                    // This branch runs when there is no certificate path or the file is already
                    // present. Only here is the app's intentService stopped before the socket is
                    // rebuilt; the receiver path does not stop it.
                    DataManager.getResourceDataManager().init();
                    stopService(StrokeTeamOneApp.intentService);
                    StrokeTeamOneApp.getInstance().setSocketConnection();
                }

            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The request is restricted to Wi-Fi or mobile data without roaming. It saves to the same
     * external-storage file that isCertificateExistsOnLocal checks, so a later run finds the
     * certificate and skips the download. The id returned by enqueue is not kept.
     */
    public void downloadCertificate(String path) {
        downloadManager = (DownloadManager) StrokeTeamOneApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType(Utils.getMimeType(downloadUri.toString()));
        request.setTitle("File Downloading ...");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/TiaTele MD" + path.substring(path.lastIndexOf("/")))));
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    /**
     * Must build exactly the same file path as downloadCertificate, or a finished download would
     * not be recognised and would be fetched again.
     */
    private boolean isCertificateExistsOnLocal(String path) {

        File filePath = new File(Environment.getExternalStorageDirectory(), "/TiaTele MD" + path.substring(path.lastIndexOf("/")));
        return filePath.exists();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Downloads that finish while the screen is
        // stopped are not seen by this activity.
        unregisterReceiver(downloadReceiver);
    }

    private void attemptLogin() {

        // Earlier error markers are cleared first, so a second attempt starts from a clean form.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The username is checked before the password, so only one field is flagged at a time. An
        // empty username shows a toast, while an empty password only moves focus to its field.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.error_field_username), Toast.LENGTH_SHORT).show();
            focusView = mEmailView;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            focusView = mPasswordView;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else if (Utils.isNetworkOnline(LoginActivity.this)) {
            progressDialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.msg_please_wait));
            // The login reply goes to one of three callbacks. onSuccess stores the user and routes
            // onward, onError shows the message, and onPascheck opens the password dialog instead
            // of logging in.
            DataManager.getDataManager().doLoginUser(getLoginResources(email, password), new Retrofitnodecallback<User>() {
                @Override
                public void onSuccess(User user) {

                    progressDialog.dismiss();

                    Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    setUserData(user);
                }

                @Override
                public void onError(String errorMessage) {
                    progressDialog.dismiss();
                    showToast(errorMessage);
                }

                @Override
                public void onPascheck(String pascheck, String message, String count) {
                    // Only the exact string "true" offers a reset button. Any other value shows
                    // the message with a single close button.
                    if (pascheck.contentEquals("true")) {
                        resetpass(message, true);
                    } else {
                        resetpass(message, false);
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When canReset is false, the confirm button is hidden and the cancel button, relabelled "Ok",
     * only closes the dialog.
     */
    private void resetpass(String message, Boolean canReset) {
        View views = LayoutInflater.from(LoginActivity.this).inflate(R.layout.password_reset_popup, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this);
        builder.setView(views);
        MaterialButton btnOk = views.findViewById(R.id.btn_confirm);
        MaterialButton btnCancel = views.findViewById(R.id.btn_cancel);
        TextView txtcontent = views.findViewById(R.id.txtcontent);
        txtcontent.setText(message);
        if (canReset == false) {
            btnOk.setVisibility(View.GONE);
            btnCancel.setText("Ok");
        }
        // The dialog is kept in a field so the cancel listener can close it. The transparent
        // window lets the popup layout supply its own shape.
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button is visible only when a reset is allowed, and it opens the
                // reset screen through BaseActivity's gotoFreshActivity.
                gotoFreshActivity(ResetPassword.class);
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void setUserData(User user) {
        // Every user field is written to Session before the socket connect and setUser calls below
        // run.
        Session.setSessionId(user.getSessionId());
        Session.setUserId(user.getUserId());
        Session.setDoctorId(user.getDoctorId());

        Session.setUserName(user.getUserName());
        Session.setUserDesignation(user.getDesignation());
        Session.setSpecialityId(user.getSpecialityId());
        Session.setdoctorName(user.getDoctorName());
        Session.setUserLevel(user.getUserLevel());
        Session.setAdmin(user.getAdmin());

        Session.setNuanceGuid(user.getNuance_guid());
        Session.setNuanceUser(user.getNuance_user());
        Session.setNuanceOrganization(user.getNuance_org());
        Session.setTimeZone(user.getTimezone());


        SocketConnection.connect();
        SocketConnection.setUser();
        // Routing follows the organization count. An empty list clears the organization id and
        // leaves the user on this screen. Exactly one is saved and opens the dashboard. A null
        // list or more than one, for example three, sets the multiple flag and opens the
        // organization list.
        if (user.getOrganizations() != null && user.getOrganizations().size() == 0) {
            Session.setOrganizationId("");
            // The user belongs to no organization
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_organizations), Toast.LENGTH_SHORT).show();
            Session.setMultipleOrganizationList(false);
        } else if(user.getOrganizations() != null && user.getOrganizations().size() == 1)
        {
            Session.setMultipleOrganizationList(false);
            saveOrganization(user.getOrganizations().get(0));
        }else {
            Session.setMultipleOrganizationList(true);

            navigations();
        }
    }

    public void navigations() {
        Intent intent = new Intent(LoginActivity.this, OrganizationListActivity.class);
        // CLEAR_TOP with NEW_TASK, together with finish(), keeps Back from returning to the login
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private HashMap<String, String> getLoginResources(String userName, String password) {

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("login_username", userName);
        parameters.put("login_password", password);
        // Holds whatever the Firebase callback in onCreate last stored, which may come from an
        // earlier run if this launch's fetch has not finished.
        parameters.put("device_token", Session.getFCMToken());
        parameters.put("app_type", "Doctor");
        parameters.put("device_type", "0");
        parameters.put("app_name", "TiaConcierge");

        return parameters;

    }

    /**
     * Takes a View, so it can serve as a click handler wired from the layout; it leaves the login
     * screen on the back stack.
     */
    public void onForgotPassword(View view) {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Confirms the single organization with the server. Session gets the organization id only
     * after that reply, so a failure leaves the id unset and the user on this screen with a toast.
     */
    private void saveOrganization(Organization organization) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("doctor_id", Session.getDoctorId());
        parameters.put("user_id", Session.getUserId());
        parameters.put("organization_id", organization.getOrgId());

        showProgressBar(LoginActivity.this);

        DataManager.getDataManager().saveDoctorOrganization(parameters, new RetrofitCallback<Organization>() {
            @Override
            public void onSuccess(Organization response) {
                // The call and visit flags, mobile number and inbox flag come from the server
                // reply. The id, name, file-share and appointment flags come from the organization
                // passed in.
                Session.setIsDirectCallEnabled(response.getIsEnabled());
                Session.setVisitTypeStatus(response.getVisitsubtypes());
                Session.setMobileNum(response.getMobileNo());
                Session.setOrganizationId(organization.getOrgId());
                Session.setFileShareenable(organization.getFilesharemenu());
                Session.setUserOrganization(organization.getOrgName());
                Session.setAppointmentEnabledFlag(organization.getAppointmentEnabledFlag());
                Session.setInboxMessageFlag(response.getInboxMessageFlag());
                Log.d("tiatelemdstroke","jdd"+Session.getInboxMessageFlag());
                hideProgressBar();
                Log.d("tiatelemdstroke", "setOrganizationId: " + Session.getOrganizationId());
                Intent intent = new Intent(LoginActivity.this, DashBoardPatientActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideProgressBar();
            }
        });
    }
}
