/*
 * Shows a card full-screen by copying it into a floating card inside an overlay and scaling that
 * overlay from the card's on-screen rectangle to a centred, margin-inset size, then back again.
 * The constructor builds everything up front: a full-size container holding a background view and
 * a ScaleFrameLayout, with the floating card bound to the same data and state as the source card.
 * show() attaches the container to the current fragment's view and expands it, and tryHide()
 * collapses it while it is attached. The scale listener fades the background, hides the source
 * card while expanding, and on collapse end shows the card again and detaches the container. When
 * the card's Pag animator is active, Pag progress is handed between the two cards.
 */
package app.card;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.fragment.base.Fragment;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.view.CardView;
import com.dralaro.reader.common.ui.view.ScaleFrameLayout;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.router.ToastUtil;
import res.Dimens;

/**
 * 将列表控件scale到全屏页面
 */
public class CardExpander {

    /**
     * Source card in the list; it is hidden while the overlay is open and shown again when
     * collapsing ends.
     */
    public final CardView card;

    /**
     * Null when there is no current fragment; show() then does nothing, and sizing falls back to
     * the screen size.
     */
    public final ViewGroup parentView;
    public final FrameLayout container;
    public final View background;
    public final ScaleFrameLayout scaleLayout;
    public final CardView floatCard;

    public CardExpander(@NonNull CardView card) {
        this.card = card;

        // 获取内容区域页面
        Fragment nowFragment = ToastUtil.getCurrentFragment();
        parentView = nowFragment == null ? null : (ViewGroup) nowFragment.getView();

        // 虚拟屏幕根布局
        container = new FrameLayout(card.getContext());
        // One params object serves both the background and the scale layout, so both fill the
        // container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 添加背景
        background = new View(card.getContext());
        background.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_GeneralBg));
        container.addView(background, params);

        // 添加缩放布局
        scaleLayout = new ScaleFrameLayout(card.getContext());
        container.addView(scaleLayout, params);

        // 复制Card到浮层Card
        floatCard = new CardView(card.getContext());
        floatCard.prepare();
        // The floating card shows the same data, params, extra and state as the source card.
        floatCard.bindData(card.cardData, card.cardParams, card.cardExtra);
        floatCard.setCardState(card.getCardState());

        int margin = Dimens.PAGE_MARGIN;
        int[] locationInScreen = new int[2];
        card.getLocationOnScreen(locationInScreen);
        // The origin rectangle leaves out the card's extra width and height, so the scaling starts
        // from the visible content area.
        Rect orgRect = new Rect(locationInScreen[0],
                locationInScreen[1],
                locationInScreen[0] + card.getWidth() - card.getExtraWidth(),
                locationInScreen[1] + card.getHeight() - card.getExtraHeight());
        int parentWidth = parentView == null ? ScreenUtil.getScreenWidth() : parentView.getWidth();
        int parentHeight = parentView == null ? ScreenUtil.getScreenHeight() : parentView.getHeight();
        int width = parentWidth - margin * 2;
        // Height keeps the origin aspect ratio, and the tiny addend prevents division by zero. For
        // example, a 300x200 origin with a 1080 parent and a 48 margin gives width 984, and
        // 200/300.0001*984 = 655.9998 truncates to 655.
        int height = (int) (orgRect.height() / (orgRect.width() + 0.0001f) * width);
        FrameLayout.LayoutParams floatCardParams = new FrameLayout.LayoutParams(width, height);
        floatCardParams.leftMargin = margin;
        // Centres the card vertically: a parent height of 1920 and a height of 655 give 960 - 327
        // = 633.
        floatCardParams.topMargin = (parentHeight >> 1) - (height >> 1);
        floatCard.setLayoutParams(floatCardParams);
        scaleLayout.addView(floatCard);

        // 调整浮层Card初始位置
        scaleLayout.setOrigin(orgRect, new ScaleFrameLayout.OnScaleListener() {
            @Override
            public void onScaleEnd(boolean isPageDown) {
                // True when the card's Pag animator is not active.
                boolean isAnim = isAnimEnabled();
                if (isPageDown) {
                    if (!isAnim) {
                        // 非动画模式，恢复progress从0开始
                        floatCard.pagAnimator.pagView.setProgress(0);
                        floatCard.pagAnimator.pagView.flush();
                        floatCard.pagAnimator.pagView.setVisibility(View.VISIBLE);
                    }
                } else {
                    card.setVisibility(View.VISIBLE);
                    if (!isAnim) {
                        // 非动画模式，同步浮层Pag进度到原Card
                        double p = floatCard.pagAnimator.pagView.getProgress();
                        card.pagAnimator.pagView.setProgress(p);
                        card.pagAnimator.pagView.flush();
                    }
                    // Detach only if still attached, so a repeated end callback cannot fail on a
                    // null parent.
                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                }
            }

            @Override
            public void onScaleProgress(boolean isPageDown, float value) {
                // Background alpha follows progress when expanding and is inverted when
                // collapsing, fading from 0 to 1 and back.
                float alpha = value;
                if (isPageDown) {
                    // The source card is hidden on the first expanding frame, so only the floating
                    // copy is seen.
                    if (card.getVisibility() == View.VISIBLE) {
                        card.setVisibility(View.INVISIBLE);
                    }
                } else {
                    alpha = 1 - value;
                }
                background.setAlpha(alpha);
            }
        });
    }

    private boolean isAnimEnabled() {
        // Returns true only when no Pag animation has been started on the source card, or it has
        // since been released.
        return !card.pagAnimator.active;
    }

    /**
     * 展开Card到全屏
     */
    public void show() {
        // Nothing to attach to without a fragment view, and an already attached container means
        // the card is already expanded.
        if (parentView == null) {
            return;
        }
        if (container.getParent() != null) {
            return;
        }

        boolean isAnimEnabled = isAnimEnabled();
        // Skips when the card's bitmap is recycled and there is also no rendered Pag content to
        // stand in for it.
        if (ImageUtil.isRecycle(card.contentBitmap) &&
                (isAnimEnabled ||
                        card.pagAnimator.isHidden())) {
            return;
        }

        parentView.addView(container);
        if (!isAnimEnabled) {
            // 非动画模式，隐藏浮层过度动画图
            floatCard.pagAnimator.pagView.setVisibility(View.INVISIBLE);
        }
        scaleLayout.expand();
    }

    /**
     * 关闭全屏回退到Card的位置
     *
     * @return 是否成功
     */
    public boolean tryHide() {
        if (container.getParent() != null) {
            // Returns true only when a collapse was started; the container is removed later in
            // onScaleEnd.
            scaleLayout.collapse();
            return true;
        }
        return false;
    }

}
