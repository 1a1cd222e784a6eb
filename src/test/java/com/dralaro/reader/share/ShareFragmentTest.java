/*
 * Drives the share page, which `FullscreenActivity` hosts, by clicking its options by their label
 * text. Choosing WeChat only shows an unavailable toast. Choosing "more" starts a system chooser
 * that sends the image as a `FileProvider` content URI with read permission. The share listener is
 * told the platform, and the page finishes. A second test reaches the page through
 * `RouteLauncher.openShareFile` instead.
 */
package com.dralaro.reader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.share.ui.fragment.ShareFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.account.UserInfo;
import app.router.RouteLauncher;
import app.share.ShareTracker;
import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    @Rule
    public final StandInServer api = new StandInServer().app();

    /** FileProvider keeps the folders of the first test's app in a static cache; each test has its own data folder. */
    @Before
    public void forgetTheLastTestsFolders() throws Exception {
        // The field is private and static, so it is opened by reflection and cleared through the
        // class, with no instance.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first `TextView` whose
     * text equals `text`, or null if none does. `contentEquals` compares against any
     * `CharSequence`, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void weChatIsNotAvailableAndTheSystemSheetSharesTheImage() {
        // The share page is opened directly, by its page URL, with share type 3 and the path of a
        // file in the app's cache folder.
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ShareFragment.class))
                .putExtra("BUNDLE_KEY_SHARE_TYPE", 3).putExtra("BUNDLE_KEY_FILE_PATH", new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png").getPath());
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        ShareFragment page = (ShareFragment) activity.getFragmentManagerWrapper().getTopFragment();
        AtomicReference<String> result = new AtomicReference<>();
        // The listener records which platform reported completion, so the test can check that the
        // system sheet was credited.
        ShareTracker.setListener(new ShareTracker.ShareListener() {
            @Override
            public void onComplete(String platform, String r) {
                result.set(platform);
            }

            @Override
            public void onCancel(String platform) {
            }
        });

        find(page.getView(), "微信").performClick();
        assertEquals("微信不可用", ShadowToast.getTextOfLatestToast());

        find(page.getView(), "更多").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The cache file "poster.png" must be exposed under the provider's "share" path. The
        // read-grant flag must be set so the receiving app can open it.
        assertEquals(Uri.parse("content://com.dralaro.reader.fileprovider/share/poster.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("system", result.get());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCardShareWithItsPictureSendsThePicture() throws Exception {
        // Signs in before the card share is routed.
        UserInfo.getInstance().login("t1", new JSONObject("{\"id\":\"10001\",\"nick\":\"Reader\"}"));
        FullscreenActivity card = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        RouteLauncher.openShareFile(new File(card.getCacheDir(), "card.png").getPath(), 2, "卡牌", "cardId", "c1");
        FullscreenActivity sheet = Robolectric.buildActivity(FullscreenActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();

        // The share page is the sheet activity's top fragment; its "more" option must send the
        // card's picture file in the same way.
        find(sheet.getFragmentManagerWrapper().getTopFragment().getView(), "更多").performClick();
        Intent send = shadowOf(sheet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.dralaro.reader.fileprovider/share/card.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
