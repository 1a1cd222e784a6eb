/*
 * Describes one recharge option: ids, an amount, gift details, a type code from 1 to 4 and a stop
 * time in milliseconds. getTypeName turns the type into a label, needCheckExpired says which types
 * carry a deadline, and getFormatLeftTime renders the time left before stopTime through a format
 * string loaded once and cached in mFormatCountDown. That cached string and the countdown flag are
 * parceled along with the server fields.
 */
package com.dralaro.reader.fee.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * Description: 充值档位信息
 */
public class RechargeGearInfo implements Parcelable {
    /** 普通 */
    public static final int TYPE_NORMAL       = 1;
    /** 首充 */
    public static final int TYPE_FIRST        = 2;
    /** 折扣 */
    public static final int TYPE_DISCOUNT     = 3;
    /** 限时 */
    public static final int TYPE_LIMIT        = 4;

    public String           gearId;
    public String           productId;
    /** 充值金额 */
    public double           amount;
    /** 赠送描述 */
    public String           giftDesc;
    /** 赠送类型，"5"为赠送VIP */
    public String           giftType;
    /** 赠送价值 */
    public String           giftValue;
    /** 档位类型 1==普通；2==首充；3==折扣；4==限时；*/
    public int              type;
    /** 档位截止时间，单位ms，type为2、3、4时需检查 */
    public long             stopTime;

    public boolean          mNeedTimeCountDown;
    public String           mFormatCountDown = null;

    public RechargeGearInfo() {
    }

    /**
     * Returns null once stopTime is earlier than now, while equal times give an all-zero
     * countdown; now must use the same millisecond scale as stopTime.
     */
    public String getFormatLeftTime(long now) {
        if (stopTime < now) {
            return null;
        }
        if (mFormatCountDown == null) {
            mFormatCountDown = ResourceUtil.getString(R.string.fee_recharge_time_count_down);
        }
        // 计算出天时分秒
        long remainSecond = (stopTime - now) / 1000;
        int day = (int) (remainSecond / (24 * 60 * 60));
        // The L suffix keeps the product in long arithmetic, so day times 86400 cannot overflow an
        // int.
        remainSecond = remainSecond - day * (24 * 60 * 60L);
        int hour = (int) (remainSecond / (60 * 60));
        remainSecond = remainSecond - hour * (60 * 60L);
        int minute = (int) (remainSecond / 60);
        int second = (int) (remainSecond - minute * 60L);
        // Arguments go in the order day, hour, minute, second, so the resource string's
        // placeholders must take them in that order.
        return String.format(mFormatCountDown, day, hour, minute, second);
    }

    public String getTypeName() {
        // Any type other than 2, 3 or 4, including 1 and unknown codes, keeps this fixed label.
        String name = "常规";
        if (type == TYPE_FIRST) {
            name = ResourceUtil.getString(R.string.fee_recharge_type_first);
        } else if (type == TYPE_DISCOUNT) {
            name = ResourceUtil.getString(R.string.fee_recharge_type_discount);
        } else if (type == TYPE_LIMIT) {
            name = ResourceUtil.getString(R.string.fee_recharge_type_limit);
        }
        return name;
    }

    public boolean isGiftVip() {
        return TextUtils.equals("5", giftType) ;
    }

    /**
     * 是否需要检查过期
     */
    public boolean needCheckExpired() {
        // True for types 2, 3 and 4; plain type 1 and any other code have no deadline to check.
        return type == TYPE_FIRST || type  == TYPE_DISCOUNT || type == TYPE_LIMIT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gearId);
        dest.writeString(this.productId);
        dest.writeDouble(this.amount);
        dest.writeString(this.giftDesc);
        dest.writeString(this.giftType);
        dest.writeString(this.giftValue);
        dest.writeInt(this.type);
        dest.writeLong(this.stopTime);
        dest.writeByte(this.mNeedTimeCountDown ? (byte) 1 : (byte) 0);
        dest.writeString(this.mFormatCountDown);
    }

    public RechargeGearInfo(Parcel in) {
        this.gearId = in.readString();
        this.productId = in.readString();
        this.amount = in.readDouble();
        this.giftDesc = in.readString();
        this.giftType = in.readString();
        this.giftValue = in.readString();
        this.type = in.readInt();
        this.stopTime = in.readLong();
        this.mNeedTimeCountDown = in.readByte() != 0;
        this.mFormatCountDown = in.readString();
    }

    public static final Creator<RechargeGearInfo> CREATOR = new Creator<RechargeGearInfo>() {
        @Override
        public RechargeGearInfo createFromParcel(Parcel source) {
            return new RechargeGearInfo(source);
        }

        @Override
        public RechargeGearInfo[] newArray(int size) {
            return new RechargeGearInfo[size];
        }
    };
}
