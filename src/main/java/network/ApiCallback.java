package network;

import android.text.TextUtils;
import android.widget.Toast;

import com.dralaro.libs.net.NetException;
import com.dralaro.utils.Util;

import app.net.JsonCallback;

/**
 * A JsonCallback that shows a failure as a toast: failMsg, or the server's message when failMsg
 * is empty.
 */
public abstract class ApiCallback<T> extends JsonCallback<T> {
    public final String failMsg;

    public ApiCallback(String failMsg) {
        super("ApiCallback");
        this.failMsg = failMsg;
    }

    /** flag is the caller's night or skin mode; the toast looks the same either way. */
    public ApiCallback(String failMsg, boolean flag) {
        this(failMsg);
    }

    @Override
    public void onError(NetException e) {
        super.onError(e);
        String text = TextUtils.isEmpty(failMsg) ? e.msg : failMsg;
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(Util.getApp(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
