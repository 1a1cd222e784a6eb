/*
 * Models one image row. valueOf reads the id, MIME type, size and file path from a MediaStore
 * cursor, and the constructor derives the content URI from the id. Equality and the hash use the
 * id alone, and the parcel code round-trips all five fields.
 */
package com.dralaro.reader.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.dralaro.reader.matisse.MimeType;

import app.list.ListItem;

/**
 * 一张可选的图片（MediaStore 中的一行）
 */
public class Item extends ListItem implements Parcelable {
    public long id;
    public String mimeType;
    public Uri uri;
    public long size;
    public String mPath;

    public Item(long id, String mimeType, long size, String path) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.mPath = path;
        // The URI is the external images collection URI with the id appended; for example, id 42
        // gives that collection's URI ending in /42.
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        viewType = 1;
    }

    /**
     * Leaves every field at its default; only viewType is set.
     */
    public Item() {
        viewType = 1;
    }

    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
    }

    public Uri getContentUri() {
        return uri;
    }

    public long getItemId() {
        return id;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so two Items for the same image match even if other fields
        // differ; this is what lets indexOf find a parceled copy in a freshly loaded list.
        return obj instanceof Item && ((Item) obj).id == id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, keeping the two consistent.
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeString(mPath);
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            Item item = new Item(in.readLong(), in.readString(), in.readLong(), in.readString());
            // The constructor rebuilds a URI from the id; the parceled one then replaces it, so
            // the URI that was written is the one restored.
            item.uri = in.readParcelable(Uri.class.getClassLoader());
            return item;
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
