// Stand-in for the app's backend: the patient chart (visits, vitals, visit PDF, end visit, stroke scores, stethoscope recordings, clinical assessments, ICD/CPT coding).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Data.asList;
import static stubserver.Data.asMap;
import static stubserver.Data.str;
import static stubserver.Req.obj;

public class ChartApi implements ApiGroup {

    private static final String[] VITALS = {"Temperature", "BP", "Weight", "Height", "Pulse", "Glucose"};

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        storeRecordings();
        server.php("ApiTiaTeleMD/fetchPatientEncounterHistory", this::encounterHistory);
        server.php("ApiTiaTeleMD/fetchvitalhistory", this::compactHistory);
        server.php("ApiTiaTeleMD/downloadVisitDetails", this::visitPdf);
        server.php("ApiTiaTeleMD/closeVisit", this::closeVisit);
        server.node("fetchStrokeScore", this::strokeScore);
    }

    /** Each seeded recording ("file") becomes a small WAV served under /files/, its URL the record's filepath. */
    private void storeRecordings() {
        for (Map<String, Object> visit : data.list("chart_visits")) {
            for (Map<String, Object> batch : asList(visit.get("steath_files"))) {
                for (Map<String, Object> record : asList(batch.get("attachments"))) {
                    if (!str(record, "file").isEmpty()) {
                        record.put("filepath", server.files().save(str(record, "file"), "audio/wav", wav()));
                        record.remove("file");
                    }
                }
            }
        }
    }

    private List<Map<String, Object>> visits(String patientId) {
        List<Map<String, Object>> visits = new ArrayList<>(data.where("chart_visits", "patient_id", patientId));
        visits.sort((a, b) -> str(b, "encounter_date_time").compareTo(str(a, "encounter_date_time")));
        return visits;
    }

    private Object encounterHistory(Req req) {
        return req.ok(obj("patient_history", visits(req.param("patient_id"))));
    }

    /** The compact summary: every visit's entries merged, newest visit first. */
    private Object compactHistory(Req req) {
        List<Map<String, Object>> visits = visits(req.param("patient_id"));
        Map<String, Object> vitals = new LinkedHashMap<>();
        for (String kind : VITALS) {
            List<Object> values = new ArrayList<>();
            for (Map<String, Object> visit : visits) {
                values.addAll(asList(asMap(visit.get("vitals")).get(kind)));
            }
            vitals.put(kind, values);
        }
        List<Object> lab = new ArrayList<>();
        List<Object> radiology = new ArrayList<>();
        Map<String, Object> reply = obj("vitals", vitals, "orders", obj("lab", lab, "radiology", radiology));
        String[] lists = {"uploads", "medications", "steath_files", "strokescales", "intake_history"};
        for (String key : lists) {
            reply.put(key, new ArrayList<>());
        }
        for (Map<String, Object> visit : visits) {
            for (String key : lists) {
                asList(reply.get(key)).addAll(asList(visit.get(key)));
            }
            Map<String, Object> orders = asMap(visit.get("orders"));
            lab.addAll(asList(orders.get("lab")));
            radiology.addAll(asList(orders.get("radiology")));
        }
        reply.put("cheif_complaints", visits.isEmpty() ? "" : str(visits.get(0), "cheif_complaints"));
        return req.ok(reply);
    }

    /** combined_view "1": all the patient's visits in one PDF; "0": the visit named by visit_id. */
    private Object visitPdf(Req req) {
        List<Map<String, Object>> visits = visits(req.param("patient_id"));
        if (!"1".equals(req.param("combined_view"))) {
            Map<String, Object> visit = data.find("chart_visits", "visit_id", req.param("visit_id"));
            visits = new ArrayList<>();
            if (visit != null && str(visit, "patient_id").equals(req.param("patient_id"))) {
                visits.add(visit);
            }
        }
        if (visits.isEmpty()) {
            return req.ok(obj());
        }
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> visit : visits) {
            lines.add("Visit " + str(visit, "visit_id") + "  " + str(visit, "encounter_date_time"));
            lines.add("Doctor: " + str(visit, "doctor_name") + " (" + str(visit, "speciality") + ")");
            lines.add("Chief complaints: " + str(visit, "cheif_complaints"));
            Map<String, Object> vitals = asMap(visit.get("vitals"));
            for (String kind : VITALS) {
                for (Map<String, Object> value : asList(vitals.get(kind))) {
                    lines.add(kind + ": " + str(value, "vital_value") + " " + str(value, "unit"));
                }
            }
            lines.add("");
        }
        String name = "visit_" + ("1".equals(req.param("combined_view")) ? "all" : req.param("visit_id")) + ".pdf";
        return req.ok(obj("path", server.files().save(name, "application/pdf", pdf(lines))));
    }

    private Object closeVisit(Req req) {
        Map<String, Object> visit = data.find("chart_visits", "visit_id", req.param("visit_id"));
        if (visit == null || !str(visit, "patient_id").equals(req.param("patient_id"))) {
            return req.fail("Visit not found");
        }
        visit.put("encounter_closed_status", "true");
        return req.status("Visit closed successfully");
    }

    private Object strokeScore(Req req) {
        Map<String, Object> score = data.find("chart_stroke_scores", "encounter_id", req.param("encounter_id"));
        return score == null ? req.fail("No stroke scale recorded for this encounter") : req.ok(score);
    }

    // ---- files ----

    /** A one-page PDF holding the lines as text, with a correct cross-reference table. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, tail.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    /** A quarter second of a 8 kHz mono 8-bit tone. */
    private static byte[] wav() {
        int samples = 2000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "RIFF");
        int32(out, 36 + samples);
        write(out, "WAVEfmt ");
        int32(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        int32(out, 8000);
        int32(out, 8000);
        out.write(1);
        out.write(0);
        out.write(8);
        out.write(0);
        write(out, "data");
        int32(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 80 * i / 8000.0)));
        }
        return out.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
