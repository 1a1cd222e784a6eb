/*
 * Empty implementation of every PAGView.PAGViewListener callback, so subclasses override only the
 * animation events they need and ignore the rest.
 */
package animation;

import org.libpag.PAGView;

public abstract class PagViewListenerAdapter implements PAGView.PAGViewListener {
    @Override
    public void onAnimationStart(PAGView pagView) {

    }

    @Override
    public void onAnimationEnd(PAGView pagView) {

    }

    @Override
    public void onAnimationCancel(PAGView pagView) {

    }

    @Override
    public void onAnimationRepeat(PAGView pagView) {

    }

    @Override
    public void onAnimationUpdate(PAGView pagView) {

    }
}
