/*
 * Starts a media selection for a host Activity or Fragment and reads the results back. The
 * launcher holds its hosts through weak references and passes itself into a SelectionCreator,
 * which builds the selection request. The static readers pull selected items, paths, URIs, the
 * original flag and crop output from a returned Intent, each under its own fixed extra key.
 */
package app.matisse.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralaro.reader.matisse.MimeType;
import com.dralaro.reader.matisse.SelectionCreator;
import com.dralaro.reader.matisse.internal.entity.Item;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class MatisseLauncher {
    /**
     * Weak references do not keep the host alive, so get() can return null once the Activity or
     * Fragment has been collected.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public static MatisseLauncher fromActivity(Activity activity) {
        return new MatisseLauncher(activity);
    }

    public static MatisseLauncher fromFragment(Fragment fragment) {
        return new MatisseLauncher(fragment);
    }

    public MatisseLauncher(Activity activity) {
        this(activity, null);
    }

    public MatisseLauncher(Fragment fragment) {
        // Fragment.getActivity() is null while the fragment is not attached, and in that case the
        // launcher stores an empty Activity reference.
        this(fragment.getActivity(), fragment);
    }

    public MatisseLauncher(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Shortcut that always asks for media-type exclusive selection, i.e.
     * createSelectionCreator(mimeTypes, true).
     */
    public SelectionCreator mimeTypes(Set<MimeType> mimeTypes) {
        return createSelectionCreator(mimeTypes, true);
    }

    /**
     * Create a {@link SelectionCreator} for this launcher.
     *
     * @param mimeTypes          MIME type set to select. {@link MimeType}
     * @param mediaTypeExclusive passed on to the {@link SelectionCreator}.
     * @return {@link SelectionCreator} to build select specifications.
     */
    public SelectionCreator createSelectionCreator(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    @Nullable
    public Fragment getFragment() {
        // Returns null when the launcher was built without a fragment or when the fragment has
        // been collected.
        return this.fragmentRef != null ? this.fragmentRef.get() : null;
    }

    @Nullable
    public Activity getActivity() {
        return activityRef.get();
    }

    //获取裁剪后图片的路径
    public static String getCropPath(Intent data) {
        // Intent.getStringExtra returns null when no crop path was put in the result.
        return data.getStringExtra("extra_result_CROP_PATH");
    }

    //获取裁剪后图片的Uri地址
    public static Uri getCropUri(Intent data) {
        return (Uri) data.getParcelableExtra("extra_result_CROP_Uri");
    }

    public static boolean isOriginalEnabled(Intent data) {
        // Defaults to false when the result carries no original-enable flag.
        return data.getBooleanExtra("extra_result_original_enable", false);
    }

    public static List<String> getSelectionPaths(Intent data) {
        // Returns null if the extra is absent; the list comes straight from the Intent, so callers
        // must check it before use.
        return data.getStringArrayListExtra("extra_result_selection_path");
    }

    public static List<Item> getSelectedItems(Intent data) {
        return data.getParcelableArrayListExtra("extra_result_item");
    }

    public static List<Uri> getSelectedUris(Intent data) {
        return data.getParcelableArrayListExtra("extra_result_selection");
    }
}
