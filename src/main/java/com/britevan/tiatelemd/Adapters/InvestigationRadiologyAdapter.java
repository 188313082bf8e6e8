/*
 * Shows an editable list of Radiology entries, each with a name, notes and four check boxes whose
 * states are stored on the model as the strings "1" or "0". The list passed in is used directly,
 * so the add, remove and clear methods and every edit made in a row change the caller's list,
 * which getInvestigationItems returns. onBindViewHolder first detaches the previous watchers and
 * check listeners, then loads the row's values, then attaches new handlers that write back to the
 * entry at the bound position. showDatePickerDialog does not touch the list and only fills the
 * year, month and day fields.
 */
package com.britevan.tiatelemd.Adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Models.Radiology;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InvestigationRadiologyAdapter extends RecyclerView.Adapter<InvestigationRadiologyAdapter.InvestigationHolder> {

    private Context context;
    private ArrayList<Radiology> radiologyArray;

    public InvestigationRadiologyAdapter(Context context, ArrayList<Radiology> radiology){
        this.context = context;
        this.radiologyArray = radiology;
    }

    public class InvestigationHolder extends RecyclerView.ViewHolder {
        private TextView edtTxtItemName;
        private EditText edtTxtNotes;
        private ImageView imgbtnDelete;

        private CheckBox chkPlain;
        private CheckBox chkContrast;
        private CheckBox chkRoutine;
        private CheckBox chkLimited;
        /**
         * Held so the next bind can remove them; the check boxes need no such fields because
         * passing null to setOnCheckedChangeListener clears their handler.
         */
        private TextWatcher nameWatcher;
        private TextWatcher notesWatcher;


        public InvestigationHolder(View itemView) {
            super(itemView);
            edtTxtItemName = itemView.findViewById(R.id.edtTxtItemName);
            edtTxtNotes = itemView.findViewById(R.id.edtTxtNotes);
            imgbtnDelete = itemView.findViewById(R.id.imgbtnDelete);
            chkPlain = itemView.findViewById(R.id.chkPlain);
            chkContrast = itemView.findViewById(R.id.chkContrast);
            chkRoutine = itemView.findViewById(R.id.chkRoutine);
            chkLimited = itemView.findViewById(R.id.chkLimited);
        }
    }

    public void addItem(Radiology radiology){
        radiologyArray.add(radiology);
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        radiologyArray.remove(position);
        notifyDataSetChanged();
    }

    public void addAllItems(ArrayList<Radiology> radiologyItems){
        radiologyArray.addAll(radiologyItems);
        notifyDataSetChanged();
    }

    public int getItemsSize(){
        return radiologyArray.size();
    }

    @Override
    public int getItemCount() {
        return radiologyArray.size();
    }

    @Override
    public InvestigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.investigation_radiology_list_item, parent, false);
        return new InvestigationHolder(view);
    }

    @Override
    public void onBindViewHolder(InvestigationHolder holder, int position) {

        Radiology radiologyItem = radiologyArray.get(position);

        // All handlers come off before any values are set, so the setText and setChecked calls
        // below cannot push the new row's values into another entry through handlers left from an
        // earlier bind.
        holder.edtTxtItemName.removeTextChangedListener(holder.nameWatcher);
        holder.edtTxtNotes.removeTextChangedListener(holder.notesWatcher);
        holder.chkRoutine.setOnCheckedChangeListener(null);
        holder.chkLimited.setOnCheckedChangeListener(null);
        holder.chkContrast.setOnCheckedChangeListener(null);
        holder.chkPlain.setOnCheckedChangeListener(null);

        holder.edtTxtItemName.setText(radiologyItem.getItemName());
        holder.edtTxtNotes.setText(radiologyItem.getNotes());
        // Only the exact string "1" ticks a box; "0" or any other text leaves it unticked.
        holder.chkRoutine.setChecked(radiologyItem.getRoutine().contentEquals("1") ? true : false);
        holder.chkLimited.setChecked(radiologyItem.getLimited().contentEquals("1") ? true : false);
        holder.chkContrast.setChecked(radiologyItem.getContrast().contentEquals("1") ? true : false);
        holder.chkPlain.setChecked(radiologyItem.getPlain().contentEquals("1") ? true : false);

        holder.edtTxtItemName.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Saves on every edit into the entry at the position captured when this row was
                // bound.
                radiologyArray.get(position).setName(s.toString());
            }
        });
        holder.edtTxtNotes.addTextChangedListener(holder.notesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                radiologyArray.get(position).setNotes(s.toString());
            }
        });
        holder.chkPlain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Stored as "1" when ticked and "0" when not, the same form the bind step reads
                // back with contentEquals; the contrast, limited and routine boxes below follow
                // the same rule.
                if(isChecked)
                    radiologyArray.get(position).setPlain("1");
                else
                    radiologyArray.get(position).setPlain("0");
            }
        });
        holder.chkContrast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                    radiologyArray.get(position).setContrast("1");
                else
                    radiologyArray.get(position).setContrast("0");
            }
        });
        holder.chkLimited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                    radiologyArray.get(position).setLimited("1");
                else
                    radiologyArray.get(position).setLimited("0");
            }
        });
        holder.chkRoutine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                    radiologyArray.get(position).setRoutine("1");
                else
                    radiologyArray.get(position).setRoutine("0");
            }
        });
        holder.imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read from the holder at tap time, so the entry removed matches
                // where the row sits now, even if rows above it were deleted since the bind.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder has no place in the data at the moment, for example
                // while a full refresh is pending, and the tap is then ignored.
                if (pos == RecyclerView.NO_POSITION) return;
                radiologyArray.remove(pos);
                // No listener is told about the deletion; callers see it only through the shared
                // list.
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<Radiology> getInvestigationItems(){

        return radiologyArray;
    }

    public void remove(){

        radiologyArray.clear();
        notifyDataSetChanged();

    }

    /**
     * Opens a date dialog on today's date. isMaximum stops choices after today, isMinimum stops
     * choices before it, and both together leave only today. A null listener means a built-in one
     * saves the chosen date into the fields below.
     */
    public void showDatePickerDialog(Context context, View v, boolean isMinimum, boolean isMaximum, DatePickerDialog.OnDateSetListener onDateSetListener) {

        Date currentTime = new Date();
        String monthText = (String) DateFormat.format("MM", currentTime);
        String yearText = (String) DateFormat.format("yyyy", currentTime);
        String dayText = (String) DateFormat.format("dd", currentTime);
        // The month stays 1-based: "11" becomes 11 here and is passed as 10, since
        // DatePickerDialog and Calendar take zero-based months.
        year = Integer.valueOf(yearText);
        month = Integer.valueOf(monthText);
        day = Integer.valueOf(dayText);

        // A listener supplied by the caller replaces the built-in one completely, and the fields
        // then keep today's date.
        DatePickerDialog dpd = new DatePickerDialog(context, onDateSetListener != null ? onDateSetListener : (datePicker, year, month, day) -> {

            EditText etv = (EditText) v;
            this.year = year;
            this.month = month;
            this.day = day;
        }, year, month - 1, day);


        if (isMaximum) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            // Each field is set to its Calendar maximum (hour 23, minute 59, second 59,
            // millisecond 999), making the latest allowed instant the end of today.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));

            dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }

        if (isMinimum) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            // Each field is set to its minimum of zero, making the earliest allowed instant the
            // very start of today.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

            dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        dpd.show();
    }

    /**
     * Filled with today's date on each call, month 1-based; the built-in listener overwrites them
     * with the picked date, month zero-based.
     */
    private int year;
    private int month;
    private int day;
}
