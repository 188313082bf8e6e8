/*
 * Exercises calling flows against the stub server: outgoing calls to doctors and carts, incoming
 * calls through the server's socket, the call log, scheduled call-backs, directory dialing, busy
 * and rejected calls, feedback after a call, and the in-call options for notes, stroke scale,
 * visit history, images and voice notes. Most tests start from openDashboard, reach a list through
 * the side menu, tap a row found by its shown text with row, and follow each started screen with
 * next. Assertions read the server's calls, feedback, encounter and note lists, with lastCall
 * giving the newest call. Before each test MediaPlayer is given a fixed media length so the call
 * tones can play.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.CallActivity;
import com.britevan.tiatelemd.Activities.CallConfirmationActivity;
import com.britevan.tiatelemd.Activities.CallLogActivity;
import com.britevan.tiatelemd.Activities.CartActivity;
import com.britevan.tiatelemd.Activities.DirectoryActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.DoctorsListActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.ScheduledCallListActivity;
import com.britevan.tiatelemd.Activities.UserCallLogInfoActivity;
import com.britevan.tiatelemd.Activities.call_feedback.CallRatingActivity;
import com.britevan.tiatelemd.Activities.call_feedback.FeedbackFormActivity;
import com.britevan.tiatelemd.Activities.call_feedback.FeedbackShortCallActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.CallsApi;
import stubserver.Data;

public class CallsTest extends AppTestBase {

    /** The call tones (raw resources) play as one-second sounds. */
    @Before
    public void tones() {
        // Every data source is given a 1000 ms length and no preparation delay, so the shadow
        // MediaPlayer prepares each tone at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void outgoingCallToDoctorConnectsHangsUpAndIsRated() {
        DoctorsListActivity doctors = drawerTo(openDashboard(), R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        // row waits until the list shows the name, so the doctor list's reply has arrived before
        // the call icon is tapped.
        View row = row(doctors, R.id.recyclerView, "Dr. Mary Jones");
        tap(row.findViewById(R.id.imgCallOnline));
        MeetingActivity meeting = next(doctors, MeetingActivity.class);
        // Call connected on screen and the connected status on the server's newest call together
        // show that both ends agree.
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        Map<String, Object> call = lastCall();
        assertEquals("2", Data.str(call, "callee_id"));
        assertEquals("connected", Data.str(call, "status"));

        tap(meeting.findViewById(R.id.button_call_disconnect));
        // Hanging up opens the rating screen, and by then the server must already hold the call as
        // ended.
        CallRatingActivity rating = next(meeting, CallRatingActivity.class);
        waitFor("the participant", () -> showsText(rating, "Dr. Mary Jones"));
        assertEquals("ended", Data.str(call, "status"));

        tap(rating.findViewById(R.id.imgVeryPoor));
        // With the lowest rating submitted, the app is expected to open the feedback form with its
        // checkbox questions.
        tap(rating.findViewById(R.id.btnSubmit));
        FeedbackFormActivity form = next(rating, FeedbackFormActivity.class);
        tap(row(form, R.id.listQuestions, "Poor audio quality").findViewById(R.id.checkboxQuestionNormal));
        tap(form.findViewById(R.id.btnSubmit));
        waitFor("the feedback to be saved", () -> !server.data().list("call_feedback").isEmpty());
        Map<String, Object> feedback = server.data().list("call_feedback").get(0);
        // The very-poor face is stored as rating 1, and the checked question's text becomes the
        // description.
        assertEquals("1", Data.str(feedback, "rating"));
        assertEquals("Poor audio quality", Data.str(feedback, "description"));
        // The feedback is linked to the call through the call's broadcast id.
        assertEquals(Data.str(call, "broadcast_id"), Data.str(feedback, "broadcast_id"));
    }

    @Test
    public void shortCallFeedbackSendsTheLastPickedReason() {
        DoctorsListActivity doctors = drawerTo(openDashboard(), R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        tap(row(doctors, R.id.recyclerView, "Dr. Mary Jones").findViewById(R.id.imgCallOnline));
        MeetingActivity meeting = next(doctors, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        tap(meeting.findViewById(R.id.button_call_disconnect));
        CallRatingActivity rating = next(meeting, CallRatingActivity.class);
        tap(rating.findViewById(R.id.imgExcellent));
        tap(rating.findViewById(R.id.btnSubmit));
        FeedbackShortCallActivity form = next(rating, FeedbackShortCallActivity.class);
        // settle after each radio tap lets that pick's requests finish, so the test can check that
        // the later pick, not the earlier, is what gets sent.
        tap(row(form, R.id.listRadioQuestions, "Call ended too early").findViewById(R.id.radioQuestionShortCall));
        settle();
        tap(row(form, R.id.listRadioQuestions, "Could not hear the other side").findViewById(R.id.radioQuestionShortCall));
        settle();
        tap(form.findViewById(R.id.btnSubmit));
        waitFor("the feedback to be saved", () -> !server.data().list("call_feedback").isEmpty());
        assertEquals("Could not hear the other side", Data.str(server.data().list("call_feedback").get(0), "description"));
    }

    @Test
    public void incomingCallIsAnsweredAndConnects() {
        openDashboard();
        // ring has the server call user 1 from user 2 and builds the ringing screen the app starts
        // for it.
        CallActivity ringing = ring("2");
        waitFor("the caller's name", () -> showsText(ringing, "Dr. Mary Jones"));
        tap(ringing.findViewById(R.id.imgViewAcceptCall));
        MeetingActivity meeting = next(ringing, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        // The connected status is awaited on the server as well, since the screen's text alone
        // does not show that the server got the answer.
        waitFor("the server to hold it connected", () -> "connected".equals(Data.str(lastCall(), "status")));
    }

    @Test
    public void incomingCallIsRejected() {
        openDashboard();
        CallActivity ringing = ring("2");
        tap(ringing.findViewById(R.id.imgViewRejectCall));
        // Rejecting must reach the server as a rejected status and close the ringing screen.
        waitFor("the call to be rejected", () -> "rejected".equals(Data.str(lastCall(), "status")));
        assertTrue(ringing.isFinishing());
    }


    @Test
    public void callLogShowsTodaysCallsAndOneCallersHistory() {
        CallLogActivity log = drawerTo(openDashboard(), R.id.nav_call_log_drawer, CallLogActivity.class);
        View mary = row(log, R.id.recyclerViewCallLog, "Dr. Mary Jones");
        java.util.ArrayList<View> status = new java.util.ArrayList<>();
        // Counting views that contain the status word checks that the row shows it once and not
        // twice.
        mary.findViewsWithText(status, "outgoing", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the call's status is shown once", 1, status.size());
        tap(mary);
        UserCallLogInfoActivity info = next(log, UserCallLogInfoActivity.class);
        RecyclerView history = info.findViewById(R.id.recyclerViewUserLog);
        // The caller's history screen must list both calls with this doctor.
        waitFor("both calls with Dr. Mary Jones", () -> history.getAdapter().getItemCount() == 2);
    }

    @Test
    public void missedCallIsCalledBack() {
        CallLogActivity log = drawerTo(openDashboard(), R.id.nav_call_log_drawer, CallLogActivity.class);
        // The missed-call tab filters the log, so the missed caller appears and the doctor from
        // the outgoing call does not.
        tap(log.findViewById(R.id.layoutMissedCall));
        View missed = row(log, R.id.recyclerViewCallLog, "Nurse Alice Brown");
        assertNull(findRow(log.findViewById(R.id.recyclerViewCallLog), "Dr. Mary Jones"));
        // Showing the missed calls must mark the call from sender 31 as seen on the server.
        waitFor("the missed call marked seen", () -> "1".equals(Data.str(server.data().find("call_logs", "sender_id", "31"), "seen")));
        tap(missed.findViewById(R.id.img_call));
        MeetingActivity meeting = next(log, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        // The call-back goes to the same id, 31, that sent the missed call.
        assertEquals("31", Data.str(lastCall(), "callee_id"));
    }

    @Test
    public void scheduledCallBackIsReturned() {
        ScheduledCallListActivity calls = drawerTo(openDashboard(), R.id.nav_scheduled_calls, ScheduledCallListActivity.class);
        tap(row(calls, R.id.recyclerViewScheduledCalls, "Nurse Alice Brown").findViewById(R.id.img_call));
        MeetingActivity meeting = next(calls, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        // Returning a scheduled call-back calls the same user id as the missed-call test.
        assertEquals("31", Data.str(lastCall(), "callee_id"));
    }

    @Test
    public void cartIsCalledWithoutPatient() {
        // callCart cancels the patient prompt, so the cart is called without a patient.
        MeetingActivity meeting = callCart("ER Cart 1");
        assertEquals("41", Data.str(lastCall(), "callee_id"));
        assertEquals("ed", Data.str(lastCall(), "type"));

        // A swipe from x 100 to x 600 on the touch control is expected to reach the server as
        // camera commands whose first is tilt_left.
        swipe(meeting.findViewById(R.id.touchControlView), 100, 600);
        // camera_commands is absent from the call until the app sends its first command.
        waitFor("the cart's camera to tilt", () -> lastCall().get("camera_commands") != null);
        assertEquals("tilt_left", Data.str(Data.asList(lastCall().get("camera_commands")).get(0), "command"));
    }

    @Test
    public void directoryContactIsPhoned() {
        DirectoryActivity directory = drawerTo(openDashboard(), R.id.nav_user_contact_drawer, DirectoryActivity.class);
        ExpandableListView groups = directory.findViewById(R.id.expandableListUserGroup);
        // The directory is filled from the server with two groups, and the first is expanded by
        // hand.
        waitFor("the directory groups", () -> groups.getExpandableListAdapter().getGroupCount() == 2);
        groups.expandGroup(0);
        View[] contact = new View[1];
        waitFor("the group's first contact", () -> {
            // Each poll advances the looper 20 ms so the expansion lays out its children; child 1
            // is taken as the first contact, after the group's own row at 0.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            contact[0] = groups.getChildCount() > 1 ? groups.getChildAt(1) : null;
            return contact[0] != null && showsText(directory, "ER Front Desk");
        });
        tap(contact[0].findViewById(R.id.img_call));
        // The call icon starts a phone dial intent directly, which the CALL_PHONE permission
        // granted in the base setup allows.
        Intent dial = shadowOf(directory).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550150", dial.getDataString());
    }

    @Test
    public void doctorOnAnotherCallEndsTheCall() {
        DoctorsListActivity doctors = drawerTo(openDashboard(), R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        tap(row(doctors, R.id.recyclerView, "Dr. Omar Patel").findViewById(R.id.imgCallOnline));
        MeetingActivity busy = next(doctors, MeetingActivity.class);
        // A busy callee is reported by a toast and recorded as busy on the server.
        waitForToast("The user is on another call");
        assertEquals("busy", Data.str(lastCall(), "status"));
        // After three seconds of main-looper time the busy screen must have started the dashboard.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(busy, DashBoardPatientActivity.class);
    }

    @Test
    public void doctorRejectingTheCallIsShown() {
        DoctorsListActivity doctors = drawerTo(openDashboard(), R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        tap(row(doctors, R.id.recyclerView, "Dr. Rita Gomez").findViewById(R.id.imgCallOnline));
        next(doctors, MeetingActivity.class);
        // The rejection is shown in a dialog, and the local showsText(Dialog) looks for the
        // message in its window.
        waitFor("the rejection", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && showsText(ShadowDialog.getLatestDialog(), "Call rejected by the participant"));
        assertEquals("rejected", Data.str(lastCall(), "status"));
    }

    @Test
    public void strokeScaleImageIsPushedToTheCartForASharedPatient() {
        // moreOptionsFor calls a cart for this patient, waits until it connects and opens the
        // options sheet.
        MeetingActivity meeting = moreOptionsFor("Jane Doe");
        tap(meeting.findViewById(R.id.imgStrokeScale));
        // The question's text on screen shows the stroke scale has loaded its questions.
        waitFor("the picture question", () -> showsText(meeting, "Best language"));
        View image = meeting.findViewById(R.id.imgStrokeOption);
        tap(image);
        // Tapping the question's picture is expected to push its URL to the cart, stored on the
        // server's call as stroke_image.
        waitFor("the picture on the cart", () -> lastCall().get("stroke_image") != null);
        assertEquals(server.url("files/stroke/picture_description.png"), Data.str(lastCall(), "stroke_image"));
        // The encounter created for the call carries the shared patient's id.
        assertEquals("301", Data.str(server.data().list("call_encounters").get(0), "patient_id"));

        tap(meeting.findViewById(R.id.btnSave));
        // Saving with no answer chosen is refused with a toast.
        waitForToast(meeting.getString(R.string.no_datas_selected));
        // Choosing one answer by its shown text lets the save go through.
        tap(viewWithText(meeting, "Not alert, arousable"));
        tap(meeting.findViewById(R.id.btnSave));
        waitFor("the saved scores", () -> !server.data().list("call_stroke_scores").isEmpty());
        Map<String, Object> scores = server.data().list("call_stroke_scores").get(0);
        // The saved scores are linked to the call's encounter, and the stored scores text must
        // contain the quoted value 12.
        assertEquals(Data.str(server.data().list("call_encounters").get(0), "encounter_id"), Data.str(scores, "encounter_id"));
        assertTrue(Data.str(scores, "stroke_scores").contains("\"12\""));
    }

    @Test
    public void cartCallIsConfirmedForAPatientPickedOnTheDashboard() {
        CartActivity carts = drawerTo(openDashboard(), R.id.nav_cart_drawer, CartActivity.class);
        tap(row(carts, R.id.recycler_view, "ER Cart 1").findViewById(R.id.acceptButton));
        CallConfirmationActivity confirm = next(carts, CallConfirmationActivity.class);
        assertTrue(showsText(confirm, "Confirm: pick the patient, then call."));
        assertTrue(showsText(confirm, "Cancel: call the cart without a patient."));
        // Confirming sends the user to a dashboard to pick the patient for the cart call.
        tap(confirm.findViewById(R.id.btnConfirm));
        DashBoardPatientActivity patients = next(confirm, DashBoardPatientActivity.class);
        // Two seconds of main-looper time pass before the search is typed, so the search filters
        // the loaded list.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((EditText) patients.findViewById(R.id.edit_search)).setText("Jane");
        tap(row(patients, R.id.recyclerView, "Jane Doe").findViewById(R.id.layoutTop));
        CallConfirmationActivity forPatient = next(patients, CallConfirmationActivity.class);
        // The exact text, with its newline and the space before now, is compared.
        assertEquals("Call ER Cart 1\n now ?", text(forPatient, R.id.txtCartName));
        tap(forPatient.findViewById(R.id.btnConfirm));
        MeetingActivity meeting = next(forPatient, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        assertEquals("41", Data.str(lastCall(), "callee_id"));
        // The call carries the picked patient's id as well as the cart's id and type.
        assertEquals("301", Data.str(lastCall(), "patient_id"));
        assertEquals("ed", Data.str(lastCall(), "type"));
    }

    /**
     * Opens the options sheet for the patient, then the Progress Note entry, and returns once the
     * editor shows the first header's saved text.
     */
    private MeetingActivity openProgressNote() {
        MeetingActivity meeting = moreOptionsFor("Jane Doe");
        tap(meeting.findViewById(R.id.imgNotes));
        tap(row(meeting, R.id.recyclerView, "Progress Note").findViewById(R.id.cardView));
        waitFor("the first header's text", () -> meeting.findViewById(R.id.rtEditText) != null
                && ((EditText) meeting.findViewById(R.id.rtEditText)).getText().toString().contains("Headache since morning"));
        return meeting;
    }

    @Test
    public void inCallNoteIsTypedAndSaved() {
        MeetingActivity meeting = openProgressNote();
        EditText editor = meeting.findViewById(R.id.rtEditText);
        // Waiting for the Plan header row makes sure the headers have loaded before the editor
        // text is replaced.
        row(meeting, R.id.recyclerViewHeaders, "Plan");
        editor.setText("Headache since morning, now resolved");
        tap(meeting.findViewById(R.id.btnSave));
        waitForToast("Notes saved successfully");
        // The note with id N1 keeps its headers in order, head 0 being the one edited, and the
        // provider is user 1, the signed-in user.
        Map<String, Object> note = server.data().find("call_notes", "id", "N1");
        assertTrue(Data.str(Data.asList(note.get("heads")).get(0), "notes_content").contains("now resolved"));
        assertEquals("1", Data.str(note, "provider_id"));
    }

    @Test
    public void inCallNoteEditsSurviveSwitchingHeaders() {
        MeetingActivity meeting = openProgressNote();
        EditText editor = meeting.findViewById(R.id.rtEditText);
        editor.setText("Headache since morning, now resolved");
        // Switching header replaces the editor's text, so the next wait shows the Plan text has
        // been loaded.
        tap(row(meeting, R.id.recyclerViewHeaders, "Plan").findViewById(R.id.cardView));
        waitFor("the Plan text", () -> !editor.getText().toString().contains("Headache"));
        // Switching back must show the unsaved edit, which the save then sends.
        tap(row(meeting, R.id.recyclerViewHeaders, "Subjective").findViewById(R.id.cardView));
        waitFor("the Subjective text again", () -> editor.getText().toString().contains("Headache"));
        tap(meeting.findViewById(R.id.btnSave));
        waitForToast("Notes saved successfully");
        Map<String, Object> note = server.data().find("call_notes", "id", "N1");
        assertTrue(Data.str(Data.asList(note.get("heads")).get(0), "notes_content").contains("now resolved"));
    }

    @Test
    public void inCallVisitHistoryShowsTheSharedPatientsVisits() {
        MeetingActivity meeting = moreOptionsFor("Jane Doe");
        tap(meeting.findViewById(R.id.imgPatientHistory));
        // Waiting for a row with this date shows the visits have loaded, and the list must then
        // hold exactly two.
        row(meeting, R.id.recyclerView, "16-December-2026");
        RecyclerView visits = meeting.findViewById(R.id.recyclerView);
        assertEquals(2, visits.getAdapter().getItemCount());
        assertTrue(showsText(meeting, "Dr. John Smith"));
    }

    @Test
    public void inCallDicomShowsTheSharedPatientsStudies() {
        MeetingActivity meeting = moreOptionsFor("Alice Brown");
        View dicom = meeting.findViewById(R.id.imgTiaImage);
        // The DICOM option is not shown at once, so the test waits until it becomes visible before
        // tapping.
        waitFor("the DICOM option", () -> dicom.getVisibility() == View.VISIBLE);
        tap(dicom);
        // Both studies of this patient must appear in the records list.
        row(meeting, R.id.recordRecyclerView, "CT Head without contrast");
        row(meeting, R.id.recordRecyclerView, "MRI Brain");
    }

    @Test
    public void inCallVoiceNoteIsRecordedAndUploaded() throws Exception {
        MeetingActivity meeting = moreOptionsFor("Jane Doe");
        tap(meeting.findViewById(R.id.imgRecord));
        waitFor("the recorder", () -> meeting.findViewById(R.id.voiceRecordButton) != null);
        tap(meeting.findViewById(R.id.voiceRecordButton));
        tap(meeting.findViewById(R.id.stopRecordButton));
        // The new recording's row is found by the file name's prefix, and its name is read back to
        // place the file.
        String name = ((android.widget.TextView) row(meeting, R.id.recordListRecyclerView, "VF_").findViewById(R.id.text_file)).getText().toString();
        // The recorder writes no sound here: the test puts the recording where it was to be written.
        java.nio.file.Files.write(new java.io.File(meeting.getExternalCacheDir(), name).toPath(), new byte[]{1, 2, 3});
        ((EditText) meeting.findViewById(R.id.editText)).setText("Numbness in the left hand");
        tap(meeting.findViewById(R.id.btnSave));
        waitFor("the voice note", () -> !server.data().list("call_voice_notes").isEmpty());
        Map<String, Object> note = server.data().list("call_voice_notes").get(0);
        assertEquals("Numbness in the left hand", Data.str(note, "description"));
        assertEquals("301", Data.str(note, "patient_id"));
        assertEquals(Data.str(server.data().list("call_encounters").get(0), "encounter_id"), Data.str(note, "encounter_id"));
        // The server must receive exactly one file with the voice note, linked to the patient and
        // the call's encounter.
        assertEquals(1, Data.asList(note.get("files")).size());
    }

    // ---- helpers ----

    /**
     * A call to ER Cart 1 placed for the patient found by the dashboard's search: the cart shares
     * the patient once the call connects; returns with the options sheet open once the encounter
     * is known.
     */
    private MeetingActivity moreOptionsFor(String patient) {
        CartActivity carts = drawerTo(openDashboard(), R.id.nav_cart_drawer, CartActivity.class);
        tap(row(carts, R.id.recycler_view, "ER Cart 1").findViewById(R.id.acceptButton));
        CallConfirmationActivity confirm = next(carts, CallConfirmationActivity.class);
        tap(confirm.findViewById(R.id.btnConfirm));
        DashBoardPatientActivity patients = next(confirm, DashBoardPatientActivity.class);
        // As in the cart test, two seconds pass before the search is typed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((EditText) patients.findViewById(R.id.edit_search)).setText(patient);
        tap(row(patients, R.id.recyclerView, patient).findViewById(R.id.layoutTop));
        CallConfirmationActivity forPatient = next(patients, CallConfirmationActivity.class);
        tap(forPatient.findViewById(R.id.btnConfirm));
        MeetingActivity meeting = next(forPatient, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        View more = meeting.findViewById(R.id.btnMoreOption);
        // The options button becomes visible only after connecting, and tap rejects a view that is
        // not shown.
        waitFor("the more-options button", () -> more.getVisibility() == View.VISIBLE);
        tap(more);
        // Opening the options is expected to create the call's encounter, whose first entry the
        // callers check.
        waitFor("the encounter", () -> !server.data().list("call_encounters").isEmpty());
        return meeting;
    }

    /** From the dashboard's cart list, a call to the cart without choosing a patient, until it connects. */
    private MeetingActivity callCart(String cart) {
        CartActivity carts = drawerTo(openDashboard(), R.id.nav_cart_drawer, CartActivity.class);
        tap(row(carts, R.id.recycler_view, cart).findViewById(R.id.acceptButton));
        CallConfirmationActivity confirm = next(carts, CallConfirmationActivity.class);
        // Cancel on the confirmation places the call without a patient.
        tap(confirm.findViewById(R.id.btnCancel));
        MeetingActivity meeting = next(confirm, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        return meeting;
    }

    /**
     * Unlike the base class's showsText, visibility is not checked: any view in the dialog's
     * window that contains the text counts.
     */
    private static boolean showsText(android.app.Dialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A quick horizontal finger swipe across the view. */
    private static void swipe(View view, float fromX, float toX) {
        // All three events share one down time and run 50 ms apart in event time at y 300, with
        // the move halfway between the ends.
        long start = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static View viewWithText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the text as message when nothing matches; otherwise the first match, which
        // may be any view in the window.
        assertTrue(text, !found.isEmpty());
        return found.get(0);
    }

    /** The list row showing the text, once the list shows it. */
    private View row(Activity activity, int listId, String text) {
        // The list is looked up again on each poll, since the screen may not hold it yet.
        waitFor("a row \"" + text + "\"", () -> findRow(activity.findViewById(listId), text) != null);
        return findRow(activity.findViewById(listId), text);
    }

    /**
     * Returns null for a missing list, and searches only rows currently attached as children, so a
     * row scrolled out of the list is not found.
     */
    private static View findRow(RecyclerView list, String text) {
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            child.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return child;
            }
        }
        return null;
    }

    /** A stand-in doctor calls the signed-in user once the app's socket is known to the server. */
    private CallActivity ring(String fromId) {
        // Ringing is held back until the server lists user 1's socket as online.
        waitFor("the app's socket", () -> server.socket().isOnline("1"));
        CallsApi.ringUser(server, fromId, "1");
        // The ringing screen is started from the application context, so it is read from the
        // application's started activities rather than an activity's.
        waitFor("the ringing screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    private Map<String, Object> lastCall() {
        List<Map<String, Object>> calls = server.data().list("calls");
        // Null while no call exists, otherwise the most recently added call.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
