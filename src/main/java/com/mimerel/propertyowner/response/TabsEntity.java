/*
 * Holds an int status paired with a display text, and makes the pair Parcelable so it can be put
 * into an Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, the int first and then the String. The Android framework uses CREATOR to rebuild
 * instances and arrays from a Parcel.
 */
package com.mimerel.propertyowner.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TabsEntity implements Parcelable {
    private int status;

    private String text;

    public TabsEntity(int status, String text) {
        this.status = status;
        this.text = text;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Reads status and then text, the same order writeToParcel writes them. Changing one order
     * without the other would put the parcel's values into the wrong fields.
     */
    public TabsEntity(Parcel in) {
        this.status = in.readInt();
        this.text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabsEntity> CREATOR = new Creator<TabsEntity>() {
        @Override
        public TabsEntity createFromParcel(Parcel source) {
            return new TabsEntity(source);
        }

        @Override
        public TabsEntity[] newArray(int size) {
            return new TabsEntity[size];
        }
    };
}
