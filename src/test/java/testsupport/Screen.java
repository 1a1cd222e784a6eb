package testsupport;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaro.utils.ClickUtil;

/** A page as a user sees it: the window laid out at a phone's size; the page covers what lies below it, an entry can be read and tapped. */
public final class Screen {
    private Screen() {
    }

    /** Lays the activity's window out at 1080 x 1920 px. */
    public static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The page's view paints an opaque background, so nothing of the page below shows through it. */
    public static void assertOpaque(View page) {
        Drawable background = page.getBackground();
        assertTrue(page + " lets the page below show through", background != null && background.getOpacity() == PixelFormat.OPAQUE);
    }

    /** The view is shown and takes room within the 1920 px high window. */
    public static void assertSeen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " takes no room", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " lies below the window", at[1] < 1920);
    }

    /** The entry is seen, has a label (a text or a picture) and takes the tap (a click with no recent one before it). */
    public static void tap(View entry) {
        assertSeen(entry);
        assertTrue(entry + " has no label", hasLabel(entry));
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL;
        assertTrue(entry + " takes no tap", entry.performClick());
    }

    private static boolean hasLabel(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasLabel(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
