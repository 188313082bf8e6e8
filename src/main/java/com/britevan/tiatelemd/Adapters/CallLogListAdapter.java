/*
 * Binds CallLog entries into rows that show an icon for the caller's role and the call status, a
 * status label, the sender name and a time line. The time line depends on status: missed,
 * unanswered and rejected calls show a day count, and other calls with start, end and duration
 * show a clock range followed by the duration. Taps on the callback icon and on the whole row pass
 * the row's CallLog object to CallLogEvents. getCountOfDays works out the day count, and
 * getTimeAgo is a separate relative-time formatter.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CallLogListAdapter extends RecyclerView.Adapter<CallLogListAdapter.CallLogHolder> {

    String createdDate;

    private ArrayList<CallLog> callLogArrayList;
    private CallLogEvents callLogEvents;
    private Context context;

    public CallLogListAdapter(Context context, ArrayList<CallLog> callLogArrayList, CallLogEvents callLogEvents) {
        this.callLogArrayList = callLogArrayList;
        this.callLogEvents = callLogEvents;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return callLogArrayList.size();
    }

    @NonNull
    @Override
    public CallLogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_list_item, parent, false);
        return new CallLogHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallLogHolder holder, int position) {

        CallLog callLog = callLogArrayList.get(position);
        holder.callStatus.setText(callLog.getCallStatus());

        // Role is matched case-insensitively, and an unmatched role sets no icon of its own.
        // getCallStatus must be non-null here and below, because
        // equalsIgnoreCase is called on it.
        Glide.with(context).clear(holder.imgPatient);
        if (!TextUtils.isEmpty(callLog.getUserRole())) {
            if (callLog.getUserRole().equalsIgnoreCase("cart")) {
                if (callLog.getCallStatus().equalsIgnoreCase("missed")) {
                        holder. imgPatient.setImageResource(R.drawable.ic_cart_missed_call_icon);

                } else {
                    holder. imgPatient.setImageResource(R.drawable.ic_cart_active___small);
                }
            } else if (callLog.getUserRole().equalsIgnoreCase("doctor")) {
                if (callLog.getCallStatus().equalsIgnoreCase("missed")) {

                        holder. imgPatient.setImageResource(R.drawable.ic_physician_missed_call_icon);

                } else {
                    holder. imgPatient.setImageResource(R.drawable.ic_physician_active___small);
                }
            } else if (callLog.getUserRole().equalsIgnoreCase("PATIENT")) {

                if (callLog.getCallStatus().equalsIgnoreCase("missed")) {

                    holder. imgPatient.setImageResource(R.drawable.ic_patient_missed_call_icon);
                } else {
                    holder. imgPatient.setImageResource(R.drawable.ic_patient_icon___medium);

                }
            }
        }


        // A missed call shows its count in parentheses, so a count of 3 gives "(3)"; the other
        // known statuses show an upper-case word.
        if (callLog.getCallStatus().equalsIgnoreCase("missed")) {
            holder.txtViewCallStatus.setText("("+callLog.getCount()+")");
        } else if (callLog.getCallStatus().equalsIgnoreCase("unanswered")) {
            holder.txtViewCallStatus.setText("UNANSWERED");

        } else if (callLog.getCallStatus().equalsIgnoreCase("outgoing")) {
            holder.txtViewCallStatus.setText("OUTGOING");

        } else if (callLog.getCallStatus().equalsIgnoreCase("incoming")) {
            holder.txtViewCallStatus.setText("INCOMING");

        }else if (callLog.getCallStatus().equalsIgnoreCase("rejected")) {
            holder.txtViewCallStatus.setText("REJECTED");

        }

        holder.txtViewSenderName.setText(callLog.getSenderName());
        // Each lambda captures this row's CallLog, so the host gets the object itself rather than
        // a position.
        holder.callBack.setOnClickListener(v -> callLogEvents.onCallBackButtonClicked(callLog));
        holder.itemView.setOnClickListener(v -> callLogEvents.onInfoButtonClicked(callLog));
        if (callLog.getCallTime() != null) {
            if (callLog.getCallStatus().equalsIgnoreCase("missed") ||
                    callLog.getCallStatus().equalsIgnoreCase("unanswered")) {
                // callTime must parse as a long; it is formatted as dd/MM/yyyy and passed as the
                // first date to getCountOfDays, with the second string from Utils as the other
                // date.
                holder.txtViewTime.setText(getCountOfDays(Utils.getCurrentTime(Long.valueOf(callLog.getCallTime()), "dd/MM/yyyy"), Utils.fetchCurrentDateX()) + " days ago");
            } else if (callLog.getCallStatus().equalsIgnoreCase("rejected")) {
                holder.txtViewTime.setText(getCountOfDays(Utils.getCurrentTime(Long.valueOf(callLog.getCallTime()), "dd/MM/yyyy"), Utils.fetchCurrentDateX()) + " days ago");
            }else if (callLog.getCallStart() != null && callLog.getCallEnd() != null && callLog.getCallDuration() != null) {
                Log.e("time AGOAttended", callLog.getCallEnd());
                // Start and end are parsed with a UTC-style ISO pattern and shown as 12-hour
                // times, so the text reads like "09:05 AM - 09:20 AM" followed by the raw
                // duration.
                holder.txtViewTime.setText(Utils.convertDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", callLog.getCallStart(), "hh:mm a") + " - " + Utils.convertDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", callLog.getCallEnd(), "hh:mm a") + " " + callLog.getCallDuration());
            } else
                holder.txtViewTime.setText("");
        } else
            holder.txtViewTime.setText("");

        // getProfileImg must be non-null because contentEquals is called on it; a non-empty value
        // loads that image over the role icon.
        if (!callLog.getProfileImg().contentEquals("")){
            Glide.with(context).load(callLog.getProfileImg()).into(holder.imgPatient);
        }

    }

    /**
     * Both strings are parsed as dd/MM/yyyy, and the base date is the later of createdDateString
     * and today at midnight. Each date is then reduced to year, month and day in a cleared
     * Calendar, so time of day drops out, and the absolute gap is rounded to whole days. For
     * example, a call three days before the base date gives 259,200,000 ms, 3.0 days and "3".
     */
    public String getCountOfDays(String expireDateString, String createdDateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",
                Locale.getDefault());
        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);
            Date today = new Date();
            // Formatting today and parsing it back drops the time of day, so the comparison below
            // works on dates only.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int cYear = 0, cMonth = 0, cDay = 0;
        // A created date after today is kept, and any earlier one is replaced by today.
        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        }
        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);


        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        long diff = Math.abs(date2.getTimeInMillis() - date1.getTimeInMillis());

        // The quotient is rounded to the nearest day. In the default time zone, a span crossing a
        // 23-hour day is 71 hours for three dates, which is 2.958 and gives "3".
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);

        return String.valueOf(Math.round(dayCount));
    }

    public void update(ArrayList<CallLog> callLogArrayList) {
        this.callLogArrayList = callLogArrayList;
        notifyDataSetChanged();
    }

    /**
     * Millisecond units for getTimeAgo; DAY_MILLIS is 86,400,000, which fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Returns null for a time in the future or not above zero. Otherwise the gap is bucketed with
     * integer division: 7.5 minutes gives "7 minutes ago", 50 to 89 minutes gives "an hour ago",
     * 90 minutes gives "1 hours ago", under 48 hours gives "yesterday", and 3.5 days gives "3 days
     * ago".
     */
    public static String getTimeAgo(long time) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }

    public class CallLogHolder extends RecyclerView.ViewHolder {
        TextView txtViewPatientName, txtViewCallStatus, txtViewTime, txtViewSenderName, callStatus;
        ImageView callBack, info;
        CircleImageView imgPatient;


        public CallLogHolder(@NonNull View itemView) {
            super(itemView);

            txtViewPatientName = itemView.findViewById(R.id.txtViewPatientName);
            callStatus = itemView.findViewById(R.id.text_CallStatus);
            txtViewSenderName = itemView.findViewById(R.id.txtViewSenderName);
            txtViewTime = itemView.findViewById(R.id.text_time);
            callBack = itemView.findViewById(R.id.img_call);
            imgPatient = itemView.findViewById(R.id.image_patient);
            txtViewCallStatus = itemView.findViewById(R.id.text_callType);
        }
    }

    /**
     * Both callbacks receive the tapped row's CallLog itself.
     */
    public interface CallLogEvents {
        void onCallBackButtonClicked(CallLog callLog);

        void onInfoButtonClicked(CallLog callLog);
    }

}
