/*
 * Robolectric UI tests that drive the messaging screens against a stub server: the inbox and alert
 * lists, inbox threads with replies, concerns, file sharing and chat. Each test starts at the
 * patient dashboard, taps views, waits on a condition that names what it expects, and then asserts
 * on rows in the server's data store, read through server.data() and the Data helpers. The private
 * helpers at the end open a thread, post a reply, find list rows, fragments and dialogs, and look
 * up stored alerts and messages. Many steps take ShadowDialog.getLatestDialog(), so they depend on
 * which dialog the previous tap opened.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.AlertDetailsActivity;
import com.britevan.tiatelemd.Activities.CartActivity;
import com.britevan.tiatelemd.Activities.ConcernActivity;
import com.britevan.tiatelemd.Activities.ConcernConfirmActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.DoctorsListActivity;
import com.britevan.tiatelemd.Activities.FileShareActivity;
import com.britevan.tiatelemd.Activities.InboxAlertActivity;
import com.britevan.tiatelemd.Activities.InboxDetailsActivity;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Activities.chat.ChatMainActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.Fragments.ChatRequestFragment;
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
        tap(dashboard.findViewById(R.id.tool_inbox));
        InboxAlertActivity inbox = next(dashboard, InboxAlertActivity.class);
        // The rows are awaited rather than asserted at once, because the list is filled after the
        // screen starts.
        waitFor("the inbox rows", () -> showsText(inbox, "CT report for John Doe"));

        // The same activity class, opened through the drawer's message entry, is expected to list
        // alerts instead of inbox messages.
        InboxAlertActivity alerts = drawerTo(dashboard, R.id.nav_message, InboxAlertActivity.class);
        waitFor("the alert rows", () -> showsText(alerts, "Stroke alert") && showsText(alerts, "Lab critical value"));
        // The unread filter is expected to keep "Stroke alert" and hide "Lab critical value", so
        // only the first seeded alert counts as unread.
        tap(alerts.findViewById(R.id.txtVw_unread));
        waitFor("only unread alerts", () -> showsText(alerts, "Stroke alert") && !showsText(alerts, "Lab critical value"));
    }

    @Test
    public void openAlertMarksItReadThenDeleteRemovesIt() {
        DashBoardPatientActivity dashboard = openDashboard();
        tap(dashboard.findViewById(R.id.layout_alert));
        InboxAlertActivity alerts = next(dashboard, InboxAlertActivity.class);
        RecyclerView rows = alerts.findViewById(R.id.recyclerViewAlert);
        waitFor("the alert rows", () -> showsText(alerts, "Stroke alert"));
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // is why the text wait comes first.
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutAlertItem));
        AlertDetailsActivity details = next(alerts, AlertDetailsActivity.class);
        assertEquals("Code stroke in ED bay 3", text(details, R.id.txtVw_alertsub));
        // Read state is checked in the stored alert, not on screen: opening the details should set
        // seen_status to "1".
        waitFor("the alert marked read", () -> "1".equals(Data.str(alert("101"), "seen_status")));

        tap(details.findViewById(R.id.imgDelete));
        // The delete icon opens a confirmation dialog, and tapping its delete text confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtVw_AlertDelete));
        waitFor("the screen to close", details::isFinishing);
        // alert() returns null once no stored row has id "101", so the row is removed, not just
        // flagged.
        assertNull(alert("101"));
    }

    @Test
    public void inboxThreadReplyWithAttachmentFavouriteAndDelete() throws Exception {
        InboxDetailsActivity thread = openFirstThread();
        waitFor("the message marked read", () -> "1".equals(Data.str(message("1"), "seen_status")));

        tap(thread.findViewById(R.id.layoutReply));
        // The reply sheet is kept in a variable because the attach step opens another dialog,
        // after which getLatestDialog no longer returns the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ediText)).setText("Reviewed, see my note");
        tap(sheet.findViewById(R.id.imgAttach));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments));
        // A real file is written to the cache directory, so the app gets a Uri that resolves to
        // actual bytes.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 note".getBytes());
        // Choosing a file is simulated by taking the intent the screen started for a result and
        // answering it with RESULT_OK and the file's Uri.
        Intent chooser = shadowOf(thread).getNextStartedActivityForResult().intent;
        shadowOf(thread).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        tap(sheet.findViewById(R.id.ImgSend));
        waitForToast("Message sent successfully");
        Map<String, Object> reply = server.data().find("inbox_messages", "content", "Reviewed, see my note");
        // The stored reply must be addressed to user "2" and carry an attachment path ending in
        // the picked file's name.
        assertEquals("2", Data.str(reply, "to_user_id"));
        assertTrue(Data.str(reply, "attachments").endsWith("note.pdf"));

        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        // A count of 2 means the header message plus the new reply.
        waitFor("the reply row", () -> replies.getAdapter().getItemCount() == 2 && showsText(thread, "Reviewed, see my note"));
        // The star at position 0 belongs to message "1", the original, which the next wait checks
        // in the store.
        tap(replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageFavourites));
        waitFor("the favourite saved", () -> "1".equals(Data.str(message("1"), "favourite")));

        tap(thread.findViewById(R.id.imgMainDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMe));
        waitFor("the screen to close", thread::isFinishing);
        // Deleting the whole thread leaves message "1" stored but with "1" in its deleted_for
        // list.
        assertTrue(Data.strings(message("1"), "deleted_for").contains("1"));
    }

    @Test
    public void deleteOneReplyThenStarTheNext() {
        InboxDetailsActivity thread = openFirstThread();
        RecyclerView replies = reply(thread, "Seen, thanks");

        // Deleting position 0 removes the original message, so the reply moves up to position 0
        // and the next star tap hits the reply.
        tap(replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMe));
        waitFor("the first message deleted", () -> replies.getAdapter().getItemCount() == 1);
        tap(replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageFavourites));
        waitFor("the reply starred", () -> "1".equals(Data.str(server.data().find("inbox_messages", "content", "Seen, thanks"), "favourite")));
    }

    @Test
    public void headerDeleteRemovesOnlyTheHeaderMessage() {
        InboxDetailsActivity thread = openFirstThread();
        RecyclerView replies = reply(thread, "Seen, thanks");

        // No confirmation dialog is tapped here: the header delete icon deletes at once, dropping
        // the count from 2 to 1.
        tap(thread.findViewById(R.id.imgDelete));
        waitFor("the header message deleted", () -> replies.getAdapter().getItemCount() == 1);
        assertTrue(Data.strings(message("1"), "deleted_for").contains("1"));
        // A second tap is expected to change nothing. After settle() the count is still 1 and the
        // reply's deleted_for is still empty.
        tap(thread.findViewById(R.id.imgDelete));
        settle();
        assertEquals(1, replies.getAdapter().getItemCount());
        assertTrue(Data.strings(server.data().find("inbox_messages", "content", "Seen, thanks"), "deleted_for").isEmpty());
    }

    @Test
    public void threadDeleteAfterCancelledReplyDeleteDeletesWholeThread() {
        InboxDetailsActivity thread = openFirstThread();
        RecyclerView replies = reply(thread, "Seen, thanks");

        tap(replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete));
        // Cancelling the per-row confirmation must not narrow the later thread delete: both the
        // header and the reply end with "1" in deleted_for.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel));
        tap(thread.findViewById(R.id.imgMainDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDeleteMe));
        waitFor("the screen to close", thread::isFinishing);
        assertTrue(Data.strings(message("1"), "deleted_for").contains("1"));
        assertTrue(Data.strings(server.data().find("inbox_messages", "content", "Seen, thanks"), "deleted_for").contains("1"));
    }

    @Test
    public void raiseConcernShowsConfirmationAndCallsExecutive() {
        DashBoardPatientActivity dashboard = openDashboard();
        ConcernActivity concern = drawerTo(dashboard, R.id.nav_concern_drawer, ConcernActivity.class);
        Spinner types = concern.findViewById(R.id.Spinner);
        // Four concern types must be loaded before a selection can be made.
        waitFor("the concern types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 4);

        tap(concern.findViewById(R.id.btnSubmit));
        // Submitting before choosing a type shows this toast instead of moving on.
        waitForToast("Please Select a Type");

        // Index 2 of the four entries is expected to be saved as "Patient safety".
        types.setSelection(2);
        ((EditText) concern.findViewById(R.id.edtConcernDetails)).setText("Wrong vitals shown");
        tap(concern.findViewById(R.id.btnSubmit));
        ConcernConfirmActivity confirm = next(concern, ConcernConfirmActivity.class);
        // get(0) assumes the concerns list held nothing before this submit.
        Map<String, Object> saved = server.data().list("concerns").get(0);
        assertEquals("Patient safety", Data.str(saved, "type"));
        assertEquals("Wrong vitals shown", Data.str(saved, "description"));

        // The call button is tapped on the concern activity, and the call intent is read from that
        // activity's shadow, not from the confirmation screen.
        tap(concern.findViewById(R.id.btnCallExecutive));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        Intent call = shadowOf(concern).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getData().toString());
        tap(confirm.findViewById(R.id.btnClose));
        // Closing the confirmation is expected to start the dashboard activity.
        assertEquals(DashBoardPatientActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileShareUploadShareFilterDownloadDelete() throws Exception {
        DashBoardPatientActivity dashboard = openDashboard();
        FileShareActivity share = drawerTo(dashboard, R.id.nav_file_share, FileShareActivity.class);
        tap(share.findViewById(R.id.layout_upload_image));
        tap(share.findViewById(R.id.layout_internal_storage));
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 scan".getBytes());
        // Same pattern as the inbox attachment: the picker intent is answered with the cached
        // file's Uri.
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

        Dialog form = ShadowDialog.getLatestDialog();
        Spinner types = form.findViewById(R.id.spinner_file_type);
        // Three file types are expected, and index 1 is asserted later as "Lab Report".
        waitFor("the file types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        // The name field is expected to be prefilled with the picked file's name.
        assertEquals("scan.pdf", ((EditText) form.findViewById(R.id.txtimagename)).getText().toString());
        types.setSelection(1);
        AutoCompleteTextView patient = form.findViewById(R.id.txtpatient_name);
        patient.setText("Alice");
        waitFor("the patient suggestions", () -> patient.getAdapter() != null && patient.getAdapter().getCount() == 1);
        // The listener is called directly with position 0, the only suggestion, which stands for
        // picking that entry from the dropdown.
        patient.getOnItemClickListener().onItemClick(null, patient, 0, 0);
        AutoCompleteTextView colleague = form.findViewById(R.id.edtshare);
        colleague.setText("Mary");
        waitFor("the colleague suggestions", () -> colleague.getAdapter() != null && colleague.getAdapter().getCount() == 1);
        colleague.getOnItemClickListener().onItemClick(null, colleague, 0, 0);
        tap(form.findViewById(R.id.btn_Save));
        waitForToast("File uploaded successfully");
        Map<String, Object> file = server.data().list("shared_files").get(0);
        assertEquals("Lab Report", Data.str(file, "file_type"));
        // Picking the patient suggestion gives the file the MRN "MRN1001", and picking the
        // colleague makes shared_with_ids exactly [2].
        assertEquals("MRN1001", Data.str(file, "mrn"));
        assertEquals("[2]", Data.strings(file, "shared_with_ids").toString());

        waitFor("the file in Shared by me", () -> showsText(share, "scan.pdf"));
        tap(share.findViewById(R.id.tool_filter));
        // dialogWith picks the most recent dialog still showing that has the filename field, so an
        // earlier dialog cannot be picked by mistake.
        Dialog filter = dialogWith(R.id.txtfilename);
        ((EditText) filter.findViewById(R.id.txtfilename)).setText("nothing");
        tap(filter.findViewById(R.id.btn_apply));
        waitFor("the filtered list", () -> !showsText(share, "scan.pdf"));
        tap(share.findViewById(R.id.tool_filter));
        Dialog again = dialogWith(R.id.txtfilename);
        // Reopening the filter keeps the text from the last apply, so the filter state outlives
        // the dialog.
        assertEquals("nothing", ((EditText) again.findViewById(R.id.txtfilename)).getText().toString());
        // Reset followed by apply is expected to bring back the full list.
        tap(again.findViewById(R.id.btn_reset));
        tap(again.findViewById(R.id.btn_apply));
        waitFor("the whole list", () -> showsText(share, "scan.pdf"));

        RecyclerView rows = share.findViewById(R.id.listallshareddata);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        tap(row.findViewById(R.id.itemlistview));
        tap(row.findViewById(R.id.imgdownload));
        waitForToast("Downloaded Successfully");
        // The download is expected as a file of the same name in the external storage root.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "scan.pdf").isFile());
        tap(row.findViewById(R.id.imgdelete));
        tap(dialogWith(R.id.btnok).findViewById(R.id.btnok));
        // Confirming the delete removes the row from the store, leaving the list empty.
        waitFor("the file deleted", () -> server.data().list("shared_files").isEmpty());
    }

    @Test
    public void secondSharedFileIsNotLinkedToTheEarlierPatient() throws Exception {
        FileShareActivity share = drawerTo(openDashboard(), R.id.nav_file_share, FileShareActivity.class);
        // Two files are uploaded in turn through the same screen, and only the first gets a
        // patient.
        for (String name : new String[]{"first.pdf", "second.pdf"}) {
            tap(share.findViewById(R.id.layout_upload_image));
            tap(share.findViewById(R.id.layout_internal_storage));
            File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(pdf.toPath(), "%PDF-1.4 scan".getBytes());
            Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
            shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            Dialog form = ShadowDialog.getLatestDialog();
            Spinner types = form.findViewById(R.id.spinner_file_type);
            waitFor("the file types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
            types.setSelection(1);
            if (name.equals("first.pdf")) {
                AutoCompleteTextView patient = form.findViewById(R.id.txtpatient_name);
                patient.setText("Alice");
                waitFor("the patient suggestions", () -> patient.getAdapter() != null && patient.getAdapter().getCount() == 1);
                patient.getOnItemClickListener().onItemClick(null, patient, 0, 0);
            }
            tap(form.findViewById(R.id.btn_Save));
            // Each upload is awaited by its stored filename before the next one starts.
            waitFor("the upload of " + name, () -> server.data().find("shared_files", "filename", name) != null);
            // settle() lets pending work finish, so the second upload starts with nothing left
            // over from the first.
            settle();
        }
        assertEquals("MRN1001", Data.str(server.data().find("shared_files", "filename", "first.pdf"), "mrn"));
        // An empty MRN for the second file shows that the patient picked for the first upload was
        // not carried over.
        assertEquals("", Data.str(server.data().find("shared_files", "filename", "second.pdf"), "mrn"));
    }

    @Test
    public void chatRecentRequestsConversationWithFileAndEnd() throws Exception {
        DashBoardPatientActivity dashboard = openDashboard();
        ChatMainActivity main = drawerTo(dashboard, R.id.nav_chat, ChatMainActivity.class);
        waitFor("the recent chat", () -> showsText(main, "Doctor, my headache is back."));
        // The request list lives inside the ChatRequestFragment's view, not directly in the
        // activity layout.
        RecyclerView requests = fragment(main, ChatRequestFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the chat requests", () -> requests.getAdapter().getItemCount() == 2);

        // Rejecting the request at position 0 asks for confirmation. Afterwards the list drops
        // from 2 to 1 and the stored request with broadcast_id "901" is gone.
        tap(requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnReject));
        tap(dialogWith(R.id.btnOk).findViewById(R.id.btnOk));
        waitFor("one request left", () -> requests.getAdapter().getItemCount() == 1);
        assertNull(server.data().find("chat_requests", "broadcast_id", "901"));

        // The remaining request, broadcast "902", is now at position 0, and accepting it opens the
        // chat and sets that chat's status to "open".
        tap(requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAccept));
        ChatActivity chat = next(main, ChatActivity.class);
        waitFor("the chat opened", () -> "open".equals(Data.str(server.data().find("chats", "broadcast_id", "902"), "status")));
        ((EditText) chat.findViewById(R.id.editMessage)).setText("How are you feeling?");
        tap(chat.findViewById(R.id.fabSend));
        // The stub server answers each message with "Received: " plus the sent text, so both lines
        // must show.
        waitFor("the answer", () -> showsText(chat, "How are you feeling?") && showsText(chat, "Received: How are you feeling?"));

        tap(chat.findViewById(R.id.imgAttach));
        tap(chat.findViewById(R.id.layoutDocuments));
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ecg.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 ecg".getBytes());
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        waitFor("the answer to the file", () -> showsText(chat, "Received your file ecg.pdf"));
        // A file sent in chat is stored with type "file" and with the file name as its message
        // text.
        assertEquals("file", Data.str(server.data().find("chat_messages", "message", "ecg.pdf"), "type"));

        // Ending the chat asks for confirmation, then closes the screen and sets the stored status
        // to "ended".
        tap(chat.findViewById(R.id.txtEndChat));
        tap(dialogWith(R.id.btnOk).findViewById(R.id.btnOk));
        waitFor("the chat closed", chat::isFinishing);
        assertEquals("ended", Data.str(server.data().find("chats", "broadcast_id", "902"), "status"));
    }

    @Test
    public void startChatFromDashboardRowDoctorsListAndCarts() {
        DashBoardPatientActivity dashboard = openDashboard();
        tap(row(dashboard, R.id.recyclerView, "Alice Brown").findViewById(R.id.imgChat));
        ChatActivity patientChat = next(dashboard, ChatActivity.class);
        // The send button stays disabled until the other side accepts, so the test waits for it to
        // be enabled.
        waitFor("the patient to accept", () -> patientChat.findViewById(R.id.fabSend).isEnabled());
        // next() has already taken the ChatActivity intent, so a null here means the row tap
        // started no further activity.
        assertNull("a second chat opened", shadowOf(dashboard).getNextStartedActivity());
        ((EditText) patientChat.findViewById(R.id.editMessage)).setText("Please describe your symptoms");
        tap(patientChat.findViewById(R.id.fabSend));
        waitFor("the patient's answer", () -> showsText(patientChat, "Received: Please describe your symptoms"));
        // The chat stored for appointment "701" must list "9001" as its second member.
        assertEquals("9001", Data.strings(server.data().find("chats", "appointment_id", "701"), "members").get(1));

        // Doctor chats and cart chats are reached through their own drawer lists, but they all use
        // the same ChatActivity.
        Activity doctors = drawerTo(dashboard, R.id.nav_user_doctorlist_drawer, DoctorsListActivity.class);
        tap(row(doctors, R.id.recyclerView, "Dr. Mary Jones").findViewById(R.id.imgChat));
        ChatActivity doctorChat = next(doctors, ChatActivity.class);
        ((EditText) doctorChat.findViewById(R.id.editMessage)).setText("Can you see bed 4?");
        tap(doctorChat.findViewById(R.id.fabSend));
        waitFor("the doctor's answer", () -> showsText(doctorChat, "Received: Can you see bed 4?"));

        Activity carts = drawerTo(dashboard, R.id.nav_cart_drawer, CartActivity.class);
        tap(row(carts, R.id.recycler_view, "ER Cart 1").findViewById(R.id.imgChat));
        ChatActivity cartChat = next(carts, ChatActivity.class);
        ((EditText) cartChat.findViewById(R.id.editMessage)).setText("Camera check");
        tap(cartChat.findViewById(R.id.fabSend));
        waitFor("the cart's answer", () -> showsText(cartChat, "Received: Camera check"));
    }

    @Test
    public void emptyReplyAndWrongFileTypeShowTheAppsMessages() throws Exception {
        InboxDetailsActivity thread = openFirstThread();
        // The reply area is awaited as shown because tapping it earlier would not open the sheet.
        waitFor("the thread", () -> thread.findViewById(R.id.layoutReply).isShown());
        tap(thread.findViewById(R.id.layoutReply));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sending with an empty text box only shows a toast.
        tap(sheet.findViewById(R.id.ImgSend));
        waitForToast("please enter a message");

        tap(sheet.findViewById(R.id.imgAttach));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments));
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "plain text".getBytes());
        Intent chooser = shadowOf(thread).getNextStartedActivityForResult().intent;
        shadowOf(thread).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // The rejection toast text comes from the app's string resource, so the check follows the
        // resource if its wording changes.
        waitForToast(thread.getString(R.string.invalid_file));
        // The store still holds 2 inbox messages, so neither the empty send nor the .txt
        // attachment stored anything.
        assertEquals(2, server.data().list("inbox_messages").size());
    }

    /** From the dashboard's inbox icon, the first message's thread once it shows the message. */
    private RecyclerView reply(InboxDetailsActivity thread, String text) {
        // Expects a thread that shows only its header message, as openFirstThread returns it, so
        // the count reaches 2 when the reply appears; the list is returned so callers can act on
        // its rows.
        tap(thread.findViewById(R.id.layoutReply));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ediText)).setText(text);
        tap(sheet.findViewById(R.id.ImgSend));
        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        waitFor("the reply row", () -> replies.getAdapter().getItemCount() == 2 && showsText(thread, text));
        return replies;
    }

    /**
     * Opens the dashboard, goes to the inbox through the toolbar icon, taps the first row, and
     * returns the thread once its body text shows.
     */
    private InboxDetailsActivity openFirstThread() {
        DashBoardPatientActivity dashboard = openDashboard();
        tap(dashboard.findViewById(R.id.tool_inbox));
        InboxAlertActivity inbox = next(dashboard, InboxAlertActivity.class);
        waitFor("the inbox rows", () -> showsText(inbox, "CT report for John Doe"));
        tap(((RecyclerView) inbox.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutUser));
        InboxDetailsActivity thread = next(inbox, InboxDetailsActivity.class);
        waitFor("the thread", () -> showsText(thread, "Please review the CT report before rounds."));
        return thread;
    }

    private View row(Activity activity, int listId, String text) {
        // The lambda only checks for a match, so the row is searched a second time to return it.
        waitFor("a row \"" + text + "\"", () -> findRow(activity.findViewById(listId), text) != null);
        return findRow(activity.findViewById(listId), text);
    }

    private static View findRow(RecyclerView list, String text) {
        // Only children attached to the RecyclerView are searched, so rows scrolled out of view
        // are not found. A null list simply returns null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view in the row whose text contains the string,
            // ignoring case, so a partial name also matches.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the given type among those the support fragment manager
        // holds. If there is none, the test fails with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The last shown dialog that holds the view. */
    private static Dialog dialogWith(int id) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back to the oldest and skips dismissed ones. For
        // example, with three shown dialogs it checks index 2, then 1, then 0.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private Map<String, Object> alert(String id) {
        // Returns the stored alert whose "id" matches, or null once it has been deleted.
        return server.data().find("alerts", "id", id);
    }

    private Map<String, Object> message(String id) {
        // Looks up inbox messages by their "message_id" column, which is the id the thread tests
        // check for read, favourite and deleted_for.
        return server.data().find("inbox_messages", "message_id", id);
    }
}
