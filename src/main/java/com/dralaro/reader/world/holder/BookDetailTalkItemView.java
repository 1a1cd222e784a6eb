/*
 * Builds a vertical stack of topic rows, one BookDetailTalkContentView for each item in the talk
 * data. Rows are reused by their child index: surplus children are hidden, and missing ones are
 * created and added. Each row is bound with the same skin style, talk data and presenter.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.skin.weiget.SkinLinearLayout;

import app.theme.ThemeParams;
import app.channel.item.TalkData;

import java.util.ArrayList;

/**
 * 帖子样式头部-帖子view
 */
public class BookDetailTalkItemView extends SkinLinearLayout<TalkData> {

    public BookDetailTalkItemView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onConfigure(ThemeParams skinStyle) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(-1, -2));
    }

    @Override
    public void onUnbind(ThemeParams skinStyle, TalkData talkData) {
        // With no items, the rows from an earlier bind stay exactly as they were.
        if(talkData.items ==null || talkData.items.size() == 0){
            return;
        }
        ArrayList<TalkData.TalkItem> items = talkData.items;
        int size = items.size();

        // Covers both the new items and any old children; for example, 2 items over 5 children
        // binds rows 0 and 1 and hides rows 2 to 4.
        int maxSize = Math.max(size, getChildCount());
        for (int i = 0; i < maxSize; i++) {
            if (i >= size) {
                if(getChildAt(i) != null) {
                    getChildAt(i).setVisibility(View.GONE);
                }else {
                    // No child exists at this index, so none exist at higher indexes either and
                    // the loop can stop.
                    break;
                }
                continue;
            }
            BookDetailTalkContentView itemView;
            if (getChildAt(i) != null) {
                itemView = (BookDetailTalkContentView) getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView = new BookDetailTalkContentView(getContext());
                addView(itemView);
            }
            // The presenter here is the one inherited from SkinLinearLayout.
            itemView.bind(skinStyle, talkData, items.get(i), presenter);
        }

    }
}
