/*
 * Holds ten link strings for the profile area and reaches LoyaltyFragment and ProfileFragment
 * through LinksClass. Besides getters and setters its only logic is Parcelable support:
 * writeToParcel writes the ten strings in a fixed order and the Parcel constructor reads them back
 * in that same order. No field is checked or given a default, so any of them can be null after
 * construction or unparcelling.
 */
package com.gs.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {

    private String bag;
    private String orders;
    private String account;
    private String address_book;
    private String loyalty_apply;
    private String store_credit;
    private String wishlist;
    private String privacy;
    private String store_locator;
    private String news;

    public String getStore_locator() {
        return store_locator;
    }

    public void setStore_locator(String store_locator) {
        this.store_locator = store_locator;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getBag() {
        return bag;
    }

    public void setBag(String bag) {
        this.bag = bag;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddress_book() {
        return address_book;
    }

    public void setAddress_book(String address_book) {
        this.address_book = address_book;
    }

    public String getLoyalty_apply() {
        return loyalty_apply;
    }

    public void setLoyalty_apply(String loyalty_apply) {
        this.loyalty_apply = loyalty_apply;
    }

    public String getStore_credit() {
        return store_credit;
    }

    public void setStore_credit(String store_credit) {
        this.store_credit = store_credit;
    }

    public String getWishlist() {
        return wishlist;
    }

    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public Profile() {
    }

    /**
     * The order here is the wire format: bag, orders, account, address_book, loyalty_apply,
     * store_credit, wishlist, privacy, store_locator, news. A new field must be added at the same
     * position here and in the Parcel constructor, or every later value would land in the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset links survive the
        // round trip.
        dest.writeString(this.bag);
        dest.writeString(this.orders);
        dest.writeString(this.account);
        dest.writeString(this.address_book);
        dest.writeString(this.loyalty_apply);
        dest.writeString(this.store_credit);
        dest.writeString(this.wishlist);
        dest.writeString(this.privacy);
        dest.writeString(this.store_locator);
        dest.writeString(this.news);
    }

    /**
     * Reads in exactly the write order; swapping two lines silently swaps the two values because
     * all ten are strings.
     */
    protected Profile(Parcel in) {
        this.bag = in.readString();
        this.orders = in.readString();
        this.account = in.readString();
        this.address_book = in.readString();
        this.loyalty_apply = in.readString();
        this.store_credit = in.readString();
        this.wishlist = in.readString();
        this.privacy = in.readString();
        this.store_locator = in.readString();
        this.news = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a Profile from a Parcel;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Zero tells Android the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
