package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.AlertDetailsActivity;
import com.britevan.tiatelemd.Activities.ConcernActivity;
import com.britevan.tiatelemd.Activities.ConcernConfirmActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.InboxAlertActivity;
import com.britevan.tiatelemd.Activities.InboxDetailsActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubserver.Data;

public class MessagingTest extends AppTestBase {

    @Test
    public void inboxAndAlertListsFromDashboardIconAndDrawer() {
        DashBoardPatientActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.tool_inbox).performClick();
        InboxAlertActivity inbox = next(dashboard, InboxAlertActivity.class);
        waitFor("the inbox rows", () -> showsText(inbox, "CT report for John Doe"));

        dashboard.findViewById(R.id.nav_message).performClick();
        InboxAlertActivity alerts = next(dashboard, InboxAlertActivity.class);
        waitFor("the alert rows", () -> showsText(alerts, "Stroke alert") && showsText(alerts, "Lab critical value"));
        alerts.findViewById(R.id.txtVw_unread).performClick();
        waitFor("only unread alerts", () -> showsText(alerts, "Stroke alert") && !showsText(alerts, "Lab critical value"));
    }

    @Test
    public void openAlertMarksItReadThenDeleteRemovesIt() {
        DashBoardPatientActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.layout_alert).performClick();
        InboxAlertActivity alerts = next(dashboard, InboxAlertActivity.class);
        RecyclerView rows = alerts.findViewById(R.id.recyclerViewAlert);
        waitFor("the alert rows", () -> showsText(alerts, "Stroke alert"));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutAlertItem).performClick();
        AlertDetailsActivity details = next(alerts, AlertDetailsActivity.class);
        assertEquals("Code stroke in ED bay 3", text(details, R.id.txtVw_alertsub));
        waitFor("the alert marked read", () -> "1".equals(Data.str(alert("101"), "seen_status")));

        details.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtVw_AlertDelete).performClick();
        waitFor("the screen to close", details::isFinishing);
        assertNull(alert("101"));
    }

    @Test
    public void inboxThreadReplyWithAttachmentFavouriteAndDelete() throws Exception {
        DashBoardPatientActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.tool_inbox).performClick();
        InboxAlertActivity inbox = next(dashboard, InboxAlertActivity.class);
        waitFor("the inbox rows", () -> showsText(inbox, "CT report for John Doe"));
        RecyclerView rows = (RecyclerView) inbox.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutUser).performClick();
        InboxDetailsActivity thread = next(inbox, InboxDetailsActivity.class);
        waitFor("the thread", () -> showsText(thread, "Please review the CT report before rounds."));
        waitFor("the message marked read", () -> "1".equals(Data.str(message("1"), "seen_status")));

        thread.findViewById(R.id.layoutReply).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ediText)).setText("Reviewed, see my note");
        sheet.findViewById(R.id.imgAttach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments).performClick();
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 note".getBytes());
        Intent chooser = shadowOf(thread).getNextStartedActivityForResult().intent;
        shadowOf(thread).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        sheet.findViewById(R.id.ImgSend).performClick();
        waitForToast("Message sent successfully");
        Map<String, Object> reply = server.data().find("inbox_messages", "content", "Reviewed, see my note");
        assertEquals("2", Data.str(reply, "to_user_id"));
        assertTrue(Data.str(reply, "attachments").endsWith("note.pdf"));

        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        waitFor("the reply row", () -> replies.getAdapter().getItemCount() == 2 && showsText(thread, "Reviewed, see my note"));
        replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageFavourites).performClick();
        waitFor("the favourite saved", () -> "1".equals(Data.str(message("1"), "favourite")));

        thread.findViewById(R.id.imgMainDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMe).performClick();
        waitFor("the screen to close", thread::isFinishing);
        assertTrue(Data.strings(message("1"), "deleted_for").contains("1"));
    }

    @Test
    public void raiseConcernShowsConfirmationAndCallsExecutive() {
        DashBoardPatientActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.nav_concern_drawer).performClick();
        ConcernActivity concern = next(dashboard, ConcernActivity.class);
        Spinner types = concern.findViewById(R.id.Spinner);
        waitFor("the concern types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 4);

        concern.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Please Select a Type");

        types.setSelection(2);
        ((EditText) concern.findViewById(R.id.edtConcernDetails)).setText("Wrong vitals shown");
        concern.findViewById(R.id.btnSubmit).performClick();
        ConcernConfirmActivity confirm = next(concern, ConcernConfirmActivity.class);
        Map<String, Object> saved = server.data().list("concerns").get(0);
        assertEquals("Patient safety", Data.str(saved, "type"));
        assertEquals("Wrong vitals shown", Data.str(saved, "description"));

        concern.findViewById(R.id.btnCallExecutive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent call = shadowOf(concern).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getData().toString());
        confirm.findViewById(R.id.btnClose).performClick();
        assertEquals(DashBoardPatientActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    private Map<String, Object> alert(String id) {
        return server.data().find("alerts", "id", id);
    }

    private Map<String, Object> message(String id) {
        return server.data().find("inbox_messages", "message_id", id);
    }
}
