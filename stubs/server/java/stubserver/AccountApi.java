// Stand-in for the app's backend: start and account endpoints (app data, sign in/out, passwords, sign up, organizations, profile photo, help).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Data.str;
import static stubserver.Req.obj;
import static stubserver.Req.pick;

public class AccountApi implements ApiGroup {

    private static final String BAD_LOGIN = "Invalid username or password";
    private static final String[] ORG_KEYS = {"filesharemenu", "appointment_enabled_flag", "is_enabled",
            "visitsubtypes", "mobile_no", "inbox_message_flag"};

    private final Random random = new Random();
    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        server.node("appCheck", this::appCheck);
        server.node("getAppDetailsByLocation", this::appDetailsByLocation);
        server.node("fetchUserCountryList", this::userCountryList);
        server.node("login", this::login);
        server.node("logout", this::logout);
        server.node("forgotPassword", this::forgotPassword);
        server.node("passwordChangeRequest", this::passwordChange);
        server.php("ApiTiaTeleMD/sendResetPasswordOtpNew", this::sendOtp);
        server.php("ApiTiaTeleMD/saveNewPassword", this::saveNewPassword);
        server.php("ApiTiaTeleMD/doctorCreation", this::doctorCreation);
        server.php("ApiTiaTeleMD/fetchCountryList", req -> req.ok(obj("country_list", data.list("countries"))));
        server.php("ApiTiaTeleMD/fetchStateList", req -> req.ok(obj("state_list", data.where("states", "country_id", req.param("country_id")))));
        server.php("ApiTiaTeleMD/fetchOrganizationList", this::organizationList);
        server.php("ApiTiaTeleMD/saveDoctorOrganization", this::saveDoctorOrganization);
        server.php("ApiTiaTeleMD/saveProfileImage", this::saveProfileImage);
        server.php("ApiTiaTeleMD/fetchProfileImage", this::fetchProfileImage);
        server.php("ApiTiaTeleMD/fetchSupportdetails", req -> req.ok(data.map("support")));
        server.route("rapid_responz_help_contents.html", null, req -> Req.html(helpPage()));
    }

    // ---- app data ----

    private Object appCheck(Req req) {
        Map<String, Object> app = data.find("app_codes", "app_code", req.param("appCode"));
        return app == null ? req.fail("Invalid app code") : req.ok(appData(app, req));
    }

    private Object appDetailsByLocation(Req req) {
        for (Map<String, Object> app : apps(req)) {
            if (str(app, "country").equals(req.param("country"))) {
                return req.ok(appData(app, req));
            }
        }
        return req.fail("No app found for " + req.param("country"));
    }

    private Object userCountryList(Req req) {
        List<String> countries = new ArrayList<>();
        for (Map<String, Object> app : apps(req)) {
            if (!countries.contains(str(app, "country"))) {
                countries.add(str(app, "country"));
            }
        }
        return req.ok(obj("country_list", countries, "isUpdated", false));
    }

    /** App codes matching the request's app_name and environment (each only when sent). */
    private List<Map<String, Object>> apps(Req req) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> app : data.list("app_codes")) {
            if ((req.param("app_name").isEmpty() || req.param("app_name").equals(str(app, "app_name")))
                    && (req.param("environment").isEmpty() || req.param("environment").equals(str(app, "environment")))) {
                result.add(app);
            }
        }
        return result;
    }

    /**
     * The outer AppData; its "appData" is the Base64 JSON that points the app back at this server,
     * and "isUpdated" says whether the app code's current version is newer than the request's.
     */
    private Map<String, Object> appData(Map<String, Object> app, Req req) {
        String base = server.url("").replaceFirst("/$", "");
        Map<String, Object> inner = obj(
                "api", server.url(""),
                "server_url", base,
                "base", server.socketUrl(),
                "turn", "turn:" + StubServer.HOST + ":3478",
                "turnU", str(app, "turn_user"),
                "turnP", str(app, "turn_pass"),
                "cert_file_path", "",
                "apiGroupCallURL", base + "/meet",
                "group_call_status", str(app, "group_call_status"));
        String json = new com.google.gson.Gson().toJson(inner);
        return obj("isUpdated", older(req.param("version"), str(app, "version")),
                "appCode", str(app, "app_code"),
                "countryCode", str(app, "country_code"),
                "appData", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Whether a dotted version such as "1.0" comes before another such as "1.2". */
    private static boolean older(String version, String current) {
        String[] mine = version.split("\\."), theirs = current.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0, b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    // ---- sign in / out ----

    private Object login(Req req) {
        Map<String, Object> user = userByName(req.param("login_username"));
        if (user == null) {
            return passCheck(req, BAD_LOGIN, false, "");
        }
        int max = Integer.parseInt(str(data.map("settings"), "max_login_attempts"));
        int failed = Integer.parseInt(str(user, "failed_logins").isEmpty() ? "0" : str(user, "failed_logins"));
        if (failed >= max) {
            return passCheck(req, "Your account is locked after " + max + " failed sign-ins. Please reset your password.", true, "0");
        }
        if (!str(user, "password").equals(req.param("login_password"))) {
            user.put("failed_logins", String.valueOf(++failed));
            if (failed >= max) {
                return passCheck(req, "Your account is locked after " + max + " failed sign-ins. Please reset your password.", true, "0");
            }
            return passCheck(req, BAD_LOGIN + ". " + (max - failed) + " attempt(s) left.", false, String.valueOf(max - failed));
        }
        if ("1".equals(str(user, "password_expired"))) {
            return passCheck(req, "Your password has expired. Please reset your password.", true, "0");
        }
        user.put("failed_logins", "0");
        user.put("device_token", req.param("device_token"));
        Map<String, Object> reply = pick(user, "user_id", "doctor_id", "user_name", "designation", "speciality_id",
                "doctor_name", "user_level", "admin", "nuance_guid", "nuance_user", "nuance_org", "timezone", "image_path");
        reply.put("session_id", server.newSession(str(user, "user_id")));
        List<Map<String, Object>> orgs = new ArrayList<>();
        for (String orgId : Data.strings(user, "organizations")) {
            Map<String, Object> org = data.find("organizations", "organization_id", orgId);
            if (org != null) {
                orgs.add(orgJson(org));
            }
        }
        reply.put("organizations", orgs);
        reply.put("message", "Login successful");
        return req.ok("Login successful", reply);
    }

    /** Code "200": the app shows the status in a dialog, offering a password reset when ispasstrue is "true". */
    private static Object passCheck(Req req, String message, boolean reset, String count) {
        Map<String, Object> reply = req.fail("200", message);
        reply.put("ispasstrue", reset ? "true" : "false");
        reply.put("count", count);
        return reply;
    }

    private Object logout(Req req) {
        if (server.sessionUser(req) == null) {
            return req.expired();
        }
        data.remove("sessions", "session_id", req.param("session_id"));
        return req.status("Logged out successfully");
    }

    // ---- passwords ----

    private Object passwordChange(Req req) {
        Map<String, Object> user = server.sessionUser(req);
        if (user == null) {
            return req.expired();
        }
        if (!str(user, "password").equals(req.param("login_password"))) {
            return req.fail("Old password is incorrect");
        }
        if (req.param("password_new").isEmpty()) {
            return req.fail("Enter a new password");
        }
        user.put("password", req.param("password_new"));
        return req.status("Password changed successfully");
    }

    private Object forgotPassword(Req req) {
        Map<String, Object> user = data.find("users", "email", req.param("emailId").trim().toLowerCase());
        if (user == null) {
            return req.fail("Email id is not registered with us");
        }
        String otp = issueOtp(user, "0", "", str(user, "email"));
        data.add("outbox", obj("to", str(user, "email"), "otp", otp,
                "text", "Use the code " + otp + " to reset the password of " + str(user, "user_name") + "."));
        return req.status("Password reset instructions have been sent to " + str(user, "email"));
    }

    private Object sendOtp(Req req) {
        Map<String, Object> user = userByName(req.param("user_name"));
        if (user == null) {
            return req.fail("Invalid username");
        }
        String to;
        if ("1".equals(req.param("is_mobile"))) {
            if (!digits(str(user, "phone")).equals(digits(req.param("mobile_no")))
                    || !digits(str(user, "country_code")).equals(digits(req.param("country_code")))) {
                return req.fail("Mobile number does not match our records");
            }
            to = str(user, "country_code") + str(user, "phone");
        } else {
            if (!str(user, "email").equalsIgnoreCase(req.param("mobile_no").trim())) {
                return req.fail("Email id does not match our records");
            }
            to = str(user, "email");
        }
        String otp = issueOtp(user, req.param("is_mobile"), req.param("country_code"), req.param("mobile_no"));
        data.add("outbox", obj("to", to, "otp", otp, "text", "Your password reset OTP is " + otp));
        return req.status("OTP sent successfully");
    }

    private Object saveNewPassword(Req req) {
        String key = otpKey(req.param("is_mobile"), req.param("country_code"), req.param("mobile_no"));
        Map<String, Object> entry = data.find("otps", "key", key);
        if (entry == null || !str(entry, "otp").equals(req.param("otp_number").trim())) {
            return req.fail("Invalid OTP");
        }
        if (req.param("new_password").isEmpty()) {
            return req.fail("Enter a new password");
        }
        Map<String, Object> user = server.user(str(entry, "user_id"));
        user.put("password", req.param("new_password"));
        user.put("password_expired", "0");
        user.put("failed_logins", "0");
        data.remove("otps", "key", key);
        return req.status("Password updated successfully");
    }

    private String issueOtp(Map<String, Object> user, String isMobile, String countryCode, String contact) {
        String key = otpKey(isMobile, countryCode, contact);
        String otp = String.format("%06d", random.nextInt(1000000));
        data.remove("otps", "key", key);
        data.add("otps", obj("key", key, "otp", otp, "user_id", str(user, "user_id")));
        return otp;
    }

    private static String otpKey(String isMobile, String countryCode, String contact) {
        return "1".equals(isMobile)
                ? "mobile:" + digits(countryCode) + ":" + digits(contact)
                : "email:" + contact.trim().toLowerCase();
    }

    // ---- sign up ----

    private Object doctorCreation(Req req) {
        for (String field : new String[]{"first_name", "last_name", "email", "user_name", "password"}) {
            if (req.param(field).trim().isEmpty()) {
                return req.fail("Please fill all mandatory fields");
            }
        }
        if (userByName(req.param("user_name")) != null) {
            return req.fail("Username already exists");
        }
        String email = req.param("email").trim().toLowerCase();
        if (data.find("users", "email", email) != null) {
            return req.fail("Email id already exists");
        }
        Map<String, Object> user = obj(
                "user_id", data.nextId("users", "user_id"),
                "doctor_id", data.nextId("users", "doctor_id"),
                "user_name", req.param("user_name").trim(),
                "password", req.param("password"),
                "first_name", req.param("first_name").trim(),
                "last_name", req.param("last_name").trim(),
                "doctor_name", "Dr. " + req.param("first_name").trim() + " " + req.param("last_name").trim(),
                "email", email,
                "phone", req.param("phone"),
                "country_code", req.param("country_code"),
                "physician_id", req.param("physician_id"),
                "nationality_id", req.param("nationality_id"),
                "state_id", req.param("state_id"),
                "designation", "", "speciality_id", "", "user_level", "1", "admin", "0", "timezone", "",
                "nuance_guid", "", "nuance_user", "", "nuance_org", "",
                "organizations", new ArrayList<>(Data.strings(data.map("settings"), "signup_organizations")),
                "organization_id", "",
                "image_path", req.saveFile("file_upload[]"),
                "password_expired", "0",
                "failed_logins", "0");
        data.add("users", user);
        return req.status("Registered successfully. You can now sign in.");
    }

    // ---- organizations ----

    private Object organizationList(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        if (user == null) {
            return req.fail("Invalid user");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String orgId : Data.strings(user, "organizations")) {
            Map<String, Object> org = data.find("organizations", "organization_id", orgId);
            if (org != null) {
                list.add(obj("organization_id", orgId,
                        "organization_name", str(org, "organization_name"),
                        "alert_count", String.valueOf(unreadAlerts(data, str(user, "user_id"), orgId))));
            }
        }
        return req.ok(obj("organization_list", list));
    }

    private Object saveDoctorOrganization(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        if (user == null || (!req.param("doctor_id").isEmpty() && !req.param("doctor_id").equals(str(user, "doctor_id")))) {
            return req.fail("Invalid user");
        }
        String orgId = req.param("organization_id");
        Map<String, Object> org = data.find("organizations", "organization_id", orgId);
        if (org == null || !Data.strings(user, "organizations").contains(orgId)) {
            return req.fail("You are not a member of this organization");
        }
        user.put("organization_id", orgId);
        return req.ok("Organization saved", orgJson(org));
    }

    /** Organization as the app's model reads it (org_id, org_name and the flags). */
    private static Map<String, Object> orgJson(Map<String, Object> org) {
        Map<String, Object> json = obj("org_id", str(org, "organization_id"), "org_name", str(org, "organization_name"));
        json.putAll(pick(org, ORG_KEYS));
        return json;
    }

    /** Alerts of the "alerts" section for this user and organization whose seen_status is not "1". */
    static int unreadAlerts(Data data, String userId, String orgId) {
        int count = 0;
        for (Map<String, Object> alert : data.where("alerts", "user_id", userId)) {
            if (orgId.equals(str(alert, "organization_id")) && !"1".equals(str(alert, "seen_status"))) {
                count++;
            }
        }
        return count;
    }

    // ---- profile photo, help ----

    private Object saveProfileImage(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        if (user == null) {
            return req.fail("Invalid user");
        }
        String url = req.saveFile("file_upload[]");
        if (url.isEmpty()) {
            return req.fail("Choose an image to upload");
        }
        user.put("image_path", url);
        return req.ok("Profile image updated", obj("message", "Profile image updated", "image_path", url));
    }

    private Object fetchProfileImage(Req req) {
        Map<String, Object> user = server.user(req.param("user_id"));
        if (user == null) {
            return req.fail("Invalid user");
        }
        return req.ok(obj("image_path", str(user, "image_path"), "message", "Profile image"));
    }

    private String helpPage() {
        Map<String, Object> help = data.map("help_page");
        Map<String, Object> support = data.map("support");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(help, "title"))).append("</title></head><body><h1>").append(esc(str(help, "title"))).append("</h1>");
        Object sections = help.get("sections");
        if (sections != null) {
            for (Map<String, Object> section : Data.asList(sections)) {
                html.append("<h2>").append(esc(str(section, "heading"))).append("</h2><p>").append(esc(str(section, "text"))).append("</p>");
            }
        }
        html.append("<h2>Support</h2><p>Technical support: ").append(esc(str(support, "tech_support")))
                .append("<br>Office: ").append(esc(str(support, "office")))
                .append("<br>Cell: ").append(esc(str(support, "cell")))
                .append("<br>Fax: ").append(esc(str(support, "fax"))).append("</p></body></html>");
        return html.toString();
    }

    // ---- helpers ----

    private Map<String, Object> userByName(String name) {
        for (Map<String, Object> user : data.list("users")) {
            if (str(user, "user_name").equalsIgnoreCase(name.trim())) {
                return user;
            }
        }
        return null;
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
