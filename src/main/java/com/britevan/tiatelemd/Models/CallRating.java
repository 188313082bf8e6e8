/*
 * Models a rating form entry: a question, its heading and type strings, and a nested form_items
 * list of the same type. Gson reads it from JSON, and it passes between components as a
 * Parcelable. Writing and reading the Parcel share one fixed order, five strings and then the
 * nested list.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallRating implements Parcelable {
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * No annotation, so Gson maps this from a key named id.
     */
    private String id;

    /**
     * getArraylistformItems/setArraylistformItems and getFormItems/setFormItems both read and
     * write the same ArraylistformItems field, so either pair gives the same result.
     */
    public ArrayList<CallRating> getArraylistformItems() {
        return ArraylistformItems;
    }

    public void setArraylistformItems(ArrayList<CallRating> arraylistformItems) {
        ArraylistformItems = arraylistformItems;
    }

    /**
     * Each form item is itself a CallRating, so items can carry their own nested items.
     */
    @SerializedName("form_items")
    private ArrayList<CallRating> ArraylistformItems;

    @SerializedName("question_head")
    private String questionHead;
    @SerializedName("question")
    private String question;
    @SerializedName("question_type")
    private String questionType;
    @SerializedName("type")
    private String type;

    public String getQuestionHead() {
        return questionHead;
    }

    public void setQuestionHead(String questionHead) {
        this.questionHead = questionHead;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<CallRating> getFormItems() {
        return ArraylistformItems;
    }

    public void setFormItems(ArrayList<CallRating> ArraylistformItems) {
        this.ArraylistformItems = ArraylistformItems;
    }

    public static Creator<CallRating> getCREATOR() {
        return CREATOR;
    }

    public CallRating() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.questionHead);
        dest.writeString(this.question);
        dest.writeString(this.questionType);
        dest.writeString(this.type);
        // The nested list comes last in the write order and is rebuilt last with this class's
        // CREATOR.
        dest.writeTypedList(this.ArraylistformItems);
    }

    protected CallRating(Parcel in) {
        this.id = in.readString();
        this.questionHead = in.readString();
        this.question = in.readString();
        this.questionType = in.readString();
        this.type = in.readString();
        this.ArraylistformItems = in.createTypedArrayList(CallRating.CREATOR);
    }

    /**
     * Android uses this to recreate CallRating objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CallRating> CREATOR = new Parcelable.Creator<CallRating>() {
        @Override
        public CallRating createFromParcel(Parcel source) {
            return new CallRating(source);
        }

        @Override
        public CallRating[] newArray(int size) {
            return new CallRating[size];
        }
    };
}
