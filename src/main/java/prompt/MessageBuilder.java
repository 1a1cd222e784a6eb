/*
 * Builds dialog content: a vertical layout, made with the application context, holding an optional
 * title TextView above a message TextView.
 */
package prompt;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.utils.Util;

/**
 * 弹窗内容：可选标题加正文
 */
public class MessageBuilder {

    public static LinearLayout createView(CharSequence title, CharSequence message) {
        LinearLayout layout = new LinearLayout(Util.getApp());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A null or empty title adds no title view, so the layout then holds only the message.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(Util.getApp());
            titleView.setText(title);
            layout.addView(titleView);
        }
        TextView messageView = new TextView(Util.getApp());
        messageView.setText(message);
        layout.addView(messageView);
        return layout;
    }
}
