/*
 * Robolectric tests that drive the patient chart, its coding screens and its clinical assessment
 * screens through the real activities, tapping views and then checking both what the screens show
 * and what the server data holds afterwards. Each test starts from openDashboard and usually opens
 * the chart with openChartOfJaneDoe; these, along with tap, waitFor, next, settle, waitForToast
 * and server, come from AppTestBase. Screens fill in asynchronously, so the private helpers at the
 * bottom poll with waitFor before they read list rows or dialogs. The tests tap the compact switch
 * before reading any summary view. In the coding flows, a code is ticked and added to its section
 * before Save is tapped.
 */
package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.ClinicalAssessmentActivity;
import com.britevan.tiatelemd.Activities.ClinicalAssessmentFormActivity;
import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.EkoRecordsHistoryActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Activities.PdfDownloaderActivity;
import com.britevan.tiatelemd.Activities.StrokeScaleActivity;
import com.britevan.tiatelemd.Activities.icd_cpt.ProblemSearchActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stubserver.Data;

/**
 * Every unqualified helper not declared below, and the server handle, is inherited from
 * AppTestBase; server state is read through server.data() only after the matching UI step has
 * shown its toast or been polled for.
 */
public class ChartTest extends AppTestBase {

    @Test
    public void reviewChartShowsVisitsAndCompactVitals() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        // Row 0 is taken as the newest visit; row() polls until the RecyclerView has bound that
        // position before the item view is read.
        View newest = row(chart.findViewById(R.id.recycler_history), 0);
        assertEquals("Dr. John Smith", ((TextView) newest.findViewById(R.id.txtDoctorName)).getText().toString());
        assertEquals("Follow-up, mild headache", ((TextView) newest.findViewById(R.id.txtCheifComplaints)).getText().toString());

        // The summary views are looked up only after the switch to compact mode; the BP text is
        // polled because the vitals fill in after the switch.
        compact(chart);
        waitFor("latest BP", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        assertEquals("mmHg", summaryText(chart, R.id.txtBPUnit));
        // Opening the vitals section and then tapping the BP card shows a dialog whose list is
        // expected to hold two BP readings.
        tap(summary(chart, R.id.btnVitals));
        tap(summary(chart, R.id.cardBP));
        RecyclerView readings = dialogView(R.id.recyclerViewHistory);
        waitFor("both BP readings", () -> readings.getAdapter().getItemCount() == 2);
    }

    @Test
    public void visitPdfIsDownloadedAndOpened() throws Exception {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        // Row 1's download button hands off to PdfDownloaderActivity, whose saved file name ends
        // with the visit id.
        tap(row(chart.findViewById(R.id.recycler_history), 1).findViewById(R.id.downloadVisit));
        PdfDownloaderActivity viewer = next(chart, PdfDownloaderActivity.class);
        // The viewer writes into cacheDir/file_loader; the poll waits for exactly one file there
        // and for the progress bar to be GONE, so the file is finished before it is read.
        File saved = new File(viewer.getCacheDir(), "file_loader");
        waitFor("the saved PDF", () -> saved.list() != null && saved.list().length == 1
                && viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives the conversion to
        // String for the header, trailer and text checks below.
        String pdf = new String(Files.readAllBytes(saved.listFiles()[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved.listFiles()[0].getName().endsWith("visit_9001.pdf"));
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.trim().endsWith("%%EOF"));
        assertTrue(pdf.contains("Sudden weakness of the left arm"));
    }

    @Test
    public void endVisitClosesTheOpenVisit() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        // Tapping layoutDown expands row 0, the open visit, which is what makes its end-visit
        // button shown.
        tap(row(chart.findViewById(R.id.recycler_history), 0).findViewById(R.id.layoutDown));
        waitFor("the open visit expanded", () -> row(chart.findViewById(R.id.recycler_history), 0).findViewById(R.id.btn_end_visit).isShown());
        tap(row(chart.findViewById(R.id.recycler_history), 0).findViewById(R.id.btn_end_visit));
        // btn_confirm is found through the chart activity's own view tree rather than through
        // dialogView.
        tap(chart.findViewById(R.id.btn_confirm));
        waitForToast("Visit closed successfully");
        // Visit 9002 on the server must now read "true" for encounter_closed_status, compared as
        // text.
        assertEquals("true", Data.str(server.data().find("chart_visits", "visit_id", "9002"), "encounter_closed_status"));
        // Row 0 is fetched again inside the poll instead of reusing an earlier item view, so the
        // check sees the row as it is currently bound.
        waitFor("the end-visit button to go", () -> row(chart.findViewById(R.id.recycler_history), 0)
                .findViewById(R.id.btn_end_visit).getVisibility() == View.GONE);
    }

    @Test
    public void strokeScaleShowsStrokeAndHeartScores() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        compact(chart);
        waitFor("the compact summary", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        tap(summary(chart, R.id.btnStroke));
        // The first entry of the stroke dialog opens StrokeScaleActivity for that record.
        tap(row(dialogView(R.id.recyclerViewStroke), 0));
        StrokeScaleActivity scale = next(chart, StrokeScaleActivity.class);
        // txtCount shows the total of the scale chosen in the spinner: 3 with the initial choice,
        // and 4 once position 1 is chosen.
        waitFor("the stroke total", () -> "3".equals(text(scale, R.id.txtCount)));
        assertTrue(showsText(scale, "Motor arm, left"));
        ((Spinner) scale.findViewById(R.id.Spinner)).setSelection(1);
        // Position 1 switches the screen to the HEART score; the total and the item labels refresh
        // asynchronously, hence the poll before the label check.
        waitFor("the HEART total", () -> "4".equals(text(scale, R.id.txtCount)));
        assertTrue(showsText(scale, "Risk factors"));
    }

    @Test
    public void ekoRecordingPlays() {
        // Robolectric's media player needs media info for a data source before it can prepare it;
        // this provider gives every source a 250 ms duration and no preparation delay, so playback
        // starts within the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        compact(chart);
        waitFor("the compact summary", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        tap(summary(chart, R.id.btnSteth));
        // The steth list inside the compact summary shows recording batches; the first batch's
        // card opens the records screen for that batch.
        RecyclerView batches = summary(chart, R.id.recyclerVwSteth);
        tap(row(batches, 0).findViewById(R.id.cardView));
        EkoRecordsHistoryActivity records = next(chart, EkoRecordsHistoryActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerViewRecords);
        // Row 1 of the records list is expected to be the Mitral recording.
        assertEquals("Mitral", ((TextView) row(list, 1).findViewById(R.id.txtPosition)).getText().toString());
        // Tapping play first shows the loading toast; once playback starts, row 0's icon becomes
        // ic_stop_blue, which shadowOf on the drawable reveals through the resource id it was
        // created from.
        tap(row(list, 0).findViewById(R.id.layoutPlay));
        waitForToast(records.getString(R.string.record_loading));
        waitFor("the stop icon", () -> shadowOf(((ImageView) row(list, 0).findViewById(R.id.imgPlay)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_stop_blue);
    }

    @Test
    public void clinicalAssessmentNewFormIsSavedAndListed() {
        // openAssessments has already checked that one saved form exists, which is why two are
        // expected at the end.
        ClinicalAssessmentActivity forms = openAssessments();
        tap(forms.findViewById(R.id.fabAdd));
        ClinicalAssessmentFormActivity form = next(forms, ClinicalAssessmentFormActivity.class);
        pickTemplate(form);
        // Questions are built at runtime into layoutDynamicForm, so they are found by text instead
        // of id: the free-text answer is the first EditText whose text is still empty, and the
        // choice is the RadioButton labelled Severe.
        ViewGroup questions = form.findViewById(R.id.layoutDynamicForm);
        ((EditText) withText(questions, "", EditText.class)).setText("Behind the eyes");
        tap(withText(questions, "Severe", RadioButton.class));
        tap(form.findViewById(R.id.btn_save));
        waitForToast("Form saved successfully");
        // The new form is expected under id 2, next after the one existing form; its answers are
        // checked as text for the typed value and for 4123.
        Map<String, Object> saved = server.data().find("chart_assessments", "id", "2");
        assertEquals("301", Data.str(saved, "patient_id"));
        assertTrue(String.valueOf(saved.get("answers")).contains("Behind the eyes"));
        assertTrue(String.valueOf(saved.get("answers")).contains("4123"));
        // The save starts a fresh ClinicalAssessmentActivity from the form, and that list reloads
        // with both forms.
        ClinicalAssessmentActivity list = next(form, ClinicalAssessmentActivity.class);
        waitFor("both forms", () -> ((RecyclerView) list.findViewById(R.id.listClinicalAssessment)).getAdapter() != null
                && ((RecyclerView) list.findViewById(R.id.listClinicalAssessment)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void clinicalAssessmentViewCopyAndEdit() throws Exception {
        ClinicalAssessmentActivity forms = openAssessments();
        RecyclerView list = forms.findViewById(R.id.listClinicalAssessment);
        // imgFind opens the saved form as a PDF; savedPdf reads the newest file, because the cache
        // may already hold earlier ones.
        tap(row(list, 0).findViewById(R.id.imgFind));
        PdfDownloaderActivity viewer = next(forms, PdfDownloaderActivity.class);
        assertTrue(savedPdf(viewer).contains("How severe is it?: Moderate"));

        // Copy opens a form prefilled with the saved answers; saving it adds a second record for
        // patient 301 instead of changing the first.
        tap(row(list, 0).findViewById(R.id.imgCopy));
        ClinicalAssessmentFormActivity copy = next(forms, ClinicalAssessmentFormActivity.class);
        ViewGroup copied = copy.findViewById(R.id.layoutDynamicForm);
        waitFor("the copied answers", () -> copied.getChildCount() == 2);
        assertEquals("Left temple", ((EditText) withText(copied, "Left temple", EditText.class)).getText().toString());
        tap(copy.findViewById(R.id.btn_save));
        waitForToast("Form saved successfully");
        assertEquals(2, server.data().where("chart_assessments", "patient_id", "301").size());

        // Edit opens the same saved form; saving updates record 1 in place, so patient 301 still
        // has two records.
        tap(row(list, 0).findViewById(R.id.imgEdit));
        ClinicalAssessmentFormActivity edit = next(forms, ClinicalAssessmentFormActivity.class);
        ViewGroup edited = edit.findViewById(R.id.layoutDynamicForm);
        waitFor("the saved answers", () -> edited.getChildCount() == 2);
        ((EditText) withText(edited, "Left temple", EditText.class)).setText("Both temples");
        tap(edit.findViewById(R.id.btn_save));
        // No toast is awaited after this save, so the server record itself is polled until the
        // edited answer appears.
        waitFor("the edited answer on the server", () -> String.valueOf(server.data().find("chart_assessments", "id", "1").get("answers")).contains("Both temples"));
        assertEquals(2, server.data().where("chart_assessments", "patient_id", "301").size());
    }

    @Test
    public void clinicalAssessmentWithoutAnswersIsRefused() {
        ClinicalAssessmentActivity forms = openAssessments();
        tap(forms.findViewById(R.id.fabAdd));
        ClinicalAssessmentFormActivity form = next(forms, ClinicalAssessmentFormActivity.class);
        pickTemplate(form);
        // With a template chosen but nothing answered, Save shows please_enter_data and the table
        // keeps only its one existing row.
        tap(form.findViewById(R.id.btn_save));
        waitForToast(form.getString(R.string.please_enter_data));
        assertEquals(1, server.data().list("chart_assessments").size());
    }

    @Test
    public void icdCodingWithFavouriteIsSaved() {
        ProblemSearchActivity coding = openIcdCoding();
        ((EditText) coding.findViewById(R.id.editSearch)).setText("infarction");
        // Setting the text of editSearch starts the search; the results are polled until they hold
        // the single matching code.
        RecyclerView results = coding.findViewById(R.id.recycler_view);
        waitFor("the search result", () -> results.getAdapter().getItemCount() == 1);
        // The star opens a dialog of favourite groups; choosing its first card stores the code
        // under group_id 1 and turns the star to the selected drawable.
        tap(row(results, 0).findViewById(R.id.imageFavourites));
        tap(row(dialogView(R.id.recyclerView), 0).findViewById(R.id.cardView));
        waitForToast("Added to favourites");
        assertEquals("I63.9", Data.str(server.data().find("chart_icd_cpt_favorites", "group_id", "1"), "code"));
        waitFor("the favourite star", () -> shadowOf(((ImageView) row(results, 0).findViewById(R.id.imageFavourites)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_favorite_star___selected);

        // The checkbox is marked pressed before the tap, as a finger press would leave it;
        // pickCode ticks codes the same way.
        CompoundButton pick = row(results, 0).findViewById(R.id.check_selection);
        pick.setPressed(true);
        tap(pick);
        // The ticked code is added to the section before Save; Save then writes one chart_codings
        // row for the patient with search_type ICD.
        tap(coding.findViewById(R.id.btnAddSection));
        tap(coding.findViewById(R.id.btnSave));
        waitForToast("ICDs saved successfully");
        Map<String, Object> saved = server.data().find("chart_codings", "patient_id", "301");
        assertEquals("ICD", Data.str(saved, "search_type"));
        assertTrue(String.valueOf(saved.get("items")).contains("I63.9"));
    }

    @Test
    public void icdCodingWithoutCodesIsRefused() {
        ProblemSearchActivity coding = openIcdCoding();
        // Add and Save with nothing ticked show please_select_icd and write no chart_codings row.
        tap(coding.findViewById(R.id.btnAddSection));
        tap(coding.findViewById(R.id.btnSave));
        waitForToast(coding.getString(R.string.please_select_icd));
        assertTrue(server.data().list("chart_codings").isEmpty());
    }

    @Test
    public void roundingListCodingIsSentForBilling() {
        DashBoardPatientActivity dashboard = openDashboard();
        // addEncounter on the rounding row opens coding in encounter mode, which shows in the
        // encounter_icd title and the proceedtocpt label on Save.
        tap(roundingRow(dashboard).findViewById(R.id.addEncounter));
        ProblemSearchActivity icd = next(dashboard, ProblemSearchActivity.class);
        assertEquals(icd.getString(R.string.encounter_icd), text(icd, R.id.toolbar_title));
        pickCode(icd, "infarction");
        assertEquals(icd.getString(R.string.proceedtocpt), text(icd, R.id.btnSave));
        tap(icd.findViewById(R.id.btnSave));
        waitForToast("ICDs saved successfully");

        // Saving the ICDs opens a CPT screen from the ICD screen; there Save is labelled
        // sendforbilling.
        ProblemSearchActivity cpt = next(icd, ProblemSearchActivity.class);
        assertEquals(cpt.getString(R.string.encounter_cpt), text(cpt, R.id.toolbar_title));
        pickCode(cpt, "CT head");
        assertEquals(cpt.getString(R.string.sendforbilling), text(cpt, R.id.btnSave));
        tap(cpt.findViewById(R.id.btnSave));
        waitForToast("Encounter saved successfully");
        // Round 801 must end with its ICD, CPT and billing flags all reading "true"; of the
        // round's coding rows, index 1 is expected to hold the CPT code.
        Map<String, Object> round = server.data().find("rounding_list", "round_id", "801");
        assertEquals("true", Data.str(round, "icd_status"));
        assertEquals("true", Data.str(round, "cpt_status"));
        assertEquals("true", Data.str(round, "send_for_billing"));
        assertTrue(String.valueOf(server.data().where("chart_codings", "round_id", "801").get(1).get("items")).contains("70450"));

        // On the dashboard opened after billing, the billed row hides its delete button and its
        // encounter button carries the green background.
        DashBoardPatientActivity again = next(cpt, DashBoardPatientActivity.class);
        View billed = roundingRow(again);
        assertEquals(View.GONE, billed.findViewById(R.id.btbdelete).getVisibility());
        assertEquals(R.drawable.button_green, shadowOf(billed.findViewById(R.id.addEncounter).getBackground()).getCreatedFromResId());

        // From this chart, the upload-prescription card in the notes dialog opens coding titled
        // procedures.
        PatientHistoryActivity chart = openChartOfJaneDoe(again);
        tap(chart.findViewById(R.id.btnNotes));
        tap(dialogView(R.id.cardUploadPrescription));
        ProblemSearchActivity procedures = next(chart, ProblemSearchActivity.class);
        assertEquals(procedures.getString(R.string.procedures), text(procedures, R.id.toolbar_title));
    }

    @Test
    public void chartCodingAfterRoundingWorkHasNoRound() {
        // ICD coding is first saved for a round; coding opened afterwards from the chart must then
        // be stored without that round and without its code.
        DashBoardPatientActivity dashboard = openDashboard();
        tap(roundingRow(dashboard).findViewById(R.id.addEncounter));
        ProblemSearchActivity round = next(dashboard, ProblemSearchActivity.class);
        pickCode(round, "infarction");
        tap(round.findViewById(R.id.btnSave));
        waitForToast("ICDs saved successfully");

        PatientHistoryActivity chart = openChartOfJaneDoe(dashboard);
        tap(chart.findViewById(R.id.btnNotes));
        tap(dialogView(R.id.cardAddPrescription));
        ProblemSearchActivity icd = next(chart, ProblemSearchActivity.class);
        settle();
        pickCode(icd, "headache");
        // The back button stays hidden when coding is opened from the chart.
        assertFalse(icd.findViewById(R.id.btnBack).isShown());
        tap(icd.findViewById(R.id.btnSave));
        waitFor("the chart coding saved", () -> server.data().find("chart_codings", "patient_id", "301") != null);
        Map<String, Object> saved = server.data().find("chart_codings", "patient_id", "301");
        // round_id reads as empty, and the round's I63.9 must not have been carried into the chart
        // coding's items.
        assertEquals("", Data.str(saved, "round_id"));
        assertFalse(String.valueOf(saved.get("items")).contains("I63.9"));
    }

    // ---- helpers ----

    /** Picks the rounding list on the dashboard and returns Bob Carter's row. */
    private View roundingRow(DashBoardPatientActivity dashboard) {
        // The first poll only waits for the type spinner and the list to fill; the second keeps
        // calling chosen(), so a reset of the selection is undone, until the rounding list shows
        // exactly one row with a visible addEncounter and the expected patient.
        Spinner lists = dashboard.findViewById(R.id.spinnerTypes);
        RecyclerView rows = dashboard.findViewById(R.id.recyclerView);
        waitFor("the first list", () -> lists.getCount() > 0 && rows.getChildCount() > 0);
        waitFor("Bob Carter in the rounding list", () -> chosen(lists, "rounding_list") && rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.addEncounter).getVisibility() == View.VISIBLE
                && "Bob Carter".equals(((TextView) rows.getChildAt(0).findViewById(R.id.patientNameTextView)).getText().toString()));
        // The child at 0 is the only one, as the poll above required.
        return rows.getChildAt(0);
    }

    /** True when the list type is the chosen one; otherwise picks it again (a late menu reload resets the choice). */
    private static boolean chosen(Spinner lists, String type) {
        // Every item is cast to DashBoardHeader, so the spinner's adapter must hold only those. If
        // the type is present but not selected, it is selected and false makes the caller poll
        // again. True is returned when the type is already selected and also when no item has that
        // type, leaving the caller's other conditions to decide.
        for (int i = 0; i < lists.getCount(); i++) {
            if (type.equals(((DashBoardHeader) lists.getItemAtPosition(i)).getType()) && lists.getSelectedItemPosition() != i) {
                lists.setSelection(i);
                return false;
            }
        }
        return true;
    }

    /** Searches, ticks the only result and moves to the selected tab. */
    private void pickCode(ProblemSearchActivity coding, String search) {
        ((EditText) coding.findViewById(R.id.editSearch)).setText(search);
        // The adapter is polled for as well as the count of one, since it may not be attached yet
        // when the search starts; the search term must match exactly one code.
        RecyclerView results = coding.findViewById(R.id.recycler_view);
        waitFor("the search result", () -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        CompoundButton pick = row(results, 0).findViewById(R.id.check_selection);
        pick.setPressed(true);
        tap(pick);
        // btnAddSection moves the ticked code into the selected section, which a later Save sends.
        tap(coding.findViewById(R.id.btnAddSection));
    }

    /**
     * Opens the chart in compact mode, taps the clinical assessment button and returns the list
     * screen once it holds its one saved form.
     */
    private ClinicalAssessmentActivity openAssessments() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        compact(chart);
        waitFor("the compact summary", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        tap(summary(chart, R.id.btnClinical_Assessment));
        ClinicalAssessmentActivity forms = next(chart, ClinicalAssessmentActivity.class);
        RecyclerView list = forms.findViewById(R.id.listClinicalAssessment);
        waitFor("the saved forms", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Headache assessment", ((TextView) row(list, 0).findViewById(R.id.txttitle)).getText().toString());
        return forms;
    }

    /** Picks category "Neurology" and its template "Headache assessment" as a user would. */
    private void pickTemplate(ClinicalAssessmentFormActivity form) {
        Spinner category = form.findViewById(R.id.spinner_category);
        // Each spinner must hold two entries before index 1 is chosen; the template spinner is
        // read only after the category choice, and the two question views confirm that the
        // template loaded.
        waitFor("the categories", () -> category.getCount() == 2);
        category.setSelection(1);
        Spinner template = form.findViewById(R.id.spinner_template);
        waitFor("the templates", () -> template.getCount() == 2);
        template.setSelection(1);
        ViewGroup questions = form.findViewById(R.id.layoutDynamicForm);
        waitFor("the questions", () -> questions.getChildCount() == 2);
    }

    /** The first view of the class under root whose text is the given one. */
    private <T extends TextView> TextView withText(View root, String text, Class<T> type) {
        // Pre-order depth-first search: the root is tested before its children, and children in
        // index order, so the first match in layout order wins. The class check uses type, but the
        // result is typed as TextView. Returns null when nothing matches.
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The cache may already hold earlier PDFs, so this waits for at least one file and then takes
     * the one with the largest lastModified. With equal times the first listed file stays, since
     * only a strictly later time replaces it.
     */
    private String savedPdf(PdfDownloaderActivity viewer) throws Exception {
        File saved = new File(viewer.getCacheDir(), "file_loader");
        waitFor("the saved PDF", () -> saved.list() != null && saved.list().length > 0
                && viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        File newest = saved.listFiles()[0];
        for (File file : saved.listFiles()) {
            if (file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return new String(Files.readAllBytes(newest.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** From the chart's ICD/CPT notes button, the "Impression (ICD)" choice. */
    private ProblemSearchActivity openIcdCoding() {
        PatientHistoryActivity chart = openChartOfJaneDoe(openDashboard());
        tap(chart.findViewById(R.id.btnNotes));
        // In the notes dialog, cardAddPrescription is the ICD choice, while cardUploadPrescription
        // leads to the procedures screen.
        tap(dialogView(R.id.cardAddPrescription));
        return next(chart, ProblemSearchActivity.class);
    }

    private void compact(PatientHistoryActivity chart) {
        // Each call taps the switch once, so it toggles compact mode rather than forcing it on.
        tap(chart.findViewById(R.id.switchCompact));
    }

    /** A view of the compact summary (the visit rows above it reuse the same ids). */
    @SuppressWarnings("unchecked")
    private <T extends View> T summary(PatientHistoryActivity chart, int id) {
        // Only direct children of layouthistory are scanned for the layout_hidden block, and id is
        // looked up inside it, so a visit row with the same id is never returned. Throws
        // AssertionError when no such child exists.
        ViewGroup history = chart.findViewById(R.id.layouthistory);
        for (int i = 0; i < history.getChildCount(); i++) {
            if (history.getChildAt(i).getId() == R.id.layout_hidden) {
                // The cast is unchecked, so a caller that asks for the wrong view type fails with
                // ClassCastException where the result is assigned.
                return (T) history.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no compact summary");
    }

    private String summaryText(PatientHistoryActivity chart, int id) {
        return ((TextView) summary(chart, id)).getText().toString();
    }

    private View row(RecyclerView list, int position) {
        // The holder is fetched again after the wait, so a rebind in between still yields the view
        // currently bound at that position.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T dialogView(int id) {
        // Takes the most recent dialog only while it is showing; if that dialog lacks the id,
        // findViewById returns null.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog().findViewById(id);
    }
}
