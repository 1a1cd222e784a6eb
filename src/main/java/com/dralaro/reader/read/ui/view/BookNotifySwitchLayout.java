/*
 * A tappable bar that hides itself when tapped and turns on update notifications for the bound
 * book, recording the outcome on the presenter. bind must be called before the first tap, since
 * the click reads the presenter's book id.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralaro.reader.R;

import app.notify.BookUpdateNotify;
import app.notify.PushManager;
import presenter.ReadingPresenter;

/**
 * 催更后的提示条: 点击开启本书的更新提醒
 */
public class BookNotifySwitchLayout extends FrameLayout {
    private ReadingPresenter presenter;

    public BookNotifySwitchLayout(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.read_menu_update_notify_switch);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar hides first, so it is gone whichever branch follows.
                hide();
                // If system notifications are off, the user is sent to the settings screen
                // instead, and no update notification is requested.
                if (!BookUpdateNotify.isNotificationEnabled()) {
                    PushManager.openNotificationSettings(getContext());
                    return;
                }
                BookUpdateNotify.setUpdateNotify(true, presenter.bookId, new BookUpdateNotify.UpdateCallback() {
                    @Override
                    public void onSuccess(boolean enable) {
                        // The flag takes whatever value the callback reports, which may be false.
                        presenter.updateNotifyOpen = enable;
                    }
                });
            }
        });
    }

    public void bind(ReadingPresenter presenter) {
        this.presenter = presenter;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
