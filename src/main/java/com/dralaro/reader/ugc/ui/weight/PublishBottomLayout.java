/*
 * Builds the publisher's toolbar row in code: a picture button, a book button and a right-aligned
 * character count, laid out horizontally at title bar height. The row docks at the bottom of a
 * FrameLayout parent. By default the buttons only show a toast, and PublishLayout replaces the
 * listeners on one instance so that it forwards clicks to another. setCount writes the count
 * through a formatted string resource and runs once during setup.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.router.ToastUtil;

/**
 * 发布器的底部两个按钮的布局
 */
public class PublishBottomLayout extends LinearLayout {
    public ImageView picButton;
    public ImageView bookButton;
    public TextView countText;


    public PublishBottomLayout(Context context) {
        this(context, null);
    }

    public PublishBottomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bottom-gravity FrameLayout params are set in the constructor, so the bar docks at the
        // bottom when it is added to a FrameLayout without params of its own.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        initViews();
    }

    private void initViews() {
        // Both buttons share this one params object, each getting a 24dp left margin, so a later
        // change to it affects both buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both icons are tinted Text_80 at a size of 24dp.
        VectorDrawable picDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_chose_pic, ResourceUtil.getColor(R.color.Text_80), ResourceUtil.getDimen(R.dimen.dp_24));
        VectorDrawable bookDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_chose_book, ResourceUtil.getColor(R.color.Text_80), ResourceUtil.getDimen(R.dimen.dp_24));
        params.setMargins(ResourceUtil.getDimen(R.dimen.dp_24), 0, 0, 0);
        picButton = new BKNImageView(getContext());
        bookButton = new BKNImageView(getContext());
        picButton.setImageDrawable(picDrawable);
        bookButton.setImageDrawable(bookDrawable);
        picButton.setLayoutParams(params);
        bookButton.setLayoutParams(params);

        countText = new TextView(getContext());
        // Weight 1 lets the count take all the remaining width; END gravity then pushes its text
        // to the right edge, inset by a 16dp right margin.
        LinearLayout.LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        countParams.setMargins(0, 0, ResourceUtil.getDimen(R.dimen.dp_16), 0);
        countText.setGravity(Gravity.END);
        countText.setLayoutParams(countParams);
        // Uses pixel units so the size read from the dimension resource is applied as given.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal5));
        countText.setTextColor(ResourceUtil.getColor(R.color.Text_16));


        addView(picButton);
        addView(bookButton);
        addView(countText);

        // Fills the label with the formatted zero count from the start, so it is never blank.
        setCount(0);
        // The default listeners only show a toast.
        picButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("选择图片");
            }
        });
        bookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("选择书籍");
            }
        });
    }

    public void setCount(int count) {
        // The count is passed as the format argument of the publisher_editor_text_count string.
        countText.setText(ResourceUtil.getString(R.string.publisher_editor_text_count, count));
    }

}
