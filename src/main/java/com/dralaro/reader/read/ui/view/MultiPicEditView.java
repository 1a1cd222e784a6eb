/*
 * Full-screen viewer for a picture album with a bullet-comment input. It stacks a fit-center
 * picture, a MultiPicTopView overlay and a bottom column with the MultiPicBottomView bar and an
 * input row with a send button. reset fills the picture and both bars from the block selected in
 * the ad manager's floating view, then clears the input and hides the keyboard. Sending trims the
 * text and reports it to the submit listener with the input's screen location, then resets.
 * Tapping the overlay hides the keyboard, and the overlay's back action hides this whole view.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import image.ImageLoader;
import reader.overlay.ReadAdManager;

/**
 * 多图插页的全屏查看与弹幕输入: 当前图片与其上的 MultiPicTopView, 点赞评论栏 (MultiPicBottomView), 输入框与发送
 */
public class MultiPicEditView extends FrameLayout {

    /**
     * onSubmit receives the input box's top-left on screen and the trimmed text. onKeyboardHidden
     * fires on every call that drops input focus.
     */
    public interface BulletSubmitListener {
        void onSubmit(int[] locations, String content);

        void onKeyboardHidden();
    }

    private final BulletSubmitListener submitListener;
    private final ReadAdManager adManager;
    private final EditText input;
    public final ImageView pictureView;
    public final MultiPicTopView topView;
    public final MultiPicBottomView bottomView;

    public MultiPicEditView(Context context, ReadAdManager adManager, BulletSubmitListener submitListener,
                            MultiPicBottomView.OnBottomActionListener bottomListener) {
        super(context);
        this.submitListener = submitListener;
        this.adManager = adManager;
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A refresh redraws this frame, and a tap drops input focus. Back hides this frame, while
        // visibility changes and the more button do nothing here.
        topView = new MultiPicTopView(context, false, new MultiPicTopView.Callback() {
            @Override
            public void refresh() {
                invalidate();
            }

            @Override
            public void onTap(MotionEvent e) {
                setInputFocused(false);
            }

            @Override
            public void onVisibleChanged(boolean cleared) {
            }

            @Override
            public void onBack() {
                setVisibility(GONE);
            }

            @Override
            public void onMoreClick() {
            }
        });
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomView = new MultiPicBottomView(context, bottomListener, false);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.addView(bottomView);
        LinearLayout inputRow = new LinearLayout(context);
        input = new EditText(context);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        inputRow.addView(send);
        bottom.addView(inputRow);
        // The bottom column is added last, so it draws above the picture and overlay, pinned to
        // the lower edge.
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        send.setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and leaves the input as it was.
            if (!content.isEmpty()) {
                int[] location = new int[2];
                input.getLocationOnScreen(location);
                // Resetting after a send clears the input, hides the keyboard and reloads the
                // picture from the currently selected block.
                this.submitListener.onSubmit(location, content);
                reset();
            }
        });
    }

    /** Shows the album tapped in the reader (its pictures, like, share, more pictures) with an empty input. */
    public void reset() {
        // With no selected block, only the input is cleared and hidden. The picture and both bars
        // keep their old content.
        if (adManager.floatAdView.selectedBlock != null) {
            topView.setAlbumBlock(adManager.floatAdView.selectedBlock, 0);
            // 当前图片: 已下载的图集 (imageLocalPath)
            pictureView.setImageBitmap(ImageLoader.loadLocal(topView.content.albumList.get(topView.content.pageIndex).imageLocalPath, getWidth(), getHeight()));
            bottomView.setFigure(topView.content);
        }
        input.setText("");
        setInputFocused(false);
    }

    public void setInputFocused(boolean focused) {
        // showSoftInput is given the input only after it requests focus. Hiding always calls
        // onKeyboardHidden, even when no keyboard was showing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused) {
            input.requestFocus();
            imm.showSoftInput(input, 0);
        } else {
            input.clearFocus();
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            submitListener.onKeyboardHidden();
        }
    }
}
