package com.dralaro.reader.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.fragment.base.Fragment;

import app.router.RouteLauncher;
import res.Dimens;

/**
 * A bar floating over the bottom of the host page, offering to continue the book last read; a tap
 * opens it and the bar goes away.
 */
public class FloatingContinueReadLayout extends FrameLayout {
    public final Fragment host;
    public final TextView textView;
    public int bookId;

    public FloatingContinueReadLayout(Context context, Fragment host) {
        super(context);
        this.host = host;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setPadding(Dimens.CONTENT_PADDING, Dimens.ITEM_PADDING, Dimens.CONTENT_PADDING, Dimens.ITEM_PADDING);
        setBackgroundColor(0xCC000000);
        addView(textView);
        setOnClickListener(v -> {
            RouteLauncher.openReadingBook(bookId);
            dismiss();
        });
    }

    public void bind(int bookId, String chapterName) {
        this.bookId = bookId;
        textView.setText("继续阅读：" + (chapterName == null ? "" : chapterName));
    }

    /** Adds the bar over the bottom of the host's view; without a view there is nothing to show. */
    public void show() {
        View root = host == null ? null : host.getView();
        if (!(root instanceof FrameLayout) || getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((FrameLayout) root).addView(this, params);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
