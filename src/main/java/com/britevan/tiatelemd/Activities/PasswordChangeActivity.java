/*
 * Shows a change-password screen with three masked fields, checks them locally, and then sends the
 * old and new password to the server through DataManager, together with the current session id.
 * The checks run only when the device is online. The first empty field gets an inline error and
 * focus, and a new password that differs from its confirmation shows a toast. A progress dialog
 * covers the request. On success the server's reply is toasted and the screen closes; on error the
 * message is toasted and the user can try again.
 */
package com.britevan.tiatelemd.Activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.HashMap;

public class PasswordChangeActivity extends BaseActivity {

    // UI references.
    private EditText mOldPasswordView;
    private EditText mNewPasswordView;
    private EditText mConfirmPasswordView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so it comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        StrokeTeamOneApp.currentActivity = this;

        setToolBar(getResources().getString(R.string.change_password));

        // Set up the password fields.
        mOldPasswordView = (EditText) findViewById(R.id.etOldPassChangePass);
        // The default typeface plus a password transformation keeps the characters masked while
        // drawing them in the regular font.
        mOldPasswordView.setTypeface(Typeface.DEFAULT);
        mOldPasswordView.setTransformationMethod(new PasswordTransformationMethod());

        mNewPasswordView = (EditText) findViewById(R.id.etNewPassChangePass);
        mNewPasswordView.setTypeface(Typeface.DEFAULT);
        mNewPasswordView.setTransformationMethod(new PasswordTransformationMethod());

        mConfirmPasswordView = (EditText) findViewById(R.id.etConfirmPassChangePass);
        mConfirmPasswordView.setTypeface(Typeface.DEFAULT);
        mConfirmPasswordView.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected void onStart() {
        super.onStart();

        setNavigationDrawer();
    }

    public void changePasswordAction(View view) {

        // Clearing all three errors first removes marks left by an earlier attempt, so only the
        // current problem is shown.
        mOldPasswordView.setError(null);
        mNewPasswordView.setError(null);
        mConfirmPasswordView.setError(null);

        // Store values at the time of the password change attempt.
        String oldPassword = mOldPasswordView.getText().toString();
        String newPassword = mNewPasswordView.getText().toString();
        String confirmPassword = mConfirmPasswordView.getText().toString();


        // When offline, nothing is validated or sent; only the no-connection toast appears.
        if (!Utils.isNetworkOnline(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
        }
        else {
            // The else-if chain stops at the first problem, so each tap reports at most one error.
            // A mismatch sets no focus view because it reports through a toast instead of a field
            // error.
            boolean cancel = false;
            View focusView = null;

            // Check that every field is filled in and that the new passwords match.

            if (TextUtils.isEmpty(oldPassword)) {
                mOldPasswordView.setError(getString(R.string.error_field_password));
                focusView = mOldPasswordView;
                cancel = true;
            } else if (TextUtils.isEmpty(newPassword)) {
                mNewPasswordView.setError(getString(R.string.error_field_new_password));
                focusView = mNewPasswordView;
                cancel = true;
            } else if (TextUtils.isEmpty(confirmPassword)) {
                mConfirmPasswordView.setError(getString(R.string.error_field_conf_password));
                focusView = mConfirmPasswordView;
                cancel = true;
            } else if (!newPassword.equals(confirmPassword)) {
                Toast.makeText(StrokeTeamOneApp.appContext, getString(R.string.error_field_password_not_match), Toast.LENGTH_SHORT).show();
                cancel = true;
            }

            if (cancel) {
                if (focusView != null) focusView.requestFocus();
            } else {
                // The dialog is kept in a field so that both callbacks can dismiss it before
                // showing the result.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_please_wait));
                DataManager.getDataManager().changePassword(getParams(oldPassword, newPassword), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        progressDialog.dismiss();
                        Toast.makeText(PasswordChangeActivity.this, response, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On error the screen stays open with the typed values intact, so the user
                        // can correct them and submit again.
                        progressDialog.dismiss();
                        Toast.makeText(PasswordChangeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Builds the request body: the stored session id identifies the user, and the old password
     * goes under login_password next to the new one. The confirmation is left out because it only
     * serves the local match check.
     */
    private HashMap<String, String> getParams(String oldPassword, String newPassword) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", Session.getSessionId());
        params.put("login_password", oldPassword);
        params.put("password_new", newPassword);
        return params;
    }
}
