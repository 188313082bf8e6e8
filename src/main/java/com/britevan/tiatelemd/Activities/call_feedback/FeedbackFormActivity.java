/*
 * Collects reasons for a low rating and sends them with the call data. onCreate binds the views,
 * then setDatas fetches the question list from the server and loads it into an adapter whose
 * listener keeps selectedCheckbox in step with the ticked questions. initControls reads the
 * participants and rating from the intent. Submit joins the ticked question texts and any typed
 * reason into one description and posts it through DataManager with the call times, duration and
 * rating passed in from CallRatingActivity, while Skip leaves for the dashboard without posting.
 */
package com.britevan.tiatelemd.Activities.call_feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Adapters.CallRatingQuestionAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.CallParticipants;
import com.britevan.tiatelemd.Models.CallRating;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFormActivity extends BaseActivity
{
    private RecyclerView listQuestions;
    private CallRatingQuestionAdapter callRatingQuestionAdapter;
    private EditText edtOtherReason;
    /**
     * Ticked questions in the order they were ticked, which becomes the order of their texts in
     * the description.
     */
    private ArrayList<CallRating> selectedCheckbox = new ArrayList<>();
    private MaterialButton btnSubmit;
    private TextView txtskipButton;
    private CircleImageView circleImgRating;
    private ArrayList<CallParticipants> callParticipants = new ArrayList<>();

    private ArrayList<CallRating> questionArraylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);
        setToolBar(getString(R.string.what_went_wrong));
        setNavigationDrawer();
        initViews();
        setDatas();
        initControls();
    }

    private void setDatas()
    {
        HashMap<String,String> hash = new HashMap<>();
        hash.put("user_id", Session.getUserId());
        hash.put("type","normal");
        // The progress bar is hidden in both callbacks, so either outcome of the request clears
        // it.
        showProgressBar(this);
        DataManager.getDataManager().fetchQuestions(hash, new RetrofitCallback<CallRating>() {
            @Override
            public void onSuccess(CallRating response) {
                hideProgressBar();
                // The server's form items replace the empty list before the adapter is built on
                // them.
                questionArraylist = response.getFormItems();
                callRatingQuestionAdapter = new CallRatingQuestionAdapter(getApplicationContext(), questionArraylist,1, new CallRatingQuestionAdapter.CallRatingEventListener() {
                    @Override
                    public void getCheckString(CallRating question, boolean isSelected) {
                        // Ticking adds the question. Unticking looks up the stored entry by id and
                        // removes it at that index, so a different instance of the same question
                        // still matches.
                        if(isSelected)
                        {
                            selectedCheckbox.add(question);
                        }
                        else
                            selectedCheckbox.remove(getDataPosition(question));

                    }
                });

                listQuestions.setAdapter(callRatingQuestionAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });

    }

    /**
     * Scans selectedCheckbox in order and returns the index of the first entry whose id has the
     * same characters as the given question's id.
     */
    private int getDataPosition(CallRating data) {

        for (int i = 0; i < selectedCheckbox.size(); i++) {
            if (selectedCheckbox.get(i).getId().contentEquals(data.getId()))
                return i;
        }
        return 0;
    }

    private void initViews()
    {
        listQuestions = findViewById(R.id.listQuestions);
        listQuestions.setHasFixedSize(true);
        listQuestions.setLayoutManager(new LinearLayoutManager(this));
        btnSubmit = findViewById(R.id.btnSubmit);
        edtOtherReason = findViewById(R.id.edtOtherReason);
        txtskipButton = findViewById(R.id.txtskipButton);
        circleImgRating = findViewById(R.id.circleImgRating);

    }

    private void initControls()
    {

        // CallRatingActivity puts the participant list under participate_name, and it is kept here
        // for getParticipateList when Submit is tapped.
        callParticipants = getIntent().getParcelableArrayListExtra("participate_name");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
            }
        });

        txtskipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gotoFreshActivity(DashBoardPatientActivity.class);
                finish();
            }
        });

        // Only ratings 1 to 3 have icons here because CallRatingActivity opens this form only for
        // those values.
        if(getIntent().hasExtra("rating"))
        {
            switch (getIntent().getStringExtra("rating"))
            {
                case "1" :
                    circleImgRating.setImageResource(R.drawable.ic_rating_1_of_5);
                    break;
                case "2" :
                    circleImgRating.setImageResource(R.drawable.ic_rating_2_of_5);
                    break;
                case "3" :
                    circleImgRating.setImageResource(R.drawable.ic_rating_3_of_5);
                    break;
            }
        }

    }

    private void saveDatas()
    {
        // Carries the same fields as the direct submission in CallRatingActivity, but the call
        // times, duration and rating come from this screen's intent extras.
        HashMap<String,String> hash = new HashMap<>();
        hash.put("user_id", Session.getUserId());
        hash.put("call_duration",getIntent().getStringExtra("call_duration"));
        hash.put("rating",getIntent().getStringExtra("rating"));
        // The typed reason comes first, then the ticked questions after a comma. For example,
        // typed "Echo" with "Audio" and "Video" ticked gives "Echo,Audio,Video". Nothing typed
        // gives "Audio,Video", typed text with nothing ticked gives just the text, and neither
        // gives an empty string.
        hash.put("description",TextUtils.isEmpty(edtOtherReason.getText().toString()) ? getSelectedCheckDatas() : edtOtherReason.getText().toString().concat(TextUtils.isEmpty(getSelectedCheckDatas()) ? "" : ","+ getSelectedCheckDatas() ));
        hash.put("start_time",getIntent().getStringExtra("call_start"));
        hash.put("end_time",getIntent().getStringExtra("call_end"));
        hash.put("participate_name",getParticipateList(callParticipants));
        hash.put("app_name",getResources().getString(R.string.app_name));
        hash.put("broadcast_id", Session.getEmergencyId());

        showProgressBar(this);
        DataManager.getDataManager().saveCallFeedback(hash, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response)
            {
                hideProgressBar();
                showToast(response);
                // On success the completion screen opens. On error the form stays filled, so
                // Submit can be tapped again.
                gotoFreshActivity(FeedbackCompleteActivity.class);
            }

            @Override
            public void onError(String errorMessage)
            {
                hideProgressBar();
                showToast(errorMessage);
            }
        });



    }

    /**
     * Joins the question texts of the ticked entries with "," and no spaces, for example
     * "Audio,Video". With nothing ticked it returns an empty string.
     */
    private String getSelectedCheckDatas() {

        StringBuilder selectedData = new StringBuilder();
        if (selectedCheckbox.size() > 0)
            selectedData.append(selectedCheckbox.get(0).getQuestion());

        for (int i = 1; i < selectedCheckbox.size(); i++) {

            selectedData.append(",");
            selectedData.append(selectedCheckbox.get(i).getQuestion());
        }
        return selectedData.toString();
    }

    /**
     * Builds the same JSON array text as CallRatingActivity does, with one object holding user_id
     * and name per participant, turned into [...] form by the list's toString. A JSONException is
     * printed and the object is still added.
     */
    private String getParticipateList(ArrayList<CallParticipants> callParticipantList)
    {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for(CallParticipants participant : callParticipantList)
        {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", participant.getUserId());
                jsonObject.put("name",participant.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }
}
