/*
 * Models one user record with names, contact details and loyalty card data, and moves it between
 * Android components as a Parcelable. The SerializedName annotation shows it is also filled by
 * Gson, which maps JSON keys to these snake_case field names. Apart from accessors, the only logic
 * is Parcel support: writeToParcel writes all 27 fields in a fixed order and the Parcel
 * constructor reads them back in that same order. Most values, including point counts, are kept as
 * strings; only gender, marital_status and total are ints and publicX is a boolean.
 */
package com.gs.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Nothing here validates or converts values; an absent JSON key leaves null for strings, 0 for
 * ints and false for publicX.
 */
public class User implements Parcelable {
    private String salutation;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String card_number;
    /**
     * Gender and marital status are stored as plain int codes; 0 is also the value when the key is
     * missing.
     */
    private int gender;
    private int marital_status;
    private String email;
    private String dob;
    private String mobile_number;
    private String country_code;
    private String id;
    private String display_card_number;
    private String last_check;
    /**
     * points, total_points and max_points are strings, so callers must parse them before doing
     * arithmetic, while total next to them is an int.
     */
    private String points;
    private String tier;
    private String total_points;
    private String sd_id;
    private String card_image_url;
    private String color;
    private String show_progressbar;
    private String max_points;
    private String message;
    private String edit_url;
    private int total;
    /**
     * public is a reserved word in Java, so the JSON key public is mapped onto a field with
     * another name.
     */
    @SerializedName("public")
    private boolean publicX;
    private String wallet;

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getLast_check() {
        return last_check;
    }

    public void setLast_check(String last_check) {
        this.last_check = last_check;
    }

    /**
     * Unlike points and total_points this one is an int, read and written with readInt and
     * writeInt.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Named get rather than is, so tools that expect the is prefix for booleans will not see it as
     * a property.
     */
    public boolean getPublicX() {
        return publicX;
    }

    public void setPublicX(boolean publicX) {
        this.publicX = publicX;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(int marital_status) {
        this.marital_status = marital_status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_card_number() {
        return display_card_number;
    }

    public void setDisplay_card_number(String display_card_number) {
        this.display_card_number = display_card_number;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public String getSd_id() {
        return sd_id;
    }

    public void setSd_id(String sd_id) {
        this.sd_id = sd_id;
    }

    public String getCard_image_url() {
        return card_image_url;
    }

    public void setCard_image_url(String card_image_url) {
        this.card_image_url = card_image_url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getShow_progressbar() {
        return show_progressbar;
    }

    public void setShow_progressbar(String show_progressbar) {
        this.show_progressbar = show_progressbar;
    }

    public String getMax_points() {
        return max_points;
    }

    public void setMax_points(String max_points) {
        this.max_points = max_points;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEdit_url() {
        return edit_url;
    }

    public void setEdit_url(String edit_url) {
        this.edit_url = edit_url;
    }

    /**
     * The no-argument constructor is the one Gson uses when it builds a User from JSON; the Parcel
     * constructor below is separate.
     */
    public User() {
    }

    /**
     * This order is the Parcel format and has to match the constructor line for line: five
     * strings, two ints, seventeen strings, an int, a byte for the boolean, then wallet.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.salutation);
        dest.writeString(this.first_name);
        dest.writeString(this.middle_name);
        dest.writeString(this.last_name);
        dest.writeString(this.card_number);
        // gender and marital_status are written as ints between strings, so the reader must call
        // readInt at exactly these two positions.
        dest.writeInt(this.gender);
        dest.writeInt(this.marital_status);
        dest.writeString(this.email);
        dest.writeString(this.dob);
        dest.writeString(this.mobile_number);
        dest.writeString(this.country_code);
        dest.writeString(this.id);
        dest.writeString(this.display_card_number);
        dest.writeString(this.last_check);
        dest.writeString(this.points);
        dest.writeString(this.tier);
        dest.writeString(this.total_points);
        dest.writeString(this.sd_id);
        dest.writeString(this.card_image_url);
        dest.writeString(this.color);
        dest.writeString(this.show_progressbar);
        dest.writeString(this.max_points);
        dest.writeString(this.message);
        dest.writeString(this.edit_url);
        dest.writeInt(this.total);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.publicX ? (byte) 1 : (byte) 0);
        // wallet is last, so a new field added after it only needs matching lines at the end of
        // both methods.
        dest.writeString(this.wallet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back in writeToParcel's order; since most fields are strings, a misplaced line gives
     * no error and just moves values into the wrong fields.
     */
    protected User(Parcel in) {
        this.salutation = in.readString();
        this.first_name = in.readString();
        this.middle_name = in.readString();
        this.last_name = in.readString();
        this.card_number = in.readString();
        this.gender = in.readInt();
        this.marital_status = in.readInt();
        this.email = in.readString();
        this.dob = in.readString();
        this.mobile_number = in.readString();
        this.country_code = in.readString();
        this.id = in.readString();
        this.display_card_number = in.readString();
        this.last_check = in.readString();
        this.points = in.readString();
        this.tier = in.readString();
        this.total_points = in.readString();
        this.sd_id = in.readString();
        this.card_image_url = in.readString();
        this.color = in.readString();
        this.show_progressbar = in.readString();
        this.max_points = in.readString();
        this.message = in.readString();
        this.edit_url = in.readString();
        this.total = in.readInt();
        // Any non-zero byte becomes true, matching the 1 that writeToParcel writes for true.
        this.publicX = in.readByte() != 0;
        this.wallet = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild a User; createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
