package com.dralaro.reader.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.ugc.ui.fragment.ReplyPublishFragment;
import com.dralaro.utils.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;
import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReplyPublishTest {
    @Rule
    public final StandInServer api = new StandInServer().settling(30, 20, 0);

    @Before
    public void startServer() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        api.start();
        api.ok("ugc/replyPublish.json", "{}");
    }

    @Test
    public void replyReachesTheServerWithItsTextAndEmptyOrLongTextIsRefused() throws Exception {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReplyPublishFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        FragmentManagerWrapper stack = activity.getFragmentManagerWrapper();
        Bundle args = new Bundle();
        args.putString("topicId", "t9");
        args.putString("parentId", "r3");
        args.putString("topReplyId", "r1");
        args.putInt("level", 2);
        args.putString("BUNDLE_KEY_CHANNEL", "book");
        args.putString(ReplyPublishFragment.KEY_URL, "");
        // Pushes the reply page for a result, with request code 4, onto the stack of the activity
        // built above; the page is then read back as the top fragment.
        RouterHelper.startActivityOrFragmentForResult(ReplyPublishFragment.class, args, 4);
        api.settle();
        ReplyPublishFragment page = (ReplyPublishFragment) stack.getTopFragment();

        // A text of only spaces is expected to be refused, so this click must send nothing.
        page.editText.setText("   ");
        page.publishView.performClick();
        // Builds MAX_TEXT_LENGTH + 1 NUL chars and turns each into 'x', giving a text exactly one
        // char over the limit.
        page.editText.setText(new String(new char[ReplyPublishFragment.MAX_TEXT_LENGTH + 1]).replace('\0', 'x'));
        page.publishView.performClick();
        api.settle();
        // Neither refused click may have reached the server.
        assertTrue(api.server.requests.isEmpty());

        page.editText.setText("说得好");
        page.publishView.performClick();
        api.settle();
        // Exactly one request proves the earlier refused clicks were not queued and sent late.
        assertEquals(1, api.server.requests.size());
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("/ugc/replyPublish", r.path);
        assertEquals("说得好", r.params.get("content"));
        assertEquals("t9", r.params.get("topicId"));
        assertEquals("r3", r.params.get("parentId"));
        assertEquals(Activity.RESULT_OK, page.mResultCode);
    }
}
