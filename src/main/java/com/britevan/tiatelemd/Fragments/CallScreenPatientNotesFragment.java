/*
 * Runs the clinical-notes panel of a call screen: the user picks a category and then a template,
 * the template's content is loaded into a rich text editor, and the note is saved to the server.
 * onCreateView wires the controls, registers the editor and toolbar with the hosting activity's
 * rich text manager, seeds both spinners with a "-1" placeholder and requests the categories.
 * Choosing a category requests its templates, filtered by the favorites switch. Choosing a
 * template loads its content and favorite state. The selected category and template ids are shared
 * state: the spinner listeners write them, and the favorite toggle and the save request read them.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.core.widget.NestedScrollView;

import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.format.RTFormat;
import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Managers.RapidResponzManager;
import com.britevan.tiatelemd.Models.FormItem;
import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Widgets.forms.FormChipGroup;
import com.britevan.tiatelemd.Widgets.forms.FormColoredGroupCheck;
import com.britevan.tiatelemd.Widgets.forms.FormEditDate;
import com.britevan.tiatelemd.Widgets.forms.FormEditText;
import com.britevan.tiatelemd.Widgets.forms.FormEditTime;
import com.britevan.tiatelemd.Widgets.forms.FormElement;
import com.britevan.tiatelemd.Widgets.forms.FormHeader;
import com.britevan.tiatelemd.Widgets.forms.FormMultiLineEditText;
import com.britevan.tiatelemd.Widgets.forms.FormMultiSelectionList;
import com.britevan.tiatelemd.Widgets.forms.FormPatientDetails;
import com.britevan.tiatelemd.Widgets.forms.FormRadioGroup;
import com.britevan.tiatelemd.Widgets.forms.FormRichEditText;
import com.britevan.tiatelemd.Widgets.forms.FormSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallScreenPatientNotesFragment extends BaseFragment {

    private View view;
    private NestedScrollView scrollView;
    private LinearLayout _formLayout;
    private Button save;

    /**
     * Each element is validated before saving. Each one whose value is neither empty nor "[]" adds
     * a name/value/type object to the array built on save.
     */
    List<FormElement> widgets = new ArrayList<>();
    private Spinner category;
    private Spinner template;

    /**
     * Backing list of the category adapter. Index 0 always holds the "-1" placeholder, which is
     * why the selection listener only fetches for position > 0.
     */
    private ArrayList<SpinnerPreset> categoryList = new ArrayList<>();
    private ArrayAdapter<SpinnerPreset> categoryAdapter;

    /**
     * Same layout as categoryList: placeholder at index 0, then the templates of the current
     * category.
     */
    ArrayList<SpinnerPreset> templateList = new ArrayList<>();
    private ArrayAdapter<SpinnerPreset> templateAdapter;
    /**
     * Id of the selected template. It is written on every template selection, so choosing the
     * placeholder sets it to "-1".
     */
    private String formId;
    private boolean scrollerAtEnd;
    /**
     * Sent as save_type. Nothing in this class assigns it after the empty-string default.
     */
    private String type = "";
    private String editId = "";
    /**
     * Null until the category spinner first reports a selection. After that it holds the chosen
     * id, or "-1" for the placeholder.
     */
    private String selectedCategory;
    private Switch favSwitch;
    ImageView favTemplate;
    /**
     * Favorite state of the loaded template. fetchFormItems sets it from the server, and a
     * successful toggle flips it.
     */
    boolean favStatus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_call_screen_patient_notes, container, false);
        // initControls must run first, because setFormCategory and setFormTemplate attach adapters
        // to the spinners it looks up. initRTE must assign rtEditText before the editor is
        // registered below.
        initControls();
        initRTE();

        // The session's group-call flag decides which activity class the host is cast to. Each
        // class exposes an rtManager, and registering the editor with it lets the shared toolbar
        // format this editor.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).rtManager.registerEditor(rtEditText, true);
        } else {
            ((MeetingActivity) getActivity()).rtManager.registerEditor(rtEditText, true);
        }

        setFormCategory();
        setFormTemplate();
        // Called after both adapters exist, because the response handler calls
        // notifyDataSetChanged on categoryAdapter.
        fetchFormCategories();

        return view;
    }

    @Override
    public void onDestroyView() {
        // remove editor from rich text manager
        if (getActivity() instanceof JitsyVideoViewActivity) {
            ((JitsyVideoViewActivity) getActivity()).rtManager.unregisterEditor(rtEditText);
        } else if (getActivity() instanceof MeetingActivity) {
            ((MeetingActivity) getActivity()).rtManager.unregisterEditor(rtEditText);
        }
        super.onDestroyView();
    }


    private RTEditText rtEditText;

    public void initRTE() {
        // The editor is looked up unconditionally. The toolbar is registered only when the layout
        // contains one.
        ViewGroup toolbarContainer = (ViewGroup) view.findViewById(R.id.rte_toolbar_container);
        RTToolbar rtToolbar = (RTToolbar) view.findViewById(R.id.rte_toolbar);
        rtEditText = (RTEditText) view.findViewById(R.id.rtEditText);
        if (rtToolbar != null) {

            if (Session.getIsGroupCall()) {
                ((JitsyVideoViewActivity) getActivity()).rtManager.registerToolbar(toolbarContainer, rtToolbar);

            } else {
                ((MeetingActivity) getActivity()).rtManager.registerToolbar(toolbarContainer, rtToolbar);
            }

        }
    }

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isValidForm stops at the first widget that fails. A failure shows the
            // mandatory-field toast instead of sending anything.
            if (isValidForm()) {
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < widgets.size(); i++) {
                        FormModel formModel = widgets.get(i).getFormModel();
                        // Widgets with empty values, or with the literal string "[]" (for example
                        // a list with nothing chosen), add no entry.
                        if (!TextUtils.isEmpty(widgets.get(i).getValues()) && !widgets.get(i).getValues().contentEquals("[]")) {
                            JSONObject formObject = new JSONObject();
                            formObject.put("name", formModel.getFieldName());
                            formObject.put("value", widgets.get(i).getValues());
                            formObject.put("type", formModel.getType());
                            jsonArray.put(formObject);
                        }
                    }
                } catch (JSONException ignored) {
                }

                // The progress bar is hidden in both callbacks, so it does not stay up after a
                // failed save.
                showProgressBar(getActivity());
                DataManager.getDataManager().saveFormData(saveParams(jsonArray), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressBar();
                        showToast(response);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        showToast(errorMessage);
                    }
                });
            } else {
                showToast(getResources().getString(R.string.form_field_mandatory_validation_message));
            }
        }
    };

    /**
     * The request fields come from Session plus this fragment's formId, type and editId. The note
     * body is the editor text serialized as HTML by the rich text library.
     */
    private HashMap<String, String> saveParams(JSONArray jsonArray) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("doctor_id", Session.getDoctorId());
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getPatientId());
        params.put("form_id", formId);
        // encounter_id is added only when the manager reports a latest encounter, although the
        // value sent is taken from Session.
        if(RapidResponzManager.getInstance().getLatestEncounter()!=null){
           params.put("encounter_id", Session.getEncounterId());
        }
        params.put("save_type",type);
        // edit_id is omitted when editId is empty, so with the default "" the request has no
        // edit_id key.
        if(!TextUtils.isEmpty(editId)) {
            params.put("edit_id",editId);
        }
       params.put("content_data",rtEditText.getText(RTFormat.HTML));
        return params;
    }


    private void setFormCategory() {
        // Shows a prompt before the server categories arrive. Its id "-1" is what the favorite
        // toggle tests against.
        categoryList.add(new SpinnerPreset("-1", getResources().getString(R.string.select_category)));
        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_template, categoryList);
        categoryAdapter.setDropDownViewResource(R.layout.spinner_template);
        category.setAdapter(categoryAdapter);
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recorded even for the placeholder, so selecting position 0 resets
                // selectedCategory to "-1".
                selectedCategory = ((SpinnerPreset) parent.getItemAtPosition(position)).getId();
                if (position > 0) {
                    // The favorites switch's current state is passed along, so the template list
                    // matches whichever filter is on.
                    fetchFormTemplates(((SpinnerPreset) parent.getItemAtPosition(position)).getId(),favSwitch.isChecked());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setFormTemplate() {
        templateList.add(new SpinnerPreset("-1", getResources().getString(R.string.select_template)));
        templateAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_template, templateList);
        templateAdapter.setDropDownViewResource(R.layout.spinner_template);
        template.setAdapter(templateAdapter);
        template.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // formId is updated before the position check, so re-selecting the placeholder
                // clears the previous template id to "-1".
                formId = ((SpinnerPreset) parent.getItemAtPosition(position)).getId();
                if (position > 0) {
                    fetchFormItems(formId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Loads the category list once per view creation, identifying the request by the session, user
     * and doctor ids.
     */
    private void fetchFormCategories() {
        showProgressBar(getActivity());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("session_id", Session.getSessionId());
        DataManager.getDataManager().fetchFormCategories(hashMap, new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset response) {
                hideProgressBar();
                // The call screen may have been left while the request ran.
                if (getActivity() == null)
                    return;
                // Rebuilds the list from scratch with the placeholder first, so position 0 stays
                // the prompt and repeated loads do not duplicate entries.
                categoryList.clear();
                categoryList.add(new SpinnerPreset("-1", getResources().getString(R.string.select_category)));
                categoryList.addAll(response.getSpinnerPresets());
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Called both from a category selection and from the favorites switch. In either case it
     * replaces the whole template list.
     */
    private void fetchFormTemplates(String categoryId, boolean status) {
        showProgressBar(getActivity());
        DataManager.getDataManager().fetchFormTemplates(getTemplateParams(categoryId,status), new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset response) {
                hideProgressBar();
                if (getActivity() == null)
                    return;
                templateList.clear();
                // The placeholder goes back at index 0 so the listener's position > 0 rule still
                // separates it from real templates.
                templateList.add(0,new SpinnerPreset("-1", getResources().getString(R.string.select_template)));
                templateList.addAll(response.getSpinnerPresets());
                // Resets the selection before the adapter refreshes. The old position could now
                // point at a different template or past the end of the shorter list.
                template.setSelection(0);
                templateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    private void fetchFormItems(String formId) {

        showProgressBar(getActivity());
        DataManager.getDataManager().fetchFormItems(fetchFormItemParams(formId), new RetrofitCallback<FormItem>() {
            @Override
            public void onSuccess(FormItem response) {
                hideProgressBar();

                // The favorite flag and the heart icon come from the same response field, so the
                // icon matches favStatus for the loaded template.
                favStatus = response.isFavSstatus();
                favTemplate.setImageResource(response.isFavSstatus() ? R.drawable.ic_favorite_blue : R.drawable.ic_favorite_border);
                if (getActivity() != null) {
                    // Switches the editor to rich text mode with the template's content, replacing
                    // whatever was in the editor before.
                    rtEditText.setRichTextEditing(true, response.getTemplateData());
                }

            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });

    }

    /**
     * Returns true for an empty list. Otherwise it returns false as soon as one element's
     * validate() fails.
     */
    private boolean isValidForm() {
        for (int i = 0; i < widgets.size(); i++) {
            if (!widgets.get(i).validate()) {
                return false;
            }
        }
        return true;
    }

    private void initControls() {
        category = (Spinner) view.findViewById(R.id.spinner_category);
        template = (Spinner) view.findViewById(R.id.spinner_template);
        save = view.findViewById(R.id.btnSave);
        save.setOnClickListener(saveClickListener);
        favTemplate = view.findViewById(R.id.image_fav);
        favSwitch = view.findViewById(R.id.switchFav);
        // Toggling the filter reloads the templates of the current category with the new
        // fav_status.
        favSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
               fetchFormTemplates(selectedCategory,isChecked);
            }
        });
        // The click sends a request only when both a category and a template are chosen.
        favTemplate.setOnClickListener(view -> {
            // Only a selected template within a selected category can be toggled
            if(!selectedCategory.equals("-1")&&!formId.equals("-1"))
            {
            HashMap<String,String> templateData=new HashMap<>();
            templateData.put("session_id",Session.getSessionId());
            templateData.put("user_id",Session.getUserId());
            templateData.put("doctor_id",Session.getDoctorId());
            templateData.put("category_id",selectedCategory);
            templateData.put("template_id",formId);
            // Sends the state being requested, the inverse of the current one. With favStatus
            // false, "true" is sent.
            templateData.put("fav_status",favStatus?"false":"true");
            DataManager.getDataManager().favoriteAndUnfavorite(templateData, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String response) {
                  // Local state and the icon change only after the server confirms, so a failed
                  // request leaves both as they were.
                  favStatus=!favStatus;
                    favTemplate.setImageResource(favStatus ? R.drawable.ic_favorite_blue : R.drawable.ic_favorite_border);
                        showToast(response);
                }

                @Override
                public void onError(String errorMessage) {
                 showToast(errorMessage);
                }
            });
            }
        });
    }

    /**
     * Maps the server's type string to a widget class. "Text Box" is further split by class name
     * into date, time or plain text input. "Patient Details" and "Vital Details" share one widget.
     * "Table" and any unknown type fall back to the base FormElement.
     */
    private FormElement initializeFormElements(String fragmentId, FormModel fieldAtrributes) {
        switch (fieldAtrributes.getType()) {
            case "Header Text":
                return  new FormHeader(getActivity(), fieldAtrributes, fragmentId);
            case "Text Box":
                if (fieldAtrributes.getClassName().equals("date_picker")) {
                    return new FormEditDate(getActivity(), fieldAtrributes, fragmentId);
                } else if (fieldAtrributes.getClassName().equals("time_picker")) {
                    return new FormEditTime(getActivity(), fieldAtrributes, fragmentId);
                } else {
                    return new FormEditText(getActivity(), fieldAtrributes, fragmentId);
                }
            case "Select Box":
                return new FormSpinner(getActivity(), fieldAtrributes, fragmentId);
            case "Tinymce":
                return new FormRichEditText(getActivity(), fieldAtrributes, fragmentId);
            case "Progressive Search":
                return new FormChipGroup(getActivity(), fieldAtrributes, fragmentId);
            case "Text Area":
                return new FormMultiLineEditText(getActivity(), fieldAtrributes, fragmentId);
            case "Grouped CheckBox":
                return new FormColoredGroupCheck(getActivity(), fieldAtrributes, fragmentId);
            case "Radio Button":
                return new FormRadioGroup(getActivity(), fieldAtrributes, fragmentId);
            case "Multiple Selection List":
                return new FormMultiSelectionList(getActivity(), fieldAtrributes, fragmentId);
            case "Patient Details":
            case "Vital Details":
                return new FormPatientDetails(getActivity(), fieldAtrributes, fragmentId);
            case "Table":
                return new FormElement(getActivity(), fieldAtrributes, fragmentId);
            default:
                return new FormElement(getActivity(), fieldAtrributes, fragmentId);
        }
    }

    /**
     * Unlike saveParams, this always includes encounter_id from Session.
     */
    private HashMap<String, String> fetchFormItemParams(String formId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("patient_id", Session.getPatientId());
        param.put("session_id", Session.getSessionId());
        param.put("encounter_id", Session.getEncounterId());
        param.put("form_id", formId);
        param.put("user_id", Session.getUserId());
        param.put("doctor_id", Session.getDoctorId());
        return param;
    }
    private HashMap<String, String> getTemplateParams(String categoryId,boolean status) {
        HashMap<String, String> param = new HashMap<>();
        param.put("session_id", Session.getSessionId());
        param.put("user_id", Session.getUserId());
        param.put("doctor_id", Session.getDoctorId());
        param.put("category_id",categoryId);
        // The boolean filter is sent as the strings "true" or "false".
        param.put("fav_status",status?"true":"false");
        return param;
    }
    private void setDatas() {
    }


}
