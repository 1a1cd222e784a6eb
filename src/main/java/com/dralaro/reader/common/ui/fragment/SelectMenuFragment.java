/*
 * Builds a single-choice menu in code: a title bar with a close arrow, a scrollable list of
 * options and a bottom spacer, all on a rounded background. onCreate reads from the arguments the
 * night flag, background color, title, current selection and two parallel arrays of keys and
 * display names. onCreateView then turns each pair into an OptionItem row. Tapping a row returns
 * its key under SELECTED_KEY with RESULT_OK and closes; the close arrow closes without setting a
 * result here. Lists longer than five items are capped in height and, if needed, scrolled so the
 * selected row starts at the top.
 */
package com.dralaro.reader.common.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.DrawableUtil;
import res.Dimens;
import widget.TextViewFactory;

public class SelectMenuFragment extends BaseFragment {

    public static final String SOURCE_KEY_ARG = "BUNDLE_SOURCE_KEY";
    public static final String SOURCE_DISPLAY_ARG = "BUNDLE_SOURCE_DISPLAY";
    public static final String TITLE_ARG = "BUNDLE_TITLE";
    public static final String BG_COLOR_ARG = "BUNDLE_BG_COLOR";

    /**
     * Read from the IS_NIGHT_MODE argument; it picks the night text colors and turns on the
     * check-mark tint.
     */
    public boolean nightMode;

    /**
     * The key currently chosen; each OptionItem compares its own key against it to decide whether
     * to show the check mark.
     */
    public String selectedKey;
    /**
     * itemHeight and the two text colors are set at the start of onCreateView, before any
     * OptionItem, which reads them, is built.
     */
    public int itemHeight;
    public int bgColor;
    public int textColor;
    public int secondaryTextColor;
    public String title;
    /**
     * Parallel arrays: the same index means the same option. Both are null when either is missing
     * or their lengths differ.
     */
    public String[] sourceKeys;
    public String[] sourceDisplays;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments the fields keep their defaults: no title, no selection, no options and
        // a bgColor of 0.
        if (arg != null) {
            nightMode = arg.getBoolean("IS_NIGHT_MODE", false);
            // Falls back to the card background color when no color argument is given.
            bgColor = arg.getInt(BG_COLOR_ARG, ResourceUtil.getColor(R.color.Bg_ContentCard));
            title = arg.getString(TITLE_ARG);
            selectedKey = arg.getString("SELECTED_KEY");

            sourceKeys = arg.getStringArray(SOURCE_KEY_ARG);
            sourceDisplays = arg.getStringArray(SOURCE_DISPLAY_ARG);
            // Nulling both together keeps the rule that sourceDisplays[i] exists for every
            // sourceKeys[i]; with 3 keys and 2 names, no options are shown at all.
            if (sourceKeys == null || sourceDisplays == null || sourceKeys.length != sourceDisplays.length) {
                sourceKeys = sourceDisplays = null;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        Context context = getContext();
        // Computed here rather than in onCreate; this must come before the OptionItem loop below.
        itemHeight = ResourceUtil.getDimen(R.dimen.read_menu_item_line_height);
        textColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        secondaryTextColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(0, Dimens.SPACING, 0, 0);
        rootView.setClickable(true);

        // 标题
        // 标题栏，左侧为关闭按钮，中间为Title

        FrameLayout titleLayout = new FrameLayout(context);
        FrameLayout.LayoutParams keyParms = new FrameLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_36), ResourceUtil.getDimen(R.dimen.dp_36));
        keyParms.gravity = Gravity.CENTER_VERTICAL;
        keyParms.leftMargin = Dimens.SPACING;
        ImageView closeButton = new ImageView(context);
        closeButton.setId(R.id.read_menu_font_close);
        closeButton.setPadding(Dimens.SPACING, Dimens.SPACING, Dimens.SPACING, Dimens.SPACING);
        closeButton.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_down, textColor));
        titleLayout.addView(closeButton, keyParms);

        // Closes without calling setResult in this class, unlike the option tap.
        closeButton.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                finish();
            }
        });

        TextView titleTv = TextViewFactory.createTextView(context);
        FrameLayout.LayoutParams titleParms = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParms.gravity = Gravity.CENTER;
        titleTv.setText(title);
        titleTv.getPaint().setFakeBoldText(true);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header3));
        titleTv.setTextColor(textColor);
        titleLayout.addView(titleTv, titleParms);
        rootView.addView(titleLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.titlebar_height)));
        // The ScrollView holds one child, the vertical list that receives the option rows.
        ScrollView scrollView = new ScrollView(context);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View bottomLine = new View(context);
        rootView.addView(bottomLine, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.common_page_bottom_margin)));

        // Stays 0 when no option matches selectedKey, which also skips the scroll below.
        int targetItemIndex = 0;
        if (sourceKeys != null && sourceKeys.length > 0) {
            // Iterates from the last pair to the first and inserts each row at position 0, so the
            // final order matches the arrays. Keys a, b, c are added as c, then b before it, then
            // a before that. Because the loop descends, if several keys equal selectedKey, the
            // lowest index is kept.
            for (int i = sourceKeys.length - 1; i >= 0; i--) {
                OptionItem item = new OptionItem(sourceKeys[i], sourceDisplays[i]);
                contentLayout.addView(item.rootView, 0);
                if (item.isChecked()) {
                    targetItemIndex = i;
                }
            }
            // Over five options the list is capped at five and a half rows, so itemHeight 100
            // gives 550 px and a half-visible row hints at more. getLayoutParams is non-null
            // because the view was added with params above.
            if (sourceKeys.length > 5) {
                scrollView.getLayoutParams().height = (int) (itemHeight * 5.5);
                // Indexes up to 4 already fit in the visible rows; beyond that the list scrolls so
                // the selected row is at the top, and index 7 with itemHeight 100 scrolls to 700.
                if (targetItemIndex > 4) {
                    // A copy is needed because targetItemIndex is reassigned in the loop and so
                    // cannot be captured by the anonymous Runnable.
                    int target = targetItemIndex;
                    // Posted so the scroll runs after the view has been laid out and the list has
                    // its height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, itemHeight * target);
                        }
                    });
                }
            }
        }

        rootView.setBackground(DrawableUtil.createRoundBackground(bgColor, Dimens.CORNER_RADIUS, true, false));
        return rootView;
    }

    /**
     * An inner class, so each instance reads the fragment's itemHeight, colors, nightMode and
     * selectedKey. It builds one row and sets its check state once, in the constructor.
     */
    public class OptionItem {
        // 标识
        public final String key;
        // 名称
        public final TextView nameView;
        // 选中状态
        public final ImageView checkView;
        // 所有View，方便设置整体
        public RelativeLayout rootView;

        public OptionItem(String key, String name) {
            this.key = key;
            rootView = new RelativeLayout(getContext());
            rootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            // The whole row is the tap target; it returns this row's key under the same
            // SELECTED_KEY name that onCreate reads from the arguments.
            rootView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_KEY", key);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            nameView = TextViewFactory.createTextView(getContext());
            // The id lets the check mark be placed relative to the name; every row reuses it, and
            // the rules resolve within each row's own RelativeLayout.
            nameView.setId(R.id.read_menu_item_name);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_ITEM);
            nameView.setText(name);
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(nameView, nameParams);

            checkView = new ImageView(getContext());
            checkView.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_check_mark));
            // Tinted with textColor only in night mode; in day mode the drawable keeps its own
            // colors.
            if (nightMode) {
                checkView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
            int checkSize = ResourceUtil.getDimen(R.dimen.dp_14);
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(checkSize, checkSize);
            // The check mark sits left of the centered name, aligned to its top, with SPACING
            // between them.
            checkParams.addRule(RelativeLayout.LEFT_OF, R.id.read_menu_item_name);
            checkParams.addRule(RelativeLayout.ALIGN_TOP, R.id.read_menu_item_name);
            checkParams.rightMargin = Dimens.SPACING;
            rootView.addView(checkView, checkParams);

            updateCheckState();
        }

        private void updateCheckState() {
            // A null key never matches, and a null selectedKey never matches either because
            // equals(null) is false. Checked rows use the primary text color, others the secondary
            // one.
            if (key != null && key.equals(selectedKey)) {
                checkView.setVisibility(View.VISIBLE);
                nameView.setTextColor(textColor);
            } else {
                checkView.setVisibility(View.INVISIBLE);
                nameView.setTextColor(secondaryTextColor);
            }
        }

        /**
         * Reads the state back from visibility, so it reflects selectedKey as of construction; the
         * onCreateView loop relies on this to find the selected index.
         */
        public boolean isChecked() {
            return checkView.getVisibility() == View.VISIBLE;
        }
    }
}
