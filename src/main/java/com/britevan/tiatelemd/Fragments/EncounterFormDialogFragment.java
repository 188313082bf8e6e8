/*
 * Shows the clinical summary of one encounter form in a full-screen dialog, with the form id
 * passed through newInstance arguments. onActivityCreated reads the id and wires the close button.
 * Each onResume sizes the window and requests the summary from DataManager, showing the host
 * activity's progress bar meanwhile. The host is treated as JitsyVideoViewActivity during group
 * calls and as MeetingActivity otherwise, according to Session. The reply's HTML summary fills
 * textForm, and an error is shown as a toast on the host.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Adapters.EncounterFormValueRecyclerAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.FormValue;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

public class EncounterFormDialogFragment extends DialogFragment {

    private EncounterFormValueRecyclerAdapter adapter;
    private String encounterFormId = "";
    private ArrayList<FormValue> formValues = new ArrayList<>();
    private TextView textForm;

    public EncounterFormDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The id travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, rather than in a field.
     */
    public static EncounterFormDialogFragment newInstance(String encounterFormId) {
        EncounterFormDialogFragment fragment = new EncounterFormDialogFragment();
        Bundle args = new Bundle();
        args.putString("encounterFormId", encounterFormId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_encounter_form_dialog, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments is set only by newInstance, so the dialog must be created through it.
        encounterFormId = getArguments().getString("encounterFormId");

        initControls();
    }

    private void initControls() {
        adapter = new EncounterFormValueRecyclerAdapter(getActivity(), formValues);

        ImageView close = getView().findViewById(R.id.image_close);
        textForm = getView().findViewById(R.id.text_clinicalAssessment);

        close.setOnClickListener(view -> dismiss());
    }

    private void fetchFormValues() {

        if (getActivity() != null) {

            // host is captured before the request because getActivity returns null once the dialog
            // detaches, and the callback still has to hide the progress bar.
            final FragmentActivity host = getActivity();

            // The cast requires the Session group-call flag to match the actual host class; a
            // mismatch throws ClassCastException.
            if(Session.getIsGroupCall())
                ((JitsyVideoViewActivity) getActivity()).showProgressBar(getActivity());
            else
                ((MeetingActivity) getActivity()).showProgressBar(getActivity());

            DataManager.getDataManager().fetchClinicalAssessmentHistory(encounterFormId, new RetrofitCallback<FormValue>() {
                @Override
                public void onSuccess(FormValue response) {
                    // The progress bar belongs to the host captured before the request, so it is
                    // hidden even if the dialog has been detached by the time the response arrives
                    // (a destroyed host has no window left to dismiss).
                    if (!host.isDestroyed()) {
                        if(Session.getIsGroupCall())
                            ((JitsyVideoViewActivity) host).hideProgressBar();
                        else
                            ((MeetingActivity) host).hideProgressBar();
                    }

                    // textForm is touched only while the dialog is still attached.
                    if (getActivity() != null) {

                        // The summary is HTML markup, which Html.fromHtml turns into styled text.
                        textForm.setText(Html.fromHtml(response.getClinicalSummary()));

                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (!host.isDestroyed()) {
                        if(Session.getIsGroupCall())
                            ((JitsyVideoViewActivity) host).hideProgressBar();
                        else
                            ((MeetingActivity) host).hideProgressBar();
                    }

                    // The toast needs the current activity, so it is skipped after detachment,
                    // while the progress bar has already been handled through host.
                    if (getActivity() != null) {

                        if(Session.getIsGroupCall()) {
                            ((JitsyVideoViewActivity) getActivity()).showToast(errorMessage);
                        }
                        else {
                            ((MeetingActivity) getActivity()).showToast(errorMessage);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume, so it is stretched here to full width and height
        // and centred.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        // The request runs on every resume, so returning to the dialog reloads the summary.
        fetchFormValues();
    }
}
