package app.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the app's composite widgets: a frame that shows itself in one of several display modes.
 */
public class WidgetView extends FrameLayout {
    public int mode;

    public WidgetView(Context context) {
        super(context);
    }
}
