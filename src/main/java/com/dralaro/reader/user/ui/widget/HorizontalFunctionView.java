/*
 * A settings-style row: a FrameLayout with a left-aligned title, a right-aligned accessory chosen
 * by a style code, and an optional bottom divider. The XML constructors read the style, divider
 * flag and title through initAttributes, and the programmatic constructor passes them directly.
 * Both paths build the children once in initView, which creates only the views the chosen style
 * needs. The setters therefore null-check the accessory fields. setLayoutParams replaces a
 * wrap_content height with a common row height.
 */
package com.dralaro.reader.user.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.reader.R;
import com.dralaro.reader.sdk.pag.PAGViewWithReverse;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.SwitchView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import widget.TextViewFactory;

import account.UserConfig;
import res.Dimens;


public class HorizontalFunctionView extends FrameLayout {

    /**
     * Style codes compared in initView: 4 combines the arrow of 1 with the text of 2, and 5 shows
     * a PAG animation.
     */
    public static int styleArrow = 1;
    public static int styleText = 2;
    public static int styleSwitch = 3;
    public static int styleArrowAndText = 4;
    public static int stylePag = 5;

    public TextView titleView;
    public TextView rightTextView;
    /**
     * pagView, switchView and rightTextView stay null unless the style creates them.
     */
    public PAGViewWithReverse pagView;
    public SwitchView switchView;

    public HorizontalFunctionView(Context context) {
        this(context, null);
    }

    public HorizontalFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalFunctionView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HorizontalFunctionView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // When attrs is null the defaults apply: arrow style, divider shown, no title.
        initAttributes(context, attrs);
    }

    /**
     * Builds the row without XML. The title stays empty until setTitle is called.
     */
    public HorizontalFunctionView(@NonNull Context context, int style, boolean showDivider) {
        super(context);
        initView(context, style, showDivider, null);
    }

    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        String title = null;
        boolean showDivider = true;
        int style = styleArrow;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalFunctionView);
            // Indexes into the HorizontalFunctionView styleable array: 0 is the style, 1 is the
            // divider flag, 2 is the title.
            title = ta.getString(2);
            showDivider = ta.getBoolean(1, true);
            style = ta.getInt(0, styleArrow);
            ta.recycle();
        }
        initView(context, style, showDivider, title);
    }

    private void initView(Context context, int style, boolean showDivider, String title) {
        // Horizontal padding keeps the left title and the right-gravity accessories inset from the
        // edges.
        setPadding(Dimens.ITEM_PADDING_HORIZONTAL, 0, Dimens.ITEM_PADDING_HORIZONTAL, 0);
        titleView = TextViewFactory.createTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TITLE_TEXT_SIZE);
        titleView.setTextColor(Dimens.TITLE_TEXT_COLOR);
        LayoutParams langLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        langLP.gravity = Gravity.CENTER_VERTICAL;
        addView(titleView, langLP);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // A style value that matches none of the codes leaves only the title and, if requested,
        // the divider.
        if (style == styleSwitch) {
            switchView = new SwitchView(context);
            switchView.setChecked(false);
            LayoutParams rightLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(switchView, rightLP);
        }

        int textColor = Dimens.SECONDARY_COLOR;
        int arrowSize = Dimens.ARROW_SIZE;
        if (style == styleArrowAndText || style == styleArrow) {
            AppCompatImageView arrowView = new BKNImageView(context);
            arrowView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, textColor));
            LayoutParams rightLP = new LayoutParams(arrowSize, arrowSize);
            rightLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(arrowView, rightLP);
        }
        if (style == styleArrowAndText || style == styleText) {
            rightTextView = TextViewFactory.createTextView(context);
            rightTextView.setTextColor(textColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.SECONDARY_TEXT_SIZE);
            LayoutParams rightLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            if (style == styleArrowAndText) {
                // The text is pushed left past the arrow. For example, with an arrow size of 16 px
                // and spacing of 8 px, the text ends 24 px inside the right padding.
                rightLP.rightMargin = arrowSize + Dimens.ARROW_TEXT_SPACING;
            }
            addView(rightTextView, rightLP);
        }

        if (style == stylePag) {
            pagView = new PAGViewWithReverse(context);
            pagView.loadFile("pag/boygirl/boy_girl_status_switch_set.pag");
            // Gender type "2" starts the animation on its end frame, and any other value starts it
            // from the beginning. This sets where playPag begins.
            if (TextUtils.equals(UserConfig.getGenderType(), "2")) {
                pagView.showEndFrame();
            } else {
                pagView.reset();
            }
            LayoutParams pagLp = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_62), ResourceUtil.getDimen(R.dimen.dp_24));
            pagLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(pagView, pagLp);
        }

        // The divider is added last and is aligned to the bottom edge.
        if (showDivider) {
            View dividerView = new View(context);
            dividerView.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine));
            LayoutParams dividerLP = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.divider_line));
            dividerLP.gravity = Gravity.BOTTOM;
            addView(dividerView, dividerLP);
        }
    }

    /**
     * Does nothing unless the row was built with the PAG style.
     */
    public void playPag() {
        if (pagView != null) {
            pagView.play();
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    public void setSwitchChecked(boolean isChecked) {
        if (switchView != null) {
            switchView.setChecked(isChecked);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only a WRAP_CONTENT height is replaced, with common_item_line_height; explicit heights
        // pass through. The params object passed in is modified in place.
        if (params.height == LayoutParams.WRAP_CONTENT) {
            params.height = ResourceUtil.getDimen(R.dimen.common_item_line_height);
        }
        super.setLayoutParams(params);
    }
}
