/*
 * Shows and hides the soft keyboard through one InputMethodManager stored in a static field. The
 * field is filled lazily from the application context by whichever method needs it first.
 * showSoftKeyboard can retry once after a delay when the first request is not accepted.
 */
package com.dralaro.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    /**
     * Shared by all methods. Because the field is public and mutable, it can also be replaced from
     * outside.
     */
    public static InputMethodManager inputMethodManager;

    /**
     * 获取缓存的InputMethodManager
     *
     * @return
     */
    public static InputMethodManager getCachedInputMethodManager() {
        // Returns null until one of the other methods has filled the cache.
        return inputMethodManager;
    }

    public static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager =
                    (InputMethodManager) Util.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * 隐藏键盘
     *
     * @param editText 输入框
     */
    public static void hideSoftKeyboard(View editText) {
        if (editText == null) {
            return;
        }
        if (inputMethodManager == null) {
            inputMethodManager =
                    (InputMethodManager) Util.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive()) {
            // Uses the view's window token, so the keyboard is hidden for the window that view
            // belongs to.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     *
     * @param view 输入框
     */
    public static void showSoftKeyboard(final View view, boolean retrying) {
        if (view == null) {
            return;
        }
        if (inputMethodManager == null) {
            inputMethodManager =
                    (InputMethodManager) Util.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        try {
            // showSoftInput returns false when the request is not accepted, for example when the
            // view cannot take input yet.
            boolean success = inputMethodManager.showSoftInput(view, 0);
            if (retrying && !success) {
                // Retries once after 200 ms and ignores that result. An exception thrown inside
                // the delayed task is not caught by the try around it.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cache was filled before this task was posted, so this finds it set
                        // unless the public field was changed in the meantime.
                        getCachedInputMethodManager().showSoftInput(view, 0);
                    }
                }, 200);
            }
        } catch (RuntimeException e) {
        }
    }
}
