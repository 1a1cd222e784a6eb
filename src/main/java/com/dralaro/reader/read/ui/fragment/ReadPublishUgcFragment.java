/*
 * Builds the editor for publishing a paragraph or chapter comment, with an optional mood label,
 * attached images and a reward toggle, or instead an AI drawing prompt with a style choice.
 * onCreateView picks colors from the presenter's theme state, inflates the layout and builds
 * either the label row and image list or the AI-draw layout; bindListeners then wires input,
 * submit, image picking and reward clicks. The presenter holds the shared state (attitudeLabel,
 * topicIndex, aiDraw, maxTextLength, draft), which the fragment reads and writes directly. Text
 * and label changes both end in updateSubmitState, and leaving the page saves the draft.
 */
package com.dralaro.reader.read.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.DrawableUtil;
import app.matisse.result.MatisseLauncher;
import app.presenter.UgcPublishPresenter;
import app.router.RouteLauncher;
import app.user.UserHelper;

import text.SimpleTextWatcher;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.reader.ugc.ui.holder.ReplySelImgViewHolder;
import com.dralaro.reader.widget.view.ViewSoftKeyboard;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.CheckView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.KeyboardUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import reader.overlay.ReadSettings;

import attitude.AttitudeHelper;

import res.Dimens;

import network.NetworkGuard;

/**
 * 发布段评/章评的页面，可附带心情标签、图片或 AI 绘图
 */
public class ReadPublishUgcFragment extends BaseFragment<UgcPublishPresenter> {
    public ThemeFrameLayout rootLayout;
    public EditText contentEditText;
    public TextView countText;
    public TextView submitText;
    public ViewSoftKeyboard softKeyboard;
    public LinearLayout labelLayout;
    public ViewGroup rewardLayout;
    public RecyclerView imageList;
    public ImageView editImage;
    public CheckView rewardCheckView;
    public ThemeTextView rewardText;
    public ImageView replyImage;
    public TextView quotedText;
    public BaseAdapter imageAdapter;
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_CHAPTER_NAME = "chapterName";
    public static final String KEY_REFERENCE = "reference";
    public static final String KEY_THEME_VALID = "themeValid";

    /**
     * 导航栏颜色
     */
    public int originalNavigationBarColor;

    public ImageView aiDrawImg;
    public TextView aiDrawText;
    public TextView howDrawText;
    public HorizontalScrollView styleScrollView;
    public LinearLayout styleLayout;
    /**
     * Each pair's first value is the label id, stored as the view tag and passed to selectLabel;
     * the second is handed to DrawableUtil.loadDrawable for the icon. Filled only when the page
     * does not start in AI-draw mode, so it stays null otherwise.
     */
    public Pair<Integer, Integer>[] styleOptions;

    /**
     * Cached sizes and colors used by applyStyleHighlight; each color has a night twin, chosen
     * whenever mPresenter.shouldCheckAuth is true.
     */
    public int cornerRadius;
    public int floatCardColor;
    public int dividerLineWidth;
    public int brandMainNightColor;
    public int brandMainColor;
    public int floatContentNightColor;
    public int floatContentColor;
    /**
     * These two hold color resource ids, not resolved colors; applyStyleHighlight resolves them
     * through ResourceUtil.getColor.
     */
    public int dividedLineColorRes;
    public int dividedLineNightColorRes;
    public int floatWhiteTextColor;
    public int floatWhiteNightTextColor;
    public int text80Color;
    public int text80NightColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Both flags are false whenever shouldCheckAuth is set, so the night path below never
        // reads the reading background.
        boolean defaultNight = mPresenter.themeValid
                && !mPresenter.shouldCheckAuth
                && ReadSettings.isDefaultBg();
        boolean greenNight = mPresenter.themeValid
                && !mPresenter.shouldCheckAuth
                && ReadSettings.isGreenBg();
        // Card color choice: theme invalid gives the default card; theme valid with
        // shouldCheckAuth gives the night card; otherwise a skin color wins, and without a skin
        // the reading background picks default, green or, failing both, brown.
        if (mPresenter.themeValid) {
            if (mPresenter.shouldCheckAuth) {
                floatCardColor = ResourceUtil.getColor(R.color.Reading_Bg_NightFloatCard);
            } else if (mPresenter.skinInfo != null) {
                floatCardColor = mPresenter.skinInfo.colorReadingBgFloatCard;
            } else {
                floatCardColor = defaultNight
                        ? ResourceUtil.getColor(R.color.Reading_Bg_DefaultFloatCard)
                        : (greenNight ? ResourceUtil.getColor(R.color.Reading_Bg_GreenFloatCard) : ResourceUtil.getColor(R.color.Reading_Bg_BrownFloatCard));
            }
        } else {
            floatCardColor = ResourceUtil.getColor(R.color.Reading_Bg_DefaultFloatCard);
        }
        rootLayout = (ThemeFrameLayout) inflater.inflate(R.layout.fragment_read_publish_ugc, container, false);

        ViewGroup quotedLayout = rootLayout.findViewById(R.id.read_publish_quoted_layout);
        contentEditText = rootLayout.findViewById(R.id.read_publish_content_et);
        countText = rootLayout.findViewById(R.id.read_publish_count_tv);
        submitText = rootLayout.findViewById(R.id.read_publish_submit_tv);
        softKeyboard = rootLayout.findViewById(R.id.read_publish_soft_keyboard);
        // The keyboard panel must be found before this call; it shares the card color so it blends
        // with the sheet.
        softKeyboard.setBackgroundColor(floatCardColor);
        labelLayout = rootLayout.findViewById(R.id.layout_label_views);
        rewardLayout = rootLayout.findViewById(R.id.read_publish_reward_layout);
        imageList = rootLayout.findViewById(R.id.read_publish_img_list);
        editImage = rootLayout.findViewById(R.id.read_publish_etimg);
        rewardCheckView = rewardLayout.findViewById(R.id.read_publish_reward_checkview);
        rewardText = rewardLayout.findViewById(R.id.read_publish_reward_text);
        replyImage = rootLayout.findViewById(R.id.reply_select_img);
        aiDrawImg = rootLayout.findViewById(R.id.ai_draw_img);
        aiDrawImg.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.icon_ai_draw, ResourceUtil.getColor(R.color.Reading_Text_80)));
        aiDrawText = rootLayout.findViewById(R.id.ai_draw_tv);
        howDrawText = rootLayout.findViewById(R.id.tv_how_draw_pic);
        styleScrollView = rootLayout.findViewById(R.id.hs_style);
        styleLayout = rootLayout.findViewById(R.id.ll_style);
        cornerRadius = ResourceUtil.getDimen(R.dimen.dp_200);
        dividerLineWidth = ResourceUtil.getDimen(R.dimen.divider_line);
        brandMainNightColor = ResourceUtil.getColor(R.color.BranColor_Main_Main_night);
        brandMainColor = ResourceUtil.getColor(R.color.BranColor_Main_Main);
        floatContentNightColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light_night);
        floatContentColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        dividedLineColorRes = R.color.DividedLine;
        dividedLineNightColorRes = R.color.DividedLine_night;
        floatWhiteTextColor = ResourceUtil.getColor(R.color.Reading_Text_FloatWhite);
        text80Color = ResourceUtil.getColor(R.color.Reading_Text_80);
        floatWhiteNightTextColor = ResourceUtil.getColor(R.color.Reading_Text_FloatWhite_night);
        text80NightColor = ResourceUtil.getColor(R.color.Reading_Text_80_night);
        // A skin overrides the brand and content-card colors, the check icons, the edit box
        // background and the submit button, whose state drawable shows the content-card color when
        // disabled.
        if (!mPresenter.shouldCheckAuth && mPresenter.skinInfo != null) {
            brandMainColor = mPresenter.skinInfo.colorBranColorMainMain;
            floatContentColor = mPresenter.skinInfo.colorReadingBgFloatContentCardLight;
            rewardCheckView.setCheckDrawables(mPresenter.skinInfo.drawableUnCheck, mPresenter.skinInfo.drawableChecked);
            rootLayout.findViewById(R.id.read_publish_edit_layout).setBackground(DrawableUtil.createRoundDrawable(mPresenter.skinInfo.colorReadingBgFloatContentCardLight, Dimens.gapMedium));
            GradientDrawable normalBackground = DrawableUtil.createRoundDrawable(mPresenter.skinInfo.colorBranColorMainMain, cornerRadius);
            GradientDrawable disableBackground = DrawableUtil.createRoundDrawable(mPresenter.skinInfo.colorReadingBgFloatContentCardLight, cornerRadius);
            submitText.setBackground(DrawableUtil.createStateDrawable(normalBackground, null, disableBackground));
        }
        // Starting in AI-draw mode skips the label row and image adapter, so styleOptions and
        // imageAdapter stay null in that case.
        if (mPresenter.aiDraw) {
            showAiDrawLayout();
        } else {
            styleOptions = AttitudeHelper.getLabels();
            int size = ResourceUtil.getDimen(R.dimen.dp_30);
            int margin = ResourceUtil.getDimen(R.dimen.dp_12);
            int padding = Dimens.iconPadding;
            // Builds one icon per label; only the first has no start margin and no left padding,
            // so with three labels the start margins are 0, dp_12, dp_12.
            for (int i = 0; i < styleOptions.length; i++) {
                BKNImageView imageView = new BKNImageView(getContext());
                LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(size, size);
                if (i > 0) {
                    parmas.setMarginStart(margin);
                }
                imageView.setPadding(i == 0 ? 0 : padding, padding, padding, padding);
                imageView.setLayoutParams(parmas);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(DrawableUtil.loadDrawable(styleOptions[i].second));
                imageView.setTag(styleOptions[i].first);
                int finalI = i;
                imageView.setOnClickListener(v -> selectLabel(styleOptions[finalI].first));
                labelLayout.addView(imageView);
            }
            // Passing true restores the presenter's saved label without toggling it.
            updateLabelSelection(mPresenter.attitudeLabel, true);
            setupImageAdapter();
        }
        // The quote and the AI-draw entry are shown only in paragraph mode with a network
        // connection; otherwise quotedText stays null and both AI-draw controls are hidden.
        if (mPresenter.isParagraphMode() && NetworkGuard.isAvailable()) {
            quotedLayout.setClickable(true);
            if (!mPresenter.shouldCheckAuth) {
                quotedLayout.setBackground(DrawableUtil.createCornerDrawable(floatCardColor, Dimens.cardCornerRadius, true, true));
            }
            quotedText = quotedLayout.findViewById(R.id.read_publish_quoted_tv);
            if (mPresenter.aiDraw) {
                quotedText.setMaxLines(6);
            }
        } else {
            quotedLayout.setVisibility(View.GONE);
            aiDrawText.setVisibility(View.GONE);
            aiDrawImg.setVisibility(View.GONE);
        }

        if (!mPresenter.shouldCheckAuth) {
            ViewGroup submitLayout = rootLayout.findViewById(R.id.read_publish_submit_layout);
            submitLayout.setBackground(DrawableUtil.createCornerDrawable(floatCardColor, Dimens.cardCornerRadius, true, false));
        }

        // The auth-check state forces the night theme on the whole tree and dims the image list to
        // 0.8 alpha.
        if (mPresenter.shouldCheckAuth) {
            rootLayout.applyNightTheme(true);
            imageList.setAlpha(0.8f);
        }
        bindListeners(rootLayout);
        return rootLayout;
    }

    /**
     * 初始化事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners(View rootView) {
        // With invalid parameters no listener is bound and neither the quote nor the draft is
        // filled in, leaving the views inert.
        if (!mPresenter.hasValidParams()) {
            return;
        }

        howDrawText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openAiDraw();
            }
        });

        // A click that reaches the root layout itself is turned into an activity back press.
        rootView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // 输入内容
        contentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: 12 characters with a limit of 100 shows "12/100"; the submit button is
                // re-evaluated on every edit.
                int length = s.toString().length();
                countText.setText(length + "/" + mPresenter.maxTextLength);
                updateSubmitState();
            }
        });
        // Focus and the soft keyboard are requested only once the edit text is attached, since
        // showing the keyboard before that would have no window to attach to.
        contentEditText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // 唤醒软键盘
                softKeyboard.onInputAttached();
                contentEditText.requestFocus();
                KeyboardUtil.showSoftKeyboard(contentEditText, true);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        contentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an empty box while the chosen mood icon is visible clears the label;
                // returning false lets the key event continue to the editor.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && contentEditText.getText().toString().length() == 0
                        && editImage.getVisibility() == View.VISIBLE) {
                    selectLabel(-1);
                }
                return false;
            }
        });
        // 提交按钮
        submitText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                mPresenter.publish();
            }
        });
        // 回复选择图片按钮
        replyImage.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // 21 is the request code that onFragmentResult checks; the two must match.
                RouteLauncher.pickMediaWithOptions(21, mPresenter.getSelectedItems(), 3, false);
            }
        });
        // Ai 绘图按钮
        aiDrawImg.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                enterAiDrawMode();
            }
        });
        aiDrawText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                enterAiDrawMode();
            }
        });
        rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the row already shows the recharge prompt, a click opens recharge instead
                // of toggling the reward.
                if (TextUtils.equals(rewardText.getText(), ResourceUtil.getString(R.string.read_publish_reward_need_recharge))) {
                    RouteLauncher.openRecharge(false);
                    return;
                }
                if (rewardCheckView.isChecked()) {
                    updateRewardState(false);
                } else {
                    // Checking the reward needs at least 2 coins; with fewer the checkbox is
                    // hidden, an arrow icon shown and the text switched to the recharge prompt,
                    // which onResume undoes once coins reach 2.
                    if (UserHelper.getCoins() < 2) {
                        updateRewardState(false);
                        rewardCheckView.setVisibility(View.GONE);
                        (rewardLayout.findViewById(R.id.read_publish_reward_suf_img)).setVisibility(View.VISIBLE);
                        rewardText.setText(ResourceUtil.getString(R.string.read_publish_reward_need_recharge));
                        rewardText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
                        rewardText.setNightTextColor(ResourceUtil.getColor(R.color.Reading_Text_80_night));
                        return;
                    }

                    updateRewardState(true);
                }
            }
        });
        // Binding happens before the draft is restored so the keyboard panel already knows the
        // edit text.
        softKeyboard.bindEditText(contentEditText);
        if (quotedText != null) {
            quotedText.setText(mPresenter.reference);
        }
        // 挽留草稿
        if (!TextUtils.isEmpty(mPresenter.draftText)) {
            contentEditText.setText(mPresenter.draftText);
        }
    }

    /**
     * View type 1 maps to ReplySelImgViewHolder; the presenter is bound so holders can reach the
     * selected images.
     */
    private void setupImageAdapter() {
        imageAdapter = new BaseAdapter();
        imageAdapter.registerViewHolder(1, ReplySelImgViewHolder.class);
        imageAdapter.bindPresenter(mPresenter);
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageList.setAdapter(imageAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void showAiDrawLayout() {
        labelLayout.setVisibility(View.GONE);
        rewardLayout.setVisibility(View.GONE);
        replyImage.setVisibility(View.GONE);
        aiDrawImg.setVisibility(View.GONE);
        aiDrawText.setVisibility(View.GONE);
        imageList.setVisibility(View.GONE);
        howDrawText.setVisibility(View.VISIBLE);
        // The limit drops to 100 characters. A LengthFilter only blocks new input, so text already
        // longer is cut here: 130 characters become the first 100 with the cursor at the end, and
        // the counter reads "100/100".
        mPresenter.maxTextLength = 100;
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPresenter.maxTextLength)});
        contentEditText.setHint(ResourceUtil.getString(R.string.read_publish_ai_draw_hint));
        String text = contentEditText.getText().toString();
        if (text != null && text.length() > mPresenter.maxTextLength) {
            contentEditText.setText(text.substring(0, mPresenter.maxTextLength));
            contentEditText.setSelection(mPresenter.maxTextLength);
        }

        countText.setText(contentEditText.getText().toString().length() + "/" + mPresenter.maxTextLength);
        styleScrollView.setVisibility(View.VISIBLE);

        buildStyleOptions();

        TextView preTextView = rootLayout.findViewById(R.id.read_publish_ai_draw_pre);
        preTextView.setVisibility(View.VISIBLE);
        if (!mPresenter.shouldCheckAuth && mPresenter.skinInfo != null) {
            preTextView.setTextColor(mPresenter.skinInfo.colorBranColorMainD);
        }

        // Called last so the button state reflects the truncated text.
        updateSubmitState();
    }

    // 去掉选中的 style 高亮
    private void unhighlightSelectedStyle() {
        // topicIndex is used as a child index; an empty row or an index past the last child leaves
        // everything untouched.
        int count = styleLayout.getChildCount();
        if (count == 0) {
            return;
        }
        if (mPresenter.topicIndex >= count) {
            return;
        }
        View child = styleLayout.getChildAt(mPresenter.topicIndex);
        if (child instanceof TextView) {
            TextView textView = (TextView) child;
            applyStyleHighlight(textView, false);
        }
    }

    // 设置 style 的背景和字体颜色（选中时高亮）
    private void applyStyleHighlight(TextView textView, boolean selected) {
        // Selected chips are filled with the brand color and light text; unselected chips get a
        // thin divider-colored outline over the content-card fill with 80-level text.
        if (selected) {
            textView.setBackground(ImageUtil.getShapeRoundBg(0, 0, cornerRadius, mPresenter.shouldCheckAuth ? brandMainNightColor : brandMainColor));
            textView.setTextColor(mPresenter.shouldCheckAuth ? floatWhiteNightTextColor : floatWhiteTextColor);
        } else {
            textView.setBackground(ImageUtil.getShapeRoundBg(dividerLineWidth, ResourceUtil.getColor(mPresenter.shouldCheckAuth ? dividedLineNightColorRes : dividedLineColorRes), cornerRadius, mPresenter.shouldCheckAuth ? floatContentNightColor : floatContentColor));
            textView.setTextColor(mPresenter.shouldCheckAuth ? text80NightColor : text80Color);
        }
    }

    private void buildStyleOptions() {
        // Position in this array is the value stored in mPresenter.topicIndex.
        String[] styleTags = new String[]{
                "随机风格",
                "古风",
                "二次元",
                "写实风格",
                "浮世绘",
                "未来主义",
                "像素风格",
                "概念艺术",
                "赛博朋克",
                "洛丽塔风格",
                "巴洛克风格",
                "超现实主义",
                "水彩画",
                "蒸汽波艺术",
                "油画",
                "卡通画",
                "low poly"};

        int paddingHor = Dimens.paddingHorizontal;
        int leftMargin = Dimens.gapMedium;
        int textSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal3);

        for (int i = 0; i < styleTags.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView style = new TextView(getContext());
            style.setText(styleTags[i]);
            style.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            style.setPadding(paddingHor, 0, paddingHor, 0);
            style.setGravity(Gravity.CENTER);
            // The first chip is drawn highlighted and gets no left margin; the rest start
            // unhighlighted with a medium gap.
            if (i == 0) {
                params.leftMargin = 0;
                applyStyleHighlight(style, true);
            } else {
                params.leftMargin = leftMargin;
                applyStyleHighlight(style, false);
            }
            final int position = i;
            style.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    // Clicking the current chip does nothing; otherwise the old chip is reset
                    // before topicIndex moves, because unhighlightSelectedStyle looks the old chip
                    // up by the old index.
                    if (position != mPresenter.topicIndex) {
                        unhighlightSelectedStyle();
                        mPresenter.topicIndex = position;
                        applyStyleHighlight(style, true);
                    }
                }
            });
            styleLayout.addView(style, params);
        }
    }

    /**
     * The label is cleared before showAiDrawLayout hides the label row, since updateLabelSelection
     * returns early once that row is gone.
     */
    private void enterAiDrawMode() {
        mPresenter.aiDraw = true;
        selectLabel(-1);
        showAiDrawLayout();
        quotedText.setMaxLines(6);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 21 pairs this branch with the picker launched from replyImage.
        if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            List<Item> list = MatisseLauncher.getSelectedItems(data);
            // The cast assumes the picker returns an ArrayList.
            ArrayList<Item> arrayListData = (ArrayList<Item>) list;
            mPresenter.setImageItems(arrayListData);
        }
    }

    /**
     * Toggles: choosing the current label again clears it to -1, and -1 always clears the
     * selection.
     */
    public void selectLabel(final int index) {
        updateLabelSelection(index, false);
    }

    public void updateLabelSelection(final int index, boolean isInitialization) {
        // A hidden label row means AI-draw mode; nothing changes there, including attitudeLabel.
        if (labelLayout.getVisibility() == View.GONE) {
            return;
        }
        if (!isInitialization) {
            if (mPresenter.attitudeLabel == index) {
                mPresenter.attitudeLabel = -1;
            } else {
                mPresenter.attitudeLabel = index;
            }
        }
        // Example: outside auth check the chosen icon is at alpha 1 and others at 0.5 while a
        // label is set; in the auth-check state these become 0.6 and 0.3.
        float disabledAlpha = mPresenter.shouldCheckAuth ? 0.3f : 0.5f;
        float enabledAlpha = mPresenter.shouldCheckAuth ? 0.6f : 1;
        editImage.setAlpha(enabledAlpha);
        Drawable selectedDrawable = null;

        // Child i is matched with styleOptions[i], which holds because children are added in that
        // order and hideLabel only hides them without removing any.
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            final View targetView = labelLayout.getChildAt(i);
            int position = (Integer) targetView.getTag();
            if (position == mPresenter.attitudeLabel) {
                selectedDrawable = DrawableUtil.loadDrawable(styleOptions[i].second);
                targetView.setAlpha(enabledAlpha);
            } else {
                // Other icons are dimmed only when attitudeLabel is above 0; otherwise all stay at
                // full alpha.
                if (mPresenter.attitudeLabel > 0) {
                    targetView.setAlpha(disabledAlpha);
                } else {
                    targetView.setAlpha(enabledAlpha);
                }
            }
        }
        // 右侧选中心情展示
        if (selectedDrawable != null) {
            editImage.setVisibility(View.VISIBLE);
            editImage.setImageDrawable(selectedDrawable);
        } else {
            editImage.setVisibility(View.GONE);
        }
        updateSubmitState();
    }

    /**
     * Hides every label icon whose tag equals index; the view stays in the row so label indexes
     * keep lining up with styleOptions.
     */
    public void hideLabel(int index) {
        int count = labelLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = labelLayout.getChildAt(i);
            int position = (Integer) child.getTag();
            if (index == position) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void updateHint(int count) {
        // Any positive count switches the hint to the no-text tip; zero or less restores the
        // normal hint.
        contentEditText.setHint(ResourceUtil.getString(count > 0 ? R.string.read_publish_no_text_tips : R.string.read_publish_hint));
    }

    /**
     * Sets the check state and dims the text to the 40 color levels when the reward is off.
     */
    public void updateRewardState(boolean isReward) {
        if (isReward) {
            rewardCheckView.setChecked(true);
            rewardText.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            rewardText.setNightTextColor(ResourceUtil.getColor(R.color.Text_80_night));
        } else {
            rewardCheckView.setChecked(false);
            rewardText.setTextColor(ResourceUtil.getColor(R.color.Text_40));
            rewardText.setNightTextColor(ResourceUtil.getColor(R.color.Text_40_night));
        }
    }

    public void updateSubmitState() {
        // Submission is allowed with any text (untrimmed) or with a chosen label, so a label alone
        // can be published.
        submitText.setEnabled(contentEditText.getText().length() > 0 || mPresenter.attitudeLabel != -1);
    }

    public int[] getImageLocationOnScreen() {
        int[] location = new int[2];
        editImage.getLocationOnScreen(location);
        return location;
    }

    /**
     * Returns the text with surrounding whitespace removed, unlike the length check in
     * updateSubmitState.
     */
    public String getContentText() {
        return contentEditText.getText().toString().trim();
    }

    @Override
    public JSONObject getPageKeys() {
        // The type value and the page name both depend on paragraph mode.
        return createPageKeys(
                "bookId", String.valueOf(mPresenter.bookId),
                "chapterId", String.valueOf(mPresenter.chapterId),
                "type", mPresenter.isParagraphMode() ? "段评" : "章评"
        );
    }

    @Override
    public String getPageEventName() {
        return "show-popup-chapterComments";
    }

    @Override
    public String getPageName() {
        return (mPresenter.isParagraphMode() ? "段评" : "章评") + "发布器";
    }

    public boolean isRewardChecked() {
        return rewardCheckView.isChecked();
    }

    @Override
    public boolean enableScrollRight() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        return R.anim.anim_none;
    }

    @Override
    public boolean onBackPress() {
        // The trimmed text is saved as the draft before the back press is passed on, and
        // bindListeners refills it on the next open.
        String content = contentEditText.getText().toString().trim();
        mPresenter.saveDraft(content);
        return super.onBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved here, before onResume recolors the bar, so onPause can put back the host's own
        // color.
        originalNavigationBarColor = getActivity().getWindow().getNavigationBarColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        softKeyboard.onHostPause();
        getActivity().getWindow().setNavigationBarColor(originalNavigationBarColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the recharge prompt after a return from recharge when the user now has at least 2
        // coins, keeping the previous check state.
        if (rewardLayout.getVisibility() == View.VISIBLE && UserHelper.getCoins() >= 2) {
            rewardCheckView.setVisibility(View.VISIBLE);
            rewardLayout.findViewById(R.id.read_publish_reward_suf_img).setVisibility(View.GONE);
            rewardText.setText(ResourceUtil.getString(R.string.read_publish_reward));
            updateRewardState(rewardCheckView.isChecked());
        }
        softKeyboard.onHostResume();
        // The navigation bar takes the card color while the page is in front.
        getActivity().getWindow().setNavigationBarColor(floatCardColor);
    }
}
