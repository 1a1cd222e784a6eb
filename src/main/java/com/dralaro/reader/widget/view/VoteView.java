/*
 * Draws a vote card of up to five options and sends the user's vote. bindData stores a VoteBean,
 * trims it to five options, fixes the view height and computes each option's bar ratio. draw then
 * shows either option text with a vote button per row or, once voted, a proportional bar, the
 * count and a check mark. A touch released over a button column calls submitVote, whose success
 * callback updates the shared VoteBean and recomputes the bars, with the optional bar animation.
 * Padding, night mode and highlight colors change shared paints and offsets that draw and
 * handleClick both read.
 */
package com.dralaro.reader.widget.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import network.ApiCallback;
import app.net.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import theme.NightModeable;
import topic.VoteBean;
import topic.VoteBean.VoteOption;

import app.api.ApiUrls;
import res.Dimens;
import http.RequestParams;
import app.router.ToastUtil;
import app.router.RouteLauncher;
import app.user.UserHelper;

public class VoteView extends View implements NightModeable {

    public VoteBean voteData;
    public Paint textPaint; // 选项文本画笔
    public Paint buttonTextPaint; // 按钮文本画笔
    public Paint buttonPaint; // 按钮背景画笔
    public Paint rowPaint; //投票结果行背景画笔
    public Paint cardPaint; //卡片背景画笔
    /**
     * One RectF is reused: in the button state it is the vote button, which handleClick also
     * hit-tests; in the result state draw overwrites it with the full row bounds.
     */
    public RectF buttonRect; // 记录按钮的坐标,显示结果时也用作结果行的坐标
    public int rowRadius;   // 投票结果行背景圆角半径
    public int textOffset;   // 结果文字在x轴方向的偏移量,同时为对号图标顶部的偏移量
    public int checkRightOffset;   // 对号图标右侧的偏移量,同时为控件底部的留白
    public Path barPath;  // 每行投票结果的背景路径
    public boolean showResultToast; //是否提示投票结果
    public boolean hasCardBg; // 是否有卡片背景
    public int padLeft, padRight, padTop, padBottom; // 卡片水平方向左右边距, 垂直方向上下边距

    public Drawable checkDrawable; // 对号图标
    public int viewWidth; // 控件总宽度
    public int viewHeight; // 控件总高度
    public int touchSlop;
    public boolean isMoved; // 是否move滑动超出touchSlop
    public int downX; // 按下时的触摸位置
    public int downY; // 按下时的触摸位置
    public VoteChangeListener changeListener;
    public ValueAnimator barAnimator; // 每行结果显示长度动画

    public int horizontalMargin; //左右边距
    public int topOffset; //选项起始y点偏移量
    public final Rect checkRect = new Rect(0, 0, 0, 0); // 记录对号的坐标
    public int buttonRadius; // 按钮背景圆角半径
    public int cardRadius; // 卡片圆角半径
    public int itemGap; // 选项间隔大小
    public int itemHeight; // 每项高度
    public int innerOffset; // 对号图标左侧的偏移量,同时为按钮顶部的偏移量
    public boolean hasAnim; // 是否需要动画显示每行结果
    /**
     * Runs from 0 to 1 while barAnimator plays and stays at 1 otherwise; draw scales both the bar
     * length and the shown count by it.
     */
    public float animProgress = 1; //记录动画进行情况
    public int optionTextHeight; // 选项文本高度
    public int buttonTextHeight; // 按钮文本高度
    public int rowCenterY; // 当前行文字方框的中线y坐标,由此求出baseline
    public int baselineOffset; // 选项文本baseline偏文本方框中线的height
    public int checkBottomOffset; // 对号图标底部的偏移量

    public int buttonTextWidth; //按钮文本长度

    public int buttonBottomOffset; // 按钮底部的偏移量

    public int resultColor;     // 未选中时,选项结果背景颜色
    public int rowBgColor;     // 结果视图投票结果背景部分颜色
    public int selectedResultColor; // 选中时,选项结果背景颜色
    public int highlightColor; //高亮背景色
    public int highlightNightColor;//高亮背景夜间色

    public String voteText; // 投票按钮文字
    public String countUnit; // "票" 文字

    public boolean isNightMode;

    public interface VoteChangeListener {
        void onChanged();
    }

    public VoteView(Context context) {
        super(context);
        init();
    }

    public VoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        checkDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_duigou,
                ResourceUtil.getColor(R.color.Reading_Text_80));
        baselineOffset = Dimens.TEXT_BASELINE;
        innerOffset = Dimens.ICON_SPACING;
        textOffset = Dimens.CONTENT_SPACING;
        checkRightOffset = Dimens.ICON_END;
        checkBottomOffset = Dimens.ICON_BOTTOM;
        buttonBottomOffset = Dimens.BUTTON_BOTTOM;
        buttonRadius = Dimens.ICON_BOTTOM;
        rowRadius = Dimens.ICON_SPACING;
        cardRadius = Dimens.CONTENT_SPACING;
        horizontalMargin = Dimens.HORIZONTAL_MARGIN;
        topOffset = Dimens.CONTENT_SPACING;
        itemHeight = ResourceUtil.getDimen(R.dimen.dp_28);
        itemGap = Dimens.ITEM_GAP;
        resultColor = ResourceUtil.getColor(R.color.Reading_Text_16);
        selectedResultColor = ResourceUtil.getColor(R.color.Reading_Bg_MyVote);
        rowBgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        highlightColor = ResourceUtil.getColor(R.color.Reading_Bg_HighLightD);
        highlightNightColor = ResourceUtil.getColor(R.color.Reading_Bg_HighLightD_night);
        int optionTextSize = Dimens.OPTION_TEXT_SIZE;
        int buttonTextSize = Dimens.BUTTON_TEXT_SIZE;
        voteText = ResourceUtil.getString(R.string.month_ticket_vote);
        countUnit = ResourceUtil.getString(R.string.vote_option_num);
        // 选项文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ResourceUtil.getColor(R.color.Reading_Text_80));
        textPaint.setTextSize(optionTextSize);
        // 按钮文字
        buttonTextPaint = new Paint();
        buttonTextPaint.setAntiAlias(true);
        buttonTextPaint.setColor(ResourceUtil.getColor(R.color.Reading_Text_FloatWhite));
        buttonTextPaint.setTextSize(buttonTextSize);
        // 按钮颜色画笔
        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(ResourceUtil.getColor(R.color.Reading_Bg_HighLightD));
        // 投票结果行
        rowPaint = new Paint();
        rowPaint.setStyle(Paint.Style.FILL);
        rowPaint.setAntiAlias(true);
        // 卡片背景
        cardPaint = new Paint();
        cardPaint.setStyle(Paint.Style.FILL);
        cardPaint.setAntiAlias(true);
        cardPaint.setColor(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));

        barPath = new Path();
        buttonTextWidth = measureTextWidth(voteText, buttonTextPaint);
        optionTextHeight = getTextHeight(textPaint);
        buttonTextHeight = getTextHeight(buttonTextPaint);
        // 按钮背景初始化
        buttonRect = new RectF(0, 0, 0, 0);
        barAnimator = ValueAnimator.ofFloat(0, 1.0f);
        // Each animation frame goes through refresh, so the change listener fires on every frame
        // as well as on the final redraw.
        barAnimator.addUpdateListener(animation -> {
            animProgress = animation.getAnimatedFraction();
            refresh();
        });
    }

    /**
     * Sets each option's ratio (share of the track width, at most 0.8) and caches the pixel width
     * of its result text for placing the check mark. Only positive counts set the largest and
     * smallest. If none is positive it returns before setting ratios or widths and before
     * redrawing.
     */
    private void updateBarLengths(boolean animate) {
        if (voteData == null) return;

        int largestCount = 0, smallestCount = Integer.MAX_VALUE;

        for (VoteOption option : voteData.options) {
            if (option.count > 0) {
                largestCount = Math.max(option.count, largestCount);
                smallestCount = Math.min(option.count, smallestCount);
            }
        }

        // 无一个票数大于0,不显示结果
        if (largestCount == 0) return;

        // Spread mode needs largest > 10 × smallest with smallest ≥ 1, so largest ≠ smallest and
        // the divisor below is never zero. Example, counts 50, 3, 10, 0: 50 > 30, so 50 → 0.8, 3 →
        // 0.08, 0 → 0, and 10 → (7 / 47) × 0.72 + 0.08 ≈ 0.187.
        if (largestCount > smallestCount * 10) {
            // 最大最小相差较多时,以0.8为基准,0.08为底线,其余根据比例计算,
            // 计算公式为: 占比 = ( 当前选项票数 - 最小票数 ) / (最大票数 - 最小票数)
            // 最大占0.8,最小票数占0.08,其余根据票数比例占0.08至0.8剩余部分
            for (VoteOption option : voteData.options) {
                // Options that tie for largest or smallest take the fixed end values, so several
                // rows can share 0.8 or 0.08.
                if (option.count == largestCount) {
                    option.ratio = 0.8f;
                } else if (option.count == smallestCount) {
                    option.ratio = 0.08f;
                } else if (option.count == 0) {
                    option.ratio = 0f;
                } else {
                    option.ratio = (float) (option.count - smallestCount) / (largestCount - smallestCount) * 0.72f + 0.08f;
                }
                // 把票数和文字总宽度缓存
                option.width = measureTextWidth(option.text + " " + option.count + countUnit, textPaint);
            }
        } else {
            // 未达最大最小相差10倍时,直接根据比例计算,
            // 占比 = 当前选项票数 / 最大票数 * 0.8
            for (VoteOption option : voteData.options) {
                // Linear mode. Example, counts 20, 5, 0: 20 is not above 50, so 20 → 0.8, 5 → 0.2,
                // 0 → 0. When all counts are equal, every option gets 0.8.
                option.ratio = (float) option.count / (float) largestCount * 0.8f;
                // 把票数和文字总宽度缓存
                option.width = measureTextWidth(option.text + " " + option.count + countUnit, textPaint);
            }
        }
        // The bars animate only if the bind allowed it (hasAnim) and the caller asked for it; a
        // plain bind snaps to full length.
        if (hasAnim && animate) {
            barAnimator.setDuration(600);
            barAnimator.start();
        } else {
            animProgress = 1;
            refresh();
        }
    }

    /**
     * Does nothing while no data is bound. Otherwise it schedules a redraw and tells the listener,
     * which can use it to react to the height or content change.
     */
    private void refresh() {
        if (null == voteData) {
            return;
        }
        invalidate();

        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    @Override
    public boolean setNightMode(boolean nightMode) {
        // Returns false, with no redraw, when the mode is unchanged, so callers can tell whether
        // anything was restyled.
        if (isNightMode == nightMode) {
            return false;
        }
        isNightMode = nightMode;

        if (nightMode) {
            int color = ResourceUtil.getColor(R.color.Reading_Text_80_night);
            checkDrawable.setTint(color);
            textPaint.setColor(color);
            buttonTextPaint.setColor(ResourceUtil.getColor(R.color.Reading_Text_FloatWhite_night));
            // Uses the stored highlight pair, so colors set through setHighlightColors survive a
            // mode switch.
            buttonPaint.setColor(highlightNightColor);

            resultColor = ResourceUtil.getColor(R.color.Reading_Text_16_night);
            selectedResultColor = ResourceUtil.getColor(R.color.Reading_Bg_MyVote_night);
            rowBgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light_night);
        } else {
            int color = ResourceUtil.getColor(R.color.Reading_Text_80);
            checkDrawable.setTint(color);
            textPaint.setColor(color);
            buttonTextPaint.setColor(ResourceUtil.getColor(R.color.Reading_Text_FloatWhite));
            buttonPaint.setColor(highlightColor);

            resultColor = ResourceUtil.getColor(R.color.Reading_Text_16);
            selectedResultColor = ResourceUtil.getColor(R.color.Reading_Bg_MyVote);
            rowBgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        }
        refresh();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A null or empty option list draws nothing beyond the base View.
        if (voteData == null || voteData.options == null || voteData.options.size() <= 0) {
            return;
        }
        if (hasCardBg) {
            // The card is inset by the padding on each side.
            canvas.drawRoundRect(padLeft, padTop, viewWidth - padRight, viewHeight - padBottom, cardRadius, cardRadius, cardPaint);
        }
        // 文字 baseline = rowCenterY - baselineOffset + topOffset
        for (int i = 0; i < voteData.options.size(); i++) {
            // Rows step by itemHeight + itemGap. rowCenterY is the text box center within the row,
            // and topOffset is added where the baseline is computed.
            rowCenterY = i * (itemHeight + itemGap) + (itemHeight + optionTextHeight) / 2;
            currentOption = voteData.options.get(i);
            // 显示结果
            if (voteData.voted) {
                buttonRect.left = horizontalMargin + padLeft;
                buttonRect.right = viewWidth - horizontalMargin - padRight;
                buttonRect.top = i * (itemHeight + itemGap) + topOffset;
                buttonRect.bottom = i * (itemHeight + itemGap) + itemHeight + topOffset;
                rowPaint.setColor(rowBgColor);
                canvas.drawRoundRect(buttonRect, rowRadius, rowRadius, rowPaint);

                // 结果路径
                if (currentOption.ratio > 0) {
                    barPath.reset();
                    // The bar's right edge is at least rowRadius from the track start, so the two
                    // left corner arcs always fit even for a tiny ratio or early animation frame.
                    barPath.moveTo(Math.max((viewWidth - horizontalMargin * 2 - padLeft - padRight) * currentOption.ratio * animProgress, rowRadius) + horizontalMargin + padLeft,
                            i * (itemHeight + itemGap) + topOffset);
                    barPath.lineTo(Math.max((viewWidth - horizontalMargin * 2 - padLeft - padRight) * currentOption.ratio * animProgress, rowRadius) + horizontalMargin + padLeft,
                            i * (itemHeight + itemGap) + itemHeight + topOffset);
                    // The path traces top-right, bottom-right, then left along the bottom, then
                    // the bottom-left arc (from 90°), up the left edge and the top-left arc (from
                    // 180°). The left side is rounded like the row and the right end stays square.
                    barPath.lineTo(rowRadius + horizontalMargin + padLeft, i * (itemHeight + itemGap) + itemHeight + topOffset);
                    barPath.arcTo(horizontalMargin + padLeft, i * (itemHeight + itemGap) + itemHeight - rowRadius * 2 + topOffset,
                            rowRadius * 2 + horizontalMargin + padLeft, i * (itemHeight + itemGap) + itemHeight + topOffset, 90, 90, false);
                    barPath.lineTo(horizontalMargin + padLeft, i * (itemHeight + itemGap) + rowRadius + topOffset);
                    barPath.arcTo(horizontalMargin + padLeft, i * (itemHeight + itemGap) + topOffset,
                            rowRadius * 2 + horizontalMargin + padLeft, i * (itemHeight + itemGap) + rowRadius * 2 + topOffset, 180, 90, false);

                    barPath.close();

                    // The user's own option uses the selected color so it stands out from the
                    // other bars.
                    int color = (voteData.selectedIndex == i ? selectedResultColor : resultColor);
                    rowPaint.setColor(color);

                    // 结果柱状图
                    canvas.drawPath(barPath, rowPaint);
                }
                // 结果文字
                canvas.drawText(currentOption.text + " " + ((int) (currentOption.count * animProgress)) + countUnit,
                        horizontalMargin + padLeft + textOffset, rowCenterY - baselineOffset + topOffset, textPaint);
                // 结果对号图
                if (voteData.selectedIndex == i) {
                    // The check mark sits right after the cached result text width, so it relies
                    // on updateBarLengths having measured this option.
                    checkRect.left = horizontalMargin + padLeft + textOffset + currentOption.width + innerOffset;
                    checkRect.right = horizontalMargin + padLeft + textOffset + currentOption.width + checkRightOffset;
                    checkRect.top = i * (itemHeight + itemGap) + textOffset + topOffset;
                    checkRect.bottom = i * (itemHeight + itemGap) + checkBottomOffset + topOffset;
                    checkDrawable.setBounds(checkRect);
                    checkDrawable.draw(canvas);
                }
            } else {

                // 选项文字
                canvas.drawText(currentOption.text, horizontalMargin + padLeft, topOffset + rowCenterY - baselineOffset, textPaint);

                //投票按钮
                buttonRect.top = i * (itemHeight + itemGap) + innerOffset + topOffset;
                buttonRect.bottom = i * (itemHeight + itemGap) + buttonBottomOffset + topOffset;
                // The button is a fixed-width column at the right edge; its left and right are
                // also set in onMeasure so touches can be tested before the first draw.
                buttonRect.left = viewWidth - horizontalMargin - padRight - ResourceUtil.getDimen(R.dimen.dp_46);
                buttonRect.right = viewWidth - horizontalMargin - padRight;
                canvas.drawRoundRect(buttonRect, buttonRadius * 2, buttonRadius * 2, buttonPaint);

                // 按钮文字
                canvas.drawText(voteText, (buttonRect.left + buttonRect.right - buttonTextWidth) / 2,
                        (buttonRect.top + buttonRect.bottom + buttonTextHeight) / 2 - baselineOffset, buttonTextPaint);
            }
        }
    }

    /**
     * Shortcut for a bind with card background and no result notice; hasAct decides whether a
     * later successful vote animates its bars.
     */
    public void setData(VoteBean item, VoteChangeListener listener, boolean hasAct) {
        bindData(item, listener, hasAct, true, false);
    }

    /**
     * A null item or null option list leaves the previous state untouched.
     */
    public void bindData(VoteBean item, VoteChangeListener listener, boolean hasAct, boolean hasBg, boolean toastResult) {
        if (item != null && item.options != null) {
            // 最多显示5个选项
            while (item.options.size() > 5) {
                item.options.remove(5);
            }
            this.voteData = item;
            hasAnim = hasAct;
            hasCardBg = hasBg;
            changeListener = listener;
            showResultToast = toastResult;
            // Height is rows plus the gaps between them, plus a bottom margin of checkRightOffset
            // and the padding. Example: 3 rows, itemHeight 80, itemGap 20, checkRightOffset 30, no
            // padding → 300 − 20 + 30 = 310.
            viewHeight = item.options.size() * (itemHeight + itemGap) - itemGap + checkRightOffset + padTop + padBottom;
            requestLayout();
            updateBarLengths(false);
        }
    }

    // 显示结果数据
    public void setResultData(VoteBean item, boolean toastResult) {
        // Used to show results directly: no listener, animation allowed, card background on.
        bindData(item, null, true, true, toastResult);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Height of a single fixed glyph's bounds, used as the line height for both text sizes.
     */
    private int getTextHeight(Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds("\u6211", 0, 1, rect);
        return rect.height();
    }

    private int measureTextWidth(String text, Paint paint) {
        // Null or empty text measures as 0; other widths are truncated to int.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return (int) paint.measureText(text);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width comes from the parent; the height spec is ignored in favor of viewHeight
        // computed from the bound data.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        buttonRect.left = viewWidth - horizontalMargin - padRight - ResourceUtil.getDimen(R.dimen.dp_46);
        buttonRect.right = viewWidth - horizontalMargin - padRight;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        padLeft = left;
        padRight = right;
        padTop = top;
        padBottom = bottom;
        // Row offsets move down with the top padding so rows stay inside the card.
        topOffset = Dimens.CONTENT_SPACING + padTop;
        if (voteData != null) {
            // Keeps the height in step with padding changes made after a bind; before a bind,
            // bindData computes it from these fields.
            viewHeight = voteData.options.size() * (itemHeight + itemGap) - itemGap + checkRightOffset + padTop + padBottom;
        }
    }

    /**
     * Scratch reference reassigned for each row inside draw.
     */
    public VoteOption currentOption;

    /**
     * Always returns true so the view keeps receiving MOVE and UP events for the gesture it
     * started.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                // Once movement passes touchSlop on either axis it counts as moved until the next
                // DOWN; the y test runs only when x alone did not exceed it.
                if (!isMoved) {
                    boolean xMove = Math.abs(moveX - downX) > touchSlop;
                    boolean yMove = !xMove && Math.abs(event.getY() - downY) > touchSlop;
                    isMoved = xMove || yMove;
                }

                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                // The row is chosen from the press-down y, not the release y.
                handleClick(upX, downY);
                break;
        }
        return true;
    }

    /**
     * Ignores drags, unbound data and already-voted topics. It returns true whenever x lies in the
     * button column, even if y falls in a gap between rows and no vote is sent.
     */
    public boolean handleClick(int upX, int upY) {
        if (!isMoved) {
            if (voteData == null || voteData.voted) {
                return false;
            }

            if (upX <= buttonRect.right && upX >= buttonRect.left) {
                // After removing topOffset, row k covers k × (itemHeight + itemGap) through that
                // plus itemHeight. Example: itemHeight 80, itemGap 20, y 130 falls in row 1
                // (100–180), while y 90 falls in the gap and matches no row.
                upY -= topOffset;
                if (upY >= 0 && upY <= itemHeight) {
                    submitVote(0);
                } else if (upY >= itemHeight + itemGap && upY <= itemHeight * 2 + itemGap) {
                    submitVote(1);
                } else if (upY >= itemHeight * 2 + itemGap * 2 && upY <= itemHeight * 3 + itemGap * 2) {
                    submitVote(2);
                } else if (upY >= itemHeight * 3 + itemGap * 3 && upY <= itemHeight * 4 + itemGap * 3) {
                    submitVote(3);
                } else if (upY >= itemHeight * 4 + itemGap * 4 && upY <= itemHeight * 5 + itemGap * 4) {
                    submitVote(4);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks connectivity, then login (opening the login route if needed), then that the position
     * exists, before sending topicId and the option index.
     */
    private void submitVote(int position) {
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
            return;
        }

        if (!UserHelper.isLoggedIn()) {
            RouteLauncher.openLogin();
            return;
        }
        if (voteData != null && voteData.options != null && position < voteData.options.size()) {
            // The bound data is captured so the callback can tell whether the view was rebound to
            // another topic while the request was in flight.
            final VoteBean votedData = voteData;
            NetManager.getInstance().request(ApiUrls.VOTE, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.vote_fail)) {
                @Override
                public void onSuccess(JSONObject response, boolean isCache) {
                    super.onSuccess(response, isCache);
                    // The bound data is read afresh on each access and skipped if none is bound
                    // or if the view now shows another topic.
                    if (getVoteData(VoteView.this) == null || getVoteData(VoteView.this) != votedData) return;

                    // The local state is updated first: count + 1 and voted. This is what stays if
                    // the response lacks a full options array.
                    getVoteData(VoteView.this).selectedIndex = position;
                    getVoteData(VoteView.this).options.get(position).count++;
                    getVoteData(VoteView.this).voted = true;

                    JSONArray optionsArr = response.optJSONArray("options");
                    // Server counts replace local ones only when the array length matches the
                    // bound option count; the server's "choice" flag can also move the selected
                    // index.
                    if (optionsArr != null && optionsArr.length() == getVoteData(VoteView.this).options.size()) {
                        for (int i = 0; i < optionsArr.length(); i++) {
                            getVoteData(VoteView.this).options.get(i).count = optionsArr.optJSONObject(i).optInt("count");
                            if (optionsArr.optJSONObject(i).optBoolean("choice", false)) {
                                getVoteData(VoteView.this).selectedIndex = i;
                            }
                        }
                    }

                    if (shouldNotify(VoteView.this)) {
                        // 第一位为选中项,其后为各选项票数
                        int optionsLength = getVoteData(VoteView.this).options.size();
                        // Layout: message[0] is the selected index and message[1..n] are the
                        // option counts in order. Example: selected 1 with counts 4, 9 → [1, 4,
                        // 9].
                        int[] message = new int[optionsLength + 1];
                        message[0] = getVoteData(VoteView.this).selectedIndex;
                        for (int i = 1; i < optionsLength + 1; i++) {
                            message[i] = getVoteData(VoteView.this).options.get(i - 1).count;
                        }
                        ToastUtil.put(1009, message);
                    }

                    // Recomputes ratios with animation requested, so the view switches to the
                    // result state and the bars grow if hasAnim allows.
                    refreshBars(VoteView.this, true);

                }
            }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("topicId", voteData.topicId),
                    RequestParams.of("value", String.valueOf(position)));
        }
    }

    /**
     * Uses one color for both day and night.
     */
    public void setHighlightColor(int highlightColor) {
        setHighlightColors(highlightColor, highlightColor);
    }

    /**
     * 外部设置按钮高亮色
     *
     * @param highlightColor     高亮色
     * @param highlightNightColor 高亮夜间色
     */
    public void setHighlightColors(int highlightColor, int highlightNightColor) {
        if (buttonPaint != null) {
            this.highlightColor = highlightColor;
            this.highlightNightColor = highlightNightColor;
            // Applies the color for the current mode at once; setNightMode picks up the stored
            // pair later.
            buttonPaint.setColor(isNightMode ? highlightNightColor : highlightColor);
        }
    }

    /**
     * Static accessors used by the anonymous network callback to read this view's current state at
     * the time the response arrives.
     */
    public static boolean shouldNotify(VoteView view) {
        return view.showResultToast;
    }

    public static VoteBean getVoteData(VoteView view) {
        return view.voteData;
    }

    public static void refreshBars(VoteView view, boolean animate) {
        view.updateBarLengths(animate);
    }

}
