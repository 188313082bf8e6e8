/*
 * Turns the parent's text field into a time field: tapping it opens a 24-hour time picker set to
 * the current time, and writes the pick back as zero-padded HH:mm. The field cannot be focused for
 * typing. Value and validation come unchanged from FormEditText.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.EditText;

import com.britevan.tiatelemd.Models.FormModel;

import java.util.Date;

public class FormEditTime extends FormEditText {
    /**
     * Picker state, reset to the current time every time the dialog opens.
     */
    private int intHour;
    private int intMinute;

    public FormEditTime(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        super.initializeLayout();
        editText.setFocusable(false);
        editText.setOnClickListener(v -> setTime(editText));
    }

    private void setTime(final EditText ed){
//        setting default time as current time
        Date date = new Date();
        String hour = (String) DateFormat.format("HH",date);
        String minute = (String) DateFormat.format("mm",date);
        intHour = Integer.valueOf(hour);
        intMinute = Integer.valueOf(minute);

        TimePickerDialog tpd = new TimePickerDialog(context,(view,hourOfDay,pickedMinute)-> {
            // Pads both parts to two digits, so hour 9 and minute 5 become "09:05".
            ed.setText(String.format("%02d",hourOfDay) + ":" + String.format("%02d",pickedMinute));
            intHour = hourOfDay;
            intMinute = pickedMinute;
        },intHour,intMinute,true);
        tpd.show();
    }

}
