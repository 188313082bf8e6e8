// Stand-in for the app's backend: one-to-one call signalling, call logs, call-backs, doctors, staff, carts, directory, call ratings and the in-call notes, visit list and voice notes; the other party of a call is a plain stand-in here.
package stubserver;

import com.corundumstudio.socketio.SocketIOClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.Data.str;
import static stubserver.Req.obj;
import static stubserver.Req.pick;

/**
 * Parties of a call are the signed-in users (relayed to their clients) and the stand-ins of the
 * sections "doctors", "staff" and "carts". A stand-in that has no client of its own answers the
 * app's signalling as its "answers" field says: "accept" (ringing, ready, an answer SDP and one
 * candidate), "reject" or "busy". Calls live in "calls"; a finished call adds a log entry for
 * each real party to "call_logs".
 */
public class CallsApi implements ApiGroup {

    static final String STANDIN_SDP = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n";
    static final String STANDIN_CANDIDATE = "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host";
    private static final String[] PARTY_SECTIONS = {"doctors", "staff", "carts"};
    private static final int PAGE = 10;

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        datedLogs();
        SocketHub io = server.socket();
        io.on("update_busy_status", (client, userId, d, ack) -> data.map("busy").put(str(d, "user_id"), str(d, "status")));
        io.on("initiate_direct_call", (client, userId, d, ack) -> place(client, str(d, "sender_id"), str(d, "receiver_id"), str(d, "patient_id"), "patient"));
        io.on("connect_to_ed", (client, userId, d, ack) -> place(client, str(d, "user_id"), str(d, "receiver_id"), str(d, "patient_id"), "ed"));
        io.on("connect_to_cart", (client, userId, d, ack) -> place(client, str(d, "user_id"), str(d, "receiver_id"), str(d, "patient_id"), "cart"));
        io.on("connect_to_schedule_call", (client, userId, d, ack) -> place(client, str(d, "user_id"), str(d, "receiver_id"), "0", "callback"));
        io.on("call_ringing", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                toParty(str(call, "caller_id"), "call_ringing", obj("broadcast_id", str(call, "broadcast_id")));
            }
        });
        io.on("accept_call", (client, userId, d, ack) -> accepted(call(d)));
        io.on("accept_emergency", (client, userId, d, ack) -> accepted(data.find("calls", "broadcast_id", str(d, "emergency_id"))));
        io.on("update_receiver_device", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                call.put("receiver_device", pick(d, "device_type", "device_model", "device_version"));
            }
        });
        io.on("reject_call_back", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                call.put("status", "rejected");
                toParty(str(call, "caller_id"), "call_rejected", obj());
                log(call);
            }
        });
        io.on("offer", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call == null) {
                return;
            }
            String other = other(call, str(d, "user_id"));
            if (!toParty(other, "offer", obj("sdp", str(d, "sdp")))) {
                call.put("answered_at", String.valueOf(System.currentTimeMillis()));
                call.put("status", "connected");
                client.sendEvent("answer", obj("sdp", STANDIN_SDP));
                client.sendEvent("candidate", obj("id", "0", "label", "0", "candidate", STANDIN_CANDIDATE));
                // A stand-in called about a patient shares that patient once the call connects.
                if (data.find("patients", "patient_id", str(call, "patient_id")) != null) {
                    sharePatient(server, str(d, "user_id"), str(call, "patient_id"));
                }
            }
        });
        io.on("answer", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                call.put("answered_at", String.valueOf(System.currentTimeMillis()));
                call.put("status", "connected");
                toParty(other(call, str(d, "user_id")), "answer", obj("sdp", str(d, "sdp")));
            }
        });
        io.on("candidate", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                Data.asList(call.computeIfAbsent("candidates", k -> new ArrayList<Map<String, Object>>()))
                        .add(pick(d, "user_id", "id", "label", "candidate"));
                toParty(other(call, str(d, "user_id")), "candidate", pick(d, "id", "label", "candidate"));
            }
        });
        io.on("hang_up", (client, userId, d, ack) -> hangUp(d));
        io.on("hang_up_web_call", (client, userId, d, ack) -> hangUp(d));
        io.on("fetch_call_summary", (client, userId, d, ack) -> client.sendEvent("call_summary", summary(call(d), str(d, "user_id"))));
        io.on("fetch_band_width", (client, userId, d, ack) -> client.sendEvent("band_width", obj("max_bitrate", "2000", "min_bitrate", "300")));
        io.on("camera_control", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                Data.asList(call.computeIfAbsent("camera_commands", k -> new ArrayList<Map<String, Object>>()))
                        .add(pick(d, "command", "count", "x_angle", "y_angle", "h_degree_per_pixel", "v_degree_per_pixel"));
            }
        });
        io.on("stroke_image", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                call.put("stroke_image", str(d, "image_name"));
            }
        });
        io.on("remove_stroke_image", (client, userId, d, ack) -> {
            Map<String, Object> call = call(d);
            if (call != null) {
                call.remove("stroke_image");
            }
        });

        io.on("fetch_call_log_history", (client, userId, d, ack) -> {
            List<Map<String, Object>> logs = new ArrayList<>();
            for (Map<String, Object> log : data.where("call_logs", "owner_id", str(d, "user_id"))) {
                if (str(log, "date").equals(str(d, "date"))
                        && (str(d, "type").isEmpty() || str(d, "type").equalsIgnoreCase(str(log, "call_status")))) {
                    logs.add(log);
                }
            }
            client.sendEvent("call_log_history", obj("logs", page(logs, str(d, "offset")), "type", str(d, "type"), "reset", d.get("reset")));
        });
        io.on("fetch_user_call_log", (client, userId, d, ack) -> {
            List<Map<String, Object>> logs = new ArrayList<>();
            for (Map<String, Object> log : data.where("call_logs", "owner_id", str(d, "user_id"))) {
                if (str(log, "sender_id").equals(str(d, "caller_id")) && (str(d, "date").isEmpty() || str(d, "date").equals(str(log, "date")))) {
                    logs.add(log);
                }
            }
            client.sendEvent("user_call_log", obj("logs", page(logs, str(d, "offset")), "reset", d.get("reset")));
        });
        io.on("get_missed_call_count", (client, userId, d, ack) -> {
            int count = 0;
            for (Map<String, Object> log : data.where("call_logs", "owner_id", str(d, "user_id"))) {
                if ("missed".equals(str(log, "call_status")) && !"1".equals(str(log, "seen")) && str(d, "date").equals(str(log, "date"))) {
                    count++;
                }
            }
            client.sendEvent("missed_call_count", obj("missed_call_count", String.valueOf(count)));
        });
        io.on("clear_missed_calls", (client, userId, d, ack) -> {
            for (Map<String, Object> log : data.where("call_logs", "owner_id", str(d, "user_id"))) {
                if ("missed".equals(str(log, "call_status")) && str(d, "date").equals(str(log, "date"))) {
                    log.put("seen", "1");
                }
            }
        });
        io.on("fetch_scheduled_calls", (client, userId, d, ack) -> {
            List<Map<String, Object>> calls = new ArrayList<>();
            for (Map<String, Object> call : data.where("scheduled_calls", "user_id", str(d, "user_id"))) {
                Map<String, Object> row = pick(call, "count", "sender", "sender_name", "createdon", "broadcast_type");
                row.put("online_status", status(str(call, "sender")));
                calls.add(row);
            }
            client.sendEvent("scheduled_calls", obj("call_list", calls));
        });
        io.on("fetch_contacts", (client, userId, d, ack) -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> group : data.where("directory", "organization_id", str(d, "organization_id"))) {
                groups.add(pick(group, "group_name", "list"));
            }
            client.sendEvent("contacts", obj("all_list", groups));
        });
        io.on("fetch_other_users", (client, userId, d, ack) -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> user : members("staff", str(d, "organization_id"))) {
                if (str(user, "user_type").equals(str(d, "user_type")) && contains(str(user, "user_name"), str(d, "search_string"))) {
                    Map<String, Object> row = pick(user, "user_id", "user_name", "user_roles", "profile_img");
                    row.put("online_status", status(str(user, "user_id")));
                    users.add(row);
                }
            }
            client.sendEvent("other_users", obj("users", users, "user_type", str(d, "user_type")));
            client.sendEvent("online_users", onlineUsers());
        });
        io.on("fetch_online_users", (client, userId, d, ack) -> {
            String section = "CART".equals(str(d, "users_type")) ? "carts" : "doctors";
            String field = "speciality".equals(str(d, "search_type")) ? "speciality" : "user_name";
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> user : members(section, str(d, "organization_id"))) {
                if (!str(user, "user_id").equals(str(d, "user_id")) && contains(str(user, field), str(d, "search_string"))) {
                    Map<String, Object> row = pick(user, "user_id", "user_name", "cart_id", "city", "speciality", "profile_img");
                    row.put("online_status", status(str(user, "user_id")));
                    users.add(row);
                }
            }
            client.sendEvent("online_user_data", obj("users", users));
            client.sendEvent("online_users", onlineUsers());
        });

        server.node("getEncounter", req -> {
            Map<String, Object> encounter = null;
            for (Map<String, Object> item : data.where("call_encounters", "patient_id", req.param("patient_id"))) {
                if (str(item, "doctor_id").equals(req.param("doctor_id"))) {
                    encounter = item;
                }
            }
            if (encounter == null) {
                String mrn = str(data.find("patients", "patient_id", req.param("patient_id")), "mrn");
                encounter = data.add("call_encounters", obj("encounter_id", "C" + data.list("call_encounters").size(),
                        "patient_id", req.param("patient_id"), "doctor_id", req.param("doctor_id"),
                        "radiology_status", !mrn.isEmpty() && data.find("dicom_studies", "mrn", mrn) != null ? "1" : "0",
                        "created", utc(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), "doctor_name", name(party(data, req.param("user_id")))));
            }
            return req.ok(pick(encounter, "encounter_id", "radiology_status", "created", "doctor_name"));
        });
        server.node("fetchScaleTypes", req -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> scale : data.list("stroke_scales")) {
                types.add(pick(scale, "id", "name"));
            }
            return req.ok(types);
        });
        server.node("strokeScaleInstructions", req -> {
            Map<String, Object> scale = data.find("stroke_scales", "id", req.param("scale_type"));
            if (scale == null) {
                return req.fail("No such scale");
            }
            List<Map<String, Object>> instructions = new ArrayList<>();
            for (Map<String, Object> item : Data.asList(scale.get("stroke_instructions"))) {
                Map<String, Object> copy = new LinkedHashMap<>(item);
                List<Map<String, Object>> images = new ArrayList<>();
                for (Map<String, Object> option : Data.asList(item.get("image_options"))) {
                    Map<String, Object> image = new LinkedHashMap<>(option);
                    image.put("name", server.url(str(option, "name")));
                    images.add(image);
                }
                copy.put("image_options", images);
                instructions.add(copy);
            }
            return req.ok(obj("stroke_instructions", instructions));
        });
        server.node("saveStrokeScores", req -> {
            if (req.param("encounter_id").isEmpty() || data.find("call_encounters", "encounter_id", req.param("encounter_id")) == null) {
                return req.fail("No encounter");
            }
            data.add("call_stroke_scores", pick(new LinkedHashMap<String, Object>(req.fields), "encounter_id", "user_id", "total_score", "stroke_scores"));
            return req.status("Stroke scale saved");
        });
        server.php("ApiTiaTeleMD/fetchPatientNotetypes", req -> {
            List<Map<String, Object>> notes = new ArrayList<>();
            for (Map<String, Object> note : data.where("call_notes", "patient_id", req.param("patient_id"))) {
                notes.add(pick(note, "id", "notes_type", "notes_type_id", "note_created_utc"));
            }
            return req.ok(obj("notes_types", notes));
        });
        server.php("ApiTiaTeleMD/getNotesHederOrder", req -> {
            Map<String, Object> note = data.find("call_notes", "id", req.param("note_id"));
            if (note == null) {
                return req.fail("No such note");
            }
            List<Map<String, Object>> heads = new ArrayList<>();
            for (Map<String, Object> head : Data.asList(note.get("heads"))) {
                heads.add(pick(head, "id", "name"));
            }
            return req.ok(obj("preset_data", heads));
        });
        server.php("ApiTiaTeleMD/getNotesHederText", req -> {
            Map<String, Object> head = noteHead(req.param("note_id"), req.param("head_id"));
            return head == null ? req.fail("No such header") : req.ok(obj("head_id", str(head, "id"), "notes_content", str(head, "notes_content")));
        });
        server.php("ApiTiaTeleMD/saveNotesHeader", req -> {
            Map<String, Object> note = data.find("call_notes", "id", req.param("notes_id"));
            if (note == null || !str(note, "patient_id").equals(req.param("patient_id"))) {
                return req.fail("No such note");
            }
            for (Map<String, Object> item : Data.asList(Data.parse(req.param("heads_data")))) {
                Map<String, Object> head = noteHead(req.param("notes_id"), str(item, "head_id"));
                if (head != null) {
                    head.put("notes_content", str(item, "notes_content"));
                }
            }
            note.put("provider_id", req.param("provider_id"));
            return req.status("Notes saved successfully");
        });
        server.node("fetchPatientVisits", req -> {
            String type = str(data.find("patients", "patient_id", req.param("patient_id")), "visit_status");
            List<Map<String, Object>> visits = new ArrayList<>();
            for (Map<String, Object> visit : data.where("chart_visits", "patient_id", req.param("patient_id"))) {
                visits.add(obj("id", str(visit, "visit_id"), "visit_date", str(visit, "encounter_date_time").split(" ")[0],
                        "visit_type", type, "doctor_name", str(visit, "doctor_name")));
            }
            return req.ok(obj("visit_list", visits));
        });
        server.node("addVoiceFileUpload", req -> {
            if (data.find("call_encounters", "encounter_id", req.param("encounter_id")) == null) {
                return req.fail("No encounter");
            }
            List<String> files = new ArrayList<>();
            for (Req.Upload upload : req.files("filePath")) {
                files.add(server.files().save(upload.filename, upload.contentType, upload.bytes));
            }
            Map<String, Object> note = pick(new LinkedHashMap<String, Object>(req.fields), "user_id", "encounter_id", "patient_id",
                    "document_type", "doctor_id", "description");
            note.put("files", files);
            data.add("call_voice_notes", note);
            return req.status("Voice notes saved successfully");
        });
        server.php("ApiTiaTeleMD/fetchQuestions", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> question : data.where("rating_questions", "type", req.param("type"))) {
                items.add(pick(question, "id", "question", "question_head", "question_type", "type"));
            }
            return req.ok(obj("form_items", items));
        });
        server.php("ApiTiaTeleMD/saveCallFeedback", req -> {
            if (server.user(req.param("user_id")) == null || req.param("rating").isEmpty()) {
                return req.fail("Feedback not saved");
            }
            data.add("call_feedback", pick(new LinkedHashMap<String, Object>(req.fields), "user_id", "broadcast_id", "rating",
                    "description", "call_duration", "start_time", "end_time", "participate_name", "app_name"));
            return req.status("Thank you for your feedback");
        });
    }

    /**
     * An incoming call to a signed-in user from a stand-in (e.g. a doctor of "doctors"): the
     * user's clients get incoming_call; returns the new call's broadcast_id.
     */
    public static String ringUser(StubServer server, String fromId, String toUserId) {
        synchronized (server.data()) {
            Data data = server.data();
            Map<String, Object> from = party(data, fromId);
            Map<String, Object> call = newCall(data, fromId, toUserId, "0", "web");
            Map<String, Object> org = data.find("organizations", "organization_id", str(from, "organization_id"));
            server.socket().sendToUser(toUserId, "incoming_call", obj("sender", fromId, "sender_name", str(from, "user_name"),
                    "broadcast_id", str(call, "broadcast_id"), "org_name", str(org, "organization_name")));
            return str(call, "broadcast_id");
        }
    }

    /** The other party of the user's open call shares a patient: the user's clients get share_patient_auto. */
    public static void sharePatient(StubServer server, String userId, String patientId) {
        synchronized (server.data()) {
            Map<String, Object> patient = server.data().find("patients", "patient_id", patientId);
            server.socket().sendToUser(userId, "share_patient_auto", obj("patient_id", patientId, "mrn", str(patient, "mrn")));
        }
    }

    // ---- calls ----

    private void place(SocketIOClient client, String callerId, String calleeId, String patientId, String type) {
        Map<String, Object> call = newCall(data, callerId, calleeId, patientId, type);
        Map<String, Object> callee = party(data, calleeId);
        boolean real = server.socket().isOnline(calleeId);
        if ("carts".equals(str(callee, "section")) && !real && "offline".equals(str(callee, "online_status"))) {
            call.put("status", "cart_offline");
            client.sendEvent("cart_offline", obj("message", str(callee, "user_name") + " is offline"));
            return;
        }
        if ("1".equals(str(data.map("busy"), calleeId)) || (!real && "busy".equals(str(callee, "answers")))) {
            call.put("status", "busy");
            client.sendEvent("on_another_call", obj());
            log(call);
            return;
        }
        if (real) {
            Map<String, Object> caller = party(data, callerId);
            Map<String, Object> org = data.find("organizations", "organization_id", str(caller, "organization_id"));
            server.socket().sendToUser(calleeId, "incoming_call", obj("sender", callerId, "sender_name", name(caller),
                    "broadcast_id", str(call, "broadcast_id"), "org_name", str(org, "organization_name")));
            return;
        }
        client.sendEvent("call_ringing", obj("broadcast_id", str(call, "broadcast_id")));
        if ("reject".equals(str(callee, "answers"))) {
            call.put("status", "rejected");
            client.sendEvent("call_rejected", obj());
            log(call);
        } else if (callee != null) {
            call.put("status", "accepted");
            client.sendEvent("call_ready", obj("broadcast_id", str(call, "broadcast_id")));
        }
    }

    /** The callee accepted: a real caller gets call_ready; a stand-in caller sends its offer and a candidate. */
    private void accepted(Map<String, Object> call) {
        if (call == null) {
            return;
        }
        call.put("status", "accepted");
        String callerId = str(call, "caller_id");
        String id = str(call, "broadcast_id");
        if (!toParty(callerId, "call_ready", obj("broadcast_id", id))) {
            String calleeId = str(call, "callee_id");
            server.socket().sendToUser(calleeId, "offer", obj("sdp", STANDIN_SDP));
            server.socket().sendToUser(calleeId, "candidate", obj("id", "0", "label", "0", "candidate", STANDIN_CANDIDATE));
        }
    }

    private void hangUp(Map<String, Object> d) {
        Map<String, Object> call = call(d);
        if (call == null || !str(call, "ended_at").isEmpty()) {
            return;
        }
        call.put("ended_at", String.valueOf(System.currentTimeMillis()));
        call.put("ended_by", str(d, "user_id"));
        if (!"connected".equals(str(call, "status"))) {
            call.put("status", "unanswered");
        } else {
            call.put("status", "ended");
        }
        toParty(other(call, str(d, "user_id")), "remote_hang_up", obj("message", name(party(data, str(d, "user_id"))) + " has left the call"));
        log(call);
    }

    /** The summary of a connected call for the asking user; status "200" when there is nothing to rate. */
    private Map<String, Object> summary(Map<String, Object> call, String userId) {
        if (call == null || str(call, "answered_at").isEmpty()) {
            return obj("status", "200");
        }
        long start = Long.parseLong(str(call, "answered_at"));
        long end = str(call, "ended_at").isEmpty() ? System.currentTimeMillis() : Long.parseLong(str(call, "ended_at"));
        List<Map<String, Object>> participants = new ArrayList<>();
        Map<String, Object> other = party(data, other(call, userId));
        participants.add(obj("user_id", other(call, userId), "name", name(other), "speciality", str(other, "speciality"),
                "profile_img", str(other, "profile_img")));
        return obj("status", "100", "call_start", utc(start, "yyyy-MM-dd HH:mm:ss"), "call_end", utc(end, "yyyy-MM-dd HH:mm:ss"),
                "call_duration", duration(end - start), "callParticipants", participants);
    }

    /** A log entry for each signed-in user of the call, as the other party appears to them. */
    private void log(Map<String, Object> call) {
        long start = Long.parseLong(str(call, "created_at"));
        long answered = str(call, "answered_at").isEmpty() ? 0 : Long.parseLong(str(call, "answered_at"));
        long end = str(call, "ended_at").isEmpty() ? System.currentTimeMillis() : Long.parseLong(str(call, "ended_at"));
        for (String owner : new String[]{str(call, "caller_id"), str(call, "callee_id")}) {
            if (server.user(owner) == null) {
                continue;
            }
            boolean outgoing = owner.equals(str(call, "caller_id"));
            String status = answered > 0 ? (outgoing ? "outgoing" : "incoming")
                    : "rejected".equals(str(call, "status")) ? "rejected" : outgoing ? "unanswered" : "missed";
            Map<String, Object> other = party(data, other(call, owner));
            Map<String, Object> entry = obj("owner_id", owner, "broadcast_id", str(call, "broadcast_id"), "sender_id", other(call, owner),
                    "sender_name", name(other), "call_status", status, "call_time", String.valueOf(start), "count", "1",
                    "profile_img", str(other, "profile_img"), "user_role", str(other, "role"),
                    "date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(start)));
            if (answered > 0) {
                entry.put("call_start", utc(answered, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                entry.put("call_end", utc(end, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                entry.put("call_duration", duration(end - answered));
            }
            data.list("call_logs").add(0, entry);
        }
    }

    private static Map<String, Object> newCall(Data data, String callerId, String calleeId, String patientId, String type) {
        return data.add("calls", obj("broadcast_id", data.nextId("calls", "broadcast_id"), "caller_id", callerId, "callee_id", calleeId,
                "patient_id", patientId, "type", type, "status", "ringing", "created_at", String.valueOf(System.currentTimeMillis())));
    }

    private Map<String, Object> call(Map<String, Object> d) {
        Map<String, Object> call = data.find("calls", "broadcast_id", str(d, "broadcast_id"));
        if (call == null) {
            String userId = str(d, "user_id");
            for (Map<String, Object> item : data.list("calls")) {
                if (str(item, "ended_at").isEmpty() && (userId.equals(str(item, "caller_id")) || userId.equals(str(item, "callee_id")))) {
                    call = item;
                }
            }
        }
        return call;
    }

    private Map<String, Object> noteHead(String noteId, String headId) {
        Map<String, Object> note = data.find("call_notes", "id", noteId);
        for (Map<String, Object> head : note == null ? new ArrayList<Map<String, Object>>() : Data.asList(note.get("heads"))) {
            if (str(head, "id").equals(headId)) {
                return head;
            }
        }
        return null;
    }

    private static String other(Map<String, Object> call, String userId) {
        return userId.equals(str(call, "caller_id")) ? str(call, "callee_id") : str(call, "caller_id");
    }

    /** Sends to the party's clients; false when the party has none (a stand-in answers instead). */
    private boolean toParty(String partyId, String event, Object payload) {
        return server.socket().sendToUser(partyId, event, payload) > 0;
    }

    /** A stand-in party (with its section name) or a user of "users". */
    private static Map<String, Object> party(Data data, String id) {
        for (String section : PARTY_SECTIONS) {
            Map<String, Object> item = data.find(section, "user_id", id);
            if (item != null) {
                Map<String, Object> party = new LinkedHashMap<>(item);
                party.put("section", section);
                return party;
            }
        }
        Map<String, Object> user = data.find("users", "user_id", id);
        if (user == null) {
            return null;
        }
        return obj("user_id", id, "user_name", str(user, "doctor_name"), "speciality", str(user, "designation"),
                "profile_img", str(user, "image_path"), "role", "doctor", "organization_id", Data.strings(user, "organizations").isEmpty() ? ""
                        : Data.strings(user, "organizations").get(0));
    }

    private static String name(Map<String, Object> party) {
        return str(party, "user_name");
    }

    // ---- lists ----

    private List<Map<String, Object>> members(String section, String organizationId) {
        return data.where(section, "organization_id", organizationId);
    }

    /** online: a client or a stand-in marked online; idle: a stand-in marked idle; else offline. */
    private String status(String userId) {
        if (server.socket().isOnline(userId)) {
            return "online";
        }
        Map<String, Object> party = party(data, userId);
        String status = str(party, "online_status");
        return status.isEmpty() ? "offline" : status;
    }

    private Map<String, Object> onlineUsers() {
        Map<String, Object> users = new LinkedHashMap<>();
        for (String section : PARTY_SECTIONS) {
            for (Map<String, Object> party : data.list(section)) {
                String status = status(str(party, "user_id"));
                if (!"offline".equals(status)) {
                    users.put(str(party, "user_id"), "online".equals(status) ? "socket-" + str(party, "user_id") : "");
                }
            }
        }
        for (String userId : server.socket().onlineUsers()) {
            users.put(userId, "socket-" + userId);
        }
        return obj("users", users, "offline_orgs", new LinkedHashMap<String, Object>());
    }

    private static boolean contains(String value, String search) {
        return search.isEmpty() || value.toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> items, String offset) {
        int from;
        try {
            from = Math.max(0, Integer.parseInt(offset));
        } catch (NumberFormatException e) {
            from = 0;
        }
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size())));
    }

    /** Seeded log entries give days_ago and clock times; they become dated entries relative to today. */
    private void datedLogs() {
        for (Map<String, Object> log : data.list("call_logs")) {
            if (log.containsKey("days_ago")) {
                long day = System.currentTimeMillis() - Long.parseLong(str(log, "days_ago")) * 24L * 3600 * 1000;
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(day));
                log.remove("days_ago");
                log.put("date", date);
                log.put("call_time", String.valueOf(day));
                if (log.containsKey("start_minutes")) {
                    long start = day - Long.parseLong(str(log, "start_minutes")) * 60000L;
                    long seconds = Long.parseLong(str(log, "seconds"));
                    log.remove("start_minutes");
                    log.remove("seconds");
                    log.put("call_start", utc(start, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                    log.put("call_end", utc(start + seconds * 1000, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                    log.put("call_duration", duration(seconds * 1000));
                }
            }
        }
    }

    private static String utc(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String duration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
