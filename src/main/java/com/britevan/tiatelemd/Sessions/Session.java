/*
 * Keeps app-wide settings plus call, user and server state in one private SharedPreferences file,
 * exposing each value through a static getter and setter pair. Constructing a Session opens that
 * file and stores it, along with one shared Editor, in static fields. Every static accessor after
 * that reads through mPref and writes through mEditor, so a Session must be constructed before any
 * of them is used. Each setter puts one value under a fixed key and calls apply(), which updates
 * the in-memory values at once and writes to disk in the background. When a key has never been
 * written, each getter returns its own default, which is mostly false or an empty string.
 */
package com.britevan.tiatelemd.Sessions;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Instances hold no state of their own; the constructor only fills the two static fields, so
 * creating another Session with a different Context replaces them for every caller.
 */
public class Session {

    /**
     * Backing store for all getters; it stays null until a Session is constructed, and any getter
     * called before that throws NullPointerException.
     */
    public static SharedPreferences mPref;
    /**
     * One Editor shared by every setter; each setter applies right after its put, so edits are
     * never batched across setters.
     */
    public static SharedPreferences.Editor mEditor;

    /**
     * Returns true when the key was never written; setDeviceRegistered is the only writer in this
     * class and it stores false, so once that setter runs this returns false and nothing here
     * writes true back.
     */
    public static boolean isDeviceRegistered() {
        return mPref.getBoolean("isDeviceRegistered", true);
    }

    /**
     * Takes no argument and always stores false under isDeviceRegistered before applying.
     */
    public static void setDeviceRegistered() {
        mEditor.putBoolean("isDeviceRegistered", false);
        mEditor.apply();
    }

    /**
     * Emergency alerts default to on (true) under the key emergencyNotificationsOnOff until a
     * value is stored.
     */
    public static boolean getEmergencyAlertOnOff() {
        return mPref.getBoolean("emergencyNotificationsOnOff", true);
    }

    public static void setEmergencyAlertOnOff(boolean isOn) {
        mEditor.putBoolean("emergencyNotificationsOnOff", isOn);
        mEditor.apply();
    }

    // Emergency Call Notification

    public static boolean getEmergencyCallOnOff() {
        // Defaults to true, like the other notification switches, and is read from the key
        // callNotificationsOnOff.
        return mPref.getBoolean("callNotificationsOnOff", true);
    }

    public static void setEmergencyCallOnOff(boolean isOn) {
        mEditor.putBoolean("callNotificationsOnOff", isOn);
        mEditor.apply();
    }

    // Emergency Chat Notification

    public static boolean getEmergencyChatOnOff() {
        // Chat notifications also default to true, stored under chatNotificationsOnOff.
        return mPref.getBoolean("chatNotificationsOnOff", true);
    }

    public static void setEmergencyChatOnOff(boolean isOn) {
        mEditor.putBoolean("chatNotificationsOnOff", isOn);
        mEditor.apply();
    }

    // is From Lab Orders

    public static String getIsFromLabOrder() {
        // Stored as text rather than a boolean and returns the string false when unset, so anyone
        // comparing it must match the exact text that setIsFromLabOrder wrote.
        return mPref.getString("IsFromLabOrder", "false");
    }

    public static void setIsFromLabOrder(String IsFromLabOrder) {
        mEditor.putString("IsFromLabOrder", IsFromLabOrder);
        mEditor.apply();
    }

    //  Calling state


    public static boolean getIsCalling() {
        // Defaults to false when no calling state has been recorded.
        return mPref.getBoolean("isCalling", false);
    }

    public static void setIsCalling(boolean isCalling) {
        // Unlike every other setter, this one checks mEditor first and silently does nothing
        // before a Session exists, so a write made that early is lost without any error.
        if (mEditor != null) {
            // Logs each value under the tiatelemdstroke tag before storing it.
            Log.d("tiatelemdstroke", "IsCalling value : " + isCalling);
            mEditor.putBoolean("isCalling", isCalling);
            mEditor.apply();
        }

    }

    public static boolean getIsGroupInitiator() {
        // Defaults to false; this key is kept separately from isGroupCall and group_call_status.
        return mPref.getBoolean("isGroupInitiator", false);
    }

    public static void setIsGroupInitiator(boolean isGroupInitiator) {
        mEditor.putBoolean("isGroupInitiator", isGroupInitiator);
        mEditor.apply();
    }


    public static String getReceiverId() {
        // Returns an empty string when unset; this is a different entry from the chat receiver id
        // kept under chat_receiver_id, so setting one leaves the other unchanged.
        return mPref.getString("receiver", "");
    }

    public static void setReceiverId(String id) {
        mEditor.putString("receiver", id);
        mEditor.apply();
    }

    public static boolean getIsRunning() {
        // Defaults to false under the key isRunning.
        return mPref.getBoolean("isRunning", false);
    }

    public static void setIsRunning(boolean isRunning) {
        mEditor.putBoolean("isRunning", isRunning);
        mEditor.apply();
    }

    //  Call from web

    public static Boolean isCallFromWebRR() {
        // Boxes the primitive that getBoolean returns, so this Boolean is never null; it is false
        // when the key is absent.
        return mPref.getBoolean("call_from_web", false);
    }

    public static void setCallFromWebRR(boolean flag) {
        mEditor.putBoolean("call_from_web", flag);
        mEditor.apply();
    }

    //  Call from RC


    public static Boolean isCallFromRC() {
        // Same boxed return as isCallFromWebRR, defaulting to false under call_from_rc.
        return mPref.getBoolean("call_from_rc", false);
    }

    public static void setCallFromRC(boolean flag) {
        mEditor.putBoolean("call_from_rc", flag);
        mEditor.apply();
    }

    //  Call Drop Notification

    public static boolean getIsCallDropped() {
        // Defaults to false; it is written through setCallDropped, whose name lacks the Is prefix
        // but uses the same key.
        return mPref.getBoolean("isCallDropped", false);
    }

    public static void setCallDropped(boolean isCallDropped) {
        mEditor.putBoolean("isCallDropped", isCallDropped);
        mEditor.apply();
    }

    public static boolean getIsCallback() {
        // Defaults to false under isCallback.
        return mPref.getBoolean("isCallback", false);
    }

    public static void setIsCallback(boolean isCallback) {
        mEditor.putBoolean("isCallback", isCallback);
        mEditor.apply();
    }

  //OrderId

    public static String getOrderId() {
        // An empty string means no order id has been stored.
        return mPref.getString("OrderId","");
    }

    public static void setOrderId(String OrderId) {
        mEditor.putString("OrderId",OrderId);
        mEditor.apply();
    }

    public static boolean getIsCartCall() {
        // Defaults to false until setIsCartCall stores a value.
        return mPref.getBoolean("isCartCall", false);
    }

    public static void setIsCartCall(boolean isCartCall) {
        mEditor.putBoolean("isCartCall", isCartCall);
        mEditor.apply();
    }

    public static boolean getDoctorCall() {
        // Reads isDoctorCall and defaults to false.
        return mPref.getBoolean("isDoctorCall", false);
    }

    public static void setDoctorCall(boolean call) {
        mEditor.putBoolean("isDoctorCall", call);
        mEditor.apply();
    }

    public static boolean getRinging() {
        // Defaults to false under the key ringing.
        return mPref.getBoolean("ringing", false);
    }

    public static void setRinging(boolean ringing) {
        mEditor.putBoolean("ringing", ringing);
        mEditor.apply();
    }

    public static String getAppCode() {
        // Returns an empty string when no app code is stored.
        return mPref.getString("appCode","");
    }

    public static void setAppCode(String appCode) {
        mEditor.putString("appCode",appCode);
        mEditor.apply();
    }

    public static String getCountryCode() {
        // The key is CountryCode with capitals; preference keys are case-sensitive, so any other
        // spelling names a separate entry.
        return mPref.getString("CountryCode","");
    }

    public static void setCountryCode(String countryCode) {
        mEditor.putString("CountryCode",countryCode);
        mEditor.apply();
    }
    // RoundId
    public static String getRoundid() {
        // The key Roundid matches the odd casing of these method names, and it defaults to an
        // empty string.
        return mPref.getString("Roundid","");
    }

    public static void setRoundid(String roundId) {
        mEditor.putString("Roundid",roundId);
        mEditor.apply();
    }
    //ICD Status
    public static String geticdstatus() {
        // The key is icdstatus in lower case, and it defaults to an empty string.
        return mPref.getString("icdstatus","");
    }

    public static void seticdstatus(String icdStatus) {
        mEditor.putString("icdstatus",icdStatus);
        mEditor.apply();
    }



    public static boolean getIsCallForwarding() {
        // Defaults to false under isCallForwarding.
        return mPref.getBoolean("isCallForwarding", false);
    }

    public static void setIsCallForwarding(boolean isCallForwarding) {
        mEditor.putBoolean("isCallForwarding", isCallForwarding);
        mEditor.apply();
    }

    public static String getEncounterId() {
        // Stored under encounter_id, and it defaults to an empty string.
        return mPref.getString("encounter_id","");
    }

    public static void setEncounterId(String encounterId) {
        mEditor.putString("encounter_id",encounterId);
        mEditor.apply();
    }

    public static boolean getIsNormalCallFromWeb() {
        // Defaults to false, and it is kept apart from call_from_web, so the two web-call flags
        // can differ.
        return mPref.getBoolean("isNormalCallFromWeb", false);
    }

    public static void setIsNormalCallFromWeb(boolean isNormalCallFromWeb) {
        mEditor.putBoolean("isNormalCallFromWeb", isNormalCallFromWeb);
        mEditor.apply();
    }

    public static boolean getIsGroupCall() {
        // Tracks whether the current call is a group call, and it defaults to false.
        return mPref.getBoolean("isGroupCall", false);
    }

    public static void setIsGroupCall(boolean isGroupCall) {
        mEditor.putBoolean("isGroupCall", isGroupCall);
        mEditor.apply();
    }

    public static boolean getIsGroupCallEnabled() {
        // Reads group_call_status, a different key from isGroupCall, so whether group calling is
        // enabled and whether a call is a group call are stored independently.
        return mPref.getBoolean("group_call_status", false);
    }
    public static void setIsGroupCallEnabled(boolean isEnabled) {
        mEditor.putBoolean("group_call_status", isEnabled);
        mEditor.apply();
    }

    public static boolean getIsEmergencyFromMObile() {
        // The getter is spelled MObile but reads the same key isEmergencyFromMobile that the
        // setter writes.
        return mPref.getBoolean("isEmergencyFromMobile", false);
    }

    public static void setIsEmergencyFromMobile(boolean isEmergencyFromMobile) {
        mEditor.putBoolean("isEmergencyFromMobile", isEmergencyFromMobile);
        mEditor.apply();
    }

    public static boolean getIsIceConnected() {
        // Defaults to false until a value is recorded under isIceConnected.
        return mPref.getBoolean("isIceConnected", false);
    }

    public static void setIsIceConnected(boolean isIceConnected) {
        mEditor.putBoolean("isIceConnected", isIceConnected);
        mEditor.apply();
    }

    //  Crashed state

    public static boolean getIsCrashed() {
        // Defaults to false under isCrashed.
        return mPref.getBoolean("isCrashed", false);
    }

    public static void setIsCrashed(boolean isCrashed) {
        mEditor.putBoolean("isCrashed", isCrashed);
        mEditor.apply();
    }

//FCM Token

    public static String getFCMToken() {
        // The contains check returns an empty string when the key is absent, which is the same
        // result the getString default would give, so an empty string stands for no token either
        // way.
        if (mPref.contains("FCMToken")) {
            return mPref.getString("FCMToken", "");
        } else {
            return "";
        }
    }

    public static void setFCMToken(String fcmToken) {
        mEditor.putString("FCMToken", fcmToken);
        mEditor.apply();
    }


    public static String getMobileNo() {
        // Uses the key mobileNo; getMobileNum reads mobileNum, a separate entry, so writing one
        // does not change the other.
        return mPref.getString("mobileNo","");
    }

    public static void setMobileNo(String mobileNo) {
        mEditor.putString("mobileNo",mobileNo);
        mEditor.apply();
    }

    public static String getOpenEvents() {
        // Stored as a single string, and it defaults to empty.
        return mPref.getString("openEvents","");
    }

    public static void setOpenEvents(String openEvents) {
        mEditor.putString("openEvents",openEvents);
        mEditor.apply();
    }

    public static String getPatientId() {
        // Defaults to an empty string under patientId.
        return mPref.getString("patientId","");
    }

    public static void setPatientId(String patientId) {
        mEditor.putString("patientId",patientId);
        mEditor.apply();
    }

    public static String getPatientMRN() {
        // Stored under patientMRN, with an empty string as the default.
        return mPref.getString("patientMRN","");
    }

    public static void setPatientMRN(String patientMrn) {
        mEditor.putString("patientMRN",patientMrn);
        mEditor.apply();
    }

    public static String getEmergencyId() {
        // Kept separately from group_emergencyId, which getEmergencyGroupId reads.
        return mPref.getString("emergencyId","");
    }

    public static void setEmergencyId(String emergencyId) {
        mEditor.putString("emergencyId",emergencyId);
        mEditor.apply();
    }

    public static String getPartnerId() {
        // Defaults to an empty string under partnerId.
        return mPref.getString("partnerId","");
    }

    public static void setPartnerId(String partnerId) {
        mEditor.putString("partnerId",partnerId);
        mEditor.apply();
    }

    public static String getCartId() {
        // Holds the current cart id under cartId.
        return mPref.getString("cartId","");
    }

    public static void setCartId(String cartId) {
        mEditor.putString("cartId",cartId);
        mEditor.apply();
    }

    public static String getLastSelectedCartId() {
        // Uses last_cartId, so the last selected cart is kept apart from cartId and survives
        // changes to it.
        return mPref.getString("last_cartId","");
    }

    public static void setLastSelectedCartId(String cartId) {
        mEditor.putString("last_cartId",cartId);
        mEditor.apply();
    }

    public static String getControllerId() {
        // Stored under ControllerId with an initial capital, and it defaults to empty.
        return mPref.getString("ControllerId","");
    }

    public static void setControllerId(String controllerId) {
        mEditor.putString("ControllerId",controllerId);
        mEditor.apply();
    }

    public static String getDateFormat() {
        // Falls back to the pattern dd MMM yyyy when dateFormat is absent; this class has no
        // setter for that key, so the fallback is returned unless the key already exists in the
        // file.
        return mPref.getString("dateFormat","dd MMM yyyy");
    }

    /**
     * Opens the StrokeTeamOneApp file in private mode and overwrites both static fields; within a
     * process, getSharedPreferences returns the same instance for the same name, so constructing
     * Session again still points at the same data.
     */
    public Session(Context context) {
        mPref = context.getSharedPreferences("StrokeTeamOneApp", Context.MODE_PRIVATE);
        // edit() returns a fresh Editor, which replaces the previous one for all later setters.
        mEditor = mPref.edit();
    }

    //Group Call ID

    public static String getEmergencyGroupId() {
        // The group emergency id lives under group_emergencyId, separately from emergencyId.
        return mPref.getString("group_emergencyId","");
    }

    public static void setEmergencyGroupId(String groupId) {
        mEditor.putString("group_emergencyId",groupId);
        mEditor.apply();
    }

    // Session Id Value
    public static String getSessionId() {
        // Returns an empty string when the key is absent, which matches the value clearSession
        // stores, so callers cannot tell a cleared session from one that was never set.
        if (mPref.contains("sessionId")) {
            return mPref.getString("sessionId", "");
        } else {
            return "";
        }
    }

    public static void setSessionId(String sessionId) {
        // clearSession also writes through here, passing an empty string.
        mEditor.putString("sessionId", sessionId);
        mEditor.apply();
    }

    //  User Name
    public static String getUserName() {
        // Defaults to an empty string under userName.
        return mPref.getString("userName","");
    }

    public static void setUserName(String userName) {
        mEditor.putString("userName",userName);
        mEditor.apply();
    }

    //  User Designation
    public static String getUserDesignation() {
        // The key is designation, and it defaults to an empty string.
        return mPref.getString("designation","");
    }

    public static void setUserDesignation(String designation) {
        mEditor.putString("designation",designation);
        mEditor.apply();
    }

    //Organization
    public static String getUserOrganization() {
        // Holds the organization name under organization; the id is stored separately under
        // organization_id.
        return mPref.getString("organization","");
    }

    public static void setUserOrganization(String organization) {
        mEditor.putString("organization",organization);
        mEditor.apply();
    }
    ///MultiOraganizationlist
    public static boolean getMultipleOrganizationList() {
        // Defaults to true under OrganizationList until a value is stored.
        return mPref.getBoolean("OrganizationList", true);
    }

    public static void setMultipleOrganizationList(boolean OrganizationList) {
        mEditor.putBoolean("OrganizationList", OrganizationList);
        mEditor.apply();
    }

    //Organization Id
    public static String getOrganizationId() {
        // Reads organization_id, so it is independent of the organization name entry.
        return mPref.getString("organization_id","");
    }

    public static void setOrganizationId(String organization) {
        mEditor.putString("organization_id",organization);
        mEditor.apply();
    }

    //  User Level
    public static String getUserLevel() {
        // Stored as text under userLevel, and it defaults to an empty string.
        return mPref.getString("userLevel","");
    }

    public static void setUserLevel(String userLevel) {
        mEditor.putString("userLevel",userLevel);
        mEditor.apply();
    }


    //  User Admin

    public static boolean getAdmin() {
        // Maps the stored text to a boolean: 0 gives false and 1 gives true, and anything else,
        // including an empty or missing value, falls through to false.
        if (mPref.getString("admin","").contentEquals("0")){
            return false;
        }else if(mPref.getString("admin","").contentEquals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Stores the raw text; because getAdmin recognises only 0 and 1, storing the word true, for
     * example, reads back as false.
     */
    public static void setAdmin(String admin) {
        mEditor.putString("admin",admin);
        mEditor.apply();
    }

    //  User Id

    public static String getUserId() {
        // Defaults to an empty string under userId.
        return mPref.getString("userId","");
    }

    public static void setUserId(String userId) {
        mEditor.putString("userId",userId);
        mEditor.apply();
    }

//Doctor Id

    public static String getDoctorId() {
        // Stored under doctorId, with an empty string as the default.
        return mPref.getString("doctorId","");
    }

    public static void setDoctorId(String doctorId) {
        mEditor.putString("doctorId",doctorId);
        mEditor.apply();
    }

    // Server Url
    public static void setServerUrl(String serverUrl) {
        // Writes serverUrl, which is a different key from server_url that setBaseUrl uses.
        mEditor.putString("serverUrl",serverUrl);
        mEditor.apply();
    }

    public static String getServerUrl() {
        // Reads serverUrl, so it is not affected by setBaseUrl.
        return mPref.getString("serverUrl","");
    }

    public static void setSocketUrl(String socketUrl) {
        // Stored under socketUrl and read back by getSocketUrl.
        mEditor.putString("socketUrl",socketUrl);
        mEditor.apply();
    }

    //Base Url
    public static String getBaseUrl() {
        // Reads server_url, not serverUrl, so the base URL and the server URL are separate
        // entries.
        return mPref.getString("server_url","");
    }

    public static void setBaseUrl(String baseUrl) {
        mEditor.putString("server_url",baseUrl);
        mEditor.apply();
    }


    public static String getSocketUrl() {
        // Defaults to an empty string when no socket URL is stored.
        return mPref.getString("socketUrl","");
    }

    //Turn Pass
    public static String getTurnPass() {
        // The key contains a space, turn password, so any other code that reads it must use that
        // exact spelling.
        return mPref.getString("turn password","");
    }

    public static void setTurnPass(String password) {
        mEditor.putString("turn password",password);
        mEditor.apply();
    }


    //Certificate Path

    public static String getCertificatePath() {
        // Stored as a plain path string under cert_file_path, with empty as the default.
        return mPref.getString("cert_file_path","");
    }

    public static void setCertificatePath(String path) {
        mEditor.putString("cert_file_path",path);
        mEditor.apply();
    }

    //Turn Url

    public static String getTurnUrl() {
        // The key turn url contains a space, like the other turn keys.
        return mPref.getString("turn url","");
    }

    public static void setTurnUrl(String url) {
        mEditor.putString("turn url",url);
        mEditor.apply();
    }

    //Turn Uname

    public static String getTurnUName() {
        // Reads turn Uname, which has a space and a capital U.
        return mPref.getString("turn Uname","");
    }

    public static void setTurnUName(String userName) {
        mEditor.putString("turn Uname",userName);
        mEditor.apply();
    }

    //Device Token

    public static String getDeviceToken() {
        // Kept separately from the FCMToken entry, so the two tokens do not overwrite each other.
        return mPref.getString("deviceToken","");
    }

    public static void setDeviceToken(String deviceToken) {
        mEditor.putString("deviceToken", deviceToken);
        mEditor.apply();
    }

    //Latitude
    public static Long getLat() {
        // Returns a boxed 0 when latitude is absent; since the value is stored as a long, getLong
        // throws ClassCastException if the key ever holds another type.
        if(mPref.contains("latitude")){
            return mPref.getLong("latitude", 0);
        }else {
            return Long.valueOf(0);
        }
    }

    public static void setLat(Long latitude) {
        // Unboxes the Long argument, so passing null throws NullPointerException before anything
        // is written.
        mEditor.putLong("latitude", latitude);
        mEditor.apply();
    }
    //Longitude
    public static Long getLng() {
        if(mPref.contains("longitude")){
            // Works the same way as getLat, returning 0 when longitude is absent.
            return mPref.getLong("longitude", 0);
        }else {
            return Long.valueOf(0);
        }
    }

    public static void setLng(Long longitude) {
        // As with setLat, a null argument fails on unboxing.
        mEditor.putLong("longitude", longitude);
        mEditor.apply();
    }


    //PopUp Message

    public static String getPopupMessage() {
        // Stored under popupmessage in lower case, and it defaults to empty.
        return mPref.getString("popupmessage","");
    }

    public static void setPopupMessage(String popupmessage) {
        mEditor.putString("popupmessage",popupmessage);
        mEditor.apply();
    }

    //User Type

    public static String getUserType() {
        // The key usertype is all lower case and defaults to an empty string.
        return mPref.getString("usertype","");
    }

    public static void setUserType(String userType) {
        mEditor.putString("usertype", userType);
        mEditor.apply();
    }

    //Broadcast Class ID

    public static String getBroadcastID() {
        // Stored under broadcastID, which is separate from the chat broadcast id under chatId.
        return mPref.getString("broadcastID","");
    }

    public static void setBroadcastID(String broadcastID) {
        mEditor.putString("broadcastID", broadcastID);
        mEditor.apply();
    }

    //Doctor Name

    public static String getDoctorName() {
        // Uses DoctorName; getdoctorName reads doctor_name, a separate entry.
        return mPref.getString("DoctorName","");
    }

    public static void setDoctorName(String DoctorName) {
        mEditor.putString("DoctorName", DoctorName);
        mEditor.apply();
    }
    //Patient Name

    public static String getPatientName() {
        // Stored under PatientName, separately from sharePatientName.
        return mPref.getString("PatientName","");
    }

    public static void setPatientName(String PatientName) {
        mEditor.putString("PatientName", PatientName);
        mEditor.apply();
    }

    //Share Patient Name

    public static String getsharePatientName() {
        // Kept apart from PatientName, so the two names can differ.
        return mPref.getString("sharePatientName","");
    }

    public static void setsharePatientName(String sharePatientName) {
        mEditor.putString("sharePatientName", sharePatientName);
        mEditor.apply();
    }

     //Nuance Guid
     public static String getNuanceGuid(){
        // Defaults to an empty string under nuance_guid.
        return mPref.getString("nuance_guid", "");
     }

     public static void setNuanceGuid(String nuanceGuid){
         mEditor.putString("nuance_guid", nuanceGuid);
         mEditor.apply();
     }

    public static String getNuanceUsername(){
        // Reads nuance_username, the same key that setNuanceUser writes.
        return mPref.getString("nuance_username", "");
    }

    /**
     * Although the setter is named setNuanceUser, it writes nuance_username.
     */
    public static void setNuanceUser(String nuanceUser){
        mEditor.putString("nuance_username", nuanceUser);
        mEditor.apply();
    }

    public static String getNuanceOrganisation(){
        // Reads nuance_organisation, spelled with an s.
        return mPref.getString("nuance_organisation", "");
    }

    /**
     * The method name uses a z but the key nuance_organisation uses an s; both refer to the same
     * entry.
     */
    public static void setNuanceOrganization(String nuanceOrg){
        mEditor.putString("nuance_organisation", nuanceOrg);
        mEditor.apply();
    }

    //TimeZone

    public static String getTimeZone() {
        // Stored as text under timezone, and it defaults to empty.
        return mPref.getString("timezone","");
    }

    public static void setTimeZone(String timezone) {
        mEditor.putString("timezone", timezone);
        mEditor.apply();
    }


    //Jitsi URL


    public static String getJitsiUrl() {
        // Defaults to an empty string under jitsi_url.
        return mPref.getString("jitsi_url","");
    }

    public static void setJitsiUrl(String jitsiUrl) {
        mEditor.putString("jitsi_url", jitsiUrl);
        mEditor.apply();
    }

    /**
     * Clears the stored session id
     */
    public static void clearSession() {
        // Only sessionId is reset here; every other stored value is left as it was.
        setSessionId("");

    }

    //Broadcast Id for Chat

    public static String getChatBroadCastId() {
        // Reads chatId, which is separate from broadcastID.
        return mPref.getString("chatId","");
    }

    public static void setChatBroadCastId(String chatBroadcastId) {
        mEditor.putString("chatId",chatBroadcastId);
        mEditor.apply();
    }

    //Chat Receiver Id

    public static String getChatReceiverId() {
        // Kept apart from the receiver key that getReceiverId uses.
        return mPref.getString("chat_receiver_id","");
    }

    public static void setChatReceiverId(String receiverId) {
        mEditor.putString("chat_receiver_id", receiverId);
        mEditor.apply();
    }

    //Chat Receiver Name

    public static String getChatReceiverName() {
        // Reads chat_doctor_name, the key that setChatReceiverName writes.
        return mPref.getString("chat_doctor_name","");
    }

    public static void setChatReceiverName(String DoctorName) {
        mEditor.putString("chat_doctor_name", DoctorName);
        mEditor.apply();
    }

    //Video Status

    public static String getVideoStatus() {
        // Unlike most string getters, this one defaults to the text 0 rather than an empty string.
        return mPref.getString("video_status","0");
    }

    public static void setVideoStatus(String videoStatus) {
        mEditor.putString("video_status", videoStatus);
        mEditor.apply();
    }

    //Audio Status

    public static String getAudioStatus() {
        // Also defaults to 0 when no audio status is stored.
        return mPref.getString("audio_status","0");
    }

    public static void setAudioStatus(String audioStatus) {
        mEditor.putString("audio_status", audioStatus);
        mEditor.apply();
    }
    //Visit Type Status

    public static String getVisitTypeStatus() {
        // Stored under visittype_status, with 0 as the default.
        return mPref.getString("visittype_status","0");
    }

    public static void setVisitTypeStatus(String visittypeStatus) {
        mEditor.putString("visittype_status", visittypeStatus);
        mEditor.apply();
    }

    //Profile Image

    public static String getProfileImage() {
        // Holds a string under profile_image, and it defaults to empty.
        return mPref.getString("profile_image","");
    }

    public static void setProfileImage(String profileImage) {
        mEditor.putString("profile_image", profileImage);
        mEditor.apply();
    }

    //isDirectCallEnabled

    public static String getIsDirectCallEnabled(){
        // Stored as text under isCallEnabled, and it defaults to an empty string rather than a
        // false value.
        return mPref.getString("isCallEnabled", "");
    }

    public static void setIsDirectCallEnabled(String isEnabled){
        mEditor.putString("isCallEnabled", isEnabled);
        mEditor.apply();
    }

    //Mobile Number

    public static String getMobileNum(){
        // Reads mobileNum, which is separate from the mobileNo key that getMobileNo uses.
        return mPref.getString("mobileNum", "");
    }

    public static void setMobileNum(String MobileNum){
        mEditor.putString("mobileNum", MobileNum);
        mEditor.apply();
    }

    //Network Speed

    public static String getNetworkSpeed(){
        // Stored as text under network_speed.
        return mPref.getString("network_speed", "");
    }

    public static void setNetworkSpeed(String networkSpeed){
        mEditor.putString("network_speed", networkSpeed);
        mEditor.apply();
    }

    //Current Date

    public static String getCurrentDate(){
        // Stored as text under currentDate, and it defaults to empty.
        return mPref.getString("currentDate", "");
    }

    public static void setCurrentDate(String currentDate){
        mEditor.putString("currentDate", currentDate);
        mEditor.apply();
    }
    //Call Block Value

    public static String getCallBlockValue() {
        // Reads call_block_warning_value, with an empty string when unset.
        return mPref.getString("call_block_warning_value","");
    }

    public static void setCallBlockValue(String CallBlockvalue) {
        mEditor.putString("call_block_warning_value", CallBlockvalue);
        mEditor.apply();
    }

    public static String getPaymentStatus() {
        // Defaults to an empty string under payment_status.
        return mPref.getString("payment_status","");
    }

    public static void setPaymentStatus(String PaymentStatus) {
        mEditor.putString("payment_status", PaymentStatus);
        mEditor.apply();
    }
    //File Share Enable

    public static String getFileShareenable() {
        // The contains check gives an empty string when the key is absent, the same as the
        // getString default would.
        if (mPref.contains("FileShareenable")) {
            return mPref.getString("FileShareenable", "");
        } else {
            return "";
        }
    }

    public static void setFileShareenable(String fileShareEnabled) {
        mEditor.putString("FileShareenable", fileShareEnabled);
        mEditor.apply();
    }
    //Inbox Unread Count

    public static String getInboxCount(){
        // Counts are stored as text and default to an empty string, which is not a number, so any
        // numeric use must handle the unset case.
        return mPref.getString("inbox_unread_count", "");
    }

    public static void setInboxCount(String InboxCount){
        mEditor.putString("inbox_unread_count", InboxCount);
        mEditor.apply();
    }

    //Alert Unread Count

    public static String getAlertCount(){
        // Like the inbox count, this is text that is empty when unset.
        return mPref.getString("alert_unread_count", "");
    }

    public static void setAlertCount(String AlertCount){
        mEditor.putString("alert_unread_count", AlertCount);
        mEditor.apply();
    }

    //Offline Status


    public static String getofflineStatust() {
        // The getter name ends in t, but it reads offlineStatus and defaults to 0.
        return mPref.getString("offlineStatus","0");
    }

    public static void setofflineStatus(String offlineStatus) {
        mEditor.putString("offlineStatus", offlineStatus);
        mEditor.apply();
    }


    //Inbox Message Flag

    public static String getInboxMessageFlag(){
        // Stored under inbox_message_flag, and it defaults to empty.
        return mPref.getString("inbox_message_flag", "");
    }

    public static void setInboxMessageFlag(String InboxMessageFlag){
        mEditor.putString("inbox_message_flag", InboxMessageFlag);
        mEditor.apply();
    }

    public static String getSpecialityId(){
        // Defaults to an empty string under speciality_id.
        return mPref.getString("speciality_id", "");
    }

    public static void setSpecialityId(String SpecialityId){
        mEditor.putString("speciality_id", SpecialityId);
        mEditor.apply();
    }

    public static String getdoctorName(){
        // Reads doctor_name, not DoctorName, so it is independent of getDoctorName.
        return mPref.getString("doctor_name", "");
    }

    public static void setdoctorName(String doctorName){
        mEditor.putString("doctor_name", doctorName);
        mEditor.apply();
    }

    public static String getAppointmentEnabledFlag(){
        // Stored as text under appointment_enabled_flag.
        return mPref.getString("appointment_enabled_flag", "");
    }

    public static void setAppointmentEnabledFlag(String appointmentEnabled){
        mEditor.putString("appointment_enabled_flag", appointmentEnabled);
        mEditor.apply();
    }
    public static String getOrgAlertCount(){
        // Reads OrgAlertCount, which is separate from alert_unread_count.
        return mPref.getString("OrgAlertCount", "");
    }

    public static void setOrgAlertCount(String OrgAlertCount){
        mEditor.putString("OrgAlertCount", OrgAlertCount);
        mEditor.apply();
    }
    // Check Open From EHR

    public static String getisFromEHRStatus() {
        // Stored as text, and it defaults to 0 when unset.
        return mPref.getString("isFromEHRStatus","0");
    }

    public static void setisFromEHRStatus(String isFromEHRStatus) {
        mEditor.putString("isFromEHRStatus", isFromEHRStatus);
        mEditor.apply();
    }

    // Check Open From HistoryDicom Screens

    public static boolean getisFromHistoryDicom() {
        // Read through this getter, but written by setisFromHistoryDicoms, whose name ends in s,
        // under the same key.
        return mPref.getBoolean("isFromHistoryDicom", false);
    }

    public static void setisFromHistoryDicoms(boolean isFromHistoryDicom) {
        mEditor.putBoolean("isFromHistoryDicom", isFromHistoryDicom);
        mEditor.apply();
    }
  // Missed Call Count

    public static String getMissedCallCount() {
        // The count is text stored under missed_CallCount, and it is empty when unset.
        return mPref.getString("missed_CallCount","");
    }

    public static void setMissedCallCount(String MissedCallCount) {
        mEditor.putString("missed_CallCount", MissedCallCount);
        mEditor.apply();
    }


    public static boolean getErrorCode() {
        // Unlike most boolean flags here, this one defaults to true when unset.
        return mPref.getBoolean("ErrorCode", true);
    }

    public static void setErrorCode(boolean ErrorCode) {
        mEditor.putBoolean("ErrorCode", ErrorCode);
        mEditor.apply();
    }

}
