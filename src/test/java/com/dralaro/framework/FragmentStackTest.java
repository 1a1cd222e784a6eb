package com.dralaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.framework.ui.fragment.base.model.FragmentManagerWrapper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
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

    public static class PageFragment extends BaseFragment {
        public int resultRequest = -1;
        public int resultCode;
        public Intent resultData;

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
}
