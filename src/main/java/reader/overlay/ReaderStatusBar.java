/*
 * Draws the reader's status row onto a canvas. The page number sits on the left, and a battery
 * frame with a fill bar and the time sit on the right. The overlay shows a reward-ad pill when
 * allowed; otherwise, in simulation page-turn mode, it shows a second battery and time at a
 * centred baseline. initPaints fixes all positions once, and refreshNightLayout shifts the battery
 * and ad between two heights whenever the simulation mode recorded in the nightMode field changes.
 * The ad layout is built lazily on its first draw, and handleTouch relies on adDrawn and
 * touchRegion set by drawOverlay, so an overlay draw must come before touches.
 */
package reader.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import engine.ReadContext;

import reader.ad.SplashAdManager;

/**
 * 阅读器状态条。
 * <p>
 * 绘制页码、电池、时间以及激励广告入口，并处理广告入口的点击。
 * </p>
 */
public class ReaderStatusBar {
    public final ReadContext host;
    public Paint pagePaint;
    public Paint fillPaint;
    public Paint textPaint;
    public Paint rightTextPaint;
    public Paint dividerPaint;

    public Paint backgroundPaint;
    /**
     * Holds the simulation page-turn state last applied to the layout, which refreshNightLayout
     * compares against; the colour theme is tracked separately.
     */
    public boolean nightMode;
    public boolean pressed = false;
    public Drawable batteryDrawable;
    public int batteryTop;
    public float baselineY;
    /** 仿真翻页模式下电池区域的顶部位置。 */
    public int centerTop;
    public float centeredBaseline;
    /**
     * The battery fill bar: its top and bottom are fixed in initPaints, and each draw rewrites
     * only its x range.
     */
    public RectF progressRect;
    public int progressMaxWidth;
    public int cornerRadius;
    public RectF adRect;
    public float adCornerRadius;
    /**
     * Region id taken from the host on each ad draw; handleTouch reacts only to this region.
     */
    public int touchRegion;
    /** 最近一次绘制覆盖层时是否绘制了激励入口。 */
    private boolean adDrawn;
    public Drawable playIcon;
    public float textBaseline;
    public String rewardText;

    public ReaderStatusBar(ReadContext host) {
        this.host = host;
        initPaints();
    }

    /**
     * 绘制页码、电池与时间。
     */
    public void drawPageInfo(Canvas canvas, int width, int offset, int pageIndex, int pageCount, int battery, String time) {
        // 页码
        if (pageCount > 0) {
            String pageInfo = pageIndex + "/" + pageCount;
            canvas.drawText(pageInfo, offset, baselineY, pagePaint);
        }
        // The battery uses the same baselineY as the page number, so both sit on one line.
        drawBattery(canvas, width, offset, battery, time, baselineY);
    }

    /** 绘制右侧覆盖层；可以展示广告时优先显示激励入口。 */
    public void drawOverlay(Canvas canvas, int height, int width, int offset, boolean allowAd, int battery, String time) {
        // 广告位
        adDrawn = allowAd && SplashAdManager.dailyAdBalance > 0;
        // adDrawn needs both allowAd and a positive daily ad balance, and it is kept for
        // handleTouch.
        if (adDrawn) {
            drawRewardAd(canvas, height, width, offset);
        } else if (ReadSettings.isSimulationPageTurn()) {
            // 仿真翻页下绘制电池与时间
            drawBattery(canvas, width, offset, battery, time, centeredBaseline);
        }
    }

    private void drawBattery(Canvas canvas, int width, int offset, int battery, String time, float baseLineY) {
        // If the page-turn mode has changed since the last draw, the battery and bar are first
        // moved to the matching height.
        refreshNightLayout();

        int decorRightBorder = width - offset;
        Rect decorRect = batteryDrawable.getBounds();
        // The battery frame is right-aligned at width - offset; only its x changes, and its top
        // stays as set in initPaints.
        int decorLeftBorder = decorRightBorder - decorRect.width();
        // 电池底框
        decorRect.offsetTo(decorLeftBorder, decorRect.top);
        batteryDrawable.draw(canvas);
        // 电量 (进度条)
        int progressWidth = progressMaxWidth * battery / 100;
        int progressX = decorLeftBorder + Dimens.progressStartOffset;
        progressRect.set(progressX, progressRect.top, progressX + progressWidth, progressRect.bottom);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, pagePaint);
        // 时间
        canvas.drawText(time, decorLeftBorder - Dimens.batteryTextGap, baseLineY, rightTextPaint);
    }

    private void drawRewardAd(Canvas canvas, int height, int width, int offset) {
        // The region is taken at draw time so that handleTouch matches the region where the ad was
        // last drawn.
        touchRegion = host.getTopRegion();
        initAdLayout();

        // 右侧广告
        float dis = width - offset - adRect.right;
        if (dis != 0) {
            // 广告位置靠右对齐
            adRect.offset(dis, 0);
            // play icon 同步偏移
            playIcon.getBounds().offset((int) dis, 0);
        }
        // Drawn in three passes: the page background covers the text beneath, then the card fill,
        // then the stroke border.
        canvas.drawRoundRect(adRect, adCornerRadius, adCornerRadius, backgroundPaint);
        canvas.drawRoundRect(adRect, adCornerRadius, adCornerRadius, fillPaint);
        canvas.drawRoundRect(adRect, adCornerRadius, adCornerRadius, dividerPaint);
        // 画广告里的内容
        playIcon.draw(canvas);
        // The text starts rewardIconGap to the right of the icon and uses the baseline centred in
        // the row.
        canvas.drawText(rewardText, playIcon.getBounds().right + Dimens.rewardIconGap, textBaseline, textPaint);
    }

    private void initAdLayout() {
        // The layout is built once; later calls only resync its height with the page-turn mode.
        if (adRect != null) {
            // 仿真/普通翻页切换会导致高度变化, 需要刷新
            refreshNightLayout();
            return;
        }
        backgroundPaint = new Paint();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(ResourceUtil.getDimen(R.dimen.divider_line));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Dimens.textSize);

        boolean nightMode = ReadSettings.isNightMode();
        int textColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
        int borderColor = ResourceUtil.getColor(nightMode ? R.color.DividedLine_night : R.color.DividedLine);
        int fillColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Bg_FloatContentCard_Light_night : R.color.Reading_Bg_FloatContentCard_Light);

        playIcon = ImageUtil.getVectorDrawable(R.drawable.ic_play, textColor);

        // The row height is DP_32 in simulation mode and TITLEBAR_HEIGHT otherwise, and the icon,
        // text and pill are centred in it. The colours above use the local night-mode flag
        // instead.
        int statusHeight = this.nightMode ? ReadSettings.DP_32 : ReadSettings.TITLEBAR_HEIGHT;
        int iconSpacing = Dimens.edgePadding;
        int iconSize = Dimens.iconSize;
        int iconTop = (statusHeight - iconSize) >> 1;
        playIcon.setBounds(iconSpacing, iconTop, iconSpacing + iconSize, iconTop + iconSize);

        rewardText = ResourceUtil.getString(R.string.third_ad_reward_entry);

        Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
        // Centres the text in the row: with a row of 32, ascent -20 and descent 5, the text is 25
        // tall and the baseline is 3.5 + 20 = 23.5.
        textBaseline = (statusHeight - (fontMetrics2.descent - fontMetrics2.ascent)) / 2 - fontMetrics2.ascent;
        int adWidth = iconSpacing + iconSize + Dimens.rewardIconGap + (int) textPaint.measureText(rewardText) + Dimens.rewardTextPadding;// 右侧广告: 图标 + 间距 + 文字 + 间距

        int adHeight = ResourceUtil.getDimen(R.dimen.dp_28);
        int adTopBottomMargin = (statusHeight - adHeight) >> 1; // 上下边距
        // The pill starts at x 0, and drawRewardAd moves it right. A corner radius of half the
        // pill height rounds its ends completely.
        adRect = new RectF(0, adTopBottomMargin, adWidth, statusHeight - adTopBottomMargin);
        adCornerRadius = adHeight >> 1;

        backgroundPaint.setColor(nightMode ? ReadSettings.getNightBgColor() : host.getBgColor());
        dividerPaint.setColor(borderColor);
        fillPaint.setColor(fillColor);
        textPaint.setColor(textColor);
    }

    private void initPaints() {
        // Records simulation page-turn mode in the field that refreshNightLayout compares against.
        nightMode = ReadSettings.isSimulationPageTurn();

        pagePaint = new Paint();
        pagePaint.setAntiAlias(true);
        pagePaint.setTextSize(Dimens.textSize);

        rightTextPaint = new Paint(pagePaint);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);

        Paint.FontMetrics fontMetrics = pagePaint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent; // 计算文字的总高度
        // With DP_32 at 32, ascent -20 and descent 5, the centred baseline is (32 - 25) / 2 + 20 =
        // 23.5.
        centeredBaseline = (ReadSettings.DP_32 - textHeight) / 2 - fontMetrics.ascent; // 计算文字基线的位置
        // 页码与时间的基线
        baselineY = Dimens.iconSize - fontMetrics.ascent;

        // The battery frame is dp_27 wide and edgePadding tall.
        int batteryWidth = ResourceUtil.getDimen(R.dimen.dp_27);
        int batteryHeight = Dimens.edgePadding;
        centerTop = ((ReadSettings.DP_32 - batteryHeight) >> 1); // 仿真翻页下电池的顶部位置
        // Centres the battery on the middle of the text: baselineY + ascent is the text top; add
        // half the text height, then subtract half the battery height.
        batteryTop = (int) (baselineY + fontMetrics.ascent + textHeight / 2 - batteryHeight / 2f); // 电池与文字垂直居中
        // 仿真翻页用 centerTop, 否则用 batteryTop
        int targetTop = nightMode ? centerTop : batteryTop;
        // The battery and the bar both start at x 0, and drawBattery moves them right on each
        // draw.
        Rect batteryRect = new Rect(0, targetTop, batteryWidth, targetTop + batteryHeight);
        int targetProgressHeight = Dimens.batteryHeight;
        // Centres the fill bar inside the frame; for example, a 12 px frame and a 6 px bar leave a
        // 3 px gap.
        int batteryGap = (batteryHeight - targetProgressHeight) / 2; //  进度条相对于电池的位置
        int progressTop = targetTop + batteryGap;
        progressMaxWidth = Dimens.progressWidth;
        cornerRadius = Dimens.cornerRadius;
        progressRect = new RectF(0, progressTop, progressMaxWidth, progressTop + targetProgressHeight);

        // Colours come from the night-mode setting, which is separate from the simulation flag.
        applyTheme(ReadSettings.isNightMode(), batteryRect);
    }

    /** 根据日夜间模式刷新状态条、广告条和电池图标颜色。 */
    private void applyTheme(boolean nightMode, Rect batteryRect) {
        // Recreates the battery drawable tinted with the text colour. It reuses the given bounds,
        // or the current bounds when setNightMode passes null.
        int textColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_40_night : R.color.Reading_Text_40);
        pagePaint.setColor(textColor);
        rightTextPaint.setColor(textColor);
        if (batteryRect == null) {
            batteryRect = batteryDrawable.getBounds();
        }
        batteryDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_battery_frame, textColor);
        batteryDrawable.setBounds(batteryRect);
        if (fillPaint != null) {
            // 广告入口已初始化时同步刷新其颜色
            textColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Text_80_night : R.color.Reading_Text_80);
            int borderColor = ResourceUtil.getColor(nightMode ? R.color.DividedLine_night : R.color.DividedLine);
            int fillColor = ResourceUtil.getColor(nightMode ? R.color.Reading_Bg_FloatContentCard_Light_night : R.color.Reading_Bg_FloatContentCard_Light);
            // Keeps the icon bounds, which already hold the right alignment and the height shift,
            // when the icon is replaced by a new tinted drawable.
            Rect bounds = playIcon.getBounds();
            playIcon = ImageUtil.getVectorDrawable(R.drawable.ic_play, textColor);
            playIcon.setBounds(bounds);
            fillPaint.setColor(fillColor);
            dividerPaint.setColor(borderColor);
            textPaint.setColor(textColor);
            backgroundPaint.setColor(nightMode ? ReadSettings.getNightBgColor() : host.getBgColor());
        }
    }

    /** 仿真翻页模式切换时，重新计算电池、广告条的 Y 偏移。 */
    private void refreshNightLayout() {
        // Acts only when the mode has changed, so each switch applies its shift exactly once.
        if (nightMode != ReadSettings.isSimulationPageTurn()) {
            nightMode = ReadSettings.isSimulationPageTurn();
            // Moves between batteryTop and centerTop: entering simulation adds centerTop -
            // batteryTop, and leaving adds the reverse.
            int top = nightMode ? centerTop - batteryTop : batteryTop - centerTop;// 刚好互补
            batteryDrawable.getBounds().offset(0, top);
            progressRect.offset(0, top);

            // 广告条状态栏高度变化
            if (adRect != null) {
                // Half the height difference between the two row heights. The pill, icon and
                // baseline move up by it when entering simulation and down by it when leaving, so
                // they stay centred.
                int playTop = ((ReadSettings.TITLEBAR_HEIGHT - ReadSettings.DP_32) >> 1);
                int playTop2 = nightMode ? -playTop : playTop;
                adRect.offset(0, playTop2);
                playIcon.getBounds().offset(0, playTop2);
                textBaseline += playTop2;
            }
        }
    }

    public void updateBackground() {
        // Has an effect only once the ad layout exists, and always uses the host background
        // colour, whereas initAdLayout and applyTheme use the night colour in night mode.
        if (backgroundPaint != null) {
            backgroundPaint.setColor(host.getBgColor());
        }
    }

    /**
     * Re-tints for the new night mode without changing any positions.
     */
    public void setNightMode(boolean nightMode) {
        applyTheme(nightMode, null);
    }

    /** 处理顶部广告条触摸，只响应 ACTION_UP 且 pressed 为 false 时的点击。 */
    public boolean handleTouch(int region, MotionEvent event) {
        // pressed, set through setPressed, blocks the ad click. A hit requests the reward ad and
        // returns true; anything else returns false.
        if (adDrawn
                && region == touchRegion
                && event.getAction() == MotionEvent.ACTION_UP
                && adRect != null
                && adRect.contains(event.getX(), event.getY())
                && !pressed) {
            SplashAdManager.requestRewardAd(1);
            return true;
        }
        return false;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
