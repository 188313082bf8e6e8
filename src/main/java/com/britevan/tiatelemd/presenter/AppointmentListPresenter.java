/*
 * Connects an appointments screen to the shared DataManager. Each public method hands its request
 * parameters to one DataManager call, and an anonymous RetrofitCallback passes the parsed result
 * to a matching AppointmentsView method. The presenter keeps no state except the view given at
 * construction, so calls can be made in any order and several can be in flight at once, with
 * results arriving whenever their callbacks fire. Booking and rescheduling both end in
 * view.onSuccess. Only saveAppointment passes a failure message back to the view.
 */
package com.britevan.tiatelemd.presenter;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Appointment;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.MemberAppointment;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.VisitType;
import com.britevan.tiatelemd.views.AppointmentsView;

import java.util.HashMap;

public class AppointmentListPresenter {

    /**
     * Set once in the constructor and never replaced; every success callback in this class calls
     * into it.
     */
    private AppointmentsView view;


    public AppointmentListPresenter(AppointmentsView view) {
        super();
        this.view = view;
    }


    /**
     * The criteria map is passed through unchanged, and the Appointment result goes to
     * onFetchTimeSlots.
     */
    public void fetchTimeSlots(HashMap<String, String> hashMap) {
        DataManager.getDataManager().fetchAvailableTimeSlots(hashMap, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment appointment) {
                view.onFetchTimeSlots(appointment);

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    // fetch reasons for visits
    public void fetchReasonsForVisit() {
        // Takes no parameters, so it can be called as soon as the presenter exists; the reasons
        // arrive as a SpinnerPreset.
        DataManager.getDataManager().fetchAppointmentReasons(new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset spinnerPreset) {
                view.onFetchReasonsList(spinnerPreset);
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    //save member appointment
    public void saveAppointment(HashMap<String, String> hashMap) {
        // Unlike the other requests here, a failed booking forwards its error string through
        // onSaveError.
        DataManager.getDataManager().makeBooking(hashMap, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment memberAppointment) {
                view.onSuccess(memberAppointment);
            }

            @Override
            public void onError(String error) {
                view.onSaveError(error);
            }
        });
    }


    //doctor booking status
    public void getDoctorBookingStatus(HashMap<String, String> hashMap) {
        // The booking status comes back as a Doctor model and is handed to ongettingBookingstatus.
        DataManager.getDataManager().getDoctorBookingStatus(hashMap, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor doctor) {
                view.ongettingBookingstatus(doctor);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    // Reschedule appointment for member
    public void appointmentReschedule(HashMap<String, String> hashMap) {
        // Reports through the same onSuccess as a new booking, so view code shared by both paths
        // receives a MemberAppointment from either one and cannot tell them apart from the
        // callback alone.
        DataManager.getDataManager().appointmentReschedule(hashMap, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment memberAppointment) {
                view.onSuccess(memberAppointment);

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    // cancel booking for member
    public void cancelBooking(HashMap<String, String> hashMap) {
        // The server returns a plain message string rather than a model object, and it goes
        // straight to onSuccessUpdate.
        DataManager.getDataManager().cancelBooking(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String message) {
                view.onSuccessUpdate(message);
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    // fetch doctors case list
    public void fetchDoctorsCaseList(HashMap<String, String> hashMap) {
        // The case list is parsed into the same Appointment type as the time slots, but it is
        // delivered to a different view method.
        DataManager.getDataManager().fetchDoctorsCaseList(hashMap, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment appointment) {
                view.onFetchDoctorsCaseList(appointment);
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    // update status for checkin
    public void appointmentCheckedIn(HashMap<String, String> hashMap) {
        // The check-in result is a plain string handed to onSuccessresponse.
        DataManager.getDataManager().appointmentCheckedIn(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String success) {
                view.onSuccessresponse(success);

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    //fetch visittype for the patient
    public void fetchvisitype() {
        // The presenter builds its own map here with the single flag is_appointment set to "1", so
        // callers supply nothing.
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("is_appointment","1");
        DataManager.getDataManager().fetchVisitsubTypes(hashMap,new RetrofitCallback<VisitType>() {
            @Override
            public void onSuccess(VisitType success) {
                view.onFetchVisittypeSuccess(success);

            }

            @Override
            public void onError(String error) {

            }
        });


    }


    /**
     * Sends the same request as fetchvisitype, but with an empty map, so is_appointment is not
     * sent. Both results land in onFetchVisittypeSuccess, so the view cannot tell which list
     * arrived from the callback.
     */
    public void fetchvisitypeRoundinglist() {
        HashMap<String,String> hashMap=new HashMap<>();
        DataManager.getDataManager().fetchVisitsubTypes(hashMap,new RetrofitCallback<VisitType>() {
            @Override
            public void onSuccess(VisitType success) {
                view.onFetchVisittypeSuccess(success);

            }

            @Override
            public void onError(String error) {

            }
        });



    }
}
