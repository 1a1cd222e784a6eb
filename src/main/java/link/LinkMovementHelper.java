package link;

import android.text.method.LinkMovementMethod;

/**
 * 让文字中的可点击片段响应点击
 */
public class LinkMovementHelper extends LinkMovementMethod {
}
