/*
 * Builds one album's photo grid as a bare RecyclerView. The album comes in through the fragment
 * arguments, and its images are queried from MediaStore when the view is created. Both go to an
 * AlbumMediaAdapter, together with the host activity's shared selection. The host activity must
 * implement SelectionProvider, and the check, click and capture listeners are wired only for the
 * interfaces it implements. refreshMediaGrid lets the host redraw the cells after the selection
 * changes elsewhere.
 */
package com.dralaro.reader.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.matisse.internal.entity.Album;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.matisse.internal.ui.adapter.AlbumMediaAdapter;

import java.util.ArrayList;
import java.util.List;

import collection.SelectedItemCollection;

/**
 * The photo grid of one album, four to a row; the activity is its selection, check, click and
 * capture listener.
 */
public class MediaSelectionFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the Album that onCreateView reads back.
     */
    public static final String EXTRA_ALBUM = "extra_album";
    public static final int SPAN_COUNT = 4;

    public AlbumMediaAdapter adapter;

    public interface SelectionProvider {
        SelectedItemCollection getSelectedItemCollection();
    }

    /**
     * The album is passed through the arguments rather than a constructor, so it is still there
     * when the system recreates the fragment with its no-argument constructor.
     */
    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The images of an album (all images for the all-media album), newest first.
     */
    public static List<Item> loadItems(android.content.Context context, Album album) {
        List<Item> items = new ArrayList<>();
        // The all-media album has no filter; any other album keeps only rows whose bucket_id
        // equals the album id, which is bound as a query argument.
        String selection = album.isAll() ? null : "bucket_id=?";
        String[] args = album.isAll() ? null : new String[]{album.getId()};
        // Only the id, MIME type, size and file path columns are fetched, newest modification
        // first, and each row becomes an Item through Item.valueOf.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATA}, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(Item.valueOf(cursor));
            }
            cursor.close();
        }
        return items;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        Album album = getArguments().getParcelable(EXTRA_ALBUM);
        // Each cell is a quarter of the screen width, so four fill a row; a 1080 px wide screen
        // gives 270 px squares.
        int cellSize = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        // The cast throws ClassCastException if the host activity does not implement
        // SelectionProvider.
        adapter = new AlbumMediaAdapter(((SelectionProvider) requireActivity()).getSelectedItemCollection(), album,
                loadItems(requireContext(), album), cellSize);
        // These listeners are optional: if the activity lacks an interface, that adapter field
        // stays null, and the adapter checks for null before each call.
        if (requireActivity() instanceof AlbumMediaAdapter.CheckStateListener) {
            adapter.checkStateListener = (AlbumMediaAdapter.CheckStateListener) requireActivity();
        }
        if (requireActivity() instanceof AlbumMediaAdapter.OnMediaClickListener) {
            adapter.onMediaClickListener = (AlbumMediaAdapter.OnMediaClickListener) requireActivity();
        }
        if (requireActivity() instanceof AlbumMediaAdapter.OnPhotoCaptureListener) {
            adapter.onPhotoCaptureListener = (AlbumMediaAdapter.OnPhotoCaptureListener) requireActivity();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void refreshMediaGrid() {
        // The adapter exists only after onCreateView, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
