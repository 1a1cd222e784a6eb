package com.dralaro.reader.widget.view;

import android.content.Context;
import android.view.View;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * 圆角之间的纯色条
 */
public class BlackRegularView extends View {

    public BlackRegularView(Context context) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_GeneralBg));
    }
}
