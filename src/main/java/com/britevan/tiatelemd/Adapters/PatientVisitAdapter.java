/*
 * Shows one patient visit as an expandable list with five fixed sections: group positions 0 to 4
 * map to the PatientVisit's vitals, labs, radiology orders, notes and Eko records, so
 * listDataHeader must list its titles in that order, and any group past 4 has no children. Group
 * rows get an expand or collapse arrow and alternating colours. Each child row is built from a
 * layout chosen by its section; vitals and labs rows pass their value lists to nested RecyclerView
 * adapters. The only changing state is selectedPos, the playing note, which note-row taps toggle
 * and report through PatientVisitEvents and which updatePosition clears.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Lab;
import com.britevan.tiatelemd.Models.NoteData;
import com.britevan.tiatelemd.Models.PatientEkoRecordMaster;
import com.britevan.tiatelemd.Models.PatientVisit;
import com.britevan.tiatelemd.Models.RadiologyOrder;
import com.britevan.tiatelemd.Models.Vital;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class PatientVisitAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<String> listDataHeader;
    PatientVisit patientVisit;
    private PatientVisitEvents events;
    /**
     * Child position within the notes group (3) whose audio is playing; -1 means none. Only note
     * rows read it.
     */
    private int selectedPos = -1;
    private TextView txtTemplate;

    /**
     * Clears the playing note and redraws, so every note row shows the play icon again.
     */
    public void updatePosition() {

        selectedPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the host for taps on note and Eko rows; each position passed is a child
     * position within its own group.
     */
    public interface PatientVisitEvents {

        void onPlayTapped(boolean isPlay, int pos);

        void onEkoItemClicked(int pos);

        void onClinicalAssessmentItemClicked(String text);
    }

    public PatientVisitAdapter(Context context, ArrayList<String> listDataHeader, PatientVisit patientVisit, PatientVisitEvents events) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.patientVisit = patientVisit;
        this.events = events;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The section is picked by group position, not by header text; a header list of six titles
        // still gives the sixth group zero children.
        switch (groupPosition) {
            case 0:
                return patientVisit.getVitalsArray().size();
            case 1:
                return patientVisit.getLabsArray().size();
            case 2:
                return patientVisit.getRadiologyOrdersArray().size();
            case 3:
                return patientVisit.getNoteDataArrayList().size();
            case 4:
                return patientVisit.getEkoRecordMasterArrayList().size();
            default:
                return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        switch (groupPosition) {

            case 0:
                return patientVisit.getVitalsArray().get(childPosition);
            case 1:
                return patientVisit.getLabsArray().get(childPosition);
            case 2:
                return patientVisit.getRadiologyOrdersArray().get(childPosition);
            case 3:
                return patientVisit.getNoteDataArrayList().get(childPosition);
            case 4:
                return patientVisit.getEkoRecordMasterArrayList().get(childPosition);
            default:
                return null;

        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups (the first child of every group has id 0); hasStableIds
     * returns false, so the list view does not rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup viewGroup) {

        String listTitle = (String) getGroup(groupPosition);

        // Group rows all share one layout, so a recycled view is reused and only its arrow, colour
        // and title are reset.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }

        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.list_group_name);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
        RelativeLayout layoutGroup = (RelativeLayout) convertView.findViewById(R.id.layout_group);

        //set drawable background and indicator
        indicator.setImageResource(expanded ? R.drawable.ic_up___menu_collapse : R.drawable.ic_down___menu_expand);
        // Even groups get colorDrawer and odd groups skyblue, so vitals (0), radiology (2) and Eko
        // (4) share one colour.
        layoutGroup.setBackgroundColor(ContextCompat.getColor(context, groupPosition % 2 == 0 ? R.color.colorDrawer : R.color.skyblue));

        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows are inflated anew on every call and convertView is ignored, since sections
        // use different layouts and a recycled row could be of the wrong kind. A group position
        // outside 0 to 4 returns convertView as passed.
        LayoutInflater layoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (groupPosition) {

            case 0: {
                convertView = layoutInflater.inflate(R.layout.patient_visit_vitals, null);
                TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                TextView txtDoctor = (TextView) convertView.findViewById(R.id.txtDoctor);
                TextView txtDoctorTitle = (TextView) convertView.findViewById(R.id.txtDoctor);
                txtDoctorTitle.setText(context.getResources().getString(R.string.doctor) + ":");
                RecyclerView recyclerViews = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                // The nested list gets a fresh vertical layout manager each time the row is built.
                recyclerViews.setLayoutManager(new LinearLayoutManager(context));

                Vital vital = (Vital) getChild(groupPosition, childPosition);
                // Timestamps arrive as yyyy-MM-dd HH:mm:ss and are shown with the day first and
                // the full month name.
                txtDate.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss", vital.getDate(), "dd-MMMM-yyyy HH:mm:ss"));
                txtDoctor.setText(vital.getDoctorName());

                VisitVitalsAdapter visitVitalsAdapter = new VisitVitalsAdapter(context, vital.getVitalValuesArray());
                recyclerViews.setAdapter(visitVitalsAdapter);

            }
            break;

            case 1: {
                // Labs reuse the vitals layout; only the data fields and the nested adapter
                // differ.
                convertView = layoutInflater.inflate(R.layout.patient_visit_vitals, null);
                TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                TextView txtDoctor = (TextView) convertView.findViewById(R.id.txtDoctor);
                RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));

                Lab labs = (Lab) getChild(groupPosition, childPosition);
                txtDate.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss", labs.getCreatedDate(), "dd-MMMM-yyyy HH:mm:ss"));
                txtDoctor.setText(labs.getDoctor());

                VisitLabsAdapter visitLabsAdapter = new VisitLabsAdapter(context, labs.getLabDataArrayList());
                recyclerView.setAdapter(visitLabsAdapter);

            }
            break;

            case 2: {
                convertView = layoutInflater.inflate(R.layout.patient_visit_radiology, null);
                TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                TextView txtDoctor = (TextView) convertView.findViewById(R.id.txtDoctor);
                TextView txtInvestigation = (TextView) convertView.findViewById(R.id.txtInvestigation);

                RadiologyOrder radiologyOrder = (RadiologyOrder) getChild(groupPosition, childPosition);
                txtDate.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss", radiologyOrder.getVisitDate(), "dd-MMMM-yyyy HH:mm:ss"));
                txtDoctor.setText(radiologyOrder.getDoctorName());
                txtInvestigation.setText(radiologyOrder.getInvestigation());

            }
            break;

            case 3: {
                convertView = layoutInflater.inflate(R.layout.patient_visit_voice_notes, null);
                ImageView imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
                LinearLayout layoutPlay = (LinearLayout) convertView.findViewById(R.id.layoutPlay);
                TextView txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
                TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);

                NoteData noteData = (NoteData) getChild(groupPosition, childPosition);
                // Note and Eko times go through convertDateFromUTC with a shorter month-first
                // pattern, unlike the other sections.
                txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", noteData.getCreatedAt(), "MM-dd-yyyy HH:mm"));
                txtDescription.setText(noteData.getDescription());

                // The play button shows only for notes whose type is exactly "voice"; a null or
                // other type hides it.
                imgPlay.setVisibility(noteData.getType() == null || !noteData.getType().contentEquals("voice") ? View.GONE : View.VISIBLE);
                // The row whose child position equals selectedPos shows a stop icon; with
                // selectedPos 2 the third note shows stop and all others show play.
                imgPlay.setImageResource(childPosition == selectedPos ? R.drawable.ic_stop_blue : R.drawable.ic_play_blue);

                layoutPlay.setOnClickListener(view -> {

                    // Tapping the playing row stops it and clears the selection to -1; tapping any
                    // other row makes it the playing one. The host learns the new state through
                    // onPlayTapped.
                    if (selectedPos == childPosition) {

                        selectedPos = -1;
                        events.onPlayTapped(false, childPosition);

                    } else {
                        selectedPos = childPosition;
                        events.onPlayTapped(true, childPosition);

                    }
                });
            }
            break;

            case 4: {
                convertView = layoutInflater.inflate(R.layout.list_item_eko_master_history, null);
                TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                TextView txtDoctor = (TextView) convertView.findViewById(R.id.txtName);


                PatientEkoRecordMaster ekoRecordMaster = (PatientEkoRecordMaster) getChild(groupPosition, childPosition);
                txtDoctor.setText(ekoRecordMaster.getDoctorName());
                txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", ekoRecordMaster.getCreatedAt(), "MM-dd-yyyy HH:mm"));
                // The whole Eko row is tappable and reports its child position.
                convertView.setOnClickListener(view -> events.onEkoItemClicked(childPosition));
            }
            break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
