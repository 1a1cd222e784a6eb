/*
 * A reminder model that keeps the values passed to its constructor and derives two display-level
 * flags from value and depth.
 */
package app.find.model;

import android.text.TextUtils;

/**
 * @description: 提醒基础类模型
 */
public class NotificationItem {

    public String url;
    public int index;
    public String text;
    public int count;
    public String value;
    public String extra;
    public String label;
    public int position;
    /**
     * 显示层级：第1步
     */
    public boolean showStepOne;
    /**
     * 显示层级：第2步
     */
    public boolean showStepTwo;

    public NotificationItem(String url, int index, String extra, String label, String text, int count, int position, String value, int depth) {
        this.index = index;
        this.extra = extra;
        this.label = label;
        this.position = position;
        this.url = url;
        this.text = text;
        this.count = count;
        this.value = value;

        // Only a value of "2" sets a flag, and depth picks which one: depth 1 sets showStepOne,
        // depth 2 sets showStepTwo, and any other depth sets neither. TextUtils.equals treats a
        // null value as unequal here, so both flags stay false.
        if (TextUtils.equals("2", value) && depth == 1) {
            showStepOne = true;
        }
        if (TextUtils.equals("2", value) && depth == 2) {
            showStepTwo = true;
        }
    }
}
