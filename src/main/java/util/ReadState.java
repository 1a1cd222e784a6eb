package util;

import android.graphics.Color;
import android.text.TextUtils;

import com.dralaro.libs.net.NetException;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;

/** The colours of a VIP level: the colorValue of its VIP product, a comma-separated list of colours. */
public class ReadState {

    public interface StateCallback {
        void onSuccess(String colors);

        void onFailed();
    }

    /** Looks up the VIP product of this level and hands back its colour list; onFailed when there is none. */
    public static void requestColors(final String vipLevel, final StateCallback callback) {
        NetManager.getInstance().get(ApiUrls.VIP_PRODUCTS_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                JSONArray products = data.optJSONArray("products");
                for (int i = 0; products != null && i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    if (product != null && TextUtils.equals(vipLevel, product.optString("vipLevel"))
                            && !TextUtils.isEmpty(product.optString("colorValue"))) {
                        callback.onSuccess(product.optString("colorValue"));
                        return;
                    }
                }
                callback.onFailed();
            }

            @Override
            public void onError(NetException e) {
                callback.onFailed();
            }
        }, RequestParams.param("modelType", "1"));
    }

    /** The colour at index of the list, or defaultColor when it is missing or unreadable. */
    public static int parseColor(String colors, int index, int defaultColor) {
        if (TextUtils.isEmpty(colors)) {
            return defaultColor;
        }
        String[] values = colors.split(",");
        if (index < 0 || index >= values.length) {
            return defaultColor;
        }
        try {
            return Color.parseColor(values[index].trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The colour as "#" + alpha + RRGGBB: alpha is two hex digits, or "" for an opaque colour. */
    public static String getColorString(int color, String alpha) {
        return "#" + alpha + String.format("%06X", color & 0xFFFFFF);
    }
}
