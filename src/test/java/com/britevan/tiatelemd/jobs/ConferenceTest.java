/*
 * Drives the conference screens end to end against a stub server. Each test reaches a screen
 * through the dashboard, the drawer or the join-by-ID form, acts on its views, and then checks
 * both what the screen shows and the records in the server's data (conferences, calls). The
 * helpers build on one another: joinMeeting goes through openJoin, which goes through openPicker,
 * so every join test first opens the dashboard and the participant picker. Before each test the
 * media player and the speech session static are reset, and after each test the recorded-audio
 * source is cleared.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.JitsyVideoViewActivity;
import com.britevan.tiatelemd.Activities.DoctorsListActivity;
import com.britevan.tiatelemd.Activities.JoinWithMeetingIDActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.VideoCallParticipantsActivityNew;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.ixnotec.speechanywhere.internal.SessionImplementation;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;

public class ConferenceTest extends AppTestBase {

    /**
     * The call tones play as one-second sounds. The speech SDK keeps its session in a static, which
     * on a device lives as long as the app's process; here each test has a new app, so it starts
     * with a new session.
     */
    @Before
    public void freshDevice() throws Exception {
        // Every media source is reported as 1000 ms long with no preparation delay, so a tone ends
        // after a fixed amount of main-looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Reflection reaches the private static field by its exact name. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field shared = SessionImplementation.class.getDeclaredField("sessionImplementationInstance");
        shared.setAccessible(true);
        // For a static field the target object passed is null, and the second null empties the
        // held session.
        shared.set(null, null);
    }

    @After
    public void clearAudio() {
        // Removes any source provider a test installed, such as the dictation test's 20 ms reader.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void startConferenceWithPickedParticipantOpensServersRoom() {
        VideoCallParticipantsActivityNew picker = openPicker(openDashboard());
        // The group count is read again on each poll, because expandGroup(0) needs the adapter to
        // have at least one group.
        waitFor("the users by role", () -> users(picker).getExpandableListAdapter().getGroupCount() > 0);
        users(picker).expandGroup(0);
        // The add icon is looked up inside the named row, not the whole screen. Adding appends the
        // name and a trailing comma to the selected-users text, which the next line checks as the
        // exact string.
        tap(row(picker, "Dr. Mary Jones"), R.id.img_add);
        assertEquals("Dr. Mary Jones,", text(picker, R.id.text_selectedUsers));
        tap(picker.findViewById(R.id.btnCallNow));

        JitsyVideoViewActivity conference = next(picker, JitsyVideoViewActivity.class);
        // Exactly one conference must exist with host "1". Its server-made broadcast_id names the
        // room: the room text is the base URL, a slash, then that id, and the session's emergency
        // group id is set to the same id.
        List<Map<String, Object>> conferences = server.data().where("conferences", "host_id", "1");
        assertEquals(1, conferences.size());
        String id = Data.str(conferences.get(0), "broadcast_id");
        // Members holds only the picked participant's id "2".
        assertEquals(List.of("2"), Data.strings(conferences.get(0), "members"));
        assertEquals(Session.getJitsiUrl() + "/" + id, text(conference, R.id.txtRoom));
        assertEquals(id, Session.getEmergencyGroupId());
    }

    @Test
    public void addMembersTurnsOneToOneCallIntoConference() {
        DashBoardPatientActivity dashboard = openDashboard();
        // Starts a one-to-one call from the doctors list before turning it into a conference.
        DoctorsListActivity doctors = drawerTo(dashboard, R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        tap(recyclerRow(doctors.findViewById(R.id.recyclerView), "Dr. Mary Jones").findViewById(R.id.imgCallOnline));
        MeetingActivity meeting = next(doctors, MeetingActivity.class);
        // There are two waits: first the server must mark the newest call connected, then the
        // screen must say so. The call is captured only after both.
        waitFor("the doctor to answer the offer", () -> "connected".equals(Data.str(lastCall(), "status")));
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        Map<String, Object> call = lastCall();

        tap(meeting.findViewById(R.id.layoutAddMembers));
        // The lookup by tag returns null until the fragment has been added, so it is waited for
        // before the cast.
        waitFor("the add members dialog", () -> meeting.getSupportFragmentManager().findFragmentByTag("AddNewMemberDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("AddNewMemberDialogFragment");
        RecyclerView members = dialog.getDialog().findViewById(R.id.recyclerView_members);
        tap(recyclerRow(members, "Nurse Alice Brown").findViewById(R.id.img_add));
        tap(dialog.getDialog().findViewById(R.id.btn_callNow));

        JitsyVideoViewActivity conference = next(meeting, JitsyVideoViewActivity.class);
        // The new conference is tied to the one-to-one call through emergency_id, which equals the
        // call's broadcast_id. Its members are the doctor "2" and then the added nurse "31", in
        // that order.
        Map<String, Object> group = server.data().find("conferences", "emergency_id", Data.str(call, "broadcast_id"));
        assertNotNull(group);
        assertEquals(List.of("2", "31"), Data.strings(group, "members"));
        assertEquals(Session.getJitsiUrl() + "/" + Data.str(group, "broadcast_id"), text(conference, R.id.txtRoom));
        // Moving into the conference must also end the one-to-one call on the server.
        waitFor("the 1:1 call to end", () -> "ended".equals(Data.str(call, "status")));
    }

    @Test
    public void joinRunningConferenceByMeetingId() {
        // The room is the base URL plus the typed id, so "7001" must be a conference the stub
        // server already runs. The join must add user "1" to its participants.
        JitsyVideoViewActivity conference = joinMeeting("7001");
        assertEquals(Session.getJitsiUrl() + "/7001", text(conference, R.id.txtRoom));
        assertEquals("7001", Session.getEmergencyGroupId());
        assertTrue(Data.strings(server.data().find("conferences", "broadcast_id", "7001"), "participants").contains("1"));
    }

    @Test
    public void unknownMeetingIdShowsServersMessage() {
        JoinWithMeetingIDActivity join = openJoin();
        // "4242" matches no running conference, so the server's message comes back as a toast.
        type(join, "4242");
        waitForToast("No running meeting has this ID");
        // The failed join must not have added user "1" to the running conference 7001.
        assertFalse(Data.strings(server.data().find("conferences", "broadcast_id", "7001"), "participants").contains("1"));
    }

    @Test
    public void dictateIntoCallNotesWithUsersSpeechCredentials() {
        // Each read waits 20 ms and reports the whole requested size as read, leaving the buffer
        // as passed. The recorder therefore sees a steady stream of audio at roughly real-time
        // pace.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see that it was
                    // asked to stop.
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        JitsyVideoViewActivity conference = joinMeeting("7001");
        // The options button has to be shown before tapping it opens the record panel.
        waitFor("the shared patient's options", () -> conference.findViewById(R.id.btnMoreOption).isShown());
        tap(conference.findViewById(R.id.btnMoreOption));
        tap(conference.findViewById(R.id.imgRecord));
        waitFor("the voice notes", () -> conference.findViewById(R.id.speechToTextButton) != null);
        View speech = conference.findViewById(R.id.speechToTextButton);
        View record = conference.findViewById(R.id.voiceRecordButton);
        assertEquals(View.VISIBLE, speech.getVisibility());

        tap(speech);
        // The start of dictation is seen through the voice-record button turning disabled. The
        // speech SDK's own session is then checked as well.
        waitFor("dictation to start", () -> !record.isEnabled());
        assertTrue(SessionImplementation.getSessionImplementationInstance().isRecording());

        // 1100 ms is longer than the 1000 ms every sound is given in setup, so a tone started by
        // the first tap has ended before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(speech);
        // Stopping re-enables the record button, and the SDK session reports that it is no longer
        // recording.
        waitFor("dictation to stop", record::isEnabled);
        assertFalse(SessionImplementation.getSessionImplementationInstance().isRecording());
    }

    @Test
    public void voiceNoteIsRecordedInAConference() {
        JitsyVideoViewActivity conference = joinMeeting("7001");
        waitFor("the shared patient's options", () -> conference.findViewById(R.id.btnMoreOption).isShown());
        tap(conference.findViewById(R.id.btnMoreOption));
        tap(conference.findViewById(R.id.imgRecord));
        waitFor("the recorder", () -> conference.findViewById(R.id.voiceRecordButton) != null);
        tap(conference.findViewById(R.id.voiceRecordButton));
        // 2500 ms of looper time shows as 00:02, because the timer counts whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(conference, R.id.text_timer));
        tap(conference.findViewById(R.id.stopRecordButton));
        RecyclerView recordings = conference.findViewById(R.id.recordListRecyclerView);
        // The return value is unused. The call acts as the check that a recording row containing
        // "VF_" appears; matching is by contained text, ignoring case.
        recyclerRow(recordings, "VF_");
    }

    @Test
    public void addMembersInsideAConferenceOffersThoseNotInIt() {
        JitsyVideoViewActivity conference = joinMeeting("7001");
        tap(conference.findViewById(R.id.layoutAddMembers));
        waitFor("the add members dialog", () -> conference.getSupportFragmentManager().findFragmentByTag("AddNewMemberDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) conference.getSupportFragmentManager().findFragmentByTag("AddNewMemberDialogFragment");
        RecyclerView members = dialog.getDialog().findViewById(R.id.recyclerView_members);
        tap(recyclerRow(members, "Nurse Alice Brown").findViewById(R.id.img_add));
        // These return null at once without waiting. They rely on the list having loaded, which
        // the wait for the nurse's row ensured. Doctors already in conference 7001 are not
        // offered.
        assertNull(findRow(members, "Dr. Mary Jones"));
        assertNull(findRow(members, "Dr. John Smith"));
        tap(dialog.getDialog().findViewById(R.id.btn_callNow));
        // The invitation adds the nurse's id "31" to the members of the same conference, not to a
        // new one.
        waitFor("the invitation", () -> Data.strings(server.data().find("conferences", "broadcast_id", "7001"), "members").contains("31"));
    }

    private VideoCallParticipantsActivityNew openPicker(DashBoardPatientActivity dashboard) {
        return drawerTo(dashboard, R.id.nav_video_call, VideoCallParticipantsActivityNew.class);
    }

    private JoinWithMeetingIDActivity openJoin() {
        VideoCallParticipantsActivityNew picker = openPicker(openDashboard());
        tap(picker.findViewById(R.id.btn_joinCall));
        JoinWithMeetingIDActivity join = next(picker, JoinWithMeetingIDActivity.class);
        // The picker is paused and stopped by hand, as the join screen covers it. The wait for the
        // socket then ensures the join tap in type comes after the connection is up.
        leave(picker);
        waitFor("the socket", SocketConnection::isConnected);
        return join;
    }

    /** The screen goes to the background as the next one comes up. */
    private static void leave(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    private JitsyVideoViewActivity joinMeeting(String meetingId) {
        JoinWithMeetingIDActivity join = openJoin();
        type(join, meetingId);
        return next(join, JitsyVideoViewActivity.class);
    }

    private void type(JoinWithMeetingIDActivity join, String meetingId) {
        ((EditText) join.findViewById(R.id.editTextGroupId)).setText(meetingId);
        tap(join.findViewById(R.id.btnJoin));
    }

    private static ExpandableListView users(Activity activity) {
        return activity.findViewById(R.id.expandableListAddNewMember);
    }

    /** The shown list row holding the text, after the list has laid out. */
    private View row(Activity activity, String name) {
        // Each poll advances the main looper by 20 ms so the list can lay out its rows before the
        // text is searched.
        waitFor(name + " in the list", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return showsText(activity, name);
        });
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text contains the name (ignoring case) is taken. The loop then
        // climbs its parents until it reaches one that holds an add icon, which is taken to be the
        // row.
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.img_add) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private Map<String, Object> lastCall() {
        List<Map<String, Object>> calls = server.data().list("calls");
        // Returns null when no call exists yet; otherwise the newest call is the last in the list.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** The recycler row showing the text, once the list shows it. */
    private View recyclerRow(RecyclerView list, String text) {
        // The lookup runs again after the wait because the lambda's result is not kept.
        waitFor("a row \"" + text + "\"", () -> findRow(list, text) != null);
        return findRow(list, text);
    }

    private static View findRow(RecyclerView list, String text) {
        // Only rows currently attached as children are searched, so a row scrolled out of view is
        // never found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tap(View row, int id) {
        // A missing id fails here as an assertion, inside the given row.
        View view = row.findViewById(id);
        assertNotNull(view);
        tap(view);
    }
}
