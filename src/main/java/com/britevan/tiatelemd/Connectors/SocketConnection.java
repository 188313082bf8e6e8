/*
 * Keeps one static socket for the whole app. connect creates it from the session URL and registers
 * every handler through listen, and emit connects on demand before sending. Outgoing payloads
 * start from the session's ids through payload, callRequest and chatPayload, so Session must hold
 * the user, call and chat ids before a send. Inbound data is parsed to a JSONObject on the socket
 * thread and handled on the main thread. There it updates Session and the StrokeTeamOneApp lists,
 * then sends package-scoped broadcasts or calls the single registered WebRTCEventListeners. Ids
 * stored by incoming events, such as the call, group and chat broadcast ids and the partner id,
 * are read by later sends.
 */
package com.britevan.tiatelemd.Connectors;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.britevan.tiatelemd.Activities.CallActivity;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Fragments.ClinicalUsers;
import com.britevan.tiatelemd.Models.AllEventResponse;
import com.britevan.tiatelemd.Models.CallEvent;
import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.Models.ChatRecent;
import com.britevan.tiatelemd.Models.ChatRequest;
import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.Models.GroupContactNew;
import com.britevan.tiatelemd.Models.GroupEvent;
import com.britevan.tiatelemd.Models.OnlineUser;
import com.britevan.tiatelemd.Models.ScheduledCalls;
import com.britevan.tiatelemd.Models.UserGroup;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URISyntaxException;
import java.util.ArrayList;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

/**
 * The app's socket.io connection to Session.getSocketUrl(). Requests go out as events with a JSON
 * payload; each event that comes in is handled on the main thread and becomes the in-app
 * broadcast (actions from SocketService) or the WebRTCEventListeners call the screens wait for.
 * The event names and payload keys are listed below and in the server notes.
 */
public class SocketConnection {
    private static final String TAG = "SocketConnection";

    // ---- App to server ----
    public static final String EV_SET_USER = "set_user";
    public static final String EV_LOGOUT = "logout";
    public static final String EV_FETCH_AUDIO_VIDEO_STATUS = "fetch_audio_video_status";
    public static final String EV_UPDATE_OFFLINE_STATUS = "update_offline_status";
    public static final String EV_UPDATE_BUSY_STATUS = "update_busy_status";
    public static final String EV_INITIATE_DIRECT_CALL = "initiate_direct_call";
    public static final String EV_CONNECT_TO_ED = "connect_to_ed";
    public static final String EV_CONNECT_TO_CART = "connect_to_cart";
    public static final String EV_CONNECT_TO_SCHEDULE_CALL = "connect_to_schedule_call";
    public static final String EV_ACCEPT_CALL = "accept_call";
    public static final String EV_ACCEPT_EMERGENCY = "accept_emergency";
    public static final String EV_UPDATE_RECEIVER_DEVICE = "update_receiver_device";
    public static final String EV_REJECT_CALL_BACK = "reject_call_back";
    public static final String EV_HANG_UP = "hang_up";
    public static final String EV_HANG_UP_WEB_CALL = "hang_up_web_call";
    public static final String EV_FETCH_CALL_SUMMARY = "fetch_call_summary";
    public static final String EV_FETCH_BAND_WIDTH = "fetch_band_width";
    public static final String EV_CAMERA_CONTROL = "camera_control";
    public static final String EV_STROKE_IMAGE = "stroke_image";
    public static final String EV_REMOVE_STROKE_IMAGE = "remove_stroke_image";
    public static final String EV_FETCH_VIDEO_CALL_USERS = "fetch_video_call_users";
    public static final String EV_FETCH_USERS_MOBILE_NEW = "fetch_users_mobile_new";
    public static final String EV_FETCH_PARTICIPANT_LIST = "fetch_participant_list";
    public static final String EV_INITIATE_GROUP_CALL = "initiate_group_call";
    public static final String EV_ADD_GROUP_CALL_PARTICIPANT = "add_group_call_participant";
    public static final String EV_JOIN_MEETING = "join_meeting";
    public static final String EV_ACCEPT_GROUP_CALL = "accept_group_call";
    public static final String EV_REJECT_GROUP_CALL = "reject_group_call";
    public static final String EV_FETCH_ALL_EVENTS = "fetch_all_events";
    public static final String EV_FETCH_CALL_LOG_HISTORY = "fetch_call_log_history";
    public static final String EV_FETCH_USER_CALL_LOG = "fetch_user_call_log";
    public static final String EV_GET_MISSED_CALL_COUNT = "get_missed_call_count";
    public static final String EV_CLEAR_MISSED_CALLS = "clear_missed_calls";
    public static final String EV_FETCH_OTHER_USERS = "fetch_other_users";
    public static final String EV_FETCH_ONLINE_USERS = "fetch_online_users";
    public static final String EV_FETCH_CONTACTS = "fetch_contacts";
    public static final String EV_FETCH_SCHEDULED_CALLS = "fetch_scheduled_calls";
    public static final String EV_FETCH_CHAT_THREAD = "fetch_chat_thread";
    public static final String EV_FETCH_CHAT_REQUESTS = "fetch_chat_requests";
    public static final String EV_FETCH_RECENT_CHATS = "fetch_recent_chats";
    public static final String EV_ACCEPT_EMERGENCY_CHAT = "accept_emergency_chat";
    public static final String EV_ACCEPT_CHAT_REQUEST = "accept_chat_request";
    public static final String EV_REJECT_CHAT_REQUEST = "reject_chat_request";
    public static final String EV_CHAT_REQUEST_TO_PATIENT = "chat_request_to_patient";
    public static final String EV_PRIVATE_MESSAGE = "private_message";
    public static final String EV_FILE_UPLOAD = "file_upload";
    public static final String EV_END_CHAT = "end_chat";
    public static final String EV_START_TYPING = "start_typing";
    public static final String EV_STOP_TYPING = "stop_typing";

    // ---- Both ways: relayed by the server to the other side of the call ----
    public static final String EV_OFFER = "offer";
    /**
     * These four names are both sent and listened for, so listen registers handlers under the same
     * constants the send methods use.
     */
    public static final String EV_ANSWER = "answer";
    public static final String EV_CANDIDATE = "candidate";
    public static final String EV_CALL_RINGING = "call_ringing";

    // ---- Server to app ----
    public static final String ON_AUDIO_VIDEO_STATUS = "audio_video_status";
    public static final String ON_OFFLINE_STATUS = "offline_status";
    public static final String ON_PAYMENT = "payment";
    public static final String ON_INCOMING_CALL = "incoming_call";
    public static final String ON_INCOMING_EMERGENCY = "incoming_emergency";
    public static final String ON_INCOMING_GROUP_CALL = "incoming_group_call";
    public static final String ON_CALL_READY = "call_ready";
    public static final String ON_CALL_REJECTED = "call_rejected";
    public static final String ON_ANOTHER_CALL = "on_another_call";
    public static final String ON_REMOTE_HANG_UP = "remote_hang_up";
    public static final String ON_CALL_ENDED = "call_ended";
    public static final String ON_CALL_DROPPED = "call_dropped";
    public static final String ON_CALL_ACCEPTED_ELSEWHERE = "call_accepted_elsewhere";
    public static final String ON_CALL_ANSWERED_ELSEWHERE = "call_answered_elsewhere";
    public static final String ON_WEB_HANG_UP = "web_hang_up";
    public static final String ON_CLOSE_EMERGENCY = "close_emergency";
    public static final String ON_EMERGENCY_CANCELLED = "emergency_cancelled";
    public static final String ON_MESSAGE_FROM_SERVER = "message_from_server";
    public static final String ON_CART_NOT_AVAILABLE = "cart_not_available";
    public static final String ON_CART_OUT_OF_FOCUS = "cart_out_of_focus";
    public static final String ON_CART_OFFLINE = "cart_offline";
    public static final String ON_SHARE_PATIENT_REQUEST = "share_patient_request";
    public static final String ON_SHARE_PATIENT_AUTO = "share_patient_auto";
    public static final String ON_CHANGE_TO_GROUP_CALL = "change_to_group_call";
    public static final String ON_CALL_SUMMARY = "call_summary";
    public static final String ON_BAND_WIDTH = "band_width";
    public static final String ON_VIDEO_CALL_USERS = "video_call_users";
    public static final String ON_VIDEO_CALL_USERS_NEW = "video_call_users_new";
    public static final String ON_PARTICIPANT_LIST = "participant_list";
    public static final String ON_GROUP_CALL_INITIATED = "group_call_initiated";
    public static final String ON_GROUP_CALL_JOINED = "group_call_joined";
    public static final String ON_GROUP_CALL_ENDED = "group_call_ended";
    public static final String ON_ALL_EVENTS = "all_events";
    public static final String ON_CALL_LOG_HISTORY = "call_log_history";
    public static final String ON_USER_CALL_LOG = "user_call_log";
    public static final String ON_MISSED_CALL_COUNT = "missed_call_count";
    public static final String ON_OTHER_USERS = "other_users";
    public static final String ON_ONLINE_USER_DATA = "online_user_data";
    public static final String ON_ONLINE_USERS = "online_users";
    public static final String ON_CONTACTS = "contacts";
    public static final String ON_SCHEDULED_CALLS = "scheduled_calls";
    public static final String ON_CHAT_REQUEST_RESPONSE = "chat_request_response";
    public static final String ON_CHAT_REQUEST_ACCEPTED = "chat_request_accepted";
    public static final String ON_CHAT_REQUEST_REJECTED = "chat_request_rejected";
    public static final String ON_NEW_CHAT_REQUEST = "new_chat_request";
    public static final String ON_CHAT_REQUESTS = "chat_requests";
    public static final String ON_RECENT_CHATS = "recent_chats";
    public static final String ON_CHAT_THREAD = "chat_thread";
    public static final String ON_MESSAGE_SENT = "message_sent";
    public static final String ON_MESSAGE_RECEIVED = "message_received";
    public static final String ON_TYPING = "typing";
    public static final String ON_CHAT_ENDED = "chat_ended";
    public static final String ON_CHAT_CLOSED = "chat_closed";
    public static final String ON_CHAT_CLOSED_SELF = "chat_closed_self";

    /**
     * One Gson instance serves every inbound model; handlers run one at a time on the main thread.
     */
    private static final Gson GSON = new Gson();
    /**
     * Null before connect and after disconnect; emit calls connect whenever it finds it null.
     */
    private static Socket socket;
    /**
     * The URL the current socket was built for; connect compares it with the session URL to detect
     * a changed server.
     */
    private static String socketUrl;
    /**
     * Only one listener at a time. setOnWebRTCListeners replaces it, null stops the signalling
     * callbacks, and every handler checks it for null.
     */
    private static WebRTCEventListeners webRTCEventListeners;

    /**
     * Signalling callbacks of a one-to-one call and the availability status, called on the main
     * thread. Every method does nothing unless overridden.
     */
    public interface WebRTCEventListeners {
        default void onReadyResponseReceived(String response) {
        }

        default void onOfferResponseReceived(String sdp) {
        }

        default void onAnswerResponseReceived(String sdp) {
        }

        default void onCandidateResponseReceived(String candidate) {
        }

        default void onRemoteHangUpResponseReceived(String message) {
        }

        default void onRejectedCallResponseReceived() {
        }

        default void onAnotherCallResponseReceived() {
        }

        default void onUpdateCallSatusReceived() {
        }

        default void onOfflinestatus(String status) {
        }
    }

    /**
     * One inbound event's handler; it runs on the main thread and always receives a non-null
     * JSONObject.
     */
    private interface Inbound {
        void handle(JSONObject json);
    }

    public SocketConnection() {
    }

    // ------------------------------------------------------------------------------------------
    // Connection

    public static boolean isConnected() {
        // True only while a socket exists and reports itself connected; it stays false while
        // connecting or reconnecting.
        return socket != null && socket.connected();
    }

    /**
     * Opens the connection once; later calls do nothing while it is open or reconnecting. A
     * changed socket URL (another server chosen) replaces the old connection.
     */
    public static synchronized void connect() {
        // For example, after the user switches servers the old socket is torn down, a new one is
        // built for the new URL, handlers are registered on it and it connects.
        String url = Session.getSocketUrl();
        // With no URL nothing is created, and emit then drops its event.
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "No socket URL yet");
            return;
        }
        // A socket built for a different URL is disconnected first, so the block below builds a
        // new one.
        if (socket != null && !url.equals(socketUrl)) {
            disconnect();
        }
        if (socket == null) {
            IO.Options options = new IO.Options();
            // forceNew gives this socket its own Manager instead of a cached one for the URL, and
            // reconnection retries start at 2000 ms.
            options.forceNew = true;
            options.reconnection = true;
            options.reconnectionDelay = 2000;
            try {
                socket = IO.socket(url, options);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Bad socket URL " + url, e);
                // A malformed URL leaves the socket null, so the next emit tries connect again.
                return;
            }
            socketUrl = url;
            // Handlers are registered once per socket, right after it is created, so no event is
            // handled twice.
            listen(socket);
        }
        // isActive covers a connect or reconnect already under way, so a repeated call does not
        // start a second attempt.
        if (!socket.connected() && !socket.isActive()) {
            socket.connect();
        }
    }

    public static synchronized void disconnect() {
        // Handlers are removed from both the socket and its Manager before the reference is
        // dropped, so late events from the old socket reach no handler.
        if (socket != null) {
            socket.disconnect();
            socket.off();
            socket.io().off();
            socket = null;
        }
    }

    public static void setUser() {
        // Identifies this device as a DOCTOR on ANDROID, with the FCM token as device id and the
        // session id alongside the user name.
        emit(EV_SET_USER, payload("user_name", Session.getUserName(), "session_id", Session.getSessionId(),
                "role", "DOCTOR", "device_type", "ANDROID", "device_id", Session.getFCMToken()));
    }

    public static void socketLogout() {
        emit(EV_LOGOUT, payload());
    }

    public static void setOnWebRTCListeners(WebRTCEventListeners listener) {
        // Replaces any earlier listener; there is only ever one.
        webRTCEventListeners = listener;
    }

    // ------------------------------------------------------------------------------------------
    // Status

    public static void fetchAudioVideoStatus() {
        emit(EV_FETCH_AUDIO_VIDEO_STATUS, payload());
    }

    public static void onUpdateOfflineStatus(int status) {
        // The status goes out as an int, unlike the busy status below.
        emit(EV_UPDATE_OFFLINE_STATUS, payload("status", status));
    }

    public static void updateUserCallBusyStatus(String status) {
        // The status is sent as text; the conference screen sends "1" when a call starts and "0"
        // when it ends.
        emit(EV_UPDATE_BUSY_STATUS, payload("status", status));
    }

    // ------------------------------------------------------------------------------------------
    // One-to-one calls: caller

    public static void initiateDirectCallToUser(String patientData) {
        // The caller's JSON is sent as given, without the session ids that payload adds. Its
        // receiver_id becomes the session partner used by later hang-up and camera events, and
        // text that does not parse sends an empty object with an empty partner id.
        JSONObject json = toJson(patientData);
        Session.setPartnerId(json.optString("receiver_id"));
        emit(EV_INITIATE_DIRECT_CALL, json);
    }

    public static void connectToED(String receiverId, String patientId) {
        // The partner is stored before sending, so hang-up and camera commands reach this
        // receiver.
        Session.setPartnerId(receiverId);
        emit(EV_CONNECT_TO_ED, callRequest("receiver_id", receiverId, "patient_id", patientId));
    }

    public static void connectToCart(String receiverId, String patientId) {
        Session.setPartnerId(receiverId);
        emit(EV_CONNECT_TO_CART, callRequest("receiver_id", receiverId, "patient_id", patientId));
    }

    public static void connectToScheduleCall(String receiverId) {
        Session.setPartnerId(receiverId);
        emit(EV_CONNECT_TO_SCHEDULE_CALL, callRequest("receiver_id", receiverId));
    }

    // ------------------------------------------------------------------------------------------
    // One-to-one calls: callee

    public static void sendupdateCallStatus() {
        // Reports ringing for the call id held in Session.
        emit(EV_CALL_RINGING, payload("broadcast_id", Session.getEmergencyId()));
    }

    public static void acceptCallFromMobile(CallEvent callEvent) {
        // Answers with the ids from the CallEvent that the incoming call handler stored.
        emit(EV_ACCEPT_CALL, payload("broadcast_id", callEvent.getBroadcastId(), "sender", callEvent.getSender()));
    }

    public static void sendAcceptRapidEmergency(Event event) {
        // The emergency's user id goes out as sender.
        emit(EV_ACCEPT_EMERGENCY, payload("emergency_id", event.getEmergencyId(), "patient_id", event.getPatientId(),
                "sender", event.getUserId()));
    }

    public static void updateReceiverDeviceDetails(String broadcastId) {
        // Sends this device's details from callRequest for the given call id.
        emit(EV_UPDATE_RECEIVER_DEVICE, callRequest("broadcast_id", broadcastId));
    }

    public static void rejectCallBackRequest(String senderId) {
        // The id passed in as senderId goes out as receiver_id, together with the stored call id.
        emit(EV_REJECT_CALL_BACK, payload("receiver_id", senderId, "broadcast_id", Session.getEmergencyId()));
    }

    // ------------------------------------------------------------------------------------------
    // SDP and ICE

    public static void sendOffer(SessionDescription sdp) {
        // type is the SDP type's canonical form, such as "offer". Offer and answer both use the
        // call id in Session, which is set by the call-ready or incoming-call handlers.
        emit(EV_OFFER, payload("broadcast_id", Session.getEmergencyId(), "type", sdp.type.canonicalForm(), "sdp", sdp.description));
    }

    public static void sendAnswer(SessionDescription sdp) {
        emit(EV_ANSWER, payload("broadcast_id", Session.getEmergencyId(), "type", sdp.type.canonicalForm(), "sdp", sdp.description));
    }

    public static void sendCandidate(IceCandidate candidate) {
        // The candidate's sdpMid goes out as id, its sdpMLineIndex as label (an int) and its SDP
        // line as candidate.
        emit(EV_CANDIDATE, payload("broadcast_id", Session.getEmergencyId(), "id", candidate.sdpMid,
                "label", candidate.sdpMLineIndex, "candidate", candidate.sdp));
    }

    // ------------------------------------------------------------------------------------------
    // Hang-up and summary

    public static void sendHangUp() {
        // Both hang-ups address the stored call id and partner id, which must still be set when
        // they are called.
        emit(EV_HANG_UP, payload("broadcast_id", Session.getEmergencyId(), "receiver_id", Session.getPartnerId()));
    }

    public static void sendHangUpWebCall() {
        emit(EV_HANG_UP_WEB_CALL, payload("broadcast_id", Session.getEmergencyId(), "receiver_id", Session.getPartnerId()));
    }

    public static void fetchCallSummaryMobile(JSONObject jsonObject) {
        // The caller's object is sent unchanged; no session ids are added.
        emit(EV_FETCH_CALL_SUMMARY, jsonObject);
    }

    public static void fetchBandWidth() {
        emit(EV_FETCH_BAND_WIDTH, payload("broadcast_id", Session.getEmergencyId()));
    }

    // ------------------------------------------------------------------------------------------
    // Cart camera

    public static void sendTiltLeftRequest() {
        cameraControl("tilt_left");
    }

    public static void sendTiltRightRequest() {
        cameraControl("tilt_right");
    }

    public static void sendTiltUpRequest() {
        cameraControl("tilt_up");
    }

    public static void sendTiltDownRequest() {
        cameraControl("tilt_down");
    }

    public static void sendZoomInRequest() {
        cameraControl("zoom_in");
    }

    public static void sendZoomOutRequest() {
        cameraControl("zoom_out");
    }

    public static void sendZoomInToRequest(int count) {
        cameraControl("zoom_in_to", "count", count);
    }

    public static void sendZoomOutToRequest(int count) {
        cameraControl("zoom_out_to", "count", count);
    }

    public static void sendZoomResetRequest() {
        cameraControl("zoom_reset");
    }

    public static void sendResetCameraRequest() {
        cameraControl("reset_camera");
    }

    public static void moveRectTopLeft(String xAngle, String yAngle, String hDegreePerPixel, String vDegreePerPixel) {
        moveRect("move_rect_top_left", xAngle, yAngle, hDegreePerPixel, vDegreePerPixel);
    }

    public static void moveRectTopRight(String xAngle, String yAngle, String hDegreePerPixel, String vDegreePerPixel) {
        moveRect("move_rect_top_right", xAngle, yAngle, hDegreePerPixel, vDegreePerPixel);
    }

    public static void moveRectBottomLeft(String xAngle, String yAngle, String hDegreePerPixel, String vDegreePerPixel) {
        moveRect("move_rect_bottom_left", xAngle, yAngle, hDegreePerPixel, vDegreePerPixel);
    }

    public static void moveRectBottomRight(String xAngle, String yAngle, String hDegreePerPixel, String vDegreePerPixel) {
        moveRect("move_rect_bottom_right", xAngle, yAngle, hDegreePerPixel, vDegreePerPixel);
    }

    /**
     * Angles and degree-per-pixel values are sent as the caller's strings, without conversion.
     */
    private static void moveRect(String command, String xAngle, String yAngle, String hDegreePerPixel, String vDegreePerPixel) {
        cameraControl(command, "x_angle", xAngle, "y_angle", yAngle,
                "h_degree_per_pixel", hDegreePerPixel, "v_degree_per_pixel", vDegreePerPixel);
    }

    /**
     * Every camera command carries the session ids, call id, partner id and command name, and
     * extra pairs are appended. For example, sendZoomInToRequest(3) sends those ids with command
     * "zoom_in_to" and count 3.
     */
    private static void cameraControl(String command, Object... keyValues) {
        JSONObject json = payload("broadcast_id", Session.getEmergencyId(), "receiver_id", Session.getPartnerId(), "command", command);
        emit(EV_CAMERA_CONTROL, putAll(json, keyValues));
    }

    public static void sendStrokeImage(String name) {
        // The call id and partner come from Session, like the camera commands.
        emit(EV_STROKE_IMAGE, payload("broadcast_id", Session.getEmergencyId(), "receiver_id", Session.getPartnerId(), "image_name", name));
    }

    public static void sendRemoveStrokeImage() {
        emit(EV_REMOVE_STROKE_IMAGE, payload("broadcast_id", Session.getEmergencyId(), "receiver_id", Session.getPartnerId()));
    }

    // ------------------------------------------------------------------------------------------
    // Group calls

    public static void fetchVideoCallUsersList(boolean refresh) {
        // Only the session ids are sent; the refresh flag is not part of the payload.
        emit(EV_FETCH_VIDEO_CALL_USERS, payload());
    }

    public static void fetchUsersMobileNew(boolean refresh) {
        emit(EV_FETCH_USERS_MOBILE_NEW, payload());
    }

    public static void fetchParticipantList() {
        // Group events use the group id in Session, set by the incoming group call and
        // change-to-group handlers, not the one-to-one call id.
        emit(EV_FETCH_PARTICIPANT_LIST, payload("broadcast_id", Session.getEmergencyGroupId()));
    }

    public static void initiateGroupCall(String userId, String userName, JSONArray memberIds, String emergencyId) {
        // members is put as a JSONArray, so it is sent as an array and not as a string.
        emit(EV_INITIATE_GROUP_CALL, payload("user_id", userId, "user_name", userName, "members", memberIds, "emergency_id", emergencyId));
    }

    public static void addNewGroupCallParticipant(JSONArray memberIds) {
        emit(EV_ADD_GROUP_CALL_PARTICIPANT, payload("broadcast_id", Session.getEmergencyGroupId(), "members", memberIds));
    }

    public static void joinExistingMeeting(String meetingId) {
        emit(EV_JOIN_MEETING, payload("user_name", Session.getUserName(), "meeting_id", meetingId));
    }

    public static void acceptGroupCall() {
        emit(EV_ACCEPT_GROUP_CALL, payload("broadcast_id", Session.getEmergencyGroupId()));
    }

    public static void rejectGroupCall() {
        emit(EV_REJECT_GROUP_CALL, payload("broadcast_id", Session.getEmergencyGroupId()));
    }

    // ------------------------------------------------------------------------------------------
    // Lists: events, call logs, users, contacts, scheduled calls

    public static void fetchAllEventListNew(String name, String emr, String attending, String date, String startDate,
                                            String endDate, String offset, boolean reset) {
        // A null argument leaves its key out, because putAll's JSONObject.put removes a name whose
        // value is null. The reply handler clears the stored lists when its own reset field is
        // true.
        emit(EV_FETCH_ALL_EVENTS, payload("name", name, "emr", emr, "attending", attending, "date", date,
                "start_date", startDate, "end_date", endDate, "offset", offset, "reset", reset));
    }

    public static void fetchAllCallLogHistory(String offset, String type, String date, boolean reset) {
        // In the reply handler, type "missed" fills the missed-call list and any other type fills
        // the full call log.
        emit(EV_FETCH_CALL_LOG_HISTORY, payload("offset", offset, "type", type, "date", date, "reset", reset));
    }

    public static void fetchUserCallLog(String offset, String callerId, String date, boolean reset) {
        emit(EV_FETCH_USER_CALL_LOG, payload("offset", offset, "caller_id", callerId, "date", date, "reset", reset));
    }

    public static void getMissedCallCount(String date) {
        emit(EV_GET_MISSED_CALL_COUNT, payload("date", date));
    }

    public static void clearAllMissedCalls(String date) {
        emit(EV_CLEAR_MISSED_CALLS, payload("date", date));
    }

    public static void fetchOtherUsersList(String searchString, String userType) {
        emit(EV_FETCH_OTHER_USERS, payload("search_string", searchString, "user_type", userType));
    }

    public static void fetchOnlineUsers(JSONObject jsonObject) {
        // The given object is sent as is, without session ids.
        emit(EV_FETCH_ONLINE_USERS, jsonObject);
    }

    public static void fetchContactsNew() {
        emit(EV_FETCH_CONTACTS, payload());
    }

    public static void fetchScheduledCallList() {
        emit(EV_FETCH_SCHEDULED_CALLS, payload());
    }

    // ------------------------------------------------------------------------------------------
    // Chat

    public static void chatRequestFromDoctorToPatient(String json) {
        // These four send the caller's JSON string as an object, unchanged; text that does not
        // parse sends an empty object.
        emit(EV_CHAT_REQUEST_TO_PATIENT, toJson(json));
    }

    public static void acceptEmergencyChatRequest(String json) {
        emit(EV_ACCEPT_EMERGENCY_CHAT, toJson(json));
    }

    public static void acceptNewChatRequest(String json) {
        emit(EV_ACCEPT_CHAT_REQUEST, toJson(json));
    }

    public static void rejectChatRequestFromDoctor(String json) {
        emit(EV_REJECT_CHAT_REQUEST, toJson(json));
    }

    public static void fetchChatRequests() {
        emit(EV_FETCH_CHAT_REQUESTS, payload());
    }

    public static void fetchRecentChats() {
        emit(EV_FETCH_RECENT_CHATS, payload());
    }

    public static void fetchChatThread(String offset, boolean scroll) {
        // offset and scroll ride along with the chat ids, and the thread handler forwards a scroll
        // flag from its reply.
        emit(EV_FETCH_CHAT_THREAD, chatPayload("offset", offset, "scroll", scroll));
    }

    public static void privateMessageWeb(String message) {
        // Text messages add the sender's id and name from Session to the chat ids.
        emit(EV_PRIVATE_MESSAGE, chatPayload("sender", Session.getUserId(), "sender_name", Session.getUserName(),
                "message", message, "type", "text"));
    }

    /**
     * The uploaded file's message (a ChatMessage as JSON) goes to the other side; this screen has
     * already shown it.
     */
    public static void onFileUpload(String chatMessageJson) {
        // The message JSON gets the chat receiver and organization ids; any keys it already had
        // under those names are overwritten.
        emit(EV_FILE_UPLOAD, putAll(toJson(chatMessageJson), "receiver_id", Session.getChatReceiverId(),
                "organization_id", Session.getOrganizationId()));
    }

    public static void sendChatRequestEnd() {
        emit(EV_END_CHAT, chatPayload());
    }

    public static void startTyping() {
        // Typing and end-of-chat events carry only the session and chat ids.
        emit(EV_START_TYPING, chatPayload());
    }

    public static void stopTyping() {
        emit(EV_STOP_TYPING, chatPayload());
    }

    // ------------------------------------------------------------------------------------------
    // Incoming events

    private static void listen(Socket socket) {
        // Runs on every connect, reconnects included, so the user is registered again whenever a
        // user id is stored, before receivers learn of the connection.
        socket.on(Socket.EVENT_CONNECT, args -> onMain(() -> {
            Log.d(TAG, "Connected to " + socketUrl);
            if (!TextUtils.isEmpty(Session.getUserId())) {
                setUser();
            }
            broadcast(new Intent(SocketService.SOCKET_CONNECTED));
        }));
        socket.on(Socket.EVENT_DISCONNECT, args -> onMain(() -> broadcast(new Intent(SocketService.SOCKET_DISCONNECTED))));
        // Connect errors are only logged, and no broadcast is sent.
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> Log.d(TAG, "Connect error " + (args.length > 0 ? args[0] : "")));
        // Reconnect is reported by the Manager, not the socket, so it is registered on
        // socket.io().
        socket.io().on(Manager.EVENT_RECONNECT, args -> onMain(() -> broadcast(new Intent(SocketService.SOCKET_RECONNECTED))));

        on(socket, ON_AUDIO_VIDEO_STATUS, json -> {
            // Each status is updated only when its key is present, so a payload with one key
            // leaves the other unchanged.
            if (json.has("video_status")) {
                Session.setVideoStatus(json.optString("video_status"));
            }
            if (json.has("audio_status")) {
                Session.setAudioStatus(json.optString("audio_status"));
            }
        });
        on(socket, ON_OFFLINE_STATUS, json -> {
            // The offline status goes to both the signalling listener and any broadcast receiver.
            if (webRTCEventListeners != null) webRTCEventListeners.onOfflinestatus(json.optString("status"));
            broadcast(SocketService.ON_OFFLINE_STATUS, json, "status");
        });
        on(socket, ON_PAYMENT, json -> broadcast(new Intent(SocketService.PAYMENT)));

        // Incoming calls
        on(socket, ON_INCOMING_CALL, json -> {
            // The call is stored in the app object and the session flags are set for a web
            // one-to-one call before CallActivity starts, so all are in place when it opens.
            CallEvent callEvent = GSON.fromJson(json.toString(), CallEvent.class);
            StrokeTeamOneApp.getInstance().setCallEvent(callEvent);
            Session.setIsGroupCall(false);
            Session.setIsNormalCallFromWeb(true);
            Session.setIsEmergencyFromMobile(false);
            Session.setEmergencyId(callEvent.getBroadcastId());
            startCallActivity();
        });
        on(socket, ON_INCOMING_EMERGENCY, json -> {
            // An emergency makes its sender the partner, and its MRN is stored as the session's
            // patient name, as in the share events.
            Event event = GSON.fromJson(json.toString(), Event.class);
            StrokeTeamOneApp.getInstance().setEvent(event);
            Session.setIsGroupCall(false);
            Session.setIsNormalCallFromWeb(false);
            Session.setIsEmergencyFromMobile(true);
            Session.setPartnerId(event.getUserId());
            Session.setsharePatientName(event.getPatientName());
            Session.setPatientName(event.getMrn());
            startCallActivity();
        });
        on(socket, ON_INCOMING_GROUP_CALL, json -> {
            // Group calls keep their id in the group field, separate from the one-to-one call id.
            StrokeTeamOneApp.getInstance().setGroupEvent(GSON.fromJson(json.toString(), GroupEvent.class));
            Session.setIsGroupCall(true);
            Session.setIsNormalCallFromWeb(false);
            Session.setEmergencyGroupId(json.optString("broadcast_id"));
            startCallActivity();
        });

        // One-to-one call signalling
        on(socket, ON_CALL_READY, json -> {
            // The call id is stored before the listener runs, so sends started from the listener
            // use it.
            if (json.has("broadcast_id")) {
                Session.setEmergencyId(json.optString("broadcast_id"));
            }
            if (webRTCEventListeners != null) webRTCEventListeners.onReadyResponseReceived(json.toString());
        });
        on(socket, EV_OFFER, json -> {
            // Offer and answer pass only the sdp text; the candidate passes the whole JSON so the
            // listener can read id, label and candidate.
            if (webRTCEventListeners != null) webRTCEventListeners.onOfferResponseReceived(json.optString("sdp"));
        });
        on(socket, EV_ANSWER, json -> {
            if (webRTCEventListeners != null) webRTCEventListeners.onAnswerResponseReceived(json.optString("sdp"));
        });
        on(socket, EV_CANDIDATE, json -> {
            if (webRTCEventListeners != null) webRTCEventListeners.onCandidateResponseReceived(json.toString());
        });
        on(socket, EV_CALL_RINGING, json -> {
            if (webRTCEventListeners != null) webRTCEventListeners.onUpdateCallSatusReceived();
        });
        on(socket, ON_CALL_REJECTED, json -> {
            if (webRTCEventListeners != null) webRTCEventListeners.onRejectedCallResponseReceived();
        });
        on(socket, ON_ANOTHER_CALL, json -> {
            if (webRTCEventListeners != null) webRTCEventListeners.onAnotherCallResponseReceived();
        });
        on(socket, ON_REMOTE_HANG_UP, json -> {
            if (webRTCEventListeners != null) webRTCEventListeners.onRemoteHangUpResponseReceived(json.optString("message"));
        });

        // Call state
        on(socket, ON_CALL_ENDED, json -> broadcast(new Intent(SocketService.REMOTE_HANGUP)));
        // Ended and dropped calls go only to broadcast receivers, not to the signalling listener.
        on(socket, ON_CALL_DROPPED, json -> broadcast(new Intent(SocketService.USER_DROPPED_CALL)));
        on(socket, ON_CALL_ACCEPTED_ELSEWHERE, json -> broadcast(SocketService.CALL_ACCEPTED, json, "message"));
        on(socket, ON_CALL_ANSWERED_ELSEWHERE, json -> broadcast(callIds(SocketService.NOTIFICATION_CALLACCEPTED, json)));
        on(socket, ON_WEB_HANG_UP, json -> broadcast(callIds(SocketService.NOTIFICATION_WEBHANGUP, json)));
        // Extra key spelling differs by action: emergencyId here, emergencyID for the cancelled
        // emergency below.
        on(socket, ON_CLOSE_EMERGENCY, json -> broadcast(new Intent(SocketService.CLOSE_EMERGENCY)
                .putExtra("emergencyId", json.optString("emergency_id"))));
        on(socket, ON_EMERGENCY_CANCELLED, json -> broadcast(new Intent(SocketService.NOTIFICATION_ALERT)
                .putExtra("emergencyID", json.optString("emergency_id"))));
        on(socket, ON_MESSAGE_FROM_SERVER, json -> broadcast(SocketService.MESSAGE_FROM_SERVER, json, "message"));
        on(socket, ON_CART_NOT_AVAILABLE, json -> broadcast(new Intent(SocketService.CARE_CART_NOT_AVAILABLE)));
        on(socket, ON_CART_OUT_OF_FOCUS, json -> broadcast(new Intent(SocketService.CARE_CART_OUT_OF_FOCUS)));
        on(socket, ON_CART_OFFLINE, json -> broadcast(SocketService.CARE_CART_OFFLINE, json, "message"));
        // Passes the keys the conference screen reads; a key missing from the payload is simply
        // absent from the intent.
        on(socket, ON_SHARE_PATIENT_REQUEST, json -> broadcast(SocketService.SHARE_SCREEN_REQUEST, json,
                "sender_display_name", "patient_name", "patient_id", "mrn"));
        on(socket, ON_SHARE_PATIENT_AUTO, json -> broadcast(SocketService.SHARE_SCREEN_REQUEST_AUTO, json, "patient_id", "mrn"));
        // The group id is stored before broadcasting, so receivers can read it from Session.
        on(socket, ON_CHANGE_TO_GROUP_CALL, json -> {
            if (json.has("broadcast_id")) {
                Session.setEmergencyGroupId(json.optString("broadcast_id"));
            }
            broadcast(new Intent(SocketService.CHANGE_TO_GROUPCALL));
        });
        // callParticipants is copied with optString, so an array in the payload arrives as its
        // JSON text.
        on(socket, ON_CALL_SUMMARY, json -> broadcast(SocketService.CALL_PARTICIPANTS, json,
                "status", "call_start", "call_end", "call_duration", "callParticipants"));
        // Bitrates are passed as strings; numbers become their text form.
        on(socket, ON_BAND_WIDTH, json -> broadcast(SocketService.BAND_WIDTH, json, "max_bitrate", "min_bitrate"));

        // Group calls
        on(socket, ON_VIDEO_CALL_USERS, json -> {
            // Each users list replaces the stored one: it is cleared, then the parsed items are
            // inserted.
            StrokeTeamOneApp.getInstance().getAllGroupUsersList().clear();
            StrokeTeamOneApp.getInstance().insertIntoGroupCallUsers(list(json, "users", GroupContact.class));
            broadcast(new Intent(SocketService.GROUP_CALL_USERSLIST));
        });
        on(socket, ON_VIDEO_CALL_USERS_NEW, json -> {
            // The whole payload is parsed and its users list may be null. Null becomes an empty
            // list, so the store ends up empty rather than keeping old entries.
            ArrayList<GroupContactNew> roles = GSON.fromJson(json.toString(), GroupContactNew.class).getUsersList();
            StrokeTeamOneApp.getInstance().getAllGroupUsersNewList().clear();
            StrokeTeamOneApp.getInstance().insertIntoGroupCallUsersList(roles != null ? roles : new ArrayList<>());
            broadcast(new Intent(SocketService.GROUP_CALL_USERSLIST));
        });
        on(socket, ON_PARTICIPANT_LIST, json -> {
            StrokeTeamOneApp.getInstance().getAllGroupparticipantList().clear();
            StrokeTeamOneApp.getInstance().insertIntoGroupCallParticipantList(list(json, "users", GroupContact.class));
            broadcast(new Intent(SocketService.GROUP_CALL_PARTICIPANTLIST));
        });
        on(socket, ON_GROUP_CALL_INITIATED, json -> broadcast(SocketService.GROUP_CALL_INITIATED, json, "broadcast_id"));
        on(socket, ON_GROUP_CALL_JOINED, json -> broadcast(SocketService.GROUP_CALL_JOINED, json, "broadcast_id"));
        on(socket, ON_GROUP_CALL_ENDED, json -> broadcast(new Intent(SocketService.GROUPCALL_END)));

        // Lists
        on(socket, ON_ALL_EVENTS, json -> {
            AllEventResponse response = GSON.fromJson(json.toString(), AllEventResponse.class);
            StrokeTeamOneApp app = StrokeTeamOneApp.getInstance();
            // With reset true, events and appointments are cleared before inserting; otherwise new
            // items are appended to what is stored.
            if (json.optBoolean("reset")) {
                app.clearEventList();
                app.appointmentArrayList.clear();
            }
            if (response.getAllEvents() != null) {
                app.insertAllEvents(response.getAllEvents());
            }
            if (response.getAllAppointmentList() != null) {
                app.insertAllPatientList(response.getAllAppointmentList());
            }
            // A count that is not an integer, null included, is stored as 0.
            app.insertEventsCount(toInt(response.getEventCount()));
            app.insertAppointmentCount(toInt(response.getAppointmentCount()));
            // Both refresh actions are sent for the same reply.
            broadcast(new Intent(SocketService.ALL_EVENT_REFRESH));
            broadcast(new Intent(SocketService.CARE_POINT_EVENT_REFRESH));
        });
        on(socket, ON_CALL_LOG_HISTORY, json -> {
            // For example, type "missed" with reset true empties the missed list and fills it with
            // this reply's logs. Any other type, empty included, goes to the full call log.
            boolean missed = "missed".equals(json.optString("type"));
            ArrayList<CallLog> logs = missed ? StrokeTeamOneApp.getInstance().getMissedCallLogArrayList()
                    : StrokeTeamOneApp.getInstance().getCallLogArrayList();
            if (json.optBoolean("reset")) {
                logs.clear();
            }
            logs.addAll(list(json, "logs", CallLog.class));
            broadcast(new Intent(SocketService.CALLLOG_EVENT_REFRESH));
        });
        on(socket, ON_USER_CALL_LOG, json -> {
            // One user's log follows the same rule: clear on reset, then append.
            if (json.optBoolean("reset")) {
                StrokeTeamOneApp.getInstance().getUserLogArrayList().clear();
            }
            StrokeTeamOneApp.getInstance().insertUserLogList(list(json, "logs", CallLog.class));
            broadcast(new Intent(SocketService.USER_CALLLOG_EVENT_REFRESH));
        });
        on(socket, ON_MISSED_CALL_COUNT, json -> {
            // Stored in Session as text before the broadcast.
            Session.setMissedCallCount(json.optString("missed_call_count"));
            broadcast(SocketService.MISSEDCALL_COUNT, json, "missed_call_count");
        });
        // The requested user type goes along with the list, so a receiver can tell which list it
        // got.
        on(socket, ON_OTHER_USERS, json -> broadcast(new Intent(SocketService.CLINICAL_USER_DATA)
                .putParcelableArrayListExtra("clinical_user_data", list(json, "users", ClinicalUsers.class))
                .putExtra("user_type", json.optString("user_type"))));
        on(socket, ON_ONLINE_USER_DATA, json -> broadcast(new Intent(SocketService.USER_DATA)
                .putParcelableArrayListExtra("online_user_data", list(json, "users", OnlineUser.class))));
        // Online users are passed as raw JSON text, not parsed.
        on(socket, ON_ONLINE_USERS, json -> broadcast(new Intent(SocketService.ONLINE_USERS)
                .putExtra("online_users", json.toString())));
        // The whole payload is parsed into one UserGroup extra.
        on(socket, ON_CONTACTS, json -> broadcast(new Intent(SocketService.CARE_CONTACTS_FETCHED)
                .putExtra("userGroup", GSON.fromJson(json.toString(), UserGroup.class))));
        on(socket, ON_SCHEDULED_CALLS, json -> {
            StrokeTeamOneApp.getInstance().insertIntoScheduledCallsList(list(json, "call_list", ScheduledCalls.class));
            broadcast(new Intent(SocketService.SCHEDULED_CALLS));
        });

        // Chat
        on(socket, ON_CHAT_REQUEST_RESPONSE, json -> {
            // The chat broadcast id is stored first, because chatPayload reads it for every later
            // chat send.
            if (json.has("broadcast_id")) {
                Session.setChatBroadCastId(json.optString("broadcast_id"));
            }
            broadcast(SocketService.CHAT_REQUEST_RESPONSE, json, "status", "message");
        });
        on(socket, ON_CHAT_REQUEST_ACCEPTED, json -> {
            if (json.has("broadcast_id")) {
                Session.setChatBroadCastId(json.optString("broadcast_id"));
            }
            broadcast(SocketService.CHAT_REQUEST_ACCEPTED, json, "user_name");
        });
        on(socket, ON_CHAT_REQUEST_REJECTED, json -> broadcast(new Intent(SocketService.CHAT_REQUEST_REJECTED)));
        on(socket, ON_NEW_CHAT_REQUEST, json -> broadcast(new Intent(SocketService.NEW_CHAT_REQUEST)));
        on(socket, ON_CHAT_REQUESTS, json -> broadcast(new Intent(SocketService.CHAT_REQUEST_LIST)
                .putParcelableArrayListExtra("chat_requests", list(json, "requests", ChatRequest.class))));
        on(socket, ON_RECENT_CHATS, json -> broadcast(new Intent(SocketService.CHAT_RECENT)
                .putParcelableArrayListExtra("chat_recent", list(json, "chats", ChatRecent.class))));
        // total_count defaults to "0" when missing, and scroll to false.
        on(socket, ON_CHAT_THREAD, json -> broadcast(new Intent(SocketService.CHAT_MESSAGE)
                .putParcelableArrayListExtra("chat_data", list(json, "messages", ChatMessage.class))
                .putExtra("total_count", json.optString("total_count", "0"))
                .putExtra("scroll", json.optBoolean("scroll"))));
        on(socket, ON_MESSAGE_SENT, json -> broadcast(new Intent(SocketService.CHAT_MESSAGE_SEND)
                .putExtra("chat_send", GSON.fromJson(json.toString(), ChatMessage.class))));
        on(socket, ON_MESSAGE_RECEIVED, json -> broadcast(new Intent(SocketService.CHAT_MESSAGE_RECEIVE)
                .putExtra("chat_receive", GSON.fromJson(json.toString(), ChatMessage.class))));
        // is_typing maps to the camelCase extra isTyping, false when absent.
        on(socket, ON_TYPING, json -> broadcast(new Intent(SocketService.CHAT_TYPING)
                .putExtra("isTyping", json.optBoolean("is_typing"))));
        on(socket, ON_CHAT_ENDED, json -> broadcast(new Intent(SocketService.CHAT_END)));
        on(socket, ON_CHAT_CLOSED, json -> broadcast(SocketService.CHAT_CLOSE_RECEIVE, json, "receiver_id"));
        on(socket, ON_CHAT_CLOSED_SELF, json -> broadcast(new Intent(SocketService.CHAT_CLOSE_SELF)));
    }

    /**
     * The first argument is used as is when it is a JSONObject; otherwise its text is parsed, and
     * no argument or null gives {}. For example, a JSON string argument becomes an object, while a
     * bare number is logged as a parse error and becomes an empty object.
     */
    private static void on(Socket socket, String event, Inbound inbound) {
        socket.on(event, args -> {
            JSONObject json = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0]
                    : toJson(args.length > 0 && args[0] != null ? args[0].toString() : "{}");
            Log.d(TAG, "Received " + event + " " + json);
            onMain(() -> inbound.handle(json));
        });
    }

    /**
     * Always posts, even from the main thread, so handlers run later and in the order they were
     * posted.
     */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed; the ringing flag is set first.
     */
    private static void startCallActivity() {
        Session.setRinging(true);
        Context context = StrokeTeamOneApp.appContext;
        context.startActivity(new Intent(context, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The ids of a call that was answered or hung up elsewhere, under the extra keys the call
     * screens read.
     */
    private static Intent callIds(String action, JSONObject json) {
        Intent intent = new Intent(action);
        if (json.has("broadcast_id")) {
            intent.putExtra("broadcastId", json.optString("broadcast_id"));
        }
        if (json.has("emergency_id")) {
            intent.putExtra("emergency_id", json.optString("emergency_id"));
        }
        return intent;
    }

    /**
     * Sends the action with each of the given payload keys that is present as a String extra.
     */
    private static void broadcast(String action, JSONObject json, String... keys) {
        // For example, keys patient_id and mrn with payload {"patient_id":"42"} give one extra,
        // patient_id "42", and no mrn.
        Intent intent = new Intent(action);
        for (String key : keys) {
            if (json.has(key)) {
                intent.putExtra(key, json.optString(key));
            }
        }
        broadcast(intent);
    }

    private static void broadcast(Intent intent) {
        Context context = StrokeTeamOneApp.appContext;
        // setPackage limits delivery to this app, which also lets receivers registered as not
        // exported get the broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // ------------------------------------------------------------------------------------------
    // Payloads

    private static void emit(String event, JSONObject payload) {
        // With no socket, connect runs first. If there is still none because of a missing or bad
        // URL, the event is logged and dropped, not queued; a socket that exists but is not yet
        // connected receives the emit anyway.
        if (socket == null) {
            connect();
        }
        if (socket == null) {
            Log.d(TAG, "Not sent, no socket: " + event);
            return;
        }
        Log.d(TAG, "Send " + event + " " + payload);
        socket.emit(event, payload);
    }

    /**
     * user_id and organization_id of the session, then the given key/value pairs.
     */
    private static JSONObject payload(Object... keyValues) {
        // For example, payload("status", "1") gives user_id and organization_id from Session plus
        // status "1"; a later pair with the same key overwrites the earlier one.
        JSONObject json = new JSONObject();
        putAll(json, "user_id", Session.getUserId(), "organization_id", Session.getOrganizationId());
        return putAll(json, keyValues);
    }

    /**
     * A call request: the session's ids plus this device, then the given key/value pairs.
     */
    private static JSONObject callRequest(Object... keyValues) {
        // device_version is the SDK level as an int and device_model is Build.MODEL; the caller's
        // pairs are added after these.
        JSONObject json = payload("user_name", Session.getUserName(), "role", "DOCTOR", "device_type", "ANDROID",
                "device_version", Build.VERSION.SDK_INT, "device_model", Build.MODEL, "device_id", Session.getFCMToken());
        return putAll(json, keyValues);
    }

    /**
     * The session's ids plus the open chat (receiver and broadcast), then the given pairs.
     */
    private static JSONObject chatPayload(Object... keyValues) {
        // The chat receiver and broadcast ids come from Session, so they must be set before any
        // chat send.
        JSONObject json = payload("receiver_id", Session.getChatReceiverId(), "broadcast_id", Session.getChatBroadCastId());
        return putAll(json, keyValues);
    }

    private static JSONObject putAll(JSONObject json, Object... keyValues) {
        try {
            // Pairs are read two at a time, and a trailing key without a value is ignored. A null
            // value removes that key rather than adding it, and a JSONException stops the loop,
            // keeping the pairs already put.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Never returns null for text input: text that is not a JSON object is logged and gives an
     * empty object.
     */
    private static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "Not a JSON object: " + json);
            return new JSONObject();
        }
    }

    /**
     * A missing key or a non-array value gives an empty list. Elements that are not objects are
     * skipped, and each object is mapped by Gson to the given type.
     */
    private static <T> ArrayList<T> list(JSONObject json, String key, Class<T> type) {
        ArrayList<T> items = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(GSON.fromJson(item.toString(), type));
                }
            }
        }
        return items;
    }

    /**
     * Any value that is not an integer, null included, gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
