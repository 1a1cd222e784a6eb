package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.RecordSelectDateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The user pages, opened the way their routes open them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @Test
    public void monthPickerListsMonthsDownToTheFirstAndReturnsThePickedOne() {
        Intent intent = new Intent()
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RecordSelectDateFragment.class))
                .putExtra("BUNDLE_CURRENT_DATE", "2023年01月");
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        ViewGroup months = (ViewGroup) ((ViewGroup) host.getFragmentManagerWrapper().getTopFragment().getView()).getChildAt(0);
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        String previous = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(last.getTime());
        assertEquals(previous, ((TextView) months.getChildAt(1)).getText().toString());
        TextView first = (TextView) months.getChildAt(months.getChildCount() - 1);
        assertTrue(first.getText().toString().startsWith("2022年1"));

        months.getChildAt(1).performClick();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(previous, shadowOf(host).getResultIntent().getStringExtra("BUNDLE_CURRENT_DATE"));
    }
}
