/*
 * Holds one owned card and moves it between components as a Parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, starting with the inherited viewType.
 */
package com.dralaro.reader.card.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.list.ListItem;

/** One owned card on the my-cards page; smeltNum is how many copies are marked for smelting. */
public class MyCardBean extends ListItem implements Parcelable {
    public String cardId;
    public String cardName;
    public String code;
    public String thumbUrl;
    public int own;
    public int gradle;
    public int smeltNum;

    public MyCardBean() {
    }

    protected MyCardBean(Parcel in) {
        // The read order must match the write order in writeToParcel. Any field added to one
        // method must be added at the same position in the other.
        viewType = in.readInt();
        cardId = in.readString();
        cardName = in.readString();
        code = in.readString();
        thumbUrl = in.readString();
        own = in.readInt();
        gradle = in.readInt();
        smeltNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(viewType);
        dest.writeString(cardId);
        dest.writeString(cardName);
        dest.writeString(code);
        dest.writeString(thumbUrl);
        dest.writeInt(own);
        dest.writeInt(gradle);
        dest.writeInt(smeltNum);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<MyCardBean> CREATOR = new Creator<MyCardBean>() {
        @Override
        public MyCardBean createFromParcel(Parcel in) {
            return new MyCardBean(in);
        }

        @Override
        public MyCardBean[] newArray(int size) {
            return new MyCardBean[size];
        }
    };
}
