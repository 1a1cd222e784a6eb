/*
 * Exercises the image viewer that RouteLauncher.previewImageUrls starts. The first test writes
 * three PNGs of different widths, moves to the last, shares it and closes with back. The second
 * opens a one-image list at a start index past its end and checks that back still closes it. The
 * recorded intent names the viewer class, which is loaded by reflection and built with that
 * intent. settle interleaves real sleeps with main-looper time so that work on other threads and
 * delayed main-thread tasks both get to run, and find locates a view by its text.
 */
package com.dralaro.reader.matisse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.matisse.ui.PreviewFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.account.UserInfo;
import app.router.RouteLauncher;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search for the first TextView whose text equals the string; returns null when
     * nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Forty rounds of 20 ms real sleep and 50 ms of looper time: about 0.8 s of wall time and 2 s
     * of simulated main-thread time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void viewerSwipesThroughThreeImagesSharesTheShownOneAndCloses() throws Exception {
        // Static settings the viewer reads are set inside each test, which is why the second test
        // repeats them.
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        // Resets the shared last click time so the share tap later in the test is not affected by
        // earlier clicks.
        ClickUtil.lastClickTime = 0;
        RouterHelper.setContainerActivityClass(FullscreenActivity.class);
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\",\"nick\":\"读者\"}"));
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Image i is 10·i by 10 pixels, so the widths 10, 20 and 30 tell the images apart; the
            // third one is 30 wide.
            File file = tmp.newFile(i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10 * i, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            urls.add("file://" + file.getAbsolutePath());
        }
        Activity caller = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Start index 0 opens on the first image; the third argument is passed as null.
        RouteLauncher.previewImageUrls(0, urls, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The class named in the recorded intent is loaded by reflection, so the test does not
        // name the viewer activity.
        AbsBaseActivity viewer = (AbsBaseActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        settle();
        PreviewFragment page = (PreviewFragment) viewer.getFragmentManagerWrapper().getTopFragment();

        // The counter starts at "1/3": the shown position plus one, over the image count.
        TextView counter = find(page.getView(), "1/3");
        // Moving to index 2 must update the counter to "3/3" through the pager's page change.
        page.viewPager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        ((ViewGroup) counter.getParent()).getChildAt(1).performClick();
        settle();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        BitmapFactory.Options shared = new BitmapFactory.Options();
        shared.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the dimensions; a width of 30 shows that the file handed
        // to share is the third image, the one on screen.
        BitmapFactory.decodeFile(share.getStringExtra("BUNDLE_KEY_FILE_PATH"), shared);
        assertEquals(30, shared.outWidth);

        viewer.onBackPressed();
        settle();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backOnAViewerOpenedPastItsLastImageCloses() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        RouterHelper.setContainerActivityClass(FullscreenActivity.class);
        ArrayList<String> urls = new ArrayList<>();
        // newFile creates an empty file, so this entry has no image data.
        urls.add("file://" + tmp.newFile("1.png").getAbsolutePath());
        Activity caller = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Start index 3 with a single url, beyond its last index, 0.
        RouteLauncher.previewImageUrls(3, urls, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AbsBaseActivity viewer = (AbsBaseActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        settle();

        viewer.onBackPressed();
        settle();
        assertTrue(viewer.isFinishing());
    }
}
