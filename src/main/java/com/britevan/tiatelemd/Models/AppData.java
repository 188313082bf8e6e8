/*
 * Bundles server endpoints and connection settings: socket, server, API and group-call URLs, TURN
 * address and credentials, certificate path, a country list and codes. Gson deserializes it from
 * short JSON keys, and it travels between components as a Parcelable. For annotated fields, the
 * SerializedName value, not the Java name, decides which JSON key fills the field. Changing an
 * annotation changes what the JSON must contain, while renaming the field does not. writeToParcel
 * and the Parcel constructor must list the fields in the same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppData implements Parcelable {

    /**
     * These two have no SerializedName, so Gson reads them from keys named appData and isUpdated.
     * isUpdated stays false when that key is absent.
     */
    private String appData;
    private boolean isUpdated;

    /**
     * The JSON key base fills socketUrl while server_url fills baseUrl, so the Java names do not
     * match the keys one to one.
     */
    @SerializedName("base")
    private String socketUrl;
    @SerializedName("server_url")
    private String baseUrl;
    @SerializedName("api")
    private String apiUrl;
    @SerializedName("turn")
    private String turnUrl;
    @SerializedName("turnU")
    private String turnUsereName;
    @SerializedName("turnP")
    private String turnPassword;
    @SerializedName("cert_file_path")
    private String certificatePath;
    /**
     * These two fields are package-private, unlike the rest, so other classes in the Models
     * package can reach them without the accessors.
     */
    @SerializedName("apiGroupCallURL")
    String apiGroupCallURL;
    @SerializedName("group_call_status")
    String groupCallStatus;

    @SerializedName("country_list")
    private ArrayList<String> countryList;
    @SerializedName("appCode")
    private String appCode;
    /**
     * countryCode has no annotation, so Gson fills it only from a key named countryCode. Otherwise
     * it stays null until setCountryCode is called.
     */
    private String countryCode;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<String> countryList) {
        this.countryList = countryList;
    }

    public String getGroupCallStatus() {
        return groupCallStatus;
    }

    public void setGroupCallStatus(String groupCallStatus) {
        this.groupCallStatus = groupCallStatus;
    }

    public String getApiGroupCallURL() {
        return apiGroupCallURL;
    }

    public void setApiGroupCallURL(String apiGroupCallURL) {
        this.apiGroupCallURL = apiGroupCallURL;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public static Creator<AppData> getCREATOR() {
        return CREATOR;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getTurnUrl() {
        return turnUrl;
    }

    public void setTurnUrl(String turnUrl) {
        this.turnUrl = turnUrl;
    }


    public String getTurnUsereName() {
        return turnUsereName;
    }

    public void setTurnUsereName(String turnUsereName) {
        this.turnUsereName = turnUsereName;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }

    public AppData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appData);
        // The flag is written as a single byte, 1 for true and 0 for false; the constructor turns
        // any nonzero byte back into true.
        dest.writeByte(this.isUpdated ? (byte) 1 : (byte) 0);
        dest.writeString(this.socketUrl);
        dest.writeString(this.baseUrl);
        dest.writeString(this.apiUrl);
        dest.writeString(this.turnUrl);
        dest.writeString(this.turnUsereName);
        dest.writeString(this.turnPassword);
        dest.writeString(this.certificatePath);
        dest.writeString(this.apiGroupCallURL);
        dest.writeString(this.groupCallStatus);
        // The country list goes through the matching pair writeStringList and
        // createStringArrayList, so a null list reads back as null and an empty one as empty.
        dest.writeStringList(this.countryList);
        dest.writeString(this.appCode);
        dest.writeString(this.countryCode);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A new field must be added at the
     * same position in both methods.
     */
    protected AppData(Parcel in) {
        this.appData = in.readString();
        this.isUpdated = in.readByte() != 0;
        this.socketUrl = in.readString();
        this.baseUrl = in.readString();
        this.apiUrl = in.readString();
        this.turnUrl = in.readString();
        this.turnUsereName = in.readString();
        this.turnPassword = in.readString();
        this.certificatePath = in.readString();
        this.apiGroupCallURL = in.readString();
        this.groupCallStatus = in.readString();
        this.countryList = in.createStringArrayList();
        this.appCode = in.readString();
        this.countryCode = in.readString();
    }

    /**
     * Android calls this to rebuild AppData from a Parcel and to allocate typed arrays of it.
     */
    public static final Parcelable.Creator<AppData> CREATOR = new Parcelable.Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel source) {
            return new AppData(source);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };
}
