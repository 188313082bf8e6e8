package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.EkoRecordsHistoryActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Activities.PdfDownloaderActivity;
import com.britevan.tiatelemd.Activities.StrokeScaleActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import stubserver.Data;

public class ChartTest extends AppTestBase {

    @Test
    public void reviewChartShowsVisitsAndCompactVitals() {
        PatientHistoryActivity chart = openChart();
        View newest = row(chart.findViewById(R.id.recycler_history), 0);
        assertEquals("Dr. John Smith", ((TextView) newest.findViewById(R.id.txtDoctorName)).getText().toString());
        assertEquals("Follow-up, mild headache", ((TextView) newest.findViewById(R.id.txtCheifComplaints)).getText().toString());

        compact(chart);
        waitFor("latest BP", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        assertEquals("mmHg", summaryText(chart, R.id.txtBPUnit));
        summary(chart, R.id.cardBP).performClick();
        RecyclerView readings = dialogView(R.id.recyclerViewHistory);
        waitFor("both BP readings", () -> readings.getAdapter().getItemCount() == 2);
    }

    @Test
    public void visitPdfIsDownloadedAndOpened() throws Exception {
        PatientHistoryActivity chart = openChart();
        row(chart.findViewById(R.id.recycler_history), 1).findViewById(R.id.downloadVisit).performClick();
        PdfDownloaderActivity viewer = next(chart, PdfDownloaderActivity.class);
        File saved = new File(viewer.getCacheDir(), "file_loader");
        waitFor("the saved PDF", () -> saved.list() != null && saved.list().length == 1
                && viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        String pdf = new String(Files.readAllBytes(saved.listFiles()[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved.listFiles()[0].getName().endsWith("visit_9001.pdf"));
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.trim().endsWith("%%EOF"));
        assertTrue(pdf.contains("Sudden weakness of the left arm"));
    }

    @Test
    public void endVisitClosesTheOpenVisit() {
        PatientHistoryActivity chart = openChart();
        View open = row(chart.findViewById(R.id.recycler_history), 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.btn_end_visit).getVisibility());
        open.findViewById(R.id.btn_end_visit).performClick();
        chart.findViewById(R.id.btn_confirm).performClick();
        waitForToast("Visit closed successfully");
        assertEquals("true", Data.str(server.data().find("chart_visits", "visit_id", "9002"), "encounter_closed_status"));
        waitFor("the end-visit button to go", () -> row(chart.findViewById(R.id.recycler_history), 0)
                .findViewById(R.id.btn_end_visit).getVisibility() == View.GONE);
    }

    @Test
    public void strokeScaleShowsStrokeAndHeartScores() {
        PatientHistoryActivity chart = openChart();
        compact(chart);
        waitFor("the compact summary", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        summary(chart, R.id.btnStroke).performClick();
        row(dialogView(R.id.recyclerViewStroke), 0).performClick();
        StrokeScaleActivity scale = next(chart, StrokeScaleActivity.class);
        waitFor("the stroke total", () -> "3".equals(text(scale, R.id.txtCount)));
        assertTrue(showsText(scale, "Motor arm, left"));
        ((Spinner) scale.findViewById(R.id.Spinner)).setSelection(1);
        waitFor("the HEART total", () -> "4".equals(text(scale, R.id.txtCount)));
        assertTrue(showsText(scale, "Risk factors"));
    }

    @Test
    public void ekoRecordingPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        PatientHistoryActivity chart = openChart();
        compact(chart);
        waitFor("the compact summary", () -> "134/88".equals(summaryText(chart, R.id.txtBP)));
        summary(chart, R.id.btnSteth).performClick();
        RecyclerView batches = summary(chart, R.id.recyclerVwSteth);
        row(batches, 0).findViewById(R.id.cardView).performClick();
        EkoRecordsHistoryActivity records = next(chart, EkoRecordsHistoryActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerViewRecords);
        assertEquals("Mitral", ((TextView) row(list, 1).findViewById(R.id.txtPosition)).getText().toString());
        row(list, 0).findViewById(R.id.layoutPlay).performClick();
        waitForToast(records.getString(R.string.record_loading));
        waitFor("the stop icon", () -> shadowOf(((ImageView) row(list, 0).findViewById(R.id.imgPlay)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_stop_blue);
    }

    // ---- helpers ----

    /**
     * Signs in and opens patient 301's chart with the extras the dashboard's "view EHR" button
     * sends.
     */
    private PatientHistoryActivity openChart() {
        DashBoardPatientActivity dashboard = openDashboard();
        Session.setPatientId("301");
        Session.setPatientName("Jane Doe");
        Session.setisFromEHRStatus("1");
        Intent intent = new Intent(dashboard, PatientHistoryActivity.class)
                .putExtra("patient_id", Session.getPatientId())
                .putExtra("patient_name", Session.getPatientName())
                .putExtra("isFromEHR", true);
        PatientHistoryActivity chart = Robolectric.buildActivity(PatientHistoryActivity.class, intent).setup().get();
        RecyclerView visits = chart.findViewById(R.id.recycler_history);
        waitFor("the visits", () -> visits.getAdapter().getItemCount() == 2);
        return chart;
    }

    private void compact(PatientHistoryActivity chart) {
        ((SwitchCompat) chart.findViewById(R.id.switchCompact)).setChecked(true);
    }

    /** A view of the compact summary (the visit rows above it reuse the same ids). */
    @SuppressWarnings("unchecked")
    private <T extends View> T summary(PatientHistoryActivity chart, int id) {
        ViewGroup history = chart.findViewById(R.id.layouthistory);
        for (int i = 0; i < history.getChildCount(); i++) {
            if (history.getChildAt(i).getId() == R.id.layout_hidden) {
                return (T) history.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no compact summary");
    }

    private String summaryText(PatientHistoryActivity chart, int id) {
        return ((TextView) summary(chart, id)).getText().toString();
    }

    private View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T dialogView(int id) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (T) dialog.findViewById(id);
    }
}
