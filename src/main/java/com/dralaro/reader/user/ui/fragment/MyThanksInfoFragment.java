/*
 * Lists the user's thanks letters in a paged list with holder type 19 and an empty tip. When a
 * topic page opened from here returns a topicId, the matching entry is marked read in place and
 * redrawn.
 */
package com.dralaro.reader.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.profile.MyThanksInfoPresenter;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.user.ui.holder.ThanksRecordItemHolder;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;

import java.util.List;

import app.bean.BookInfoBean;

/**
 * 我的感谢信
 */
public class MyThanksInfoFragment extends BaseRecyclerViewFragment<MyThanksInfoPresenter> {

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // Request code 8 is handled whatever the result code; a missing intent, page view or
        // topicId returns early.
        if (requestCode == 8) {
            if (data == null || pageView == null) {
                return;
            }

            String topicId = data.getStringExtra("topicId");
            if (TextUtils.isEmpty(topicId)) {
                return;
            }

            List<ListItem> dataList = pageView.getDataList();
            // Only the first BookInfoBean whose topicId matches is marked read and redrawn; other
            // item types are skipped.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof BookInfoBean) {
                    if (TextUtils.equals(((BookInfoBean) dataList.get(i)).topicId, topicId)) {
                        ((BookInfoBean) pageView.getDataList().get(i)).isRead = true;
                        pageView.getListAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void registerHolders() {
        // Holder type 19 draws every thanks row.
        addHolder(19, ThanksRecordItemHolder.class);
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString(R.string.my_thanks_record_title);
    }

    @Override
    public String getPageName() {
        return "我的感谢信";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // pageView is used only after super.onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        pageView.setEmptyTip(ResourceUtil.getString(R.string.thanks_record_empty));
    }
}
