/*
 * Gives themed list-item views a RelativeLayout base with a BackgroundDrawer painting the backdrop
 * behind its children. Each constructor creates the drawer. onLayout hands it the view's width and
 * height once children are placed, and dispatchDraw lets it paint before the children. A presenter
 * attach sends the theme config to the drawer and then calls onConfigure, and each bind updates
 * the drawer's colors before handing config and data to the subclass.
 */
package com.dralaro.reader.skin.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;

import app.list.ListItem;

import res.Dimens;

import app.layout.BackgroundDrawer;
import app.layout.ThemedContainer;

import app.theme.ThemeParams;

public abstract class SkinRelativeLayout<D extends ListItem> extends RelativeLayout implements ThemedContainer<D> {
    /**
     * Stays null until onAttachPresenter assigns it.
     */
    public FragmentPresenter presenter;
    /**
     * Every constructor creates this, so draw and layout can call it without a null check.
     */
    public BackgroundDrawer    skinHelper;

    public SkinRelativeLayout(@NonNull Context context) {
        super(context);
        initSkinHelper();
    }

    public SkinRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSkinHelper();
    }

    public SkinRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSkinHelper();
    }

    private void initSkinHelper() {
        skinHelper = BackgroundDrawer.create(this);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Painted before the children so the skin sits behind them; calling it after
        // super.dispatchDraw would cover them.
        skinHelper.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are read after super.onLayout, so the drawer uses the bounds just
        // assigned.
        skinHelper.layout(getWidth(), getHeight());
    }

    //*************************************************  ThemedContainer ***************************************************//
    @Override
    public void onAttachPresenter(ThemeParams config, FragmentPresenter presenter) {
        this.presenter = presenter;
        // The drawer is configured and the presenter stored before onConfigure runs.
        skinHelper.bindConfig(config);
        onConfigure(config);
    }

    @Override
    public void onBind(ThemeParams config, D data) {
        // The drawer takes its colors from this bind's config before the data goes to the subclass
        // hook.
        skinHelper.updateColor(config);
        onUnbind(config, data);
    }

    @Override
    public int getTopPadding() {
        // Both padding getters return one shared default value; subclasses may override either.
        return Dimens.defaultPadding;
    }

    @Override
    public int getBottomPadding() {
        return Dimens.defaultPadding;
    }
}
