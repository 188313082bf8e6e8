/*
 * Collects feedback after a short call. On creation it fetches the "short" question set for the
 * current user and shows it as a vertical list. On submit it posts one feedback record built from
 * the launching intent's call details, the adapter's accumulated answer text and the free-text
 * reason. Call duration, rating, start and end times and the participant list all come from intent
 * extras, so the caller must supply them. Skip returns to the patient dashboard without saving,
 * and a successful save moves on to the completion screen.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackShortCallActivity extends BaseActivity {
    private RecyclerView listRadioQuestions;
    private CallRatingQuestionAdapter callRatingQuestionAdapter;
    private MaterialButton btnSubmit;
    /**
     * Replaced wholesale by the fetched form items; until the fetch succeeds this empty list is
     * only a placeholder and no adapter exists.
     */
    private ArrayList<CallRating> questionArraylist = new ArrayList<>();
    private EditText edtOtherReason;
    /**
     * Filled from the intent's participate_name extra in initControls and serialized into JSON
     * text on submit.
     */
    private ArrayList<CallParticipants> callParticipants = new ArrayList<>();
    private TextView txtskipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_short_call);
        setToolBar(getString(R.string.callSummary));
        setNavigationDrawer();
        // initViews must run before initControls and setDatas, because both use the view fields it
        // assigns.
        initViews();
        initControls();
        setDatas();
    }

    /**
     * Requests the question set of type short. On success a new adapter is built over the returned
     * items and attached; on error the message is toasted. The progress bar is hidden on both
     * paths.
     */
    private void setDatas() {
        HashMap<String, String> userDataRequest = new HashMap<>();
        userDataRequest.put("user_id", Session.getUserId());
        userDataRequest.put("type", "short");
        showProgressBar(this);

        DataManager.getDataManager().fetchQuestions(userDataRequest, new RetrofitCallback<CallRating>() {
            @Override
            public void onSuccess(CallRating response) {
                hideProgressBar();
                questionArraylist = response.getFormItems();
                // The selection listener does nothing; answers are read later from the adapter's
                // summaryData field when the user submits.
                callRatingQuestionAdapter = new CallRatingQuestionAdapter(getApplicationContext(), questionArraylist, 0, new CallRatingQuestionAdapter.CallRatingEventListener() {
                    @Override
                    public void getCheckString(CallRating info, boolean isSelected) {

                    }
                });
                listRadioQuestions.setAdapter(callRatingQuestionAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    private void initViews() {
        listRadioQuestions = findViewById(R.id.listRadioQuestions);
        listRadioQuestions.setHasFixedSize(true);
        listRadioQuestions.setLayoutManager(new LinearLayoutManager(this));
        btnSubmit = findViewById(R.id.btnSubmit);
        edtOtherReason = findViewById(R.id.edtOtherReason);
        txtskipButton = findViewById(R.id.txtskipButton);
    }

    private void initControls() {
        // The launching intent must supply this extra, since getParticipateList iterates the list
        // when the user submits.
        callParticipants = getIntent().getParcelableArrayListExtra("participate_name");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
            }
        });
        txtskipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving, and finish removes this screen so back does not return to
                // it.
                gotoFreshActivity(DashBoardPatientActivity.class);
                finish();
            }
        });
    }

    private void saveDatas() {
        HashMap<String, String> saveRequest = new HashMap<>();
        saveRequest.put("user_id", Session.getUserId());
        saveRequest.put("call_duration", getIntent().getStringExtra("call_duration"));
        saveRequest.put("rating", getIntent().getStringExtra("rating"));
        // If the user submits before the question fetch succeeds, there is no adapter and the
        // summary falls back to an empty string.
        String summaryData = callRatingQuestionAdapter == null ? "" : callRatingQuestionAdapter.summaryData;
        // The typed reason comes first, then a comma and the summary. For example, reason "Too
        // short" with summary "A,B" gives "Too short,A,B". An empty reason sends the summary
        // alone, and an empty summary sends the reason with no comma.
        saveRequest.put("description", TextUtils.isEmpty(edtOtherReason.getText().toString()) ? summaryData : edtOtherReason.getText().toString() + (TextUtils.isEmpty(summaryData) ? "" : "," + summaryData));
        saveRequest.put("start_time", getIntent().getStringExtra("call_start"));
        saveRequest.put("end_time", getIntent().getStringExtra("call_end"));
        saveRequest.put("participate_name", getParticipateList(callParticipants));
        saveRequest.put("app_name", getResources().getString(R.string.app_name));
        saveRequest.put("broadcast_id", Session.getEmergencyId());
        showProgressBar(this);
        DataManager.getDataManager().saveCallFeedback(saveRequest, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideProgressBar();
                showToast(response);
                // The user reaches the completion screen only after the server accepts the save;
                // on error they stay here and can retry.
                gotoFreshActivity(FeedbackCompleteActivity.class);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Builds one JSON object per participant holding user_id and name. ArrayList.toString joins
     * the objects' JSON text inside brackets, so two participants give text like [{...}, {...}]
     * and an empty list gives "[]".
     */
    private String getParticipateList(ArrayList<CallParticipants> callParticipantList) {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for (CallParticipants participant : callParticipantList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", participant.getUserId());
                jsonObject.put("name", participant.getName());
            } catch (JSONException e) {
                // If a put throws, the object is still added below, possibly missing that field.
                e.printStackTrace();
            }
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }
}
