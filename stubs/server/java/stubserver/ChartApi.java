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
        server.php("ApiTiaTeleMD/fetchPatientAssesmentHistory", this::assessments);
        server.php("ApiTiaTeleMD/fetchFormCategory", req -> req.ok(obj("categories", data.list("chart_assessment_categories"))));
        server.php("ApiTiaTeleMD/fetchFormDetails", this::formDetails);
        server.php("ApiTiaTeleMD/saveFormData", this::saveForm);
        server.php("ApiTiaTeleMD/printClincalAssesment", this::printAssessment);
        server.php("ApiTiaTeleMD/searchProblemProcedureLists", this::searchCodes);
        server.php("ApiTiaTeleMD/getIcdCptGroupList", this::codeGroups);
        server.php("ApiTiaTeleMD/getIcdCptFavoriteList", this::favourites);
        server.php("ApiTiaTeleMD/addOrRemoveIcdCptFavorites", this::changeFavourite);
        server.php("ApiTiaTeleMD/fetchPatientLastUsedRecords", this::lastUsedCodes);
        server.php("ApiTiaTeleMD/fetchRoundingListDetails", this::roundCodes);
        server.php("ApiTiaTeleMD/saveProblemProcedure", this::saveCodes);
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

    // ---- clinical assessments ----

    private Object assessments(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : data.where("chart_assessments", "patient_id", req.param("patient_id"))) {
            if (str(entry, "form_name").toLowerCase().contains(req.param("search_key").toLowerCase())) {
                Map<String, Object> row = new LinkedHashMap<>(entry);
                row.remove("answers");
                list.add(row);
            }
        }
        return req.ok(obj("clinical_assessments", list));
    }

    /** The form's items; with an entry id, each item carries that entry's answers. */
    private Object formDetails(Req req) {
        Map<String, Object> form = data.find("chart_assessment_forms", "form_id", req.param("form_id"));
        if (form == null) {
            return req.fail("Form not found");
        }
        Map<String, Object> entry = data.find("chart_assessments", "id", req.param("id"));
        List<Map<String, Object>> answers = entry == null ? new ArrayList<>() : asList(entry.get("answers"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : asList(form.get("form_items"))) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            String answer = "";
            for (Map<String, Object> given : answers) {
                if (str(given, "item_id").equals(str(item, "id"))) {
                    answer = str(given, "value");
                }
            }
            copy.put("value", answer);
            List<Map<String, Object>> options = new ArrayList<>();
            for (Map<String, Object> option : asList(item.get("options"))) {
                Map<String, Object> choice = new LinkedHashMap<>(option);
                choice.put("value", String.valueOf(str(option, "id").equals(answer)));
                options.add(choice);
            }
            copy.put("options", options);
            items.add(copy);
        }
        return req.ok(obj("form_items", items));
    }

    /** id names the entry to overwrite; without it a new entry is added (a new form or a copy). */
    private Object saveForm(Req req) {
        Map<String, Object> form = data.find("chart_assessment_forms", "form_id", req.param("form_id"));
        if (form == null) {
            return req.fail("Form not found");
        }
        Map<String, Object> user = server.sessionUser(req);
        if (user == null) {
            return req.expired();
        }
        Object answers = Data.parse(req.param("data_list"));
        String now = java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        Map<String, Object> entry = data.find("chart_assessments", "id", req.param("id"));
        if (entry == null) {
            entry = data.add("chart_assessments", obj("id", data.nextId("chart_assessments", "id"),
                    "patient_id", req.param("patient_id"), "form_id", str(form, "form_id"), "form_name", str(form, "name"),
                    "created_at", now, "created_name", str(user, "doctor_name"), "doctor_name", str(user, "doctor_name"),
                    "edit_status", "true", "updated_at", "", "updated_name", ""));
        } else {
            entry.put("updated_at", now);
            entry.put("updated_name", str(user, "doctor_name"));
        }
        entry.put("answers", answers);
        return req.status("Form saved successfully");
    }

    private Object printAssessment(Req req) {
        Map<String, Object> entry = data.find("chart_assessments", "id", req.param("id"));
        Map<String, Object> form = data.find("chart_assessment_forms", "form_id", req.param("form_id"));
        if (entry == null || form == null || !str(entry, "patient_id").equals(req.param("patient_id"))) {
            return req.fail("Assessment not found");
        }
        List<String> lines = new ArrayList<>();
        lines.add(str(form, "name") + "  " + str(entry, "created_at") + "  " + str(entry, "doctor_name"));
        for (Map<String, Object> item : asList(form.get("form_items"))) {
            for (Map<String, Object> given : asList(entry.get("answers"))) {
                if (str(given, "item_id").equals(str(item, "id"))) {
                    String value = str(given, "value");
                    for (Map<String, Object> option : asList(item.get("options"))) {
                        if (str(option, "id").equals(value)) {
                            value = str(option, "name");
                        }
                    }
                    lines.add(str(item, "question") + ": " + value);
                }
            }
        }
        return req.ok(obj("file_path", server.files().save("assessment_" + str(entry, "id") + ".pdf", "application/pdf", pdf(lines))));
    }

    // ---- ICD / CPT coding ----

    private static final String[] CODE_KEYS = {"code", "title", "kndg_code", "icd10cm_code", "snomed_ct", "cpt_code",
            "icdp_code", "icd10_pcs", "hcpcs_code"};

    /** A code as the app reads it: item_id is the user's favourite id, "0" when not a favourite. */
    private Map<String, Object> code(Map<String, Object> code, String userId, String type) {
        Map<String, Object> item = Req.pick(code, CODE_KEYS);
        item.put("item_id", "0");
        for (Map<String, Object> fav : favourites(userId, type)) {
            if (str(fav, "code").equals(str(code, "code"))) {
                item.put("item_id", str(fav, "item_id"));
            }
        }
        item.put("icds_map", new ArrayList<>());
        item.put("quantity", "1");
        return item;
    }

    private List<Map<String, Object>> favourites(String userId, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> fav : data.where("chart_icd_cpt_favorites", "user_id", userId)) {
            if (str(fav, "search_type").equals(type)) {
                list.add(fav);
            }
        }
        return list;
    }

    private Object searchCodes(Req req) {
        String key = req.param("search_key").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> code : data.where("chart_icd_cpt_codes", "type", req.param("search_type"))) {
            if (str(code, "code").toLowerCase().contains(key) || str(code, "title").toLowerCase().contains(key)) {
                found.add(code(code, req.param("user_id"), req.param("search_type")));
            }
        }
        return req.ok(obj("search_data", found));
    }

    private Object codeGroups(Req req) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : data.where("chart_icd_cpt_groups", "user_id", req.param("user_id"))) {
            if (str(group, "search_type").equals(req.param("search_type"))) {
                groups.add(Req.pick(group, "group_id", "group_name"));
            }
        }
        return req.ok(obj("group_list", groups));
    }

    private Object favourites(Req req) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : data.where("chart_icd_cpt_groups", "user_id", req.param("user_id"))) {
            if (str(group, "search_type").equals(req.param("search_type"))) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> fav : favourites(req.param("user_id"), req.param("search_type"))) {
                    if (str(fav, "group_id").equals(str(group, "group_id"))) {
                        Map<String, Object> item = code(fav, req.param("user_id"), req.param("search_type"));
                        items.add(item);
                    }
                }
                groups.add(obj("group_id", str(group, "group_id"), "group_name", str(group, "group_name"), "item_list", items));
            }
        }
        return req.ok(obj("favorite_list", groups));
    }

    private Object changeFavourite(Req req) {
        if ("false".equals(req.param("is_favorite"))) {
            return data.remove("chart_icd_cpt_favorites", "item_id", req.param("item_id"))
                    ? req.status("Removed from favourites") : req.fail("Favourite not found");
        }
        Map<String, Object> item = asMap(Data.parse(req.param("item_list")));
        Map<String, Object> fav = Req.pick(item, CODE_KEYS);
        fav.put("item_id", data.nextId("chart_icd_cpt_favorites", "item_id"));
        fav.put("user_id", req.param("user_id"));
        fav.put("search_type", req.param("search_type"));
        fav.put("group_id", req.param("group_id"));
        data.add("chart_icd_cpt_favorites", fav);
        return req.status("Added to favourites");
    }

    /** last_used: the patient's latest coding; my_last_used: the latest by this user; history: every code coded for the patient. */
    private Object lastUsedCodes(Req req) {
        List<Map<String, Object>> codings = new ArrayList<>();
        for (Map<String, Object> coding : data.where("chart_codings", "patient_id", req.param("patient_id"))) {
            if (str(coding, "search_type").equals(req.param("search_type"))
                    && (!"my_last_used".equals(req.param("data_type")) || str(coding, "user_id").equals(req.param("user_id")))) {
                codings.add(coding);
            }
        }
        if (!"history".equals(req.param("data_type")) && codings.size() > 1) {
            codings = codings.subList(codings.size() - 1, codings.size());
        }
        List<Map<String, Object>> saved = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> coding : codings) {
            for (Map<String, Object> item : asList(coding.get("items"))) {
                if (!seen.contains(str(item, "code"))) {
                    seen.add(str(item, "code"));
                    saved.add(code(item, req.param("user_id"), req.param("search_type")));
                }
            }
        }
        return req.ok(obj("saved_data", saved));
    }

    private Object roundCodes(Req req) {
        List<Map<String, Object>> saved = new ArrayList<>();
        if (!req.param("round_id").isEmpty()) {
            for (Map<String, Object> coding : data.where("chart_codings", "round_id", req.param("round_id"))) {
                if (str(coding, "search_type").equals(req.param("search_type"))) {
                    saved.clear();
                    for (Map<String, Object> item : asList(coding.get("items"))) {
                        saved.add(code(item, req.param("user_id"), req.param("search_type")));
                    }
                }
            }
        }
        return req.ok(obj("saved_data", saved));
    }

    private Object saveCodes(Req req) {
        Object items = Data.parse(req.param("item_list"));
        if (asList(items).isEmpty()) {
            return req.fail("Nothing to save");
        }
        data.add("chart_codings", obj("id", data.nextId("chart_codings", "id"), "patient_id", req.param("patient_id"),
                "user_id", req.param("user_id"), "doctor_id", req.param("doctor_id"), "search_type", req.param("search_type"),
                "round_id", req.param("round_id"), "encounter_date_time", req.param("encounter_date_time"), "items", items));
        Map<String, Object> round = data.find("rounding_list", "round_id", req.param("round_id"));
        if (round != null && "ICD".equals(req.param("search_type"))) {
            round.put("icd_status", "true");
        } else if (round != null) {
            round.put("cpt_status", "true");
            round.put("send_for_billing", "true");
        }
        return req.status(("ICD".equals(req.param("search_type")) ? "ICDs" : "CPTs") + " saved successfully");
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
