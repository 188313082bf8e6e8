/*
 * Callbacks for appointment results; each has an empty default body, so implementers override only
 * what they handle, and the rest do nothing.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.Appointment;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.MemberAppointment;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.VisitType;

public interface AppointmentsView {
    default void onSuccess(MemberAppointment member){}
    default void onSuccessUpdate (String s){}

    default void onFetchTimeSlots(Appointment timeSlots){}

    default void onFetchDoctorsCaseList(Appointment response) {}

    default void onFetchReasonsList(SpinnerPreset response){}
    default void ongettingBookingstatus(Doctor doctor){};
    /**
     * Error text arrives as a plain string; an implementer that skips this override gets no error
     * signal.
     */
    default void onSaveError(String errorMsg){ };
    default void onSuccessresponse(String response){ };
    default void onFetchVisittypeSuccess(VisitType response){ };
}
