/*
 * List item for a selectable book entry that can also be passed through a Parcel. writeToParcel
 * and the Parcel constructor keep the same field order. The two booleans are stored as byte 1 or 0
 * and read back as true for any non-zero byte.
 */
package com.dralaro.reader.world.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralaro.reader.world.ui.fragment.ReceiveSuccessFragment;

import app.list.ListItem;

public class ReceiveBooksBean extends ListItem implements Parcelable {
    public int mId;
    /**
     * The default of 1 holds only for objects built with the no-arg constructor; the Parcel
     * constructor overwrites it with the parcelled value.
     */
    public int resourceType = 1;
    public String mName;
    public String mCoverUrl;
    public boolean isSelect;
    public boolean isExists;

    public static final Creator<ReceiveBooksBean> CREATOR = new Creator<ReceiveBooksBean>() {
        @Override
        public ReceiveBooksBean createFromParcel(Parcel source) {
            return new ReceiveBooksBean(source);
        }

        @Override
        public ReceiveBooksBean[] newArray(int size) {
            return new ReceiveBooksBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeInt(this.resourceType);
        dest.writeString(this.mName);
        dest.writeString(this.mCoverUrl);
        dest.writeByte((byte) (this.isSelect ? 1 : 0));
        dest.writeByte((byte) (this.isExists ? 1 : 0));
    }

    public ReceiveBooksBean() {
        viewType = ReceiveSuccessFragment.ITEM_VIEW_TYPE;
    }

    public ReceiveBooksBean(Parcel in) {
        this.mId = in.readInt();
        this.resourceType = in.readInt();
        this.mName = in.readString();
        this.mCoverUrl = in.readString();
        this.isSelect = in.readByte() != 0;
        this.isExists = in.readByte() != 0;
        // The Parcel constructor does not chain to the no-arg one, so viewType must be set here
        // too, or unparcelled items would keep ListItem's default view type.
        viewType = ReceiveSuccessFragment.ITEM_VIEW_TYPE;
    }
}
