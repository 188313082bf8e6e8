/*
 * Asks the server to reset the password for an entered e-mail address. The OK and cancel handlers
 * take a View, which matches the form of layout onClick handlers. attemptForgotPassword checks
 * that the field is not empty and that the network is up, and then sends a single emailId
 * parameter through DataManager. A progress dialog stays up until the success or error callback,
 * and each callback dismisses it and shows the server's message as a toast.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.HashMap;

public class ForgotPasswordActivity extends Activity {

    private EditText mEmailView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Records this screen in the app's static current-activity field.
        StrokeTeamOneApp.currentActivity = (ForgotPasswordActivity.this);

        mEmailView = (EditText) findViewById(R.id.editEmail);

        mEmailView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });

    }

    public void onForgotPasswordOK(View view) {
        attemptForgotPassword();
    }

    public void onCancelForgotPassword(View view) {
        finish();
    }


    // Validates the e-mail and requests a password reset

    public void attemptForgotPassword() {
        // Clears any earlier error, so a stale message is not left on the field after a retry.
        mEmailView.setError(null);

        String email = mEmailView.getText().toString();

        // Only emptiness is checked, so text made only of spaces or in a malformed address is
        // still sent.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_email));
            mEmailView.requestFocus();
        } else {
            if (Utils.isNetworkOnline(this)) {

                // The dialog is held in a field so the callbacks can dismiss it; both callbacks do
                // so.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_please_wait));
                DataManager.getDataManager().forgotPassword(getParams(email), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(String errorMessage) {
                        progressDialog.dismiss();
                        Toast.makeText(ForgotPasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Without a network no request is sent and no dialog is shown.
                Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Builds the request parameters: a map with the single key "emailId" holding the entered text
     * as typed.
     */
    private HashMap<String, String> getParams(String email) {

        HashMap<String, String> params = new HashMap<>();
        params.put("emailId", email);

        return params;
    }
}
