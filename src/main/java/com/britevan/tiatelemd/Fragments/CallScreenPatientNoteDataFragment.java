/*
 * Lets the provider edit a patient note during a call, one header section at a time, in a
 * rich-text editor, and sends the edited sections to the server in one request. setHeadersData
 * loads the ordered headers for the note id and note type passed in the arguments, then opens the
 * first one. Tapping another header first stashes the editor's HTML for the current header in
 * jsonNotesSaved, then loads the tapped header, preferring stashed text over the server's. Save
 * stashes the current header too and posts the whole stash. The fragment registers as the host's
 * back-press handler and registers its editor with the host's rich-text manager, undoing the
 * latter in onDestroyView.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.api.format.RTFormat;
import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Adapters.PatientNotesHeadersAdapter;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.PatientNoteData;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallScreenPatientNoteDataFragment extends BaseFragment implements OnBackPressHandler {


    private RecyclerView recyclerViewHeaders;
    private PatientNotesHeadersAdapter notesHeadersAdapter;

    private RTEditText rtEditText;
    private MaterialButton btnSave;
    private ArrayList<SpinnerPreset> headersArray;
    /**
     * The header whose text is currently in the editor. It stays null until the first header load
     * succeeds, so nothing is stashed before then.
     */
    private PatientNoteData patientNoteData;
    /**
     * Local edits, one JSONObject per stash with head_id and notes_content (HTML). It lives only
     * as long as this fragment instance.
     */
    private ArrayList<JSONObject> jsonNotesSaved = new ArrayList<>();
    private View view;



    public CallScreenPatientNoteDataFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_callscreen_patient_notedata, container, false);
        // The cast follows the group-call flag. Registering this fragment routes back presses to
        // onBack.
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).setOnBackPressHandler(this);
        } else {
            ((MeetingActivity) getActivity()).setOnBackPressHandler(this);
        }


        initViews();
        setHeadersData();

        return view;
    }

    private void initViews() {
        rtEditText = view.findViewById(R.id.rtEditText);

        btnSave = view.findViewById(R.id.btnSave);

        // add editor to rich text manager
        if (Session.getIsGroupCall()) {
            ((JitsyVideoViewActivity) getActivity()).rtManager.registerEditor(rtEditText, true);
        } else {
            ((MeetingActivity) getActivity()).rtManager.registerEditor(rtEditText, true);
        }

        recyclerViewHeaders = view.findViewById(R.id.recyclerViewHeaders);
        recyclerViewHeaders.setHasFixedSize(true);
        // Headers run horizontally, one item per header.
        recyclerViewHeaders.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));

        notesHeadersAdapter = new PatientNotesHeadersAdapter(getActivity(), new ArrayList<>(), new PatientNotesHeadersAdapter.PatientNotesHeadersListener() {
            @Override
            public void onHeaderTapped(int position) {
                // The progress bar is shown only when fetchHeaderNotes will actually send a
                // request and so hide it again. With no note id, nothing is fetched.
                if (!TextUtils.isEmpty(getArguments().getString("note_id"))) {
                    showProgressBar(getActivity());
                }
                // Stashing must happen before the fetch, while the editor and patientNoteData
                // still belong to the header shown before the tap.
                if(patientNoteData!=null){
                    saveDataLocally(patientNoteData);
                }

                notesHeadersAdapter.notifyDataSetChanged();
                fetchHeaderNotes(headersArray.get(position).getId());
            }
        });
        recyclerViewHeaders.setAdapter(notesHeadersAdapter);

        btnSave.setOnClickListener(v-> {
            showProgressBar(getActivity());
            savePatientNoteData();
        });


    }

    private void setHeadersData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("provider_id", Session.getUserId());
        params.put("note_id", getArguments().getString("note_id"));
        params.put("notes_type", getArguments().getString("notes_type_id"));

        showProgressBar(getActivity());
        DataManager.getDataManager().fetchHeadersOrder(params, new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset spinnerPreset) {
                hideProgressBar();
                // Headers reach the adapter only when the list is non-empty; a null or empty list
                // leaves the headers and editor blank. The first header's text is requested at
                // once, e.g. headers [A, B] load A.
                headersArray = spinnerPreset.getSpinnerPresets();
                if (headersArray != null) {
                    if (headersArray.size() > 0) {
                        fetchHeaderNotes(headersArray.get(0).getId());

                        notesHeadersAdapter.update(headersArray);

                    }

                }
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                showToast(error);

            }
        });


    }

    private void fetchHeaderNotes(String headerID) {

        // Without a note id, nothing is requested and the editor keeps its content.
        if (!TextUtils.isEmpty(getArguments().getString("note_id"))) {
            HashMap<String, String> params = new HashMap<>();
            params.put("note_id", getArguments().getString("note_id"));
            params.put("head_id", headerID);

            DataManager.getDataManager().getNotesHeaderText(params, new RetrofitCallback<PatientNoteData>() {
                @Override
                public void onSuccess(PatientNoteData patientNoteData) {
                    hideProgressBar();
                    CallScreenPatientNoteDataFragment.this.patientNoteData = patientNoteData;
                    String content = patientNoteData.getNotesContent();
                    // A stashed entry with the same head_id overrides the server text, so
                    // switching A, then B, then back to A shows A's unsent edits. optString falls
                    // back to the server content if notes_content is missing.
                    for (JSONObject saved : jsonNotesSaved) {
                        if (saved.optString("head_id").contentEquals(patientNoteData.getHeadId())) {
                            content = saved.optString("notes_content", content);
                        }
                    }
                    rtEditText.setRichTextEditing(true, content);
                }

                @Override
                public void onError(String error) {
                    hideProgressBar();
                    showToast(error);
                }
            });
        }
    }

    /**
     * Drops earlier entries for this header via checkData, then adds the editor's current HTML, so
     * the newest stash for a header comes last.
     */
    private void saveDataLocally(PatientNoteData patientNoteData) {
        checkData(patientNoteData); //for deleted duplicated object id
        try {
            JSONObject object = new JSONObject();
            object.put("head_id", patientNoteData.getHeadId());
            object.put("notes_content", this.rtEditText.getText(RTFormat.HTML));
            jsonNotesSaved.add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkData(PatientNoteData patientNoteData) {
        // Compares head_id strings. An entry without head_id makes getString throw JSONException,
        // which is logged and the loop moves on.
        for (int i = 0; i < jsonNotesSaved.size(); i++) {
            try {
                if (jsonNotesSaved.get(i).getString("head_id").contentEquals(patientNoteData.getHeadId())) {
                    jsonNotesSaved.remove(jsonNotesSaved.get(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void savePatientNoteData() {
        if (patientNoteData != null) {
            saveDataLocally(patientNoteData);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patient_id", Session.getPatientId());
        params.put("provider_id", Session.getUserId());
        params.put("notes_id", getArguments().getString("note_id"));
        // ArrayList.toString wraps each object's JSON text in brackets, separated by a comma and a
        // space, e.g. [{"head_id":"3","notes_content":"<p>x</p>"}], which reads as a JSON array.
        params.put("heads_data", jsonNotesSaved.toString());

        showProgressBar(getActivity());

        DataManager.getDataManager().saveNotesHeader(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String status) {
                hideProgressBar();
                showToast(status);
                // On success the host's onBackPressed is called to leave the editor, cast by the
                // group-call flag as on creation.
                if (Session.getIsGroupCall()) {
                    ((JitsyVideoViewActivity)getActivity()).onBackPressed();
                } else {
                    ((MeetingActivity)getActivity()).onBackPressed();
                }
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                showToast(error);

            }
        });
    }


    @Override
    public void onDestroyView() {
        // remove editor from rich text manager; the call type may have changed since the editor
        // was registered, so the host activity's own type is checked
        if (getActivity() instanceof JitsyVideoViewActivity) {
            ((JitsyVideoViewActivity) getActivity()).rtManager.unregisterEditor(rtEditText);
        } else if (getActivity() instanceof MeetingActivity) {
            ((MeetingActivity) getActivity()).rtManager.unregisterEditor(rtEditText);
        }
        super.onDestroyView();
    }

    @Override
    public void onBack() {
        // getFragmentManager returns null once the fragment is detached. Otherwise the top
        // back-stack entry is popped immediately.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStackImmediate();
        }
    }
}
