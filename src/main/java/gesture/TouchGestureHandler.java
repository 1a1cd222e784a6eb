/*
 * Turns raw touch events on one view into scroll, pinch-scale, fling, click and long-press
 * callbacks. attach installs a touch listener that feeds a VelocityTracker and keeps the previous
 * positions of the first and second pointer in downPoint and lastPoint. Single-finger moves beyond
 * the touch slop become scrolls, two-finger moves become either a shared scroll or a scale, and
 * ACTION_UP ends in onClick or onFling. A delayed LongPressChecker fires the view's long click,
 * after which the rest of the gesture is ignored, and the attach-state listener cancels that check
 * and frees the tracker when the view leaves its window.
 */
package gesture;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import app.router.ToastUtil;

/**
 * 统一处理屏幕手势操作
 */

public class TouchGestureHandler {

    /**
     * isDisabled is checked on every event and, when true, lets the event pass unconsumed.
     */
    public interface GestureListener {

        void onScroll(float distanceX, float distanceY);

        // focusX, focusY表示缩放中心位置
        void onScale(float scaleFactor, float focusX, float focusY);

        void onDown();

        void onFling(float velocityX, float velocityY);

        void onClick();

        boolean isDisabled();
    }

    /**
     * Scaled touch slop in pixels, read from the view's configuration in attach.
     */
    public int touchSlop;
    /**
     * Previous position of the first pointer; moved at DOWN, POINTER_UP, each single-finger scroll
     * and every multi-touch move.
     */
    public PointF downPoint;
    /**
     * Previous position of the second pointer, null until a two-finger move has been seen.
     */
    public PointF lastPoint;
    /**
     * True from DOWN until the finger leaves the slop or a second finger moves; at UP it decides
     * between onClick and onFling.
     */
    public boolean longPressTriggered;
    public LongPressChecker longPressChecker;
    /**
     * Set once the long click has run; every event but DOWN is then left unconsumed.
     */
    public boolean ignoreTouch;
    public VelocityTracker velocityTracker;

    public void attach(View target, GestureListener listener) {
        if (target == null || listener == null) {
            return;
        }
        touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
        downPoint = new PointF();

        // Removing first keeps repeated attach calls from registering the listener twice.
        target.removeOnAttachStateChangeListener(attachListener);
        target.addOnAttachStateChangeListener(attachListener);

        target.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener.isDisabled()) {
                    return false;
                }

                if (ignoreTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }

                // The tracker is created lazily, including after a detach recycled it, and cleared
                // at each new DOWN so velocity covers only the current gesture.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        ToastUtil.setTouchActive(false);
                        downPoint.set(event.getX(), event.getY());
                        lastPoint = null;
                        longPressTriggered = true;
                        listener.onDown();
                        // Each DOWN schedules a fresh long-press check and clears ignoreTouch.
                        postLongPress(target);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int pointerCount = event.getPointerCount();
                        float x = event.getX();
                        float y = event.getY();
                        if (pointerCount > 1) {
                            // A moving second finger cancels the long press and rules out a click.
                            removeLongPress(target);
                            longPressTriggered = false;
                            // 处理多点触控放大缩小的手势操作
                            float anotherX = event.getX(1);
                            float anotherY = event.getY(1);
                            if (lastPoint != null) {
                                float deltaX1 = x - downPoint.x;
                                float deltaY1 = y - downPoint.y;
                                float deltaX2 = anotherX - lastPoint.x;
                                float deltaY2 = anotherY - lastPoint.y;

                                // deltaX1/deltaY1 are the first pointer's move since the last
                                // event and deltaX2/deltaY2 the second's. If both agree on both
                                // axes the move is a scroll; if they agree on one axis only, it is
                                // a scroll when that axis dominates. Example: moves (+10,+2) and
                                // (+8,-3) agree on x and 18 > 5, so it scrolls by the average
                                // (9,-0.5).
                                boolean sameDirectionX = (deltaX1 > 0 && deltaX2 > 0) || (deltaX1 < 0 && deltaX2 < 0);
                                boolean sameDirectionY = (deltaY1 > 0 && deltaY2 > 0) || (deltaY1 < 0 && deltaY2 < 0);
                                boolean isVerticalScroll = sameDirectionX && sameDirectionY;
                                if (!isVerticalScroll && (sameDirectionX || sameDirectionY)) {
                                    isVerticalScroll = (sameDirectionX ? Math.abs(deltaX1) + Math.abs(deltaX2) > Math.abs(deltaY1) + Math.abs(deltaY2) :
                                            Math.abs(deltaX1) + Math.abs(deltaX2) < Math.abs(deltaY1) + Math.abs(deltaY2));
                                }

                                if (isVerticalScroll) {
                                    deltaX1 = (deltaX1 + deltaX2) / 2;
                                    deltaY1 = (deltaY1 + deltaY2) / 2;
                                    if (deltaX1 != 0 || deltaY1 != 0) {
                                        listener.onScroll(deltaX1, deltaY1);
                                    }
                                } else {
                                    // sqrt1 is the current distance between the two fingers and
                                    // sqrt2 the distance at the previous event. Example: 100
                                    // growing to 110 gives a scale factor of 2*10/100 = 0.2,
                                    // centred midway between the fingers.
                                    float diff1 = x - anotherX;
                                    float diff2 = y - anotherY;
                                    float sqrt1 = (float) Math.sqrt(diff1 * diff1 + diff2 * diff2);
                                    float diff3 = downPoint.x - lastPoint.x;
                                    float diff4 = downPoint.y - lastPoint.y;
                                    float sqrt2 = (float) Math.sqrt(diff3 * diff3 + diff4 * diff4);
                                    // 两根手指之间的间距改变
                                    if (sqrt1 != sqrt2) {
                                        // 以前两根手指的中间位置为手势中心点来缩放
                                        listener.onScale(2 * (sqrt1 - sqrt2) / sqrt2, (x + anotherX) / 2, (y + anotherY) / 2);
                                    }
                                }
                                // Both stored points are updated so the next move is measured from
                                // this event.
                                lastPoint.set(anotherX, anotherY);
                            } else {
                                // The first two-finger move only seeds lastPoint; scrolling or
                                // scaling starts with the next one.
                                lastPoint = new PointF(anotherX, anotherY);
                            }
                            downPoint.set(x, y);
                        } else if (x != downPoint.x || y != downPoint.y) {
                            if (longPressTriggered) {
                                // Once movement on either axis exceeds touchSlop the flag stays
                                // false for the rest of the gesture; with a slop of 8, a 5-pixel
                                // drift still counts toward a click.
                                longPressTriggered = Math.abs(x - downPoint.x) <= touchSlop && Math.abs(y - downPoint.y) <= touchSlop;
                            }
                            if (!longPressTriggered) {
                                // 如果在move过程中如果有取消长按检测，再次move就不会有长按事件
                                removeLongPress(target);
                                // The distance is relative to the last reported point, since
                                // downPoint follows each scroll.
                                listener.onScroll(x - downPoint.x, y - downPoint.y);
                                downPoint.set(x, y);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        int pointerDownCount = event.getPointerCount();
                        // The pointer count still includes the finger being lifted, so below 3
                        // means one finger remains, and indexA picks the other of the first two
                        // pointers. Clearing lastPoint makes a later second finger start a fresh
                        // pinch.
                        if (pointerDownCount < 3) {
                            // 多点触控中有一点抬起时，将未抬起的点作为新的起始点
                            int indexA = event.getActionIndex() > 0 ? 0 : 1;
                            downPoint.set(event.getX(indexA), event.getY(indexA));
                            lastPoint = null;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // Cancel only drops the pending long press; no click or fling is reported.
                        removeLongPress(target);
                        break;
                    case MotionEvent.ACTION_UP:
                        removeLongPress(target);
                        ToastUtil.setTouchActive(true);
                        if (longPressTriggered) {
                            listener.onClick();
                        } else {
                            // Velocity is computed in pixels per second and reported as a fling
                            // whenever the gesture was not a click.
                            velocityTracker.computeCurrentVelocity(1000);
                            listener.onFling(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());

                        }
                        break;
                    default:
                        break;
                }
                // Every event that reaches the switch is consumed.
                return true;
            }
        });
    }

    public final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View viewParam) {

        }

        @Override
        public void onViewDetachedFromWindow(View viewParam) {
            removeLongPress(viewParam);

            if (velocityTracker != null) {
                // The field is cleared before recycling so the touch listener obtains a new
                // tracker instead of reusing a recycled one.
                VelocityTracker tmp = velocityTracker;
                velocityTracker = null;
                tmp.recycle();
            }
        }
    };

    private void postLongPress(@NonNull View view) {
        ignoreTouch = false;
        // The long press is scheduled only for a long-clickable view and, from Android R on, only
        // when it has a long-click listener. The checker is reused until removeLongPress drops it.
        if (view.isLongClickable() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                view.hasOnLongClickListeners())) {
            if (longPressChecker == null) {
                longPressChecker = new LongPressChecker(view);
            }

            view.postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
        }
    }

    private void removeLongPress(@NonNull View view) {
        if (longPressChecker != null) {
            view.removeCallbacks(longPressChecker);
            longPressChecker = null;
        }
    }

    public final class LongPressChecker implements Runnable {
        public final View view;

        public LongPressChecker(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // When the view handles the long click, the rest of the gesture is ignored until the
            // next DOWN.
            if (view != null && view.performLongClick()) {
                ignoreTouch = true;
            }
        }
    }
}
