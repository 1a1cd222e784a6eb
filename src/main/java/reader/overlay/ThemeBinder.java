/*
 * Tints a ReadSwitchView with the book skin's progressEndColor when the skin is active; otherwise
 * the switch's color is left unchanged.
 */
package reader.overlay;

import com.dralaro.reader.read.ui.widget.ReadSwitchView;

/**
 * 把书的皮肤颜色套到阅读菜单的控件上
 */
public class ThemeBinder {

    public static void bindSwitch(ThemeSettings settings, ReadSwitchView switchView) {
        if (settings != null && settings.isActive()) {
            switchView.setThemeColor(settings.style.progressEndColor);
        }
    }

    public static void bind(ThemeSettings settings, ReadSwitchView switchView) {
        bindSwitch(settings, switchView);
    }
}
