/*
 * Feeds the picker's album and item loading from a fake MediaStore content provider, then drives
 * selection through AlbumMediaAdapter toggles with a maximum of two. Media projects columns by
 * name and, when selection arguments are given, filters rows by bucket id; subclasses can swap in
 * other rows. The test checks the album cursor, with an all-media entry first and then the
 * buckets, the item count per album, and that toggling stops at the maximum and unselects on a
 * second toggle.
 */
package com.dralaro.reader.matisse;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.dralaro.reader.matisse.internal.entity.Album;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.matisse.internal.model.AlbumCollection;
import com.dralaro.reader.matisse.internal.ui.MediaSelectionFragment;
import com.dralaro.reader.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.dralaro.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.matisse.result.MatisseLauncher;
import collection.SelectedItemCollection;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** MediaStore as the device would answer: three images in two buckets. */
    public static class Media extends ContentProvider {
        /**
         * Each row follows COLUMNS order: id, bucket id, bucket name, mime type, size, path, date
         * modified; two rows sit in b1 and one in b2.
         */
        static final Object[][] ROWS = {
                {1L, "b1", "Camera", "image/jpeg", 2000L, "/sdcard/DCIM/1.jpg", 3L},
                {2L, "b1", "Camera", "image/jpeg", 3000L, "/sdcard/DCIM/2.jpg", 2L},
                {3L, "b2", "Screenshots", "image/png", 4000L, "/sdcard/Pictures/3.png", 1L}};
        static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "mime_type", "_size", "_data", "date_modified"};

        /**
         * Ignores the uri, the selection text and the sort order; when args are present only
         * args[0] is compared, against the row's bucket id.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows()) {
                // With args {"b1"} only rows 1 and 2 pass, which is how the Camera album yields
                // two items.
                if (args != null && !args[0].equals(row[1])) {
                    continue;
                }
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is looked up by name in COLUMNS; a name missing from
                    // COLUMNS gives index -1, which throws ArrayIndexOutOfBoundsException.
                    out[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        /**
         * Package-private hook, overridden by PickerScreensTest.Pictures to serve rows set by a
         * test.
         */
        Object[][] rows() { return ROWS; }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumsFromMediaStoreAndSelectionStopsAtMax() {
        Util.app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, "media");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The maximum of 2 set here is the limit the adapter's toggles run into below.
        MatisseLauncher.fromActivity(activity).createSelectionCreator(MimeType.ofImage(), false).maxSelectable(2);

        final Cursor[] albums = new Cursor[1];
        AlbumCollection collection = new AlbumCollection();
        collection.onCreate(activity, new AlbumCollection.AlbumCallbacks() {
            @Override public void onAlbumLoad(Cursor cursor) { albums[0] = cursor; }
            @Override public void onAlbumReset() { }
        });
        collection.load();
        // The first row is the all-media entry counting all 3 items, then one row for each of the
        // two buckets.
        assertEquals(3, albums[0].getCount());
        albums[0].moveToFirst();
        Album all = Album.valueOf(albums[0]);
        assertEquals(3, all.getCount());
        albums[0].moveToNext();
        Album camera = Album.valueOf(albums[0]);
        assertEquals("Camera", camera.getDisplayName());
        // Loading the Camera album filters by its bucket and yields its 2 items.
        assertEquals(2, MediaSelectionFragment.loadItems(activity, camera).size());

        List<Item> items = MediaSelectionFragment.loadItems(activity, all);
        SelectedItemCollection selected = new SelectedItemCollection(activity);
        selected.onCreate(null);
        AlbumMediaAdapter adapter = new AlbumMediaAdapter(selected, all, items, 100);
        adapter.toggle(items.get(0), 0);
        adapter.toggle(items.get(1), 1);
        // The third toggle is refused because two are already selected.
        adapter.toggle(items.get(2), 2);
        assertEquals(2, selected.count());
        // Toggling item 0 again unselects it, and item 2, refused before, now fits, leaving 2.jpg
        // and 3.png in that order.
        adapter.toggle(items.get(0), 0);
        adapter.toggle(items.get(2), 2);
        assertEquals("[/sdcard/DCIM/2.jpg, /sdcard/Pictures/3.png]", selected.asPathList().toString());
    }
}
