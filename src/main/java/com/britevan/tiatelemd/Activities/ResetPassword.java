/*
 * Lets the user request a password-reset OTP by mobile number or by email, then opens
 * UpdatePassword once the server accepts the request. init binds the views and inflates a
 * country-code picker. setdata fills that picker from a bundled JSON asset and wires all the
 * listeners. The string flag ismobile, switched by the mobile radio button, decides which field
 * the OTP button checks and which keys getotp puts in the request. On success, the same flag, the
 * contact value and, in mobile mode, the country code are passed to the next screen.
 */
package com.britevan.tiatelemd.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Adapters.CountryListAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.CountryCodes;
import com.britevan.tiatelemd.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ResetPassword extends BaseActivity {
    private EditText edtusername,txtmobile, txtemail;
    private TextView txtcountrycode;
    private Dialog dialog;
    /**
     * Mode flag compared as text: "1" means mobile mode (the default) and "0" means email mode;
     * any other value would make the OTP button do nothing.
     */
    String ismobile = "1";
    private RecyclerView recyclerView;
    private View dialogView;
    private ConstraintLayout loutemail, loutmobile;
    private RadioButton rdbmobile, rdbemail;
    private CountryListAdapter countryListAdapter;
    private Button btnotp;

    private ImageView imgnavback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
    }
    private void init() {


        rdbmobile = findViewById(R.id.rdbMobile);
        rdbemail = findViewById(R.id.rdbEmail);
        btnotp= findViewById(R.id.btnOtp);
        txtcountrycode = findViewById(R.id.txtCountryCode);
        txtmobile =  findViewById(R.id.edtPhoneNumber);
        txtemail =  findViewById(R.id.edtEmailId);
        loutemail = findViewById(R.id.lout_email);
        loutmobile = findViewById(R.id.lout_mobile);
        edtusername = findViewById(R.id.edtusername);
        imgnavback = findViewById(R.id.imgNavBack);


        // The picker layout is inflated once, with no parent, so its RecyclerView can be set up
        // here before setdata wraps the same view in a dialog.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Default country code, shown until the user picks another from the dialog.
        txtcountrycode.setText("+91");
        // Must run after the findViewById calls above, because setdata attaches listeners to those
        // views.
        setdata();
    }

    private void setdata() {
        Gson gson = new Gson();
        // The TypeToken subclass carries the ArrayList<CountryCodes> element type, which Gson
        // cannot otherwise recover because generics are erased at runtime.
        ArrayList<CountryCodes> codesArrayList = gson.fromJson(loadCountryCodesAsset(), new TypeToken<ArrayList<CountryCodes>>() {
        }.getType());
        countryListAdapter = new CountryListAdapter(this, codesArrayList, new CountryListAdapter.CountryCodeListener() {
            @Override
            public void onCountryCodeTapped(int postion) {
                // dialog is assigned further down in setdata, before txtcountrycode can show it,
                // so it already exists by the time a row can be tapped.
                dialog.dismiss();
                // The tapped position indexes the same list the adapter was built from, so the
                // displayed code matches the row the user chose.
                txtcountrycode.setText(codesArrayList.get(postion).getCode());
            }
        });
        recyclerView.setAdapter(countryListAdapter);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // Clears the window's decor background so that only the dialog layout's own background is
        // drawn.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        txtcountrycode.setOnClickListener(view -> dialog.show());
        // The mode follows only this button's checked state: checked shows the mobile layout and
        // sets "1"; unchecked shows the email layout and sets "0".
        rdbmobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (rdbmobile.isChecked()) {
                    loutmobile.setVisibility(View.VISIBLE);
                    loutemail.setVisibility(View.GONE);
                    ismobile = "1";
                } else {
                    loutmobile.setVisibility(View.GONE);
                    loutemail.setVisibility(View.VISIBLE);
                    ismobile = "0";

                }
            }
        });
        btnotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the field for the current mode must be non-empty before the request is
                // sent.
                if (ismobile.contentEquals("1")) {
                    if (TextUtils.isEmpty(txtmobile.getText().toString())) {
                        showToast(getResources().getString(R.string.enter_mobile));
                    } else {
                        //   reset password mobile
                        getotp();
                    }
                } else {
                    if (ismobile.contentEquals("0")) {
                        if (TextUtils.isEmpty(txtemail.getText().toString())) {
                            showToast(getResources().getString(R.string.enter_email));
                        } else {
                            //  reset password mail
                            getotp();
                        }
                    }
                }

            }
        });


        imgnavback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFreshActivity(LoginActivity.class);
            }
        });


    }


    /**
     * Builds the request map and sends it. For example, mobile mode with 9876543210 and +91 gives
     * {is_mobile=1, mobile_no=9876543210, country_code=+91, user_name=…}. In email mode the
     * address also goes under mobile_no, and no country_code is added.
     */
    private void getotp() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("is_mobile", ismobile);
        if (ismobile.contentEquals("1")) {
            hashMap.put("mobile_no", txtmobile.getText().toString());
            hashMap.put("country_code", txtcountrycode.getText().toString());
        } else {
            if (ismobile.contentEquals("0")) {
                hashMap.put("mobile_no", txtemail.getText().toString());
            }

        }
        hashMap.put("user_name", edtusername.getText().toString());
        Log.e("TAG", "getotp: " + hashMap.toString());
        // The request runs asynchronously, and exactly one of the two callbacks below reports its
        // outcome.
        DataManager.getDataManager().sendResetPasswordOtpNew(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                showToast( "OTP sent successfully");
                Log.e("TAG", "onSuccess: "+ismobile+hashMap.get("mobile_no") );
                Intent i = new Intent(ResetPassword.this, UpdatePassword.class);
                i.putExtra("is_mobile", ismobile);
                // mob_no is read back from the request map, so UpdatePassword gets the value that
                // was actually sent, whether a phone number or an email.
                i.putExtra("mob_no", hashMap.get("mobile_no"));
                if (ismobile.contentEquals("1")) {
                    i.putExtra("country_code", txtcountrycode.getText().toString());
                }
                startActivity(i);
            }

            @Override
            public void onError(String errorMessage) {
                showToast( errorMessage);
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null if opening or reading throws an IOException.
     */
    public String loadCountryCodesAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("country_codes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


}
