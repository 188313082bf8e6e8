/*
 * Lets the user pick a stroke scale type, loads that scale's questions from the server, shows a
 * running total of the answers and saves the result. onCreateView clears the host's back handler,
 * wires the views in initViews and then calls fetchScaleTypes to fill the spinner. A spinner
 * selection calls fetchDatas, whose response goes to setStrokeSCaleDatas to rebuild the question
 * rows. Each answer change recomputes strokeValue. Save sends that total together with the JSON
 * built by getValues.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.StrokeScale;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Widgets.QuestionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallScreenStrokeScaleFragment extends BaseFragment implements OnBackPressHandler {

    /**
     * Root view inflated in onCreateView; initViews looks up every child view through it, so it
     * must be set first.
     */
    private View view;
    private LinearLayout layoutStroke;
    private TextView txtCount;
    private Spinner spinnerScaleTypes;
    private Button btnSave;
    /**
     * Running total of all row answers; it is rebuilt from scratch in each row callback and sent
     * as total_score.
     */
    private float strokeValue;
    /**
     * Backing list of the spinner's adapter, replaced by the fetchScaleTypes response, so a
     * spinner position indexes straight into it.
     */
    private ArrayList<SpinnerPreset> spinnerStroke = new ArrayList<>();

    public CallScreenStrokeScaleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_call_screen_stroke_scale, container, false);
        // The host activity is cast according to the call type, and saving repeats the same
        // branch. For a group call the fragment must sit in JitsyVideoViewActivity, otherwise in
        // MeetingActivity, or the cast throws.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(null);
        } else {
            ((MeetingActivity) getActivity()).setOnBackPressHandler(null);
        }
        // initViews must run before fetchScaleTypes, because the fetch callback sets the adapter
        // on spinnerScaleTypes.
        initViews();
        fetchScaleTypes();
        return view;
    }

    private void initViews() {
        layoutStroke = view.findViewById(R.id.layoutStroke);
        txtCount = view.findViewById(R.id.txtCount);
        btnSave = view.findViewById(R.id.btnSave);
        spinnerScaleTypes = view.findViewById(R.id.spinnerScaleTypes);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                saveStrokeScaleDatas();


            }
        });


        // Each selection reloads the rows for the chosen scale type, including the first selection
        // the spinner reports once its adapter is set.
        spinnerScaleTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                showProgressBar(getActivity(), getString(R.string.msg_please_wait));
                // Skips the fetch while no scale types have loaded, because fetchDatas indexes
                // spinnerStroke by the selected position.
                if (spinnerStroke.size() > 0 && spinnerScaleTypes.getSelectedItemPosition() >= 0)
                    fetchDatas();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }

    /*saves the stroke dataes to server through api call */
    private void saveStrokeScaleDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("total_score", String.valueOf(strokeValue));
        hashMap.put("stroke_scores", getValues());
        hashMap.put("encounter_id", Session.getEncounterId());
        // getValues returns the collected answers as a JSON array, so no answers yields "[]". In
        // that case a toast is shown and nothing is sent.
        if (getValues().contains("[]")) {

            Toast.makeText(getActivity(), getString(R.string.no_datas_selected), Toast.LENGTH_SHORT).show();

        } else {


            showProgressBar(getActivity());

            DataManager.getDataManager()
                    .saveStrokScaleDatas(hashMap, new RetrofitCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            hideProgressBar();
                            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();

                            // After a successful save, the server's message is shown and the
                            // host's back action leaves this screen, with the host chosen by the
                            // same call-type branch as in onCreateView.
                            if (Session.getIsGroupCall()) {
                                ((JitsyVideoViewActivity) getActivity()).onBackPressed();
                            } else {
                                ((MeetingActivity) getActivity()).onBackPressed();
                            }

                        }

                        @Override
                        public void onError(String errorMessage) {
                            hideProgressBar();
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }

                    });

        }
    }

    // This method collects all stroke scale list values as a JSON array string to send to server
    public String getValues() {

        try {
            JSONArray array = new JSONArray();
            ArrayList<JSONObject> jsonObjects = new ArrayList<>();
            JSONArray jsonArray;
            // setStrokeSCaleDatas fills layoutStroke only with QuestionView rows, and this cast
            // relies on that.
            for (int i = 0; i < layoutStroke.getChildCount(); i++) {
                QuestionView qv = (QuestionView) layoutStroke.getChildAt(i);
                jsonObjects.addAll(qv.getRequestData());
            }

            // Arrays.asList(jsonObjects) is a one-element list holding the whole ArrayList, so
            // jsonArray becomes [[...]] and get(0) takes the inner array of every row's objects.
            // For example, two rows giving one object each yield [{..},{..}], and no objects yield
            // [].
            jsonArray = new JSONArray(Arrays.asList(jsonObjects));
            array = (JSONArray) jsonArray.get(0);
            return array.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only when JSON building throws.
        return "";
    }

    private void fetchDatas() {

        showProgressBar(getActivity());
        HashMap<String,String> hashMap = new HashMap<>();

        // The selected position maps to the same SpinnerPreset the adapter shows, and its id goes
        // to the server as scale_type.
        hashMap.put("scale_type",spinnerStroke.get(spinnerScaleTypes.getSelectedItemPosition()).getId());

        DataManager.getDataManager().fetchStrokeScaleDatas(hashMap,new RetrofitCallback<StrokeScale>() {
            @Override
            public void onSuccess(StrokeScale response) {
                hideProgressBar();

                // The fragment may have been detached before the response arrived, so the rows are
                // built only while an activity is still attached.
                if (getActivity() == null)
                    return;
                setStrokeSCaleDatas(response.getStrokeScalesArray());
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideProgressBar();
            }
        });

    }

    public void setStrokeSCaleDatas(ArrayList<StrokeScale> strokeScalesArray) {

        // Clearing first makes a new scale type replace the rows instead of adding to them.
        layoutStroke.removeAllViews();

        for (StrokeScale strokeScale : strokeScalesArray) {
            QuestionView<StrokeScale> raceQuestionView = new QuestionView<>(getActivity());
            raceQuestionView.setQuestion(strokeScale);
            layoutStroke.addView(raceQuestionView);
            raceQuestionView.setMethodClicked(new QuestionView.StrokeScaleCallBack() {

                @Override
                public void onCallBack() {
                    // The total is summed over every row on each change rather than adjusted by a
                    // difference. For example, answers 2, 0 and 3 give 5.0, shown as "5.0" because
                    // strokeValue is a float.
                    strokeValue = 0;
                    for (int i = 0; i < layoutStroke.getChildCount(); i++) {
                        QuestionView qv = (QuestionView) layoutStroke.getChildAt(i);
                        strokeValue += qv.getAnswer();
                    }

                    txtCount.setText(String.valueOf(strokeValue));
                }
            });

        }
    }

    //This method is used to get all scale types
    public void fetchScaleTypes() {

        showProgressBar(getActivity());

        DataManager.getDataManager().fetchScaleTypes(new RetrofitCallback<ArrayList<SpinnerPreset>>() {
            @Override
            public void onSuccess(ArrayList<SpinnerPreset> response) {
                hideProgressBar();
                if (getActivity() == null)
                    return;
                // The list is swapped before the adapter is built on it, so the later index lookup
                // in fetchDatas matches what the spinner shows.
                spinnerStroke = response;

                ArrayAdapter<SpinnerPreset> strokeScaleListAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, spinnerStroke);
                strokeScaleListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                // Setting the adapter makes the spinner report its first item to the listener from
                // initViews, which loads that scale's questions.
                spinnerScaleTypes.setAdapter(strokeScaleListAdapter);

            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void onBack() {
        // Removes this fragment from the back stack at once when the host forwards a back press.
        getFragmentManager().popBackStackImmediate();
    }
}
