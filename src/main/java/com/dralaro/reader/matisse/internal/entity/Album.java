/*
 * Holds one bucket row from the album query. valueOf reads it from a cursor by column name, and
 * addCaptureCount can increment the count in place. The parcel code writes and reads the four
 * fields in the same order.
 */
package com.dralaro.reader.matisse.internal.entity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册（bucket）；id 为 "-1" 的是全部图片
 */
public class Album implements Parcelable {
    public static final String ALBUM_ID_ALL = "-1";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    public final String id;
    public final Uri coverUri;
    public final String displayName;
    /**
     * Not final, because addCaptureCount increments it in place.
     */
    public long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    /**
     * 行须有 bucket_id、uri、bucket_display_name、count 列
     */
    public static Album valueOf(Cursor cursor) {
        String uri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URI));
        // A null uri column, as in the all-images row when no images were found, gives a null
        // cover.
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")), uri == null ? null : Uri.parse(uri),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getCount() {
        return count;
    }

    public void addCaptureCount() {
        count++;
    }

    /**
     * True only for the row with id "-1", whatever its display name.
     */
    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /**
     * The all-images row is empty when the query found no images.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: id, cover, name, count.
        dest.writeString(id);
        dest.writeParcelable(coverUri, flags);
        dest.writeString(displayName);
        dest.writeLong(count);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order and line
            // up with the constructor's id, cover, name and count.
            return new Album(in.readString(), in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readLong());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
