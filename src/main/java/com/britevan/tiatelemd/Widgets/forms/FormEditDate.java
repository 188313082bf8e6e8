/*
 * Turns the parent's text field into a date field: tapping it opens a date picker set to today,
 * and the chosen date is written back as month-day-year text. The field starts with the stored old
 * value and cannot be focused for typing. Value and validation come unchanged from FormEditText,
 * so the text is what gets submitted.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.EditText;

import com.britevan.tiatelemd.Models.FormModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormEditDate extends FormEditText {
    /**
     * Picker state, reset to today's date every time the dialog opens.
     */
    int day;
    int month;
    int year;
    public FormEditDate(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        super.initializeLayout();
        // Not focusable, so a tap goes to the click listener and no keyboard appears.
        editText.setFocusable(false);
        editText.setText(formModel.getOldValue());
        editText.setOnClickListener(v -> setDate(editText));
    }

    private void setDate(final EditText ed){
//        getting today's date and filling it as default date
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        Date date = new Date();

        String monthText = (String) DateFormat.format("MM",date);
        String inyear = (String) DateFormat.format("yyyy",date);
        String inday = (String) DateFormat.format("dd",date);
        year = Integer.valueOf(inyear);
        // DatePickerDialog counts months from zero, so a month text of "03" becomes 2.
        month = Integer.valueOf(monthText)-1;
        day = Integer.valueOf(inday);

        DatePickerDialog dpd = new DatePickerDialog(context, (view, years, monthOfYear, dayOfMonth) -> {
            // Adds one back and does not pad: picker month 2 and day 5 give text that starts with
            // "3-5-".
            ed.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + years);
            year = years;
            month = monthOfYear;
            day = dayOfMonth;
        }, year, month, day);
        // Caps the picker at the current moment, so no future date can be chosen.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        dpd.show();
    }

}
