/*
 * Holds one charge decision for a chapter or batch: the order id, a status string, price and
 * balance figures, book and chapter display data, membership marks, batch-download limits and
 * incentive values. JSON binding fills the public fields, with picUrl mapped onto bookCoverUrl.
 * isPaid and needShowOrder read only status. writeToParcel and the Parcel constructor copy every
 * field in one fixed order so the object can pass between Android components.
 */
package com.dralaro.reader.fee.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: 支付行为信息
 */
public class FeeActionInfo implements Parcelable {
    /** "FREE" 免费 */
    public static final String STATUS_FREE                    = "FREE";
    /** "PAID" 已支付 */
    public static final String STATUS_PAID                    = "PAID";
    /** "NEED_PAY" 需要支付 */
    public static final String STATUS_NEED_PAY                = "NEED_PAY";
    /** "NEED_PAY_WITHOUT_MONEY" 需要支付 但余额不足 */
    public static final String STATUS_NEED_PAY_WITHOUT_MONEY  = "NEED_PAY_WITHOUT_MONEY";

    /** 订单ID */
    public String   orderId;
    /** 支付状态 */
    public String   status;
    /** 价格 */
    public int      price;
    /** 金额 */
    public int      amount;
    /** 阅券 */
    public int      voucherAmount;

    public int      needMoney;

    /** 书名 */
    public String   bookName;
    /** 封面图 */
    @JSONField(name = "picUrl")
    public String   bookCoverUrl;

    public String   chapterName;
    /** 章节字数 */
    public int      chapterWordCount;

    /** true=会员书 false=非会员书*/
    public boolean vipLevelBook;
    /** VIP等级 */
    public String vipLevel;
    public String cornerMarkUrl;

    /* 批量下载参数 开始 */
    /** 最多可下载多少章 */
    public int maxCount;
    /** 可订阅多少章 */
    public int chapterCount;
    /** 时长 */
    public int duration;
    /* 批量下载参数 结束 */

    public int resourceType;

    public int inspiritFree;
    public int inspiritShow;
    public int readCouponAmount;
    public boolean inspiritChapterAsset;

    public FeeActionInfo() {
    }

    /**
     * True only when status equals STATUS_PAID; TextUtils.equals treats a null status as unequal,
     * so a missing status reads as unpaid.
     */
    public boolean isPaid() {
        return TextUtils.equals(status, STATUS_PAID);
    }

    /**
     * True for every status other than FREE and PAID, which covers both NEED_PAY values, any
     * unknown string and a null status; for example "NEED_PAY_WITHOUT_MONEY" gives true while
     * "FREE" gives false.
     */
    public boolean needShowOrder() {
        return !TextUtils.equals(status, STATUS_FREE) && !TextUtils.equals(status, STATUS_PAID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads in exactly this
        // sequence, so adding, removing or moving a field needs the same change in both places, or
        // every later field reads a shifted value.
        dest.writeString(this.orderId);
        dest.writeString(this.status);
        dest.writeInt(this.price);
        dest.writeInt(this.amount);
        dest.writeInt(this.voucherAmount);
        dest.writeInt(this.needMoney);
        dest.writeString(this.bookName);
        dest.writeString(this.bookCoverUrl);
        dest.writeString(this.chapterName);
        dest.writeInt(this.chapterWordCount);
        // Booleans travel as one byte, 1 or 0; the reader turns any non-zero byte back into true.
        dest.writeByte(this.vipLevelBook ? (byte) 1 : (byte) 0);
        dest.writeString(this.vipLevel);
        dest.writeString(this.cornerMarkUrl);
        dest.writeInt(this.maxCount);
        dest.writeInt(this.chapterCount);
        dest.writeInt(this.duration);
        dest.writeInt(this.resourceType);
        dest.writeInt(this.inspiritFree);
        dest.writeInt(this.inspiritShow);
        dest.writeInt(this.readCouponAmount);
        dest.writeByte(this.inspiritChapterAsset ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds the object by reading fields in the order writeToParcel wrote them; reached through
     * CREATOR.
     */
    public FeeActionInfo(Parcel in) {
        this.orderId = in.readString();
        this.status = in.readString();
        this.price = in.readInt();
        this.amount = in.readInt();
        this.voucherAmount = in.readInt();
        this.needMoney = in.readInt();
        this.bookName = in.readString();
        this.bookCoverUrl = in.readString();
        this.chapterName = in.readString();
        this.chapterWordCount = in.readInt();
        this.vipLevelBook = in.readByte() != 0;
        this.vipLevel = in.readString();
        this.cornerMarkUrl = in.readString();
        this.maxCount = in.readInt();
        this.chapterCount = in.readInt();
        this.duration = in.readInt();
        this.resourceType = in.readInt();
        this.inspiritFree = in.readInt();
        this.inspiritShow = in.readInt();
        this.readCouponAmount = in.readInt();
        this.inspiritChapterAsset = in.readByte() != 0;
    }

    /**
     * Lets Parcel and Intent extras rebuild FeeActionInfo instances and typed arrays of them.
     */
    public static final Creator<FeeActionInfo> CREATOR = new Creator<FeeActionInfo>() {
        @Override
        public FeeActionInfo createFromParcel(Parcel source) {
            return new FeeActionInfo(source);
        }

        @Override
        public FeeActionInfo[] newArray(int size) {
            return new FeeActionInfo[size];
        }
    };
}
