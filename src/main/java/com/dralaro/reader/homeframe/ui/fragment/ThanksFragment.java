/*
 * Builds the thanks page in code. On each view creation it reads the account's
 * underscore-separated record from user prefs and stores it back with the fifth field incremented.
 * It shows the book name and author from the first two fields and adds a read-now line. A tap on
 * that line tracks the tap, routes to the post id in the third field and closes the page.
 */
package com.dralaro.reader.homeframe.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.AmountParser;
import app.prefs.PrefKeys;
import app.router.RouteLauncher;
import app.session.ThanksInfoStore;
import app.user.UserHelper;

/**
 * The author's thanks letter ThanksInfoStore keeps (book_author_postId_date_count): each showing
 * counts one more for the day; "read now" opens the letter's post.
 */
public class ThanksFragment extends BaseFragment {
    public TextView summaryView;
    public TextView readView;

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.thanks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key is the account id plus _USER_THANKS_INFO; with no stored value, the default
        // "____0" splits into four empty fields and "0", so every index up to 4 exists.
        final String[] record = PrefKeys.userPrefs.getString(UserHelper.getAccountId() + "_USER_THANKS_INFO", "____0").split("_");
        // Fields one to four are written back unchanged and only the count moves, so every
        // onCreateView, recreation included, adds one.
        ThanksInfoStore.saveThanksInfo(record[0] + "_" + record[1] + "_" + record[2] + "_" + record[3] + "_"
                + (AmountParser.parseInt(record[4]) + 1));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ResourceUtil.getDimen(R.dimen.dp_20);
        root.setPadding(padding, padding, padding, padding);
        summaryView = new TextView(getContext());
        summaryView.setText("《" + record[0] + "》" + ResourceUtil.getString(R.string.author) + "：" + record[1]
                + ResourceUtil.getString(R.string.thanks_letter_from_author));
        root.addView(summaryView);
        readView = new TextView(getContext());
        readView.setPadding(0, padding, 0, 0);
        readView.setText(ResourceUtil.getString(R.string.thanks_read_now));
        // Quick repeated taps are filtered by the listener; record is final, so the handler uses
        // the fields read at creation.
        readView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // record[2] is used both as the tracking id and as the route target.
                ThanksInfoStore.trackThanksClick(record[2], readView.getText().toString());
                RouteLauncher.openTopicDetailResult(record[2]);
                finish();
            }
        });
        root.addView(readView);
        return root;
    }
}
