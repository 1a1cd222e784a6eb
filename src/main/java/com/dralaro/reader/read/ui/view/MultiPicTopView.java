/*
 * Draws an overlay on top of an illustration page. It shows timed comment bubbles that pop in and
 * fade out, a title of one or two lines, an optional card-series bar, a bar of up to three round
 * role avatars, and a header plus a column of icons on the right. setContent (or setAlbumBlock)
 * works out all geometry that depends on the content and starts a looping ValueAnimator. The
 * animator's fraction is scaled into animTime, and draw reads animTime on every frame to pick
 * which bubbles are visible and how large and opaque each one is. onLayout fixes the geometry that
 * depends on the screen (centre point, icon rects, header bar, touch areas), which both draw and
 * handleSingleTap read. Touches go through a GestureDetectorCompat: confirmed single taps are
 * hit-tested in handleSingleTap, double taps go to the Callback, and Callback.refresh follows most
 * visual changes.
 */
package com.dralaro.reader.read.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.AdAlbumItemBean;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;
import com.google.android.material.animation.AnimationUtils;

import app.net.JsonCallback;
import http.RequestParams;

import app.channel.item.CardListItem;

import java.util.ArrayList;
import java.util.Random;

import app.drawable.ShareHelper;
import app.drawable.Triple;

import org.json.JSONObject;

import app.ad.AdContent;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import res.Dimens;

import app.api.ApiUrls;

import app.net.NetManager;

import stat.StatUtil;

import image.ImageLoader;
import image.ImageLoadCallback;

import app.text.TextLayoutUtil;

import app.chapter.ChapterAlbumBlock;

import reader.overlay.ReadSettings;

/**
 * Almost every field is public and mutable. init, onLayout and setContent write them, and draw and
 * handleSingleTap read them, so both of those rely on a prior init, a layout pass and a setContent
 * call to have filled them in.
 */
public class MultiPicTopView extends View {

    // 卡片选书
    public final RectF seriesRect = new RectF(0, 0, 0, 0);
    /**
     * The highlighted pill at the right end of seriesRect that holds cardPickText. It ends
     * marginMedium before seriesRect's right edge and is cardPickWidth plus marginSmall wide. Both
     * rects are only set in setContent when content.cardSeriesId is non-empty; until then they
     * stay at zero.
     */
    public final RectF seriesTextRect = new RectF(0, 0, 0, 0);
    /**
     * Every callback here returns false and does nothing. The detector is built with this listener
     * only so that doubleTapListener can receive onSingleTapConfirmed and onDoubleTap.
     */
    public final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }
    };
    /**
     * A single tap is confirmed only after the double-tap timeout passes with no second tap, so
     * handleSingleTap runs after that delay. A double tap never reaches handleSingleTap; it goes
     * to dispatchTap and the Callback instead.
     */
    public final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleSingleTap(e);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            dispatchTap(e);
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };
    /**
     * Kept for building the gesture detector in init; openShare uses getContext() instead.
     */
    public final Context context;
    // 相关段落
    public boolean relatedMode = false;

    /**
     * When true, draw skips every bubble, but the animator keeps running and invalidating. The
     * setter does not redraw by itself.
     */
    public boolean hideAdImages = false;
    public GestureDetectorCompat gestureDetector;
    public int authorTextHeight;               // 作者文字高度
    public int titleTextHeight;                // 标题文字高度
    public int descTextHeight;                 // 小字号文字高度
    /**
     * The item being shown, null until setContent. draw, the tap handler and openShare check for
     * null before they read it. The animator's update listener reads content.duration with no
     * check, so the animator must only run after non-null content has been set.
     */
    public AdContent content;
    /**
     * May be null; every call through it is null-checked.
     */
    public Callback callback;
    public int authorTextSize;                 // 作者文字大小
    public int titleTextSize;                  // 标题文字大小
    /**
     * Width of authorLabel at authorTextSize, measured once in init. An author bubble uses the
     * larger of this and its comment width to size its box.
     */
    public int authorLabelWidth;
    /**
     * Read once in init from ScreenUtil, not from the view's own width. The right-edge geometry
     * uses this value, while the right-aligned header text uses centerX * 2.
     */
    public int screenWidth;
    /**
     * centerX and centerY are set in onLayout from the screen size. centerX is half the screen
     * width. centerY is the midpoint of screen height plus Dimens.topOffset, moved back up by
     * topOffset; with height 2000 and topOffset 100 it is (2000 + 100) / 2 - 100 = 950. Bubble
     * offsetX and offsetY are measured from this point.
     */
    public int centerX;
    public int centerY;
    // 标签背景区域
    public RectF bounds;
    /**
     * One paint shared by titles, bubble text and text measurement. getTextHeight, ellipsize and
     * setContent all change its size, so each user sets size, colour and alpha right before
     * drawing.
     */
    public Paint textPaint;
    public Paint fillPaint;
    public Paint strokePaint;
    /**
     * Scratch box, in integer pixels, for the bubble being drawn. draw fills these fields,
     * clampRect shifts them onto the screen and copies them into bounds, and draw then uses them
     * for the text position and the scale pivot.
     */
    public int rectLeft, rectRight, rectTop, rectBottom;
    public int gapSmall;                // 小间距
    public int padTop, padBottom;
    // 视觉与缩放
    public float alphaFactor;
    /**
     * alphaFactor (0 to 1) and scaleFactor are recomputed for each bubble in draw from animTime.
     * scaleFactor grows from 0.3 to 1.2 over the first 150 time units of a bubble and settles back
     * to 1.0 by 250.
     */
    public float scaleFactor;
    // 动画
    public int animTime;
    /**
     * animTime above is the position in the current loop, in the same units as content.duration
     * and the bubble start and end times: duration times this fraction, truncated. The value -1
     * acts as a stop marker. toggleClearScreen sets it; setContent, restartAnimator and
     * openRoleDetailIfShown check for it; the next animator update overwrites it.
     */
    public float animFraction;
    // 动画对象
    public ValueAnimator animator;
    public int authorColor;
    public int titleColor;
    public int secondaryColor;
    public int dividerColor;
    /**
     * Colour passed to setContent. When non-zero it fills author bubbles and tints the share
     * dialog; when 0, secondaryColor is used instead.
     */
    public int highlightColor;
    public int smallPaddingV;           // 小间距
    public int tagPaddingH;             // 四周内边距
    public int tagRadius;               // 大圆角
    public int smallTagRadius;          // 小圆角
    public int descTextSize;           // 小字号
    public int hintTextSize;           // 提示字号
    // 当前图片项和动画数值
    public AdContent.AdImageItem currentItem;
    /**
     * itemStart, itemEnd and fadeOutEnd hold the current bubble's times during draw. fadeOutEnd is
     * itemEnd + 100, so a bubble is visible from startTime through endTime + 100.
     */
    public int itemStart;
    public int itemEnd;
    public int fadeOutEnd;
    /**
     * Left edge of the title, the series bar and the role bar. contentRight, set in init, is
     * screenWidth minus 68dp, which keeps the right-hand 68dp free for the icon column.
     */
    public int contentLeft;
    public String authorLabel;
    // 用户内容布局
    public int contentRight;
    /**
     * Vertical gap between the two title lines when the title wraps.
     */
    public int gapBelowTitle;
    /**
     * Baseline of the last title line. It is 12dp above the view's bottom, or 62dp when the series
     * bar is drawn beneath the title.
     */
    public int contentBaseline;       // 正文基线
    public String firstLine;       // 标题第一行
    public String secondLine;      // 标题第二行
    /**
     * When false, draw draws firstLine at secondLineY and secondLine at contentBaseline instead of
     * the whole title.
     */
    public boolean singleLineTitle = true;
    /**
     * Baseline for firstLine, set in setContent to contentBaseline minus titleTextHeight minus
     * gapBelowTitle.
     */
    public int secondLineY;        // 第一行Y坐标
    // 布局与交互
    public int topLimit;
    /**
     * topLimit and bottomLimit bound the vertical range in which clampRect keeps bubbles. topLimit
     * is the bottom of the header bar, set in onLayout. bottomLimit is 107dp above the view's
     * bottom, raised by the role bar height when roles exist, and it is also the top of the
     * clear/share icon column.
     */
    public int bottomLimit;
    public int headerTop;               // 顶部起始 Y
    public int headerHeight;            // 顶部行高
    public int iconSize;                // 图标尺寸
    public int iconMargin;              // 右侧图标边距
    public int rightTextOffset, leftTextOffset;     // 右侧文本偏移 / 左侧返回文本起点
    /**
     * Distance by which setContent nudges a crowded bubble, both horizontally and vertically, in a
     * random direction.
     */
    public int jitter;                    // 抖动像素
    /**
     * Vertical distance from the clear icon row down to the share icon row.
     */
    public int secondRowOffset;           // 第二行整体向下偏移

    public int labelTextHeight;           // 文本高度度量

    public int shareTextY;            // 分享文本Y坐标
    public int shareTextX;            // 分享文本X坐标

    public Paint labelPaint;           // 顶部小文案画笔

    // 顶行文案
    public String clearText;          // 清屏文本（记录宽度用于居中）

    /**
     * clearTextX and clearTextY are computed in onLayout so that clearText is centred under its
     * icon.
     */
    public int clearTextX;            // 清屏文本X坐标
    public int clearTextY;            // 清屏文本Y坐标

    public String shareText;

    /**
     * Swapped by toggleClearScreen between the clear and the visible-screen vector, both tinted
     * floatWhite.
     */
    public Bitmap clearIcon;                // 清屏图标
    public Bitmap shareIcon;                // 分享图标

    public final RectF clearIconRect = new RectF(0, 0, 0, 0);       // 清屏图标
    public final RectF moreButtonRect = new RectF(0, 0, 0, 0);      // 更多按钮
    public final RectF rightArrowRect = new RectF(0, 0, 0, 0);      // 右箭头

    /**
     * Touch area for the clear icon and its label. Its right edge is screenWidth, and
     * handleSingleTap tests only its left, top and bottom, so every point right of the left edge
     * within that band counts.
     */
    public final RectF clearTouchRect = new RectF(0, 0, 0, 0);      // 清屏触摸热区
    public final RectF leftArrowRect = new RectF(0, 0, 0, 0);      // 左箭头（返回）
    public final RectF shareIconRect = new RectF(0, 0, 0, 0);        // 分享图标
    public final RectF shareTouchRect = new RectF(0, 0, 0, 0);
    // 右侧元信息
    public String moreHint;               // 更多插图文本
    public int moreHintWidth;           // 测量
    public int moreTextX;               // 文本左起点 X
    public Paint hintPaint;
    public int clickHintWidth;          // 测量
    public int clickHintX;              // 文本左起点 X
    public int hintTextHeight;          // 文本高度度量
    public int headerTextY;             // 顶部文本基线 Y
    /**
     * Flipped by the clear tap in handleSingleTap before toggleClearScreen runs. When true, draw
     * skips the title, series bar, role bar, header hint and right links, but still draws the icon
     * column. The bubble loop does not check this flag; toggleClearScreen instead stops the
     * animator and sets animTime to -1.
     */
    public boolean screenCleared = false; // 清屏状态


    // 图片内容规范
    public boolean hasPics = false;              // 是否存在图片
    /**
     * Holds the first three roles at most. These are the same objects as in content.roles, so when
     * setContent writes the ellipsized name back into them, draw later reads the shortened names
     * through content.roles.
     */
    public ArrayList<CardListItem.RoleItem> picItems;  // 角色列表（最多3个）

    /**
     * Sum, over the shown roles, of two avatar sizes plus the name width. picRect uses it as its
     * width, capped at contentRight.
     */
    public int picTotalWidth;                    // 图片区域总宽度（用于容器）
    /**
     * Name widths for slots 1 to 3, as returned by TextLayoutUtil. They place the next avatar in
     * setContent and also split the role bar into hit zones in handleSingleTap.
     */
    public float pic1Width, pic2Width, pic3Width;   // 角色名称文字宽度
    public float picTextY;                          // 图片文本Y轴位置
    public float pic1TextX;
    public float pic2TextX;
    public float pic3TextX;

    public final RectF picRect = new RectF(0, 0, 0, 0);
    public final RectF pic1Rect = new RectF(0, 0, 0, 0);
    public final RectF pic2Rect = new RectF(0, 0, 0, 0);
    public final RectF pic3Rect = new RectF(0, 0, 0, 0);

    public int bgColor64;                   // 背景色
    public int floatWhite;                  // 主文字色-FloatWhite
    public int floatWhite3;                 // 次文字色-FloatWhite3
    public int mainLight;                   // 次级色-MainLight
    public int mainColor;                    // 主题色-MainColor
    public int rightTouchOffset;            // 右箭头右边距
    public Bitmap rightArrowIcon;           // 视觉右箭头图标
    public Bitmap leftArrowIcon;           // 视觉返回箭头图标
    public Bitmap defaultPicBitmap;         // 默认图标（加载失败时使用）
    public int clearTextWidth = 0;          // “清屏”文本宽度（用于居中）
    /**
     * Round avatar for each slot. setContent sets a slot to null before loading it, and draw skips
     * a null slot, so the avatar only appears once the loader calls back.
     */
    public final Bitmap[] picBitmaps = new Bitmap[3];      // 图片

    public String clickHint;                // 点击或右滑提示
    public int relatedTextX;                // 相关段落文本X
    public int relatedTextWidth;            // 计算相关段落文本宽度
    public String backText;                  // 返回文案
    public String cardPickText;              // “卡片选书”文案
    public int cardPickWidth;                // 卡片选书文本宽度
    public int cardPickTextHeight;           // 卡片选书文本高度
    public int cardPickY;                    // 卡片选书文本Y
    public int cardPickX;                    // 卡片选书文本X
    public String seriesTitle;               // “作品系列”文案
    public int seriesTitleY;                 // 系列标题Y
    public int seriesTitleX;                 // 系列标题X

    /**
     * Constructor used from code. relatedMode and callback are set before init, so the animator
     * listener built there already sees the callback. The XML constructors below leave relatedMode
     * false and callback null.
     */
    public MultiPicTopView(Context context, boolean relatedMode, Callback callback) {
        super(context);
        this.context = context;
        this.relatedMode = relatedMode;
        this.callback = callback;
        init();
    }

    public MultiPicTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MultiPicTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 裁剪 rect 边界
     */
    private void clampRect() {
        // Moves the box rather than shrinking it: any part outside [0, screenWidth] or [topLimit,
        // bottomLimit] is shifted back by the overshoot, keeping width and height. For example,
        // left -30 and right 170 become 0 and 200. The left edge is checked before the right and
        // the top before the bottom, so a box larger than the range ends flush with the right or
        // bottom edge.
        if (rectLeft < 0) {
            rectRight -= rectLeft;
            rectLeft = 0;
        }
        if (rectRight > screenWidth) {
            rectLeft -= (rectRight - screenWidth);
            rectRight = screenWidth;
        }
        if (rectTop < topLimit) {
            // rectTop - topLimit is negative here, so subtracting it moves the bottom down. With
            // top 40, topLimit 60 and bottom 100, the result is top 60 and bottom 120.
            rectBottom -= (rectTop - topLimit);
            rectTop = topLimit;
        }
        if (rectBottom > bottomLimit) {
            rectTop -= (rectBottom - bottomLimit);
            rectBottom = bottomLimit;
        }

        // Only bounds is painted as the background; the clamped int fields stay in use for the
        // text position and the scale pivot.
        bounds.left = rectLeft;
        bounds.right = rectRight;
        bounds.top = rectTop;
        bounds.bottom = rectBottom;
    }

    /**
     * 切换清屏功能
     */
    private void toggleClearScreen() {
        // Runs after screenCleared has already been flipped, so the true branch handles entering
        // cleared mode. Entering swaps in the visible-screen icon and text, cancels the animator
        // and marks animTime -1. Leaving swaps the clear icon back and starts the animator again;
        // animTime gets a real value on its first update.
        if (screenCleared) {
            // 已清屏：显示“恢复显示”图标并停止动画
            clearIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.icon_visible_screen, floatWhite));
            clearText = ResourceUtil.getString(R.string.visible_screen);
            cancelAnimator();
            // While animTime is -1, setContent and restartAnimator will not start the animator,
            // and openRoleDetailIfShown ignores role taps.
            animTime = -1; // 停止所有动画
            invalidate();
            if (callback != null) {
                callback.refresh();
            }
        } else {
            // 恢复显示：显示“清屏”图标并重新播放动画
            clearIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.icon_clear_screen, floatWhite));
            clearText = ResourceUtil.getString(R.string.clear_screen);
            // start() begins the loop again from fraction 0, so the bubbles replay from the start
            // instead of resuming where they stopped.
            animator.start();
        }
        if (callback != null) {
            callback.onVisibleChanged(screenCleared);
        }
    }

    /**
     * 查找在给定宽度内能容纳的字符数，并按标点禁则回退
     *
     * @param forward     true-第一行，false-最后一行
     * @param targetWidth 目标宽度
     * @return 能容纳的字符数
     */
    private int findBreakIndex(boolean forward, String text, int targetWidth) {
        // Linear scan for the first prefix length i where i characters fit in targetWidth and i +
        // 1 do not. With 10px characters and target 35 this gives 3, since 30 <= 35 and 40 > 35.
        // The result stays 0 both when the whole text fits and when even the first character is
        // too wide; both callers only call this when the text is wider than targetWidth.
        int breakIndexTemp = 0;
        for (int i = 0; i < text.length(); i++) {
            if (measureWidth(text.substring(0, i), textPaint) <= targetWidth
                    && measureWidth(text.substring(0, i + 1), textPaint) > targetWidth) {
                breakIndexTemp = i;
                break;
            }
        }

        // The break is then moved back one step per failed check, at most twice. For the first
        // line, the check fails when the last kept character is an opening mark or the next
        // character may not start a line. For the last line, only an opening mark at the end
        // counts. For example, "ab(cd" broken at 3 keeps "(" last, so the break moves back to 2.
        if (forward) {
            // 第一行：行尾不能是开标，下一行行首不能是禁则字符，否则回退
            if (breakIndexTemp >= 1 && isOpenPunctuation(text.substring(breakIndexTemp - 1, breakIndexTemp))
                    || breakIndexTemp < text.length() && isNoLineStart(text.substring(breakIndexTemp, breakIndexTemp + 1))) {
                breakIndexTemp--;
            }
            // 回退后仍不满足则再回退一次
            if (breakIndexTemp >= 1 && isOpenPunctuation(text.substring(breakIndexTemp - 1, breakIndexTemp))
                    || breakIndexTemp < text.length() && isNoLineStart(text.substring(breakIndexTemp, breakIndexTemp + 1))) {
                breakIndexTemp--;
            }
        } else {
            // 最后一行：不能留下开标
            if (breakIndexTemp >= 1 && isOpenPunctuation(text.substring(breakIndexTemp - 1, breakIndexTemp))) {
                breakIndexTemp--;
            }
            // 最后一行结束处如果是开标也要回退
            if (breakIndexTemp >= 1 && isOpenPunctuation(text.substring(breakIndexTemp - 1, breakIndexTemp))) {
                breakIndexTemp--;
            }
        }
        // Callers use the result as a substring end index.
        return breakIndexTemp;
    }

    /**
     * 判断是否为禁则字符（不应该出现在行首的标点）
     */
    private boolean isNoLineStart(String ch) {
        // Membership test by String.contains on the one-character string that findBreakIndex
        // passes in. Adding a character to this list is enough to keep it from starting a line.
        String noLineStart = "!%),.:;>?]}\uffe0¨°·ˇˉ―‖’”…‰′″›℃∶、。〃〉》」』】〕〗〞︶︺︾﹀﹄﹚﹜﹞！＂％＇），．：；？］｀｜｝～\uffe0”’";
        return noLineStart.contains(ch);
    }

    /**
     * 判断是否为开标（不应该出现在行尾/换行处的标点）
     */
    private boolean isOpenPunctuation(String ch) {
        // Same kind of membership test as isNoLineStart. Characters listed here are never left at
        // the end of a wrapped line.
        String openPunc = "$([{\uffe1\uffe5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5\u201c\u2018";
        return openPunc.contains(ch);
    }

    /**
     * 计算指定字号的文字高度
     */
    private int getTextHeight(int textSize) {
        // Uses the tight ink bounds of a single CJK character as the text height for a size. It
        // leaves textPaint at that size, so callers must set the size they need afterwards.
        Rect bounds = new Rect();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds("我", 0, 1, bounds);
        return bounds.height();
    }

    /**
     * 测量文本宽度
     */
    private int measureWidth(String text, Paint paint) {
        // The width is truncated to int. An empty or null text returns 0 without touching the
        // paint.
        return TextUtils.isEmpty(text) ? 0 : (int) paint.measureText(text);
    }

    /**
     * 文本过长自动省略
     */
    private String ellipsize(String text, float maxWidth) {
        // Always measures at descTextSize, whatever size the caller draws with, and leaves
        // textPaint at that size. Null or empty text is returned as is.
        if (TextUtils.isEmpty(text)) return text;
        textPaint.setTextSize(descTextSize);
        float full = textPaint.measureText(text);
        // Text that already fits is returned unchanged, with no dots added.
        if (full <= maxWidth) return text;
        float dots = textPaint.measureText("...");
        // When not even the three dots fit, a single dot is returned.
        if (dots > maxWidth) return ".";
        // breakText counts the leading characters that fit in the width left after the dots. For
        // example, with maxWidth 100 and dots 15px wide, the characters that fit in 85px are kept
        // and "..." is appended.
        return text.substring(0, textPaint.breakText(text, true, maxWidth - dots, null)) + "...";
    }

    /**
     * 初始化图形助手和度量
     */
    private void init() {
        // Colours, paints, sizes, strings and icons are loaded once here. Later code only reads
        // them, except that toggleClearScreen reloads clearIcon and clearText.
        bgColor64 = ResourceUtil.getColor(R.color.Reading_Text_40);
        floatWhite = ResourceUtil.getColor(R.color.Reading_Text_FloatWhite);
        floatWhite3 = ResourceUtil.getColor(R.color.Reading_Text_FloatWhite3);
        mainLight = ResourceUtil.getColor(R.color.BranColor_Main_L1);
        mainColor = ResourceUtil.getColor(R.color.BranColor_Main_Main);
        authorColor = floatWhite3;
        titleColor = ResourceUtil.getColor(R.color.Text_FloatWhite);
        secondaryColor = ResourceUtil.getColor(R.color.Reading_Text_60);
        dividerColor = ResourceUtil.getColor(R.color.DividedLine);
        // textPaint and fillPaint share the same setup; strokePaint draws the divider-coloured
        // outline of plain bubbles.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2.f);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(2.f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(dividerColor);
        // The rect ints are still 0 at this point, so bounds starts empty until clampRect fills
        // it.
        bounds = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        screenWidth = ScreenUtil.getScreenWidth();

        tagPaddingH = ResourceUtil.getDimen(R.dimen.dp_18); // 单评论/标签 四周内边距 18dp
        smallPaddingV = ResourceUtil.getDimen(R.dimen.dp_6); // 小间距 6dp
        padTop = ResourceUtil.getDimen(R.dimen.dp_4); // 根据字号差额 4dp
        gapSmall = ResourceUtil.getDimen(R.dimen.dp_2); // 根据字号差额 2dp
        padBottom = ResourceUtil.getDimen(R.dimen.dp_5); // 根据字号差额 5dp
        tagRadius = ResourceUtil.getDimen(R.dimen.dp_12); // 大圆角 12dp
        smallTagRadius = ResourceUtil.getDimen(R.dimen.dp_14); // 小圆角 14dp

        // Text sizes come from Dimens. The heights below are measured through getTextHeight, which
        // resizes textPaint on each call.
        authorTextSize = Dimens.authorTextSize;
        titleTextSize = Dimens.titleTextSize;
        descTextSize = Dimens.descTextSize;
        hintTextSize = Dimens.hintTextSize;
        final int topLabelTextSize = Dimens.labelTextSize;

        authorTextHeight = getTextHeight(authorTextSize);
        titleTextHeight = getTextHeight(titleTextSize);
        descTextHeight = getTextHeight(descTextSize);

        authorLabel = ResourceUtil.getString(R.string.comment_from_author);
        textPaint.setTextSize(authorTextSize);
        authorLabelWidth = measureWidth(authorLabel, textPaint);

        // Loops 0 to 1 forever with linear timing. Its duration is set from content.duration in
        // setContent and restartAnimator, and it is only started there and in toggleClearScreen.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
        // Each frame turns the fraction into animTime and then redraws. For example, duration 5000
        // and fraction 0.25 give animTime 1250. Callback.refresh runs on every frame.
        animator.addUpdateListener(animation -> {
            animFraction = animation.getAnimatedFraction();
            animTime = (int) (content.duration * animFraction);
            invalidate();
            if (callback != null)
                callback.refresh();
        });
        // All four lifecycle hooks are empty.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The role-name budget in setContent subtracts the same 68dp and 16dp insets used here for
        // contentRight and contentLeft.
        contentLeft = ResourceUtil.getDimen(R.dimen.dp_16);
        contentRight = screenWidth - ResourceUtil.getDimen(R.dimen.dp_68);
        gapBelowTitle = ResourceUtil.getDimen(R.dimen.dp_8);

        textPaint.setTextSize(titleTextSize);
        clearText = ResourceUtil.getString(R.string.clear_screen);
        shareText = ResourceUtil.getString(R.string.share);

        iconSize = ResourceUtil.getDimen(R.dimen.dp_18);
        iconMargin = ResourceUtil.getDimen(R.dimen.dp_24);

        headerTop = ResourceUtil.getDimen(R.dimen.dp_11);
        rightTouchOffset = ResourceUtil.getDimen(R.dimen.dp_23);
        headerHeight = ResourceUtil.getDimen(R.dimen.dp_28);

        rightTextOffset = ResourceUtil.getDimen(R.dimen.dp_39);
        leftTextOffset = ResourceUtil.getDimen(R.dimen.dp_40);
        jitter = ResourceUtil.getDimen(R.dimen.dp_10);
        secondRowOffset = ResourceUtil.getDimen(R.dimen.dp_54);

        // 顶行配置
        labelTextHeight = getTextHeight(topLabelTextSize);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(topLabelTextSize);
        labelPaint.setColor(floatWhite3);
        // “清屏”文本宽度，用于居中
        clearTextWidth = measureWidth(clearText, labelPaint);
        clearIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.icon_clear_screen, floatWhite));
        shareIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_share, floatWhite));

        rightArrowIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, mainLight));
        leftArrowIcon = ImageUtil.drawableToBitmap(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_left, floatWhite));
        // 默认图标与绘制配置
        defaultPicBitmap = ImageUtil.drawableToBitmap(ResourceUtil.getDrawable(R.drawable.multi_role_default));
        // Built with the gesture listener first, then given the double-tap listener, which does
        // the real work.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        clickHint = ResourceUtil.getString(R.string.click_or_scroll_right);
        hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setStrokeWidth(2);
        hintPaint.setTextSize(descTextSize);
        // hintPaint's size changes between measurements: clickHint is measured at descTextSize,
        // and moreHint and cardPickText at hintTextSize. draw and handleSingleTap set the size
        // again before each use.
        clickHintWidth = measureWidth(clickHint, hintPaint);
        hintTextHeight = getTextHeight(descTextSize);
        moreHint = ResourceUtil.getString(R.string.more_insert_pic);
        hintPaint.setTextSize(hintTextSize);
        moreHintWidth = measureWidth(moreHint, hintPaint);
        backText = ResourceUtil.getString(R.string.back);
        cardPickText = ResourceUtil.getString(R.string.card_pick);
        cardPickWidth = measureWidth(cardPickText, hintPaint);
        cardPickTextHeight = getTextHeight(hintTextSize);

    }

    /**
     * 设置图集Bean
     */
    public void setAlbumBlock(ChapterAlbumBlock block, int color) {
        // Builds an AdContent from the chapter block's fields, adds the block's tags as bubbles,
        // then takes the same path as setContent.
        AdContent adInfo = new AdContent(block.start, block.end, block.width, block.height2, block.subtitle, block.title, block.entries, block.link, block.author, block.avatarUrl, block.pageCount, block.getAlbumList(), block.pageIndex, block.vip);
        adInfo.bubbles.addAll(block.tags);
        setContent(adInfo, color);
    }

    /**
     * 设置广告详情
     */
    public void setContent(AdContent adContent, int color) {
        // Stops the previous loop before fields are rebuilt. At the end the loop is restarted only
        // if the new content has a non-zero duration and animTime is not -1.
        cancelAnimator();
        highlightColor = color;
        this.content = adContent;
        if (this.content != null) { // 图片内容
            // A fresh list even when there are no roles, so picItems is never left holding the
            // previous item's roles.
            picItems = new ArrayList<>();
            if (content.roles != null && content.roles.size() > 0) {
                hasPics = true;
                picTotalWidth = 0;
                // 角色名称
                String[] scl = new String[Math.min(content.roles.size(), 3)];
                for (int j = 0; j < Math.min(content.roles.size(), 3); j++) {
                    picItems.add(content.roles.get(j));
                    scl[j] = content.roles.get(j).name;
                }
                // 角色名称可用宽度：每项扣除头像及间距
                float maxw = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_68) - ResourceUtil.getDimen(R.dimen.dp_16);
                for (String l : scl) {
                    maxw -= (Dimens.avatarSize + Dimens.avatarSize);
                }
                textPaint.setTextSize(descTextSize);
                // Returns the width for each name slot; the loop below reads at most the first
                // three of them.
                float[] picWidth = TextLayoutUtil.measureSpacedWidths(scl, maxw, textPaint);
                float padding = Dimens.avatarSize;
                // For each slot, the role's name is shortened to its width, and picTotalWidth
                // grows by avatar plus gap plus name width.
                for (int j = 0; j < picWidth.length; j++) {
                    if (j == 0) {
                        pic1Width = picWidth[0];
                        picItems.get(0).name = ellipsize(scl[0], pic1Width);
                        picTotalWidth += Dimens.avatarSize + padding + pic1Width; // 图片+文字宽度
                    }
                    if (j == 1) {
                        pic2Width = picWidth[1];
                        picItems.get(1).name = ellipsize(scl[1], pic2Width);
                        picTotalWidth += Dimens.avatarSize + padding + pic2Width; // 图片+文字宽度
                    }
                    if (j == 2) {
                        pic3Width = picWidth[2];
                        picItems.get(2).name = ellipsize(scl[2], pic3Width);
                        picTotalWidth += Dimens.avatarSize + padding + pic3Width; // 图片+文字宽度
                    }
                }
            } else {
                hasPics = false;
            }

            // 图集区域底部（带图时扣除角色栏高度）
            bottomLimit = getHeight() - ResourceUtil.getDimen(R.dimen.dp_107) - (hasPics ? Dimens.roleBarHeight : 0);
            // “相关段落”文案
            hintPaint.setTextSize(hintTextSize);
            relatedTextWidth = measureWidth(content.relatedText, hintPaint);
            // Right-aligned so the text ends rightTextOffset before the screen's right edge. This
            // relies on centerX from onLayout.
            relatedTextX = centerX * 2 - relatedTextWidth - rightTextOffset;

            textPaint.setTextSize(titleTextSize);
            // 同组内位置过近（横纵差均不超过40）的气泡随机错开
            if (content.bubbles != null && content.bubbles.size() > 0) {
                // 先按组id分组，再调整组内位置
                ArrayList<Triple<Integer, Integer, Integer>> group = new ArrayList<>(); // <序号, 横向偏移, 纵向偏移>
                // 每组的组id
                int gid = 0;
                // Groups bubbles by groupId in ascending order, starting from id 0. Within a
                // group, each bubble is compared only with the one before it in list order. When
                // both the x and y offsets differ by at most 40, the later bubble is nudged by
                // plus or minus jitter on each axis at random. For example, offsets (10, 20) and
                // (30, 50) differ by 20 and 30, so the second bubble is moved.
                for (int i = 0; i < content.bubbles.size(); i++) {
                    AdContent.AdImageItem item = content.bubbles.get(i);
                    // Bubbles with the current id join the group with their offsets as they are
                    // now; the comparisons below use these saved values.
                    if (item.groupId == gid) {
                        group.add(new Triple<>(i, item.offsetX, item.offsetY));
                    } else {
                        // A bubble with a different id closes the current group; a group of one
                        // bubble needs no check.
                        if (group.size() > 1) {
                            for (int j = 1; j < group.size(); j++) {
                                // 40 is a raw pixel threshold, while jitter is a dp-based size.
                                if (Math.abs(group.get(j).second - group.get(j - 1).second) <= 40 && Math.abs(group.get(j).third - group.get(j - 1).third) <= 40) {
                                    content.bubbles.get(group.get(j).first).offsetX += new Random().nextBoolean() ? jitter : -jitter;
                                    // 纵向偏移超出可绘制区域时归零
                                    if (content.bubbles.get(group.get(j).first).offsetY > bottomLimit - centerY) {
                                        // offsetY is measured from centerY, so bottomLimit -
                                        // centerY is the largest offset whose centre still lies
                                        // above bottomLimit. A larger offset is reset to the
                                        // centre before the jitter is added.
                                        content.bubbles.get(group.get(j).first).offsetY = 0;
                                    }
                                    // A new Random is created for each draw.
                                    content.bubbles.get(group.get(j).first).offsetY += new Random().nextBoolean() ? jitter : -jitter;
                                }
                            }
                        }
                        // i-- makes the loop look at the same bubble again, now against the next
                        // id. gid++ moves to that id, so skipped ids just produce empty groups.
                        i--;
                        gid++;
                        group.clear();
                    }
                    // Runs once after the last add, so the last group, which has no following id,
                    // is still handled here. The checks compare the offsets saved in the Triple,
                    // not the nudged bubble offsets.
                    if (i == content.bubbles.size() - 1 && group.size() > 1) {
                        for (int j = 1; j < group.size(); j++) {
                            if (Math.abs(group.get(j).second - group.get(j - 1).second) <= 40 && Math.abs(group.get(j).third - group.get(j - 1).third) <= 40) {
                                content.bubbles.get(group.get(j).first).offsetX += new Random().nextBoolean() ? jitter : -jitter;
                                // 纵向偏移超出可绘制区域时归零
                                if (content.bubbles.get(group.get(j).first).offsetY > bottomLimit - centerY) {
                                    content.bubbles.get(group.get(j).first).offsetY = 0;
                                }
                                content.bubbles.get(group.get(j).first).offsetY += new Random().nextBoolean() ? jitter : -jitter;
                            }
                        }
                    }
                }
            }

            // Without a card series, the title sits 12dp above the bottom and the series rects are
            // left unchanged.
            if (TextUtils.isEmpty(content.cardSeriesId)) {
                contentBaseline = getHeight() - ResourceUtil.getDimen(R.dimen.dp_12);
            } else { // 卡片选书位置
                // With a series, the bar spans from 50dp to 12dp above the bottom and the title
                // baseline moves up to 62dp.
                contentBaseline = getHeight() - ResourceUtil.getDimen(R.dimen.dp_62);
                seriesRect.left = contentLeft;
                seriesRect.right = contentRight;
                seriesRect.top = getHeight() - ResourceUtil.getDimen(R.dimen.dp_50);
                seriesRect.bottom = getHeight() - ResourceUtil.getDimen(R.dimen.dp_12);

                // The pill's width is cardPickWidth plus marginSmall, and it ends marginMedium
                // inside the bar's right edge.
                seriesTextRect.left = seriesRect.right - Dimens.marginMedium - cardPickWidth - Dimens.marginSmall;
                seriesTextRect.right = seriesRect.right - Dimens.marginMedium;
                seriesTextRect.top = seriesRect.top + Dimens.innerPadding;
                seriesTextRect.bottom = seriesRect.bottom - Dimens.innerPadding;

                hintPaint.setTextSize(descTextSize);
                // seriesName is formatted into the card_series_belong string; the shortening below
                // works on seriesName alone.
                seriesTitle = ResourceUtil.getString(R.string.card_series_belong, content.seriesName);
                float seriesTitleWidth = measureWidth(seriesTitle, hintPaint);
                // Room for the series title: the bar width minus the pill width minus marginLarge.
                float seriesTextRectWidth = contentRight - contentLeft - seriesTextRect.right + seriesTextRect.left - Dimens.marginLarge;
                // A title that is too wide is shortened in the middle. breakText gives how many
                // characters of the name fit once the formatted string's own width is subtracted.
                // The first and last index / 2 characters are kept, with "..." between them. For
                // example, a 20-character name with index 10 keeps 5 + "..." + 5. An odd index
                // drops one character. When index is 0 or the whole name fits, the title stays
                // unshortened.
                if (seriesTitleWidth > seriesTextRectWidth) {
                    int len = content.seriesName.length();
                    int helpStrWidth = measureWidth(ResourceUtil.getString(R.string.card_series_belong, ""), hintPaint);
                    seriesTextRectWidth = contentRight - contentLeft - seriesTextRect.right + seriesTextRect.left - Dimens.marginLarge - helpStrWidth;
                    int index = hintPaint.breakText(content.seriesName, true, seriesTextRectWidth, null);
                    if (len > index && index > 0) {
                        seriesTitle = ResourceUtil.getString(R.string.card_series_belong, content.seriesName.substring(0, index / 2) + "..." + content.seriesName.substring(len - index / 2, len));
                    }
                }

                // Both baselines are centred vertically in the pill: its middle, plus half the
                // text height, minus Dimens.textBaselineOffset.
                cardPickY = (int) ((seriesTextRect.top + seriesTextRect.bottom) / 2.f + cardPickTextHeight / 2 - Dimens.textBaselineOffset);
                seriesTitleY = (int) ((seriesTextRect.top + seriesTextRect.bottom) / 2.f + descTextHeight / 2.f - Dimens.textBaselineOffset);

                cardPickX = (int) (seriesTextRect.left + Dimens.innerPadding);
                seriesTitleX = (int) (seriesRect.left + Dimens.marginMedium);

            }

            // 标题分行
            int contentTextWidth = measureWidth(content.title, textPaint);
            // The title is measured with textPaint still at titleTextSize, as set before the
            // bubble step.
            if (contentTextWidth <= contentRight - contentLeft) {
                singleLineTitle = true;
            } else {
                // firstLine holds the characters that fit across the content width, with the break
                // moved back by the punctuation rules.
                singleLineTitle = false;
                // 第一行：查找能容纳的最大字符数
                int breakIndex = findBreakIndex(true, content.title, contentRight - contentLeft);
                // 第一行
                firstLine = content.title.substring(0, breakIndex);
                // 第一行Y坐标
                secondLineY = contentBaseline - titleTextHeight - gapBelowTitle;
                // 第二行：如果长度也超过最大宽度，添加省略号
                boolean moreTwoThanTwo = measureWidth(content.title.substring(breakIndex), textPaint) > contentRight - contentLeft;
                // The rest is broken again with the last-line rule. One more character is dropped
                // and "..." is appended, so the second line ends in dots.
                if (moreTwoThanTwo) {
                    int secondBreakIndex = findBreakIndex(false, content.title.substring(breakIndex), contentRight - contentLeft);
                    secondLine = content.title.substring(breakIndex).substring(0, secondBreakIndex - 1) + "...";
                } else {
                    secondLine = content.title.substring(breakIndex);
                }
            }

            // 文字底 图片宽度+文字
            if (hasPics) {
                // The role bar sits marginMedium above the title, or above firstLine when the
                // title wraps, and is roleBarHeight tall. For example, with baseline 1900, title
                // height 45, gap 24 and two lines, its bottom is 1900 - 45 - 69 - marginMedium.
                picRect.left = contentLeft;
                picRect.right = Math.min(contentRight, contentLeft + picTotalWidth);
                picRect.bottom = contentBaseline - titleTextHeight - (singleLineTitle ? 0 : titleTextHeight + gapBelowTitle) - Dimens.marginMedium;
                picRect.top = picRect.bottom - Dimens.roleBarHeight;
                // 图片说明底部Y轴位置
                picTextY = (int) ((picRect.bottom + picRect.top) / 2.f + descTextHeight / 2.f - Dimens.textBaselineOffset);

                // Each avatar load captures its slot index and the content current at request
                // time. Both callbacks return early if content has changed since then, so a late
                // load cannot paint into a newer item's slot. On error, the default bitmap is cut
                // into a circle instead.
                for (int i = 0; i < Math.min(content.roles.size(), 3); i++) {
                    final int index = i;
                    final String url = content.roles.get(i).avatarUrl;
                    final AdContent loadContent = content;
                    picBitmaps[index] = null;
                    // Loaded as an avatarSize square in RGB_565, then cut into a circle in a new
                    // ARGB_8888 bitmap so the corners can be transparent.
                    ImageLoader.loadBitmap(url, new ImageLoadCallback() {
                        @Override
                        public void onSuccess(String url, @NonNull Bitmap resource) {
                            if (content != loadContent) return;
                            picBitmaps[index] = createCircleBitmap(resource);
                            invalidate();
                            if (callback != null) {
                                callback.refresh();
                            }
                        }

                        @Override
                        public void onError(String url, @Nullable Drawable errorDrawable) {
                            if (content != loadContent) return;
                            picBitmaps[index] = createCircleBitmap(defaultPicBitmap);
                            invalidate();
                            if (callback != null) {
                                callback.refresh();
                            }
                        }
                    }, Dimens.avatarSize, Dimens.avatarSize, Bitmap.Config.RGB_565);

                    // Slot 1 starts innerPadding inside contentLeft. Each later avatar starts
                    // after the previous avatar's right edge, the previous name's width and one
                    // avatarSize of gap. Every avatar is inset by avatarInset from the top and
                    // bottom of the bar, and its name starts avatarTextGap to its right.
                    if (i == 0) {
                        pic1Rect.left = contentLeft + Dimens.innerPadding;
                        pic1Rect.right = pic1Rect.left + Dimens.avatarSize;
                        pic1Rect.top = picRect.top + Dimens.avatarInset;
                        pic1Rect.bottom = picRect.bottom - Dimens.avatarInset;
                        pic1TextX = pic1Rect.right + Dimens.avatarTextGap;
                    }
                    if (i == 1) {
                        pic2Rect.left = pic1Rect.right + pic1Width + Dimens.avatarSize;
                        pic2Rect.right = pic2Rect.left + Dimens.avatarSize;
                        pic2Rect.top = picRect.top + Dimens.avatarInset;
                        pic2Rect.bottom = picRect.bottom - Dimens.avatarInset;
                        pic2TextX = pic2Rect.right + Dimens.avatarTextGap;
                    }
                    if (i == 2) {
                        pic3Rect.left = pic2Rect.right + pic2Width + Dimens.avatarSize;
                        pic3Rect.right = pic3Rect.left + Dimens.avatarSize;
                        pic3Rect.top = picRect.top + Dimens.avatarInset;
                        pic3Rect.bottom = picRect.bottom - Dimens.avatarInset;
                        pic3TextX = pic3Rect.right + Dimens.avatarTextGap;
                    }
                }
            }
        }
        // Redraws even when adContent is null; draw then shows only the icon column and header.
        invalidate();
        if (callback != null) {
            callback.refresh();
        }
        if (adContent != null) {
            // The duration is applied even when the animator will not start, so restartAnimator
            // and toggleClearScreen later run with the new length.
            animator.setDuration(adContent.duration);
            if (adContent.duration != 0 && animTime != -1) {
                animator.start();
            }
        }
    }

    /**
     * 重启默认动画
     */
    public void restartAnimator() {
        // Does nothing if the animator is already running, so the loop does not jump back to 0.
        // Otherwise it restarts from the beginning with the current duration, unless the duration
        // is 0 or animTime is -1.
        if (animator != null && content != null) {
            if (animator.isRunning()) {
                return;
            }
            animator.cancel();
            animator.setDuration(content.duration);
            if (content.duration != 0 && animTime != -1) {
                animator.start();
            }
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimator() {
        // Cancelling leaves animTime at its last value and does not redraw.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Everything below is drawn after super.draw, on top of the view's own background.
        super.draw(canvas);
        if (content != null) {
            canvas.save();

            // 广告图片（绘制在图集图片上方）
            if (content.bubbles != null && !hideAdImages) {
                // Bubbles are drawn in list order, so later bubbles cover earlier ones.
                for (int i = 0; i < content.bubbles.size(); i++) {
                    currentItem = content.bubbles.get(i);
                    itemStart = currentItem.startTime;
                    itemEnd = currentItem.endTime;
                    fadeOutEnd = itemEnd + 100;
                    // 不在显示时间内则跳过
                    if (!(animTime >= itemStart && animTime <= fadeOutEnd)) {
                        // A bubble is drawn only while animTime is in [startTime, endTime + 100];
                        // with start 1000 and end 3000, that is 1000 to 3100.
                        continue;
                    }

                    // 透明度
                    // 渐显：0-200ms，0% → 100%
                    if ((animTime >= itemStart && animTime <= itemStart + 200)) {
                        // Fade-in over the first 200 units: at animTime 1100 with start 1000,
                        // alpha is 0.5. This branch is checked first, so it wins when endTime is
                        // within 200 of startTime.
                        alphaFactor = (float) (animTime - itemStart) / 200;
                    }
                    // 渐隐：结束后100ms内，100% → 0%
                    else if (animTime >= itemEnd && animTime <= fadeOutEnd) {
                        // Fade-out over the 100 units after endTime: at 3050 with end 3000, alpha
                        // is 0.5.
                        alphaFactor = 1f - (float) (animTime - itemEnd) / 100;
                    }
                    // 其余完全不透明
                    else {
                        alphaFactor = 1f;
                    }

                    // 缩放：先放大到1.2，再回落到1.0
                    if (animTime >= itemStart && animTime <= itemStart + 150) {
                        // With start 1000: at 1075 the scale is 0.3 + 75 * 0.9 / 150 = 0.75, and
                        // at 1150 it is 1.2.
                        scaleFactor = 0.3f + (animTime - itemStart) * 0.9f / 150;
                    } else if (animTime >= itemStart + 150 && animTime <= itemStart + 250) {
                        // At 1200 the scale is 1.2 - 50 * 0.2 / 100 = 1.1; from 1250 on it stays
                        // 1.0.
                        scaleFactor = 1.2f - (animTime - itemStart - 150) * 0.2f / 100;
                    } else {
                        scaleFactor = 1.0f;
                    }

                    // 绘制广告图片和文本
                    if (currentItem.isAuthor) {
                        // 作者评论标签：作者标签 + 评论内容
                        textPaint.setTextSize(titleTextSize);
                        // Author box: the wider of the author label and the comment, plus
                        // tagPaddingH on each side. Its height is two text lines plus gapSmall,
                        // with padTop above and padBottom below, all centred on the centre point
                        // plus the bubble offset. Halving uses integer division.
                        rectLeft = currentItem.offsetX + centerX - Math.max(authorLabelWidth, currentItem.commentWidth) / 2 - tagPaddingH;
                        rectRight = currentItem.offsetX + centerX + Math.max(authorLabelWidth, currentItem.commentWidth) / 2 + tagPaddingH;
                        rectTop = currentItem.offsetY + centerY - (authorTextHeight + titleTextHeight + gapSmall) / 2 - padTop;
                        rectBottom = currentItem.offsetY + centerY + (authorTextHeight + titleTextHeight + gapSmall) / 2 + padBottom;
                        clampRect();
                        // 背景
                        fillPaint.setColor(highlightColor != 0 ? highlightColor : secondaryColor);
                        // The fade multiplies the colour's own alpha, so a translucent theme
                        // colour stays translucent even when fully shown.
                        fillPaint.setAlpha((int) (alphaFactor * Color.alpha(highlightColor != 0 ? highlightColor : secondaryColor)));
                        // Scales around the centre of the unclamped tag rect. The canvas is saved
                        // before scaling and restored once this bubble is drawn.
                        canvas.save();
                        canvas.scale(scaleFactor, scaleFactor, (rectLeft + rectRight) / 2f, (rectTop + rectBottom) / 2f);
                        // Corner radius is tagRadius * 2 for the background.
                        canvas.drawRoundRect(bounds, tagRadius * 2, tagRadius * 2, fillPaint);
                        // 作者文本
                        textPaint.setTextSize(authorTextSize);
                        textPaint.setColor(authorColor);
                        textPaint.setAlpha((int) (alphaFactor * Color.alpha(authorColor)));
                        // Both text lines are placed from rectBottom: the comment baseline is
                        // rectBottom - padBottom, and the author label sits half the text block
                        // plus 5px higher.
                        canvas.drawText(authorLabel, rectLeft + tagPaddingH, rectBottom - (authorTextHeight + titleTextHeight + gapSmall) / 2f - padBottom - 5f, textPaint);
                        // 评论内容
                        textPaint.setTextSize(titleTextSize);
                        textPaint.setColor(titleColor);
                        textPaint.setAlpha((int) (alphaFactor * Color.alpha(titleColor)));
                        // The comment is left-aligned at tagPaddingH inside the box, not centred.
                        canvas.drawText(currentItem.text, rectLeft + tagPaddingH, rectBottom - padBottom, textPaint);
                        canvas.restore();

                    } else {
                        // 文本标签（居中）- 小字号 + 背景 + 边框
                        textPaint.setTextSize(descTextSize);
                        // A plain bubble is one line at descTextSize, sized from the item's
                        // textWidth, with smallPaddingV above and below.
                        rectLeft = currentItem.offsetX + centerX - currentItem.textWidth / 2 - tagPaddingH;
                        rectRight = currentItem.offsetX + centerX + currentItem.textWidth / 2 + tagPaddingH;
                        rectTop = currentItem.offsetY + centerY - descTextHeight / 2 - smallPaddingV;
                        rectBottom = currentItem.offsetY + centerY + descTextHeight / 2 + smallPaddingV;
                        clampRect();
                        // 背景
                        fillPaint.setColor(secondaryColor);
                        // Plain bubbles always use secondaryColor, never highlightColor.
                        fillPaint.setAlpha((int) (alphaFactor * Color.alpha(secondaryColor)));
                        canvas.save();
                        canvas.scale(scaleFactor, scaleFactor, (rectLeft + rectRight) / 2f, (rectTop + rectBottom) / 2f);
                        // Same pop-in scaling as author bubbles, pivoting on the box centre.
                        canvas.drawRoundRect(bounds, smallTagRadius * 2, smallTagRadius * 2, fillPaint);
                        // 边框
                        strokePaint.setAlpha((int) (alphaFactor * Color.alpha(dividerColor)));
                        // The outline uses strokePaint in dividerColor, faded with the bubble, at
                        // half the fill's corner radius.
                        canvas.drawRoundRect(bounds, smallTagRadius, smallTagRadius, strokePaint);
                        // 评论内容（居中）
                        textPaint.setColor(titleColor);
                        textPaint.setAlpha((int) (alphaFactor * Color.alpha(titleColor)));
                        // Baseline is 3px above the bottom padding.
                        canvas.drawText(currentItem.text, rectLeft + tagPaddingH, rectBottom - smallPaddingV - 3, textPaint);
                        canvas.restore();
                    }
                }
            }

            // 标题、卡片选书与角色栏
            if (!screenCleared) {
                // Alpha is reset because the bubble loop left textPaint partly transparent.
                textPaint.setTextSize(titleTextSize);
                textPaint.setColor(titleColor);
                textPaint.setAlpha(Color.alpha(titleColor));
                // Balances the save above; each bubble's scaling is already undone, so the title,
                // series bar and role bar draw at normal size.
                canvas.restore();

                // Uses the lines split in setContent; firstLine and secondLine are only valid when
                // singleLineTitle is false.
                if (singleLineTitle) {
                    canvas.drawText(content.title, contentLeft, contentBaseline, textPaint);
                } else {
                    canvas.drawText(firstLine, contentLeft, secondLineY, textPaint);
                    canvas.drawText(secondLine, contentLeft, contentBaseline, textPaint);
                }

                // Geometry and the shortened seriesTitle come from setContent; the bar is drawn
                // only when a series id is set.
                if (!TextUtils.isEmpty(content.cardSeriesId)) {
                    fillPaint.setColor(bgColor64);
                    canvas.drawRoundRect(seriesRect, Dimens.cornerRadius, Dimens.cornerRadius, fillPaint);
                    fillPaint.setColor(mainColor);
                    canvas.drawRoundRect(seriesTextRect, Dimens.cornerRadius, Dimens.cornerRadius, fillPaint);

                    textPaint.setColor(floatWhite);
                    textPaint.setTextSize(hintTextSize);
                    canvas.drawText(cardPickText, cardPickX, cardPickY, textPaint);

                    // Fake bold is switched off after the series title so later text on the shared
                    // paint is not bold.
                    textPaint.setFakeBoldText(true);
                    textPaint.setTextSize(descTextSize);
                    canvas.drawText(seriesTitle, seriesTitleX, seriesTitleY, textPaint);
                    textPaint.setFakeBoldText(false);
                }

                // The loop runs over every role, but only indices 0 to 2 draw anything. The names
                // come from content.roles, which setContent has already ellipsized. labelPaint is
                // only used to draw the avatars.
                if (hasPics) {
                    // 文字底背景
                    fillPaint.setColor(bgColor64);
                    canvas.drawRoundRect(picRect, Dimens.cornerRadius, Dimens.cornerRadius, fillPaint);
                    for (int i = 0; i < content.roles.size(); i++) {
                        textPaint.setTextSize(descTextSize);
                        labelPaint.setColor(floatWhite);
                        if (i == 0) {
                            if (picBitmaps[0] != null) {
                                canvas.drawBitmap(picBitmaps[0], null, pic1Rect, labelPaint);
                            }
                            canvas.drawText(content.roles.get(0).name, pic1TextX, picTextY, textPaint);
                        }

                        if (i == 1) {
                            if (picBitmaps[1] != null) {
                                canvas.drawBitmap(picBitmaps[1], null, pic2Rect, labelPaint);
                            }
                            canvas.drawText(content.roles.get(1).name, pic2TextX, picTextY, textPaint);
                        }

                        if (i == 2) {
                            if (picBitmaps[2] != null) {
                                canvas.drawBitmap(picBitmaps[2], null, pic3Rect, labelPaint);
                            }
                            canvas.drawText(content.roles.get(2).name, pic3TextX, picTextY, textPaint);
                        }
                    }
                }
            }
        }

        // 清屏/分享（右侧）
        labelPaint.setColor(floatWhite);
        // The clear and share icons and labels are drawn on every frame, even with null content,
        // at positions set in onLayout.
        canvas.drawBitmap(clearIcon, null, clearIconRect, labelPaint);
        canvas.drawText(clearText, clearTextX, clearTextY, labelPaint);
        canvas.drawBitmap(shareIcon, null, shareIconRect, labelPaint);
        canvas.drawText(shareText, shareTextX, shareTextY, labelPaint);

        // 顶部提示文本（居中）
        if (!relatedMode && !screenCleared && ReadSettings.getPageTurnModeOrDefault() != 3) {
            // The centred hint pill shows only when relatedMode is off, the screen is not cleared
            // and the page-turn mode setting is not 3.
            hintPaint.setColor(bgColor64);
            canvas.drawRoundRect(moreButtonRect, Dimens.headerCornerRadius, Dimens.headerCornerRadius, hintPaint);
            hintPaint.setColor(floatWhite3);
            hintPaint.setTextSize(descTextSize);
            canvas.drawText(clickHint, clickHintX, headerTextY, hintPaint);
        }
        // 返回（左上角）
        else if (relatedMode) {
            // In relatedMode the back label and arrow are drawn even when the screen is cleared.
            hintPaint.setColor(floatWhite);
            hintPaint.setTextSize(hintTextSize);
            canvas.drawText(backText, leftTextOffset, headerTextY, hintPaint);
            // 返回箭头
            canvas.drawBitmap(leftArrowIcon, null, leftArrowRect, labelPaint);
        }
        // The right-hand links are hidden while the screen is cleared.
        if (!screenCleared) {
            hintPaint.setColor(mainLight);
            hintPaint.setTextSize(hintTextSize);
            labelPaint.setColor(floatWhite3);

            // 相关段落文本（右上角）
            if (relatedMode && content != null && !TextUtils.isEmpty(content.relatedText)) {
                // The related link also needs content with non-empty relatedText.
                canvas.drawText(content.relatedText, relatedTextX, headerTextY, hintPaint);
                canvas.drawBitmap(rightArrowIcon, null, rightArrowRect, labelPaint);
            }
            // 更多插图文本（右上角）
            if (!relatedMode) {
                // The "more" link is drawn whether or not content is set.
                canvas.drawText(moreHint, moreTextX, headerTextY, hintPaint);
                canvas.drawBitmap(rightArrowIcon, null, rightArrowRect, labelPaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centre and widths come from the screen size, not from the layout bounds passed in.
        centerX = ScreenUtil.getScreenWidth() / 2;
        centerY = (ScreenUtil.getScreenHeight() + Dimens.topOffset) / 2 - Dimens.topOffset;

        // Right-aligned so the text ends rightTextOffset before the screen's right edge.
        moreTextX = centerX * 2 - moreHintWidth - rightTextOffset;

        // Uses hasPics from the last setContent; setContent repeats this calculation for content
        // that arrives after layout.
        bottomLimit = getHeight() - ResourceUtil.getDimen(R.dimen.dp_107) - (hasPics ? Dimens.roleBarHeight : 0);
        // Each label's baseline is iconTextGap plus the label height below its icon's top; the
        // share row is secondRowOffset lower.
        clearTextY = bottomLimit + Dimens.iconTextGap + labelTextHeight;
        shareTextY = bottomLimit + Dimens.iconTextGap + secondRowOffset + labelTextHeight;

        clearIconRect.top = bottomLimit;
        clearIconRect.bottom = bottomLimit + iconSize;
        clearIconRect.right = screenWidth - iconMargin;
        clearIconRect.left = screenWidth - iconMargin - iconSize;
        // Centres the label under the icon: with icon edges 960 and 1014 and a text width of 60, x
        // = 987 - 30 = 957.
        clearTextX = (int) ((clearIconRect.left + clearIconRect.right) / 2 - clearTextWidth / 2f);

        shareIconRect.top = bottomLimit + secondRowOffset;
        shareIconRect.bottom = bottomLimit + secondRowOffset + iconSize;
        shareIconRect.right = screenWidth - iconMargin;
        shareIconRect.left = screenWidth - iconMargin - iconSize;
        int shareTextWidth = measureWidth(shareText, labelPaint);
        shareTextX = (int) ((shareIconRect.left + shareIconRect.right) / 2f - shareTextWidth / 2f);

        // Each touch area reaches avatarRadius past its label on the left and above the icon, and
        // below the label, and runs to the screen's right edge.
        clearTouchRect.left = (clearIconRect.left + clearIconRect.right) / 2f - clearTextWidth / 2f - Dimens.avatarRadius;
        clearTouchRect.right = screenWidth;
        clearTouchRect.top = clearIconRect.top - Dimens.avatarRadius;
        clearTouchRect.bottom = bottomLimit + Dimens.iconTextGap + labelTextHeight + Dimens.avatarRadius;

        shareTouchRect.left = (shareIconRect.left + shareIconRect.right) / 2f - shareTextWidth / 2f - Dimens.avatarRadius;
        shareTouchRect.right = screenWidth;
        shareTouchRect.top = shareIconRect.top - Dimens.avatarRadius;
        shareTouchRect.bottom = bottomLimit + Dimens.iconTextGap + secondRowOffset + labelTextHeight + Dimens.avatarRadius;

        // The pill's horizontal extent is only computed outside relatedMode. Its top and bottom
        // are always set, because headerTextY and topLimit depend on them.
        if (!relatedMode) {
            moreButtonRect.left = centerX - clickHintWidth / 2f - Dimens.headerPaddingH;
            moreButtonRect.right = centerX + clickHintWidth / 2f + Dimens.headerPaddingH;
        }
        moreButtonRect.top = headerTop;
        moreButtonRect.bottom = headerTop + headerHeight;


        clickHintX = (int) (moreButtonRect.left + Dimens.headerPaddingH);
        // Vertically centres header text in the bar: the bar's middle, plus half the hint height,
        // minus headerBaselineOffset. All header texts share this baseline.
        headerTextY = (int) (((moreButtonRect.top + moreButtonRect.bottom) / 2f) + (hintTextHeight / 2f) - Dimens.headerBaselineOffset);
        // Bubbles are kept below the header bar through clampRect.
        topLimit = (int) moreButtonRect.bottom;

        // The right arrow is marginMedium wide, ends rightTouchOffset before the right edge, and
        // spans avatarInset above and below the header's middle.
        rightArrowRect.left = centerX * 2 - rightTouchOffset - Dimens.marginMedium;
        rightArrowRect.right = centerX * 2 - rightTouchOffset;
        rightArrowRect.top = (moreButtonRect.top + moreButtonRect.bottom) / 2f - Dimens.avatarInset;
        rightArrowRect.bottom = (moreButtonRect.top + moreButtonRect.bottom) / 2f + Dimens.avatarInset;

        // 返回箭头
        leftArrowRect.left = Dimens.marginSmall;
        // The back arrow spans from marginSmall to marginLarge and reaches avatarRadius above and
        // below the header's middle.
        leftArrowRect.right = Dimens.marginLarge;
        leftArrowRect.top = (moreButtonRect.top + moreButtonRect.bottom) / 2f - Dimens.avatarRadius;
        leftArrowRect.bottom = (moreButtonRect.top + moreButtonRect.bottom) / 2f + Dimens.avatarRadius;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in relatedMode means the view does not take the gesture, so none of its
        // taps are detected.
        if (relatedMode) {
            return false;
        }
        // 交给GestureDetector处理点击
        gestureDetector.onTouchEvent(event);
        // Returns true whatever the detector decides, so the view keeps getting the rest of the
        // gesture, which the detector needs to recognise single and double taps.
        return true;
    }

    /**
     * 创建圆形切图 - 带透明填充
     */
    private Bitmap createCircleBitmap(Bitmap bitmap) {
        // 构建画笔
        Paint paint = new Paint();
        // Draws a white circle of avatarRadius centred at (avatarRadius, avatarRadius) on a
        // transparent avatarSize square. The source is then drawn scaled into that square with
        // SRC_IN, which keeps its pixels only where the circle was drawn.
        paint.setAntiAlias(true);

        // 创建头像尺寸的透明位图
        Bitmap transparentImage = Bitmap.createBitmap(Dimens.avatarSize, Dimens.avatarSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(transparentImage);
        // 透明背景
        canvas.drawColor(Color.TRANSPARENT);
        // 填充画笔白色
        paint.setColor(Color.WHITE);
        // 绘制圆形
        canvas.drawCircle(Dimens.avatarRadius, Dimens.avatarRadius, Dimens.avatarRadius, paint);
        // 给画笔设置填充模式,只有重合部分才绘制
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画入原图片
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, Dimens.avatarSize, Dimens.avatarSize), paint);

        // A new bitmap is returned on each call; the source is not modified.
        return transparentImage;
    }

    /**
     * 设置是否隐藏气泡
     */
    public void setHideAdImages(boolean hide) {
        // Takes effect on the next draw; while the animator runs, that is the next frame.
        this.hideAdImages = hide;
    }

    /**
     * 暂停动画
     */
    public void pauseAnimator() {
        if (animator != null) {
            // Pausing keeps the loop position, so resumeAnimator continues from the same animTime.
            animator.pause();
        }
    }

    /**
     * 恢复动画
     */
    public void resumeAnimator() {
        if (animator != null) {
            animator.resume();
        }
    }

    /**
     * 单击处理：角色栏、卡片选书、清屏、分享、顶部栏
     *
     * @param e 事件
     */
    public void handleSingleTap(MotionEvent e) {
        // Set because the back-label width test below measures backText with hintPaint.
        hintPaint.setTextSize(hintTextSize); // 设置文字大小
        final float y = e.getY();
        final float x = e.getX();
        // Every vertical test uses y minus Dimens.topOffset; x is used as is. Checks run in order
        // (role bar, series bar, clear, share, header), and the first match returns.
        final float highlightBtnY = y - Dimens.topOffset; // 扣除顶部偏移
        // 角色栏
        if (hasPics) {
            // The role bar counts any x left of its right edge plus avatarRadius of slack. Zones
            // are split by x: left of slot 1's avatar plus name plus marginMedium goes to role 0,
            // the next zone goes to role 1, and anything else goes to role 2 if it exists. For
            // example, with pic1Rect.right 200, pic1Width 150 and marginMedium 30, x < 380 picks
            // role 0.
            if (x <= picRect.right + Dimens.avatarRadius && highlightBtnY >= picRect.top - Dimens.avatarRadius && highlightBtnY <= picRect.bottom + Dimens.avatarRadius) {
                if (content != null) {
                    if (content.roles != null && content.roles.size() >= 1 && x < pic1Rect.right + pic1Width + Dimens.marginMedium) {
                        openRoleDetailIfShown(content.roles.get(0).id);
                    } else if (content.roles != null && content.roles.size() >= 2 && x < pic2Rect.right + pic2Width + Dimens.marginMedium) {
                        openRoleDetailIfShown(content.roles.get(1).id);
                    } else if (content.roles != null && content.roles.size() >= 3) {
                        openRoleDetailIfShown(content.roles.get(2).id);
                    }
                    // A tap inside the bar is consumed even when no role matched.
                    return;
                }
            }
        }
        // 卡片选书
        if (x <= seriesRect.right + Dimens.avatarRadius && highlightBtnY >= seriesRect.top - Dimens.avatarRadius && highlightBtnY <= seriesRect.bottom + Dimens.avatarRadius) {
            // Only the right, top and bottom edges are tested; the tap counts only when a series
            // id is set.
            if (content != null && !TextUtils.isEmpty(content.cardSeriesId)) {
                RouteLauncher.openCardPick(content.cardSeriesId);
                return;
            }
        }

        // 2) 清屏/恢复图标
        if (x >= clearTouchRect.left && highlightBtnY >= clearTouchRect.top && highlightBtnY <= clearTouchRect.bottom && content != null) {
            // 切换清屏状态
            screenCleared = !screenCleared;
            // Requires content, and flips screenCleared before toggleClearScreen reads it.
            toggleClearScreen();
            return;
        }

        // 3) 分享图标
        if (x >= shareTouchRect.left && highlightBtnY >= shareTouchRect.top && highlightBtnY <= shareTouchRect.bottom && content != null) {
            // 打开分享
            openShare();
            // The share hit area is tested like the clear one, on its left, top and bottom edges
            // only.
            return;
        }
        // 4) 顶部栏
        if (highlightBtnY >= moreButtonRect.top && highlightBtnY <= moreButtonRect.bottom) {
            // Within the header band: inside the pill (outside relatedMode and when the page-turn
            // mode is not 3) it is the "more" click; left of the back label's end in relatedMode
            // it is back; right of where the right-aligned link text starts it is the related or
            // "more pictures" link.
            if (x >= moreButtonRect.left && x <= moreButtonRect.right && ReadSettings.getPageTurnModeOrDefault() != 3) {
                if (!relatedMode) {
                    if (callback != null) {
                        callback.onMoreClick();
                    }
                }
            } else if (x <= leftTextOffset + measureWidth(backText, hintPaint)) { // 5) 左上角“返回”
                // Outside relatedMode a tap here does nothing.
                if (relatedMode) {
                    if (callback != null) {
                        callback.onBack();
                    }
                }
            } else if (x >= centerX * 2 - (relatedMode ? relatedTextWidth : moreHintWidth) - rightTextOffset) {
                // Both links log a click statistic first. The related link opens only when
                // relatedText is non-empty; the "more pictures" link always opens the
                // multi-picture page.
                if (content != null) {
                    if (relatedMode) {
                        StatUtil.onEvent("bookRead_figureClick", "bookId", String.valueOf(content.bookId), "chapterId", String.valueOf(content.chapterId), "ADId", String.valueOf(content.adId), "clickPosition", "相关段落");
                        if (!TextUtils.isEmpty(content.relatedText)) {
                            openReadingFromAd();
                        }
                    } else {
                        StatUtil.onEvent("bookRead_figureClick", "bookId", String.valueOf(content.bookId), "chapterId", String.valueOf(content.chapterId), "ADId", String.valueOf(content.adId), "clickPosition", "更多图片");
                        RouteLauncher.openMultiPic(content.bookId, null, content.adId);
                    }
                }
            }
        }
    }

    /**
     * 跳转关联的段落评论
     */
    private void openReadingFromAd() {
        // A paragraphId of -1 opens the chapter; any other value opens the chapter together with
        // that paragraph's discussion.
        if (content.paragraphId != -1) {
            RouteLauncher.startReadingWithTalk(content.bookId, content.chapterId, content.paragraphId);
        } else {
            RouteLauncher.openReadingAt(content.bookId, content.chapterId);
        }
    }

    /**
     * 根据 ID 打开角色详情
     *
     * @param id 角色 ID
     */
    private void openRoleDetailIfShown(String id) {
        // Role taps are ignored while animTime is -1, which toggleClearScreen sets when clearing
        // the screen.
        if (animTime != -1) {
            RouteLauncher.openRoleDetail(id);
        }
    }

    /**
     * 跳转到分享界面
     */
    public void openShare() {
        // Sharing needs at least one album image and a network connection; otherwise it stops
        // early, showing a toast only for the network case.
        if (this.content == null || this.content.albumList == null || this.content.albumList.size() == 0) {
            return;
        }
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
            return;
        }
        // Each album image's URL and gravity are copied into a bean, with an empty second field.
        ArrayList<AdAlbumItemBean> list = new ArrayList<>();
        for (int i = 0; i < this.content.albumList.size(); i++) {
            list.add(new AdAlbumItemBean(content.albumList.get(i).imageUrl, "", content.albumList.get(i).gravity));
        }

        // The loading indicator is hidden again on each outcome: request error, null response, and
        // the dialog's shared or failed callbacks.
        ToastUtil.showLoading();
        NetManager.getInstance().request(ApiUrls.BOOK_SHARE_INFO, new JsonCallback<JSONObject>() {

            @Override
            public void onError(NetException e) {
                super.onError(e);
                ToastUtil.hideLoading();
                ToastUtil.showToast(ResourceUtil.getString(R.string.handle_error));
            }

            @Override
            public void onSuccess(JSONObject jsonObject, boolean isCache) {
                super.onSuccess(jsonObject, isCache);
                // The dialog gets the book name, "author • category" text, the share URL, the
                // image list and highlightColor, falling back to secondaryColor when it is 0.
                if (jsonObject != null) {
                    ShareHelper.showShareDialog(getContext(), jsonObject.optString("bookName"), jsonObject.optString("authorName") + " • " + jsonObject.optString("levelThreeName"), jsonObject.optString("shareUrl"), list, highlightColor == 0 ? secondaryColor : highlightColor, new ShareHelper.ShareCallback() {
                        @Override
                        public void onShared(String action) {
                            ToastUtil.hideLoading();
                            RouteLauncher.openShareFile(action, 2, "插图", "ADId", String.valueOf(content.adId));
                        }

                        @Override
                        public void onShareFailed() {
                            ToastUtil.hideLoading();
                            ToastUtil.showToast(ResourceUtil.getString(R.string.handle_error));
                        }
                    });
                } else {
                    ToastUtil.hideLoading();
                    ToastUtil.showToast(ResourceUtil.getString(R.string.handle_error));
                }
            }
        }, RequestParams.of(
                "bookId", String.valueOf(this.content.bookId)
        ));
    }

    /**
     * 分派点击事件：调用外部提供的回调
     *
     * @param e 事件
     */
    public void dispatchTap(MotionEvent e) {
        // Reached from the double-tap listener; the callback gets the raw event.
        if (callback != null) {
            callback.onTap(e);
        }
    }

    /**
     * 获取当前高亮色
     */
    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * 设置当前高亮色
     */
    public void setHighlightColor(int color) {
        // Does not redraw; the new colour is used from the next draw or share.
        this.highlightColor = color;
    }

    /**
     * refresh follows every animator frame, avatar load, setContent and toggle to cleared mode.
     * onTap receives double taps, and onVisibleChanged receives the new cleared state. onBack and
     * onMoreClick come from header taps in and out of relatedMode.
     */
    public interface Callback {
        void refresh();

        void onTap(MotionEvent e);

        void onVisibleChanged(boolean cleared);

        void onBack();

        void onMoreClick();
    }


}
