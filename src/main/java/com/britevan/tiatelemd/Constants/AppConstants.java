package com.britevan.tiatelemd.Constants;

public class AppConstants {

    // Chat request types, as sent by the server in chat_type
    public static final String CHAT_EMERGENCY = "emergency";
    public static final String CHAT_APPOINTMENT = "appointment";

    // Notification ids
    public static final int CHAT_MESSAGE_ID = 1001;
    public static final int CHAT_REQUEST_ID = 1002;

    // Whom the dashboard call/chat buttons reach
    public static final String CALL_PATIENT = "call_patient";
    public static final String CALL_HUB = "call_hub";

    // Which list the dashboard shows
    public static final String FROM_HOME = "from_home";
    public static final String FROM_CART = "from_cart";
    public static final String FROM_ROUNDLIST = "from_roundlist";

    // Inbox thread modes
    public static final String INBOX_TYPE_INBOX = "inbox";
    public static final String INBOX_TYPE_SEND = "send";

    // Prescription list modes
    public static final String PRESCRIPTION_ADD = "prescription_add";
    public static final String PRESCRIPTION_UPLOAD = "prescription_upload";
}
