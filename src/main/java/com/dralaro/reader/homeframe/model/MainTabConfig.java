/*
 * Holds the static setup of the home screen's four bottom tabs and the index of the selected one.
 * getTabs builds a cached list in the same order as the TAB_ constants, so a tab's list index
 * equals its type. The current-tab getters and the is*Selected checks read currentPosition against
 * that list, and createFragment turns an index into a new page fragment. All of this state is
 * static and shared by every caller.
 */
package com.dralaro.reader.homeframe.model;

import android.graphics.drawable.Drawable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.bookshelf.ui.fragment.BookShelfFragment;
import com.dralaro.reader.find.ui.fragment.FindFragment;
import com.dralaro.reader.user.ui.fragment.MineFragment;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainTabConfig {

    public static final int INVALID_POSITION = -1;

    // 发现页
    public static final int TAB_FIND        = 0;
    // 世界页
    public static final int TAB_WORLD       = 1;
    // 书架页
    public static final int TAB_BOOKSHELF   = 2;
    // 我的页
    public static final int TAB_MINE        = 3;

    //默认页
    public static final int TAB_DEFAULT = TAB_BOOKSHELF;

    /**
     * This call runs during class initialization and builds the tab list, so TAB_COUNT is 4. It
     * depends on tabs, declared below, having no initializer; one would run after this line and
     * overwrite the list built here.
     */
    public static final int TAB_COUNT = getTabs().size();

    /**
     * Stays at INVALID_POSITION (-1) until a tab index is assigned; the getters below treat any
     * value outside 0..size-1 as no selection.
     */
    public static int currentPosition = INVALID_POSITION;

    public static List<HomeBottomTab> tabs;

    /**
     * 底部Tab配置
     */
    public static class HomeBottomTab implements Serializable {

        public int tabIconRes;
        public String tabIconSelectLottiePath; // 选中时的 tab 图标动画
        public int tabNameRes;     // tab 名称
        public int type;
    }

    /**
     * 获取Tab列表
     */
    public static List<HomeBottomTab> getTabs() {
        // Once the list exists, every later call returns that same mutable instance instead of
        // rebuilding it.
        if (tabs != null) {
            return tabs;
        }
        // Entries are added in TAB_FIND to TAB_MINE order; lookups by currentPosition rely on each
        // entry's index matching its type.
        tabs = new ArrayList<>();
        HomeBottomTab homeBottomTab = new HomeBottomTab();
        homeBottomTab.tabIconRes = R.drawable.ic_home_maintab_faxian;
        homeBottomTab.tabIconSelectLottiePath = "lottie/maintab/faxian.json";
        homeBottomTab.tabNameRes = R.string.home_tab_find;
        homeBottomTab.type = TAB_FIND;
        tabs.add(homeBottomTab);

        homeBottomTab = new HomeBottomTab();
        homeBottomTab.tabIconRes = R.drawable.ic_home_maintab_shijie;
        homeBottomTab.tabIconSelectLottiePath = "lottie/maintab/shijie.json";
        homeBottomTab.tabNameRes = R.string.home_tab_world;
        homeBottomTab.type = TAB_WORLD;
        tabs.add(homeBottomTab);

        homeBottomTab = new HomeBottomTab();
        homeBottomTab.tabIconRes = R.drawable.ic_home_maintab_shujia;
        homeBottomTab.tabIconSelectLottiePath = "lottie/maintab/shujia.json";
        homeBottomTab.tabNameRes = R.string.home_tab_bookshelf;
        homeBottomTab.type = TAB_BOOKSHELF;
        tabs.add(homeBottomTab);

        homeBottomTab = new HomeBottomTab();
        homeBottomTab.tabIconRes = R.drawable.ic_home_maintab_wode;
        homeBottomTab.tabIconSelectLottiePath = "lottie/maintab/wode.json";
        homeBottomTab.tabNameRes = R.string.home_tab_mine;
        homeBottomTab.type = TAB_MINE;
        tabs.add(homeBottomTab);
        return tabs;
    }

    /**
     * 获取当前 tab 的 icon
     */
    public static Drawable getCurrentTabIcon() {
        // With currentPosition at -1 or 4, or no list built yet, there is no tab to read, so null
        // is returned instead of indexing out of bounds.
        if (tabs == null || tabs.isEmpty() || tabs.size() <= currentPosition || currentPosition < 0) {
            return null;
        }

        return ImageUtil.getVectorDrawable(tabs.get(currentPosition).tabIconRes);
    }

    /**
     * 获取当前 tab 的 name
     */
    public static String getCurrentTabName() {
        // Same bounds guard as the icon getter, returning an empty name.
        if (tabs == null || tabs.isEmpty() || tabs.size() <= currentPosition || currentPosition < 0) {
            return "";
        }

        return ResourceUtil.getString(tabs.get(currentPosition).tabNameRes);
    }

    /**
     * These checks compare the raw index with the type constants, which only works because the
     * list index equals the type.
     */
    public static boolean isBookshelfSelected() {
        return currentPosition == TAB_BOOKSHELF;
    }

    public static boolean isFindSelected() {
        return currentPosition == TAB_FIND;
    }

    public static boolean isMineSelected() {
        return currentPosition == TAB_MINE;
    }

    public static boolean isWorldSelected() {
        return currentPosition == TAB_WORLD;
    }

    public static BaseFragment createFragment(int position) {
        switch (position) {
            case TAB_FIND: {
                return new FindFragment();
            }
            case TAB_WORLD: {
                return new WorldFragment();
            }
            case TAB_BOOKSHELF: {
                return new BookShelfFragment();
            }
            // Any value other than 0, 1 or 2, including TAB_MINE, -1 or an out-of-range index,
            // yields a MineFragment; each call creates a new fragment.
            default:
                return new MineFragment();
        }
    }
}
