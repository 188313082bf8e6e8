/*
 * Robolectric tests that open the seeded patient's chart from the dashboard and drive its order,
 * result, prescription and imaging screens, then read back what the stub server stored. The
 * helpers build on one another: row() lays a RecyclerView out so its view holders exist,
 * waitForRows() waits for an adapter to fill, and summary() finds views inside the compact
 * summary. openOrders() and summary() only work after openSummary() has switched the chart to
 * compact view. The server readers (medications, orders, details) turn the stored visit records
 * into values the assertions compare.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.DoctorViewLabResultActivity;
import com.britevan.tiatelemd.Activities.InvestigationLaboratoryActivity;
import com.britevan.tiatelemd.Activities.InvestigationRadiologyActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Activities.PatientPrescriptionAddActivity;
import com.britevan.tiatelemd.Activities.PrescriptionActivity;
import com.britevan.tiatelemd.Activities.PrescriptionDocumentUploadActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import stubserver.Data;

public class OrdersTest extends AppTestBase {

    /**
     * Robolectric does not lay views out by itself, so without this measure and layout
     * findViewHolderForAdapterPosition would return null. The list is measured 1080 wide and at
     * most 4000 tall, so only rows that fit in that height get holders; asking for a row beyond
     * them gives a null holder and a NullPointerException. Re-measuring on every call picks up
     * rows the adapter added since the last call.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitForRows(String what, RecyclerView list) {
        // The adapter must be set and non-empty, so a list that stays empty never satisfies the
        // condition.
        waitFor(what, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Ticks the first item of the first tick-sheet category. */
    private void tickFirstItem(Activity activity) {
        // The add button opens the tick sheet as a dialog, which ShadowDialog reports as the
        // latest one.
        tap(activity.findViewById(R.id.fabAdd));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView categories = sheet.findViewById(R.id.recyclerView);
        waitForRows("tick-sheet categories", categories);
        // Tapping the category header expands it; row() is called again afterwards so the nested
        // item list is taken from the re-laid-out row.
        tap(row(categories, 0).findViewById(R.id.txtViewHead));
        RecyclerView items = row(categories, 0).findViewById(R.id.recyclerVwCheckedData);
        waitForRows("tick-sheet items", items);
        tap(row(items, 0).findViewById(R.id.chkItem));
        // Closing the sheet keeps the tick: the lab test later finds "Complete Blood Count" and
        // the radiology test "CT Head" as the first saved detail.
        tap(sheet.findViewById(R.id.btnClose));
    }

    /** Types into the search bar and picks the first suggestion. */
    private void searchAndPick(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.searchBar)).setText(text);
        // Setting the text is what starts the search; the results arrive in list_view, which is
        // why the code waits for its rows before tapping the first card.
        RecyclerView found = activity.findViewById(R.id.list_view);
        waitForRows("search results for " + text, found);
        tap(row(found, 0).findViewById(R.id.cardView));
    }


    /**
     * Turns the compact view on, waits for its summary (the seeded prescription row shows that it
     * arrived) and taps one of its sections.
     */
    private void openSummary(PatientHistoryActivity chart, int section) {
        // Callers must pass a section button of the summary, such as btnOrders, btnMedication or
        // btnRadiology_Images.
        tap(chart.findViewById(R.id.switchCompact));
        waitForRows("the chart summary", summary(chart, R.id.recyclerVwMedication));
        tap(summary(chart, section));
    }

    /** A view of the compact summary (encounter rows reuse the same ids). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T summary(PatientHistoryActivity chart, int id) {
        // Only the direct children of layouthistory are checked, and the first one with id
        // layout_hidden is searched. The unchecked cast means a wrong T fails at the caller with a
        // ClassCastException. If no such child exists yet, the test fails with this error instead
        // of a null view.
        ViewGroup history = chart.findViewById(R.id.layouthistory);
        for (int i = 0; i < history.getChildCount(); i++) {
            if (history.getChildAt(i).getId() == R.id.layout_hidden) {
                return (T) history.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no compact summary");
    }

    /** Taps the lab (or radiology) orders card of the expanded orders and returns the orders list. */
    private RecyclerView openOrders(PatientHistoryActivity chart, int card) {
        tap(summary(chart, card));
        // The orders open in a dialog, so the list is looked up in the latest dialog rather than
        // in the chart.
        RecyclerView orders = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewOrders);
        waitForRows("the orders dialog", orders);
        return orders;
    }

    /** A small PNG in the app's cache, as a file picker would hand over. */
    private static File picture(String name) throws Exception {
        // Robolectric runs on the JVM, so the image is written with javax.imageio as an 8 by 8 RGB
        // PNG. A second call with the same name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the activity's last startActivityForResult with the picked file. */
    private void pick(Activity activity, File file) {
        // peek does not consume the pending request, so it is used for the wait; getNext then
        // takes it, so the same request cannot be answered twice.
        waitFor("the file picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Fills one prescription line: medicine picked from the suggestions, frequency, days, notes. */
    private void addLine(PrescriptionActivity prescription, String medicine, int frequency, String days, String notes) {
        tap(prescription.findViewById(R.id.fabAdd));
        // Robolectric does not start the requested activity, so the line screen is built by hand
        // from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(prescription).getNextStartedActivityForResult();
        PatientPrescriptionAddActivity line = Robolectric.buildActivity(PatientPrescriptionAddActivity.class, started.intent).setup().get();
        AutoCompleteTextView name = line.findViewById(R.id.autoTv_Medicine);
        name.setText(medicine);
        // The wait passes only when the adapter holds exactly one entry and that entry is not a
        // Models.Medicine instance, so the single match for the typed text must be in place before
        // the drop-down is opened.
        waitFor("medicine suggestions", () -> name.getAdapter() != null && name.getAdapter().getCount() == 1
                && !(name.getAdapter().getItem(0) instanceof com.britevan.tiatelemd.Models.Medicine));
        name.showDropDown();
        // The suggestion list lives in AutoCompleteTextView's private mPopup field, reached by
        // reflection. It is laid out so that performItemClick has a child view at position 0.
        ListView suggestions = ((ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(name, "mPopup")).getListView();
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        suggestions.layout(0, 0, 1080, suggestions.getMeasuredHeight());
        shadowOf(suggestions).performItemClick(0);
        Spinner frequencies = line.findViewById(R.id.spinnerFrequency);
        Spinner routes = line.findViewById(R.id.autoTxtRoute);
        // The counts must exceed the indexes used: frequency must be a valid position, and routes
        // needs at least two entries because position 1 is selected.
        waitFor("frequencies and routes", () -> frequencies.getCount() > frequency && routes.getCount() > 1);
        frequencies.setSelection(frequency);
        routes.setSelection(1);
        ((EditText) line.findViewById(R.id.edtDuration)).setText(days);
        ((EditText) line.findViewById(R.id.edtTxtNotes)).setText(notes);
        tap(line.findViewById(R.id.btnSave));
        // Save must finish the line screen. Its result code and intent are then handed back by
        // hand to the prescription screen, since Robolectric does not return them by itself.
        assertTrue(line.isFinishing());
        shadowOf(prescription).receiveResult(started.intent, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
    }

    private List<Map<String, Object>> medications(String visitId) {
        // Reads the medications of the chart_visits record with this visit_id; each entry is a
        // prescription whose "items" item() indexes.
        return Data.asList(server.data().find("chart_visits", "visit_id", visitId).get("medications"));
    }

    private static Map<String, Object> item(Map<String, Object> prescription, int index) {
        return Data.asList(prescription.get("items")).get(index);
    }

    private List<Map<String, Object>> orders(String visitId, String kind) {
        Map<String, Object> visit = server.data().find("chart_visits", "visit_id", visitId);
        // The visit's orders are a map keyed by kind, "lab" or "radiology".
        return Data.asList(Data.asMap(visit.get("orders")).get(kind));
    }

    private static String details(Map<String, Object> order) {
        // Each service_desc is followed by ';', so two details give "Complete Blood Count;Lipid
        // Panel;" and no details give "". The order of the stored rows is kept.
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> row : Data.asList(order.get("investigation_details"))) {
            text.append(Data.str(row, "service_desc")).append(';');
        }
        return text.toString();
    }

    @Test
    public void labOrderTicksSheetAndSearchesThenSaves() {
        // New orders are looked up under visit 9002, while the seeded orders that the edit tests
        // change live under visit 9001.
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        tap(chart.findViewById(R.id.btnLab));
        InvestigationLaboratoryActivity lab = next(chart, InvestigationLaboratoryActivity.class);
        tickFirstItem(lab);
        searchAndPick(lab, "lipid");
        tap(lab.findViewById(R.id.btnSave));
        waitForToast("Investigation saved successfully");
        List<Map<String, Object>> saved = orders("9002", "lab");
        assertEquals(1, saved.size());
        // The ticked sheet item comes first and the searched "lipid" item second, matching the
        // order in which they were added.
        assertEquals("Complete Blood Count;Lipid Panel;", details(saved.get(0)));
    }

    @Test
    public void radiologyOrderTicksSheetThenSaves() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        tap(chart.findViewById(R.id.btnRadiology));
        InvestigationRadiologyActivity radiology = next(chart, InvestigationRadiologyActivity.class);
        tickFirstItem(radiology);
        tap(radiology.findViewById(R.id.btnSave));
        waitForToast("Investigation saved successfully");
        List<Map<String, Object>> saved = orders("9002", "radiology");
        assertEquals(1, saved.size());
        assertEquals("CT Head;", details(saved.get(0)));
    }

    @Test
    public void ordersDialogEditsThenDeletesLabOrder() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        openSummary(chart, R.id.btnOrders);
        RecyclerView orders = openOrders(chart, R.id.cardViewLab);
        // imgEditLab opens the investigation screen on the existing order, not a blank one.
        tap(row(orders, 0).findViewById(R.id.imgEditLab));
        InvestigationLaboratoryActivity edit = next(chart, InvestigationLaboratoryActivity.class);
        RecyclerView items = edit.findViewById(R.id.recyclerView);
        ((EditText) row(items, 0).findViewById(R.id.edtTxtNotes)).setText("Repeat in a week");
        tap(edit.findViewById(R.id.btnSave));
        waitForToast("Investigation updated successfully");
        // Only the notes of the first detail of the first lab order are checked.
        assertEquals("Repeat in a week", Data.str(Data.asList(orders("9001", "lab").get(0).get("investigation_details")).get(0), "notes"));

        // The orders dialog is opened again so the delete button is taken from a freshly shown
        // list after the edit.
        RecyclerView again = openOrders(chart, R.id.cardViewLab);
        tap(row(again, 0).findViewById(R.id.imgDelteLab));
        waitForToast("Investigation deleted successfully");
        // The seeded visit holds a single lab order, so deleting row 0 empties the list.
        assertTrue(orders("9001", "lab").isEmpty());
    }

    @Test
    public void radiologyOrderEditShowsSeededOptions() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        openSummary(chart, R.id.btnOrders);
        RecyclerView orders = openOrders(chart, R.id.cardViewRadiology);
        tap(row(orders, 0).findViewById(R.id.imgEditLab));
        InvestigationRadiologyActivity edit = next(chart, InvestigationRadiologyActivity.class);
        // Row 0 of the edit screen shows the seeded radiology options: plain and routine ticked,
        // contrast not.
        View item = row(edit.findViewById(R.id.recyclerView), 0);
        assertTrue(((CheckBox) item.findViewById(R.id.chkPlain)).isChecked());
        assertTrue(((CheckBox) item.findViewById(R.id.chkRoutine)).isChecked());
        assertFalse(((CheckBox) item.findViewById(R.id.chkContrast)).isChecked());
    }

    @Test
    public void labResultsUploadDownloadDelete() throws Exception {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        openSummary(chart, R.id.btnOrders);
        RecyclerView orders = openOrders(chart, R.id.cardViewRadiology);
        // The results card sits in the nested investigation list of the first radiology order.
        RecyclerView investigations = row(orders, 0).findViewById(R.id.recyclerVwinvestigation);
        tap(row(investigations, 0).findViewById(R.id.card_result));
        DoctorViewLabResultActivity results = next(chart, DoctorViewLabResultActivity.class);
        // The button reads "Save and continue" only in upload mode, so the test waits for that
        // text before adding a file.
        waitFor("upload mode", () -> "Save and continue".equals(text(results, R.id.btn_upload)));

        tap(results.findViewById(R.id.layoutTakePicture));
        // The chooser dialog's documents option leads to the file picker that pick() answers.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments));
        pick(results, picture("scan.png"));
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog needs its three document types loaded before its save can succeed.
        waitFor("the document types", () -> ((Spinner) details.findViewById(R.id.spinnerTypes)).getCount() == 3);
        ((EditText) details.findViewById(R.id.edtTitle)).setText("CT report");
        tap(details.findViewById(R.id.btnSave));
        tap(results.findViewById(R.id.btn_upload));
        waitForToast("Results uploaded successfully");
        // The stored filename is the typed title "CT report", not the picked file's name
        // "scan.png".
        assertEquals("CT report", Data.str(server.data().find("lab_results", "order_id", "2"), "filename"));

        RecyclerView stored = results.findViewById(R.id.labrecyclerView);
        waitForRows("the stored results", stored);
        tap(row(stored, 0).findViewById(R.id.layoutDownloads));
        waitForToast("Downloaded Successfully");
        tap(row(stored, 0).findViewById(R.id.layoutDelete));
        // Delete first asks for confirmation; btnok in the latest dialog confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnok));
        waitForToast("Successfully Deleted");
        // After the delete, the server has no lab_results record left for order 2.
        assertEquals(null, server.data().find("lab_results", "order_id", "2"));
    }

    @Test
    public void ePrescriptionWritesMedicineFrequencyDaysNotes() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        tap(chart.findViewById(R.id.btnPrescription));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cardAddPrescription));
        PrescriptionActivity prescription = next(chart, PrescriptionActivity.class);
        // Worked example: frequency position 2 is "Twice a day" and 10 days, so the line stores
        // quantity 20 (2 × 10), and route position 1 is "Oral".
        addLine(prescription, "clopi", 2, "10", "With breakfast");
        tap(prescription.findViewById(R.id.btnSave));
        waitForToast("Prescription saved successfully");
        Map<String, Object> line = item(medications("9002").get(0), 0);
        // The typed "clopi" resolves to the stored medicine code M3, not to the text typed.
        assertEquals("M3", Data.str(line, "medicine"));
        assertEquals("Twice a day", Data.str(line, "frequency"));
        assertEquals("20", Data.str(line, "quantity"));
        assertEquals("Oral", Data.str(line, "route"));
        assertEquals("With breakfast", Data.str(line, "notes"));
    }

    @Test
    public void ePrescriptionEditedThenDeletedFromChart() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        openSummary(chart, R.id.btnMedication);
        RecyclerView medication = summary(chart, R.id.recyclerVwMedication);
        tap(row(medication, 0).findViewById(R.id.imgEditLab));
        PrescriptionActivity edit = next(chart, PrescriptionActivity.class);
        // An edit opens the prescription screen with its save button reading "Update".
        assertEquals("Update", text(edit, R.id.btnSave));
        addLine(edit, "atorva", 1, "30", "At night");
        tap(edit.findViewById(R.id.btnSave));
        waitForToast("Prescription updated successfully");
        // The new line is stored as item 1, after the seeded item 0, so editing appends rather
        // than replaces.
        assertEquals("Atorvastatin 40 mg tablet", Data.str(item(medications("9001").get(0), 1), "item_description"));

        // The medication list found before the edit is reused; row() lays it out again so row 0 is
        // current.
        tap(row(medication, 0).findViewById(R.id.imgDelteLab));
        waitForToast("Prescription deleted successfully");
        assertTrue(medications("9001").isEmpty());
    }

    @Test
    public void prescriptionUploadSendsPickedFile() throws Exception {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        tap(chart.findViewById(R.id.btnPrescription));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cardUploadPrescription));
        PrescriptionDocumentUploadActivity upload = next(chart, PrescriptionDocumentUploadActivity.class);
        tap(upload.findViewById(R.id.fabAdd));
        // The add button shows an AlertDialog list; item 1 is the choice that leads to the file
        // picker.
        shadowOf(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        pick(upload, picture("rx.png"));
        tap(upload.findViewById(R.id.btnSave));
        waitForToast("Prescription uploaded successfully");
        // A successful upload finishes the screen.
        assertTrue(upload.isFinishing());
        Map<String, Object> file = server.data().list("prescription_files").get(0);
        // The stored file is linked to the chart's patient, id 301.
        assertEquals("301", Data.str(file, "patient_id"));
        assertEquals("rx.png", Data.str(file, "filename"));
    }

    @Test
    public void dicomStudySeriesShown() throws Exception {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        openSummary(chart, R.id.btnRadiology_Images);
        // The study list may not exist when the section opens, so the wait checks for the view
        // before reading its adapter.
        waitFor("her study", () -> chart.findViewById(R.id.recordRecyclerView) != null
                && ((RecyclerView) chart.findViewById(R.id.recordRecyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView studies = chart.findViewById(R.id.recordRecyclerView);
        // Dates are shown as month, day and year with dashes.
        assertEquals("12-15-2026", ((TextView) row(studies, 0).findViewById(R.id.txtStudyDate)).getText().toString());
        tap(row(studies, 0).findViewById(R.id.studyLayout));
        // Opening a study puts a new list under the same id, so the wait compares references to
        // tell the series list from the study list.
        waitFor("the series list", () -> chart.findViewById(R.id.recordRecyclerView) != studies);
        waitFor("its series", () -> ((RecyclerView) chart.findViewById(R.id.recordRecyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView series = chart.findViewById(R.id.recordRecyclerView);
        assertEquals("12-15-2026", ((TextView) row(series, 0).findViewById(R.id.txtSeriesDate)).getText().toString());
        tap(row(series, 0).findViewById(R.id.seriesLayout));
        // Tapping a series only queues downloads; the viewer appears after finishDownloads
        // completes them.
        finishDownloads();
        waitFor("the series viewer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtSeriesTitle) != null);
        assertEquals("Series SE4 (3)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtSeriesTitle)).getText().toString());
    }

    /** Acts as the system's download service: fetches each queued file to its destination and reports it done. */
    private void finishDownloads() throws Exception {
        // ShadowDownloadManager records requests but never downloads them, so this loop does the
        // work. Ids are walked from 0 and gaps are skipped until as many requests as
        // getRequestCount have been found; with ids 0 and 2 queued, count is 2 and the loop visits
        // 0, skips 1 and stops after 2.
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        int count = shadowOf(manager).getRequestCount();
        for (long id = 0, found = 0; found < count; id++) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            if (request == null) {
                continue;
            }
            found++;
            ShadowDownloadManager.ShadowRequest queued = Shadow.extract(request);
            File target = new File(queued.getDestination().getPath());
            // Parent folders are created because the destination may point into a folder that does
            // not exist yet.
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(queued.getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The completion broadcast carries the request's id, so the app can match it to the
            // download it queued.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    @Test
    public void prescriptionLineNeedsDaysAndFrequency() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        tap(chart.findViewById(R.id.btnPrescription));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cardAddPrescription));
        PrescriptionActivity prescription = next(chart, PrescriptionActivity.class);
        tap(prescription.findViewById(R.id.fabAdd));
        PatientPrescriptionAddActivity line = Robolectric.buildActivity(PatientPrescriptionAddActivity.class,
                shadowOf(prescription).getNextStartedActivityForResult().intent).setup().get();
        // With nothing filled in, save shows the duration message first, so duration is checked
        // before frequency.
        tap(line.findViewById(R.id.btnSave));
        assertEquals(line.getString(R.string.fill_duration), ShadowToast.getTextOfLatestToast());
        ((EditText) line.findViewById(R.id.edtDuration)).setText("5");
        tap(line.findViewById(R.id.btnSave));
        assertEquals(line.getString(R.string.fill_frequency), ShadowToast.getTextOfLatestToast());
        // Either failed check leaves the line screen open.
        assertTrue(!line.isFinishing());
    }
}
