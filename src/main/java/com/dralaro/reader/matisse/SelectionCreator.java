/*
 * Builds a picker request on the shared SelectionSpec singleton. The constructor resets the spec
 * and sets the MIME set, and each setter writes one field and returns this for chaining. forResult
 * derives single-select mode and starts MatisseActivity for a result through the launcher's
 * fragment or activity.
 */
package com.dralaro.reader.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dralaro.reader.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.matisse.result.MatisseLauncher;
import selection.SelectionSpec;

/**
 * 选择器的配置构建：每次新建时重置 SelectionSpec，forResult 打开 MatisseActivity
 */
public final class SelectionCreator {
    public final MatisseLauncher launcher;
    public final SelectionSpec spec;

    public SelectionCreator(MatisseLauncher launcher, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.launcher = launcher;
        // Reset runs before any setter, so options from an earlier picker do not carry into this
        // one; because the spec is shared, creating another creator wipes this one's settings.
        spec = SelectionSpec.getInstance();
        spec.reset();
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below 1 throw; exactly 1 makes forResult turn on single-select mode.
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator captureEnabled(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator originalEnabled(boolean enable) {
        spec.showOriginalOption = enable;
        return this;
    }

    public SelectionCreator withSelectedItems(List<Item> items) {
        // Null gives an empty selection; otherwise a new list is made, so later changes to the
        // caller's list do not reach the spec.
        spec.selectedItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = launcher.getActivity();
        // When the launcher has no activity, nothing is started.
        if (activity == null) {
            return;
        }
        // One image at most (pickImage, the avatar): a tap sends it to the square crop.
        spec.singleSelectMode = spec.maxSelectable == 1;
        // The activity is named by a class-name string; the launcher's fragment, when present, is
        // used so that its own onActivityResult gets the result.
        Intent intent = new Intent().setClassName(activity, "com.dralaro.reader.matisse.ui.MatisseActivity");
        Fragment fragment = launcher.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
