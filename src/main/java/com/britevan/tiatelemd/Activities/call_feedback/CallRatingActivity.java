/*
 * Shows the summary of a finished call, collects a one-to-five rating, and then routes the user by
 * that rating. onCreate reads the call start, end and duration strings and a JSON list of
 * participants from the launching intent, fills in the summary and participant list, and then
 * wires up the controls. The five rating icons share the rating field, which stays 0 until one is
 * tapped. Submit reads it and either sends the rating straight to the server through DataManager
 * or hands the call data on to a follow-up screen. Skip returns to the patient dashboard without
 * sending anything.
 */
package com.britevan.tiatelemd.Activities.call_feedback;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Adapters.ParticipantListAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.CallParticipants;
import com.britevan.tiatelemd.Models.CallRating;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRatingActivity extends BaseActivity
{
    TextView txtStartTime ,txtEndTime,txtDuration,txtskipButton;
    RecyclerView listParticipants;
    /**
     * Zero means no icon has been tapped yet. The icon listeners set 1 to 5, and Submit will not
     * go on while the value is still 0.
     */
    private int rating = 0;
    private BroadcastReceiver broadcastReceiver;
    private ParticipantListAdapter participantListAdapter;
    /**
     * Raw strings from the launching intent, kept unchanged so the same values are shown,
     * forwarded to the follow-up screens and sent as start_time, end_time and call_duration.
     */
    private String callStart,callEnd,callDuration;
    private ArrayList<CallRating> questionArraylist = new ArrayList<>();
    CircleImageView imgVeryPoor,imgPoor,imgSatisfactory,imgGood,imgExcellent;
    MaterialButton btnSubmit;
    /**
     * Filled from the callParticipant extra in initViews. It backs the on-screen list, is
     * forwarded to the follow-up screens and is turned into the participate_name JSON.
     */
    private ArrayList<CallParticipants> callParticipants = new ArrayList<>();
    private ArrayList<String> participants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_rating);
        setToolBar(getString(R.string.callSummary));
        setNavigationDrawer();
        initViews();
        initControls();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews()
    {
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        txtDuration = findViewById(R.id.txtDuration);
        txtskipButton = findViewById(R.id.skipButton);
        btnSubmit = findViewById(R.id.btnSubmit);
        listParticipants = findViewById(R.id.listParticipants);
        imgVeryPoor = findViewById(R.id.imgVeryPoor);
        imgPoor = findViewById(R.id.imgPoor);
        imgSatisfactory = findViewById(R.id.imgSatisfactory);
        imgGood = findViewById(R.id.imgGood);
        imgExcellent = findViewById(R.id.imgExcellent);

        listParticipants.setHasFixedSize(true);
        listParticipants.setLayoutManager(new LinearLayoutManager(this));

        callStart = getIntent().getStringExtra("callStart");
        callEnd = getIntent().getStringExtra("callEnd");
        callDuration = getIntent().getStringExtra("callDuration");

        // The stored stamp is read with the pattern yyyy-MM-dd HH:mm:ss and shown as 12-hour time
        // with an AM/PM marker, followed by the day, the full month name and the year.
        txtStartTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", callStart, "hh:mm a, dd MMMM yyyy"));
        txtEndTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", callEnd, "hh:mm a, dd MMMM yyyy"));
        // Only the minutes and seconds fields of the hh:mm:ss duration are asked for, so the hour
        // field never appears in this text.
        txtDuration.setText(Utils.convertDateTime("hh:mm:ss", callDuration, "mm") +" minutes "+ Utils.convertDateTime("hh:mm:ss", callDuration, "ss") +" seconds");

        // The participants arrive as a JSON string. The anonymous TypeToken subclass keeps the
        // generic ArrayList<CallParticipants> type that erasure would otherwise lose, so Gson
        // builds CallParticipants objects rather than plain maps.
        callParticipants = (ArrayList<CallParticipants>) new Gson().fromJson(getIntent().getStringExtra("callParticipant"),new TypeToken<ArrayList<CallParticipants>>() {}.getType());

        participantListAdapter = new ParticipantListAdapter(getApplicationContext(), callParticipants);
        listParticipants.setAdapter(participantListAdapter);
         
    }

    private void initControls()
    {
        txtskipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gotoFreshActivity(DashBoardPatientActivity.class);
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Submit takes one of four paths. No rating shows a prompt, 1 to 3 asks what went
                // wrong, 4 or 5 on a short call opens the short-call screen, and 4 or 5 otherwise
                // is sent at once. For example, rating 4 with duration 00:05:00 gives 300 seconds
                // and reaches the last branch.
                if(rating == 0)
                {
                    showToast("Please Select a Rating");
                }
                else if(rating <= 3)
                {
                    // finish() is not called here, so Back from the form returns to this rating
                    // screen with the selection still set.
                    Intent i = new Intent(CallRatingActivity.this, FeedbackFormActivity.class);
                    i.putExtra("call_duration",callDuration);
                    i.putExtra("call_start",callStart);
                    i.putExtra("call_end",callEnd);
                    i.putExtra("rating",String.valueOf(rating));
                    // The list itself goes under participate_name, and FeedbackFormActivity reads
                    // that key back when it builds its own payload.
                    i.putExtra("participate_name",callParticipants);
                    startActivity(i);
                }
                else if(Utils.getSecondsFromTime(callDuration) < 20)
                {
                    // A rating of 4 or 5 on a call under 20 seconds comes here. The
                    // "hh:mm:ss" duration is turned into seconds. For example, "00:00:15" gives 15,
                    // which opens this screen. This screen is not finished, so Back returns to the
                    // rating.
                    Intent i = new Intent(CallRatingActivity.this, FeedbackShortCallActivity.class);
                    i.putExtra("call_duration",callDuration);
                    i.putExtra("call_start",callStart);
                    i.putExtra("call_end",callEnd);
                    i.putExtra("rating",String.valueOf(rating));
                    i.putExtra("participate_name",callParticipants);
                    startActivity(i);

                }
                else
                {
                    // Direct submission for a rating of 4 or 5 on a call of at least 20 seconds.
                    // No reasons are collected, so description is sent empty and participate_name
                    // is the JSON text from getParticipantsList.
                    HashMap<String,String> hash = new HashMap<>();
                    hash.put("user_id", Session.getUserId());
                    hash.put("call_duration",callDuration);
                    hash.put("rating",String.valueOf(rating));
                    hash.put("description","");
                    hash.put("start_time",callStart);
                    hash.put("end_time", callEnd);
                    hash.put("participate_name",getParticipantsList());
                    hash.put("app_name",getResources().getString(R.string.app_name));
                    hash.put("broadcast_id", Session.getEmergencyId());

                    // On success the server's message is shown, and the thank-you screen gets the
                    // rating so it can pick its icon. This screen is finished so that Back cannot
                    // resubmit. On error only the message is shown, and the user stays here to
                    // retry.
                    DataManager.getDataManager().saveCallFeedback(hash, new RetrofitCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            showToast(response);
                            Intent i = new Intent(CallRatingActivity.this,FeedbackActivity.class);
                            i.putExtra("rating",String.valueOf(rating));
                            startActivity(i);
                            finish();

                        }

                        @Override
                        public void onError(String errorMessage) {
                            showToast(errorMessage);
                        }
                    });
                }
            }
        });

        // Each icon listener sets its own value, gives itself the grey1 background and clears the
        // other four. Exactly one icon is therefore highlighted, and it always matches rating.
        imgVeryPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;
                imgVeryPoor.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgExcellent.setBackground(null);
                imgSatisfactory.setBackground(null);
                imgPoor.setBackground(null);
            }
        });

        imgPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;
                imgPoor.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgExcellent.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgSatisfactory.setBackground(null);
            }
        });

        imgSatisfactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 3;
                imgSatisfactory.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgExcellent.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgPoor.setBackground(null);
            }
        });

        imgGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 4;
                imgGood.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgExcellent.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgPoor.setBackground(null);
                imgSatisfactory.setBackground(null);
            }
        });

        imgExcellent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 5;
                imgExcellent.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgPoor.setBackground(null);
                imgSatisfactory.setBackground(null);
            }
        });
    }

    /**
     * Builds the participate_name value as one JSONObject with user_id and name per participant.
     * The list's toString wraps them in brackets, separated by a comma and a space, giving text
     * such as [{"user_id":"7","name":"A"}]. An empty list gives [], and a JSONException is printed
     * while the object is still added.
     */
    private String getParticipantsList()
    {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();
        for(CallParticipants participant : callParticipants)
        {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", participant.getUserId());
                jsonObject.put("name",participant.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjects.add(jsonObject);
        }
        return jsonObjects.toString();
    }

}
