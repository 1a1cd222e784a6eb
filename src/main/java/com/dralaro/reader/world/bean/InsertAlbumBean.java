/*
 * Holds the data for an inserted album card in a list: header texts, link strings, a sort value
 * and a list of album entries. The nested AlbumItem is the Parcelable part, writing its six fields
 * to a Parcel and reading them back in the same order; the outer bean itself is not Parcelable.
 * The constructor sets the inherited view type and card position, so new instances start with the
 * same list layout and middle card background.
 */
package com.dralaro.reader.world.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.channel.item.ViewTypes;
import app.drawable.CardBackgroundHelper;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;

import app.list.ListItem;

import java.util.List;

/**
 * 插入专题bean
 */
public class InsertAlbumBean extends ListItem {

    public String title;
    public String subTitle;
    public String moreTitle;
    public String moreUrl;
    public String jumpUrl;
    public String actionUrl;
    public int sortOrder;
    public List<InsertAlbumBean.AlbumItem> albumItems;

    /**
     * Fields must be written and read in the same order. A new field has to go into the same place
     * in both writeToParcel and the Parcel constructor, or every later field is read from the
     * wrong bytes.
     */
    public static class AlbumItem implements Parcelable {
        public int mId;
        public int mLikeNum;
        public int mCommentNum;
        public String mAlbumDesc;
        public AdAlbumItemBean[] mItems;
        public String mImageKey;

        public static final Parcelable.Creator<AlbumItem> CREATOR = new Parcelable.Creator<InsertAlbumBean.AlbumItem>() {
            @Override
            public InsertAlbumBean.AlbumItem createFromParcel(Parcel source) {
                return new InsertAlbumBean.AlbumItem(source);
            }

            @Override
            public InsertAlbumBean.AlbumItem[] newArray(int size) {
                return new InsertAlbumBean.AlbumItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mId);
            dest.writeInt(this.mLikeNum);
            dest.writeInt(this.mCommentNum);
            dest.writeString(this.mAlbumDesc);
            // A null mItems array round-trips as null through writeTypedArray and
            // createTypedArray.
            dest.writeTypedArray(this.mItems, flags);
            dest.writeString(this.mImageKey);
        }

        public AlbumItem() {
        }

        public AlbumItem(Parcel in) {
            this.mId = in.readInt();
            this.mLikeNum = in.readInt();
            this.mCommentNum = in.readInt();
            this.mAlbumDesc = in.readString();
            this.mItems = in.createTypedArray(AdAlbumItemBean.CREATOR);
            this.mImageKey = in.readString();
        }
    }

    public InsertAlbumBean() {
        super();
        this.viewType = ViewTypes.VIEW_TYPE_46;
        this.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
    }
}
