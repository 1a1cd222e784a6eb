/*
 * Turns a list of MediaStore images into a grid of square cells built in code. When the all-media
 * album is shown and capture is enabled in SelectionSpec, a camera cell comes first at position 0.
 * Selection state lives in the shared SelectedItemCollection: each image cell reads it on bind to
 * set its check mark, and changes it through toggle, which redraws that cell and notifies the
 * CheckStateListener. Taps go to the optional listeners, which are assigned after construction.
 */
package com.dralaro.reader.matisse.internal.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.matisse.internal.entity.Album;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.matisse.internal.ui.widget.CheckRadioView;

import java.util.List;

import app.router.ToastUtil;
import collection.SelectedItemCollection;
import selection.SelectionSpec;

/**
 * The photo grid: an optional camera cell first, then one square cell per image with its check
 * mark. In single-select mode a tap asks for the crop instead.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final SelectedItemCollection selectedCollection;
    public final Album album;
    public final List<Item> items;
    /**
     * Fixed at construction, so a later change to SelectionSpec.capture does not add or remove the
     * camera cell.
     */
    public final boolean showCapture;
    public final int cellSize;
    public CheckStateListener checkStateListener;
    public OnMediaClickListener onMediaClickListener;
    public OnPhotoCaptureListener onPhotoCaptureListener;

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);

        void onCropRequested(Item item);
    }

    public interface OnPhotoCaptureListener {
        void onCapture();
    }

    public AlbumMediaAdapter(SelectedItemCollection selectedCollection, Album album, List<Item> items, int cellSize) {
        this.selectedCollection = selectedCollection;
        this.album = album;
        this.items = items;
        this.cellSize = cellSize;
        showCapture = album.isAll() && SelectionSpec.getInstance().capture;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the camera cell and 1 an image cell; when showCapture is off, every
        // position is type 1.
        return showCapture && position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With capture on, 10 images give 11 positions, the extra one being the camera cell.
        return items.size() + (showCapture ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FrameLayout cell = new FrameLayout(context);
        // Every cell is a cellSize square, whatever the image's own aspect ratio.
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
        if (viewType == 0) {
            // The camera icon is centered without scaling, replacing the center crop used for
            // photos.
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(android.R.drawable.ic_menu_camera);
        } else {
            CheckRadioView check = new CheckRadioView(context, null);
            // The check mark takes a quarter of the cell's side in the top-end corner, e.g. 67 px
            // on a 270 px cell after integer division.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4);
            lp.gravity = android.view.Gravity.END | android.view.Gravity.TOP;
            // Child order matters: onBindViewHolder reads the image at index 0 and the check at
            // index 1.
            cell.addView(check, lp);
        }
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        if (getItemViewType(position) == 0) {
            cell.setOnClickListener(v -> {
                if (onPhotoCaptureListener != null) {
                    onPhotoCaptureListener.onCapture();
                }
            });
            return;
        }
        // Positions shift back by one when the camera cell occupies position 0; for example,
        // position 3 shows items.get(2).
        final Item item = items.get(position - (showCapture ? 1 : 0));
        ImageView image = (ImageView) cell.getChildAt(0);
        SelectionSpec spec = SelectionSpec.getInstance();
        // Loads the image sized to cellSize, with no placeholder.
        spec.imageEngine.loadDrawable(cell.getContext(), cellSize, null, image, item.getContentUri());
        CheckRadioView check = (CheckRadioView) cell.getChildAt(1);
        check.setChecked(selectedCollection.isSelected(item));
        // In single-select mode the check is hidden, and a tap on the cell requests a crop instead
        // of opening the item.
        check.setVisibility(spec.singleSelectMode ? View.GONE : View.VISIBLE);
        // The position is read with getAdapterPosition when the click happens, not when the cell
        // was bound, so it follows later shifts of the cell.
        check.setOnClickListener(v -> toggle(item, holder.getAdapterPosition()));
        cell.setOnClickListener(v -> {
            if (onMediaClickListener == null) {
                return;
            }
            if (spec.singleSelectMode) {
                onMediaClickListener.onCropRequested(item);
            } else {
                onMediaClickListener.onMediaClick(album, item, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Selects or unselects one image; at the limit a new one is refused with a toast.
     */
    public void toggle(Item item, int position) {
        // An item that is already selected is removed. Otherwise add is tried, and a false return
        // means the limit is reached, so the toast shows and nothing is redrawn or reported.
        if (selectedCollection.isSelected(item)) {
            selectedCollection.remove(item);
        } else if (!selectedCollection.add(item)) {
            ToastUtil.showToast(R.string.matisse_upper_limit);
            return;
        }
        // Redraws only the tapped cell, then tells the listener so the host can react to the new
        // selection.
        notifyItemChanged(position);
        if (checkStateListener != null) {
            checkStateListener.onUpdate();
        }
    }
}
