/*
 * Shows a two-item menu beside a text selection and, on a choice, opens the paragraph publishing
 * screen for the paragraph under the anchor. showAtAnchor stores the anchor in shared fields and
 * places the menu; the click handler reads those fields back to fetch the text and chapter name
 * from the controller. Both a click and a dismiss clear the selection.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.read.ui.widget.HighLightMenuView;
import com.dralaro.utils.ResourceUtil;

import presenter.ReadingPresenter;

import app.router.RouteLauncher;

import engine.ReadContext;

import res.Dimens;

/**
 * desc   : 高亮选择菜单
 */
public class MenuHighLightLayout extends HighLightMenuView {

    public final ReadContext controller;
    public final ReadingPresenter host;

    /**
     * These keep their previous values when showAtAnchor returns early on a null rectangle.
     */
    public int anchorX;
    public int anchorY;

    public MenuHighLightLayout(@NonNull Context context, @NonNull ReadingPresenter host, @NonNull ReadContext controller) {
        super(context);
        this.host = host;
        this.controller = controller;
    }

    @Override
    public void initView() {
        super.initView();
        this.setMenuItems(ResourceUtil.getString(R.string.read_menu_highlight_comment), ResourceUtil.getString(R.string.read_menu_highlight_ai_draw), new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                controller.clearSelection();

                String selectedText = controller.getParagraphText(anchorX, anchorY, 200);
                RouteLauncher.startReadingPublishWithParagraph(controller.getBookId(), host.getBookName(), anchorX,
                        controller.getChapterName(anchorX), anchorY, selectedText,
                        index, SimpleReadSkinInfo.createSkinInfo(host.readSettings));
            }

            @Override
            public void onDismiss() {
                if (controller != null) {
                    controller.clearSelection();
                }
            }
        });
    }

    public void showAtAnchor(int x, int y, RectF menuBtnInScreen, RectF startIconInScreen, int itemWidth, int screenHeight, int hotAreaWidth) {
        if (startIconInScreen == null || menuBtnInScreen == null) {
            return;
        }

        anchorX = x;
        anchorY = y;

        // Example: a screen of 2000, item 600, title bar 150 and start icon bottom 1400 give 2150,
        // which is not below 2000. Space is then 600, so a menu button top of 500 keeps the menu
        // below, while 800 moves it above the button.
        int itemHeight = ResourceUtil.getDimen(R.dimen.dp_200);
        int titleBarHeight = Dimens.MENU_OFFSET + this.getMenuHeight();
        boolean alignTop = true;
        // 下方空间足够时显示在下方
        if (itemHeight + titleBarHeight + startIconInScreen.bottom < screenHeight) {
            alignTop = true;
        } else {
            float space = screenHeight - startIconInScreen.bottom;
            alignTop = space > menuBtnInScreen.top;
        }
        // Below, the menu is centred on the start icon, MENU_OFFSET under it; above, it is centred
        // on the menu button, MENU_OFFSET over its top.
        super.showMenu((int) (alignTop ? startIconInScreen.centerX() : menuBtnInScreen.centerX()),
                (int) (alignTop ? startIconInScreen.bottom + Dimens.MENU_OFFSET : menuBtnInScreen.top - Dimens.MENU_OFFSET), alignTop, hotAreaWidth, itemWidth, false);
    }
}
