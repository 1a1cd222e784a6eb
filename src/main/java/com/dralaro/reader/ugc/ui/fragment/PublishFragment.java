/*
 * A post-composing page that can work in two modes, a channel post (optionally with a preset
 * topic) or a book review. PublishLayout supplies the views, and the SelectionPresenter holds the
 * mode state (bookBean, talkId, channel) and does picking and publishing. Toolbar buttons start
 * image picking or book selection, and onFragmentResult brings the results back. For a book, that
 * means switching into review mode with showBookReview.
 */
package com.dralaro.reader.ugc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.model.bean.SearchBookBean;
import com.dralaro.reader.ugc.model.bean.SearchTalkBean;
import com.dralaro.reader.ugc.ui.weight.PublishContentLayout;
import com.dralaro.reader.ugc.ui.weight.PublishLayout;

import java.util.Collections;

import app.matisse.result.MatisseLauncher;
import app.router.RouteLauncher;
import presenter.SearchPresenter;
import presenter.SelectionPresenter;
import talk.TalkLabelItem;
import text.SimpleTextWatcher;

/**
 * 发帖页：频道帖（可带话题）或书评（带评分）；标题、正文、图片、书籍与参与话题，右上角发表。
 */
public class PublishFragment extends BaseFragment<SelectionPresenter> {
    public PublishLayout publishLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        publishLayout = new PublishLayout(getContext());
        PublishContentLayout content = publishLayout.contentLayout;
        // The image list's holders get this SelectionPresenter through the adapter; AddViewHolder,
        // for example, casts its presenter to that type.
        content.picAdapter.setPresenter(mPresenter);
        publishLayout.titleBar.setTitle(getPageName());
        // Title and body are read when "发表" is tapped, not when the action is set up, so the
        // latest edits are sent.
        publishLayout.titleBar.setAction("发表", v -> mPresenter.publish(content.titleEditor.getText().toString(),
                content.contentEditor.getText().toString()));
        publishLayout.topToolbar.picButton.setOnClickListener(v -> mPresenter.pickImages());
        publishLayout.topToolbar.bookButton.setOnClickListener(v -> RouteLauncher.openPublishSelect(1));
        content.contentEditor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The toolbar counter tracks only the body length; edits to the title do not
                // change it.
                publishLayout.topToolbar.setCount(s.length());
            }
        });
        // An existing bookBean takes priority. When it is present, talkId is not added as a
        // built-in topic, and only a talkName on the bean shows as a tag.
        if (mPresenter.bookBean != null) {
            showBookReview(mPresenter.bookBean);
        } else if (mPresenter.talkId != null) {
            content.addBuiltinTopic(new SearchTalkBean(mPresenter.talkId, mPresenter.talkName));
        }
        return publishLayout;
    }

    public void showBookReview(BookTalkPublishBean bean) {
        PublishContentLayout content = publishLayout.contentLayout;
        // The review block is made visible before binding so it shows even if it started hidden.
        content.bookReview.setVisibility(View.VISIBLE);
        content.bookReview.bindReview(bean);
        if (bean.talkName != null) {
            TalkLabelItem talk = new TalkLabelItem(bean.talkId, bean.talkName);
            // viewType is set to 9 before the item is given to the tag adapter; the single tag
            // replaces whatever data the adapter held.
            talk.viewType = 9;
            content.bookReview.tagAdapter.setData(Collections.singletonList(talk));
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled results and results without an intent stop here, so every branch below can
        // read extras from data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 21) {
            mPresenter.setImages(MatisseLauncher.getSelectedItems(data));
        } else if (requestCode == 1) {
            // The result must carry a SearchBookBean under EXTRA_BOOK; a missing one leaves book
            // null, and the next line throws.
            SearchBookBean book = (SearchBookBean) data.getSerializableExtra(SearchPresenter.EXTRA_BOOK);
            // Only id, cover, name and author come from the search result; the other arguments are
            // null or 0.
            BookTalkPublishBean bean = new BookTalkPublishBean(book.bookId, book.cover, book.name, null, book.author, 0, 0, null, null, 0);
            mPresenter.bookBean = bean;
            // Choosing a book switches the presenter to the "comment" channel along with setting
            // bookBean.
            mPresenter.channel = "comment";
            showBookReview(bean);
        } else if (requestCode == 2) {
            // The chosen topic is appended with addTopic, unlike the preset one, which goes
            // through addBuiltinTopic.
            publishLayout.contentLayout.addTopic((SearchTalkBean) data.getSerializableExtra(SearchPresenter.EXTRA_TALK));
        }
    }

    @Override
    public String getPageName() {
        return "发帖页";
    }
}
