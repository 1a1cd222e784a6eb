/*
 * Shows the member-center VIP entry as a rounded strip whose single-row FrameLayout stacks one
 * MineHeaderVipScrollContent per VIP product to show, and scrolls them vertically in a loop.
 * refresh() rebuilds the rows from UserHelper.getVipProducts(false). It shows active products in
 * full color if any exist, otherwise expired ones desaturated, otherwise one join-VIP prompt. With
 * more than one row it starts a ValueAnimator that, after each five-second pause, slides the
 * current row up and the next row in while blending the strip background between the two rows'
 * colors. index, counts and animator are shared by refresh(), stop(), pause(), resume() and the
 * animator callbacks.
 */
package com.dralaro.reader.user.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.drawable.DrawableUtil;
import app.user.UserHelper;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import fee.ActionItem;

import java.util.ArrayList;

import res.Dimens;

/**
 * Description: 个人中心-VIP滚动入口
 */
public class MineHeaderVipLayout extends LinearLayout {

    /**
     * Row count from the last refresh(), held in a one-element array; the update listener reads
     * counts[0] to pick the next row and to wrap index.
     */
    public int[] counts=new int[]{0};

    /**
     * Child position of the row currently shown; advanced once per completed slide and wrapped to
     * 0 at counts[0].
     */
    public int index =0;

    /**
     * Loop animator; null until a refresh() produces more than one row, and left as the last built
     * (cancelled) instance when a later refresh produces only one.
     */
    public ValueAnimator animator;

    public Context context;

    public FrameLayout container;

    /**
     * Height of one row and also the scroll distance of one slide; rows are placed by translationY
     * in multiples of it.
     */
    public int itemHeight;

    /**
     * Default strip color, used for the first background and as the blend fallback when a child is
     * missing or not a MineHeaderVipScrollContent.
     */
    public int color ;

    public MineHeaderVipLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MineHeaderVipLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MineHeaderVipLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        int padding = Dimens.pagePadding;
        itemHeight = ResourceUtil.getDimen(R.dimen.dp_44);
        color = ResourceUtil.getColor(R.color.color_EBDECA);
        setBackground(DrawableUtil.createRoundBackground(color, Dimens.smallSize,true, false));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, 0, padding, Dimens.smallSize);
        // The container is created before refresh() fills it, so refresh() can add rows to it.
        container = new FrameLayout(context);
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        addView(container, containerParam);
        refresh();
    }

    /**
     * 停止
     */
    public void stop() {
        // Resets index only when an animator exists; refresh() resets it itself. Cancelling fires
        // onAnimationCancel, so the loop listener does not restart the run.
        if (animator != null) {
            animator.cancel();
            index = 0;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (animator != null) {
            // Freezes the current run mid-slide; resume() continues it from the same offset.
            animator.pause();
        }
    }

    /**
     * 继续
     */
    public void resume() {
        // Does nothing with fewer than two rows, so an animator left from an earlier multi-row
        // refresh is not restarted over a single row. A paused run is resumed; one cancelled by
        // stop() is started again, which waits the 5000 ms delay and clears the cancel flag in
        // onAnimationStart.
        if (animator != null && container != null && container.getChildCount() > 1) {
            if (animator.isStarted()) {
                animator.resume();
            } else {
                animator.start();
            }
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Stops the old loop first so its update listener does not move views while the container
        // is cleared and refilled.
        stop();
        int count = 0;
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        index=0;
        ArrayList<ActionItem> items = UserHelper.getVipProducts(false);
        // A null or empty product list falls through to the single prompt row in the outer else.
        if (items != null && items.size() > 0) {
            boolean hasChecked = false;
            boolean hasEndDate = false;
            // Checked items count as active; an unchecked item whose desc is non-empty and not "0"
            // counts as expired. Active items take priority over expired ones below.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).checked) {
                    hasChecked = true;
                } else if (!TextUtils.isEmpty(items.get(i).desc) && !TextUtils.equals(items.get(i).desc, "0")) {
                    hasEndDate = true;
                }
            }
            // 生效中或已过期
            if (hasChecked || hasEndDate) {
                if (hasChecked) {
                    // Saturation 1 leaves colors unchanged; the paint is used as the
                    // hardware-layer paint of each row and of this layout.
                    Paint paint=new Paint();
                    ColorMatrix saturationParam = new ColorMatrix();
                    saturationParam.setSaturation(1f);
                    ColorFilter colorFilter = new ColorMatrixColorFilter(saturationParam);
                    paint.setColorFilter(colorFilter);
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).checked){
                            MineHeaderVipScrollContent view = new MineHeaderVipScrollContent(context);
                            view.bind(items.get(i));
                            // Rows start stacked one below another: with itemHeight 44 px they sit
                            // at 0, 44 and 88, so only the first is inside the container.
                            view.setTranslationY(itemHeight * count);
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
                            container.addView(view, params);
                            count++;
                        }
                    }
                    this.setLayerType(LAYER_TYPE_HARDWARE, paint);
                }else {
                    Paint paint=new Paint();
                    ColorMatrix saturationParam = new ColorMatrix();
                    // Saturation 0.3 mutes the colors of the expired rows and of the whole strip.
                    saturationParam.setSaturation(0.3f);
                    ColorFilter colorFilter = new ColorMatrixColorFilter(saturationParam);
                    paint.setColorFilter(colorFilter);
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).checked&&!TextUtils.isEmpty(items.get(i).desc) && !TextUtils.equals(items.get(i).desc, "0")){
                            MineHeaderVipScrollContent view = new MineHeaderVipScrollContent(context);
                            view.bind(items.get(i));
                            view.setTranslationY(itemHeight * count);
                            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
                            container.addView(view, params);
                            count++;
                        }
                    }
                    this.setLayerType(LAYER_TYPE_HARDWARE, paint);
                }
            } else {
                // Placeholder row built from the become-VIP string; bind() shows that title
                // without the VIP suffix.
                MineHeaderVipScrollContent view = new MineHeaderVipScrollContent(context);
                view.bind(new ActionItem(ResourceUtil.getString(R.string.become_vip_and_read_free_book), "0", "-1", ""));
                view.setTranslationY(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
                container.addView(view, params);
                count++;
            }
        } else {
            MineHeaderVipScrollContent view = new MineHeaderVipScrollContent(context);
            view.bind(new ActionItem(ResourceUtil.getString(R.string.become_vip_and_read_free_book), "0", "-1", ""));
            view.setTranslationY(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            container.addView(view, params);
            count++;
        }
        // Only a count above 1 builds an animator; with one row the strip stays static.
        counts[0] = count;
        if (counts[0] >1) {
            // Animates only when every counted row is actually in the container, since the
            // listener addresses rows by child position.
            if (container != null && container.getChildCount() == counts[0]) {
                // Each run moves an offset from 0 to itemHeight over 300 ms after a 5000 ms delay,
                // so a row stays visible about five seconds between slides.
                animator = ValueAnimator.ofInt(0, itemHeight);
                animator.setDuration(300);
                animator.setStartDelay(5000);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    // cancel() also reports onAnimationEnd; a cancelled run must not restart the loop
                    private boolean canceled;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        canceled = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A run that ends normally starts the next one, which gives the endless
                        // loop; each start applies the start delay again.
                        if (!canceled) {
                            animator.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //offset 0-itemHeight
                        int offset = (int) animation.getAnimatedValue();
                        //only one
                        if (counts[0] == 1) {
                            return;
                        }
                        // Both colors default to the strip color so the blend still works if a
                        // child is missing or of another type.
                        int oldColor = color;
                        int newColor = color;
                        if (index < container.getChildCount()) {
                            View oldView = container.getChildAt(index);
                            if (oldView != null) {
                                // The outgoing row moves from 0 to -itemHeight and stays there,
                                // out of view, until it becomes the incoming row again.
                                oldView.setTranslationY(-offset);
                                if (oldView instanceof MineHeaderVipScrollContent) {
                                    MineHeaderVipScrollContent content = (MineHeaderVipScrollContent) oldView;
                                    oldColor = content.getColor();
                                }
                            }
                        }
                        // The next row wraps around: with counts[0] = 3 and index = 2, newIndex is
                        // 0.
                        int newIndex = index < counts[0] - 1 ? index + 1 : 0;
                        if (newIndex < container.getChildCount()) {
                            View newView = container.getChildAt(newIndex);
                            if (newView != null) {
                                // The incoming row moves from itemHeight to 0; setting it here
                                // also brings back a row left at -itemHeight by an earlier slide.
                                newView.setTranslationY(itemHeight - offset);
                                if (newView instanceof MineHeaderVipScrollContent) {
                                    MineHeaderVipScrollContent content = (MineHeaderVipScrollContent) newView;
                                    newColor = content.getColor();
                                }
                            }
                        }
                        // blendColor(new, old, fraction) gives the old row's color at fraction 0
                        // and the new row's at fraction 1.
                        setBackground(DrawableUtil.createRoundBackground(blendColor(newColor, oldColor, animation.getAnimatedFraction()), Dimens.smallSize,true, false));
                        // Only the frame that reaches fraction 1 advances index, so a cancelled
                        // run leaves index on the current row.
                        if (animation.getAnimatedFraction() == 1f) {
                            index+=1;
                            if (index == counts[0]) {
                                index = 0;
                            }
                        }
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Per-channel linear mix, weighted ratio toward color1 and 1 - ratio toward color2, truncated
     * to int. Example: red 200 and 100 at ratio 0.25 give 200*0.25 + 100*0.75 = 125.
     */
    public static  int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

}
