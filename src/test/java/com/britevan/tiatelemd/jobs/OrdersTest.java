package com.britevan.tiatelemd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.InvestigationLaboratoryActivity;
import com.britevan.tiatelemd.Activities.InvestigationRadiologyActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.AppTestBase;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.Data;

public class OrdersTest extends AppTestBase {

    /** Opens the chart of patient 301 with the Session values and extras the dashboard's "view EHR" sets. */
    private PatientHistoryActivity openChart(DashBoardPatientActivity dashboard) {
        Session.setPatientId("301");
        Session.setPatientName("Alice Brown");
        Session.setPatientMRN("MRN1001");
        Session.setisFromEHRStatus("1");
        Intent intent = new Intent(dashboard, PatientHistoryActivity.class)
                .putExtra("patient_id", Session.getPatientId())
                .putExtra("patient_name", Session.getPatientName())
                .putExtra("isFromEHR", true);
        return Robolectric.buildActivity(PatientHistoryActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitForRows(String what, RecyclerView list) {
        waitFor(what, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /** Ticks the first item of the first tick-sheet category. */
    private void tickFirstItem(Activity activity) {
        activity.findViewById(R.id.fabAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView categories = sheet.findViewById(R.id.recyclerView);
        waitForRows("tick-sheet categories", categories);
        row(categories, 0).findViewById(R.id.txtViewHead).performClick();
        RecyclerView items = row(categories, 0).findViewById(R.id.recyclerVwCheckedData);
        waitForRows("tick-sheet items", items);
        row(items, 0).findViewById(R.id.chkItem).performClick();
        sheet.findViewById(R.id.btnClose).performClick();
    }

    /** Types into the search bar and picks the first suggestion. */
    private void searchAndPick(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.searchBar)).setText(text);
        RecyclerView found = activity.findViewById(R.id.list_view);
        waitForRows("search results for " + text, found);
        row(found, 0).findViewById(R.id.cardView).performClick();
    }

    private List<Map<String, Object>> orders(String visitId, String kind) {
        Map<String, Object> visit = server.data().find("chart_visits", "visit_id", visitId);
        return Data.asList(Data.asMap(visit.get("orders")).get(kind));
    }

    private static String details(Map<String, Object> order) {
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> row : Data.asList(order.get("investigation_details"))) {
            text.append(Data.str(row, "service_desc")).append(';');
        }
        return text.toString();
    }

    @Test
    public void labOrderTicksSheetAndSearchesThenSaves() {
        PatientHistoryActivity chart = openChart(openDashboard());
        chart.findViewById(R.id.btnLab).performClick();
        InvestigationLaboratoryActivity lab = next(chart, InvestigationLaboratoryActivity.class);
        tickFirstItem(lab);
        searchAndPick(lab, "lipid");
        lab.findViewById(R.id.btnSave).performClick();
        waitForToast("Investigation saved successfully");
        List<Map<String, Object>> saved = orders("9002", "lab");
        assertEquals(1, saved.size());
        assertEquals("Complete Blood Count;Lipid Panel;", details(saved.get(0)));
    }

    @Test
    public void radiologyOrderTicksSheetThenSaves() {
        PatientHistoryActivity chart = openChart(openDashboard());
        chart.findViewById(R.id.btnRadiology).performClick();
        InvestigationRadiologyActivity radiology = next(chart, InvestigationRadiologyActivity.class);
        tickFirstItem(radiology);
        radiology.findViewById(R.id.btnSave).performClick();
        waitForToast("Investigation saved successfully");
        List<Map<String, Object>> saved = orders("9002", "radiology");
        assertEquals(1, saved.size());
        assertEquals("CT Head;", details(saved.get(0)));
    }
}
