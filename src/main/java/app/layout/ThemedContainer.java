/*
 * Contract for a themed container. It binds data of type D with ThemeParams and attaches a
 * presenter, and BackgroundDrawer adds its top and bottom padding to the host.
 */
package app.layout;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import app.theme.ThemeParams;

public interface ThemedContainer<D> {
    void onConfigure(ThemeParams themeParams);

    void onBind(ThemeParams themeParams, D data);

    void onUnbind(ThemeParams themeParams, D data);

    int getTopPadding();

    int getBottomPadding();

    void onAttachPresenter(ThemeParams themeParams, FragmentPresenter presenter);
}
