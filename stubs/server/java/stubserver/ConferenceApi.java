// Stand-in for the app's backend: conference (group) calls over the socket: the pick list, starting, joining by meeting ID and adding members.
package stubserver;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Data.str;
import static stubserver.Req.obj;

/**
 * A conference is an item of the "conferences" section: broadcast_id (also the meeting ID and the
 * Jitsi room name), host_id, emergency_id ("0", or the 1:1 call it grew from), status "active",
 * members (the invited user ids), participants (the user ids in the room) and, for a conference
 * held about a patient, patient_id. The users offered
 * for a conference are the other people of the caller's organization, grouped by role.
 */
public class ConferenceApi implements ApiGroup {

    private static final String UNKNOWN_MEETING = "No running meeting has this ID";
    private static final String[] PARTY_SECTIONS = {"doctors", "staff", "carts"};
    private static final String[] PARTY_ROLES = {"DOCTOR", "STAFF", "CART"};

    private StubServer server;
    private Data data;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.data = server.data();
        SocketHub socket = server.socket();
        socket.on(Events.FETCH_USERS_MOBILE_NEW, (client, userId, event, ack) ->
                client.sendEvent(Events.VIDEO_CALL_USERS_NEW, obj("usersList", usersByRole(event))));
        socket.on(Events.FETCH_VIDEO_CALL_USERS, (client, userId, event, ack) ->
                client.sendEvent(Events.VIDEO_CALL_USERS, obj("users", otherUsers(event))));
        socket.on(Events.FETCH_PARTICIPANT_LIST, this::participantList);
        socket.on(Events.INITIATE_GROUP_CALL, this::initiate);
        socket.on(Events.ADD_GROUP_CALL_PARTICIPANT, this::addMembers);
        socket.on(Events.JOIN_MEETING, this::join);
        socket.on(Events.UPDATE_BUSY_STATUS, this::sharePatient);
        socket.on(Events.ACCEPT_GROUP_CALL, (client, userId, event, ack) -> {
            Map<String, Object> conference = running(str(event, "broadcast_id"));
            if (conference != null) {
                addOnce(Data.strings(conference, "participants"), sender(userId, event));
            }
        });
        socket.on(Events.REJECT_GROUP_CALL, (client, userId, event, ack) -> {
            Map<String, Object> conference = running(str(event, "broadcast_id"));
            if (conference != null) {
                Data.strings(conference, "members").remove(sender(userId, event));
            }
        });
    }

    private void initiate(SocketIOClient client, String userId, Map<String, Object> event, Object ack) {
        String hostId = sender(userId, event);
        String emergencyId = str(event, "emergency_id");
        Map<String, Object> conference = data.add("conferences", obj(
                "broadcast_id", data.nextId("conferences", "broadcast_id"),
                "host_id", hostId,
                "emergency_id", emergencyId.isEmpty() ? "0" : emergencyId,
                "organization_id", str(event, "organization_id"),
                "status", "active",
                "members", new ArrayList<String>(),
                "participants", new ArrayList<String>()));
        Data.strings(conference, "participants").add(hostId);
        client.sendEvent(Events.GROUP_CALL_INITIATED, obj("broadcast_id", str(conference, "broadcast_id")));
        invite(conference, str(event, "user_name"), members(event));
    }

    private void addMembers(SocketIOClient client, String userId, Map<String, Object> event, Object ack) {
        Map<String, Object> conference = running(str(event, "broadcast_id"));
        if (conference != null) {
            invite(conference, str(server.user(sender(userId, event)), "doctor_name"), members(event));
        }
    }

    private void join(SocketIOClient client, String userId, Map<String, Object> event, Object ack) {
        Map<String, Object> conference = running(str(event, "meeting_id"));
        if (conference == null) {
            client.sendEvent(Events.MESSAGE_FROM_SERVER, obj("message", UNKNOWN_MEETING));
            return;
        }
        addOnce(Data.strings(conference, "participants"), sender(userId, event));
        client.sendEvent(Events.GROUP_CALL_JOINED, obj("broadcast_id", str(conference, "broadcast_id")));
    }

    /** A user now in the room of a conference held about a patient gets that patient shared. */
    private void sharePatient(SocketIOClient client, String userId, Map<String, Object> event, Object ack) {
        if (!"1".equals(str(event, "status"))) {
            return;
        }
        for (Map<String, Object> conference : data.where("conferences", "status", "active")) {
            Map<String, Object> patient = data.find("patients", "patient_id", str(conference, "patient_id"));
            if (patient != null && Data.strings(conference, "participants").contains(sender(userId, event))) {
                client.sendEvent(Events.SHARE_PATIENT_AUTO, obj("patient_id", str(patient, "patient_id"), "mrn", str(patient, "mrn")));
            }
        }
    }

    private void participantList(SocketIOClient client, String userId, Map<String, Object> event, Object ack) {
        Map<String, Object> conference = running(str(event, "broadcast_id"));
        List<Map<String, Object>> users = new ArrayList<>();
        if (conference != null) {
            for (Map<String, Object> user : otherUsers(event)) {
                if (!Data.strings(conference, "participants").contains(str(user, "id"))) {
                    users.add(user);
                }
            }
        }
        client.sendEvent(Events.PARTICIPANT_LIST, obj("users", users));
    }

    /** Adds the members to the conference and rings those who are online. */
    private void invite(Map<String, Object> conference, String callerName, List<String> members) {
        Map<String, Object> org = data.find("organizations", "organization_id", str(conference, "organization_id"));
        for (String member : members) {
            addOnce(Data.strings(conference, "members"), member);
            server.socket().sendToUser(member, Events.INCOMING_GROUP_CALL, obj("caller_name", callerName,
                    "org_name", str(org, "organization_name"), "broadcast_id", str(conference, "broadcast_id")));
        }
    }

    private Map<String, Object> running(String broadcastId) {
        Map<String, Object> conference = data.find("conferences", "broadcast_id", broadcastId.trim());
        return conference != null && "active".equals(str(conference, "status")) ? conference : null;
    }

    /**
     * The people of the request's organization other than the sender, as GroupContact items:
     * its users and the call parties of CallsApi ("doctors", "staff", "carts"), each once.
     */
    private List<Map<String, Object>> otherUsers(Map<String, Object> event) {
        String self = str(event, "user_id");
        String org = str(event, "organization_id");
        Map<String, Map<String, Object>> people = new LinkedHashMap<>();
        for (Map<String, Object> user : data.list("users")) {
            if (Data.strings(user, "organizations").contains(org)) {
                people.put(str(user, "user_id"), contact(user, "doctor_name", "DOCTOR"));
            }
        }
        for (int i = 0; i < PARTY_SECTIONS.length; i++) {
            for (Map<String, Object> party : data.where(PARTY_SECTIONS[i], "organization_id", org)) {
                people.putIfAbsent(str(party, "user_id"), contact(party, "user_name", PARTY_ROLES[i]));
            }
        }
        people.remove(self);
        return new ArrayList<>(people.values());
    }

    private List<Map<String, Object>> usersByRole(Map<String, Object> event) {
        Map<String, List<Map<String, Object>>> roles = new LinkedHashMap<>();
        for (Map<String, Object> user : otherUsers(event)) {
            roles.computeIfAbsent(str(user, "user_role"), role -> new ArrayList<>()).add(user);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> role : roles.entrySet()) {
            result.add(obj("role_name", role.getKey(), "users", role.getValue()));
        }
        return result;
    }

    private static Map<String, Object> contact(Map<String, Object> person, String nameKey, String role) {
        String image = str(person, "image_path").isEmpty() ? str(person, "profile_img") : str(person, "image_path");
        return obj("id", str(person, "user_id"), "name", str(person, nameKey), "image_path", image, "user_role", role);
    }

    private static List<String> members(Map<String, Object> event) {
        List<String> ids = new ArrayList<>();
        Object members = event.get("members");
        if (members instanceof List) {
            for (Object id : (List<?>) members) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    private static String sender(String userId, Map<String, Object> event) {
        return userId != null ? userId : str(event, "user_id");
    }

    private static void addOnce(List<String> list, String id) {
        if (!list.contains(id)) {
            list.add(id);
        }
    }
}
