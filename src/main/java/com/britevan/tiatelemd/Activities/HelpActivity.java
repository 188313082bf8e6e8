/*
 * Shows a help screen with three parts: a help web page loaded from the session's base URL, the
 * app version, and support contact details fetched through DataManager. onCreate binds the views,
 * starts the web view and launches the fetch. onStart runs the fetch again each time the screen
 * becomes visible, and a loading indicator stays up until the callback returns.
 */
package com.britevan.tiatelemd.Activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.SupportDetails;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

public class HelpActivity extends BaseActivity {

    /**
     * Path appended to Session.getBaseUrl() to form the help page address; it is public and
     * non-final, so any code can reassign it before setWebView runs.
     */
    public static String WEB_URL = "/rapid_responz_help_contents.html";
    private TextView versionCode, billingTxt;
    private LinearLayout layoutBack, billing_layout;
    private WebView webViewHelp;
    /**
     * Set to the tech support value from the last successful fetch.
     */
    private String phone_no;
    private TextView tech_txt;
    private LinearLayout sprt_layout;
    private ProgressBar progressBar;
    private TextView txtOfc, txtCell, txtFax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        setToolBar(getResources().getString(R.string.help));

        versionCode = findViewById(R.id.versionCode);
        layoutBack = findViewById(R.id.layoutBack);
        webViewHelp = findViewById(R.id.webViewHelp);
        sprt_layout = findViewById(R.id.sprt_layout);
        billing_layout = findViewById(R.id.billing_layout);
        // Support and billing sections are visible only for the US app code. Otherwise they are
        // GONE and take no layout space, though the fetch still fills their text views.
        if(Utils.isUSAppCode()){
            sprt_layout.setVisibility(View.VISIBLE);
            billing_layout.setVisibility(View.VISIBLE);
        }else{
            sprt_layout.setVisibility(View.GONE);
            billing_layout.setVisibility(View.GONE);
        }


        tech_txt = findViewById(R.id.tech_txt);
        billingTxt = findViewById(R.id.billing_txt);
        txtOfc = findViewById(R.id.txtOfc);
        txtCell = findViewById(R.id.txtCell);
        txtFax = findViewById(R.id.txtFax);

        setWebView();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // Fills the R.string.version format with versionName and the fixed label "AES". If the
            // package lookup fails, versionCode keeps its layout text.
            String versionString = getString(R.string.version, version, "AES");
            versionCode.setText(versionString);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        fetchSupportdetails();

    }

    private void fetchSupportdetails(){
        // hideLoading runs in both callbacks, so a failed fetch leaves the fields as they were but
        // still dismisses the indicator.
        showLoading(HelpActivity.this, "Please wait........");
        DataManager.getDataManager().fetchSupportdetails(new RetrofitCallback<SupportDetails>(){
            @Override
            public void onSuccess(SupportDetails response) {
                hideLoading();
                phone_no = response.getTechSupport();
                tech_txt.setText(response.getTechSupport());
                billingTxt.setText(response.getDetails());
                txtOfc.setText(response.getOffice());
                txtCell.setText(response.getCell());
                txtFax.setText(response.getFax());

            }

            @Override
            public void onError(String errorMessage) {
                hideLoading();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
        // Runs on every return to the foreground, so the contact details are refreshed each time.
        // On first launch it follows the call already made in onCreate.
        fetchSupportdetails();
    }

    private void setWebView() {
        // Link clicks go through MyBrowser, so pages open inside this WebView instead of an
        // external browser.
        webViewHelp.setWebViewClient(new MyBrowser());
        webViewHelp.getSettings().setLoadsImagesAutomatically(true);
        webViewHelp.getSettings().setJavaScriptEnabled(true);
        webViewHelp.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webViewHelp.loadUrl(Session.getBaseUrl() + WEB_URL);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link inside
            // webViewHelp.
            view.loadUrl(url);
            return true;
        }
    }

}
