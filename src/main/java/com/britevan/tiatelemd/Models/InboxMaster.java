/*
 * Holds one inbox payload mapped from JSON keys. The same class serves as the response envelope
 * (message totals, unread count, the message list) and as each message or reply inside it, since
 * its three lists hold further InboxMaster objects and save_data holds one more. Instances move
 * between Android components as a Parcelable. writeToParcel writes the three lists first, then the
 * strings, with the nested saveData in the middle, and the Parcel constructor reads them back in
 * exactly that order. Any new field must be written and read at the same position in both methods,
 * or every later value shifts into the wrong field.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InboxMaster implements Parcelable {

   /**
    * The count is kept as the String sent in JSON; nothing in this class parses it as a number.
    */
   @SerializedName("total_messages")
    String totalMessagesCount;

    /**
     * Each element is itself an InboxMaster and is parcelled recursively through the same CREATOR,
     * so nested replies and details travel along with it.
     */
    @SerializedName("inbox_messages")
    ArrayList<InboxMaster> inboxMsgArrayList;

    @SerializedName("receiver_name")
    String receiverName;

    @SerializedName("sender_name")
    String senderName;

    @SerializedName("subject")
    String subject;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("content")
    String content;

    @SerializedName("message_id")
    String messageId;

    @SerializedName("reply_messages")
    ArrayList<InboxMaster> inboxReplyList;

    @SerializedName("message_details")
    ArrayList<InboxMaster> messageDetailsArrayList;

    @SerializedName("favourite")
    String favourite;

    @SerializedName("from_user_id")
    String fromUserId;

    @SerializedName("to_user_id")
    String toUserId;

    @SerializedName("speciality")
    String speciality;

    @SerializedName("attachments")
    String attachments;

    /**
     * This holds a single nested InboxMaster rather than a list. It is parcelled with
     * writeParcelable, so a null value round-trips as null.
     */
    @SerializedName("save_data")
    InboxMaster saveData;

    @SerializedName("mrn")
    String mrn;


    public String getSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(String seenStatus) {
        this.seenStatus = seenStatus;
    }

    @SerializedName("seen_status")
    String seenStatus;

    @SerializedName("is_from_doctor")
    String isFromDoctor;

    public String getIsFromDoctor() {
        return isFromDoctor;
    }

    public void setIsFromDoctor(String isFromDoctor) {
        this.isFromDoctor = isFromDoctor;
    }

    public String getMrn() {
        return mrn;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }


    public InboxMaster getSaveData() {
        return saveData;
    }

    public void setSaveData(InboxMaster saveData) {
        this.saveData = saveData;
    }







    public String getTotalMessagesCount() {
        return totalMessagesCount;
    }

    public void setTotalMessagesCount(String totalMessagesCount) {
        this.totalMessagesCount = totalMessagesCount;
    }

    @SerializedName("message")
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    private String filepath;

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public ArrayList<InboxMaster> getMessageDetailsArrayList() {
        return messageDetailsArrayList;
    }

    public void setMessageDetailsArrayList(ArrayList<InboxMaster> messageDetailsArrayList) {
        this.messageDetailsArrayList = messageDetailsArrayList;
    }

    public ArrayList<InboxMaster> getInboxReplyList() {
        return inboxReplyList;
    }

    public void setInboxReplyList(ArrayList<InboxMaster> inboxReplyList) {
        this.inboxReplyList = inboxReplyList;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public void setInboxUnreadCount(String inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;

    public ArrayList<InboxMaster> getInboxMsgArrayList() {
        return inboxMsgArrayList;
    }

    public void setInboxMsgArrayList(ArrayList<InboxMaster> inboxMsgArrayList) {
        this.inboxMsgArrayList = inboxMsgArrayList;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }



    /**
     * This field has no annotation, so Gson's default naming would bind it to a signature key. It
     * is the last value in the parcel, so it must stay the last one read.
     */
    String signature;


    /**
     * Rebuilds an instance in the exact order used by writeToParcel. The lists use
     * createTypedArrayList, which returns null when writeTypedList was given null and an empty
     * list when it was given an empty one, so a missing list stays distinct from an empty one.
     */
    protected InboxMaster(Parcel in) {
        // CREATOR is a static field set when the class loads, so it is already available here even
        // though it is declared below.
        inboxMsgArrayList = in.createTypedArrayList(CREATOR);
        inboxReplyList = in.createTypedArrayList(CREATOR);
        messageDetailsArrayList = in.createTypedArrayList(CREATOR);
        receiverName = in.readString();
        senderName = in.readString();
        subject = in.readString();
        createdAt = in.readString();
        content = in.readString();
        messageId = in.readString();
        favourite = in.readString();
        fromUserId = in.readString();
        toUserId = in.readString();
        speciality = in.readString();
        attachments = in.readString();
        filepath = in.readString();
        totalMessagesCount = in.readString();
        // This class's class loader lets the Parcel resolve the nested object's class. A saveData
        // written as null reads back as null.
        saveData = in.readParcelable(InboxMaster.class.getClassLoader());
        mrn = in.readString();
        seenStatus = in.readString();
        isFromDoctor = in.readString();
        message = in.readString();
        inboxUnreadCount = in.readString();
        signature = in.readString();
    }

    /**
     * The Parcel framework calls this factory to recreate single instances and typed arrays. The
     * constructor above also passes it to createTypedArrayList for the nested lists.
     */
    public static final Creator<InboxMaster> CREATOR = new Creator<InboxMaster>() {
        @Override
        public InboxMaster createFromParcel(Parcel in) {
            return new InboxMaster(in);
        }

        @Override
        public InboxMaster[] newArray(int size) {
            return new InboxMaster[size];
        }
    };

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three lists, then the strings, with saveData placed after totalMessagesCount. The
     * flags in i are forwarded only to the nested saveData.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes a length (-1 for null), then calls writeToParcel on each element,
        // so nested messages and their replies are flattened recursively.
        parcel.writeTypedList(inboxMsgArrayList);
        parcel.writeTypedList(inboxReplyList);
        parcel.writeTypedList(messageDetailsArrayList);
        parcel.writeString(receiverName);
        parcel.writeString(senderName);
        parcel.writeString(subject);
        parcel.writeString(createdAt);
        parcel.writeString(content);
        parcel.writeString(messageId);
        parcel.writeString(favourite);
        parcel.writeString(fromUserId);
        parcel.writeString(toUserId);
        parcel.writeString(speciality);
        parcel.writeString(attachments);
        parcel.writeString(filepath);
        parcel.writeString(totalMessagesCount);
        parcel.writeParcelable(saveData, i);
        parcel.writeString(mrn);
        parcel.writeString(seenStatus);
        parcel.writeString(isFromDoctor);
        parcel.writeString(message);
        parcel.writeString(inboxUnreadCount);
        parcel.writeString(signature);
    }
}
