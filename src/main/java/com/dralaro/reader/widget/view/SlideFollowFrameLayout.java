/*
 * Lets the user drag the content down with a finger, then animates it either off the bottom or
 * back to rest. Added children are rerouted into contentContainer, whose translationY is the drag
 * offset. After each add or removeView, the children are searched depth-first for a ViewPager or
 * for a ListView, RecyclerView, GridView or ScrollView, and a pager's current page is searched
 * again when its page or adapter changes. dispatchTouchEvent moves the container only after the
 * finger passes the slop and the touched list, if any, is at its top. On release, settleContent
 * picks the end position and reports progress and outcome through SlideListener, and every touch
 * is swallowed while that animation runs.
 */
package com.dralaro.reader.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * 可跟踪手势滑动的FrameLayout
 */
public class SlideFollowFrameLayout extends FrameLayout {
    // <editor-fold desc="基础变量">
    // 滑动回调
    public SlideListener slideListener;
    // 识别滑动的阈值
    public int touchSlop;
    /**
     * Horizontal movement must exceed this, and vertical movement must exceed touchSlop, before a
     * drag starts.
     */
    public int pagingTouchSlop;
    // 触摸事件
    public float lastY;
    /**
     * ACTION_DOWN coordinates in this view, compared with later moves to detect the slop.
     */
    public float downX;
    public float downY;
    /**
     * Offset in pixels beyond which a release finishes the slide.
     */
    public int slideThreshold;
    public int slideDuration; // 弹回动画的持续时间
    // 跟踪滑动速度
    public VelocityTracker velocityTracker;
    // 是否正在滑动
    public boolean isDragging;
    // 内容是否产生了位移
    public boolean hasSlid;
    // 是否手指按在了children
    public boolean touchOnScrollTarget;
    // 是否正在回弹动画
    public boolean isAnimating;
    // 是否禁用事件拦截
    public boolean interceptDisabled;
    // </editor-fold>

    /**
     * 处理弹出效果的容器
     * 添加的view会加到这个FrameLayout中
     */
    public FrameLayout contentContainer;

    // <editor-fold desc="动态获取children内容">
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewPager.OnAdapterChangeListener adapterChangeListener;
    /**
     * Found by bindViewPager; the scroll views below are then searched inside its current page by
     * findScrollTarget.
     */
    public ViewPager viewPager;
    /**
     * After each search at most one of these four is non-null, because the search stops at the
     * first match.
     */
    public ListView listView;
    public RecyclerView recyclerView;
    public GridView gridView;
    public ScrollView scrollView;
    // </editor-fold>

    // 当viewPager的页面滑动中时为true
    public boolean pageScrolled;

    public SlideFollowFrameLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public SlideFollowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideFollowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 获取viewPager监听
     */
    private ViewPager.OnPageChangeListener getPageChangeListener() {
        // Created once and reused, so the remove-then-add pairs in bindViewPager and removeView
        // act on the same instance and never register it twice.
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // Set by any page movement and cleared on ACTION_DOWN, so a gesture that moved
                    // the pager never drags the content.
                    pageScrolled = true;
                }

                @Override
                public void onPageSelected(int i) {
                    // The new page holds different views, so the scroll target is searched again.
                    findScrollTarget();
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
        }
        return pageChangeListener;
    }

    /**
     * 获取ViewPager适配器数据变化的监听
     */
    private ViewPager.OnAdapterChangeListener getAdapterChangeListener() {
        if (adapterChangeListener == null) {
            adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter pagerAdapter, @Nullable PagerAdapter t1) {
                    // 请求在主线程队列中延后执行
                    post(new Runnable() {
                        @Override
                        public void run() {
                            findScrollTarget();
                        }
                    });
                }
            };
        }
        return adapterChangeListener;
    }

    /**
     * 获取当前的可滑动view
     */
    private View getScrollTarget() {
        // With none set, touches count as not on a list, and isAtTop reports true.
        if (listView != null) {
            return listView;
        } else if (recyclerView != null) {
            return recyclerView;
        } else if (gridView != null) {
            return gridView;
        } else if (scrollView != null) {
            return scrollView;
        }
        return null;
    }

    /**
     * 拖动
     */
    private void moveContent(float y) {
        // Adds the delta to the current offset and clamps it at 0, so content never rises above
        // its resting place; there is no upper cap.
        float releaseY = contentContainer.getTranslationY() + y;
        contentContainer.setTranslationY(releaseY < 0 ? 0 : releaseY);
        if (slideListener != null && getHeight() > 0) {
            // Progress is offset over this view's height, so 500 px on a 2000 px view gives 0.25;
            // the height check avoids dividing by zero.
            slideListener.onSlide(releaseY < 0 ? 0 : releaseY / getHeight());
        }
        // Marks that this gesture displaced the content, which makes the release settle and
        // cancels the children's touch.
        hasSlid = true;
    }

    private void initView() {
        // 设置滑动触发事件的参数
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        pagingTouchSlop = configuration.getScaledPagingTouchSlop();

        // A full animation lasts 300 ms, and the finish threshold comes from a dimension resource.
        setSlideParams(300, ResourceUtil.getDimen(R.dimen.dp_240));
        isAnimating = false;

        // Assigned before the addView call so the override sends this view to super; children
        // added later, including those inflated from XML after construction, go into it.
        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, new LayoutParams(-1, -1));
    }

    /**
     * 查找内包裹的viewPager当前的child，并在其中查找可滑动的view
     */
    private void findScrollTarget() {
        if (viewPager == null) return;
        View root = null;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            root = viewPager.getChildAt(i);
            Object tag = root != null ? root.getTag() : null;
            // A page is matched by an Integer tag equal to the current item; if none matches, root
            // is left at the last child.
            if (tag instanceof Integer && (int) tag == viewPager.getCurrentItem()) {
                break;
            }
        }
        // When no page view group is found, the previous target is kept.
        if (root instanceof ViewGroup) {
            listView = null;
            gridView = null;
            scrollView = null;
            recyclerView = null;

            findScrollViews((ViewGroup) root);
        }
    }

    /**
     * 设置滑动完成的回弹动画参数
     */
    public void setSlideParams(int duration, int threshold) {
        slideDuration = duration;
        slideThreshold = threshold;
    }

    /**
     * 遍历child，查找viewpager和可滑动的view
     *
     * @return 是否已找到
     */
    private boolean findScrollViews(ViewGroup v) {
        // The search is depth-first and the first match ends it, so a ViewPager hides any list
        // inside it from this search.
        for (int i = 0, count = v.getChildCount(); i < count; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewPager) {
                viewPager = (ViewPager) child;
                return true;
            } else if (child instanceof ListView) {
                listView = (ListView) child;
                return true;
            } else if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                return true;
            } else if (child instanceof GridView) {
                gridView = (GridView) child;
                return true;
            } else if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
                return true;
            }
            // 可能有多层的container
            if (child instanceof ViewGroup) {
                if (findScrollViews((ViewGroup) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 绑定viewpager
     */
    private void bindViewPager() {
        // All targets are cleared first so a view that is gone is never kept.
        viewPager = null;
        listView = null;
        recyclerView = null;
        gridView = null;
        scrollView = null;

        findScrollViews(this);

        if (viewPager != null) {
            // Removing before adding keeps a single registration when the same pager is bound
            // again.
            viewPager.removeOnPageChangeListener(getPageChangeListener());
            viewPager.addOnPageChangeListener(getPageChangeListener());
            viewPager.removeOnAdapterChangeListener(getAdapterChangeListener());
            viewPager.addOnAdapterChangeListener(getAdapterChangeListener());
        }
    }

    /**
     * 是否到达内部滚动容器的顶端
     */
    private boolean isAtTop() {
        View target = getScrollTarget();
        if (target != null) {
            // canScrollVertically(-1) is false when the view cannot scroll further up, that is,
            // when its top is showing.
            return !target.canScrollVertically(-1);
        }
        return true;
    }

    /**
     * 是否触摸在内部滚动容器上
     */
    private boolean isTouchOnScrollTarget(MotionEvent event) {
        View target = getScrollTarget();
        if (target != null) {
            int[] pos = new int[2];
            // Compares raw screen coordinates with the target's on-screen box; a point exactly on
            // an edge counts as outside.
            target.getLocationOnScreen(pos);

            return event.getRawX() > pos[0] && event.getRawX() < pos[0] + target.getWidth()
                    && event.getRawY() > pos[1] && event.getRawY() < pos[1] + target.getHeight();
        }
        return false;
    }

    /**
     * 回弹动画
     */
    private void settleContent() {
        // 当前位移
        final float distanceY = contentContainer.getTranslationY();
        // 剩余动画时长
        int residueDistance;
        final int height = getHeight();
        // 回弹时需要产生位移才会有动画
        if (distanceY <= 0 || height == 0) {
            return;
        }

        //1秒内多少像素量
        velocityTracker.computeCurrentVelocity(1000);
        float finish;

        // 滑动后是否完成
        final boolean isFinish;

        //给滑动一定的容差
        if (distanceY > slideThreshold || velocityTracker.getYVelocity() > 1000) {
            // Durations scale with the distance still to travel; with 300 ms, height 2000 and
            // offset 500, the slide-out takes 225 ms and a return would take 75 ms.
            residueDistance = (int) (slideDuration * (1 - (distanceY / height)));
            finish = height;
            isFinish = true;
        } else {
            finish = 0;
            isFinish = false;
            residueDistance = (int) (slideDuration * (distanceY / height));
        }
        // Keeps the duration positive when a tiny offset rounds it to 0.
        residueDistance = residueDistance <= 0 ? 1 : residueDistance;

        // Cleared so the next gesture's velocity leaves out this gesture's samples.
        velocityTracker.clear();

        // 滑出/滑入动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentContainer, "translationY", distanceY, finish);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(residueDistance);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (slideListener != null) {
                    slideListener.onSettle(isFinish);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (slideListener != null) {
                    slideListener.onSlide(contentContainer.getTranslationY() / height);
                }
            }
        });
        animator.start();
        // The end listener clears this flag, and dispatchTouchEvent swallows touches until then.
        isAnimating = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 动画播放过程中，所有touch事件都不做处理
        if (isAnimating) {
            // Returning true consumes the event without passing it to the children.
            return true;
        }

        if (interceptDisabled) {
            // With interception disabled there is no velocity tracking and no dragging, and
            // children get every event.
            return super.dispatchTouchEvent(ev);
        } else {
            if (velocityTracker == null) {
                // 可计算滑动速度
                velocityTracker = VelocityTracker.obtain();
            }
            // 把事件加入到 VelocityTracker类实例中
            velocityTracker.addMovement(ev);
        }

        // 事件是否已被自身处理
        boolean handled = false;
        // 位移量
        float distanceY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下位置，用于计算位移量
                downY = ev.getY();
                downX = ev.getX();

                pageScrolled = false;
                // Decided once per gesture from the down position.
                touchOnScrollTarget = isTouchOnScrollTarget(ev);
                isDragging = false;
                hasSlid = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // viewPager翻页中，交给子view处理
                    if (pageScrolled) {
                        break;
                    }
                    // 按到了列表或其他滚动内容的view上
                    if (touchOnScrollTarget) {
                        // 滚动内容滚到了顶部
                        if (isAtTop()) {
                            distanceY = ev.getY() - lastY;
                            // 内容未位移时向上拖动，由内容处理
                            if (!(contentContainer.getTranslationY() == 0 && distanceY < 0)) {
                                moveContent(distanceY);
                                // A consumed move is not passed to children, so the list does not
                                // also scroll.
                                handled = true;
                            }
                        }
                    } else {
                        // Outside any list, the content follows the finger in both directions.
                        moveContent(ev.getY() - lastY);
                        handled = true;
                    }
                    lastY = ev.getY();
                } else {
                    // 手指移动超过阈值后开始拖动
                    isDragging = Math.abs(ev.getX() - downX) > pagingTouchSlop || Math.abs(ev.getY() - downY) > touchSlop;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasSlid) {
                    // 拖动后抬起，子view收到取消事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    settleContent();
                }
                break;
        }

        // 未被自身处理的事件交给子view
        return handled || super.dispatchTouchEvent(ev);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != contentContainer) {
            // 内部添加的view会被添加到这个容器中
            contentContainer.addView(child, index, params);
            // Each added child triggers a new search for the pager and the scroll view.
            bindViewPager();
        } else {
            // 添加内容容器自身
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeAllViews() {
        // contentContainer is null only while the super constructor runs, before initView assigns
        // it.
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        } else {
            super.removeAllViews();
        }
    }

    @Override
    public void removeView(View view) {
        if (contentContainer != null) {
            // Listeners come off the current pager before bindViewPager searches again, since the
            // pager may be the view being removed.
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(getPageChangeListener());
                viewPager.removeOnAdapterChangeListener(getAdapterChangeListener());
            }
            contentContainer.removeView(view);
            bindViewPager();
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        if (contentContainer != null) {
            contentContainer.removeViewAt(index);
        } else {
            super.removeViewAt(index);
        }
    }

    @Override
    public void removeViews(int start, int count) {
        if (contentContainer != null) {
            contentContainer.removeViews(start, count);
        } else {
            super.removeViews(start, count);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The background goes on the moving container, so it slides with the content.
        contentContainer.setBackgroundResource(resid);
    }

    public void refreshViewPager() {
        // 重新绑定viewPager的内容
        bindViewPager();
    }

    @Override
    public void onDetachedFromWindow() {
        if (velocityTracker != null) {
            // The field is cleared before recycling so it never refers to a recycled tracker, and
            // dispatchTouchEvent obtains a new one if touches arrive later.
            VelocityTracker velocityTrackerTemp = velocityTracker;
            velocityTracker = null;
            velocityTrackerTemp.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 是否禁用事件拦截（禁用后滑动下拉关闭功能无效）
     */
    public void setInterceptDisabled(boolean disabled) {
        // This also stops velocity tracking in dispatchTouchEvent.
        interceptDisabled = disabled;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * onSettle runs when the settle animation ends, with true after the content reaches full
     * height and false after it returns to 0.
     */
    public interface SlideListener {
        /**
         * 滑动过程状态变化的回调
         *
         * @param position 移动偏移百分比, 从0.0到1.0
         */
        void onSettle(boolean isFinish);

        /**
         * position is the offset over this view's height, 0 at rest; it is reported on drags and
         * on every animation frame, and because drags are not capped it can exceed 1.
         */
        void onSlide(float position);
    }
}
