/*
 * Carries the preset choices for a sign-up form as four lists of SpinnerPreset, which Gson fills
 * from country_list, state_list, city_list and preset_data. The object travels as a Parcelable
 * through the untyped writeList/readList pair. That pair records each element's class, so the
 * reading side needs SpinnerPreset's class loader to rebuild the elements. The write and read
 * sides handle the lists in the same fixed order: country, state, city, speciality.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignUpUser implements Parcelable {
    @SerializedName("country_list")
    ArrayList<SpinnerPreset> countryList;
    @SerializedName("state_list")
    ArrayList<SpinnerPreset> stateList;
    @SerializedName("city_list")
    ArrayList<SpinnerPreset> cityList;
    /**
     * The JSON key preset_data, not a key named after specialities, is what feeds this list.
     */
    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> specialityList;

    public ArrayList<SpinnerPreset> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<SpinnerPreset> countryList) {
        this.countryList = countryList;
    }

    public ArrayList<SpinnerPreset> getStateList() {
        return stateList;
    }

    public void setStateList(ArrayList<SpinnerPreset> stateList) {
        this.stateList = stateList;
    }

    public ArrayList<SpinnerPreset> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<SpinnerPreset> cityList) {
        this.cityList = cityList;
    }

    public ArrayList<SpinnerPreset> getSpecialityList() {
        return specialityList;
    }

    public void setSpecialityList(ArrayList<SpinnerPreset> specialityList) {
        this.specialityList = specialityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as a length followed by its elements, and a null list is written
        // with a length of -1.
        dest.writeList(this.countryList);
        dest.writeList(this.stateList);
        dest.writeList(this.cityList);
        dest.writeList(this.specialityList);
    }

    public SignUpUser() {
    }

    /**
     * Each list is created empty before readList fills it. A list that was null when written
     * therefore comes back as an empty list rather than null, because readList adds nothing for a
     * negative length.
     */
    protected SignUpUser(Parcel in) {
        this.countryList = new ArrayList<SpinnerPreset>();
        in.readList(this.countryList, SpinnerPreset.class.getClassLoader());
        this.stateList = new ArrayList<SpinnerPreset>();
        in.readList(this.stateList, SpinnerPreset.class.getClassLoader());
        this.cityList = new ArrayList<SpinnerPreset>();
        in.readList(this.cityList, SpinnerPreset.class.getClassLoader());
        this.specialityList = new ArrayList<SpinnerPreset>();
        in.readList(this.specialityList, SpinnerPreset.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignUpUser> CREATOR = new Parcelable.Creator<SignUpUser>() {
        @Override
        public SignUpUser createFromParcel(Parcel source) {
            return new SignUpUser(source);
        }

        @Override
        public SignUpUser[] newArray(int size) {
            return new SignUpUser[size];
        }
    };
}
