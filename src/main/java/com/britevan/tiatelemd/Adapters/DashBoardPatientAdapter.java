/*
 * Renders a RecyclerView of patients for several dashboard tabs and sends row taps to an
 * EventActions listener. The owner builds the adapter with a list and a navigation source, then
 * calls update() with a tab key. Each bind reads the Patient at that position, the tab key, the
 * navigation source and global Session flags to set the row's text and decide which controls show.
 * Click handlers pass holder.getAdapterPosition() at tap time, so the listener must map that index
 * back into its own list. Expand and collapse state lives only in the holder's views.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Binds each Patient to a list_new_emergency_item row. Which controls a row shows depends on the
 * tab key in selectedTab and on navigationSource. selectedTab starts as "", so until update() is
 * called every tab-specific control stays hidden.
 */
public class DashBoardPatientAdapter extends RecyclerView.Adapter<DashBoardPatientAdapter.EmergencyHolder> {

    /**
     * Held by reference, not copied; update() swaps it for a new list, and getItemCount and every
     * bind read the current one.
     */
    private ArrayList<Patient> patientList;
    private EventActions eventActions;
    /**
     * Tab key compared by exact string ("tele_appointments", "op_list", "my_patients",
     * "rounding_list", "patient_list"); handlers read this field when tapped, not when bound.
     */
    private String selectedTab = "";
    /**
     * Used for Glide loads and for resolving drawables while binding.
     */
    private Context context;
    /**
     * Compared against AppConstants.FROM_CART to hide the add-to-rounding-list and chat controls.
     */
    private String navigationSource;

    /**
     * Stores the caller's list itself, so later changes to that list reach the screen only after a
     * notify call such as update().
     */
    public DashBoardPatientAdapter(Context context ,String navigationSource, ArrayList<Patient> patientList, EventActions events) {
        this.patientList = patientList;
        this.eventActions = events;
        this.context  = context;
        this.navigationSource = navigationSource;
    }

    @NonNull
    @Override
    public EmergencyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new_emergency_item, parent, false);
        return new EmergencyHolder(v);
    }



    @Override
    public void onBindViewHolder(@NonNull final EmergencyHolder holder, int position) {

        // Holders are recycled, so each bind has to set every view's text and visibility again
        // rather than rely on the defaults from inflation.
        final Patient patient = patientList.get(position);

        String patientName = "";
        // trim() makes null and whitespace-only names both count as empty, so "  " shows the
        // placeholder; a real name is shown untrimmed.
        if(trim(patient.getPatientName()).isEmpty())
        {
            patientName = "Patient name";
        }else{
            patientName = patient.getPatientName();
        }
        holder.patientNameTextView.setText(patientName);

        // The hold badge shows for any non-empty status other than exactly "0"; for example, "1"
        // shows it and null or "0" hides it.
        if (TextUtils.isEmpty(patient.getHoldStatus()) || patient.getHoldStatus().contentEquals("0"))
            holder.txtViewHold.setVisibility(View.GONE);
        else
            holder.txtViewHold.setVisibility(View.VISIBLE);

        // The emptiness test uses the trimmed MRN, so an all-space MRN shows as blank, but a real
        // MRN is shown as stored.
        if (!TextUtils.isEmpty(trim(patient.getMrn()))) holder.patientIdTextView.setText(patient.getMrn());

        else holder.patientIdTextView.setText("");

        if (!TextUtils.isEmpty(patient.getReason()))
            holder.txtViewReason.setText(patient.getReason());
        else holder.txtViewReason.setText("");

        // Gender index and age label are computed but not displayed
        int genderIndex = -1;
        if (patient.getGender() != null) {
            // Maps the string codes "1", "2" and "3" to indexes 0, 1 and 2; any other value or
            // null leaves -1.
            switch (patient.getGender()) {
                case "1":
                    genderIndex = 0;
                    break;
                case "2":
                    genderIndex = 1;
                    break;
                case "3":
                    genderIndex = 2;
                    break;
            }
        }

        String age = "";
        if (!trim(patient.getAge()).isEmpty()) {
            // For example, an age of "42" becomes "42Yrs".
            age = patient.getAge() + "Yrs";
        }
        // Passes the stored pattern yyyy-MM-dd and the display pattern MM-dd-yyyy, so the year
        // moves from first to last.
        holder.txtDOB.setText(TextUtils.isEmpty(patient.getDob()) ? "" : Utils.convertDate("yyyy-MM-dd", patient.getDob(), "MM-dd-yyyy"));

        // Start time is read as yyyy-MM-dd HH:mm:ss and shown as a 12-hour clock time with an
        // AM/PM marker, as the hh:mm a pattern gives.
        if (!TextUtils.isEmpty(patient.getStartDateTime()))
            holder.arrivedAtTextView.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patient.getStartDateTime(), "hh:mm a"));
        else
            holder.arrivedAtTextView.setText("");

        if (!TextUtils.isEmpty(patient.getAttendingphysician()))
            holder.txtPhysician.setText(patient.getAttendingphysician());
        else
            holder.txtPhysician.setText("");

        // The call icon, speciality fields, EHR link, reset, organisation, payment status and
        // view-details rows all appear only on the tele_appointments tab.
        holder.imgCall.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);

        holder.txtspecialitytitle.setVisibility(selectedTab.contentEquals("tele_appointments")? View.VISIBLE : View.GONE);
        holder.txtspeciality.setVisibility(selectedTab.contentEquals("tele_appointments")? View.VISIBLE : View.GONE);
        holder.viewEHR.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);

        // The appointment row depends on a global Session flag, so it is the same for every row;
        // with the flag "true" it shows only on op_list and my_patients.
        if(Session.getAppointmentEnabledFlag().contentEquals("true")) {
            holder.layoutAppointment.setVisibility(selectedTab.contentEquals("op_list") || selectedTab.contentEquals("my_patients") ?
                    View.VISIBLE : View.GONE);
        }else{
            holder.layoutAppointment.setVisibility(!selectedTab.contentEquals("op_list") ||
                    selectedTab.contentEquals("my_patients") ?
                    View.GONE : View.GONE);
        }
        holder.layoutReset.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);

        if(!TextUtils.isEmpty(patient.getSpeciality())){
            holder.txtspeciality.setText(patient.getSpeciality());

        }else{
            holder.txtspeciality.setText("");
        }

        // Patient type title and value show only on my_patients; the value is the visit status, or
        // blank.
        holder.txtpatienttypetitle.setVisibility(selectedTab.contentEquals("my_patients")? View.VISIBLE : View.GONE);
        holder.txtpatienttype.setVisibility(selectedTab.contentEquals("my_patients")? View.VISIBLE : View.GONE);


        if(!TextUtils.isEmpty(patient.getVisitStatus())){

            holder.txtpatienttype.setText(patient.getVisitStatus());
        }else{
            holder.txtpatienttype.setText("");
        }
        holder.layoutOrg.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);

        // Hides the call icon only when payment status is exactly "false" and the call block value
        // is "block_call"; otherwise the hub call icon follows whether a cart user name is
        // present.
        if(!TextUtils.isEmpty(patient.getPaymentCallStatus()) && patient.getPaymentCallStatus().contentEquals("false") && patient.getCallBlockValue().contentEquals("block_call")) {
            holder.imgCall.setVisibility(View.GONE);
            Log.d("tiatelemdstroke","Payment: " +Session.getPaymentStatus());
            Log.d("tiatelemdstroke","CallBlockValue: " +Session.getCallBlockValue());
        }else{
            if (!TextUtils.isEmpty(patient.getCartUserName()))
                holder.imgHubCall.setVisibility(View.VISIBLE);
            else holder.imgHubCall.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(patient.getOrganizationName()))
            holder.txtOrgName.setText(patient.getOrganizationName());
        else holder.txtOrgName.setText("");

        // Handlers here and below send holder.getAdapterPosition(), which can be
        // RecyclerView.NO_POSITION if the holder is no longer bound to an item.
        holder.viewEHR.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                eventActions.onViewEHRButtonTapped(holder.getAdapterPosition());
            }
        });

        holder.imgCall.setOnClickListener(view -> eventActions.onCallButtonTapped(holder.getAdapterPosition(), AppConstants.CALL_PATIENT));

        // Re-checks the cart user name captured at bind time, so a tap on a row without one sends
        // no callback.
        holder.imgHubCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(patient.getCartUserName()))
                    eventActions.onCallButtonTapped(holder.getAdapterPosition(), AppConstants.CALL_HUB);
            }
        });

        // A cart user name made only of spaces passes isEmpty but trims to length 0, so both the
        // label and the name are hidden; otherwise the trimmed name is shown.
        if (!TextUtils.isEmpty(patient.getCartUserName())) {

            String docName = trim(patient.getCartUserName());
            if (docName.length() == 0) {
                holder.txtEdDocName.setVisibility(View.GONE);
                holder.txtcart.setVisibility(View.GONE);
            } else {
                holder.txtEdDocName.setVisibility(View.VISIBLE);
                holder.txtcart.setVisibility(View.VISIBLE);
                holder.txtEdDocName.setText(docName);
            }
        } else {
            holder.txtcart.setVisibility(View.GONE);
            holder.txtEdDocName.setVisibility(View.GONE);
        }


        // Only an exactly empty path uses the default icon directly; a non-empty path loads
        // through Glide with the same icon as placeholder while loading and as fallback on error.
        if (!patient.getImagePath().contentEquals("")) {
            Glide.with(context)
                    .load(patient.getImagePath())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_profile_image)
                            .error(R.drawable.ic_profile_image))
                    .into(holder.imgPatient);
        } else {
            holder.imgPatient.setImageResource(R.drawable.ic_profile_image);
        }
        // Driven by a global Session flag, so every row shows or hides the inbox icon alike.
        if (Session.getInboxMessageFlag().contentEquals("true")) {
            holder.imgInbox.setVisibility(View.VISIBLE);
            Log.d("tiatelemdstroke","inboxtrue "+Session.getInboxMessageFlag());

        }else{
            holder.imgInbox.setVisibility(View.GONE);
        }

        holder.layoutPaymentstatus.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);
        // "true" gives "Paid" on the connect colour; any other non-empty value gives "Not Paid";
        // an empty status sets neither text nor background here.
        if (!TextUtils.isEmpty(patient.getPaymentCallStatus())) {
            if (patient.getPaymentCallStatus().equals("true")) {
                holder.txtPaymentStatus.setText("Paid");
                holder.txtPaymentStatus.setBackground(context.getResources().getDrawable(R.color.connect_bg));
            } else {
                holder.txtPaymentStatus.setText("Not Paid");
                holder.txtPaymentStatus.setBackground(context.getResources().getDrawable(R.color.critical_accept_button_bg));
            }

        }
        // Encounter, seen and delete controls appear only on rounding_list.
        holder.addencounter.setVisibility(selectedTab.contentEquals("rounding_list") ? View.VISIBLE : View.GONE);
        // Colour shows coding progress: ICD and CPT both set gives green, ICD only gives orange,
        // and every other case, CPT only included, gives red.
        if(patient.isIcdStatus()&&patient.isCptStatus()){
            holder.addencounter.setBackground(context.getResources().getDrawable(R.drawable.button_green));

        }else if(patient.isIcdStatus()&&!patient.isCptStatus()){
            holder.addencounter.setBackground(context.getResources().getDrawable(R.drawable.button_orange));
        }else{
            holder.addencounter.setBackground(context.getResources().getDrawable(R.drawable.button_red));
        }
        holder.seen.setVisibility(selectedTab.contentEquals("rounding_list") ? View.VISIBLE : View.GONE);

        if(patient.isSeenind()){
            holder.seenImage.setImageDrawable(context.getResources().getDrawable(R.drawable.button_green));
        }else{
            holder.seenImage.setImageDrawable(context.getResources().getDrawable(R.drawable.button_white));
        }
        // This handler does not change the Patient's seen flag itself; each tap reads isSeenind
        // from the Patient captured at bind time, sends its opposite to seenstatus and repaints
        // the icon to match.
        holder.seenImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(patient.isSeenind()) {
                    eventActions.seenstatus(holder.getAdapterPosition(),false);
                    holder.seenImage.setImageDrawable(context.getResources().getDrawable(R.drawable.button_white));
                }else{
                    eventActions.seenstatus(holder.getAdapterPosition(),true);
                    holder.seenImage.setImageDrawable(context.getResources().getDrawable(R.drawable.button_green));
                }

            }
        });

        holder.btnDelete.setVisibility(selectedTab.contentEquals("rounding_list") ? View.VISIBLE : View.GONE);

        // Tab visibility is set first, and the FROM_CART check after it overrides it, so from that
        // source the button stays hidden on every tab.
        holder.addtoroundinglist.setVisibility(selectedTab.contentEquals("patient_list") ? View.VISIBLE : View.GONE);
        if(navigationSource.contentEquals(AppConstants.FROM_CART)){
            holder.addtoroundinglist.setVisibility(View.GONE);
        }

        holder.rl_viewdetails.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);

        holder.connectEdButton.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);
        holder.connectInterventionButton.setVisibility(View.GONE);

        // From FROM_CART the chat icon is hidden; otherwise it shows on tele_appointments and
        // patient_list.
        if(navigationSource.contentEquals(AppConstants.FROM_CART)){
            holder.imgChat.setVisibility( View.GONE);
        }else {
            holder.imgChat.setVisibility(selectedTab.contentEquals("tele_appointments") || selectedTab.contentEquals("patient_list") ?
                    View.VISIBLE : View.GONE);
        }

        // Booking type is applied after the tab rules and overrides them: "1" shows chat and
        // connect with "Tele Consult", "2" hides both with "In Person", an empty value hides the
        // labels, and any other value shows the labels without changing their text.
        if(TextUtils.isEmpty(patient.getBookingType())) {
            holder.textView.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);

        } else if (patient.getBookingType().contentEquals("1")){
            holder.imgChat.setVisibility( View.VISIBLE);
            holder.connectEdButton.setVisibility(View.VISIBLE);
            holder.textView.setText("Tele Consult");
            holder.textView.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
        }else if (patient.getBookingType().contentEquals("2")){
            holder.imgChat.setVisibility( View.GONE);
            holder.connectEdButton.setVisibility(View.GONE);
            holder.textView.setText("In Person");
            holder.textView.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
        }
        else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);

        }



        holder.connectInterventionButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                eventActions.onConnectInterventionTapped(holder.getAdapterPosition());
            }
        });
        // Reads selectedTab at tap time, so the choice between the appointment history and the
        // plain history callback follows the current tab.
        holder.layoutTop.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if(selectedTab.contentEquals("tele_appointments")) {
                    eventActions.onPatientHistoryFromAppointment(holder.getAdapterPosition());
                }else{
                    eventActions.onPatientHistory(holder.getAdapterPosition());
                }

            }
        });
        // The chat goes to the hub when a cart user name exists and to the patient otherwise,
        // using the same rule as the hub call icon.
        holder.imgChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(!TextUtils.isEmpty(patient.getCartUserName())){
                eventActions.onChatInitiate(holder.getAdapterPosition(),AppConstants.CALL_HUB);
                }else{
                eventActions.onChatInitiate(holder.getAdapterPosition(),AppConstants.CALL_PATIENT);
                }
                // The view-details button inside the expanded area is shown only after a chat tap
                // on tele_appointments.
                holder.viewdetailsButton.setVisibility(selectedTab.contentEquals("tele_appointments") ? View.VISIBLE : View.GONE);
            }
        });
        // Expand and collapse change only this holder's views and notify no callback. A bound row
        // starts collapsed.
        holder.layoutBottom.setVisibility(View.GONE);
        holder.imgHideDetails.setVisibility(View.GONE);
        holder.imgViewDetails.setVisibility(View.VISIBLE);
        // Opening shows the bottom section and swaps the view icon for the hide icon; the hide
        // handler below reverses both.
        holder.imgViewDetails.setOnClickListener(view -> {
            holder.layoutBottom.setVisibility(View.VISIBLE);
            holder.imgViewDetails.setVisibility(View.GONE);
            holder.imgHideDetails.setVisibility(View.VISIBLE);

        });
        holder.imgHideDetails.setOnClickListener(view -> {
            holder.layoutBottom.setVisibility(View.GONE);
            holder.imgHideDetails.setVisibility(View.GONE);
            holder.imgViewDetails.setVisibility(View.VISIBLE);
        });

        holder.addencounter.setOnClickListener(view -> eventActions.showICDCPTSelection(holder.getAdapterPosition()));

        holder.addtoroundinglist.setOnClickListener(view -> eventActions.roundList(holder.getAdapterPosition()));



        // A row already sent for billing hides delete, overriding the rounding_list visibility set
        // earlier; otherwise the delete callback is attached.
        if (!TextUtils.isEmpty(patient.getSendForBilling()) && patient.getSendForBilling().contentEquals("true")) {
            holder.btnDelete.setVisibility(View.GONE);
        } else {
            holder.btnDelete.setOnClickListener(view -> eventActions.deleteRoundList(holder.getAdapterPosition()));
        }

        holder.imgInbox.setOnClickListener(view -> eventActions.onInboxTapped(holder.getAdapterPosition()));
        holder.layoutAppointment.setOnClickListener(view -> eventActions.onAppointmentTapped(holder.getAdapterPosition()));

        // Reschedule and cancel show only when their status is exactly "true", and each gets its
        // callback only in that case.
        if (!TextUtils.isEmpty(patient.getRescheduleStatus()) && patient.getRescheduleStatus().contentEquals("true")) {
            holder.btnReSchedule.setVisibility(View.VISIBLE);
            holder.btnReSchedule.setOnClickListener(view -> eventActions.onAppointmentReSchedule(holder.getAdapterPosition()));
        } else {
            holder.btnReSchedule.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(patient.getCancelStatus()) && patient.getCancelStatus().contentEquals("true")) {
            holder.btnCancel.setVisibility(View.VISIBLE);
            holder.btnCancel.setOnClickListener(view -> eventActions.onAppointmentCancel(holder.getAdapterPosition()));
        } else {
            holder.btnCancel.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list last set by the constructor or update().
        return patientList.size();
    }

    /**
     * Replaces the list and the tab key together, then rebinds every row. A full rebind is needed
     * because visibility depends on selectedTab, not only on the row data.
     */
    public void update(String selectedTab, ArrayList<Patient> patientList) {
        // The list and tab key are assigned before notifyDataSetChanged so that the rebind reads
        // both new values.
        this.patientList = patientList;
        this.selectedTab = selectedTab;
        notifyDataSetChanged();
    }

    /**
     * Null-safe trim: null returns "", and " 42 " returns "42", so callers can test isEmpty()
     * without a null check.
     */
    public static String trim(String s) {
        if (s == null) return "";
        else return s.trim();
    }

    /**
     * Looks up every row view once when the holder is created, so binds reuse the references
     * instead of searching the layout again.
     */
    public class EmergencyHolder extends RecyclerView.ViewHolder {
        ImageView imgOrg;
        /**
         * A field initializer can use itemView because Java runs field initializers after the
         * super(itemView) call in the constructor.
         */
        RelativeLayout viewEHR = itemView.findViewById(R.id.viewEHR);
        TextView patientIdTextView;
        TextView patientNameTextView;
        TextView txtPhysician;
        TextView arrivedAtTextView;
        RelativeLayout connectEdButton;
        RelativeLayout connectInterventionButton;
        LinearLayout layoutChat;
        ImageView imgChat;

        RelativeLayout layoutPaymentstatus;
        CircleImageView imgPatient;
        RelativeLayout rl_viewdetails,addencounter,seen,btnDelete;
        TextView addtoroundinglist,textView,text;
        TextView txtspecialitytitle,txtspeciality;
        RelativeLayout layoutBottom;
        ImageView imgViewDetails, imgHideDetails;
        RelativeLayout layoutTop;
        TextView txtEdDocName,txtcart;
        TextView txtDOB;
        TextView txtViewReason;
        ImageView imgCall,seenImage;
        TextView txtViewHold;
        TextView txtOrgName;
        RelativeLayout layoutOrg;
        ImageView imgInbox;
        TextView txtpatienttypetitle,txtpatienttype;
        ImageView imgHubCall;
        TextView txtPaymentStatus;
        RelativeLayout layoutAppointment;
        LinearLayout layoutReset;
        TextView viewdetailsButton;
        TextView btnReSchedule, btnCancel;

        public EmergencyHolder(@NonNull View itemView) {
            super(itemView);

            patientIdTextView = itemView.findViewById(R.id.patientIdTextView);
            patientNameTextView = itemView.findViewById(R.id.patientNameTextView);
            txtPhysician = itemView.findViewById(R.id.txtPhysician);
            arrivedAtTextView = itemView.findViewById(R.id.arrivedAtTextView);
            connectEdButton = itemView.findViewById(R.id.connectEdButton);
            connectInterventionButton = itemView.findViewById(R.id.connectInterventionButton);
            layoutChat = itemView.findViewById(R.id.layoutChat);
            imgChat = itemView.findViewById(R.id.imgChat);
            // Several fields are bound to ids whose names differ from the field names, for example
            // layoutPaymentstatus to paymentstatus and txtPaymentStatus to btn_PaymentSatus.
            layoutPaymentstatus = itemView.findViewById(R.id.paymentstatus);
            imgPatient = itemView.findViewById(R.id.image_patient);
            rl_viewdetails = itemView.findViewById(R.id.viewdetail);
            addencounter = itemView.findViewById(R.id.addEncounter);
            seen= itemView.findViewById(R.id.seen);
            btnDelete = itemView.findViewById(R.id.btbdelete);
            addtoroundinglist = itemView.findViewById(R.id.btn_addtoRoundList);
            textView = itemView.findViewById(R.id.txtbooktype);
            text = itemView.findViewById(R.id.txtBookTypeTitile);
            txtspecialitytitle = itemView.findViewById(R.id.text_specialityTitle);
            txtspeciality = itemView.findViewById(R.id.txt_speciality);
            layoutBottom = itemView.findViewById(R.id.layoutBottom);
            imgViewDetails = itemView.findViewById(R.id.img_view_details);
            imgHideDetails = itemView.findViewById(R.id.img_hide_details);
            layoutTop = itemView.findViewById(R.id.layoutTop);
            txtEdDocName = itemView.findViewById(R.id.txtEdDocName);
            txtcart = itemView.findViewById(R.id.txtCart);
            txtDOB = itemView.findViewById(R.id.txtDOB);
            txtViewReason = itemView.findViewById(R.id.txtViewReason);
            imgCall = itemView.findViewById(R.id.imgCall);
            seenImage=itemView.findViewById(R.id.seenimage);
            txtViewHold = itemView.findViewById(R.id.txtViewHold);
            txtOrgName = itemView.findViewById(R.id.txtOrgName);
            layoutOrg = itemView.findViewById(R.id.layout_Org);
            imgInbox = itemView.findViewById(R.id.imgInbox);
            txtpatienttypetitle = itemView.findViewById(R.id.text_PatienttypeTitile);
            txtpatienttype = itemView.findViewById(R.id.txtPatienttype);
            imgHubCall = itemView.findViewById(R.id.imgHubCall);
            txtPaymentStatus = itemView.findViewById(R.id.btn_PaymentSatus);
           layoutAppointment =itemView.findViewById(R.id.layoutAppointment);
            layoutReset = itemView.findViewById(R.id.layoutReset);
            viewdetailsButton = itemView.findViewById(R.id.btn_ViewDeatails);
            btnReSchedule = itemView.findViewById(R.id.btnReSchedule);
            btnCancel = itemView.findViewById(R.id.btnCancel);
            // This listener is set once per holder, not per bind; it reads the holder's current
            // adapter position, and a ParseException from onViewDetails is caught and its stack
            // trace printed.
            viewdetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        eventActions.onViewDetails(getAdapterPosition());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Callbacks the host implements; every index passed to them is the adapter position of the
     * tapped row at the time of the tap.
     */
    public interface EventActions {

        void onConnectEDTapped(int position);

        void onConnectInterventionTapped(int position);

        /**
         * From this adapter, s is AppConstants.CALL_PATIENT for the call icon or
         * AppConstants.CALL_HUB for the hub call icon.
         */
        void onCallButtonTapped(int position, String s);

        void onViewEHRButtonTapped(int position);

        void onPatientHistory(int index);

        void onPatientHistoryFromAppointment(int index);

        /**
         * May throw ParseException; the holder catches it, so it does not reach the click
         * dispatch.
         */
        void onViewDetails(int index) throws ParseException;

        /**
         * Called from the encounter button, which shows only on rounding_list.
         */
        void showICDCPTSelection(int index);

        void roundList(int index);

        /**
         * Attached only for rows whose send-for-billing value is not "true".
         */
        void deleteRoundList(int index);

        void onInboxTapped(int index);

        void onAppointmentTapped(int index);

        void onAppointmentReSchedule(int index);

        void onAppointmentCancel(int index);

        /**
         * state is the new seen value, the opposite of the Patient's isSeenind when tapped.
         */
        void seenstatus(int index,boolean state);
        /**
         * state is AppConstants.CALL_HUB when the patient has a cart user name and
         * AppConstants.CALL_PATIENT otherwise.
         */
        void onChatInitiate(int index,String state);
    }
}
