/*
 * Carries a single flag, show_badge, and can be passed between Android components as a Parcelable,
 * where it is stored as one byte.
 */
package com.gs.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Badge implements Parcelable {

    /**
     * show_badge : true/false
     */

    private boolean show_badge;

    public boolean isShow_badge() {
        return show_badge;
    }

    public void setShow_badge(boolean show_badge) {
        this.show_badge = show_badge;
    }

    public Badge() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0; the reading constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.show_badge ? (byte) 1 : (byte) 0);
    }

    protected Badge(Parcel in) {
        this.show_badge = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel source) {
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
