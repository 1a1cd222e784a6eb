/*
 * Collects the state for one order screen: resource type, order id, batch and fee-unit flags, book
 * and chapter ids and display text, membership marks, prices and balances, chapter limits, a list
 * of purchasable chapter-count gears, and incentive values. writeToParcel and the Parcel
 * constructor copy every field in a single order, with the gear list last.
 */
package com.dralaro.reader.fee.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Parcelable {
    public int     mResourceType;
    public String  mOrderId;
    public boolean mIsBatchOrder;
    public boolean mIsFeeUnitFull;
    public int     mBookId;
    public int     mChapterId;
    public String  mBookName;
    public String  mBookCoverUrl;

    public String  mChapterName;
    public int     mChapterWordCount;
    /** true=会员书 false=非会员书 */
    public boolean vipLevelBook;
    public String  vipLevel;
    public String  cornerMarkUrl;
    public int     mDuration;
    public int     mPrice;
    public int     mNeedMoney;
    public int     mAmount;
    public int     mAmountVoucher;
    public int     mMaxChapterCount;
    /** 可订阅多少章 */
    public int     mChapterCount;
    /** 可购买章节数档位列表 */
    public List<Integer> mChapterCountGear = new ArrayList<>();
    public boolean mIsJumpChapter;
    public int mInspiritFree;
    public int inspiritShow;
    public int mReadCouponAmount;
    public boolean mInspiritChapterAsset;

    public OrderBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel layout; the reading constructor mirrors it field for
        // field, so any change here needs the same change there.
        dest.writeInt(this.mResourceType);
        dest.writeString(this.mOrderId);
        // Booleans are written as a byte of 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte(this.mIsBatchOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsFeeUnitFull ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mBookId);
        dest.writeInt(this.mChapterId);
        dest.writeString(this.mBookName);
        dest.writeString(this.mBookCoverUrl);
        dest.writeString(this.mChapterName);
        dest.writeInt(this.mChapterWordCount);
        dest.writeByte(this.vipLevelBook ? (byte) 1 : (byte) 0);
        dest.writeString(this.vipLevel);
        dest.writeString(this.cornerMarkUrl);
        dest.writeInt(this.mDuration);
        dest.writeInt(this.mPrice);
        dest.writeInt(this.mNeedMoney);
        dest.writeInt(this.mAmount);
        dest.writeInt(this.mAmountVoucher);
        dest.writeInt(this.mMaxChapterCount);
        dest.writeInt(this.mChapterCount);
        dest.writeByte(this.mIsJumpChapter ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mInspiritFree);
        dest.writeInt(inspiritShow);
        dest.writeInt(this.mReadCouponAmount);
        dest.writeByte(this.mInspiritChapterAsset ? (byte) 1 : (byte) 0);
        // The gear list goes last; writeList tags each Integer with its type, so it can be read
        // back without a class loader.
        dest.writeList(this.mChapterCountGear);
    }

    /**
     * Runs after field initializers, so mChapterCountGear is already an empty ArrayList when the
     * list is read into it.
     */
    public OrderBean(Parcel in) {
        this.mResourceType = in.readInt();
        this.mOrderId = in.readString();
        this.mIsBatchOrder = in.readByte() != 0;
        this.mIsFeeUnitFull = in.readByte() != 0;
        this.mBookId = in.readInt();
        this.mChapterId = in.readInt();
        this.mBookName = in.readString();
        this.mBookCoverUrl = in.readString();
        this.mChapterName = in.readString();
        this.mChapterWordCount = in.readInt();
        this.vipLevelBook = in.readByte() != 0;
        this.vipLevel = in.readString();
        this.cornerMarkUrl = in.readString();
        this.mDuration = in.readInt();
        this.mPrice = in.readInt();
        this.mNeedMoney = in.readInt();
        this.mAmount = in.readInt();
        this.mAmountVoucher = in.readInt();
        this.mMaxChapterCount = in.readInt();
        this.mChapterCount = in.readInt();
        this.mIsJumpChapter = in.readByte() != 0;
        this.mInspiritFree = in.readInt();
        this.inspiritShow = in.readInt();
        this.mReadCouponAmount = in.readInt();
        this.mInspiritChapterAsset = in.readByte() !=0;
        // readList appends into the existing list instead of replacing it, and with a null loader
        // it still reads Integers, since they are a built-in parcel type; a written list of 10,
        // 50, 100 comes back as the same three values in that order.
        in.readList(this.mChapterCountGear, null);
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
