/*
 * Holds the recharge page data: the list of gears, whether a custom amount entry is shown, and the
 * custom amount. showCustom starts true, so JSON without that key leaves the custom entry shown.
 */
package com.dralaro.reader.fee.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 充值信息
 */
public class RechargeInfo implements Parcelable {

    /** 充值档位数组 */
    public List<RechargeGearInfo> items;
    /** 是否显示自定义，默认 true */
    public boolean showCustom = true;
    /** 自定义金额 */
    public int customAmount;

    public RechargeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList pairs with createTypedArrayList in the reading constructor; each gear is
        // written through its own writeToParcel, and a null list comes back null.
        dest.writeTypedList(this.items);
        dest.writeByte(this.showCustom ? (byte) 1 : (byte) 0);
        dest.writeInt(this.customAmount);
    }

    public RechargeInfo(Parcel in) {
        this.items = in.createTypedArrayList(RechargeGearInfo.CREATOR);
        this.showCustom = in.readByte() != 0;
        this.customAmount = in.readInt();
    }

    public static final Creator<RechargeInfo> CREATOR = new Creator<RechargeInfo>() {
        @Override
        public RechargeInfo createFromParcel(Parcel source) {
            return new RechargeInfo(source);
        }

        @Override
        public RechargeInfo[] newArray(int size) {
            return new RechargeInfo[size];
        }
    };
}
