/*
 * Listener for a doctor list result, a finished assessment and errors; all three methods default
 * to doing nothing.
 */
package com.britevan.tiatelemd.Interfaces;

import com.britevan.tiatelemd.Models.Doctor;

import java.util.ArrayList;

public interface DoctorListView {
    default public void onSuccess(ArrayList<Doctor> doctorArrayList,boolean returnvalue){}
    default void onfinishedAssesment() {}
    default public void onError(String error){}
}
