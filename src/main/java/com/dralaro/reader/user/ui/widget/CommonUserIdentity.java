/*
 * Shows the container for any positive identity value, and hides it with GONE for zero or negative
 * values so it takes no space.
 */
package com.dralaro.reader.user.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 用户身份标识：无身份（0）时不占位
 */
public class CommonUserIdentity extends LinearLayout {

    public CommonUserIdentity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIdentity(int identity) {
        setVisibility(identity > 0 ? VISIBLE : GONE);
    }
}
