/*
 * Groups two link strings, home and notifications, with a nested Profile. HomeViewPagerAdapter
 * reads these to fill its pages. Parcel reads must follow the write order: home, notifications,
 * then profile.
 */
package com.gs.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class LinksClass implements Parcelable {

    private String home;
    private String notifications;
    private Profile profile;

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getNotifications() {
        return notifications;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public LinksClass() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.home);
        dest.writeString(this.notifications);
        // writeParcelable records the Profile's class name with its data, so the reading side
        // passes Profile's class loader; a null profile comes back as null.
        dest.writeParcelable(this.profile, flags);
    }

    protected LinksClass(Parcel in) {
        this.home = in.readString();
        this.notifications = in.readString();
        // Must stay third to line up with writeToParcel.
        this.profile = in.readParcelable(Profile.class.getClassLoader());
    }

    public static final Parcelable.Creator<LinksClass> CREATOR = new Parcelable.Creator<LinksClass>() {
        @Override
        public LinksClass createFromParcel(Parcel source) {
            return new LinksClass(source);
        }

        @Override
        public LinksClass[] newArray(int size) {
            return new LinksClass[size];
        }
    };
}
