/*
 * Models stroke-scale assessment data with one class used at several levels. A response may hold
 * data, stroke or heart as nested StrokeScale objects, and each of these contains a list of
 * instruction entries. Each entry carries its title, text, number and total score, plus lists of
 * StrokeOption for text choices and image choices. Gson fills everything by field annotations, and
 * instructionNumber and totalScore stay strings with no conversion. As a Parcelable, the class
 * writes its strings and typed lists in one fixed order that the Parcel constructor mirrors.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StrokeScale implements Parcelable {

    @SerializedName("instruction_title")
    String instructionTitle;
    @SerializedName("instruction_text")
    String instructionText;
    @SerializedName("instruction_number")
    String instructionNumber;
    @SerializedName("total_score")
    String totalScore;
    @SerializedName("image_options")
    ArrayList<StrokeOption> imageOptionsArray;
    /**
     * A nested StrokeScale under the key data, parsed by the same mapping rules as its parent.
     */
    @SerializedName("data")
    StrokeScale data;

    public StrokeScale getData() {
        return data;
    }

    public void setData(StrokeScale data) {
        this.data = data;
    }

    @SerializedName("text_options")
    ArrayList<StrokeOption> textOptionsArray;

    public ArrayList<StrokeOption> getTextOptionsArray() {
        return textOptionsArray;
    }

    public void setTextOptionsArray(ArrayList<StrokeOption> textOptionsArray) {
        this.textOptionsArray = textOptionsArray;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getInstructionTitle() {
        return instructionTitle;
    }

    public void setInstructionTitle(String instructionTitle) {
        this.instructionTitle = instructionTitle;
    }

    public String getInstructionText() {
        return instructionText;
    }

    public void setInstructionText(String instructionText) {
        this.instructionText = instructionText;
    }

    public String getInstructionNumber() {
        return instructionNumber;
    }

    public void setInstructionNumber(String instructionNumber) {
        this.instructionNumber = instructionNumber;
    }

    public ArrayList<StrokeOption> getImageOptionsArray() {
        return imageOptionsArray;
    }

    public void setImageOptionsArray(ArrayList<StrokeOption> imageOptionsArray) {
        this.imageOptionsArray = imageOptionsArray;
    }

    /**
     * Returns the same static CREATOR instance that the framework uses.
     */
    public static Creator<StrokeScale> getCREATOR() {
        return CREATOR;
    }

    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gson reads this list from stroke_instructions, or from stroke_data when that key appears
     * instead. If both keys are present, whichever is processed last wins.
     */
    @SerializedName(value = "stroke_instructions", alternate = "stroke_data")
    ArrayList<StrokeScale> strokeScalesArray;

    public ArrayList<StrokeScale> getStrokeScalesArray() {
        return strokeScalesArray;
    }

    public void setStrokeScalesArray(ArrayList<StrokeScale> strokeScalesArray) {
        this.strokeScalesArray = strokeScalesArray;
    }

    /**
     * A nested object under the key stroke; it has the same shape as the parent, so it can hold
     * its own instruction list.
     */
    @SerializedName("stroke")
    StrokeScale stroke;

    public StrokeScale getStroke() {
        return stroke;
    }

    public void setStroke(StrokeScale stroke) {
        this.stroke = stroke;
    }

    /**
     * A nested object under the key heart, mapped the same way as stroke.
     */
    @SerializedName("heart")
    StrokeScale heart;

    public StrokeScale getHeart() {
        return heart;
    }

    public void setHeart(StrokeScale heart) {
        this.heart = heart;
    }

    public StrokeScale() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.instructionTitle);
        dest.writeString(this.instructionText);
        dest.writeString(this.instructionNumber);
        // Text options are written between instructionNumber and totalScore, and the constructor
        // must read them at that same point. StrokeOption's own CREATOR rebuilds each element.
        dest.writeTypedList(this.textOptionsArray);
        dest.writeString(this.totalScore);
        dest.writeTypedList(this.imageOptionsArray);
        dest.writeTypedList(this.strokeScalesArray);
    }

    /**
     * Mirrors writeToParcel field for field. The instruction list is rebuilt recursively through
     * this class's CREATOR, and a list written as null is read back as null.
     */
    protected StrokeScale(Parcel in) {
        this.id = in.readString();
        this.instructionTitle = in.readString();
        this.instructionText = in.readString();
        this.instructionNumber = in.readString();
        this.textOptionsArray = in.createTypedArrayList(StrokeOption.CREATOR);
        this.totalScore = in.readString();
        this.imageOptionsArray = in.createTypedArrayList(StrokeOption.CREATOR);
        this.strokeScalesArray = in.createTypedArrayList(StrokeScale.CREATOR);
    }

    public static final Parcelable.Creator<StrokeScale> CREATOR = new Parcelable.Creator<StrokeScale>() {
        @Override
        public StrokeScale createFromParcel(Parcel source) {
            return new StrokeScale(source);
        }

        @Override
        public StrokeScale[] newArray(int size) {
            return new StrokeScale[size];
        }
    };
}
