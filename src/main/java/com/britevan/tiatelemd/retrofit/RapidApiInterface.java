/*
 * Declares the HTTP endpoints of the app's backend as a Retrofit service interface, so Retrofit
 * generates the implementation at runtime and no method here has a body. Nearly every method is a
 * POST whose path is resolved against the base URL of the Retrofit instance that creates the
 * service, under an ApiTiaTeleMD or apimobile prefix or at the root. Most send a form-urlencoded
 * body built from the caller's String map, uploads send multipart bodies, and a single GET fetches
 * raw bytes from a caller-supplied URL. Replies are converted into ResponseResult, usually typed
 * with the model the caller expects, and the methods share no state.
 */
package com.britevan.tiatelemd.retrofit;

import com.britevan.tiatelemd.Models.AlertModel;
import com.britevan.tiatelemd.Models.AppData;
import com.britevan.tiatelemd.Models.Appointment;
import com.britevan.tiatelemd.Models.AppointmentHistory;
import com.britevan.tiatelemd.Models.CallRating;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.Models.ClinicalAssessment;
import com.britevan.tiatelemd.Models.ClinicalAssessmentResponse;
import com.britevan.tiatelemd.Models.Concern;
import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.Models.DicomSeries;
import com.britevan.tiatelemd.Models.DicomStudy;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.DoctorlocationAndGroup;
import com.britevan.tiatelemd.Models.Encounter;
import com.britevan.tiatelemd.Models.FileShare;
import com.britevan.tiatelemd.Models.FormItem;
import com.britevan.tiatelemd.Models.FormValue;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.ICDGroup;
import com.britevan.tiatelemd.Models.IcdCptFav;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.Models.LabOrderUpload;
import com.britevan.tiatelemd.Models.Medicine;
import com.britevan.tiatelemd.Models.MemberAppointment;
import com.britevan.tiatelemd.Models.MySchedules;
import com.britevan.tiatelemd.Models.Organization;
import com.britevan.tiatelemd.Models.Organizations;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.PatientHistory;
import com.britevan.tiatelemd.Models.PatientNoteData;
import com.britevan.tiatelemd.Models.PatientNotesTypes;
import com.britevan.tiatelemd.Models.PatientVisit;
import com.britevan.tiatelemd.Models.PracticeLocation;
import com.britevan.tiatelemd.Models.PrescriptionData;
import com.britevan.tiatelemd.Models.ResponseResult;
import com.britevan.tiatelemd.Models.SignUpUser;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.StrokeScale;
import com.britevan.tiatelemd.Models.SupportDetails;
import com.britevan.tiatelemd.Models.TeleAppointment;
import com.britevan.tiatelemd.Models.TicketSheetCategory;
import com.britevan.tiatelemd.Models.User;
import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.Models.VisitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * Each method returns an unstarted Call, so nothing goes over the network until execute() or
 * enqueue() runs it. A Call can run only once, and a retry needs clone(). The paths have no
 * leading slash, so they are appended to the base URL's path instead of replacing it, and Retrofit
 * only accepts a base URL whose path ends in a slash.
 */
public interface RapidApiInterface {

    /*** Dashboard  ***/
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/teleDashboardMenuList")
    Call<ResponseResult<DashBoardHeader>> getApiSpinner(@FieldMap HashMap<String, String> map);

    @POST("ApiTiaTeleMD/fetchAppointmentReasons")
    Call<ResponseResult<SpinnerPreset>> fetchAppointmentReasons();

    /**
     * Each map key becomes a form field name and its value the field's value, and Retrofit
     * URL-encodes both. A null key or value makes the call fail with IllegalArgumentException when
     * the request is built, so leave absent values out of the map instead of putting null. An
     * empty map is allowed and sends an empty form.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getTeleDashboard")
    Call<ResponseResult<TeleAppointment>> getTeleDashboard(@FieldMap HashMap<String, String> map);

    /**
     * The bare ResponseResult names no payload type, so the caller asks for no model and reads
     * only the wrapper. Every other method declared with a bare ResponseResult behaves the same
     * way.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/favoriteTeleDashboard")
    Call<ResponseResult> setFavouriteTeleDashBoard(@FieldMap HashMap<String, String> map);

    /**
     * The method name says appointments, but the reply is decoded as the Patient model, so changes
     * to Patient affect this endpoint.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getDoctorAppointments")
    Call<ResponseResult<Patient>> getAppointments(@FieldMap HashMap<String, String> map);


    /*** Reschedule Appointment ***/
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/appointmentReschedule")
    Call<ResponseResult<MemberAppointment>> appointmentReschedule(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/cancelBooking")
    Call<ResponseResult> cancelBooking(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/cancelappointmentRequest")
    Call<ResponseResult> cancelappointmentRequest(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/appointmentCheckedIn")
    Call<ResponseResult> appointmentCheckedIn(@FieldMap HashMap<String, String> map);

    /**
     * Login
     *
     */

    @FormUrlEncoded
    @POST("login")
    Call<ResponseResult<User>> doLogin(@FieldMap HashMap<String, String> map);

    /**
     * Like login, logout and passwordChangeRequest, this path has no ApiTiaTeleMD prefix, so it is
     * resolved directly under the base URL and is a different route from the prefixed password
     * endpoints below.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ResponseResult> forgotPassword(@FieldMap HashMap<String, String> map);
    /**
     * Doctor Schedule
     *
     */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchDoctorSchedule")
    Call<ResponseResult<MySchedules>> fetchDoctorSchedule(@FieldMap HashMap<String, String> map);

    /**
     * The booking-status reply is decoded into Doctor, as are fetchDoctorList and fetchGroupsList,
     * so a field change in Doctor affects all three endpoints.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getDoctorBookingStatus")
    Call<ResponseResult<Doctor>> getDoctorBookingStatus(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchPracticeLocations")
    Call<ResponseResult<PracticeLocation>> fetchPracticeLocations(@FieldMap HashMap<String, String> map);


    /**
     * Doctor Appointment
     *
     */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchAvailableTimeSlots")
    Call<ResponseResult<Appointment>> fetchAvailableTimeSlots(@FieldMap HashMap<String, String> map);

    //Person Search
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchDoctorLocationAndGroup")
    Call<ResponseResult<DoctorlocationAndGroup>> fetchDoctorLocationAndGroup(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchDoctorsList")
    Call<ResponseResult<Doctor>> fetchDoctorList(@FieldMap HashMap<String, String> map);

    /**
     * Organizations is a different model from the Organization returned by saveDoctorOrganization,
     * even though the names differ by one letter.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchOrganizationList")
    Call<ResponseResult<Organizations>> fetchOrganizationList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchGroupsList")
    Call<ResponseResult<Doctor>> fetchGroupsList(@FieldMap HashMap<String, String> map);

    @POST("ApiTiaTeleMD/fetchSpeciality")
    Call<ResponseResult<SignUpUser>> fetchSpeciality();

    /**
     * SignUpUser is the payload for the speciality, state, sub-speciality, country and city lists,
     * so one model must hold all of these.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchStateList")
    Call<ResponseResult<SignUpUser>> fetchStateList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchSubSpeciality")
    Call<ResponseResult<SignUpUser>> fetchSubSpeciality(@FieldMap HashMap<String, String> map);

    /**
     * My Profile
     *
     */

    @Multipart
    @POST("ApiTiaTeleMD/doctorCreation")
    Call<ResponseResult> createDoctorUser(@PartMap HashMap<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/saveDoctorOrganization")
    Call<ResponseResult<Organization>> saveDoctorOrganization(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/sendResetPasswordOtp")
    Call<ResponseResult> sendResetPasswordOtp(@FieldMap HashMap<String, String> map);

    /**
     * This is a separate route from sendResetPasswordOtp above, although both take the same
     * form-map shape. Which one runs depends only on the path string.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/sendResetPasswordOtpNew")
    Call<ResponseResult> sendResetPasswordOtpNew(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/saveNewPassword")
    Call<ResponseResult> saveNewPassword(@FieldMap HashMap<String, String> map);

    /**
     * The method is named changePassword but posts to passwordChangeRequest at the base URL root,
     * outside the ApiTiaTeleMD prefix.
     */
    @FormUrlEncoded
    @POST("passwordChangeRequest")
    Call<ResponseResult> changePassword(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("logout")
    Call<ResponseResult> doLogout(@FieldMap HashMap<String, String> map);

    /**
     * Inbox
     * | Sent & Files
     *
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/shareDocumentToUsers")
    Call<ResponseResult> shareDocumentToUsers(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchInboxMessages")
    Call<ResponseResult<InboxMaster>> fetchInboxMessages(@FieldMap HashMap<String, String> map);

    /**
     * Builds a multipart/form-data body. Each map key names a part that carries its RequestBody,
     * and then each element of the file array is added as a part unchanged. A null array or null
     * array elements are skipped, but a null map entry fails the call. If the map and the array
     * yield no parts between them, OkHttp refuses to build an empty multipart body and the call
     * fails.
     */
    @Multipart
    @POST("ApiTiaTeleMD/saveInboxMessages")
    Call<ResponseResult<InboxMaster>> saveInboxMessages(@PartMap HashMap<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchInboxMessagesDetails")
    Call<ResponseResult<InboxMaster>> fetchInboxMessagesDetails(@FieldMap HashMap<String, String> map);

    /**
     * getAllDoctorsLists, fetchAllDocuments, getAllFilesList, fetchfileTypes and
     * searchPatientbynames all decode into FileShare, so that model covers doctors, documents,
     * file types and patient search results.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getAllDoctorsLists")
    Call<ResponseResult<FileShare>> getAllDoctorsLists(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchAllDocuments")
    Call<ResponseResult<FileShare>> fetchAllDocuments(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getAllFilesList")
    Call<ResponseResult<FileShare>> getAllFilesList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchfileTypes")
    Call<ResponseResult<FileShare>> fetchfileTypes(@FieldMap HashMap<String, String> map);

    /**
     * Like the other multipart uploads, this sends files as MultipartBody.Part entries whose part
     * names and content types are set by the caller when it builds each part.
     */
    @Multipart
    @POST("ApiTiaTeleMD/uploadFilesDoc")
    Call<ResponseResult> uploadFilesDoc(@PartMap HashMap<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteuploadFiles")
    Call<ResponseResult> deleteuploadFiles(@FieldMap HashMap<String, String> map);

    /**
     * Messages
     *
     */

    @POST("uploadMediaFile")
    @Multipart
    Call<ResponseResult<ChatMessage>> uploadMediaFile(@PartMap HashMap<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteOrFavouriteInboxMessages")
    Call<ResponseResult> deleteOrFavouriteInboxMessages(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchPatientNotetypes")
    Call<ResponseResult<PatientNotesTypes>> fetchPatientNotetypes(@FieldMap HashMap<String, String> map);

    @GET
    Call<ResponseBody> fileDownload(@Url String fileurl);

    /**
     * History
     */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchPatientEncounterHistory")
    Call<ResponseResult<PatientHistory>> fetchPatientEncounterHistory(@FieldMap HashMap<String, String> map);

    /**
     * Although named fetchPatientHistory, this method posts to fetchvitalhistory. It differs only
     * in letter case from fetchpatientHistory further down, which posts to fetchPatientVisits and
     * returns Visit, so check which one you are calling.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchvitalhistory")
    Call<ResponseResult<PatientHistory>> fetchPatientHistory(@FieldMap HashMap<String, String> map);


    /**
     * Alert Messages & MatrixBoard & My Activity
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/appointmentHistory")
    Call<ResponseResult<AppointmentHistory>> getAppointmentHistory(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/markAllreadAlertmessages")
    Call<ResponseResult> markAllReadAlertMessages(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchAlertMessages")
    Call<ResponseResult<AlertModel>> fetchAlertMessage(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/markAsReadInboxMessages")
    Call<ResponseResult> markAsReadInboxMessages(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteInboxMessages")
    Call<ResponseResult> deleteInboxMessages(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteAlertMessages")
    Call<ResponseResult> deleteAlertMessage(@FieldMap HashMap<String, String> map);

    /**
     * TicketSheet
     */


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchdoctorsCaseList")
    Call<ResponseResult<Appointment>> fetchDoctorsCaseList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/closeVisit")
    Call<ResponseResult> closeVisit(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchVisitsubTypes")
    Call<ResponseResult<VisitType>> fetchVisitsubTypes(@FieldMap HashMap<String, String> map);



    @FormUrlEncoded
    @POST("ApiTiaTeleMD/saveNotesHeader")
    Call<ResponseResult> saveNotesHeader(@FieldMap HashMap<String, String> map);


    /**
     * Ticket sheet Medication Order
     *
     * */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/searchMedicines")
    Call<ResponseResult<Medicine>>searchMedicinesList(@FieldMap HashMap<String,String>map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/addMedicationOrder")
    Call<ResponseResult> addMedicationOrder(@FieldMap HashMap<String,String>map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteMedicationOrder")
    Call<ResponseResult> deleteMedicationOrder(@FieldMap HashMap<String,String>map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/editMedicationOrder")
    Call<ResponseResult> editMedicationOrder(@FieldMap HashMap<String,String>map);

    /**
     * Ticket sheet ICD CPT & Code
     *
     * */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getIcdCptGroupList")
    Call<ResponseResult<ICDGroup>> getIcdCptGroupList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchPatientLastUsedRecords")
    Call<ResponseResult<IcdCptFav>> fetchPatientLastUsedRecords(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/addOrRemoveIcdCptFavorites")
    Call<ResponseResult> addOrRemoveIcdCptFavorites(@FieldMap HashMap<String, String> map);


    /**
     * The method name and the path differ: it posts to getIcdCptFavoriteList. Its reply uses
     * IcdCptFav, which fetchPatientLastUsedRecords and searchProblemProcedureLists share.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getIcdCptFavoriteList")
    Call<ResponseResult<IcdCptFav>> fetchICDCPTFavouritesData(@FieldMap HashMap<String, String> map);


    /**
     * Ticket sheet  Investigation
     *
     * */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getInvestigationTypes")
    Call<ResponseResult<TicketSheetCategory>> fetchInvestigationTypes(@FieldMap HashMap<String, String> map);

    /**
     * Named saveInvestigationItems, but the route is addInvestigation. updateInvestigation and
     * deleteInvestigation below complete the add, edit and remove set.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/addInvestigation")
    Call<ResponseResult> saveInvestigationItems(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/updateInvestigation")
    Call<ResponseResult> updateInvestigation(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteInvestigation")
    Call<ResponseResult> deleteInvestigation(@FieldMap HashMap<String, String> map);

    /**
     * Ticket sheet Downloads
     *
     * */


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/downloadVisitDetails")
    Call<ResponseResult<Visit>> downloadVisitDetails(@FieldMap HashMap<String, String> map);


    /**
     * The apimobile prefix routes this method to a different server path from the ApiTiaTeleMD
     * favourite endpoint setFavouriteTeleDashBoard. Only this method and the four form-template
     * methods further down use that prefix.
     */
    @FormUrlEncoded
    @POST("apimobile/favoriteAndUnfavorite")
    Call<ResponseResult> favoriteAndUnfavorite(@FieldMap HashMap<String, String> map);


    /**
     * The document-type list and fetchResultsOfTest both decode into LabOrderUpload, so
     * test-result entries and their type list share one model.
     */
    @POST("ApiTiaTeleMD/fetchdocumentTypes")
    Call<ResponseResult<LabOrderUpload>> fetchDocumentTypes();

    @POST("ApiTiaTeleMD/fetchSupportdetails")
    Call<ResponseResult<SupportDetails>> fetchSupportdetails();

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteResultsOfTest")
    Call<ResponseResult> deleteResultsOfTest(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchResultsOfTest")
    Call<ResponseResult<LabOrderUpload>> fetchResultsOfTest(@FieldMap HashMap<String, String> map);


    @Multipart
    @POST("ApiTiaTeleMD/resultOfTestUpload")
    Call<ResponseResult> resultOfTestUpload(@PartMap HashMap<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);


    /**
     * Waiting Room
     *
     * */

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchRoundingListDetails")
    Call<ResponseResult<ICDCPTCode>> fetchRoundingListDetails(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/changeRoundingListSeenStatus")
    Call<ResponseResult> changeRoundingListSeenStatus(@FieldMap HashMap<String, String> map);

    /**
     * The method name carries an extra "data" suffix that the path does not, and the route is
     * addPatientToRoundingList.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/addPatientToRoundingList")
    Call<ResponseResult>addPatientToRoundingListdata(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deletePatientFromRoundingList")
    Call<ResponseResult> deletePatientFromRoundingList(@FieldMap HashMap<String, String> map);


    /**
     * Stroke Scale
     */

    @POST("fetchScaleTypes")
    Call<ResponseResult<ArrayList<SpinnerPreset>>> fetchScaleTypes();

    /**
     * The stroke-scale routes sit at the base URL root. This method posts to fetchStrokeScore, and
     * its reply shares the StrokeScale model with fetchStrokeScaleDatas.
     */
    @FormUrlEncoded
    @POST("fetchStrokeScore")
    Call<ResponseResult<StrokeScale>> fetchStrokeScale(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("strokeScaleInstructions")
    Call<ResponseResult<StrokeScale>> fetchStrokeScaleDatas(@FieldMap HashMap<String, String> map);


    /**
     * The method name is spelled saveStrokScaleDatas but posts to saveStrokeScores. Keep the name
     * as it is, because callers bind to it.
     */
    @FormUrlEncoded
    @POST("saveStrokeScores")
    Call<ResponseResult> saveStrokScaleDatas(@FieldMap HashMap<String, String> map);

    @POST("ApiTiaTeleMD/saveCallFeedback")
    @FormUrlEncoded
    Call<ResponseResult> saveCallFeedback(@FieldMap HashMap<String, String> map);

    @POST("ApiTiaTeleMD/fetchQuestions")
    @FormUrlEncoded
    Call<ResponseResult<CallRating>> fetchQuestions(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/deleteMessageThread")
    Call<ResponseResult> deleteMessageThread(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/savePrescriptionDatas")
    Call<ResponseResult> savePrescriptionDatas(@FieldMap HashMap<String, String> map);


    /**
     * Named saveProblemSearchDatas, but it posts to saveProblemProcedure, the save counterpart of
     * searchProblemProcedureLists.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/saveProblemProcedure")
    Call<ResponseResult> saveProblemSearchDatas(@FieldMap HashMap<String, String> map);

    /**
     * Frequency, direction, duration and route lists all decode into PrescriptionData. Only the
     * frequency list takes no parameters and sends an empty body.
     */
    @POST("ApiTiaTeleMD/getFrequencyList")
    Call<ResponseResult<PrescriptionData>> fetchPrescriptionFrequency();


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getDirections")
    Call<ResponseResult<PrescriptionData>> fetchPrescriptionDirectionList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getDurationList")
    Call<ResponseResult<PrescriptionData>> fetchPrescriptionDurationList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getRouteList")
    Call<ResponseResult<PrescriptionData>> fetchPrescriptionRouteList(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/searchProblemProcedureLists")
    Call<ResponseResult<IcdCptFav>> searchProblemProcedureLists(@FieldMap HashMap<String, String> map);

    /**
     * Retrofit sends the path string exactly as written, so correcting the spelling of
     * getNotesHederText here or of getNotesHederOrder below would request a different URL.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getNotesHederText")
    Call<ResponseResult<PatientNoteData>> getNotesHeaderText(@FieldMap HashMap<String, String> map);

    /**
     * SpinnerPreset also serves appointment reasons, form categories, form templates, searchData
     * and favourite items, so changes to it affect all of those replies.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/getNotesHederOrder")
    Call<ResponseResult<SpinnerPreset>> fetchHeadersOrder(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("ApiTiaTeleMD/searchInvestigationTypes")
    Call<ResponseResult<TicketSheetCategory>> searchInvestigationTypes(@FieldMap HashMap<String, String> map);

    @POST("ApiTiaTeleMD/uploadPatientPrescription")
    @Multipart
    Call<ResponseResult> savePrescriptionFiles(@PartMap HashMap<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);

    /**
     * Form categories and form details both decode into ClinicalAssessment, and these ApiTiaTeleMD
     * routes are separate from the apimobile form routes below.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchFormCategory")
    Call<ResponseResult<ClinicalAssessment>> fetchFormCategory(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchFormDetails")
    Call<ResponseResult<ClinicalAssessment>> fetchFormDetails(@FieldMap HashMap<String, String> map);

    /**
     * Sends a single form field named encounter_formdata_id. If id is null, Retrofit leaves the
     * field out and posts an empty form instead of failing. This root path is separate from
     * ApiTiaTeleMD/fetchPatientAssesmentHistory.
     */
    @FormUrlEncoded
    @POST("fetchClinicalAssessmentHistory")
    Call<ResponseResult<FormValue>> fetchClinicalAssessmentHistory(@Field("encounter_formdata_id") String id);

    @FormUrlEncoded
    @POST("apimobile/getFormCategories")
    Call<ResponseResult<SpinnerPreset>> fetchFormCategories(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("apimobile/getFormTemplates")
    Call<ResponseResult<SpinnerPreset>> fetchFormTemplates(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("apimobile/fetchFormItems")
    Call<ResponseResult<FormItem>> fetchFormItems(@FieldMap HashMap<String, String> map);

    /**
     * apimobile/saveFormData and ApiTiaTeleMD/saveFormData below end in the same segment but are
     * distinct routes because of their prefixes, so changing one call does not change the other.
     */
    @FormUrlEncoded
    @POST("apimobile/saveFormData")
    Call<ResponseResult> saveFormData(@FieldMap HashMap<String, String> map);


    /**
     * Printing and fetchPatientAssesmentHistory both decode into ClinicalAssessmentResponse.
     * Retrofit sends the misspelled path exactly as written.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/printClincalAssesment")
    Call<ResponseResult<ClinicalAssessmentResponse>> printClincalAssesment(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/saveFormData")
    Call<ResponseResult> saveFormDataClinicalAssessment(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchPatientAssesmentHistory")
    Call<ResponseResult<ClinicalAssessmentResponse>> fetchPatientAssesmentHistory(@FieldMap HashMap<String, String> map);

    /**
     * The type argument here is a list, ArrayList<Concern>, not a single model, as it is for
     * fetchScaleTypes. Most other endpoints pass the model type directly.
     */
    @POST("ApiTiaTeleMD/fetchConcernTypes")
    Call<ResponseResult<ArrayList<Concern>>> fetchConcernTypes();

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/saveConcernTypes")
    Call<ResponseResult> saveConcernTypes(@FieldMap HashMap<String, String> map);

    @POST("ApiTiaTeleMD/fetchCountryList")
    Call<ResponseResult<SignUpUser>> fetchCountryList();

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchCityList")
    Call<ResponseResult<SignUpUser>> fetchCityList(@FieldMap HashMap<String, String> map);

    /**
     * Encounter is shared with fetchPatientEncounters, and the DICOM study and series lists below
     * are decoded into DicomStudy and DicomSeries. All three routes sit at the base URL root.
     */
    @FormUrlEncoded
    @POST("getEncounter")
    Call<ResponseResult<Encounter>> fetchEncounterDatas(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getStudyList")
    Call<ResponseResult<DicomStudy>> fetchDicomStudy(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getSeriesList")
    Call<ResponseResult<DicomSeries>> fetchDicomSeries(@FieldMap HashMap<String, String> map);

    /**
     * Patient History
     */

    @FormUrlEncoded
    @POST("fetchPatientVisits")
    Call<ResponseResult<Visit>> fetchpatientHistory(@FieldMap HashMap<String, String> map);

    /**
     * Named fetchPatientEncounters, but the route is fetchEncounterList.
     */
    @FormUrlEncoded
    @POST("fetchEncounterList")
    Call<ResponseResult<Encounter>> fetchPatientEncounters(@FieldMap HashMap<String, String> map);

    /**
     * Takes a plain Map instead of a HashMap, as saveProfileImage does, so any Map implementation
     * can be passed here. The other endpoints require a HashMap.
     */
    @POST("addVoiceFileUpload")
    @Multipart
    Call<ResponseResult> saveVoiceFiles(@PartMap Map<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/searchPatientbynames")
    Call<ResponseResult<FileShare>> searchPatientbynames(@FieldMap HashMap<String, String> map);



    @FormUrlEncoded
    @POST("searchData")
    Call<ResponseResult<SpinnerPreset>> searchData(@FieldMap HashMap<String, String> map);

    /**
     * The uploaded image's reply is decoded into User, the same model used by login and
     * fetchProfileImage.
     */
    @POST("ApiTiaTeleMD/saveProfileImage")
    @Multipart
    Call<ResponseResult<User>> saveProfileImage(@PartMap Map<String, RequestBody> bodyMap, @Part MultipartBody.Part[] filePart);

    @FormUrlEncoded
    @POST("ApiTiaTeleMD/fetchProfileImage")
    Call<ResponseResult<User>> fetchProfileImage(@FieldMap HashMap<String, String> map);

    /**
     * Named getResourcesData, but it posts to appCheck. Its AppData reply is shared with the
     * location-resource and country-list endpoints below.
     */
    @FormUrlEncoded
    @POST("appCheck")
    Call<ResponseResult<AppData>> getResourcesData(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getAppDetailsByLocation")
    Call<ResponseResult<AppData>> fetchLocationResources(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("fetchUserCountryList")
    Call<ResponseResult<AppData>> fetchResourceCountryList(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("fetchFavoriteItemValues")
    Call<ResponseResult<SpinnerPreset>> fetchFavoriteItems(@FieldMap HashMap<String, String> map);

    /**
     * Posts to fetchEncounterHistory at the root, which is a different route from
     * ApiTiaTeleMD/fetchPatientEncounterHistory above and returns PatientVisit instead of
     * PatientHistory.
     */
    @FormUrlEncoded
    @POST("fetchEncounterHistory")
    Call<ResponseResult<PatientVisit>> getPatientVisit(@FieldMap HashMap<String, String> map);

    /**
     * The route is the bare root path "save", so the method name savePatientNotes is the only hint
     * of what is saved.
     */
    @FormUrlEncoded
    @POST("save")
    Call<ResponseResult> savePatientNotes(@FieldMap HashMap<String, String> map);

    /**
     * Returns MemberAppointment, the same model used by appointmentReschedule.
     */
    @FormUrlEncoded
    @POST("ApiTiaTeleMD/makeBooking")
    Call<ResponseResult<MemberAppointment>> makeBooking(@FieldMap HashMap<String, String> map);
}
