/*
 * Builds, entirely in code, a small vertical tile for an alternative login option: a 38dp square
 * with a rounded background holding a centered 22dp image, and a caption 6dp below it. The
 * constructor runs initViews once to create and nest the views. Callers then fill the tile through
 * setIconAndText with an image resource and a string resource.
 */
package com.dralaro.reader.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ResourceUtil;

/**
 * DESC: 其他登录方式的图标布局
 */
public class OtherLoginMethodView extends RelativeLayout {

    public Context context;
    public LinearLayout.LayoutParams textParams;
    public LinearLayout contentLayout;
    public RelativeLayout iconContainer;
    public LayoutParams iconParams;
    public TextView textView;
    public ImageView iconView;

    /**
     * Taking an AttributeSet lets the view be inflated from XML; context is stored before
     * initViews because every child view is created from it.
     */
    public OtherLoginMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(textParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        iconParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_38),
                ResourceUtil.getDimen(R.dimen.dp_38));
        iconContainer = new RelativeLayout(context);
        iconContainer.setLayoutParams(iconParams);
        iconContainer.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_floatcontentcard_radius_12));

        iconView = new BKNImageView(context);
        iconParams = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_22),
                ResourceUtil.getDimen(R.dimen.dp_22));
        // CENTER_IN_PARENT applies because iconContainer is a RelativeLayout; a 22dp image in a
        // 38dp box leaves 8dp on each side.
        iconParams.addRule(CENTER_IN_PARENT);
        iconView.setLayoutParams(iconParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconContainer.addView(iconView);
        contentLayout.addView(iconContainer);

        textView = new TextView(context);
        textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ResourceUtil.getDimen(R.dimen.dp_6);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        // The dimension is passed with COMPLEX_UNIT_PX, so setTextSize applies it as raw pixels
        // with no further scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal5));
        textView.setTextColor(ResourceUtil.getColor(R.color.Text_60));
        contentLayout.addView(textView);
        this.addView(contentLayout);
    }

    /**
     * Both arguments are resource IDs: setText(int) looks up the string resource rather than
     * printing the number.
     */
    public void setIconAndText(int resId, int stringRes) {
        iconView.setImageResource(resId);
        textView.setText(stringRes);
    }
}
