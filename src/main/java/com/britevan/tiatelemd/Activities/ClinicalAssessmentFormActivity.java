/*
 * Runs the clinical assessment form screen, where the user picks a category and then a template,
 * answers the questions that template loads, and saves the answers through
 * ClinicalAssessmentPresenter. When the intent carries "copyTapped" or "editTapped", the two
 * pickers are hidden and the form given in the extras is loaded straight away. The presenter
 * reports back through the ClinicalAssessmentView callbacks. A successful form fetch rebuilds
 * layoutIntakeForm as one QuestionViewsDynamic per form item. Save reads those views back through
 * getValues and sends them with the session's user, session and patient ids.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Models.ClinicalAssessment;
import com.britevan.tiatelemd.Models.IntakeQuestion;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.Widgets.QuestionViewsDynamic;
import com.britevan.tiatelemd.presenter.ClinicalAssessmentPresenter;
import com.britevan.tiatelemd.views.ClinicalAssessmentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalAssessmentFormActivity extends BaseActivity implements ClinicalAssessmentView {
    private ClinicalAssessmentPresenter clinicalAssessmentPresenter;

    private ArrayList<ClinicalAssessment> formarray;
    private ArrayList<ClinicalAssessment> caregoryarray;
    private ArrayList<String> formname;
    private RelativeLayout layoutTemplate, layoutcategory;
    private LinearLayout layoutIntakeForm;
    private Spinner category, template;
    private MaterialButton clear, save;
    private TextView txtTemplateHead, txtcategoryhead;
    private TextView txtformDetals;
    private ImageView imgDown1, imgDown2;

    /**
     * Form whose questions are shown; it comes from the intent extras or from the chosen template,
     * and both fetch and save send it as "form_id".
     */
    private String formid = "";
    /**
     * Record id sent only when fetching form details, so in copy mode the copied record's answers
     * are loaded.
     */
    private String id = "";
    /**
     * Sent as "id" on save; it is filled only in edit mode, so copy mode and new forms save with
     * an empty id.
     */
    private String saveid = "";

    private ArrayList<String> categoryname = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_assessment_form);
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.clinical_assessment));
        setNavigationDrawer();

        clinicalAssessmentPresenter = new ClinicalAssessmentPresenter(this);

        // Copy and edit both hide the category and template pickers and load the given form; the
        // only difference is that edit also sets saveid.
        if (getIntent().hasExtra("copyTapped")) {
            formid = getIntent().getExtras().getString("form_id");
            id = getIntent().getExtras().getString("id");

            txtcategoryhead.setVisibility(View.GONE);
            layoutcategory.setVisibility(View.GONE);
            txtTemplateHead.setVisibility(View.GONE);
            layoutTemplate.setVisibility(View.GONE);
            layoutIntakeForm.setVisibility(View.VISIBLE);
            fetchFormDetals();
        }
        if (getIntent().hasExtra("editTapped")) {
            formid = getIntent().getExtras().getString("form_id");
            id = getIntent().getExtras().getString("id");
            saveid = getIntent().getExtras().getString("id");

            txtcategoryhead.setVisibility(View.GONE);
            layoutcategory.setVisibility(View.GONE);
            txtTemplateHead.setVisibility(View.GONE);
            layoutTemplate.setVisibility(View.GONE);
            layoutIntakeForm.setVisibility(View.VISIBLE);
            fetchFormDetals();
        }
        // These run in every mode; at this point caregoryarray is still null, so fetchtemplate
        // only fills the template spinner with its placeholder.
        fetchFormCategories();
        fetchtemplate();

    }

    private void initViews() {
        txtTemplateHead = (TextView) findViewById(R.id.txtTemplateHead);
        txtcategoryhead = (TextView) findViewById(R.id.txtcategoryhead);
        layoutIntakeForm = (LinearLayout) findViewById(R.id.layoutDynamicForm);
        category = (Spinner) findViewById(R.id.spinner_category);
        template = (Spinner) findViewById(R.id.spinner_template);
        imgDown1 = (ImageView) findViewById(R.id.imgDownArrow1);
        imgDown2 = (ImageView) findViewById(R.id.imgDownArrow2);
        layoutTemplate = (RelativeLayout) findViewById(R.id.layoutTemplate);
        layoutcategory = (RelativeLayout) findViewById(R.id.layoutcategory);
        clear = (MaterialButton) findViewById(R.id.btn_clear);
        save = (MaterialButton) findViewById(R.id.btn_save);
    }

    private void initControls() {
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing re-fetches the form, and the success callback removes every question
                // view and adds new ones, which drops the typed answers; with no form chosen it
                // does nothing.
                if (!formid.isEmpty())
                    fetchFormDetals();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getValues returns "[]" when no question view gives an answer, so an empty form
                // is caught here and nothing is sent.
                if (getValues().contentEquals("[]")) {
                    showToast(getResources().getString(R.string.please_enter_data));
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", Session.getUserId());
                    map.put("session_id", Session.getSessionId());
                    map.put("patient_id", Session.getPatientId());
                    map.put("form_id", formid);
                    map.put("data_list", getValues());
                    map.put("id", saveid);
                    map.put("time_zone", Utils.getTimeZone());
                    clinicalAssessmentPresenter.saveFormDetails(map);
                }
            }
        });

        template.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the "Select template" placeholder, so row n maps to formarray index
                // n-1; for example, row 2 loads formarray.get(1).
                if (template.getSelectedItemPosition() <= 0) {
                    layoutIntakeForm.setVisibility(View.GONE);
                } else {
                    formid = formarray.get(template.getSelectedItemPosition() - 1).getFormId();
                    layoutIntakeForm.setVisibility(View.VISIBLE);
                    fetchFormDetals();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real category rebuilds the template spinner from that category's
                // forms, and setting the new adapter brings the template listener back to row 0,
                // which hides the form.
                if (category.getSelectedItemPosition() <= 0) {
                    layoutIntakeForm.setVisibility(View.GONE);
                    template.clearFocus();

                } else {
                    layoutIntakeForm.setVisibility(View.GONE);
                    fetchtemplate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    private void fetchtemplate() {
        formname = new ArrayList<>();
        formname.add("Select template");
        if (caregoryarray != null) {
            // The same placeholder offset applies here: category row n reads caregoryarray index
            // n-1.
            formarray = caregoryarray.get(category.getSelectedItemPosition() - 1).getFormslist();
            for (int j = 0; j < formarray.size(); j++) {
                formname.add(formarray.get(j).getName());
            }
        }
        ArrayAdapter<String> formadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, formname);
        formadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        template.setAdapter(formadapter);
    }

    //getting values of questionview data
    private String getValues() {
        // Each child of layoutIntakeForm is cast to QuestionViewsDynamic, which holds because the
        // form-details callback adds only those views. All their answer objects are pooled into
        // one list. Arrays.asList wraps that list as the single element of a new JSONArray, which
        // turns it into a nested JSONArray, and get(0) returns it. So two answers serialise as
        // "[{...},{...}]", and no answers give "[]". A JSONException falls through to an empty
        // string.
        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray();
            ArrayList<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < layoutIntakeForm.getChildCount(); i++) {
                QuestionViewsDynamic qv = (QuestionViewsDynamic) layoutIntakeForm.getChildAt(i);
                if (qv.getAnswer() != null)
                    jsonObjects.addAll(qv.getAnswer());
            }
            JSONArray newData = new JSONArray(Arrays.asList(jsonObjects));
            return ((JSONArray) newData.get(0)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }


    private void fetchFormDetals() {
        showProgressBar(this);
        HashMap<String, String> formdatamap = new HashMap<>();
        formdatamap.put("user_id", Session.getUserId());
        formdatamap.put("session_id", Session.getSessionId());
        formdatamap.put("patient_id", Session.getPatientId());
        formdatamap.put("form_id", formid);
        formdatamap.put("id", id);
        clinicalAssessmentPresenter.fetchFormDetals(formdatamap);
    }

    private void fetchFormCategories() {
        showProgressBar(this);
        HashMap<String, String> categorymap = new HashMap<>();
        categorymap.put("user_id", Session.getUserId());
        categorymap.put("session_id", Session.getSessionId());
        clinicalAssessmentPresenter.fetchCategory(categorymap);
    }

    private void setFavourite() {
        for (int i = 0; i < caregoryarray.size(); i++) {
            // This looks for a category whose name is "Select category" and selects its spinner
            // row, which is i + 1 because of the placeholder.
            if (caregoryarray.get(i).getCategoryname().contentEquals("Select category")) {
                category.setSelection(i + 1);
            }
        }
    }

    @Override
    public void onfetchCategorySuccess(ClinicalAssessment clinicalAssessment) {
        hideProgressBar();
        caregoryarray = clinicalAssessment.getCategories();
        // The placeholder is added before the categories, so spinner rows stay one ahead of
        // caregoryarray indexes.
        categoryname.add("Select category");
        for (int i = 0; i < caregoryarray.size(); i++) {
            categoryname.add(caregoryarray.get(i).getCategoryname());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categoryname);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);
        setFavourite();
    }

    @Override
    public void onfetchCategoryError(String error) {
        hideProgressBar();
        showToast(error);
    }

    @Override
    public void onfetchFormDetailsSuccess(ClinicalAssessment clinicalAssessment) {
        hideProgressBar();
        // Old question views are removed before the new ones are added, so a reload or template
        // change never stacks two forms.
        if (layoutIntakeForm.getChildCount() > 0)
            layoutIntakeForm.removeAllViews();

        for (int i = 0; i < clinicalAssessment.getFormitems().size(); i++) {
            // One view per form item, in server order; getValues later reads the answers in this
            // same order.
            QuestionViewsDynamic<IntakeQuestion> raceQuestionView = new QuestionViewsDynamic<>(getApplicationContext());
            raceQuestionView.setQuestion(clinicalAssessment.getFormitems().get(i));
            layoutIntakeForm.addView(raceQuestionView);
        }
    }

    @Override
    public void onfetchFormDetailsError(String error) {
        hideProgressBar();
        showToast(error);
    }

    @Override
    public void onsaveFormSuccess(String success) {
        showToast(success);
        // After a save the user is sent to the ClinicalAssessmentActivity screen.
        startActivity(new Intent(getApplicationContext(), ClinicalAssessmentActivity.class));

    }
}
