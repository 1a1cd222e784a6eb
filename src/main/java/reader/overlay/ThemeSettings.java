/*
 * Holds one book's reading skin: its ReadStyle, and a per-book preference (default true) for
 * whether it is selected. Most checks derive from isActive, which requires a style, the preference
 * and day mode. So any skin look turns off at night without changing the saved choice. drawOverlay
 * fills the page with background only for skins with a bgIcon, and only once background has been
 * set.
 */
package reader.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.chapter.ReadStyle;
import app.prefs.PrefKeys;

/**
 * 一本书的阅读皮肤: 皮肤样式 (书的 readStyle) 与用户是否选用它
 */
public class ThemeSettings {
    public final int bookId;
    public ReadStyle style;
    // style 的各处叫法
    public ReadStyle theme;
    public ReadStyle readStyle;
    public ReadStyle colors;
    public ReadStyle cover;
    public Drawable background;

    public ThemeSettings(int bookId) {
        this.bookId = bookId;
    }

    public void setStyle(ReadStyle style) {
        // Setting all the aliases together keeps them equal; assigning one field directly would
        // let them differ.
        this.style = theme = readStyle = colors = cover = style;
    }

    public boolean hasSkin() {
        return style != null;
    }

    public boolean hasStyle() {
        return hasSkin();
    }

    public boolean isSkinSelected() {
        // The key includes bookId; a book never toggled counts as selected.
        return hasSkin() && PrefKeys.readConfigPrefs.getBoolean("READ_SKIN_SELECTED_" + bookId, true);
    }

    public void setSkinSelected(boolean selected) {
        PrefKeys.readConfigPrefs.putBoolean("READ_SKIN_SELECTED_" + bookId, selected);
    }

    /** 皮肤生效: 有皮肤、被选用且不在夜间模式 */
    public boolean isActive() {
        return isSkinSelected() && !ReadSettings.isNightMode();
    }

    public boolean isSkinEnabled() {
        // isSkinEnabled, isCustomStyle, isCustom and hasCustomStyle all return exactly isActive.
        return isActive();
    }

    public boolean isCustomStyle() {
        return isActive();
    }

    public boolean isCustom() {
        return isActive();
    }

    public boolean hasCustomStyle() {
        return isActive();
    }

    public boolean isImageBackground() {
        // isActive already ensures style is not null before bgIcon is read.
        return isActive() && style.bgIcon != null;
    }

    public boolean hasCustomBackground() {
        return isActive() && !TextUtils.isEmpty(style.coverUrl);
    }

    public boolean isDarkMode() {
        return isActive() && style.dark;
    }

    public boolean isNightMode() {
        return ReadSettings.isNightMode();
    }

    /** 皮肤背景图铺满页面 */
    public void drawOverlay(Canvas canvas, int height) {
        if (isImageBackground() && background != null) {
            background.setBounds(0, 0, canvas.getWidth(), height);
            background.draw(canvas);
        }
    }
}
