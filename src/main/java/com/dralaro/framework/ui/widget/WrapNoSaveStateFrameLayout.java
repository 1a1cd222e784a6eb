/*
 * Wraps a view in a frame layout that keeps the framework from saving or restoring state for the
 * wrapped subtree. wrap moves the child's layout params onto the wrapper and makes the child fill
 * it, so the wrapper can take the child's place in a parent.
 */
package com.dralaro.framework.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Saves and restores only its own state, not the state of its child views.
public class WrapNoSaveStateFrameLayout extends FrameLayout {

    public WrapNoSaveStateFrameLayout(Context context) {
        super(context);
    }

    public static ViewGroup wrap(View child) {
        FrameLayout wrapper = new WrapNoSaveStateFrameLayout(child.getContext());
        ViewGroup.LayoutParams clp = child.getLayoutParams();
        // If the child has no params, the wrapper falls back to match_parent on both axes.
        wrapper.setLayoutParams(clp != null ? clp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The child's old params may belong to another parent type, so it is given FrameLayout
        // params that fill the wrapper.
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wrapper.addView(child);
        return wrapper;
    }

    @Override
    public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // The self-only variants skip the children, so child views neither write into nor read
        // from the container.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
