package com.dralaro.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.common.ui.fragment.ReportFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.ApiServer;
import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    @Rule
    public final StandInServer api = new StandInServer().taps();

    @Before
    public void startServer() throws Exception {
        // Registers an empty JSON object as the reply for report.json before the server starts, so
        // the submit in the first test gets an answer.
        api.ok("report.json", "{}");
        api.start();
    }

    /**
     * Only the source extra varies between calls; the source id "12" and chapterId 3 are fixed,
     * and the first test expects them back as the sourceId and chapterId request parameters.
     */
    private ReportFragment open(int source) {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReportFragment.class))
                .putExtra(ReportFragment.SOURCE_KEY, source).putExtra(ReportFragment.SOURCE_ID_KEY, "12")
                .putExtra(ReportFragment.SOURCE_NAME_KEY, "Book 12").putExtra("chapterId", 3);
        // setup() takes the activity through create, start and resume, so the routed fragment is
        // already on top when getTopFragment is read.
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        return (ReportFragment) activity.getFragmentManagerWrapper().getTopFragment();
    }

    @Test
    public void reportWithTwoReasonsCountsTheTextAndSubmitsThem() throws Exception {
        ReportFragment page = open(2);
        assertFalse(page.submitView.isEnabled());
        page.reasonTwo.performClick();
        page.reasonFour.performClick();
        page.contentInput.setText("  wrong chapter  ");
        // The input "  wrong chapter  " is 17 characters but trims to "wrong chapter", 13, so the
        // counter must be counting the trimmed text.
        assertTrue(page.contentCountView.getText().toString().startsWith("13 "));
        assertTrue(page.submitView.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.submitView.performClick();
        // Polls up to 500 times at 10 ms, about five seconds of real time, running queued
        // main-thread tasks each round so the server's reply can finish the page; it stops as soon
        // as isFinishing is true.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // Reads the first recorded request, so the submit has to be the first call the server saw.
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("/report", r.path);
        // The two reasons are sent comma-joined as their visible labels, reason two before reason
        // four.
        assertEquals(page.reasonTwo.getText() + "," + page.reasonFour.getText(), r.params.get("reasons"));
        // The content goes out trimmed, without the surrounding spaces.
        assertEquals("wrong chapter", r.params.get("content"));
        assertEquals("12", r.params.get("sourceId"));
        assertEquals("3", r.params.get("chapterId"));
    }

    @Test
    public void feedbackNeedsTextAndPostsModeOffersNineReasons() {
        ReportFragment feedback = open(1);
        assertFalse(feedback.submitView.isEnabled());
        // In source 1 whitespace-only text keeps submit disabled; only non-blank text enables it.
        feedback.contentInput.setText("   ");
        assertFalse(feedback.submitView.isEnabled());
        feedback.contentInput.setText("crash on open");
        assertTrue(feedback.submitView.isEnabled());

        // In source 3 a reason alone enables submit, with no text entered.
        ReportFragment posts = open(3);
        posts.reasonNine.performClick();
        assertTrue(posts.submitView.isEnabled());
    }
}
