/*
 * Describes one row of the profile list: an int id, a title shown as text, a path used to look up
 * the row's icon, and a link string. The fields are public and also have getters and setters, so
 * callers may use either. It is Parcelable, written as the int followed by the three strings.
 */
package com.gs.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileItem implements Parcelable {

    /**
     * Public fields are set directly or through the setters; no method checks them, so title and
     * path may be null.
     */
    public int _id;
    public String title;
    public String path;
    public String Link;

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ProfileItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first; the Parcel constructor must read an int before any string or every
        // value shifts.
        dest.writeInt(this._id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeString(this.Link);
    }

    /**
     * Reads in the same order as writeToParcel: id, title, path, Link.
     */
    protected ProfileItem(Parcel in) {
        this._id = in.readInt();
        this.title = in.readString();
        this.path = in.readString();
        this.Link = in.readString();
    }

    public static final Parcelable.Creator<ProfileItem> CREATOR = new Parcelable.Creator<ProfileItem>() {
        @Override
        public ProfileItem createFromParcel(Parcel source) {
            return new ProfileItem(source);
        }

        @Override
        public ProfileItem[] newArray(int size) {
            return new ProfileItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
