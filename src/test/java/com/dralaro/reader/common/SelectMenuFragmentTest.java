/*
 * Opens the select menu the way the app does, through RouteLauncher from a running activity, then
 * hosts the recorded intent in NotFullscreenActivity, taps one labelled option and checks the
 * activity result. find walks the view tree depth-first to locate the option by its visible text.
 */
package com.dralaro.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.common.ui.fragment.SelectMenuFragment;
import com.dralaro.utils.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.router.RouteLauncher;

@RunWith(RobolectricTestRunner.class)
public class SelectMenuFragmentTest {

    /**
     * Depth-first search returning the first TextView whose text equals the given string, or null;
     * a view that is not a ViewGroup ends the loop at once because the instanceof check sits in
     * the loop condition.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTappedOptionsKeyIsReturned() {
        // Clears the shared static last click time, so a click recorded earlier in the process
        // cannot affect this test's tap.
        ClickUtil.lastClickTime = 0;
        Activity caller = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Keys and labels are parallel arrays: the label at index i stands for the key at index i,
        // so "最新" pairs with "new".
        RouteLauncher.openSelectMenu(false, false, 0, "排序", "hot",
                new String[]{"hot", "new", "old"}, new String[]{"最热", "最新", "最早"});
        // Robolectric records the for-result start instead of launching it, so the test builds the
        // host activity itself from the recorded intent.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SelectMenuFragment menu = (SelectMenuFragment) host.getFragmentManagerWrapper().getTopFragment();

        ((View) find(menu.getView(), "最新").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // The result carries the chosen key, "new", not its label.
        assertEquals("new", shadowOf(host).getResultIntent().getStringExtra("SELECTED_KEY"));
        assertTrue(host.isFinishing());
    }
}
