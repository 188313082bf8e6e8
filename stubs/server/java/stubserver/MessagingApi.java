// Stand-in for the app's backend: messaging endpoints and events (inbox, alerts, concerns, file share, chat with a stand-in other party).
package stubserver;

import com.corundumstudio.socketio.SocketIOClient;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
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
 * Sections: inbox_messages (one item per message; thread_id = the first message's id;
 * deleted_for = user ids), alerts, concern_types, concerns, file_types, file_groups, shared_files,
 * chats (threads; members are user ids or a patient's pat_user_id), chat_messages, chat_requests.
 * Patients, carts and staff are read from the sections of the other groups.
 * The other party of a chat is played here: when it has no connected client, it answers each
 * message the app sends with "Received: ..." over the socket.
 */
public class MessagingApi implements ApiGroup {

    private static final String[] INBOX_KEYS = {"message_id", "subject", "content", "attachments", "created_at",
            "sender_name", "receiver_name", "from_user_id", "to_user_id", "mrn", "signature", "speciality",
            "seen_status", "favourite"};
    private static final String[] FILE_KEYS = {"file_id", "filename", "file_path", "file_size", "file_extension",
            "file_type", "mrn", "patientname", "shared_from", "shared_till", "uploaded_date", "notes"};

    /** The key the app's chat screens decrypt message texts with (Encryption/AESCrypt). */
    private static final String CHAT_KEY = "YOUR_AES_KEY_16B";
    /** How long an uploaded file stays shared. */
    private static final int SHARE_DAYS = 30;

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        server.php("ApiTiaTeleMD/fetchInboxMessages", this::inboxList);
        server.php("ApiTiaTeleMD/fetchInboxMessagesDetails", this::inboxDetails);
        server.php("ApiTiaTeleMD/saveInboxMessages", this::saveInbox);
        server.php("ApiTiaTeleMD/deleteOrFavouriteInboxMessages", this::deleteOrFavourite);
        server.php("ApiTiaTeleMD/markAsReadInboxMessages", this::markAsRead);
        server.php("ApiTiaTeleMD/deleteInboxMessages", this::deleteInbox);
        server.php("ApiTiaTeleMD/deleteMessageThread", this::deleteThread);
        server.php("ApiTiaTeleMD/fetchAlertMessages", this::alertList);
        server.php("ApiTiaTeleMD/markAllreadAlertmessages", this::markAllAlerts);
        server.php("ApiTiaTeleMD/deleteAlertMessages", this::deleteAlert);
        server.php("ApiTiaTeleMD/fetchConcernTypes", req -> req.ok(data.list("concern_types")));
        server.php("ApiTiaTeleMD/saveConcernTypes", this::saveConcern);
        server.php("ApiTiaTeleMD/fetchfileTypes", req -> req.ok(obj("file_types", data.list("file_types"))));
        server.php("ApiTiaTeleMD/fetchGroupsList", req -> req.ok(obj("group_list", data.list("file_groups"))));
        server.php("ApiTiaTeleMD/searchPatientbynames", this::searchPatients);
        server.php("ApiTiaTeleMD/getAllDoctorsLists", this::colleagues);
        server.php("ApiTiaTeleMD/uploadFilesDoc", this::uploadFiles);
        server.php("ApiTiaTeleMD/getAllFilesList", this::filesList);
        server.php("ApiTiaTeleMD/shareDocumentToUsers", this::shareFile);
        server.php("ApiTiaTeleMD/deleteuploadFiles", this::deleteFile);
        server.node("uploadMediaFile", this::uploadMedia);
        SocketHub io = server.socket();
        io.on(Events.FETCH_RECENT_CHATS, (client, userId, in, ack) -> client.sendEvent(Events.RECENT_CHATS, obj("chats", recentChats(sender(userId, in)))));
        io.on(Events.FETCH_CHAT_REQUESTS, (client, userId, in, ack) -> client.sendEvent(Events.CHAT_REQUESTS, obj("requests", data.where("chat_requests", "receiver_id", sender(userId, in)))));
        io.on(Events.ACCEPT_CHAT_REQUEST, (client, userId, in, ack) -> acceptRequest(client, sender(userId, in), in));
        io.on(Events.ACCEPT_EMERGENCY_CHAT, (client, userId, in, ack) -> acceptRequest(client, sender(userId, in), in));
        io.on(Events.REJECT_CHAT_REQUEST, (client, userId, in, ack) -> rejectRequest(sender(userId, in), in));
        io.on(Events.CHAT_REQUEST_TO_PATIENT, (client, userId, in, ack) -> chatToPatient(client, in));
        io.on(Events.FETCH_CHAT_THREAD, (client, userId, in, ack) -> chatThread(client, sender(userId, in), in));
        io.on(Events.PRIVATE_MESSAGE, (client, userId, in, ack) -> privateMessage(client, sender(userId, in), in));
        io.on(Events.FILE_UPLOAD, (client, userId, in, ack) -> fileUpload(sender(userId, in), in));
        io.on(Events.END_CHAT, (client, userId, in, ack) -> endChat(client, sender(userId, in), in));
        io.on(Events.START_TYPING, (client, userId, in, ack) -> server.socket().sendToUser(str(in, "receiver_id"), Events.TYPING, obj("is_typing", true)));
        io.on(Events.STOP_TYPING, (client, userId, in, ack) -> server.socket().sendToUser(str(in, "receiver_id"), Events.TYPING, obj("is_typing", false)));
    }

    /** The client's user, else the user_id the payload carries (sent before set_user was handled). */
    private static String sender(String userId, Map<String, Object> in) {
        return userId != null ? userId : str(in, "user_id");
    }

    private static String now() {
        return later(0);
    }

    private static String later(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A filter date as the app's date pickers write it (MM-dd-yyyy) in yyyy-MM-dd; other text as it is. */
    private static String isoDate(String date) {
        String[] parts = date.trim().split("-");
        return parts.length == 3 && parts[2].length() == 4 ? parts[2] + "-" + parts[0] + "-" + parts[1] : date.trim();
    }

    // ---- inbox ----

    private boolean visible(Map<String, Object> message, String userId) {
        return !Data.strings(message, "deleted_for").contains(userId);
    }

    private List<Map<String, Object>> thread(String threadId, String userId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> message : data.where("inbox_messages", "thread_id", threadId)) {
            if (visible(message, userId)) {
                result.add(message);
            }
        }
        return result;
    }

    private Object inboxList(Req req) {
        String userId = req.param("user_id");
        boolean sent = "sent".equals(req.param("inbox_type"));
        String search = req.param("search_string").trim().toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> root : data.list("inbox_messages")) {
            if (!str(root, "message_id").equals(str(root, "thread_id"))) {
                continue;
            }
            List<Map<String, Object>> messages = thread(str(root, "thread_id"), userId);
            int unread = 0;
            boolean mine = false;
            for (Map<String, Object> message : messages) {
                mine |= userId.equals(str(message, sent ? "from_user_id" : "to_user_id"));
                if (userId.equals(str(message, "to_user_id")) && "0".equals(str(message, "seen_status"))) {
                    unread++;
                }
            }
            String text = (str(root, "subject") + " " + str(root, "sender_name") + " " + str(root, "receiver_name")).toLowerCase();
            if (mine && text.contains(search)) {
                Map<String, Object> item = pick(root, INBOX_KEYS);
                item.put("inbox_unread_count", String.valueOf(unread));
                list.add(item);
            }
        }
        return req.ok(obj("inbox_messages", list, "total_messages", String.valueOf(list.size())));
    }

    private Object inboxDetails(Req req) {
        String userId = req.param("user_id");
        Map<String, Object> root = data.find("inbox_messages", "message_id", req.param("message_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (root != null) {
            for (Map<String, Object> message : thread(str(root, "thread_id"), userId)) {
                list.add(detail(message, userId));
            }
        }
        return req.ok(obj("message_details", list));
    }

    private static Map<String, Object> detail(Map<String, Object> message, String userId) {
        Map<String, Object> item = pick(message, INBOX_KEYS);
        item.put("is_from_doctor", userId.equals(str(message, "from_user_id")) ? "1" : "0");
        return item;
    }

    private Object saveInbox(Req req) {
        Map<String, Object> sender = server.user(req.param("user_id"));
        if (sender == null) {
            return req.fail("Invalid user");
        }
        if (req.param("message").trim().isEmpty() && req.file("message_file[]") == null) {
            return req.fail("please enter a message");
        }
        Map<String, Object> root = data.find("inbox_messages", "message_id", req.param("message_id"));
        String receiverId = req.param("receiver_id");
        Map<String, Object> receiver = server.user(receiverId);
        Map<String, Object> patient = data.find("patients", "pat_user_id", receiverId);
        String id = data.nextId("inbox_messages", "message_id");
        Map<String, Object> message = obj(
                "message_id", id,
                "thread_id", root == null ? id : str(root, "thread_id"),
                "subject", root == null ? "Message from " + str(sender, "doctor_name") : str(root, "subject"),
                "content", req.param("message"),
                "attachments", req.saveFile("message_file[]"),
                "created_at", now(),
                "from_user_id", str(sender, "user_id"),
                "to_user_id", receiverId,
                "sender_name", str(sender, "doctor_name"),
                "receiver_name", receiver != null ? str(receiver, "doctor_name") : patientName(patient),
                "mrn", root == null ? str(patient, "mrn") : str(root, "mrn"),
                "signature", str(sender, "doctor_name"),
                "speciality", str(sender, "designation"),
                "seen_status", "0",
                "favourite", "0",
                "deleted_for", new ArrayList<String>());
        data.add("inbox_messages", message);
        return req.ok(obj("message", "Message sent successfully", "save_data", detail(message, str(sender, "user_id"))));
    }

    private Object deleteOrFavourite(Req req) {
        Map<String, Object> message = data.find("inbox_messages", "message_id", req.param("message_id"));
        if (message == null) {
            return req.fail("Message not found");
        }
        if ("favorite".equals(req.param("type"))) {
            boolean on = "true".equals(req.param("is_favorite"));
            message.put("favourite", on ? "1" : "0");
            return req.status(on ? "Marked as favourite" : "Removed from favourites");
        }
        Data.strings(message, "deleted_for").add(req.param("user_id"));
        return req.status("Message deleted");
    }

    private Object markAsRead(Req req) {
        String userId = req.param("user_id");
        Object ids = Data.parse(req.param("message_id").isEmpty() ? "[]" : req.param("message_id"));
        for (Object id : (List<?>) ids) {
            for (Map<String, Object> message : data.where("inbox_messages", "message_id", String.valueOf(id))) {
                if (userId.equals(str(message, "to_user_id"))) {
                    message.put("seen_status", "1");
                }
            }
            for (Map<String, Object> alert : data.where("alerts", "id", String.valueOf(id))) {
                if (userId.equals(str(alert, "user_id"))) {
                    alert.put("seen_status", "1");
                }
            }
        }
        return req.status("Marked as read");
    }

    private Object deleteInbox(Req req) {
        Map<String, Object> message = data.find("inbox_messages", "message_id", req.param("message_id"));
        if (message == null) {
            return req.fail("Message not found");
        }
        deleteFor(message, req.param("user_id"), req.param("type"));
        return req.status("Message deleted");
    }

    private Object deleteThread(Req req) {
        Map<String, Object> root = data.find("inbox_messages", "message_id", req.param("message_id"));
        if (root == null) {
            return req.fail("Message not found");
        }
        for (Map<String, Object> message : data.where("inbox_messages", "thread_id", str(root, "thread_id"))) {
            deleteFor(message, req.param("user_id"), req.param("type"));
        }
        return req.status("Conversation deleted");
    }

    /** Type "2" (for all) removes the sender's own message for both sides; otherwise only for the user. */
    private void deleteFor(Map<String, Object> message, String userId, String type) {
        List<String> deleted = Data.strings(message, "deleted_for");
        deleted.add(userId);
        if ("2".equals(type) && userId.equals(str(message, "from_user_id"))) {
            deleted.add(str(message, "to_user_id"));
        }
    }

    // ---- alerts ----

    private Object alertList(Req req) {
        String search = req.param("search_string").trim().toLowerCase();
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> alert : data.where("alerts", "user_id", req.param("user_id"))) {
            if (str(alert, "organization_id").equals(req.param("organization_id"))
                    && (!"unread".equals(req.param("type")) || "0".equals(str(alert, "seen_status")))
                    && (str(alert, "title") + " " + str(alert, "subject")).toLowerCase().contains(search)) {
                matches.add(alert);
            }
        }
        int start = parse(req.param("start"), 0);
        int limit = parse(req.param("limit"), 10);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = start; i < matches.size() && i < start + limit; i++) {
            page.add(pick(matches.get(i), "id", "title", "subject", "content", "footer", "created_at", "seen_status"));
        }
        return req.ok(obj("alert_messages", page, "total_messages", String.valueOf(matches.size())));
    }

    private Object markAllAlerts(Req req) {
        for (Map<String, Object> alert : data.where("alerts", "user_id", req.param("user_id"))) {
            if (str(alert, "organization_id").equals(req.param("organization_id"))) {
                alert.put("seen_status", "1");
            }
        }
        return req.status("All alerts marked as read");
    }

    private Object deleteAlert(Req req) {
        boolean removed = data.list("alerts").removeIf(alert -> str(alert, "id").equals(req.param("message_id"))
                && str(alert, "user_id").equals(req.param("user_id")));
        return removed ? req.status("Alert deleted") : req.fail("Alert not found");
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- concerns ----

    private Object saveConcern(Req req) {
        if (server.user(req.param("user_id")) == null) {
            return req.fail("Invalid user");
        }
        if (data.find("concern_types", "type", req.param("type")) == null) {
            return req.fail("Please Select a Type");
        }
        data.add("concerns", obj("concern_id", data.nextId("concerns", "concern_id"), "user_id", req.param("user_id"),
                "type", req.param("type"), "description", req.param("description"), "app_name", req.param("app_name"),
                "created_at", now()));
        return req.status("Your concern has been submitted");
    }

    // ---- file share ----

    private Object searchPatients(Req req) {
        String key = req.param("search_key").trim().toLowerCase();
        boolean byMrn = "patient_mrn".equals(req.param("search_type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> patient : data.where("patients", "organization_id", req.param("organization_id"))) {
            if ((byMrn ? str(patient, "mrn") : patientName(patient)).toLowerCase().contains(key)) {
                list.add(obj("id", str(patient, "patient_id"), "patientname", patientName(patient),
                        "mrn", str(patient, "mrn"), "dob", str(patient, "dob")));
            }
        }
        return req.ok(obj("patient_data", list));
    }

    private Object colleagues(Req req) {
        String key = req.param("search_key").trim().toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : data.list("users")) {
            if (!str(user, "user_id").equals(req.param("user_id"))
                    && Data.strings(user, "organizations").contains(req.param("organization_id"))
                    && str(user, "doctor_name").toLowerCase().contains(key)) {
                list.add(obj("id", str(user, "user_id"), "name", str(user, "doctor_name")));
            }
        }
        return req.ok(obj("group_list", list));
    }

    private Object uploadFiles(Req req) {
        List<Req.Upload> uploads = req.files("file_upload[]");
        if (uploads.isEmpty()) {
            return req.fail("Please choose a file");
        }
        Map<String, Object> type = data.find("file_types", "id", req.param("file_type"));
        Map<String, Object> patient = data.find("patients", "patient_id", req.param("patient_id"));
        for (Req.Upload upload : uploads) {
            String name = req.param("file_name").trim().isEmpty() ? upload.filename : req.param("file_name").trim();
            int dot = upload.filename.lastIndexOf('.');
            Map<String, Object> file = obj(
                    "file_id", data.nextId("shared_files", "file_id"),
                    "owner_id", req.param("user_id"),
                    "organization_id", req.param("organization_id"),
                    "filename", name,
                    "file_path", server.files().save(upload.filename, upload.contentType, upload.bytes),
                    "file_size", upload.bytes.length / 1024 + " KB",
                    "file_extension", dot < 0 ? "" : upload.filename.substring(dot + 1),
                    "file_type", str(type, "file_type"),
                    "file_type_id", req.param("file_type"),
                    "mrn", str(patient, "mrn"),
                    "patientname", patientName(patient),
                    "notes", req.param("image_notes"),
                    "uploaded_date", now(),
                    "shared_from", now(),
                    "shared_till", later(SHARE_DAYS),
                    "shared_with_ids", new ArrayList<String>());
            addShares(file, req.param("share_users"));
            data.add("shared_files", file);
        }
        return req.status("File uploaded successfully");
    }

    private void addShares(Map<String, Object> file, String shareUsers) {
        if (shareUsers.trim().isEmpty()) {
            return;
        }
        List<String> ids = Data.strings(file, "shared_with_ids");
        for (Object id : (List<?>) Data.parse(shareUsers)) {
            if (!ids.contains(String.valueOf(id)) && server.user(String.valueOf(id)) != null) {
                ids.add(String.valueOf(id));
            }
        }
    }

    private Object filesList(Req req) {
        String userId = req.param("user_id");
        Map<String, Object> filters = Data.asMap(Data.parse(req.param("filters").isEmpty() ? "{}" : req.param("filters")));
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Map<String, Object>> withMe = new ArrayList<>();
        for (Map<String, Object> file : data.where("shared_files", "organization_id", req.param("organization_id"))) {
            if (!matches(file, filters)) {
                continue;
            }
            if (userId.equals(str(file, "owner_id"))) {
                Map<String, Object> item = pick(file, FILE_KEYS);
                item.put("share_with", names(Data.strings(file, "shared_with_ids")));
                item.put("download_btn_visible", 1);
                mine.add(item);
            } else if (Data.strings(file, "shared_with_ids").contains(userId)) {
                Map<String, Object> item = pick(file, FILE_KEYS);
                item.put("share_by", str(server.user(str(file, "owner_id")), "doctor_name"));
                item.put("download_btn_visible", 1);
                withMe.add(item);
            }
        }
        int start = parse(req.param("start"), 0);
        int limit = parse(req.param("limit"), 10);
        return req.ok(obj("my_files_data", page(mine, start, limit), "count_of_my_files", mine.size(),
                "shared_with", page(withMe, start, limit), "count_of_shared_with", withMe.size()));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, int start, int limit) {
        return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size())));
    }

    private boolean matches(Map<String, Object> file, Map<String, Object> filters) {
        String type = str(filters, "file_type");
        String from = isoDate(str(filters, "share_from_date"));
        String to = isoDate(str(filters, "share_to_date"));
        return str(file, "uploaded_date").startsWith(isoDate(str(filters, "upload_date")))
                && (from.isEmpty() || str(file, "shared_from").substring(0, 10).compareTo(from) >= 0)
                && (to.isEmpty() || str(file, "shared_from").substring(0, 10).compareTo(to) <= 0)
                && (type.isEmpty() || "0".equals(type) || type.equals(str(file, "file_type_id")) || type.equals(str(file, "file_type")))
                && str(file, "filename").toLowerCase().contains(str(filters, "file_name").toLowerCase())
                && str(file, "patientname").toLowerCase().contains(str(filters, "patient_name").toLowerCase())
                && str(file, "mrn").toLowerCase().contains(str(filters, "patient_mrn").toLowerCase());
    }

    private String names(List<String> userIds) {
        List<String> names = new ArrayList<>();
        for (String id : userIds) {
            names.add(str(server.user(id), "doctor_name"));
        }
        return String.join(", ", names);
    }

    private Object shareFile(Req req) {
        Map<String, Object> file = data.find("shared_files", "file_id", req.param("file_id"));
        if (file == null || !req.param("user_id").equals(str(file, "owner_id"))) {
            return req.fail("File not found");
        }
        addShares(file, req.param("share_users"));
        return req.status("File shared successfully");
    }

    private Object deleteFile(Req req) {
        boolean removed = data.list("shared_files").removeIf(file -> str(file, "file_id").equals(req.param("file_id"))
                && str(file, "owner_id").equals(req.param("user_id")));
        return removed ? req.status("File deleted successfully") : req.fail("File not found");
    }

    // ---- chat ----

    private Object uploadMedia(Req req) {
        Req.Upload upload = req.file("media_file");
        if (upload == null) {
            return req.fail("Please choose a file");
        }
        Map<String, Object> sender = server.user(req.param("sender_id"));
        Map<String, Object> message = chatMessage(req.param("broadcast_id"), req.param("sender_id"), str(sender, "doctor_name"),
                req.param("receiver_id"), upload.filename, req.saveFile("media_file"), "file");
        data.add("chat_messages", message);
        return req.ok(wire(message));
    }

    private Map<String, Object> chatMessage(String broadcastId, String sender, String senderName, String receiverId,
                                            String text, String filePath, String type) {
        return obj("message_id", data.nextId("chat_messages", "message_id"), "broadcast_id", broadcastId,
                "sender", sender, "sender_name", senderName, "receiver_id", receiverId, "message", text,
                "file_path", filePath, "timestamp", String.valueOf(System.currentTimeMillis()), "type", type);
    }

    /** As the app reads it: the text of a text message AES-encrypted with the app's chat key. */
    private static Map<String, Object> wire(Map<String, Object> message) {
        Map<String, Object> item = pick(message, "sender", "sender_name", "broadcast_id", "file_path", "message", "timestamp", "type");
        if (!"file".equals(str(message, "type"))) {
            item.put("message", encrypt(str(message, "message")));
        }
        return item;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CHAT_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String patientName(Map<String, Object> patient) {
        return patient == null ? "" : (str(patient, "first_name") + " " + str(patient, "last_name")).trim();
    }

    /** The name of a chat party: a user, a patient's app user, or a cart or staff member; "" if unknown. */
    private String nameOf(String id) {
        Map<String, Object> user = server.user(id);
        if (user != null) {
            return str(user, "doctor_name");
        }
        Map<String, Object> patient = data.find("patients", "pat_user_id", id);
        if (patient != null) {
            return patientName(patient);
        }
        for (String section : new String[]{"carts", "staff", "doctors"}) {
            Map<String, Object> party = data.find(section, "user_id", id);
            if (party != null) {
                return str(party, "user_name");
            }
        }
        return "";
    }

    private static String other(Map<String, Object> chat, String userId) {
        List<String> members = Data.strings(chat, "members");
        return members.get(0).equals(userId) ? members.get(1) : members.get(0);
    }

    private List<Map<String, Object>> recentChats(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> chat : data.list("chats")) {
            if (!Data.strings(chat, "members").contains(userId)) {
                continue;
            }
            List<Map<String, Object>> messages = data.where("chat_messages", "broadcast_id", str(chat, "broadcast_id"));
            Map<String, Object> last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            String otherId = other(chat, userId);
            list.add(0, obj("broadcast_id", str(chat, "broadcast_id"), "doctor_id", otherId, "user_name", nameOf(otherId),
                    "created_at", str(chat, "created_at"), "file_name", "file".equals(str(last, "type")) ? str(last, "message") : "",
                    "message", last == null || "file".equals(str(last, "type")) ? str(last, "message") : encrypt(str(last, "message")), "profile_img", str(server.user(otherId), "image_path"),
                    "type", last == null ? "text" : str(last, "type")));
        }
        return list;
    }

    private Map<String, Object> openChat(String a, String b, String type, String appointmentId) {
        Map<String, Object> chat = obj("broadcast_id", data.nextId("chats", "broadcast_id"), "members", new ArrayList<>(java.util.Arrays.asList(a, b)),
                "chat_type", type, "appointment_id", appointmentId, "status", "open", "created_at", now());
        data.add("chats", chat);
        return chat;
    }

    /** The open chat between the two, or null. */
    private Map<String, Object> chatBetween(String a, String b) {
        for (Map<String, Object> chat : data.list("chats")) {
            List<String> members = Data.strings(chat, "members");
            if (!"ended".equals(str(chat, "status")) && members.contains(a) && members.contains(b)) {
                return chat;
            }
        }
        return null;
    }

    private void acceptRequest(SocketIOClient client, String userId, Map<String, Object> in) {
        Map<String, Object> request = data.find("chat_requests", "broadcast_id", str(in, "broadcast_id"));
        if (request == null || !str(request, "receiver_id").equals(userId)) {
            return;
        }
        data.remove("chat_requests", "broadcast_id", str(request, "broadcast_id"));
        Map<String, Object> chat = obj("broadcast_id", str(request, "broadcast_id"),
                "members", new ArrayList<>(java.util.Arrays.asList(str(request, "user_id"), userId)), "chat_type", str(request, "chat_type"),
                "appointment_id", str(request, "appointment_id"), "status", "open", "created_at", now());
        data.add("chats", chat);
        Map<String, Object> accepted = obj("user_name", nameOf(userId), "broadcast_id", str(chat, "broadcast_id"));
        server.socket().sendToUser(str(request, "user_id"), Events.CHAT_REQUEST_ACCEPTED, accepted);
        client.sendEvent(Events.CHAT_REQUEST_ACCEPTED, obj("user_name", str(request, "user_name"), "broadcast_id", str(chat, "broadcast_id")));
    }

    private void rejectRequest(String userId, Map<String, Object> in) {
        Map<String, Object> request = data.find("chat_requests", "broadcast_id", str(in, "broadcast_id"));
        if (request != null && str(request, "receiver_id").equals(userId)) {
            data.remove("chat_requests", "broadcast_id", str(request, "broadcast_id"));
            server.socket().sendToUser(str(request, "user_id"), Events.CHAT_REQUEST_REJECTED, obj());
        }
    }

    /** A new chat waits for the patient's stand-in device, which accepts when the chat screen asks for the thread; an open chat is resumed. */
    private void chatToPatient(SocketIOClient client, Map<String, Object> in) {
        String doctorId = str(in, "sender_id");
        String patientId = str(in, "receiver_id");
        Map<String, Object> patient = data.find("patients", "pat_user_id", patientId);
        if (patient == null) {
            client.sendEvent(Events.CHAT_REQUEST_RESPONSE, obj("status", "300", "message", "Patient is not available for chat"));
            return;
        }
        Map<String, Object> chat = chatBetween(doctorId, patientId);
        if (chat != null) {
            client.sendEvent(Events.CHAT_REQUEST_RESPONSE, obj("status", "200", "message", "Continuing your chat with " + patientName(patient),
                    "broadcast_id", str(chat, "broadcast_id")));
            return;
        }
        chat = openChat(doctorId, patientId, "appointment", str(in, "appointment_id"));
        chat.put("status", "requested");
        client.sendEvent(Events.CHAT_REQUEST_RESPONSE, obj("status", "100", "message", "Chat request sent to " + patientName(patient),
                "broadcast_id", str(chat, "broadcast_id")));
    }

    /** The chat of the request: by broadcast_id, else the open chat with receiver_id. */
    private Map<String, Object> chatOf(String userId, Map<String, Object> in) {
        Map<String, Object> chat = data.find("chats", "broadcast_id", str(in, "broadcast_id"));
        return chat != null ? chat : chatBetween(userId, str(in, "receiver_id"));
    }

    private void chatThread(SocketIOClient client, String userId, Map<String, Object> in) {
        Map<String, Object> chat = chatOf(userId, in);
        if (chat != null && "requested".equals(str(chat, "status"))) {
            chat.put("status", "open");
            String patientId = other(chat, userId);
            client.sendEvent(Events.CHAT_REQUEST_ACCEPTED, obj("user_name", nameOf(patientId), "broadcast_id", str(chat, "broadcast_id")));
        }
        List<Map<String, Object>> messages = chat == null ? new ArrayList<>() : data.where("chat_messages", "broadcast_id", str(chat, "broadcast_id"));
        int offset = parse(str(in, "offset"), 0);
        int end = Math.max(0, messages.size() - offset);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(0, end - 20); i < end; i++) {
            page.add(wire(messages.get(i)));
        }
        client.sendEvent(Events.CHAT_THREAD, obj("messages", page, "total_count", String.valueOf(messages.size()),
                "scroll", Boolean.TRUE.equals(in.get("scroll")) || "true".equals(str(in, "scroll"))));
    }

    private void privateMessage(SocketIOClient client, String userId, Map<String, Object> in) {
        Map<String, Object> chat = chatOf(userId, in);
        if (chat == null && !nameOf(str(in, "receiver_id")).isEmpty()) {
            chat = openChat(userId, str(in, "receiver_id"), "direct", "");
        }
        if (chat == null || !"open".equals(str(chat, "status"))) {
            return;
        }
        String receiverId = other(chat, userId);
        Map<String, Object> message = chatMessage(str(chat, "broadcast_id"), userId, str(in, "sender_name"), receiverId,
                str(in, "message"), "", "text");
        data.add("chat_messages", message);
        client.sendEvent(Events.MESSAGE_SENT, wire(message));
        deliver(chat, receiverId, message);
    }

    private void fileUpload(String userId, Map<String, Object> in) {
        Map<String, Object> chat = chatOf(userId, in);
        if (chat != null && "open".equals(str(chat, "status"))) {
            deliver(chat, other(chat, userId), data.find("chat_messages", "file_path", str(in, "file_path")));
        }
    }

    /** To the receiver's clients; a receiver without one is the stand-in, which answers. */
    private void deliver(Map<String, Object> chat, String receiverId, Map<String, Object> message) {
        if (message == null) {
            return;
        }
        if (server.socket().sendToUser(receiverId, Events.MESSAGE_RECEIVED, wire(message)) > 0) {
            return;
        }
        String text = "file".equals(str(message, "type")) ? "Received your file " + str(message, "message") : "Received: " + str(message, "message");
        Map<String, Object> reply = chatMessage(str(chat, "broadcast_id"), receiverId, nameOf(receiverId), str(message, "sender"), text, "", "text");
        data.add("chat_messages", reply);
        server.socket().sendToUser(str(message, "sender"), Events.MESSAGE_RECEIVED, wire(reply));
    }

    private void endChat(SocketIOClient client, String userId, Map<String, Object> in) {
        Map<String, Object> chat = chatOf(userId, in);
        if (chat == null) {
            return;
        }
        chat.put("status", "ended");
        client.sendEvent(Events.CHAT_ENDED, new LinkedHashMap<String, Object>());
        server.socket().sendToUser(other(chat, userId), Events.CHAT_CLOSED, obj("receiver_id", str(chat, "broadcast_id")));
    }
}
