/*
 * Builds one row of the reading settings menu as a themed frame: a summary label on the left and
 * right-aligned controls that are built on first use, namely a switch, an arrow with a value text,
 * and a three-option bar. Each setter builds its control once and afterwards only updates its text
 * or state. Taps go through OptionListener.canSelect, and options and the switch change only when
 * it returns true. Day and night colors are set on each themed child, and the row height is pinned
 * to the shared line height whenever layout params go through setLayoutParams.
 */
package com.dralaro.reader.read.ui.widget;

import reader.overlay.ThemeSettings;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.reader.theme.ThemeView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;

import reader.overlay.ThemeBinder;
import reader.overlay.ReadSettings;

import res.Dimens;

public class SettingMenuItemView extends ThemeFrameLayout {
    /**
     * Read once in initView. The 80 shades mark selected options and main text, and the 40 shades
     * mark unselected options and the arrow icon. Each has a night twin.
     */
    public int textColor80;
    public int textColor80Night;
    public int textColor40;
    public int textColor40Night;
    /**
     * While null, taps on options and on the switch change nothing.
     */
    public OptionListener listener;
    public ThemeTextView summaryText;
    public ReadSwitchView switchView;
    public ThemeTextView arrowText;
    public ThemeTextView optionText1;
    public ThemeTextView optionText2;
    public ThemeTextView optionText3;

    /**
     * The height that setLayoutParams forces on every row. It is static, so it can be read without
     * an instance.
     */
    public static int getItemLineHeight() {
        return ResourceUtil.getDimen(R.dimen.read_menu_item_line_height);
    }

    public SettingMenuItemView(Context context) {
        super(context);
        initView();
    }

    public SettingMenuItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SettingMenuItemView(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Shared by all four constructors, so rows built from code or from XML get the same cached
     * colors and side padding. Children are not created here but by the setters.
     */
    private void initView() {
        this.textColor80 = ResourceUtil.getColor(R.color.Reading_Text_80);
        this.textColor80Night = ResourceUtil.getColor(R.color.Reading_Text_80_night);
        this.textColor40 = ResourceUtil.getColor(R.color.Reading_Text_40);
        this.textColor40Night = ResourceUtil.getColor(R.color.Reading_Text_40_night);

        int paddingHorizontal = Dimens.PADDING_HORIZONTAL;
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
    }

    /**
     * Restyles all three options against one value, so only options whose tag equals it show as
     * selected.
     */
    private void updateOptionSelection(int selectedValue) {
        styleOptionView(optionText1, selectedValue);
        styleOptionView(optionText2, selectedValue);
        styleOptionView(optionText3, selectedValue);
    }

    private void styleOptionView(ThemeTextView tv, int selectedValue) {
        if (tv == null) {
            return;
        }
        // The tag holds the option's value as set in setOptions. For example, with tags 0, 1, 2
        // and selectedValue 1, optionText2 gets the 80 colors and the selected state, and the
        // others get the 40 colors. A null or non-Integer tag is never selected.
        boolean selected = tv.getTag() instanceof Integer && ((Integer) tv.getTag()) == selectedValue;
        tv.setTextColor(selected ? this.textColor80 : this.textColor40);
        tv.setNightTextColor(selected ? this.textColor80Night : this.textColor40Night);
        // The selected state is also what the click handler checks to ignore taps on the current
        // option.
        tv.setSelected(selected);
    }

    /**
     * Tints the switch and binds it to the settings. Then, outside night mode and only when the
     * settings carry a custom style, it replaces the background of the option bar with a rounded
     * card-colored one. Either part is skipped if its view has not been built yet.
     */
    public void bindSwitchData(ThemeSettings settings) {
        if (switchView != null) {
            int bgColor = ReadSettings.getSwitchColor(settings);
            switchView.setThemeColor(bgColor);
            ThemeBinder.bind(settings, switchView);
        }

        if (this.optionText1 != null && this.optionText1.getParent() != null && !isNightMode()) {
            if (settings != null && settings.hasCustomStyle()) {
                ((ViewGroup) this.optionText1.getParent()).setBackground(
                        DrawableUtil.createRoundedDrawable(settings.style.cardColor, Dimens.CARD_CORNER_RADIUS));
            }
        }
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * The values become the options' tags and are passed to canSelect on a tap, while the labels
     * are only shown. The bar is built only while an option view is missing; later calls just
     * retag, relabel and restyle.
     */
    public void setOptions(int value1, String label1, int value2, String label2, int value3, String label3, int selectedValue) {
        if (optionText1 == null || optionText2 == null || optionText3 == null) {
            int barHeight = Dimens.OPTION_BAR_HEIGHT;
            ThemeLinearLayout rl = new ThemeLinearLayout(getContext());
            rl.setOrientation(LinearLayout.HORIZONTAL);
            int bgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
            // Half the bar height is used as the corner radius, so a 32 px bar gets 16 px corners.
            float radius = barHeight / 2.0F;
            rl.setBackground(DrawableUtil.createSideRoundedDrawable(bgColor, radius, true, true));

            bgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light_night);
            Drawable nightBackground = DrawableUtil.createSideRoundedDrawable(bgColor, radius, true, true);
            rl.setNightBackground(nightBackground);

            int optionWidth = ResourceUtil.getDimen(R.dimen.dp_56);
            optionText1 = new ThemeTextView(getContext());
            optionText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_VALUE);
            optionText1.setGravity(Gravity.CENTER);
            // One params object serves all three options: each is optionWidth wide and as tall as
            // the bar.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(optionWidth, LayoutParams.MATCH_PARENT);
            rl.addView(optionText1, lp);

            int dividerColor = ResourceUtil.getColor(R.color.DividedLine);
            int dividerColorNight = ResourceUtil.getColor(R.color.DividedLine_night);
            ThemeView divider = new ThemeView(getContext());
            divider.setBackgroundColor(dividerColor);
            divider.setNightBackgroundColor(dividerColorNight);
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.divider_line),
                    ResourceUtil.getDimen(R.dimen.dp_14));
            // Dividers are centered vertically between options.
            dividerLp.gravity = Gravity.CENTER_VERTICAL;
            rl.addView(divider, dividerLp);

            optionText2 = new ThemeTextView(getContext());
            optionText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_VALUE);
            optionText2.setGravity(Gravity.CENTER);
            rl.addView(optionText2, lp);

            divider = new ThemeView(getContext());
            divider.setBackgroundColor(dividerColor);
            divider.setNightBackgroundColor(dividerColorNight);
            rl.addView(divider, dividerLp);

            optionText3 = new ThemeTextView(getContext());
            optionText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_VALUE);
            optionText3.setGravity(Gravity.CENTER);
            rl.addView(optionText3, lp);

            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
            // The bar sits at the right edge, vertically centered, which leaves the left side for
            // the summary.
            lp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(rl, lp2);

            // One handler serves all three options and tells them apart by their tag.
            ClickUtil.OnAvoidQuickClickListener l = new ClickUtil.OnAvoidQuickClickListener() {

                @Override
                public void onAvoidQuickClick(View v) {
                    // Tapping the option that is already selected does nothing and never reaches
                    // the listener.
                    if (v.isSelected()) {
                        return;
                    }

                    // A missing or non-Integer tag is reported as 0.
                    int value = 0;
                    if (v.getTag() instanceof Integer) {
                        value = (int) v.getTag();
                    }
                    // The selection moves only when a listener exists and approves the value;
                    // otherwise the old option stays highlighted.
                    if (listener != null) {
                        if (listener.canSelect(value)) {
                            updateOptionSelection(value);
                        }
                    }
                }
            };
            optionText1.setOnClickListener(l);
            optionText2.setOnClickListener(l);
            optionText3.setOnClickListener(l);
        }

        optionText1.setTag(value1);
        optionText1.setText(label1);
        optionText2.setTag(value2);
        optionText2.setText(label2);
        optionText3.setTag(value3);
        optionText3.setText(label3);
        updateOptionSelection(selectedValue);
    }

    /**
     * On the first call this builds a right-aligned arrow icon with a value text to its left and
     * makes the whole row tappable. Later calls only change the text.
     */
    public void setArrowText(String s) {
        if (null == arrowText) {
            ThemeImageView iv = new ThemeImageView(getContext());
            iv.setImageResource(R.drawable.ic_arrow_right);
            iv.setImageTintList(ColorStateList.valueOf(this.textColor40));
            iv.setNightImageTint(this.textColor40Night);
            int wh = Dimens.ICON_SIZE;
            LayoutParams lp = new LayoutParams(wh, wh);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(iv, lp);

            arrowText = new ThemeTextView(getContext());
            arrowText.setTextColor(this.textColor80);
            arrowText.setNightTextColor(this.textColor80Night);
            arrowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_VALUE);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // Keeps the text clear of the icon by adding the icon size and the gap; a 24 px icon
            // with an 8 px gap gives a 32 px right margin.
            lp.rightMargin = wh + Dimens.ICON_TEXT_GAP;
            addView(arrowText, lp);

            // The row itself takes the click, and this replaces any listener set earlier through
            // setOnClickListener.
            setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    if (listener != null) {
                        // Only reports the tap with 0. The result is not used, since this row
                        // holds no state to change.
                        listener.canSelect(0);
                    }
                }
            });
        }
        arrowText.setText(s);
    }

    /**
     * On the first call this creates the switch and a row-wide toggle handler. The passed state is
     * then applied directly, without asking the listener.
     */
    public void setSwitchChecked(boolean b) {
        if (switchView == null) {
            switchView = new ReadSwitchView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(switchView, lp);

            setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    // Takes the opposite of the current state. A checked switch gives isOn false
                    // and targetState 0, which is applied only if canSelect(0) returns true.
                    boolean isOn = !switchView.isChecked();
                    int targetState = isOn ? 1 : 0;
                    if (listener != null) {
                        if (listener.canSelect(targetState)) {
                            switchView.setChecked(targetState == 1);
                        }
                    }
                }
            });
        }
        switchView.setChecked(b);
    }

    /**
     * Only vertical gravity is set, so the label sits at the start edge inside the padding from
     * initView. It is created on the first call, and later calls only change the text.
     */
    public void setSummary(String s) {
        if (null == summaryText) {
            summaryText = new ThemeTextView(getContext());
            summaryText.setTextColor(this.textColor80);
            summaryText.setNightTextColor(this.textColor80Night);
            summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LABEL);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(summaryText, lp);
        }
        summaryText.setText(s);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Any other height is replaced with the item line height on the passed params object
        // itself, so every row set this way has the same height. params must not be null.
        if (params.height != getItemLineHeight()) {
            params.height = getItemLineHeight();
        }
        super.setLayoutParams(params);
    }

    /**
     * Receives the chosen value; returning true lets the view apply the new state.
     */
    public static interface OptionListener {
        /**
         * newIndex is the tapped option's tag for option bars, 1 or 0 for the target switch state,
         * and 0 for arrow rows.
         */
        boolean canSelect(int newIndex);
    }
}
