package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.CallActivity;
import com.britevan.tiatelemd.Activities.CallLogActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.DoctorsListActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.call_feedback.CallRatingActivity;
import com.britevan.tiatelemd.Activities.call_feedback.FeedbackFormActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.CallsApi;
import stubserver.Data;

public class CallsTest extends AppTestBase {

    @Test
    public void outgoingCallToDoctorConnectsHangsUpAndIsRated() {
        DoctorsListActivity doctors = drawer(openDashboard(), R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        View row = row(doctors, R.id.recyclerView, "Dr. Mary Jones");
        row.findViewById(R.id.imgCallOnline).performClick();
        MeetingActivity meeting = next(doctors, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        Map<String, Object> call = lastCall();
        assertEquals("2", Data.str(call, "callee_id"));
        assertEquals("connected", Data.str(call, "status"));

        meeting.findViewById(R.id.button_call_disconnect).performClick();
        CallRatingActivity rating = next(meeting, CallRatingActivity.class);
        waitFor("the participant", () -> showsText(rating, "Dr. Mary Jones"));
        assertEquals("ended", Data.str(call, "status"));

        rating.findViewById(R.id.imgVeryPoor).performClick();
        rating.findViewById(R.id.btnSubmit).performClick();
        FeedbackFormActivity form = next(rating, FeedbackFormActivity.class);
        row(form, R.id.listQuestions, "Poor audio quality").findViewById(R.id.checkboxQuestionNormal).performClick();
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor("the feedback to be saved", () -> !server.data().list("call_feedback").isEmpty());
        Map<String, Object> feedback = server.data().list("call_feedback").get(0);
        assertEquals("1", Data.str(feedback, "rating"));
        assertEquals("Poor audio quality", Data.str(feedback, "description"));
        assertEquals(Data.str(call, "broadcast_id"), Data.str(feedback, "broadcast_id"));
    }

    @Test
    public void incomingCallIsAnsweredAndConnects() {
        openDashboard();
        CallActivity ringing = ring("2");
        waitFor("the caller's name", () -> showsText(ringing, "Dr. Mary Jones"));
        ringing.findViewById(R.id.imgViewAcceptCall).performClick();
        MeetingActivity meeting = next(ringing, MeetingActivity.class);
        waitFor("the call to connect", () -> showsText(meeting, "Call connected"));
        assertEquals("connected", Data.str(lastCall(), "status"));
    }

    @Test
    public void incomingCallIsRejected() {
        openDashboard();
        CallActivity ringing = ring("2");
        ringing.findViewById(R.id.imgViewRejectCall).performClick();
        waitFor("the call to be rejected", () -> "rejected".equals(Data.str(lastCall(), "status")));
        assertTrue(ringing.isFinishing());
    }

    // ---- helpers ----

    private <T extends Activity> T drawer(Activity from, int item, Class<T> screen) {
        from.findViewById(item).performClick();
        return next(from, screen);
    }

    /** The list row showing the text, once the list shows it. */
    private View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        waitFor("a row \"" + text + "\"", () -> findRow(list, text) != null);
        return findRow(list, text);
    }

    private static View findRow(RecyclerView list, String text) {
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
        waitFor("the app's socket", () -> server.socket().isOnline("1"));
        CallsApi.ringUser(server, fromId, "1");
        waitFor("the ringing screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
    }

    private Map<String, Object> lastCall() {
        List<Map<String, Object>> calls = server.data().list("calls");
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
