/*
 * Completes a password reset. It reads optional extras for the mobile flag, mobile number and
 * country code, then checks the OTP and the new password fields in a fixed order. Only input that
 * passes every check is sent to the server. Success opens a fresh login screen, and failure shows
 * the server's message so the user can retry.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePassword extends BaseActivity {
    Button btnVerify;
    EditText edtotp,edtnewpass,edtconfpass;
    ImageView imgnavback;
    TextView passvalid;
    /**
     * Defaults used when an extra is absent; with ismobile left at "0", no country code is sent.
     */
    String ismobile="0", newpass="",mobile="",countrycode="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        if(getIntent().hasExtra("is_mobile")) {
            ismobile = getIntent().getStringExtra("is_mobile");
        }
        if(getIntent().hasExtra("mob_no")) {
            mobile= getIntent().getStringExtra("mob_no");
        }

        if(getIntent().hasExtra("country_code")) {
            countrycode= getIntent().getStringExtra("country_code");
        }

            init();

    }



    private void init(){
        edtotp=findViewById(R.id.edtotp);
        edtnewpass=findViewById(R.id.edtpass);
        edtconfpass=findViewById(R.id.edtnewpass);
        btnVerify=findViewById(R.id.btnVerify);
        imgnavback=findViewById(R.id.imgNavBack);
        passvalid=findViewById(R.id.txtpass_warn);

        btnVerify.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // Checks run in order and only the first failure is
                                             // reported: OTP, new password, confirmation, match,
                                             // then strength.
                                             if(TextUtils.isEmpty(edtotp.getText().toString())) {
                                                 showToast("Please enter OTP");
                                             }else if(TextUtils.isEmpty(edtnewpass.getText().toString())) {
                                                 showToast(getResources().getString(R.string.enter_new_passcode));
                                             }else if(TextUtils.isEmpty(edtconfpass.getText().toString())) {
                                                 showToast(getResources().getString(R.string.enter_confirm_passcode));
                                             }else if(!edtnewpass.getText().toString().contentEquals(edtconfpass.getText().toString())) {
                                                 showToast(getResources().getString(R.string.pass_not_match));
                                             }else if(!isValidPassword(edtnewpass.getText().toString())) {
                                                 showToast(getResources().getString(R.string.pass_warn));
                                             }else{
                                                 updatepass();
                                             }

                                         }
                                     });

        imgnavback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow returns to a fresh ResetPassword screen rather than finishing
                // this one.
                gotoFreshActivity(ResetPassword.class);
            }
        });

        // Runs when the new-password field gains or loses focus. The warning shows only if focus
        // has moved to the confirm field while the new password fails the rule; any other focus
        // change hides it.
        edtnewpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(edtconfpass.isFocused()) {
                    if (!isValidPassword(edtnewpass.getText().toString())) {
                        passvalid.setVisibility(View.VISIBLE);
                    }else{
                        passvalid.setVisibility(View.GONE);
                    }
                }else{
                    passvalid.setVisibility(View.GONE);

                }
            }
        });
    }


    private void updatepass() {
        // The loading dialog is dismissed in onError; on success the screen navigates away
        // instead.
        showLoading(UpdatePassword.this,"Please wait........");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("is_mobile",ismobile);
        hashMap.put("otp_number",edtotp.getText().toString());
        // The confirmation value is sent; the click handler has already checked that it equals the
        // new password.
        hashMap.put("new_password",edtconfpass.getText().toString());
        hashMap.put("mobile_no",mobile);
        // The country code is added only for the mobile flow, when ismobile is exactly "1".
        if(ismobile.contentEquals("1")) {
            hashMap.put("country_code", countrycode);
        }

        Log.e("TAG", "getotp: "+hashMap.keySet() );
        DataManager.getDataManager().saveNewPassword(hashMap,new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                     showToast("Password updated successfully");
                    gotoFreshActivity(LoginActivity.class);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideLoading();
            }
        });
    }

    /**
     * True when the password has at least 8 characters with no whitespace and contains a digit, an
     * uppercase letter, and one of @#$%^&+=!,. For example, "Abcdef1!" passes, "abcdef1!" fails
     * for lack of an uppercase letter, and "Abc 1!xyz" fails because of the space.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!,.])(?=\\S+$).{8,}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
