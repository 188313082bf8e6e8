// Stand-in for the app's backend: the socket.io event names on the wire, in one place.
package stubserver;

/**
 * Names follow the app's Connectors/SocketConnection (EV_* = app to server, ON_* = server to app).
 * Every app payload is a JSON object that carries user_id and
 * organization_id. Feature groups add their event names here.
 */
public final class Events {

    private Events() {
    }

    // app -> server
    /** {user_id, organization_id, user_name, session_id, role, device_type, device_id} */
    public static final String SET_USER = "set_user";
    public static final String LOGOUT = "logout";

    // messaging: chat (app -> server)
    public static final String FETCH_RECENT_CHATS = "fetch_recent_chats";
    public static final String FETCH_CHAT_REQUESTS = "fetch_chat_requests";
    public static final String ACCEPT_CHAT_REQUEST = "accept_chat_request";
    public static final String ACCEPT_EMERGENCY_CHAT = "accept_emergency_chat";
    public static final String REJECT_CHAT_REQUEST = "reject_chat_request";
    public static final String CHAT_REQUEST_TO_PATIENT = "chat_request_to_patient";
    public static final String FETCH_CHAT_THREAD = "fetch_chat_thread";
    public static final String PRIVATE_MESSAGE = "private_message";
    public static final String FILE_UPLOAD = "file_upload";
    public static final String END_CHAT = "end_chat";
    public static final String START_TYPING = "start_typing";
    public static final String STOP_TYPING = "stop_typing";
    // messaging: chat (server -> app)
    public static final String RECENT_CHATS = "recent_chats";
    public static final String CHAT_REQUESTS = "chat_requests";
    public static final String CHAT_REQUEST_ACCEPTED = "chat_request_accepted";
    public static final String CHAT_REQUEST_REJECTED = "chat_request_rejected";
    public static final String CHAT_REQUEST_RESPONSE = "chat_request_response";
    public static final String CHAT_THREAD = "chat_thread";
    public static final String MESSAGE_SENT = "message_sent";
    public static final String MESSAGE_RECEIVED = "message_received";
    public static final String TYPING = "typing";
    public static final String CHAT_ENDED = "chat_ended";
    public static final String CHAT_CLOSED = "chat_closed";

    // conferences (ConferenceApi), app -> server
    public static final String FETCH_USERS_MOBILE_NEW = "fetch_users_mobile_new";
    public static final String FETCH_VIDEO_CALL_USERS = "fetch_video_call_users";
    public static final String FETCH_PARTICIPANT_LIST = "fetch_participant_list";
    public static final String INITIATE_GROUP_CALL = "initiate_group_call";
    public static final String ADD_GROUP_CALL_PARTICIPANT = "add_group_call_participant";
    public static final String JOIN_MEETING = "join_meeting";
    public static final String ACCEPT_GROUP_CALL = "accept_group_call";
    public static final String REJECT_GROUP_CALL = "reject_group_call";
    // conferences, server -> app
    public static final String VIDEO_CALL_USERS_NEW = "video_call_users_new";
    public static final String VIDEO_CALL_USERS = "video_call_users";
    public static final String PARTICIPANT_LIST = "participant_list";
    public static final String GROUP_CALL_INITIATED = "group_call_initiated";
    public static final String GROUP_CALL_JOINED = "group_call_joined";
    public static final String INCOMING_GROUP_CALL = "incoming_group_call";
    public static final String MESSAGE_FROM_SERVER = "message_from_server";
    public static final String SHARE_PATIENT_AUTO = "share_patient_auto";
    /** also read by CallsApi */
    public static final String UPDATE_BUSY_STATUS = "update_busy_status";

    // dashboard availability (DashboardApi)
    public static final String UPDATE_OFFLINE_STATUS = "update_offline_status";
    public static final String OFFLINE_STATUS = "offline_status";
}
