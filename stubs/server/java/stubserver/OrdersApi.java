// Stand-in for the app's backend: lab and radiology orders, lab results, prescriptions, medicines and DICOM studies.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.Data.str;
import static stubserver.Req.obj;
import static stubserver.Req.pick;

/**
 * Orders and prescriptions are kept in the patient's visits (chart_visits: orders.lab,
 * orders.radiology, medications), where the chart reads them; new ones go to the newest visit.
 * The seeds in "orders" and "prescriptions" name their visit_id. Tick-sheet items are in
 * "ticket_sheet", results in "lab_results", DICOM in "dicom_studies" and "dicom_series" (whose
 * images are drawn here at start and served under /files/).
 */
public class OrdersApi implements ApiGroup {

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        server.php("ApiTiaTeleMD/getInvestigationTypes", this::investigationTypes);
        server.php("ApiTiaTeleMD/searchInvestigationTypes", this::searchInvestigations);
        server.php("ApiTiaTeleMD/addInvestigation", this::addInvestigation);
        server.php("ApiTiaTeleMD/updateInvestigation", this::updateInvestigation);
        server.php("ApiTiaTeleMD/deleteInvestigation", this::deleteInvestigation);
        server.php("ApiTiaTeleMD/fetchdocumentTypes", req -> req.ok(obj("document_types", data.list("document_types"))));
        server.php("ApiTiaTeleMD/fetchResultsOfTest", this::resultsOfTest);
        server.php("ApiTiaTeleMD/resultOfTestUpload", this::uploadResults);
        server.node("ApiTiaTeleMD/deleteResultsOfTest", this::deleteResult);
        server.php("ApiTiaTeleMD/searchMedicines", this::searchMedicines);
        server.php("ApiTiaTeleMD/getFrequencyList", req -> req.ok(obj("frequencies", data.list("frequencies"))));
        server.php("ApiTiaTeleMD/getRouteList", req -> req.ok(obj("preset_data", data.list("routes"))));
        server.php("ApiTiaTeleMD/addMedicationOrder", req -> savePrescription(req, null));
        server.php("ApiTiaTeleMD/editMedicationOrder", req -> savePrescription(req, req.param("prescription_id")));
        server.php("ApiTiaTeleMD/deleteMedicationOrder", this::deletePrescription);
        server.php("ApiTiaTeleMD/uploadPatientPrescription", this::uploadPrescription);
        server.node("getStudyList", this::studies);
        server.node("getSeriesList", this::series);
        attachSeeds();
        for (Map<String, Object> result : data.list("lab_results")) {
            if (str(result, "file_path").isEmpty()) {
                result.put("file_path", server.files().save(str(result, "file_id") + ".png", "image/png", slice(1, 1)));
            }
        }
        drawDicomImages();
    }

    // ---- orders and prescriptions live in the patient's visits (chart_visits), as the chart reads them ----

    /** Seeded orders and prescriptions (each naming its visit_id) join their visits. */
    private void attachSeeds() {
        for (Map<String, Object> order : data.list("orders")) {
            Map<String, Object> visit = data.find("chart_visits", "visit_id", str(order, "visit_id"));
            Data.asList(Data.asMap(visit.get("orders")).get("Radio".equals(str(order, "type")) ? "radiology" : "lab"))
                    .add(pick(order, "id", "created_at", "doctor_name", "investigation_details"));
        }
        for (Map<String, Object> prescription : data.list("prescriptions")) {
            Map<String, Object> visit = data.find("chart_visits", "visit_id", str(prescription, "visit_id"));
            Data.asList(visit.get("medications")).add(pick(prescription, "prescription_id", "created_at", "doctor_name", "items"));
        }
    }

    /** The patient's newest visit, where new orders and prescriptions go. */
    private Map<String, Object> currentVisit(String patientId) {
        Map<String, Object> newest = null;
        for (Map<String, Object> visit : data.where("chart_visits", "patient_id", patientId)) {
            if (newest == null || str(visit, "encounter_date_time").compareTo(str(newest, "encounter_date_time")) > 0) {
                newest = visit;
            }
        }
        return newest;
    }

    /** The list of the patient's orders of this type ("Patho"/"Radio") that holds the order id, or null. */
    private List<Map<String, Object>> orderList(String patientId, String type, String id) {
        for (Map<String, Object> visit : data.where("chart_visits", "patient_id", patientId)) {
            List<Map<String, Object>> list = Data.asList(Data.asMap(visit.get("orders")).get("Radio".equals(type) ? "radiology" : "lab"));
            for (Map<String, Object> order : list) {
                if (str(order, "id").equals(id)) {
                    return list;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> item : list) {
            if (str(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private String nextId(String kind, String key) {
        long max = 0;
        for (Map<String, Object> visit : data.list("chart_visits")) {
            List<Map<String, Object>> items = new ArrayList<>();
            if (kind.equals("orders")) {
                items.addAll(Data.asList(Data.asMap(visit.get("orders")).get("lab")));
                items.addAll(Data.asList(Data.asMap(visit.get("orders")).get("radiology")));
            } else {
                items.addAll(Data.asList(visit.get(kind)));
            }
            for (Map<String, Object> item : items) {
                max = Math.max(max, Long.parseLong(str(item, key)));
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- lab / radiology orders ----

    private Object investigationTypes(Req req) {
        return req.ok(obj("investigations", data.where("ticket_sheet", "type", req.param("type"))));
    }

    private Object searchInvestigations(Req req) {
        String key = req.param("search_key").toLowerCase();
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> category : data.where("ticket_sheet", "type", req.param("type"))) {
            for (Map<String, Object> item : Data.asList(category.get("investigation_items"))) {
                if (str(item, "item_name").toLowerCase().contains(key)) {
                    items.add(item);
                }
            }
        }
        return req.ok(obj("investigation_items", items));
    }

    private Object addInvestigation(Req req) {
        Map<String, Object> doctor = doctor(req);
        Map<String, Object> visit = currentVisit(req.param("patient_id"));
        if (doctor == null || visit == null) {
            return req.fail(doctor == null ? "Unknown user" : "The patient has no visit");
        }
        String id = nextId("orders", "id");
        Data.asList(Data.asMap(visit.get("orders")).get("Radio".equals(req.param("type")) ? "radiology" : "lab"))
                .add(obj("id", id, "created_at", now(), "doctor_name", str(doctor, "doctor_name"),
                        "investigation_details", details(id, req.param("investigation_items"))));
        return req.status("Investigation saved successfully");
    }

    private Object updateInvestigation(Req req) {
        List<Map<String, Object>> list = orderList(req.param("patient_id"), req.param("type"), req.param("ot_procedure_id"));
        if (list == null) {
            return req.fail("No such order");
        }
        find(list, "id", req.param("ot_procedure_id")).put("investigation_details",
                details(req.param("ot_procedure_id"), req.param("investigation_items")));
        return req.status("Investigation updated successfully");
    }

    private Object deleteInvestigation(Req req) {
        List<Map<String, Object>> list = orderList(req.param("patient_id"), req.param("type"), req.param("ot_procedure_id"));
        if (list == null) {
            return req.fail("No such order");
        }
        list.remove(find(list, "id", req.param("ot_procedure_id")));
        return req.status("Investigation deleted successfully");
    }

    /** Rows of the chart's investigation list from the items the app sent (new or edited). */
    private List<Map<String, Object>> details(String orderId, String itemsJson) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> item : Data.asList(Data.parse(itemsJson))) {
            rows.add(obj("order_id", orderId, "service_code", str(item, "item"), "service_desc", str(item, "service_desc"),
                    "encounter_date", now(), "notes", str(item, "notes"),
                    "nxt_visit_date", item.get("next_visit_date"), "next_visit", str(item, "is_next_visit"),
                    "plain", str(item, "plain"), "contrast", str(item, "contrast"),
                    "routine", str(item, "routine"), "limited", str(item, "limited")));
        }
        return rows;
    }

    // ---- lab results ----

    private Object resultsOfTest(Req req) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> result : data.where("lab_results", "order_id", req.param("order_id"))) {
            if (str(result, "patient_id").equals(req.param("patient_id"))) {
                results.add(result);
            }
        }
        return req.ok(obj("result_data", results));
    }

    private Object uploadResults(Req req) {
        List<Map<String, Object>> details = Data.asList(Data.parse(req.param("file_details")));
        List<Req.Upload> uploads = req.files("file_upload[]");
        if (uploads.isEmpty() || uploads.size() != details.size()) {
            return req.fail("No files received");
        }
        for (int i = 0; i < uploads.size(); i++) {
            Req.Upload upload = uploads.get(i);
            Map<String, Object> detail = details.get(i);
            data.add("lab_results", obj("file_id", data.nextId("lab_results", "file_id"),
                    "order_id", req.param("order_id"), "patient_id", req.param("patient_id"),
                    "filename", str(detail, "title").isEmpty() ? upload.filename : str(detail, "title"),
                    "file_path", server.files().save(upload.filename, upload.contentType, upload.bytes),
                    "created_by", req.param("user_id"), "uploaded_date", now(),
                    "description", str(detail, "description"), "document_type", str(detail, "document_type")));
        }
        return req.status("Results uploaded successfully");
    }

    private Object deleteResult(Req req) {
        Map<String, Object> result = data.find("lab_results", "file_id", req.param("file_id"));
        if (result == null || !str(result, "created_by").equals(req.param("user_id"))) {
            return req.fail("No such file");
        }
        data.list("lab_results").remove(result);
        return req.status("File deleted successfully");
    }

    // ---- prescriptions ----

    private Object searchMedicines(Req req) {
        String key = req.param("search_key").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> medicine : data.list("medicines")) {
            if (str(medicine, "item").toLowerCase().contains(key)) {
                found.add(medicine);
            }
        }
        return req.ok(obj("medicines", found));
    }

    private Object savePrescription(Req req, String prescriptionId) {
        Map<String, Object> doctor = doctor(req);
        if (doctor == null) {
            return req.fail("Unknown user");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> line : Data.asList(Data.parse(req.param("medications")))) {
            items.add(obj("medicine", str(line, "medicine_id"), "item_description", str(line, "medicine_name"),
                    "quantity", str(line, "quantity"), "frequency", str(line, "frequency_name"),
                    "duration", str(line, "duration"), "route", str(line, "route"), "notes", str(line, "notes"),
                    "start_date", "true".equals(str(line, "start")) ? now() : "", "stop_date", ""));
        }
        if (prescriptionId == null) {
            Map<String, Object> visit = currentVisit(req.param("patient_id"));
            if (visit == null) {
                return req.fail("The patient has no visit");
            }
            Data.asList(visit.get("medications")).add(obj("prescription_id", nextId("medications", "prescription_id"),
                    "created_at", now(), "doctor_name", str(doctor, "doctor_name"), "items", items));
            return req.status("Prescription saved successfully");
        }
        Map<String, Object> prescription = prescription(req.param("patient_id"), prescriptionId);
        if (prescription == null) {
            return req.fail("No such prescription");
        }
        prescription.put("items", items);
        return req.status("Prescription updated successfully");
    }

    private Object deletePrescription(Req req) {
        for (Map<String, Object> visit : data.where("chart_visits", "patient_id", req.param("patient_id"))) {
            if (Data.asList(visit.get("medications")).removeIf(p -> str(p, "prescription_id").equals(req.param("prescription_id")))) {
                return req.status("Prescription deleted successfully");
            }
        }
        return req.fail("No such prescription");
    }

    private Map<String, Object> prescription(String patientId, String id) {
        for (Map<String, Object> visit : data.where("chart_visits", "patient_id", patientId)) {
            Map<String, Object> found = find(Data.asList(visit.get("medications")), "prescription_id", id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Object uploadPrescription(Req req) {
        List<Req.Upload> uploads = req.files("file_upload[]");
        if (uploads.isEmpty()) {
            return req.fail("No files received");
        }
        for (Req.Upload upload : uploads) {
            data.add("prescription_files", obj("patient_id", req.param("patient_id"), "doctor_id", req.param("doctor_id"),
                    "filename", upload.filename, "created_at", now(),
                    "file_path", server.files().save(upload.filename, upload.contentType, upload.bytes)));
        }
        return req.status("Prescription uploaded successfully");
    }

    // ---- DICOM ----

    private Object studies(Req req) {
        List<Map<String, Object>> studies = new ArrayList<>();
        for (Map<String, Object> study : data.where("dicom_studies", "mrn", req.param("patient_id"))) {
            studies.add(pick(study, "study_id", "study_date", "study_time", "study_desc", "report_attached", "dicom_patient_id"));
        }
        return req.ok(obj("study_list", studies));
    }

    private Object series(Req req) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> series : data.where("dicom_series", "study_id", req.param("study_id"))) {
            if (str(series, "dicom_patient_id").equals(req.param("dicom_patient_id"))) {
                result.add(pick(series, "series_id", "series_date", "series_time", "modality", "institution_name", "series_desc", "files"));
            }
        }
        return req.ok(obj("series_list", result));
    }

    /** Draws each series' images (a grey square with a lighter disc per slice) and lists their URLs. */
    private void drawDicomImages() {
        for (Map<String, Object> series : data.list("dicom_series")) {
            List<String> urls = new ArrayList<>();
            int count = Integer.parseInt(str(series, "image_count"));
            for (int i = 1; i <= count; i++) {
                urls.add(server.files().save("slice" + i + ".png", "image/png", slice(i, count)));
            }
            series.put("files", urls);
        }
    }

    private static byte[] slice(int index, int count) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, 64, 64);
        int size = 16 + 32 * index / count;
        g.setColor(Color.LIGHT_GRAY);
        g.fillOval(32 - size / 2, 32 - size / 2, size, size);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private Map<String, Object> doctor(Req req) {
        return server.user(req.param("user_id"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
