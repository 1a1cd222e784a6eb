/*
 * Checks the app's own page stack inside the container activity that RouterHelper routes pages
 * into. Each test starts a FullscreenActivity with PageFragment as its first page, then works the
 * stack directly. It pushes and pops pages, presses back, trims the stack, delivers activity
 * results, and swipes. PageFragment records which results it received and how often it resumed, so
 * each test can tell which page a result or resume reached. The last test does the same for the
 * half-screen host, checking that its page's result becomes the host activity's own result.
 */
package com.dralaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.base.fragment.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own fragment stack in the container activity RouterHelper routes pages into.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentStackTest {

    /**
     * Records the last result it was handed and counts its resumes; resultRequest starts at -1, so
     * a page that never got a result still reads -1.
     */
    public static class PageFragment extends BaseFragment {
        public int resultRequest = -1;
        public int resultCode;
        public Intent resultData;
        public int resumes;

        @Override
        public void onResume() {
            super.onResume();
            resumes++;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            resultRequest = requestCode;
            this.resultCode = resultCode;
            resultData = data;
        }
    }

    private FullscreenActivity activity;
    private FragmentManagerWrapper stack;
    private PageFragment first;

    /**
     * The routed first page is read back from the stack, so each test starts with exactly that one
     * page.
     */
    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(PageFragment.class));
        activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        stack = activity.getFragmentManagerWrapper();
        first = (PageFragment) stack.getTopFragment();
    }

    @Test
    public void pushShowsPageOnTopAndResultGoesToPageBelow() {
        assertEquals(1, stack.getFragmentCount());
        assertSame(first, BaseFragment.currentFragment);

        PageFragment second = new PageFragment();
        stack.startFragmentForResult(second, 7);
        ViewGroup container = stack.getContainer();
        assertEquals(2, stack.getFragmentCount());
        assertSame(second.getView(), container.getChildAt(container.getChildCount() - 1));
        assertSame(second, BaseFragment.currentFragment);

        second.setResult(Activity.RESULT_OK, new Intent().putExtra("picked", "42"));
        second.finish();
        assertEquals(1, stack.getFragmentCount());
        assertNull(second.getView().getParent());
        assertEquals(7, first.resultRequest);
        assertEquals(Activity.RESULT_OK, first.resultCode);
        assertEquals("42", first.resultData.getStringExtra("picked"));
        assertSame(first, BaseFragment.currentFragment);
    }

    @Test
    public void backPopsTheTopPageThenClosesTheActivity() {
        PageFragment second = new PageFragment();
        stack.startFragment(second);
        assertEquals(2, stack.getFragmentCount());

        activity.onBackPressed();
        assertEquals(1, stack.getFragmentCount());
        assertSame(first, stack.getTopFragment());
        assertTrue(second.isFinishing());
        assertEquals(-1, first.resultRequest);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trimmingSeveralPagesResumesOnlyThePageLeftOnTop() {
        PageFragment second = new PageFragment();
        stack.startFragmentForResult(second, 5);
        stack.startFragment(new PageFragment());
        int secondResumes = second.resumes;
        int firstResumes = first.resumes;

        stack.onDestroy(1);
        assertEquals(1, stack.getFragmentCount());
        assertSame(first, stack.getTopFragment());
        assertEquals(secondResumes, second.resumes);
        assertEquals(firstResumes + 1, first.resumes);
    }

    @Test
    public void activityResultGoesToTheRequestingPageNotTheTop() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        stack.startActivityForResult(first, pick, 3);
        PageFragment second = new PageFragment();
        stack.startFragment(second);

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked", "img"));
        assertEquals(3, first.resultRequest);
        assertEquals("img", first.resultData.getStringExtra("picked"));
        assertEquals(-1, second.resultRequest);
    }

    @Test
    public void swipingTheTopPageRightPastHalfItsWidthClosesIt() {
        PageFragment second = new PageFragment();
        stack.startFragment(second);
        shadowOf(Looper.getMainLooper()).idle();
        int width = second.getView().getWidth();
        assertTrue(width > 0);

        swipe(width / 4f);
        assertEquals(2, stack.getFragmentCount());
        assertEquals(0f, second.getView().getTranslationX(), 0f);

        swipe(width * 3 / 4f);
        assertEquals(1, stack.getFragmentCount());
        assertSame(first, stack.getTopFragment());
    }

    /**
     * Starts at x 2, near the left edge, moves right in two steps of half the distance each, then
     * lifts, all on a fixed 100 y and at times 0, 10, 20 and 30.
     */
    private void swipe(float distance) {
        long t = 0;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2 + distance / 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2 + distance, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 2 + distance, 100, 0));
    }

    @Test
    public void halfScreenHostWrapsThePageAndReturnsItsResult() {
        Intent intent = new Intent()
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(PageFragment.class))
                .putExtra("BUNDLE_FRAGMENT_WRAP_CONTENT", true)
                .putExtra("BUNDLE_ALLOW_SLIDE_DOWN", false);
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        PageFragment page = (PageFragment) host.getFragmentManagerWrapper().getTopFragment();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, host.slideLayout.getLayoutParams().height);
        assertSame(host.slideLayout, host.getFragmentManagerWrapper().getContainer());

        host.rootLayout.getChildAt(0).performClick();
        assertFalse(host.isFinishing());

        page.setResult(Activity.RESULT_OK, new Intent().putExtra("picked", "7"));
        page.finish();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("7", shadowOf(host).getResultIntent().getStringExtra("picked"));
    }
}
