/*
 * Shows an editable list of Laboratory entries in a RecyclerView and writes each row's name and
 * notes edits back into the list it was given. The constructor keeps the caller's list itself, so
 * addItem, removeItem, addAllItems, remove and every row edit change that same list, and
 * getInvestigationItems hands it back. Each bind replaces the row's text watchers and delete
 * handler with ones tied to that row's position, and a delete is also reported to the LabListener.
 * showDatePickerDialog works apart from the list and shares only the year, month and day fields.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Models.Laboratory;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InvestigationLaboratoryAdapter extends RecyclerView.Adapter<InvestigationLaboratoryAdapter.InvestigationHolder> {

    private Context context;
    private ArrayList<Laboratory> labsArray;
    private LabListener labListener;

    public InvestigationLaboratoryAdapter(Context context, ArrayList<Laboratory> labs, LabListener listener){
        this.context = context;
        this.labsArray = labs;
        this.labListener = listener;
    }

    public class InvestigationHolder extends RecyclerView.ViewHolder {
        private TextView edtTxtItemName;
        private EditText edtTxtNotes;
        private ImageView imgbtnDelete;
        /**
         * Kept so the next bind can detach the watcher added by the previous bind; otherwise a
         * recycled holder would keep writing into the entry it showed before.
         */
        private TextWatcher nameWatcher;
        private TextWatcher notesWatcher;

        public InvestigationHolder(View itemView) {
            super(itemView);
            edtTxtItemName = itemView.findViewById(R.id.edtTxtItemName);
            edtTxtNotes = itemView.findViewById(R.id.edtTxtNotes);
            imgbtnDelete = itemView.findViewById(R.id.imgbtnDelete);
        }
    }

    public void addItem(Laboratory labItem){
        labsArray.add(labItem);
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        labsArray.remove(position);
        notifyDataSetChanged();
    }

    public void addAllItems(ArrayList<Laboratory> labItemArray){
        labsArray.addAll(labItemArray);
        notifyDataSetChanged();
    }

    public int getItemsSize(){
        return labsArray.size();
    }

    @Override
    public int getItemCount() {
        return labsArray.size();
    }

    @Override
    public InvestigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.investigation_lab_list_item, parent, false);
        return new InvestigationHolder(view);
    }

    @Override
    public void onBindViewHolder(InvestigationHolder holder, int position) {

        Laboratory labItem = labsArray.get(position);
        // Detached before setText, so filling in this row's text does not fire an old watcher and
        // copy the text into an earlier row's entry.
        holder.edtTxtItemName.removeTextChangedListener(holder.nameWatcher);
        holder.edtTxtNotes.removeTextChangedListener(holder.notesWatcher);

        holder.edtTxtItemName.setText(labItem.getItemName());
        holder.edtTxtNotes.setText(labItem.getNotes());
        // Each bind overwrites this app-wide notes value, so it ends up holding the notes of
        // whichever row was bound last.
        StrokeTeamOneApp.getInstance().setNotes(holder.edtTxtNotes.getText().toString());
        holder.edtTxtItemName.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Saves on every keystroke into the entry at the position captured when this row
                // was bound.
                labsArray.get(position).setItemName(s.toString());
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

                labsArray.get(position).setNotes(s.toString());
            }
        });
        holder.imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is shortened and redrawn before the listener runs, so onDeleteTapped
                // sees the list without the item; the position passed is the one this row had at
                // its last bind.
                labsArray.remove(position);
                notifyDataSetChanged();

                labListener.onDeleteTapped(position);
            }
        });
    }

    public ArrayList<Laboratory> getInvestigationItems(){

        return labsArray;
    }

    public void remove(){

        labsArray.clear();
        notifyDataSetChanged();

    }

    /**
     * Opens a date dialog set to today. isMaximum blocks days after today and isMinimum blocks
     * days before it; with both set, only today can be picked. With a null listener, a built-in
     * one stores the pick in the year, month and day fields.
     */
    public void showDatePickerDialog(Context context, View v, boolean isMinimum, boolean isMaximum, DatePickerDialog.OnDateSetListener onDateSetListener) {

        Date currentTime = new Date();
        String monthText = (String) DateFormat.format("MM", currentTime);
        String yearText = (String) DateFormat.format("yyyy", currentTime);
        String dayText = (String) DateFormat.format("dd", currentTime);
        // The month is kept 1-based here: text "03" parses to 3, and the dialog gets 3 - 1 = 2
        // because DatePickerDialog counts months from zero.
        year = Integer.valueOf(yearText);
        month = Integer.valueOf(monthText);
        day = Integer.valueOf(dayText);

        DatePickerDialog dpd = new DatePickerDialog(context, onDateSetListener != null ? onDateSetListener : (datePicker, year, month, day) -> {

            EditText etv = (EditText) v;
            this.year = year;
            this.month = month;
            this.day = day;
        }, year, month - 1, day);


        if (isMaximum) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            // The Calendar maxima are 23, 59, 59 and 999, so the limit is the last millisecond of
            // today and today itself stays selectable.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));

            dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }

        if (isMinimum) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            // The minima are all zero, so the limit is midnight at the start of today.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
            calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

            dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }
        dpd.show();
    }

    /**
     * Today's date from the last call, with a 1-based month; after a pick through the built-in
     * listener they hold the chosen date with a zero-based month.
     */
    private int year;
    private int month;
    private int day;

    public interface LabListener{
        void onDeleteTapped(int position);
    }
}
