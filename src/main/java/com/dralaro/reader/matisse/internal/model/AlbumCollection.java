/*
 * Builds the album list synchronously. load queries every external image newest first, groups the
 * rows by bucket_id and hands the callbacks a MatrixCursor: the all-images album first, then one
 * row per bucket. onCreate must supply the context and callbacks before load runs, and onDestroy
 * reports a reset and drops the callbacks. currentSelection survives recreation through the
 * saved-state bundle.
 */
package com.dralaro.reader.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dralaro.reader.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the images from MediaStore and groups them by bucket: one row per album, the all-images
 * album first.
 */
public class AlbumCollection {
    public static final String STATE_CURRENT_SELECTION = "state_current_selection";
    /**
     * Read by index in load: 0 is the image id, 1 the bucket id, 2 the bucket name.
     */
    public static final String[] PROJECTION = {MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name"};
    /**
     * Each row array built in load follows this order: id, bucket id, cover uri, name, count.
     */
    public static final String[] COLUMNS = {MediaStore.MediaColumns._ID, "bucket_id", Album.COLUMN_URI, "bucket_display_name", Album.COLUMN_COUNT};

    public Context context;
    public AlbumCallbacks callbacks;
    /**
     * Row index of the chosen album; 0, the default, is the all-images row because it is added
     * first.
     */
    public int currentSelection;

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(Context context, AlbumCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void load() {
        // Insertion order keeps the buckets in the order their newest image appears.
        Map<String, Object[]> albums = new LinkedHashMap<>();
        Object[] all = {-1L, Album.ALBUM_ID_ALL, null, "全部图片", 0L};
        Cursor images = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (images != null) {
            while (images.moveToNext()) {
                String uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getString(0)).toString();
                // Rows come newest first, so the first image seen in a bucket becomes its cover
                // and its row id. Example: newest-first images A in X, B in Y, C in X give all
                // (cover A, count 3), X (cover A, count 2), Y (cover B, count 1).
                Object[] row = albums.get(images.getString(1));
                if (row == null) {
                    row = new Object[]{images.getLong(0), images.getString(1), uri, images.getString(2), 0L};
                    albums.put(images.getString(1), row);
                }
                row[4] = (Long) row[4] + 1;
                // The all-images cover is the newest image overall.
                if (all[2] == null) {
                    all[2] = uri;
                }
                all[4] = (Long) all[4] + 1;
            }
            images.close();
        }
        // A null query result still yields the all-images row, with a null cover and a count of 0.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(all);
        for (Object[] row : albums.values()) {
            cursor.addRow(row);
        }
        callbacks.onAlbumLoad(cursor);
    }

    public void onDestroy() {
        // The null check makes a repeat call, or one before onCreate, do nothing.
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
        callbacks = null;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }
}
