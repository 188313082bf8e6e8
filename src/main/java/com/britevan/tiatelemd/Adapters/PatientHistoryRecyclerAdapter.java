/*
 * Shows a patient's past encounters as a list of cards, each with a header and a body that opens
 * and closes. Only one card body is open at a time. That card's row index is kept in
 * isExpandedPos, and a header tap redraws every row through notifyDataSetChanged. Inside each
 * card, four nested lists show uploads, medications, Eko records and intake history, and each
 * sub-section opens and closes through flags stored on the view holder. Every tap, in the card or
 * in a nested list, is passed to OnEventListeners with the encounter's row position and, for
 * nested lists, the index of the tapped inner item.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Models.PatientHistory;
import com.britevan.tiatelemd.Models.PatientVitalHead;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

/**
 * Binds a whole encounter card in one pass, including the open state of the body and its
 * sub-sections, so that a recycled holder never keeps another encounter's text or vitals.
 */
public class PatientHistoryRecyclerAdapter extends RecyclerView.Adapter<PatientHistoryRecyclerAdapter.PatientHistoryViewHolder> {

    /**
     * Used to load arrow drawables, to build the nested adapters and their layout managers, and
     * cast to PatientHistoryActivity for the toast listener.
     */
    private Context context;
    private ArrayList<PatientHistory> historyArrayList;
    /**
     * Row index of the one card whose body is open, or -1 when all are closed. Example: tapping
     * row 3's header sets it to 3, and tapping it again resets it to -1.
     */
    private int isExpandedPos = -1;
    private OnEventListeners onEventListeners;

    public PatientHistoryRecyclerAdapter(ArrayList<PatientHistory> historyArrayList, Context context, OnEventListeners onEventListeners) {
        this.context = context;
        this.historyArrayList = historyArrayList;
        this.onEventListeners = onEventListeners;
    }

    @Override
    public int getItemCount() {
        return historyArrayList.size();
    }

    @NonNull
    @Override
    public PatientHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_patient_history, parent, false);
        return new PatientHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PatientHistoryViewHolder holder, final int position) {
        PatientHistory patientHistory = historyArrayList.get(position);

        // The same stored encounter timestamp, read as "yyyy-MM-dd HH:mm:ss", is formatted twice:
        // as a month-day-year date and as a 12-hour time with an AM/PM marker.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patientHistory.getEncounterDate(), "MM-dd-yyyy"));
        holder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patientHistory.getEncounterDate(), "hh:mm a"));
        holder.txtDoctorName.setText(patientHistory.getDoctorName());
        holder.txtDoctorPosition.setText(patientHistory.getSpeciality());

        // The end-visit button is shown only when the closed-status text is exactly "false". A
        // null or empty status, "true", or a different case such as "False" hides it.
        if (!TextUtils.isEmpty(patientHistory.getEncounterclosedstatus())) {
            if (patientHistory.getEncounterclosedstatus().contentEquals("false")) {
                holder.btn_end_visit.setVisibility(View.VISIBLE);
            } else {
                holder.btn_end_visit.setVisibility(View.GONE);
            }
        } else {
            holder.btn_end_visit.setVisibility(View.GONE);
        }

        // This lambda and the ones below capture the position given to this bind. Callbacks report
        // that index until the row is bound again.
        holder.btn_end_visit.setOnClickListener(view -> onEventListeners.onEndVisitItemTapped(position));

        holder.downloadVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventListeners.onDownloadTapped(position);
            }
        });

        // A fresh uploads adapter is built on every bind. Its image taps report both this
        // encounter's position and the tapped image's index.
        PatientHistoryUploadsAdapter uploadsAdapter = new PatientHistoryUploadsAdapter(patientHistory.getUploadHistory(), context, new PatientHistoryUploadsAdapter.HistoryEventListener() {
            @Override
            public void onImageTapped(int selectedPos) {
                onEventListeners.onImageItemTapped(position, selectedPos);
            }
        });
        holder.recyclerVwUploads.setAdapter(uploadsAdapter);

        // The three medication callbacks (show, edit, delete) each pair this encounter's position
        // with the index of the medication row that was tapped.
        PatientHistoryMedicationAdapter medicationAdapter = new PatientHistoryMedicationAdapter(context, patientHistory.getMedicationArrayList(), new PatientHistoryMedicationAdapter.OnEventListener() {
            @Override
            public void onItemTapped(int selectPosition) {
                onEventListeners.onShowMedicationTapped(position, selectPosition);
            }

            @Override
            public void onEditTapped(int selectPosition) {
                onEventListeners.onEditTapped(position, selectPosition);
            }

            @Override
            public void onDeleteTapped(int selectPosition) {
                onEventListeners.onDeleteTapped(position, selectPosition);
            }
        });

        holder.recyclerVwMedication.setAdapter(medicationAdapter);

        // Eko record taps are forwarded in the same way, as encounter position plus record index.
        EkoHistoryMasterAdapter ekoHistoryMasterAdapter = new EkoHistoryMasterAdapter(context, patientHistory.getEkoRecordMasterArrayList(), new EkoHistoryMasterAdapter.OnEventListener() {
            @Override
            public void onItemTapped(int selectPosition) {
                onEventListeners.onEkoTapped(position, selectPosition);
            }
        });
        holder.recyclerVwSteth.setAdapter(ekoHistoryMasterAdapter);

        // The intake adapter gets no listener, so intake rows only display data and send no taps
        // back.
        PatientIntakeHistoryAdapter patientIntakeHistoryAdapter = new PatientIntakeHistoryAdapter(context, patientHistory.getIntakehistory());
        holder.recyclerVwInTakeform.setAdapter(patientIntakeHistoryAdapter);

        // A reused holder keeps its section flags, so each open section shows its list or its
        // "no data" text by this encounter's data, as the section toggles below do.
        boolean hasUploads = patientHistory.getUploadHistory() != null && patientHistory.getUploadHistory().size() != 0;
        boolean hasMedication = patientHistory.getMedicationArrayList() != null && patientHistory.getMedicationArrayList().size() != 0;
        boolean hasSteth = patientHistory.getEkoRecordMasterArrayList() != null && patientHistory.getEkoRecordMasterArrayList().size() != 0;
        boolean hasIntake = patientHistory.getIntakehistory() != null && patientHistory.getIntakehistory().size() != 0;
        holder.recyclerVwUploads.setVisibility(holder.uploadExpanded ? View.VISIBLE : View.GONE);
        holder.txtNoDataUploads.setVisibility(holder.uploadExpanded && !hasUploads ? View.VISIBLE : View.GONE);
        holder.recyclerVwMedication.setVisibility(holder.medicationExpanded && hasMedication ? View.VISIBLE : View.GONE);
        holder.txtNoDataMedication.setVisibility(holder.medicationExpanded && !hasMedication ? View.VISIBLE : View.GONE);
        holder.recyclerVwSteth.setVisibility(holder.stethExpanded && hasSteth ? View.VISIBLE : View.GONE);
        holder.txtNoDataSteth.setVisibility(holder.stethExpanded && !hasSteth ? View.VISIBLE : View.GONE);
        holder.recyclerVwInTakeform.setVisibility(holder.intakeExpanded && hasIntake ? View.VISIBLE : View.GONE);
        holder.txtNoDataIntakeForm.setVisibility(holder.intakeExpanded && !hasIntake ? View.VISIBLE : View.GONE);

        // A null or empty complaint is written as an empty string so the text left by a previous
        // encounter on this holder is cleared.
        if (!TextUtils.isEmpty(patientHistory.getCheifComplaints())) {
            holder.txtCheifComplaints.setText(patientHistory.getCheifComplaints());
        } else {
            holder.txtCheifComplaints.setText("");
        }

        // The header arrow is first reset to point down, then switched to point up only for the
        // open card, so a recycled holder always shows the right arrow.
        holder.imgArrowDown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_blue));

        // Only the open card fills in its vitals. Closed cards hide the body and skip the vitals
        // work entirely.
        if (isExpandedPos == position) {
            holder.isExpanded = true;
            holder.layout_hidden.setVisibility(View.VISIBLE);
            holder.imgArrowDown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_blue));

            PatientVitalHead vitalHead = patientHistory.getPatientVitalHead();
            // All twelve value and unit fields are blanked first. A vital type with no readings
            // then stays empty instead of showing numbers from whatever encounter this holder
            // showed before.
            holder.txtWeight.setText("");
            holder.txtWeightUnit.setText("");
            holder.txtHeight.setText("");
            holder.txtHeightUnit.setText("");
            holder.txtBP.setText("");
            holder.txtBPUnit.setText("");
            holder.txtTemparature.setText("");
            holder.txtTemparatureUnit.setText("");
            holder.txtPulse.setText("");
            holder.txtPulseUnit.setText("");
            holder.txtGlucose.setText("");
            holder.txtGlucoseUnit.setText("");
            // Only the first entry of each vital list is shown. For example, a weight list with
            // two readings displays get(0)'s value and unit and ignores the second.
            if (vitalHead.getWeightList().size() > 0) {
                holder.txtWeight.setText(vitalHead.getWeightList().get(0).getVitalValue());
                holder.txtWeightUnit.setText(vitalHead.getWeightList().get(0).getVitalUnit());

            }
            if (vitalHead.getHeightList().size() > 0) {
                holder.txtHeight.setText(vitalHead.getHeightList().get(0).getVitalValue());
                holder.txtHeightUnit.setText(vitalHead.getHeightList().get(0).getVitalUnit());
            }
            if (vitalHead.getBpList().size() > 0) {
                holder.txtBP.setText(vitalHead.getBpList().get(0).getVitalValue());
                holder.txtBPUnit.setText(vitalHead.getBpList().get(0).getVitalUnit());
            }
            if (vitalHead.getTemperatureList().size() > 0) {
                holder.txtTemparature.setText(vitalHead.getTemperatureList().get(0).getVitalValue());
                holder.txtTemparatureUnit.setText(vitalHead.getTemperatureList().get(0).getVitalUnit());
            }
            if (vitalHead.getPulseList().size() > 0) {
                holder.txtPulse.setText(vitalHead.getPulseList().get(0).getVitalValue());
                holder.txtPulseUnit.setText(vitalHead.getPulseList().get(0).getVitalUnit());
            }
            if (vitalHead.getGlucoseList().size() > 0) {
                holder.txtGlucose.setText(vitalHead.getGlucoseList().get(0).getVitalValue());
                holder.txtGlucoseUnit.setText(vitalHead.getGlucoseList().get(0).getVitalUnit());
            }

        } else {
            holder.isExpanded = false;
            holder.layout_hidden.setVisibility(View.GONE);
        }

        // A header tap toggles this card and then redraws every row. The rebind closes any other
        // open card because its position no longer equals isExpandedPos. Example: with row 1 open,
        // tapping row 4 sets isExpandedPos to 4, so row 1 rebinds closed and row 4 rebinds open.
        holder.layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.isExpanded) {
                    holder.isExpanded = false;
                    // -1 matches no row position, so after the redraw every card body is closed.
                    isExpandedPos = -1;

                } else {
                    holder.isExpanded = true;
                    isExpandedPos = position;
                }
                notifyDataSetChanged();
            }
        });

        holder.btnCheifComplaints.setOnClickListener(view -> ((PatientHistoryActivity) context).showToast("This feature is under development"));

        //Expand Chief Complaints Layout
        holder.btnCheifComplaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new visibility is read from the flag before the flag is flipped, and the
                // arrow then follows the flipped value. White arrows mark sub-sections, while blue
                // arrows mark the card header.
                holder.layoutCheif.setVisibility(holder.cheifExpanded ? View.GONE : View.VISIBLE);
                holder.cheifExpanded = !holder.cheifExpanded;
                holder.imgDown1.setImageDrawable(holder.cheifExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                        : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
            }
        });

        //Expand Vitals Layout
        holder.btnVitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The vitals sub-section toggles the same way. It works on the vitals layout,
                // which is filled in only while the card is open.
                holder.layoutVitalsHistory.setVisibility(holder.vitalExpanded ? View.GONE : View.VISIBLE);
                holder.vitalExpanded = !holder.vitalExpanded;
                holder.imgDown2.setImageDrawable(holder.vitalExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                        : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
            }
        });

        //Expand Uploads Layout
        holder.btnUploads.setOnClickListener(view -> {

            //Checking NO Upload Records or not on UI
            if (patientHistory.getUploadHistory() != null && patientHistory.getUploadHistory().size() != 0) {
                // When uploads exist, the list's visibility is toggled. Otherwise the "no data"
                // text is toggled in its place.
                holder.recyclerVwUploads.setVisibility(holder.uploadExpanded ? View.GONE : View.VISIBLE);
            } else {
                holder.txtNoDataUploads.setVisibility(holder.uploadExpanded ? View.GONE : View.VISIBLE);
            }

            holder.recyclerVwUploads.setVisibility(!holder.uploadExpanded ? View.VISIBLE : View.GONE);
            holder.uploadExpanded = !holder.uploadExpanded;
            // The arrow shows up when the new flag is true, so it always reflects the state after
            // this tap.
            holder.imgDown5.setImageDrawable(holder.uploadExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                    : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
        });

        //Expand Orders Layout
        holder.btnOrders.setOnClickListener(view -> {
            // The orders sub-section holds the lab and radiology cards wired near the end of this
            // method. It has no nested list and no "no data" case.
            holder.layoutOrders.setVisibility(holder.orderExpanded ? View.GONE : View.VISIBLE);
            holder.orderExpanded = !holder.orderExpanded;
            holder.imgDown3.setImageDrawable(holder.orderExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                    : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
        });

        holder.btnMedication.setOnClickListener(view -> {
            // Both branches use !medicationExpanded because the flag is flipped only afterwards. A
            // closed section therefore becomes visible with either its list or its "no data" text.
            if (patientHistory.getMedicationArrayList() != null && patientHistory.getMedicationArrayList().size() != 0) {
                holder.recyclerVwMedication.setVisibility(!holder.medicationExpanded ? View.VISIBLE : View.GONE);
            } else {
                holder.txtNoDataMedication.setVisibility(!holder.medicationExpanded ? View.VISIBLE : View.GONE);
            }

            holder.medicationExpanded = !holder.medicationExpanded;
            holder.imgDown4.setImageDrawable(holder.medicationExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                    : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
        });

        holder.btnSteth.setOnClickListener(view -> {
            // When Eko records exist, the "no data" text is also forced off, so it cannot stay
            // visible next to the list.
            if (patientHistory.getEkoRecordMasterArrayList() != null && patientHistory.getEkoRecordMasterArrayList().size() != 0) {
                holder.recyclerVwSteth.setVisibility(holder.stethExpanded ? View.GONE : View.VISIBLE);
                holder.txtNoDataSteth.setVisibility(View.GONE);
            } else {
                holder.txtNoDataSteth.setVisibility(holder.stethExpanded ? View.GONE : View.VISIBLE);
            }
            holder.stethExpanded = !holder.stethExpanded;
            holder.imgDown6.setImageDrawable(holder.stethExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                    : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
        });

        holder.btnIntakeForm.setOnClickListener(view -> {
            // Intake follows the Eko pattern: with data, the list toggles and the "no data" text
            // is hidden; without data, only the "no data" text toggles.
            if (patientHistory.getIntakehistory() != null && patientHistory.getIntakehistory().size() != 0) {
                holder.recyclerVwInTakeform.setVisibility(holder.intakeExpanded ? View.GONE : View.VISIBLE);
                holder.txtNoDataIntakeForm.setVisibility(View.GONE);
            } else {
                holder.txtNoDataIntakeForm.setVisibility(holder.intakeExpanded ? View.GONE : View.VISIBLE);
            }
            holder.intakeExpanded = !holder.intakeExpanded;
            holder.imgDown8.setImageDrawable(holder.intakeExpanded ? ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_white)
                    : ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white));
        });

        // The stroke button forwards only the encounter position, and the listener decides what to
        // open.
        holder.btnStroke.setOnClickListener(view -> onEventListeners.onStrokeItemTapped(position));
        // Lab and radiology share one callback. The first argument is 0 for the lab card and 1 for
        // the radiology card, followed by the encounter position.
        holder.cardViewLab.setOnClickListener(view -> onEventListeners.onLabRadiologyItemTapped(0, position));
        holder.cardViewRadiology.setOnClickListener(view -> onEventListeners.onLabRadiologyItemTapped(1, position));
        // Vitals download is a separate callback from the visit download on downloadVisit. Both
        // pass only the encounter position.
        holder.layoutDownload.setOnClickListener(view -> onEventListeners.onVitalEncounterDownloadTapped(position));

    }

    /**
     * Swaps in the backing list without asking for a redraw here. Rows show the new data when they
     * are next bound, for example after a notify call or a header tap.
     */
    public void update(ArrayList<PatientHistory> historyArrayList) {
        this.historyArrayList = historyArrayList;
    }

    /**
     * Declared as a non-static inner class so its constructor can use the adapter's context to
     * build the nested layout managers.
     */
    class PatientHistoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutDown, layout_hidden, layoutCheif;
        private ImageView imgArrowDown, downloadVisit;
        private RelativeLayout layoutVitalsHistory, layoutDownload;
        private TextView txtNoDataMedication, txtNoDataUploads, txtNoDataSteth, txtNoDataIntakeForm;
        private RecyclerView recyclerVwUploads, recyclerVwMedication, recyclerVwSteth, recyclerVwInTakeform;
        private TextView txtDoctorName, txtDoctorPosition, txtCheifComplaints, txtDate, txtTime;
        private TextView txtHeight, txtHeightUnit, txtWeight, txtWeightUnit, txtBP, txtBPUnit, txtTemparature, txtTemparatureUnit, txtPulse, txtPulseUnit, txtGlucose, txtGlucoseUnit;
        private CardView btnCheifComplaints, btnVitals, btnOrders, btnMedication, btnUploads, btnSteth, btnStroke, btn_end_visit, btnIntakeForm;
        private LinearLayout layoutOrders;
        private CardView cardViewLab, cardViewRadiology;
        private ImageView imgDown1, imgDown2, imgDown3, imgDown4, imgDown5, imgDown6, imgDown8;

        /**
         * isExpanded mirrors whether this holder's card body is open. It is set on every bind and
         * read by the header tap to choose between opening and closing.
         */
        private boolean isExpanded = false, isExpandedVitals = false;
        /**
         * Sub-section flags start false and live on the holder, not on the encounter. A holder
         * that is reused keeps whatever the user last opened on it.
         */
        private boolean cheifExpanded = false, vitalExpanded = false, uploadExpanded = false, orderExpanded = false, medicationExpanded = false, stethExpanded = false, intakeExpanded = false;

        public PatientHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutDown = itemView.findViewById(R.id.layoutDown);
            downloadVisit = itemView.findViewById(R.id.downloadVisit);
            txtDoctorName = itemView.findViewById(R.id.txtDoctorName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            layout_hidden = itemView.findViewById(R.id.layout_hidden);
            layoutCheif = itemView.findViewById(R.id.layoutCheif);
            imgArrowDown = itemView.findViewById(R.id.imgArrowDown);
            layoutVitalsHistory = itemView.findViewById(R.id.layoutVitalsHistory);
            txtDoctorPosition = itemView.findViewById(R.id.txtDoctorPosition);
            txtCheifComplaints = itemView.findViewById(R.id.txtCheifComplaints);

            //initializing TextView
            txtNoDataSteth = itemView.findViewById(R.id.txtNoDataSteth);

            //initializing CardViews
            btnCheifComplaints = itemView.findViewById(R.id.btnCheifComplaints);
            btnVitals = itemView.findViewById(R.id.btnVitals);
            btnOrders = itemView.findViewById(R.id.btnOrders);
            btnMedication = itemView.findViewById(R.id.btnMedication);
            btnUploads = itemView.findViewById(R.id.btnUploads);
            btnSteth = itemView.findViewById(R.id.btnSteth);
            btnStroke = itemView.findViewById(R.id.btnStroke);

            //Initializing Vitals Data
            txtHeight = itemView.findViewById(R.id.txtHeight);
            txtWeight = itemView.findViewById(R.id.txtWeight);
            txtBP = itemView.findViewById(R.id.txtBP);
            txtTemparature = itemView.findViewById(R.id.txtTemparature);
            txtPulse = itemView.findViewById(R.id.txtPulse);
            txtGlucose = itemView.findViewById(R.id.txtGlucose);
            txtHeightUnit = itemView.findViewById(R.id.txtHeightUnit);
            txtWeightUnit = itemView.findViewById(R.id.txtWeightUnit);
            txtBPUnit = itemView.findViewById(R.id.txtBPUnit);
            txtTemparatureUnit = itemView.findViewById(R.id.txtTemparatureUnit);
            txtPulseUnit = itemView.findViewById(R.id.txtPulseUnit);
            txtGlucoseUnit = itemView.findViewById(R.id.txtGlucoseUnit);

            btn_end_visit = itemView.findViewById(R.id.btn_end_visit);
            txtNoDataIntakeForm = itemView.findViewById(R.id.txtNoDataIntakeForm);

            imgDown1 = itemView.findViewById(R.id.imgDown1);
            imgDown2 = itemView.findViewById(R.id.imgDown2);
            imgDown3 = itemView.findViewById(R.id.imgDown3);
            imgDown4 = itemView.findViewById(R.id.imgDown4);
            imgDown5 = itemView.findViewById(R.id.imgDown5);
            imgDown6 = itemView.findViewById(R.id.imgDown6);
            imgDown8 = itemView.findViewById(R.id.imgDown8);

            txtNoDataMedication = itemView.findViewById(R.id.txtNoDataMedication);
            txtNoDataUploads = itemView.findViewById(R.id.txtNoDataUploads);

            recyclerVwUploads = itemView.findViewById(R.id.recyclerVwUploads);
            // Each nested list gets a vertical LinearLayoutManager. setHasFixedSize(true) tells
            // RecyclerView that adapter changes do not alter the list's own size, so it can skip
            // relayout of the list itself.
            recyclerVwUploads.setLayoutManager(new LinearLayoutManager(context));
            recyclerVwUploads.setHasFixedSize(true);

            recyclerVwMedication = itemView.findViewById(R.id.recyclerVwMedication);
            recyclerVwMedication.setLayoutManager(new LinearLayoutManager(context));
            recyclerVwMedication.setHasFixedSize(true);

            recyclerVwSteth = itemView.findViewById(R.id.recyclerVwSteth);
            recyclerVwSteth.setLayoutManager(new LinearLayoutManager(context));
            recyclerVwSteth.setHasFixedSize(true);

            recyclerVwInTakeform = itemView.findViewById(R.id.recyclerVwInTakeform);
            recyclerVwInTakeform.setLayoutManager(new LinearLayoutManager(context));
            recyclerVwInTakeform.setHasFixedSize(true);

            layoutOrders = itemView.findViewById(R.id.layoutOrders);
            cardViewLab = itemView.findViewById(R.id.cardViewLab);
            cardViewRadiology = itemView.findViewById(R.id.cardViewRadiology);
            layoutDownload = itemView.findViewById(R.id.layoutDownload);
            btnIntakeForm = itemView.findViewById(R.id.btnIntakeForm);
        }
    }

    /**
     * Callbacks from a card and its nested lists. position is the encounter's row index at bind
     * time. The second index in the two-argument methods is the row inside the nested uploads,
     * medication or Eko list.
     */
    public interface OnEventListeners {
        /**
         * selectedPos is the tapped image's index within this encounter's upload history.
         */
        void onImageItemTapped(int position, int selectedPos);

        void onShowMedicationTapped(int position, int selectPosition);

        void onEkoTapped(int position, int selectPosition);

        void onStrokeItemTapped(int position);

        /**
         * selectPosition is the medication row whose edit control was tapped.
         */
        void onEditTapped(int position, int selectPosition);

        /**
         * selectPosition is the medication row whose delete control was tapped.
         */
        void onDeleteTapped(int position, int selectPosition);

        /**
         * Fired only from the end-visit button, which is visible only for encounters whose closed
         * status is "false".
         */
        void onEndVisitItemTapped(int position);

        /**
         * labOrRadiology is 0 for the lab card and 1 for the radiology card.
         */
        void onLabRadiologyItemTapped(int labOrRadiology, int position);

        /**
         * Sent by the download icon in the card header, whether the card is open or closed.
         */
        void onDownloadTapped(int position);

        /**
         * Sent by the download layout inside the card, separate from the header's download icon.
         */
        void onVitalEncounterDownloadTapped(int position);
    }

}
