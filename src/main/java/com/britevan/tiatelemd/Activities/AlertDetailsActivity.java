/*
 * Shows one inbox alert passed in through the launching Intent and lets the user delete it.
 * onCreate binds the views in initViews before initControls reads the AlertModel extra, so that
 * every view field is set by the time it is filled. initControls formats the created date with a
 * "Today" or "Yesterday" prefix and an ordinal day suffix from getDaySuffix, and hides the footer
 * when it is empty. When the alert is unseen, initControls tells the server through markAsRead.
 * The delete icon opens a dialog whose confirm button sends a delete request through DataManager
 * and closes the screen once it succeeds.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Preconditions;

import com.google.gson.JsonArray;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.AlertModel;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertDetailsActivity extends BaseActivity {

    /*----- Screen Contents Details ----- */
    private TextView txtPatientName, txtDate, txtAlertSubject, txtAlertContent, txtFooter, txtDialogCancel, txtDialogDelete;
    private ImageView imgDelete, imgAlertSeeen;
    private ProgressBar progressBar;
    View footerView;
    private int day;
    private Dialog dialogs;
    /**
     * alertModelDetails is the only alert this screen uses; it is set once in initControls from
     * the Intent extra, and both server calls read its id.
     */
    private ArrayList<AlertModel> alertDetailslists = new ArrayList<>();
    private AlertModel alertModelDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_details);
        // The toolbar and drawer are set up after setContentView because they need the inflated
        // layout.
        setToolBar(getResources().getString(R.string.inbox));
        setNavigationDrawer();
        initViews();
        initControls();
    }

    /*----------------------------
     Initializing View
    --------------------------- */
    private void initViews() {
        txtPatientName = findViewById(R.id.txtVw_patientname);
        txtDate = findViewById(R.id.txtVw_date);
        txtAlertSubject = findViewById(R.id.txtVw_alertsub);
        txtAlertContent = findViewById(R.id.txtVw_alertcontent);
        imgDelete = findViewById(R.id.imgDelete);
        progressBar = findViewById(R.id.progressBar);
        imgAlertSeeen = findViewById(R.id.img_alert);
        txtFooter = findViewById(R.id.txtVw_footer);
        footerView = findViewById(R.id.view_footer);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /*-----------------------------------
    UI Controls Initializing and Handling
    ----------------------------------- */
    private void initControls() {

        // The extra is read without a null check, so the launching Intent must carry an AlertModel
        // under "alertList", or the next line fails.
        alertModelDetails = getIntent().getParcelableExtra("alertList");
        txtPatientName.setText(Html.fromHtml(alertModelDetails.getTitle()));

        txtDate.setText(Html.fromHtml(alertModelDetails.getCreatedAt()));
        // Both sides of the Today and Yesterday checks are reduced to yyyy-MM-dd strings, so they
        // are compared by calendar day only. Today comes from the device clock, and the created
        // time is converted from UTC first.
        String currentDates = Utils.convertDate("yyyyMMddHHmm", Utils.getCurrentDate(), "yyyy-MM-dd");
        String dateCreatedConvert = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), "yyyy-MM-dd");
        String[] createdDateList = dateCreatedConvert.split("[-]", 0);
        String dateString = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), "dd");
        // day is the day of month of the converted created time, so the suffix matches the date
        // that is displayed, for example 1 to 31.
        day = Integer.parseInt(dateString);
        int yesterdayDays = Integer.parseInt(createdDateList[2]);
        // The "Yesterday" check needs today's date to equal the calendar day after the created
        // date. For example, created 2020-01-31 gives "2020-02-01".
        String nextDate = Utils.shiftDate("yyyy-MM-dd", dateCreatedConvert, 1);

        //get the Suffix Date
        String daySuffix = getDaySuffix(day);
        // The suffix is quoted so the date formatter prints it as literal text. For day 22 the
        // pattern becomes dd'nd' MMMM yyyy,  hh.mm aa.
        String dateformat = "dd'" + daySuffix + "' MMMM yyyy,  hh.mm aa";

        // Each branch replaces the raw timestamp set above with the formatted date. Only the
        // prefix differs between branches.
        if (currentDates.contentEquals(dateCreatedConvert)) {
            txtDate.setText(" Today " + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), dateformat));
        } else if (currentDates.contentEquals(nextDate)) {
            txtDate.setText(" Yesterday " + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), dateformat));
        } else {
            txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), dateformat));
        }

        txtAlertSubject.setText(Html.fromHtml(alertModelDetails.getSubject()));
        txtAlertContent.setText(Html.fromHtml(alertModelDetails.getContent()));
        // An empty footer hides both the divider view and the text, so no blank footer area is
        // left on screen.
        if (!alertModelDetails.getFooter().equals("")) {
            footerView.setVisibility(View.VISIBLE);
            txtFooter.setVisibility(View.VISIBLE);
            txtFooter.setText(Html.fromHtml(alertModelDetails.getFooter()));
        } else {
            footerView.setVisibility(View.GONE);
            txtFooter.setVisibility(View.GONE);
        }

        // A seen status of "0" means the alert is unseen. The read request is sent, but this
        // screen still shows the unseen icon for this visit.
        if (alertModelDetails.getSeenStatus().equals("0")) {
            markAsRead();

            imgAlertSeeen.setImageDrawable(getDrawable(R.drawable.ic_alert_unseen));

        } else {
            imgAlertSeeen.setImageDrawable(getDrawable(R.drawable.ic_alert_seen));
        }

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        LayoutInflater inflater = LayoutInflater.from(AlertDetailsActivity.this);
        View alertLayout = inflater.inflate(R.layout.dialog_alert_delete, null);
        dialogs = new Dialog(AlertDetailsActivity.this);
        dialogs.setContentView(alertLayout);
        txtDialogCancel = alertLayout.findViewById(R.id.txtVw_AlertCancel);
        txtDialogDelete = alertLayout.findViewById(R.id.txtVw_AlertDelete);
        dialogs.create();
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();

        txtDialogCancel.setOnClickListener(view -> dialogs.dismiss());

        txtDialogDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request names the alert together with the session's user and
                // organization.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("organization_id", Session.getOrganizationId());
                hashMap.put("message_id", alertModelDetails.getId());
                DataManager.getDataManager().deleteAlertMessage(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The screen closes only after the server confirms the delete. On error,
                        // the dialog stays open and the error message is shown.
                        dialogs.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(AlertDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                });

            }
        });

    }

    /**
     * Builds the English ordinal suffix for a day of month and throws IllegalArgumentException
     * outside 1 to 31. The 11, 12 and 13 check comes before the last-digit switch, so 12 gives
     * "th" and not "nd", while 22 gives 22 % 10 = 2, which is "nd".
     */
    public String getDaySuffix(int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    // Mark alert message as read
    private void markAsRead() {
        // The id is wrapped in a JSON array and sent as its string form, for example ["42"], so
        // the request field holds a list of message ids.
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(alertModelDetails.getId());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("message_id", jsonArray.toString());
        hashMap.put("user_id", Session.getUserId());
        // Both callbacks are empty, so a failed mark-as-read is not shown to the user and the
        // screen continues as normal.
        DataManager.getDataManager().markAsReadInboxMessages(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(String message) {
            }

        });


    }
}
