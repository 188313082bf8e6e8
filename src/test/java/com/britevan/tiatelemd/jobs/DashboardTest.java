/*
 * Exercises the dashboard and the screens reached from it against the stub server: searching and
 * paging the lists, changing the day, favourites, availability, check-in, cancel and reschedule,
 * appointment requests, the rounding list, the schedule and messaging. Each test opens the
 * dashboard, finds a list row by the text of one of its views, taps inside that row or in the
 * latest dialog, and then checks the screen, the toast and the server's data. The row helpers see
 * only rows the RecyclerView has laid out as children. For that reason most lookups sit inside
 * waits, and chooseList idles the looper and settles before returning.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.AppointmentActivity;
import com.britevan.tiatelemd.Activities.Appointment_history;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.MyScheduleActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Activities.RoundingListAddPatientActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import stubserver.Data;

public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardListsSearchDatesAndPaging() {
        DashBoardPatientActivity dashboard = openDashboard();
        // The dashboard opens on a day with two bookings.
        waitForRow(dashboard, "Alice Brown");
        assertEquals(2, rows(dashboard).getAdapter().getItemCount());

        ((EditText) dashboard.findViewById(R.id.edit_search)).setText("carter");
        waitFor("search result", () -> rows(dashboard).getAdapter().getItemCount() == 1 && rowOf(dashboard, "Bob Carter") != null);
        ((EditText) dashboard.findViewById(R.id.edit_search)).setText("");
        waitFor("the whole day", () -> rows(dashboard).getAdapter().getItemCount() == 2);

        // The right arrow moves to the next day, which has a single booking.
        tap(dashboard.findViewById(R.id.imgDateRight));
        waitForRow(dashboard, "Carol Diaz");
        assertEquals(1, rows(dashboard).getAdapter().getItemCount());

        // Settling first lets the day change finish before the list type is switched.
        settle();
        chooseList(dashboard, "patient_list");
        // The patient list pages by ten. Scrolling 100000 pixels reaches the end whatever the row
        // height, and loading the next page brings the count to 12.
        waitFor("first page", () -> rows(dashboard).getAdapter().getItemCount() == 10);
        settle();
        rows(dashboard).scrollBy(0, 100000);
        waitFor("second page", () -> rows(dashboard).getAdapter().getItemCount() == 12);
    }

    @Test
    public void favouriteListOpensFirst() {
        DashBoardPatientActivity dashboard = openDashboard();
        waitForRow(dashboard, "Alice Brown");
        // Settings and favourites are named in full because those classes are not imported.
        Activity settings = drawerTo(dashboard, R.id.nav_settings_drawer, com.britevan.tiatelemd.Activities.SettingsActivity.class);
        tap(settings.findViewById(R.id.txtMakeFavourite));
        Activity favourites = next(settings, com.britevan.tiatelemd.Activities.MakeFavouritesActivity.class);
        waitFor("the list types", () -> rowOfText(favourites, R.id.txtTitle, "Rounding List") != null);
        tap(rowOfText(favourites, R.id.txtTitle, "Rounding List"));
        // Tapping a list type saves it on the server as user "1"'s favourite, with type
        // "rounding_list".
        waitFor("the favourite saved", () -> "rounding_list".equals(Data.str(
                server.data().find("dashboard_favorites", "user_id", "1"), "type")));

        waitFor("the check mark", () -> rowOfText(favourites, R.id.txtTitle, "Rounding List")
                .findViewById(R.id.imgMakeFavourites).getVisibility() == View.VISIBLE);
        // Returning home through the drawer gives a new dashboard. It must open on the favourite:
        // its spinner's selected header has type "rounding_list", and a rounding row is shown.
        DashBoardPatientActivity again = drawerTo(favourites, R.id.nav_home_drawer, DashBoardPatientActivity.class);
        waitForRow(again, "Bob Carter");
        assertEquals("rounding_list", ((DashBoardHeader) ((Spinner) again.findViewById(R.id.spinnerTypes)).getSelectedItem()).getType());
    }

    @Test
    public void availabilityOffChangesStatusAndIcon() {
        DashBoardPatientActivity dashboard = openDashboard();
        waitForRow(dashboard, "Alice Brown");
        // Both the app's socket and the server's record of user "1" being online must be up before
        // the toggle.
        waitFor("the socket", SocketConnection::isConnected);
        waitFor("the socket user", () -> server.socket().isOnline("1"));
        tap(dashboard.findViewById(R.id.layout_alert_enable));
        // The availability chooser is the latest dialog, and its disable option is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutdisable));
        // The server marks the user unavailable with offline_status "1".
        waitFor("status on the server", () -> "1".equals(Data.str(server.user("1"), "offline_status")));
        ImageView icon = dashboard.findViewById(R.id.img_enable);
        // The icon is identified by the drawable resource it was created from, read through the
        // Robolectric drawable shadow.
        waitFor("the unavailable icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.disable_circle);
    }

    @Test
    public void checkInShowsDetailsAndOpensChart() {
        DashBoardPatientActivity dashboard = openDashboard();
        View row = waitForRow(dashboard, "Alice Brown");
        tap(row.findViewById(R.id.btn_ViewDeatails));
        // The details dialog shows the booking patient's email and gender.
        assertEquals("alice.brown@example.com", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_email)).getText().toString());
        assertEquals("Female", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_Gender)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));

        // Tapping the top of the row asks for a check-in, and answering yes does two things that
        // are checked below.
        tap(row.findViewById(R.id.layoutTop));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // The intent is taken from the recorded queue. It must open the chart for patient "501",
        // while the server sets booking 701's visit_status_id to "2".
        Intent chart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PatientHistoryActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("501", chart.getStringExtra("patient_id"));
        waitFor("the check-in", () -> "2".equals(Data.str(server.data().find("appointments", "booking_id", "701"), "visit_status_id")));
    }

    @Test
    public void cancelBookingRemovesRow() {
        DashBoardPatientActivity dashboard = openDashboard();
        tap(waitForRow(dashboard, "Alice Brown").findViewById(R.id.btnCancel));
        // After the confirmation, a second dialog asks for the reason, which the server stores as
        // cancel_reason.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Patient is travelling");
        tap(reason.findViewById(R.id.btnContinue));
        waitForToast(dashboard.getString(R.string.booking_cancel));
        Map<String, Object> booking = server.data().find("appointments", "booking_id", "701");
        assertEquals("cancelled", Data.str(booking, "status"));
        assertEquals("Patient is travelling", Data.str(booking, "cancel_reason"));
        // Checked right after the toast with no wait, so the row must already be gone by then.
        assertTrue(rowOf(dashboard, "Alice Brown") == null);
    }

    @Test
    public void rescheduleMovesBookingToNewSlot() {
        DashBoardPatientActivity dashboard = openDashboard();
        tap(waitForRow(dashboard, "Alice Brown").findViewById(R.id.btnReSchedule));
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Clinic closed");
        tap(reason.findViewById(R.id.btnContinue));
        AppointmentActivity appointment = next(dashboard, AppointmentActivity.class);
        // The old start time is read before choosing a slot so the saved one can be compared with
        // it.
        String before = Data.str(server.data().find("appointments", "booking_id", "701"), "start_datetime");
        pickFirstSlot(appointment);
        tap(appointment.findViewById(R.id.btnSave));
        // Saving asks for confirmation before the booking is moved.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        waitForToast(appointment.getString(R.string.appointment_rescheduled));
        Map<String, Object> booking = server.data().find("appointments", "booking_id", "701");
        assertTrue(!before.equals(Data.str(booking, "start_datetime")));
        assertEquals("Clinic closed", Data.str(booking, "reschedule_reason"));
    }

    @Test
    public void acceptAppointmentRequestBooksIt() {
        DashBoardPatientActivity dashboard = openDashboard();
        Appointment_history history = drawerTo(dashboard, R.id.nav_app_history_drawer, Appointment_history.class);
        waitFor("the request", () -> rowOfText(history, R.id.txtPatientName, "Carol Diaz") != null);
        String start = Data.str(server.data().find("appointment_requests", "request_id", "901"), "start_datetime");
        // The server stores the request time in UTC as "yyyy-MM-dd HH:mm:ss". The row shows it in
        // the device's default zone as "MM-dd-yyyy hh:mm a"; for example, 14:30 UTC in a zone two
        // hours ahead reads 04:30 PM.
        assertEquals(LocalDateTime.parse(start, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("MM-dd-yyyy hh:mm a")), ((TextView) rowOfText(history, R.id.txtPatientName, "Carol Diaz").findViewById(R.id.txtTime)).getText().toString());
        tap(rowOfText(history, R.id.txtPatientName, "Carol Diaz").findViewById(R.id.btnAccept));
        AppointmentActivity appointment = next(history, AppointmentActivity.class);
        // The visit type is loaded from the request, so the tele option is checked only after that
        // load.
        waitFor("the booking type", () -> ((android.widget.RadioButton) appointment.findViewById(R.id.btnRadio_tele)).isChecked());
        tap(appointment.findViewById(R.id.edtTextDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A day three days ahead is picked so the slot list is for a future day. Calendar and the
        // date picker both number months from zero.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        pickFirstSlot(appointment);
        tap(appointment.findViewById(R.id.btnSave));
        waitForToast(appointment.getString(R.string.appointment_booked));
        // The request becomes "booked", and its booking_id leads to the new appointment, which
        // belongs to patient "503".
        assertEquals("booked", Data.str(server.data().find("appointment_requests", "request_id", "901"), "status"));
        Map<String, Object> booking = server.data().find("appointments", "booking_id",
                Data.str(server.data().find("appointment_requests", "request_id", "901"), "booking_id"));
        assertEquals("503", Data.str(booking, "patient_id"));
    }

    @Test
    public void roundingListAddSeenRemove() {
        DashBoardPatientActivity dashboard = openDashboard();
        waitForRow(dashboard, "Alice Brown");
        chooseList(dashboard, "rounding_list");
        View bob = waitForRow(dashboard, "Bob Carter");
        // The seen icon clears the row's reason text at once and marks round 801 seen on the
        // server as "true".
        tap(bob.findViewById(R.id.seenimage));
        assertEquals("", ((TextView) bob.findViewById(R.id.txtViewReason)).getText().toString());
        waitFor("seen on the server", () -> "true".equals(Data.str(server.data().find("rounding_list", "round_id", "801"), "seen")));

        tap(dashboard.findViewById(R.id.fabAddRoundList));
        RoundingListAddPatientActivity add = next(dashboard, RoundingListAddPatientActivity.class);
        ((EditText) add.findViewById(R.id.txtFirstName)).setText("Nora");
        ((EditText) add.findViewById(R.id.txtLastName)).setText("Quinn");
        ((EditText) add.findViewById(R.id.txtMRN)).setText("MRN7001");
        ((EditText) add.findViewById(R.id.txtACCNo)).setText("FIN7001");
        tap(add.findViewById(R.id.txtDob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // JANUARY is zero in Calendar, matching the picker. The field then reads "01-15-1970",
        // while the server stores "1970-01-15".
        picker.updateDate(1970, java.util.Calendar.JANUARY, 15);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the date of birth", () -> text(add, R.id.txtDob).equals("01-15-1970"));
        tap(add.findViewById(R.id.btnSave));
        // The latest dialog may still be the date picker, so the wait checks both that it is an
        // AlertDialog and its message.
        waitFor("the saved dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && "Patient added to roundinglist".equals(String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button closes the form.
        waitFor("the form closed", add::isFinishing);
        Map<String, Object> patient = server.data().find("patients", "mrn", "MRN7001");
        assertEquals("1970-01-15", Data.str(patient, "dob"));
        // The new patient is found by MRN, and a rounding entry must point at its patient_id.
        assertNotNull(server.data().find("rounding_list", "patient_id", Data.str(patient, "patient_id")));

        // Deleting asks for confirmation, then removes both the row and round 801 on the server.
        tap(waitForRow(dashboard, "Bob Carter").findViewById(R.id.btbdelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnok));
        waitFor("the row removed", () -> rowOf(dashboard, "Bob Carter") == null);
        assertTrue(server.data().find("rounding_list", "round_id", "801") == null);
    }

    @Test
    public void roundingListFormTakesGenderAndPatientType() {
        DashBoardPatientActivity dashboard = openDashboard();
        waitForRow(dashboard, "Alice Brown");
        chooseList(dashboard, "patient_list");
        waitFor("the patient list", () -> rows(dashboard).getAdapter().getItemCount() == 10);
        settle();
        ((EditText) dashboard.findViewById(R.id.edit_search)).setText("carter");
        waitFor("Bob Carter alone", () -> rows(dashboard).getAdapter().getItemCount() == 1 && rowOf(dashboard, "Bob Carter") != null);
        // This row is found through the search after the list was settled, because the unfiltered
        // first page need not hold it.
        tap(rowOf(dashboard, "Bob Carter").findViewById(R.id.btn_addtoRoundList));
        RoundingListAddPatientActivity add = next(dashboard, RoundingListAddPatientActivity.class);
        Spinner type = add.findViewById(R.id.spinnerPatientType);
        // The form has four visit types, with "Initial consult" selected at first and gender set
        // to "Male".
        waitFor("the visit types", () -> type.getCount() == 4);
        assertEquals("Initial consult", type.getSelectedItem());
        assertEquals("Male", ((Spinner) add.findViewById(R.id.spinnerGender)).getSelectedItem());
    }

    @Test
    public void myScheduleShowsTodaysBookingsAndHours() {
        DashBoardPatientActivity dashboard = openDashboard();
        Activity schedule = drawerTo(dashboard, R.id.nav_myschedule_drawer, MyScheduleActivity.class);
        waitFor("today's bookings", () -> showsText(schedule, "Alice Brown") && showsText(schedule, "Bob Carter"));
        // Trimmed because the hours text may carry surrounding whitespace.
        assertEquals("01:00 PM - 05:00 PM", text(schedule, R.id.txtSchedules).trim());
    }

    @Test
    public void messagePatientWithAttachment() throws Exception {
        DashBoardPatientActivity dashboard = openDashboard();
        tap(waitForRow(dashboard, "Alice Brown").findViewById(R.id.imgInbox));
        // The message sheet is a dialog. Attach, then documents, starts a picker activity for a
        // result.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ediText)).setText("Please bring your scans");
        tap(sheet.findViewById(R.id.imgAttach));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments));
        // The pick is only recorded. The test writes a small PDF into the cache and hands its file
        // Uri back as the result of that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        File pdf = new File(dashboard.getCacheDir(), "scan.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 scan".getBytes(StandardCharsets.UTF_8));
        // Registers the pdf extension in the shadow MIME map so the picked file resolves to
        // application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("scan.pdf", ((TextView) sheet.findViewById(R.id.textImagePath)).getText().toString());
        tap(sheet.findViewById(R.id.ImgSend));
        waitForToast("Message sent successfully");
        // The server stores the message for recipient "9001", with an attachment path that ends in
        // the file name.
        Map<String, Object> message = server.data().find("inbox_messages", "to_user_id", "9001");
        assertEquals("Please bring your scans", Data.str(message, "content"));
        assertTrue(Data.str(message, "attachments").endsWith("scan.pdf"));
    }

    @Test
    public void requiredFieldsShowTheAppsMessages() {
        DashBoardPatientActivity dashboard = openDashboard();
        View row = waitForRow(dashboard, "Alice Brown");
        tap(row.findViewById(R.id.btnCancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        // Continuing with an empty reason only shows the toast, and the booking stays "booked".
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue));
        assertEquals(dashboard.getString(R.string.enter_reason), ShadowToast.getTextOfLatestToast());
        assertEquals("booked", Data.str(server.data().find("appointments", "booking_id", "701"), "status"));

        tap(row.findViewById(R.id.imgInbox));
        // Sending an empty message shows a toast instead of sending.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ImgSend));
        assertEquals("please enter a message", ShadowToast.getTextOfLatestToast());

        // With FIN numbered by the server, the MRN is still the user's to fill.
        server.data().map("rounding_settings").put("auto_fin_enabled", "true");
        chooseList(dashboard, "rounding_list");
        waitForRow(dashboard, "Bob Carter");
        tap(dashboard.findViewById(R.id.fabAddRoundList));
        RoundingListAddPatientActivity add = next(dashboard, RoundingListAddPatientActivity.class);
        waitFor("the FIN field numbered by the server", () -> !add.findViewById(R.id.txtACCNo).isEnabled());
        tap(add.findViewById(R.id.btnSave));
        // Two toasts follow each other, so the MRN one is checked among all shown toasts, not as
        // the latest.
        assertTrue(ShadowToast.showedToast("Please fill MRN"));
        waitForToast("Please fill mandatory fields");
    }

    // ---- helpers ----

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private View waitForRow(Activity activity, String patient) {
        // The row is looked up again after the wait because the lambda's result is not kept.
        waitFor("row " + patient, () -> rowOf(activity, patient) != null);
        return rowOf(activity, patient);
    }

    private static View rowOf(Activity activity, String patient) {
        return rowOfText(activity, R.id.patientNameTextView, patient);
    }

    /** The shown row of the activity's list whose view textId reads text. */
    private static View rowOfText(Activity activity, int textId, String text) {
        RecyclerView list = rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // Unlike text search, this matches the whole text exactly, case included. Rows without
            // the view are skipped.
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void chooseList(DashBoardPatientActivity dashboard, String type) {
        Spinner spinner = dashboard.findViewById(R.id.spinnerTypes);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared by their header type, not by the label the spinner shows.
            if (type.equals(((DashBoardHeader) spinner.getItemAtPosition(i)).getType())) {
                spinner.setSelection(i);
                // The switch reaches the list on the next layout; the old list's rows stay shown
                // until its reply is in, so the test goes on only once that reply is handled.
                ShadowLooper.idleMainLooper();
                settle();
                return;
            }
        }
        // Fails the test when the menu lacks the list type.
        throw new AssertionError(type + " is not in the menu");
    }

    private void pickFirstSlot(AppointmentActivity appointment) {
        RecyclerView slots = appointment.findViewById(R.id.recyclerView);
        // Waits until the adapter exists and at least one slot is laid out, then taps the card of
        // the first laid-out slot.
        waitFor("time slots", () -> slots.getAdapter() != null && slots.getChildCount() > 0);
        tap(slots.getChildAt(0).findViewById(R.id.cardView));
    }
}
