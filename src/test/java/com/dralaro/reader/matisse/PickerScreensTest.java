package com.dralaro.reader.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.matisse.internal.ui.AlbumPreviewActivity;
import com.dralaro.reader.matisse.internal.ui.MediaSelectionFragment;
import com.dralaro.reader.matisse.ui.MatisseActivity;
import com.dralaro.reader.ugc.ui.fragment.PublishFragment;
import com.dralaro.reader.user.ui.fragment.EditProfileFragment;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import app.account.UserInfo;
import app.matisse.result.MatisseLauncher;
import testsupport.StandInServer;

/** The picker as the app's screens open it: the post's pictures and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps().settling(40, 20, 50);
    /**
     * The activity open built last; answer and the final receiveResult deliver to it.
     */
    private FullscreenActivity host;
    private Intent pickRequest;

    /** MediaStore holding the test's own pictures. */
    public static class Pictures extends PickerTest.Media {
        /**
         * Static so that the provider instance Robolectric creates reads the rows the test
         * assigned; each test sets them before opening the page.
         */
        static Object[][] rows;

        @Override
        Object[][] rows() {
            return rows;
        }
    }

    @Before
    public void setUp() throws Exception {
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\",\"nick\":\"读者\"}"));
        // Storage permissions are granted before the provider is registered under the "media"
        // authority, so the picker can read the test's rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Pictures.class, "media");
        api.start();
    }

    /**
     * Writes a decodable PNG of the given size into the rule's temp folder and returns its path,
     * for rows whose file must really be read.
     */
    private String picture(String name, int width, int height) throws Exception {
        File file = api.tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The extras in args are copied into the routing intent beside the page URL, and the built
     * activity is kept in host for later results.
     */
    private <T> T open(Class<T> page, Bundle args) throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page)).putExtras(args);
        host = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        return page.cast(host.getFragmentManagerWrapper().getTopFragment());
    }

    /** The picker the page started, built on the intent it started it with. */
    private MatisseActivity picker() throws Exception {
        // Stored because the picker's final result must later be delivered against this same
        // request intent.
        pickRequest = shadowOf(host).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pickRequest).setup().get();
        api.settle();
        return picker;
    }

    /**
     * Returns the item view at an adapter position in the grid, found by the fragment's simple
     * class name tag; the ViewHolder must already be bound, so the grid has to have settled.
     */
    private static ViewGroup cell(MatisseActivity picker, int position) {
        MediaSelectionFragment grid = (MediaSelectionFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
        return (ViewGroup) ((RecyclerView) grid.getView()).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Copies the finished activity's result code and intent into the receiver's result handling,
     * settles, then returns whatever result the receiver set in turn.
     */
    private Intent answer(Activity from, Activity to, Intent request) throws Exception {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        api.settle();
        return shadowOf(to).getResultIntent();
    }

    @Test
    public void picturesCheckedInTheGridAndThePreviewReachThePost() throws Exception {
        // Columns follow PickerTest.Media.COLUMNS: id, bucket id, bucket name, mime type, size,
        // path, date; rows 1 and 2 share bucket b1.
        Pictures.rows = new Object[][]{
                {1L, "b1", "Camera", "image/png", 2000L, "/sdcard/DCIM/1.png", 3L},
                {2L, "b1", "Camera", "image/png", 3000L, "/sdcard/DCIM/2.png", 2L},
                {3L, "b2", "Screenshots", "image/png", 4000L, "/sdcard/Pictures/3.png", 1L}};
        Bundle args = new Bundle();
        args.putString("bundle_key_channel", "discussion");
        PublishFragment page = open(PublishFragment.class, args);
        page.publishLayout.topToolbar.picButton.performClick();
        MatisseActivity picker = picker();

        // Two different routes: child 1 of the first cell is tapped, while tapping the third cell
        // itself opens the preview at position 2, as the next lines check.
        cell(picker, 0).getChildAt(1).performClick();
        cell(picker, 2).performClick();
        Intent previewRequest = shadowOf(picker).getNextStartedActivityForResult().intent;
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, previewRequest).setup().get();
        assertEquals(2, preview.pager.getCurrentItem());
        // Checks the previewed item; after back, answer hands the preview's result to the picker,
        // which then counts two picks.
        preview.checkView.performClick();
        preview.onBackPressed();
        answer(preview, picker, previewRequest);
        // The apply label is formatted with 2 selected out of a maximum of 9.
        assertEquals(picker.getString(com.dralaro.reader.R.string.matisse_button_apply, 2, 9), picker.applyButton.getText().toString());

        picker.applyButton.performClick();
        api.settle();
        Intent result = shadowOf(picker).getResultIntent();
        // Paths come back in the order picked: the first cell, then the one checked in the
        // preview.
        assertEquals(Arrays.asList("/sdcard/DCIM/1.png", "/sdcard/Pictures/3.png"), MatisseLauncher.getSelectionPaths(result));
        shadowOf(host).receiveResult(pickRequest, Activity.RESULT_OK, result);
        api.settle();
        assertEquals(2, page.mPresenter.getSelectedItems().size());
    }

    @Test
    public void avatarIsCroppedToASquareAndUploaded() throws Exception {
        new File(api.tmp.getRoot(), "upload").mkdirs();
        api.ok("upload/avatar.json", "{}");
        // One 300×200 picture, written as a real file because the crop step decodes it.
        Pictures.rows = new Object[][]{{1L, "b1", "Camera", "image/png", 2000L, picture("wide.png", 300, 200), 1L}};
        EditProfileFragment page = open(EditProfileFragment.class, new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.headLayout.performClick();
        MatisseActivity picker = picker();
        // In avatar mode the apply button is hidden, and a single tap on a cell starts the crop.
        assertEquals(View.GONE, picker.applyButton.getVisibility());

        cell(picker, 0).performClick();
        api.settle();
        Intent cropRequest = shadowOf(picker).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
        Intent result = answer(crop, picker, cropRequest);
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        cropped.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(MatisseLauncher.getCropUri(result).getPath(), cropped);
        // Cropping 300×200 to a square gives 200×200, the shorter side.
        assertEquals(200, cropped.outWidth);
        assertEquals(200, cropped.outHeight);

        shadowOf(host).receiveResult(pickRequest, Activity.RESULT_OK, result);
        api.settle();
        // Passes if any recorded request hit /upload/avatar after the cropped result reached the
        // page.
        assertTrue(api.server.requests.stream().anyMatch(r -> r.path.equals("/upload/avatar")));
    }
}
