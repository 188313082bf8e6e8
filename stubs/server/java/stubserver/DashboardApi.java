// Stand-in for the app's backend: dashboard lists, favourites, availability, appointments (book, reschedule, cancel, check in, requests), rounding list and the doctor's schedule.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Data.str;
import static stubserver.Req.obj;

/**
 * Seed rows give dates as day_offset (days from today) and time (UTC); they are resolved to
 * start_datetime ("yyyy-MM-dd HH:mm:ss", UTC) or a yyyy-MM-dd date when the server starts.
 * Dates the app sends are read in the request's time_zone.
 */
public class DashboardApi implements ApiGroup {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] LIST_KEYS = {"Appointments", "patientList", "IpList", "OpList", "MyPatients", "RoundingList"};
    private static final String[] LIST_TYPES = {"tele_appointments", "patient_list", "ip_list", "op_list", "my_patients", "rounding_list"};
    /** Gender as the dashboard lists carry it: the label that their details dialog and the rounding-list form read. */
    private static final Map<String, String> GENDER_LABELS = Map.of("1", "Male", "2", "Female", "3", "Others");

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        resolveSeedDates();
        server.php("ApiTiaTeleMD/teleDashboardMenuList", this::menu);
        server.php("ApiTiaTeleMD/favoriteTeleDashboard", this::favorite);
        server.php("ApiTiaTeleMD/getTeleDashboard", this::teleDashboard);
        server.php("ApiTiaTeleMD/getDoctorAppointments", this::doctorAppointments);
        server.php("ApiTiaTeleMD/changeRoundingListSeenStatus", this::seenStatus);
        server.php("ApiTiaTeleMD/deletePatientFromRoundingList", this::deleteRound);
        server.php("ApiTiaTeleMD/addPatientToRoundingList", this::addRound);
        server.php("ApiTiaTeleMD/fetchDoctorLocationAndGroup", this::locationAndGroup);
        server.php("ApiTiaTeleMD/fetchVisitsubTypes", req -> req.ok(obj("visittypes", data.list("visit_types"))));
        server.php("ApiTiaTeleMD/fetchAppointmentReasons", req -> req.ok(obj("preset_data", data.list("appointment_reasons"))));
        server.php("ApiTiaTeleMD/getDoctorBookingStatus", this::bookingStatus);
        server.php("ApiTiaTeleMD/fetchdoctorsCaseList", this::caseList);
        server.php("ApiTiaTeleMD/fetchAvailableTimeSlots", this::timeSlots);
        server.php("ApiTiaTeleMD/makeBooking", this::makeBooking);
        server.php("ApiTiaTeleMD/appointmentReschedule", this::reschedule);
        server.php("ApiTiaTeleMD/cancelBooking", this::cancelBooking);
        server.node("ApiTiaTeleMD/appointmentCheckedIn", this::checkIn);
        server.php("ApiTiaTeleMD/appointmentHistory", this::requests);
        server.php("ApiTiaTeleMD/cancelappointmentRequest", this::cancelRequest);
        server.php("ApiTiaTeleMD/fetchDoctorSchedule", this::schedule);
        server.socket().on(Events.UPDATE_OFFLINE_STATUS, (client, userId, payload, ack) -> {
            Map<String, Object> user = server.user(userId != null ? userId : str(payload, "user_id"));
            if (user == null) {
                return;
            }
            Object status = payload.get("status");
            String value = status instanceof Number ? String.valueOf(((Number) status).intValue()) : String.valueOf(status);
            user.put("offline_status", value);
            client.sendEvent(Events.OFFLINE_STATUS, obj("status", value));
        });
    }

    private void resolveSeedDates() {
        LocalDate today = LocalDate.now();
        for (String section : new String[]{"appointments", "appointment_requests"}) {
            for (Map<String, Object> item : data.list(section)) {
                if (item.containsKey("day_offset") && str(item, "start_datetime").isEmpty()) {
                    item.put("start_datetime", today.plusDays(Long.parseLong(str(item, "day_offset")))
                            .atTime(LocalTime.parse(str(item, "time"))).format(DATE_TIME));
                }
            }
        }
        for (Map<String, Object> item : data.list("rounding_list")) {
            if (item.containsKey("day_offset") && str(item, "consulting_date").isEmpty()) {
                item.put("consulting_date", today.plusDays(Long.parseLong(str(item, "day_offset"))).toString());
            }
        }
        for (Map<String, Object> item : data.list("patients")) {
            if (item.containsKey("visit_day_offset") && str(item, "visit_date").isEmpty()) {
                item.put("visit_date", today.plusDays(Long.parseLong(str(item, "visit_day_offset"))).toString());
            }
        }
    }

    // ---- menu and favourites ----

    private Object menu(Req req) {
        Map<String, Object> user = server.sessionUser(req);
        if (user == null) {
            return req.expired();
        }
        String orgId = req.param("selected_org_id").isEmpty() ? str(user, "organization_id") : req.param("selected_org_id");
        List<Map<String, Object>> menu = new ArrayList<>();
        for (Map<String, Object> item : data.list("dashboard_menu")) {
            menu.add(obj("type", str(item, "type"), "name", str(item, "name"),
                    "favorite", favoriteOf(str(user, "user_id"), orgId) != null
                            && str(item, "type").equals(str(favoriteOf(str(user, "user_id"), orgId), "type"))));
        }
        return req.ok(obj("menu_list", menu));
    }

    private Map<String, Object> favoriteOf(String userId, String orgId) {
        for (Map<String, Object> fav : data.where("dashboard_favorites", "user_id", userId)) {
            if (orgId.equals(str(fav, "organization_id"))) {
                return fav;
            }
        }
        return null;
    }

    private Object favorite(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        if (user == null || data.find("dashboard_menu", "type", req.param("type")) == null) {
            return req.fail("Invalid list type");
        }
        String orgId = req.param("selected_org_id").isEmpty() ? str(user, "organization_id") : req.param("selected_org_id");
        data.list("dashboard_favorites").remove(favoriteOf(str(user, "user_id"), orgId));
        if ("true".equals(req.param("favorite"))) {
            data.add("dashboard_favorites", obj("user_id", str(user, "user_id"), "organization_id", orgId, "type", req.param("type")));
        }
        return req.status("Saved successfully");
    }

    // ---- dashboard lists ----

    private Object teleDashboard(Req req) {
        Map<String, Object> user = server.sessionUser(req);
        if (user == null) {
            return req.expired();
        }
        String type = req.param("type");
        String orgId = req.param("organization_id");
        ZoneId zone = zone(req);
        String search = req.param("patient_search").trim().toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (type.equals("tele_appointments")) {
            List<String> orgs = "1".equals(req.param("combined_view")) ? Data.strings(user, "organizations") : java.util.Collections.singletonList(orgId);
            for (Map<String, Object> appt : sortedAppointments()) {
                if (str(appt, "doctor_id").equals(str(user, "doctor_id")) && orgs.contains(str(appt, "organization_id"))
                        && "booked".equals(str(appt, "status"))
                        && localDate(str(appt, "start_datetime"), zone).equals(req.param("current_date"))
                        && "1".equals(req.param("hold_status")) == "1".equals(str(appt, "hold_status"))) {
                    rows.add(appointmentRow(appt));
                }
            }
        } else if (type.equals("rounding_list")) {
            for (Map<String, Object> round : data.where("rounding_list", "user_id", str(user, "user_id"))) {
                if (orgId.equals(str(round, "organization_id")) && str(round, "consulting_date").equals(req.param("current_date"))) {
                    rows.add(roundRow(round));
                }
            }
        } else {
            for (Map<String, Object> patient : data.where("patients", "organization_id", orgId)) {
                if ((type.equals("ip_list") && !"IP".equals(str(patient, "visit_status")))
                        || (type.equals("op_list") && !"OP".equals(str(patient, "visit_status")))
                        || (type.equals("my_patients") && !str(patient, "doctor_id").equals(str(user, "doctor_id")))
                        || !inRange(str(patient, "visit_date"), req.param("date_from"), req.param("date_to"))) {
                    continue;
                }
                rows.add(patientRow(patient));
            }
        }
        rows.forEach(row -> row.put("gender", GENDER_LABELS.getOrDefault(str(row, "gender"), "")));
        if (!search.isEmpty()) {
            rows.removeIf(row -> !str(row, "patient_name").toLowerCase().contains(search) && !str(row, "mrn").toLowerCase().contains(search));
        }
        int start = parseInt(req.param("start"), 0);
        int limit = parseInt(req.param("limit"), rows.size());
        List<Map<String, Object>> page = new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size())));
        Map<String, Object> org = data.find("organizations", "organization_id", orgId);
        Map<String, Object> reply = obj(
                "total_count", String.valueOf(rows.size()),
                "inbox_unread_count", String.valueOf(unreadInbox(str(user, "user_id"))),
                "alert_unread_count", String.valueOf(AccountApi.unreadAlerts(data, str(user, "user_id"), orgId)),
                "appointment_enabled_flag", "1".equals(str(org, "appointment_enabled_flag")) ? "true" : "false");
        for (int i = 0; i < LIST_KEYS.length; i++) {
            reply.put(LIST_KEYS[i], LIST_TYPES[i].equals(type) ? page : new ArrayList<>());
        }
        return req.ok(reply);
    }

    private Object doctorAppointments(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        if (user == null) {
            return req.fail("Invalid user");
        }
        ZoneId zone = zoneOf(str(user, "timezone"));
        String today = LocalDate.now(zone).toString();
        String now = LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> appt : sortedAppointments()) {
            if (str(appt, "doctor_id").equals(str(user, "doctor_id")) && req.param("organization_id").equals(str(appt, "organization_id"))
                    && "booked".equals(str(appt, "status")) && localDate(str(appt, "start_datetime"), zone).equals(today)
                    && str(appt, "start_datetime").compareTo(now) >= 0) {
                list.add(appointmentRow(appt));
            }
        }
        return req.ok(obj("alert_unread_count", String.valueOf(AccountApi.unreadAlerts(data, str(user, "user_id"), req.param("organization_id"))),
                "call_block_warning_value", str(data.map("appointment_settings"), "call_block_warning_value"),
                "offline_status", str(user, "offline_status").isEmpty() ? "0" : str(user, "offline_status"),
                "appointment_list", list));
    }

    private List<Map<String, Object>> sortedAppointments() {
        List<Map<String, Object>> list = new ArrayList<>(data.list("appointments"));
        list.sort(Comparator.comparing(a -> str(a, "start_datetime")));
        return list;
    }

    private Map<String, Object> patientRow(Map<String, Object> patient) {
        Map<String, Object> doctor = data.find("users", "doctor_id", str(patient, "doctor_id"));
        Map<String, Object> org = data.find("organizations", "organization_id", str(patient, "organization_id"));
        return obj(
                "patient_id", str(patient, "patient_id"),
                "pat_user_id", str(patient, "pat_user_id"),
                "patient_name", (str(patient, "first_name") + " " + str(patient, "last_name")).trim(),
                "first_name", str(patient, "first_name"),
                "middle_name", str(patient, "middle_name"),
                "last_name", str(patient, "last_name"),
                "mrn", str(patient, "mrn"),
                "fin", str(patient, "fin"),
                "gender", str(patient, "gender"),
                "dob", str(patient, "dob"),
                "age", age(str(patient, "dob")),
                "email", str(patient, "email"),
                "phone", str(patient, "phone"),
                "address", str(patient, "address"),
                "enrolled_on", str(patient, "enrolled_on"),
                "image_path", str(patient, "image_path"),
                "visit_status", str(patient, "visit_status"),
                "attending_physician", str(doctor, "doctor_name"),
                "organization_name", str(org, "organization_name"),
                "booking_type", "");
    }

    private Map<String, Object> appointmentRow(Map<String, Object> appt) {
        Map<String, Object> row = patientRow(data.find("patients", "patient_id", str(appt, "patient_id")));
        Map<String, Object> doctor = data.find("users", "doctor_id", str(appt, "doctor_id"));
        Map<String, Object> org = data.find("organizations", "organization_id", str(appt, "organization_id"));
        for (String key : new String[]{"booking_id", "appmt_id", "doctor_id", "start_datetime", "booking_type", "visit_status",
                "visit_status_id", "payment_status", "hold_status", "reason_for_visit", "case_id", "cart_user_id", "cart_user_name"}) {
            row.put(key, str(appt, key));
        }
        row.put("call_block_warning_value", str(data.map("appointment_settings"), "call_block_warning_value"));
        row.put("organization_name", str(org, "organization_name"));
        row.put("attending_physician", str(doctor, "doctor_name"));
        row.put("speciality", str(doctor, "designation"));
        row.put("reschedule_status", "1".equals(str(appt, "visit_status_id")) ? "true" : "false");
        row.put("cancel_status", "1".equals(str(appt, "visit_status_id")) ? "true" : "false");
        return row;
    }

    private Map<String, Object> roundRow(Map<String, Object> round) {
        Map<String, Object> row = patientRow(data.find("patients", "patient_id", str(round, "patient_id")));
        row.put("round_id", str(round, "round_id"));
        row.put("location", str(round, "location"));
        row.put("attending_physician", str(round, "attending_physician"));
        row.put("send_for_billing", str(round, "send_for_billing"));
        row.put("isSeenind", "true".equals(str(round, "seen")));
        row.put("isIcdStatus", "true".equals(str(round, "icd_status")));
        row.put("isCptStatus", "true".equals(str(round, "cpt_status")));
        row.put("display_message", "Remove " + str(row, "patient_name") + " from the rounding list?");
        return row;
    }

    // ---- rounding list ----

    private Map<String, Object> ownRound(Req req) {
        Map<String, Object> round = data.find("rounding_list", "round_id", req.param("round_id"));
        return round != null && str(round, "user_id").equals(req.param("user_id")) ? round : null;
    }

    private Object seenStatus(Req req) {
        Map<String, Object> round = ownRound(req);
        if (round == null) {
            return req.fail("Patient not found in the rounding list");
        }
        round.put("seen", "true".equals(req.param("seen_status")) ? "true" : "false");
        return req.status("Seen status updated");
    }

    private Object deleteRound(Req req) {
        Map<String, Object> round = ownRound(req);
        if (round == null) {
            return req.fail("Patient not found in the rounding list");
        }
        if ("true".equals(str(round, "send_for_billing"))) {
            return req.fail("The encounter was sent for billing and cannot be removed");
        }
        data.list("rounding_list").remove(round);
        return req.status("Patient removed from the rounding list");
    }

    private Object addRound(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        String orgId = req.param("organization_id");
        Map<String, Object> settings = data.map("rounding_settings");
        boolean autoFin = "true".equals(str(settings, "auto_fin_enabled"));
        boolean autoMrn = "true".equals(str(settings, "auto_mrn_enabled"));
        if (user == null || req.param("first_name").trim().isEmpty() || req.param("last_name").trim().isEmpty()
                || req.param("consulting_date").isEmpty() || (!autoMrn && req.param("mrn").trim().isEmpty())
                || (!autoFin && req.param("fin").trim().isEmpty())) {
            return req.fail("Please fill mandatory fields");
        }
        Map<String, Object> patient = null;
        for (Map<String, Object> p : data.where("patients", "organization_id", orgId)) {
            if (!req.param("mrn").trim().isEmpty() && req.param("mrn").trim().equalsIgnoreCase(str(p, "mrn"))) {
                patient = p;
            }
        }
        if (patient == null) {
            String id = data.nextId("patients", "patient_id");
            patient = data.add("patients", obj("patient_id", id, "pat_user_id", "", "organization_id", orgId,
                    "doctor_id", str(user, "doctor_id"),
                    "first_name", req.param("first_name").trim(), "middle_name", req.param("middle_name").trim(),
                    "last_name", req.param("last_name").trim(),
                    "mrn", autoMrn ? "MRN" + id : req.param("mrn").trim(), "fin", autoFin ? "FIN" + id : req.param("fin").trim(),
                    "gender", req.param("gender"), "dob", req.param("dob"), "email", "", "phone", "", "address", "",
                    "enrolled_on", req.param("consulting_date"), "visit_status", "IP", "visit_date", req.param("consulting_date"),
                    "image_path", ""));
        }
        data.add("rounding_list", obj("round_id", data.nextId("rounding_list", "round_id"),
                "patient_id", str(patient, "patient_id"), "user_id", str(user, "user_id"), "organization_id", orgId,
                "consulting_date", req.param("consulting_date"), "seen", "false", "icd_status", "false", "cpt_status", "false",
                "send_for_billing", "false", "visit_sub_type", req.param("visit_sub_type"), "location", req.param("location"),
                "pratice_location", req.param("pratice_location"), "group_id", req.param("group_id"),
                "attending_physician", req.param("attending_physician"), "admitting_physician", req.param("admitting_physician"),
                "pcp", req.param("pcp"), "admit_date", req.param("admit_date")));
        return req.status("Patient added to rounding list");
    }

    private Object locationAndGroup(Req req) {
        Map<String, Object> settings = data.map("rounding_settings");
        return req.ok(obj("practice_location", idNames(data.where("practice_locations", "organization_id", req.param("organization_id"))),
                "group_list", idNames(data.where("doctor_groups", "organization_id", req.param("organization_id"))),
                "auto_fin_enabled", str(settings, "auto_fin_enabled"),
                "auto_mrn_enabled", str(settings, "auto_mrn_enabled")));
    }

    private static List<Map<String, Object>> idNames(List<Map<String, Object>> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : items) {
            list.add(obj("id", str(item, "id"), "name", str(item, "name")));
        }
        return list;
    }

    // ---- booking ----

    private Object bookingStatus(Req req) {
        Map<String, Object> doctor = data.find("doctor_booking", "doctor_id", req.param("doctor_id"));
        return req.ok(obj("allowed_booking_type", doctor == null ? "3" : str(doctor, "allowed_booking_type")));
    }

    private Object caseList(Req req) {
        List<Map<String, Object>> cases = new ArrayList<>();
        for (Map<String, Object> c : data.where("doctor_cases", "doctor_id", req.param("doctor_id"))) {
            if (req.param("patient_id").equals(str(c, "patient_id"))) {
                cases.add(obj("id", str(c, "id"), "name", str(c, "name"), "message", str(c, "message")));
            }
        }
        return req.ok(obj("case_exist", cases.isEmpty() ? "0" : "1", "case_list", cases,
                "physician_charge", str(data.map("appointment_settings"), "physician_charge")));
    }

    private Object timeSlots(Req req) {
        return req.ok(obj("time_slots", freeSlots(req.param("doctor_id"), req.param("booking_date"), zone(req), null)));
    }

    /** Slots of the doctor's weekly hours on that local date that no booked appointment (other than skipId) holds. */
    private List<String> freeSlots(String doctorId, String date, ZoneId zone, String skipId) {
        List<String> slots = new ArrayList<>();
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return slots;
        }
        int step = parseInt(str(data.map("appointment_settings"), "slot_minutes"), 30);
        for (Map<String, Object> hours : scheduleOf(doctorId, day.getDayOfWeek())) {
            for (LocalTime t = LocalTime.parse(str(hours, "start_time")); t.isBefore(LocalTime.parse(str(hours, "end_time"))); t = t.plusMinutes(step)) {
                String utc = toUtc(day.atTime(t), zone);
                boolean taken = false;
                for (Map<String, Object> appt : data.where("appointments", "doctor_id", doctorId)) {
                    taken |= "booked".equals(str(appt, "status")) && utc.equals(str(appt, "start_datetime")) && !str(appt, "booking_id").equals(skipId);
                }
                if (!taken) {
                    slots.add(t.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
                }
            }
        }
        return slots;
    }

    private List<Map<String, Object>> scheduleOf(String doctorId, DayOfWeek weekday) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> hours : data.where("doctor_schedules", "doctor_id", doctorId)) {
            if (String.valueOf(weekday.getValue()).equals(str(hours, "weekday"))) {
                list.add(hours);
            }
        }
        return list;
    }

    private Object makeBooking(Req req) {
        Map<String, Object> patient = data.find("patients", "patient_id", req.param("patient_id"));
        if (patient == null) {
            return req.fail("Patient not found");
        }
        if (!freeSlots(req.param("doctor_id"), req.param("booking_date"), zone(req), null).contains(req.param("booking_time"))) {
            return req.fail("The selected time slot is not available");
        }
        Map<String, Object> user = server.user(req.param("user_id"));
        StringBuilder reasons = new StringBuilder();
        for (String id : req.param("reasons").replaceAll("[\\[\\]\\s]", "").split(",")) {
            Map<String, Object> reason = data.find("appointment_reasons", "id", id);
            if (reason != null) {
                reasons.append(reasons.length() > 0 ? ", " : "").append(str(reason, "name"));
            }
        }
        if (!req.param("other_reasons").trim().isEmpty()) {
            reasons.append(reasons.length() > 0 ? ", " : "").append(req.param("other_reasons").trim());
        }
        String id = data.nextId("appointments", "booking_id");
        String start = toUtc(LocalDate.parse(req.param("booking_date")).atTime(LocalTime.parse(req.param("booking_time"))), zone(req));
        data.add("appointments", obj("booking_id", id, "appmt_id", id, "patient_id", req.param("patient_id"),
                "doctor_id", req.param("doctor_id"), "organization_id", str(user, "organization_id"),
                "start_datetime", start, "booking_type", "f2f".equals(req.param("booking_type")) ? "2" : "1",
                "visit_status_id", "1", "visit_status", "Scheduled", "payment_status", "true", "hold_status", "0",
                "reason_for_visit", reasons.toString(), "reasons", req.param("reasons"), "visit_sub_type", req.param("visit_sub_type"),
                "case_id", req.param("case_id"), "cart_user_id", "", "cart_user_name", "", "status", "booked"));
        Map<String, Object> request = data.find("appointment_requests", "request_id", req.param("request_id"));
        if (request != null) {
            request.put("status", "booked");
            request.put("booking_id", id);
        }
        return req.ok("Appointment booked", obj("id", id, "bookings_details", obj("start_time", start)));
    }

    private Object reschedule(Req req) {
        Map<String, Object> appt = data.find("appointments", "booking_id", req.param("booking_id"));
        if (appt == null || !"booked".equals(str(appt, "status"))) {
            return req.fail("Booking not found");
        }
        if (!freeSlots(req.param("doctor_id"), req.param("booking_date"), zone(req), str(appt, "booking_id")).contains(req.param("booking_time"))) {
            return req.fail("The selected time slot is not available");
        }
        String start = toUtc(LocalDate.parse(req.param("booking_date")).atTime(LocalTime.parse(req.param("booking_time"))), zone(req));
        appt.put("start_datetime", start);
        appt.put("reschedule_reason", req.param("other_reason"));
        if (!req.param("case_id").isEmpty()) {
            appt.put("case_id", req.param("case_id"));
        }
        return req.ok("Appointment rescheduled", obj("id", str(appt, "booking_id"), "bookings_details", obj("start_time", start)));
    }

    private Object cancelBooking(Req req) {
        Map<String, Object> appt = data.find("appointments", "booking_id", req.param("booking_id"));
        if (appt == null || !"booked".equals(str(appt, "status")) || !str(appt, "patient_id").equals(req.param("patient_id"))) {
            return req.fail("Booking not found");
        }
        appt.put("status", "cancelled");
        appt.put("cancel_reason", req.param("other_reason"));
        return req.status("Appointment cancelled");
    }

    private Object checkIn(Req req) {
        Map<String, Object> appt = data.find("appointments", "booking_id", req.param("booking_id"));
        if (appt == null || !"1".equals(str(appt, "visit_status_id"))) {
            return req.fail("This appointment cannot be checked in");
        }
        appt.put("visit_status_id", "2");
        appt.put("visit_status", "Checked In");
        appt.put("checked_in_at", req.param("encounter_date").isEmpty() ? LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME) : req.param("encounter_date"));
        return req.status("Checked in successfully");
    }

    // ---- appointment requests ----

    private Object requests(Req req) {
        Map<String, Object> doctor = data.find("users", "doctor_id", req.param("doctor_id"));
        ZoneId zone = zone(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> request : data.where("appointment_requests", "doctor_id", req.param("doctor_id"))) {
            String date = localDate(str(request, "start_datetime"), zone);
            if (!"open".equals(str(request, "status")) || !inRange(date, req.param("start"), req.param("date_to"))) {
                continue;
            }
            Map<String, Object> patient = data.find("patients", "patient_id", str(request, "patient_id"));
            Map<String, Object> org = data.find("organizations", "organization_id", str(patient, "organization_id"));
            // The app reads these times as India time (Utils.convertDateIST).
            String local = LocalDateTime.parse(str(request, "start_datetime"), DATE_TIME).atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.of("Asia/Kolkata")).toLocalDateTime().format(DATE_TIME);
            list.add(obj("request_id", str(request, "request_id"),
                    "allowed_booking_type", str(request, "allowed_booking_type"),
                    "patient_name", (str(patient, "first_name") + " " + str(patient, "last_name")).trim(),
                    "booking_status", str(request, "booking_status"),
                    "start_datetime", local.substring(0, 16),
                    "doctor_name", str(doctor, "doctor_name"),
                    "organization", str(org, "organization_name"),
                    "mrn", str(patient, "mrn"),
                    "gender", str(patient, "gender"),
                    "age", age(str(patient, "dob")),
                    "phone", str(patient, "phone"),
                    "created_by", str(request, "created_by"),
                    "reason_for_visit", str(request, "reason_for_visit"),
                    "reasons", request.get("reasons") == null ? new ArrayList<>() : request.get("reasons"),
                    "preftimeslot1", local,
                    "image_path", str(patient, "image_path"),
                    "dob", str(patient, "dob"),
                    "pid", str(patient, "patient_id")));
        }
        return req.ok(obj("appointment_history", list));
    }

    private Object cancelRequest(Req req) {
        Map<String, Object> request = data.find("appointment_requests", "request_id", req.param("request_id"));
        if (request == null || !str(request, "doctor_id").equals(req.param("doctor_id")) || !"open".equals(str(request, "status"))) {
            return req.fail("Request not found");
        }
        request.put("status", "cancelled");
        return req.status("Request cancelled");
    }

    // ---- schedule ----

    private Object schedule(Req req) {
        int month = parseInt(req.param("month"), 0);
        int year = parseInt(req.param("year"), 0);
        if (month < 1 || month > 12 || year < 1) {
            return req.fail("Invalid month");
        }
        ZoneId zone = zone(req);
        String doctorId = req.param("doctor_id");
        List<Map<String, Object>> appointments = new ArrayList<>();
        List<Map<String, Object>> schedules = new ArrayList<>();
        LocalDate first = LocalDate.of(year, month, 1);
        for (LocalDate day = first; day.getMonthValue() == month; day = day.plusDays(1)) {
            List<Map<String, Object>> bookings = new ArrayList<>();
            for (Map<String, Object> appt : sortedAppointments()) {
                if (doctorId.equals(str(appt, "doctor_id")) && "booked".equals(str(appt, "status"))
                        && localDate(str(appt, "start_datetime"), zone).equals(day.toString())) {
                    LocalTime start = LocalDateTime.parse(str(appt, "start_datetime"), DATE_TIME).atZone(ZoneOffset.UTC).withZoneSameInstant(zone).toLocalTime();
                    Map<String, Object> patient = data.find("patients", "patient_id", str(appt, "patient_id"));
                    bookings.add(obj("patient", (str(patient, "first_name") + " " + str(patient, "last_name")).trim(),
                            "start", start.toString() + ":00",
                            "end", start.plusMinutes(parseInt(str(data.map("appointment_settings"), "slot_minutes"), 30)).toString() + ":00"));
                }
            }
            if (!bookings.isEmpty()) {
                appointments.add(obj("date", day.toString(), "bookings", bookings));
            }
            for (Map<String, Object> hours : scheduleOf(doctorId, day.getDayOfWeek())) {
                schedules.add(obj("date", day.toString(), "start_time", str(hours, "start_time"), "end_time", str(hours, "end_time")));
            }
        }
        return req.ok(obj("appointments", appointments, "schedules", schedules));
    }

    // ---- helpers ----

    private int unreadInbox(String userId) {
        int count = 0;
        for (Map<String, Object> message : data.where("inbox_messages", "to_user_id", userId)) {
            if (!"1".equals(str(message, "seen_status"))) {
                count++;
            }
        }
        return count;
    }

    private static ZoneId zone(Req req) {
        return zoneOf(req.param("time_zone"));
    }

    private static ZoneId zoneOf(String id) {
        try {
            return ZoneId.of(id);
        } catch (RuntimeException e) {
            return ZoneOffset.UTC;
        }
    }

    /** The local yyyy-MM-dd of a UTC "yyyy-MM-dd HH:mm:ss" time in the zone; "" when unparsable. */
    private static String localDate(String utc, ZoneId zone) {
        try {
            return LocalDateTime.parse(utc, DATE_TIME).atZone(ZoneOffset.UTC).withZoneSameInstant(zone).toLocalDate().toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String toUtc(LocalDateTime local, ZoneId zone) {
        return local.atZone(zone).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().format(DATE_TIME);
    }

    /** True when date lies within from..to; a bound that is not sent does not limit. */
    private static boolean inRange(String date, String from, String to) {
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }

    private static String age(String dob) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
