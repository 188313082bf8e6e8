/*
 * Application subclass that, when the process starts, sets up crash reporting, a database
 * connection, the static app context and the Session, and resets call flags in Session. After that
 * it serves as one in-memory store shared by screens, holding carts, events, contacts, call logs,
 * group call members, scheduled calls, patients and selected ICD/CPT codes, plus flags that carry
 * state from one screen to the next. Callers reach it through getInstance(). Some getters return
 * shallow clones and others return the live list. The clear methods swap in a new list, so a copy
 * or reference taken earlier keeps the old contents.
 */
package com.britevan.tiatelemd.AppClasses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.britevan.tiatelemd.DBController.DBConnection;
import com.britevan.tiatelemd.Models.CallEvent;
import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.Models.Cart;
import com.britevan.tiatelemd.Models.Contact;
import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.Models.GroupContactNew;
import com.britevan.tiatelemd.Models.GroupEvent;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.IcdCptFav;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.ScheduledCalls;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONObject;

public class StrokeTeamOneApp extends Application {

    public static SharedPreferences mPref;
    public static SharedPreferences.Editor mEditor;

    public static int numMessages = 0;

    /**
     * Assigned in onCreate, so it is null until the platform has created the Application.
     */
    private static StrokeTeamOneApp sInstance;
    public static Context appContext;
    /**
     * Created once in initializeInstance and shared statically by every caller.
     */
    public static DBConnection db;
    /**
     * Holds the last Intent that setSocketConnection used to start SocketService.
     */
    public static Intent intentService;
    public static Activity currentActivity;

    public ArrayList<Cart> cartArrayList;
    public ArrayList<Event> eventArrayList;
    public String sharedFrom;
    public String sharedTill;
    public String sharefilename;
    public String sharePatientname;
    public String mrn;
    public String fileType;


    public ArrayList<Contact> contactArrayList;
    public ArrayList<GroupContactNew> groupMembersList;
    public ArrayList<ScheduledCalls> scheduledCalls;
    public ArrayList<Contact> contactGroupArrayList;
    public ArrayList<CallLog> callLogArrayList;
    public ArrayList<CallLog> missedCallLogArrayList;
    public ArrayList<CallLog> userLogArrayList;
    public ArrayList<Patient> appointmentArrayList;
    public ArrayList<GroupContact> groupContactsArray;
    public ArrayList<GroupContact> groupParticipantArray;
    public ArrayList<GroupContact> groupJoinedCartsArray;
    public ArrayList<GroupContact> groupJoinedUsersArray;
    public ArrayList<ICDCPTCode> icdCptSelectedArrayList;
    public int eventCount;
    public int appointmentCount;
    public CallEvent callEvent;
    public GroupEvent groupEvent;
    public Event event;
    public boolean isFromICDScreen=false;
    public boolean isFromCPTScreen=false;
    public boolean isFromRoundlistScreen=false;
    public Patient patient;
    public boolean isCPTSaved=false;
    public boolean isICDSaved=false;
    public boolean isFromLabUploadList=false;
    public boolean isPrimary = false;
    public boolean isSharedByMe=false;
    public String search;
    public static boolean isAppFirstRun = true;
    public String notes;
    public String dateOfUpload;

    /**
     * Returns null if called before onCreate has run.
     */
    public static StrokeTeamOneApp getInstance() {
        return sInstance;
    }

    /**
     * Uses an explicit Intent for SocketService. Calling this again while the service runs sends
     * it another start request rather than creating a second service.
     */
    public void setSocketConnection(){
        intentService = new Intent(getApplicationContext(), SocketService.class);
        StrokeTeamOneApp.this.startService(intentService);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before any other setup, so a failure inside initializeInstance
        // can still be reported.
        Fabric.with(this, new Crashlytics());
        // The instance is assigned before initializeInstance runs, so getInstance already works
        // during that setup.
        sInstance = this;
        sInstance.initializeInstance();
        Log.d("tiatelemdstroke","StrokeTeamApp : onCreate...");
        // These calls rely on initializeInstance having built Session first. Each process start
        // begins with all five call flags false, whatever Session held before.
        Session.setIsCalling(false);
        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setIsGroupCall(false);
        Session.setDoctorCall(false);

        Log.d("ISCALLING", "stroketeamOne app: ");
    }

    private void initializeInstance() {

        //to determine the screen configuration
        screenConfiguration();
        db = new DBConnection(this);
        // appContext must be set before the Session constructor on the next line, which receives
        // it.
        appContext = getApplicationContext();
        new Session(appContext); // To initialize session class

        // Every list starts empty rather than null, so the insert methods can call add or addAll
        // without checks. event also starts as an empty Event, while callEvent, groupEvent and
        // patient stay null until set.
        cartArrayList= new ArrayList<>();
        eventArrayList = new ArrayList<>();
        contactArrayList = new ArrayList<>();
        callLogArrayList = new ArrayList<>();
        missedCallLogArrayList = new ArrayList<>();
        userLogArrayList = new ArrayList<>();
        contactGroupArrayList = new ArrayList<>();
        groupContactsArray = new ArrayList<>();
        groupParticipantArray = new ArrayList<>();
        groupJoinedCartsArray = new ArrayList<>();
        groupJoinedUsersArray = new ArrayList<>();
        scheduledCalls = new ArrayList<>();
        groupMembersList = new ArrayList<>();
        event = new Event();


        appointmentArrayList = new ArrayList<>();
        icdCptSelectedArrayList = new ArrayList<>();
    }

    //screen sizes
    public void screenConfiguration(){
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >=Configuration.SCREENLAYOUT_SIZE_LARGE){
        }

        Point size = new Point();
        int screenHeight, screenWidth;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        try{
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        catch (NoSuchMethodError e){
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    @Override
    public void onTerminate() {
        Log.d("tiatelemdstroke","App class On terminate");
        super.onTerminate();
    }

    //to initialize data in contact arraylist
    public void clearContactList(){
        // Replaces the list instead of clearing it, so clones or references handed out earlier
        // keep their old contents.
        contactArrayList = new ArrayList<>();
    }

    /**
     * Appends without removing duplicates, so two calls with no clear in between hold every
     * contact twice. A null argument makes addAll throw.
     */
    public void insertToContactList(ArrayList<Contact> contact){
        contactArrayList.addAll(contact);
    }

    public ArrayList<Contact> getContactList(){
        // Shallow copy: callers can reorder or resize their copy freely, but the Contact objects
        // are shared.
        return (ArrayList<Contact>) contactArrayList.clone();
    }

    public void clearContactCategoryList(){
        contactGroupArrayList = new ArrayList<>();
    }

    /**
     * Wraps the given contacts in two blank Contact placeholders. For example, input [A, B] after
     * a clear gives [blank, A, B, blank], and a second call without a clear gives eight entries.
     */
    public void insertToContactCategoryList(ArrayList<Contact> contact){
        Contact allContactCategory = new Contact();
        contactGroupArrayList.add(allContactCategory);
        contactGroupArrayList.addAll(contact);
        Contact scheduledContactCategory = new Contact();
        contactGroupArrayList.add(scheduledContactCategory);
    }

    public ArrayList<Contact> getContactCategoryList(){
        return (ArrayList<Contact>) contactGroupArrayList.clone();
    }

    public void clearCartList(){
        cartArrayList = new ArrayList<>();
    }

    /**
     * Appends a single cart, with no duplicate check.
     */
    public void insertToCartList(Cart cart){
        cartArrayList.add(cart);
    }

    public ArrayList<Cart> getCartList(){
        return (ArrayList<Cart>) cartArrayList.clone();
    }

    public void clearEventList(){
        eventArrayList= new ArrayList<>();
    }

    public void insertToEventList(Event event){
        // Inserts at index 0, so the newest event comes first. For example, [E1] followed by
        // inserting E2 gives [E2, E1].
        eventArrayList.add(0,event);
    }

    /**
     * Removes only the first event whose id matches. emergencyId must not be null, and every
     * event's getId must be non-null up to the match. If no id matches, remove receives a newly
     * made Event instead of an element of the list.
     */
    public void removeFromEventList(String emergencyId){
        Event eventFound = new Event();
        for(int i=0; i<eventArrayList.size();i++) {
            if (eventArrayList.get(i).getId().contentEquals(emergencyId)) {
                eventFound = eventArrayList.get(i);
                break;
            }
        }
        eventArrayList.remove(eventFound);
    }

    /**
     * Appends in the given order at the end, unlike insertToEventList, which puts events at the
     * front.
     */
    public void insertAllEvents(ArrayList<Event> events){
        eventArrayList.addAll(events);
    }

    /**
     * The count is stored separately and is not derived from eventArrayList.size(), so the two can
     * differ.
     */
    public void insertEventsCount(int count){
        eventCount=count;
    }

    public int getEventsCount(){
        return eventCount;
    }

    public void insertAppointmentCount(int count){
        appointmentCount=count;
    }

    public int getAppointmentCount(){
        return appointmentCount;
    }

    public ArrayList<Event> getEventArrayList(){
        return (ArrayList<Event>) eventArrayList.clone();
    }

    /**
     * Returns the live list: any change a caller makes is seen by every other user of the store.
     */
    public ArrayList<CallLog> getCallLogArrayList(){
        return callLogArrayList;
    }

    /**
     * The three call-log lists only ever grow inside this class; each insert call adds to what is
     * already there.
     */
    public void insertCallLogList(ArrayList<CallLog> callLogsArray){
        callLogArrayList.addAll(callLogsArray);
    }

    public ArrayList<CallLog> getMissedCallLogArrayList(){
        return missedCallLogArrayList;
    }

    public void insertMissedCallLogList(ArrayList<CallLog> callLogsArray){
        missedCallLogArrayList.addAll(callLogsArray);
    }

    public ArrayList<CallLog> getUserLogArrayList(){
        return userLogArrayList;
    }

    public void insertUserLogList(ArrayList<CallLog> callLogsArray){
        userLogArrayList.addAll(callLogsArray);
    }

    public ArrayList<Patient> getPatientArrayList(){
        return (ArrayList<Patient>) appointmentArrayList.clone();
    }

    /**
     * The patients are kept in appointmentArrayList and copied out shallowly by
     * getPatientArrayList.
     */
    public void insertAllPatientList(ArrayList<Patient> allPatientList){
        appointmentArrayList.addAll(allPatientList);
    }

    /**
     * The four group-call lists are only appended to here, and their getters return the live
     * lists.
     */
    public void insertIntoGroupCallUsers(ArrayList<GroupContact> groupContacts){
        groupContactsArray.addAll(groupContacts);
    }

    public ArrayList<GroupContact> getAllGroupUsersList(){
        return groupContactsArray;
    }

    public void insertIntoGroupCallParticipantList(ArrayList<GroupContact> groupContacts){
        groupParticipantArray.addAll(groupContacts);
    }

    public ArrayList<GroupContact> getAllGroupparticipantList(){
        return groupParticipantArray;
    }

    public void insertIntoGroupCallJoinedCartList(ArrayList<GroupContact> groupContacts){
        groupJoinedCartsArray.addAll(groupContacts);
    }

    public ArrayList<GroupContact> getAllGroupJoinedCartList(){
        return groupJoinedCartsArray;
    }

    public void insertIntoGroupCallJoinedUsersList(ArrayList<GroupContact> groupContacts){
        groupJoinedUsersArray.addAll(groupContacts);
    }

    public ArrayList<GroupContact> getAllGroupJoinedUsersList(){
        return groupJoinedUsersArray;
    }

    /**
     * Clears and refills in place, so a list reference returned earlier by getAllScheduleCallsList
     * sees the new contents. If the argument is that same list, clear empties it first and nothing
     * is added back.
     */
    public void insertIntoScheduledCallsList(ArrayList<ScheduledCalls> scheduledCallsArrayList){
        scheduledCalls.clear();
        scheduledCalls.addAll(scheduledCallsArrayList);
    }

    public ArrayList<ScheduledCalls> getAllScheduleCallsList(){
        return scheduledCalls;
    }

    /**
     * Appends GroupContactNew members, with no duplicate check.
     */
    public void insertIntoGroupCallUsersList(ArrayList<GroupContactNew> groupContacts){
        groupMembersList.addAll(groupContacts);
    }
    public ArrayList<GroupContactNew> getAllGroupUsersNewList(){
        return groupMembersList;
    }
    /**
     * Changes in place every event whose patient id equals the JSON "id"; events with other ids
     * are left alone. optString returns "" for a missing key, so absent fields overwrite existing
     * values with blanks. For example, {"id":"42","name":"X"} sets the name to X and gender, age,
     * mrn and fin to "" on all events for patient 42. The set call is not a structural change, so
     * it does not break the for-each loop.
     */
    public void updatePatientMappedData( JSONObject result_json) {

        for (Event event : eventArrayList) {
            if (event.getPatientId().equals(result_json.optString("id"))){
                int index = eventArrayList.indexOf(event);
                event.setPatientId(result_json.optString("id"));
                event.setPatientName(result_json.optString("name"));
                event.setGender(result_json.optString("gender"));
                event.setAge(result_json.optString("age"));
                event.setMrn(result_json.optString("mrn"));
                event.setFin(result_json.optString("fin"));

                eventArrayList.set(index,event);
            }
        }
    }

    /**
     * Replaces only the first event with the same id. If no event matches, thisEvent is not added.
     */
    public void updateEventOnList(Event thisEvent){

        for(int i=0;i<eventArrayList.size();i++){
            if(eventArrayList.get(i).getId().contentEquals(thisEvent.getId())){
                eventArrayList.set(i,thisEvent);
                break;
            }
        }
    }

    /**
     * Never null unless setEvent is given null, because initializeInstance creates an empty Event.
     */
    public Event getEvent(){
        return event;
    }

    public void setEvent(Event event){
        this.event=event;
    }

    public String getdateOfUpload(){
        return dateOfUpload;
    }

    public void setdateOfUpload(String dateOfUpload){
        this.dateOfUpload=dateOfUpload;
    }

    public String getsharedFrom(){
        return sharedFrom;
    }

    public void setsharedFrom(String sharedFrom){
        this.sharedFrom=sharedFrom;
    }

    public String getsharedTill(){
        return sharedTill;
    }

    public void setsharedTill(String sharedTill){
        this.sharedTill=sharedTill;
    }

    public String getfileType(){
        return fileType;
    }

    public void setfileType(String fileType){
        this.fileType=fileType;
    }



    public String getsharefilename(){
        return sharefilename;
    }

    public void setsharefilename(String sharefilename){
        this.sharefilename=sharefilename;
    }

    public String getsharePatientname(){
        return sharePatientname;
    }

    public void setsharePatientname(String sharePatientname){
        this.sharePatientname=sharePatientname;
    }

    public String getmrn(){
        return mrn;
    }

    public void setmrn(String mrn){
        this.mrn=mrn;
    }

    /**
     * Null until setCallEvent is called, as is groupEvent.
     */
    public CallEvent getCallEvent(){
        return callEvent;
    }

    public void setCallEvent(CallEvent callEvent){
        this.callEvent=callEvent;
    }

    public GroupEvent getGroupEvent(){
        return groupEvent;
    }

    public void setGroupEvent(GroupEvent groupEvent){
        this.groupEvent=groupEvent;
    }
    /**
     * Returns the live selection list, so callers share edits with the add and remove methods
     * below.
     */
    public ArrayList<ICDCPTCode> getSelectedIcdCptList(){
        return icdCptSelectedArrayList;
    }

    /**
     * The screen and saved flags are plain booleans that start false and change only through their
     * setters.
     */
    public boolean isFromICDScreen(){
        return isFromICDScreen;
    }

    public void setFromICDScreen(boolean boolval){
        this.isFromICDScreen=boolval;
    }

    public boolean isFromRoundlistScreen(){
        return isFromRoundlistScreen;
    }
    public boolean isFromCPTScreen(){
        return isFromCPTScreen;
    }

    public void setFromCPTScreen(boolean boolval){
        this.isFromCPTScreen=boolval;
    }



    public void setFromRoundlistScreen(boolean boolval){
        this.isFromRoundlistScreen=boolval;
    }

    public boolean isICDSaved(){
        return isICDSaved;
    }

    public void setICDSaved(boolean boolval){
        this.isICDSaved=boolval;
    }

    public boolean isFromLabUploadList(){
        return isFromLabUploadList;
    }

    public void setisFromLabuploadlist(boolean boolval){
        this.isFromLabUploadList=boolval;
    }

    public String getNotes(){return notes;

    }

    public void setNotes(String notes){
        this.notes=notes;
    }


    public boolean isCPTSaved(){
        return isCPTSaved;
    }

    /**
     * Stores the flag in the field named isPrimary, which is read back through isPrimaryICD.
     */
    public void setIsPrimaryICD(boolean boolval) { this.isPrimary = boolval; }

    public boolean isPrimaryICD(){ return isPrimary; }

    public void setIsSharedByMe(boolean boolval) { this.isSharedByMe = boolval; }

    public boolean isSharedByMe(){ return isSharedByMe; }

    public void setCPTSaved(boolean boolval){
        this.isCPTSaved=boolval;
    }

    public String getsearchType(){
        return search;
    }

    public void setsearchType(String search){
        this.search=search;
    }

    /**
     * Both insert methods append with no duplicate check; getCheckedICDCPT can be used first to
     * avoid repeats.
     */
    public void insertICDCPTCode(ICDCPTCode icdcptCode){
        icdCptSelectedArrayList.add(icdcptCode);
    }

    public void insertsavedICDCPTCode(ICDCPTCode icdcptCode){

            icdCptSelectedArrayList.add(icdcptCode);

    }

    /**
     * Removes only the first entry whose code matches, and does nothing when none matches.
     */
    public void removeICDCPTCode(String code){
        int posVal = getCheckedICDCPTPos(code);
        if (posVal >= 0) {
            icdCptSelectedArrayList.remove(posVal);
        }
    }

    /**
     * pos must be between 0 and size-1, or remove throws IndexOutOfBoundsException.
     */
    public void removeICDCPTCodePos(int pos){
        icdCptSelectedArrayList.remove(pos);
    }

    public void clearAllICDCPTData(){
        icdCptSelectedArrayList.clear();
    }

    /**
     * Matches on the code text only, unlike getCheckedStatus, which also compares kndgcode.
     */
    public boolean getCheckedICDCPT(String code){
        for(int i=0;i<icdCptSelectedArrayList.size();i++) {
            if (icdCptSelectedArrayList.get(i).getCode().contentEquals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first match, or -1 when the code is not selected.
     */
    public int getCheckedICDCPTPos(String code){
        for(int i=0;i<icdCptSelectedArrayList.size();i++) {
            if (icdCptSelectedArrayList.get(i).getCode().contentEquals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true only when every code in the favourite group is among the selected codes, and
     * true for an empty group. For example, group [A, B] with selection [B, C, A] gives true,
     * while selection [A] gives false once B is not found.
     */
    public boolean getCheckedICDCPTGroup(IcdCptFav icdCptFav){
        for(int i=0;i<icdCptFav.getItemListArray().size();i++) {
            boolean itemFound = false;
            for(int j=0;j<icdCptSelectedArrayList.size();j++) {
                if (icdCptFav.getItemListArray().get(i).getCode().contentEquals(icdCptSelectedArrayList.get(j).getCode())) {
                    itemFound = true;
                }
            }
            if(!itemFound){
                return false;
            }
        }
        return true;
    }

    /**
     * A code counts as checked only when both code and kndgcode are equal. For example, the same
     * code with a different kndgcode gives false. A null code or kndgcode on the argument throws.
     */
    public boolean getCheckedStatus(ICDCPTCode icdCptCode){
        boolean isChecked = false;
        for(int i=0;i<icdCptSelectedArrayList.size();i++) {
            if (icdCptCode.getCode().equals(icdCptSelectedArrayList.get(i).getCode())) {
                if (icdCptCode.getKndgcode().equals(icdCptSelectedArrayList.get(i).getKndgcode())){
                    isChecked = true;
                    break;
                }
            }
        }
        return isChecked;
    }

}
