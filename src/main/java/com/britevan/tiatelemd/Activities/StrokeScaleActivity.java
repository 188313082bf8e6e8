/*
 * Shows the stroke score or heart score breakdown for one encounter, picked from a two-item
 * spinner. onCreate builds the spinner and starts a single fetch of a StrokeScale that holds both
 * sets. On success the response is stored and onItemSelected is replayed for the current
 * selection. Later selections re-render from the stored response without a new request. Rendering
 * rebuilds layoutStroke with one QuestionView per item, and any answer change re-sums every child
 * into txtCount.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.StrokeScale;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Widgets.QuestionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrokeScaleActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private LinearLayout layoutStroke;
    private TextView txtCount;
    private ProgressBar progressBar;
    /**
     * Last successful response, holding both the stroke and heart sets; null until the fetch
     * succeeds, and onItemSelected renders nothing while it is null.
     */
    private StrokeScale strockscaleData;
  private TextView  toolBarTitle, textViewNoRecords;
    /**
     * Running total rebuilt from zero on every answer callback, so it never carries over values
     * from earlier clicks or from the other score set.
     */
    private float strokeValue;
     private RelativeLayout layoutCount;
private   ArrayList<SpinnerPreset> scaleTypes = new ArrayList<>();
    private Spinner Spin;


    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke_scale);
        initViews();
        setToolBar(getResources().getString(R.string.stroke_scale));

        // The spinner entries are matched by these exact strings in onItemSelected, so position 0
        // is stroke and position 1 is heart score.
        List<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.stroke));
        items.add(getResources().getString(R.string.heart_score));

        // A selection event can arrive before the fetch completes; onItemSelected then does
        // nothing because no data is stored yet, which is why the success callback replays the
        // selection.
        Spin.setOnItemSelectedListener(this);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        Spin.setAdapter(dataAdapter);


        fetchDatas();



    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    private void initViews() {
        layoutStroke = findViewById(R.id.layoutStroke);
        txtCount = findViewById(R.id.txtCount);
        layoutCount = findViewById(R.id.layoutCount);
        progressBar = findViewById(R.id.progressBar);
        textViewNoRecords = findViewById(R.id.textViewNoRecords);
        Spin = findViewById(R.id.Spinner);
    }

    /**
     * Loads both score sets for the "encounter_id" extra; a successful response shows the set
     * currently selected in the spinner.
     */
    private void fetchDatas() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("encounter_id", getIntent().getStringExtra("encounter_id"));
        DataManager.getDataManager().fetchStrokeScaleScore(hashMap, new RetrofitCallback<StrokeScale>() {
            @Override
            public void onSuccess(StrokeScale response) {
                progressBar.setVisibility(View.GONE);
                hideProgressBar();
                if (response != null) {
                    // Stored before the replay below, because onItemSelected reads the field
                    // rather than the response argument.
                    strockscaleData = response;
                    layoutCount.setVisibility(View.VISIBLE);
                    textViewNoRecords.setVisibility(View.GONE);
                    // Renders whichever set the spinner currently shows, using the same path a
                    // user selection takes.
                    onItemSelected(Spin, Spin.getSelectedView(), Spin.getSelectedItemPosition(), Spin.getSelectedItemId());
                } else {
                    layoutCount.setVisibility(View.GONE);
                    textViewNoRecords.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                hideProgressBar();
                layoutCount.setVisibility(View.GONE);
                textViewNoRecords.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the question list with the given items and hooks each one so any answer change
     * recomputes the total. An empty list shows the no-records text instead of the count.
     */
    public void setStrokeSCaleDatas(ArrayList<StrokeScale> stroke) {
        // Cleared first so switching between stroke and heart does not append the new questions
        // below the old ones.
        layoutStroke.removeAllViews();
        if (stroke.size() == 0) {
            layoutCount.setVisibility(View.GONE);
            textViewNoRecords.setVisibility(View.VISIBLE);
        } else {
            layoutCount.setVisibility(View.VISIBLE);
            textViewNoRecords.setVisibility(View.GONE);
            for (StrokeScale strokeScale : stroke) {
                QuestionView<StrokeScale> raceQuestionView = new QuestionView<StrokeScale>(this);
                raceQuestionView.setStrokeQuestion(strokeScale);
                layoutStroke.addView(raceQuestionView);
                raceQuestionView.setMethodClicked(new QuestionView.StrokeScaleCallBack() {
                    @Override
                    public void onCallBack() {
                        strokeValue = 0.0f;
                        // The cast holds because this method clears layoutStroke and then adds
                        // only QuestionViews to it.
                        for (int i = 0; i < layoutStroke.getChildCount(); i++) {
                            QuestionView qv = (QuestionView) layoutStroke.getChildAt(i);
                            strokeValue += qv.getAnswer();
                        }
                        // Example: answers 1, 2 and 0 give 3.0, shown as "3.0". This replaces the
                        // server's total string that onItemSelected set when the set was first
                        // shown.
                        txtCount.setText(String.valueOf(strokeValue));
                    }
                });
            }
        }
    }

    private void fetchScaleTypes() {
        DataManager.getDataManager().fetchScaleTypes(new RetrofitCallback<ArrayList<SpinnerPreset>>() {
            @Override
            public void onSuccess(ArrayList<SpinnerPreset> response) {
                scaleTypes = response;
                SpinnerPreset spinnerPreset = new SpinnerPreset();
                spinnerPreset.setId("-1");
                spinnerPreset.setName("-select-");
                scaleTypes.add(0, spinnerPreset);

                // creating adapter for spinner
                if (context != null) {
                    final ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, scaleTypes);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                }
            }


            @Override
            public void onError(String errorMessage) {

            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
// On selecting a spinner item
        String item = adapterView.getItemAtPosition(position).toString();
        // Until the response is stored, a selection changes nothing on screen.
        if (strockscaleData != null) {
          if (item.equals(getResources().getString(R.string.stroke))) {
            // The server's total is shown first; it stays until the first answer change replaces
            // it with the locally summed value.
            txtCount.setText(strockscaleData.getStroke().getTotalScore());
            setStrokeSCaleDatas(strockscaleData.getStroke().getStrokeScalesArray());
        } else if (item.equals(getResources().getString(R.string.heart_score))) {
            txtCount.setText(strockscaleData.getHeart().getTotalScore());
            setStrokeSCaleDatas(strockscaleData.getHeart().getStrokeScalesArray());
        }
    }
}
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
