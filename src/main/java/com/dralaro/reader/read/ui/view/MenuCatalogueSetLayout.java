/*
 * Hosts a reading-menu panel with three switchable panes (catalogue, bookmarks and comments) under
 * a header whose tab titles choose the visible pane. The selected tab is never stored. Each tab
 * click shows one pane and hides the other two, then updateTabStyle reads visibility back to
 * restyle the titles and enable or disable the optional bottom tab bar. Callers bind data with
 * showNormalMode or showHighLightMode, then drive the panes through refreshData and onHide.
 * applyTheme recolors the header and each pane's content area.
 */
package com.dralaro.reader.read.ui.view;

import reader.overlay.ThemeSettings;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import engine.ReadContext;

import reader.overlay.ReadSettings;

import presenter.ReadingPresenter;
import book.ReaderBook;

public class MenuCatalogueSetLayout extends ThemeFrameLayout {

        /**
         * Pixel size read from a dimension resource and applied with COMPLEX_UNIT_PX in
         * setTabStyle, so it is not scaled again.
         */
        public int selectedTextSize;

        public int normalTextSize;

        /**
         * Colors come in day and night pairs, and setTabStyle always applies both members of a
         * pair together, normal for unselected titles and selected for the active one.
         */
        public int normalTextColor;

        public int nightNormalTextColor;

        public int selectedTextColor;

        public int nightSelectedTextColor;

        public ThemeTextView bookmarkTitle;

        public ThemeTextView catalogueTitle;

        public ThemeTextView commentTitle;

        public MenuCatalogueLayout catalogueLayout;

        public MenuBookMarkLayout bookMarkLayout;

        public MenuCommentLayout commentLayout;

        /**
         * Records which bind method ran last: true after showHighLightMode, false after
         * showNormalMode.
         */
        public boolean isHighLightMode;

        public ReaderBook bookInfo;

        /**
         * Stays null until showHighLightMode supplies a bar; every use in this class is
         * null-checked, so normal mode works without it.
         */
        public MenuBottomTabLayout bottomTabLayout;

        /**
         * Book context from the last showHighLightMode call; only the catalogue title's long-click
         * listener reads it.
         */
        public ReadContext highLightBook;

        /**
         * Shared by the close button and the three tab titles, and dispatched on the clicked
         * view's id.
         */
        public final ClickUtil.OnAvoidQuickClickListener quickClickListener = new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View view) {
                        int id = view.getId();
                        if (id == R.id.read_menu_set_header_close) {
                                // Closing prefers the bottom bar's toggleCatalogue when one was
                                // bound; otherwise the book closes the menu, and with both null
                                // the click does nothing.
                                if (bottomTabLayout != null) {
                                        bottomTabLayout.toggleCatalogue();
                                } else if (bookInfo != null) {
                                        bookInfo.closeMenu();
                                }
                        } else if (id == R.id.read_menu_set_header_title_catalogue) {
                                // Clicking the tab already shown returns early, skipping the
                                // restyle and the bottom-bar update.
                                if (catalogueLayout.getVisibility() == View.VISIBLE) {
                                        return;
                                }
                                // Exactly one pane is left visible, which updateTabStyle relies on
                                // because it derives the selected tab from visibility alone.
                                catalogueLayout.setVisibility(View.VISIBLE);
                                bookMarkLayout.setVisibility(View.GONE);
                                commentLayout.setVisibility(View.GONE);
                                updateTabStyle();
                        } else if (id == R.id.read_menu_set_header_title_bookmark) {
                                if (bookMarkLayout.getVisibility() == View.VISIBLE) {
                                        return;
                                }
                                catalogueLayout.setVisibility(View.GONE);
                                bookMarkLayout.setVisibility(View.VISIBLE);
                                commentLayout.setVisibility(View.GONE);
                                updateTabStyle();
                        } else if (id == R.id.read_menu_set_header_title_comment) {
                                if (commentLayout.getVisibility() == View.VISIBLE) {
                                        return;
                                }
                                catalogueLayout.setVisibility(View.GONE);
                                bookMarkLayout.setVisibility(View.GONE);
                                commentLayout.setVisibility(VISIBLE);
                                updateTabStyle();
                        }
                }
        };

        public MenuCatalogueSetLayout(Context context) {
                super(context);
                initView(context);
        }

        public MenuCatalogueSetLayout(final Context context, @Nullable
        final AttributeSet attrs) {
                super(context, attrs);
                initView(context);
        }

        public MenuCatalogueSetLayout(final Context context, @Nullable
        final AttributeSet attrs, final int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initView(context);
        }

        public MenuCatalogueSetLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
                super(context, attrs, defStyleAttr, defStyleRes);
                initView(context);
        }

        /**
         * Runs from every constructor. It caches the style values, inflates the layout into this
         * view, and looks up the header, container, titles and panes that the other methods
         * dereference without null checks.
         */
        private void initView(Context context) {
                this.normalTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal1);
                this.selectedTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Header4);

                this.normalTextColor = ResourceUtil.getColor(R.color.Reading_Text_40);
                this.nightNormalTextColor = ResourceUtil.getColor(R.color.Reading_Text_40_night);
                this.selectedTextColor = ResourceUtil.getColor(R.color.Reading_Text_80);
                this.nightSelectedTextColor = ResourceUtil.getColor(R.color.Reading_Text_80_night);

                LayoutInflater.from(context).inflate(R.layout.read_menu_catalogue_set, this);

                // 设置header高度和容器的margin
                ViewGroup header = (ViewGroup) this.findViewById(R.id.read_menu_set_header);
                // The container's top margin equals the header height so the panes start right
                // below it. For example, a 24 px status bar plus a 48 px title bar gives a 72 px
                // header and a 72 px margin.
                int headerHeight = BarUtil.getStatusBarHeight() + ResourceUtil.getDimen(R.dimen.titlebar_height);
                header.getLayoutParams().height = headerHeight;
                ViewGroup container = (ViewGroup) this.findViewById(R.id.read_menu_set_container);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                lp.topMargin = headerHeight;

                // 设置点击监听
                ((ImageView) header.findViewById(R.id.read_menu_set_header_close)).setOnClickListener(quickClickListener);
                catalogueTitle = header.findViewById(R.id.read_menu_set_header_title_catalogue);
                catalogueTitle.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                                if (highLightBook != null) {
                                        TextUtils.isEmpty(highLightBook.getName());
                                }
                                return false;
                        }
                });
                catalogueTitle.setOnClickListener(quickClickListener);
                bookmarkTitle = header.findViewById(R.id.read_menu_set_header_title_bookmark);
                bookmarkTitle.setOnClickListener(quickClickListener);
                commentTitle = header.findViewById(R.id.read_menu_set_header_title_comment);
                commentTitle.setOnClickListener(quickClickListener);

                // 缓存各内容View
                catalogueLayout = container.findViewById(R.id.read_menu_set_catalogue);
                bookMarkLayout = container.findViewById(R.id.read_menu_set_bookmark);
                commentLayout = container.findViewById(R.id.read_menu_set_comment);
        }

        /**
         * Selected titles get fake bold, the larger size and the selected color pair; unselected
         * titles have all four properties reverted, so a title can switch either way any number of
         * times.
         */
        private void setTabStyle(ThemeTextView tab, boolean isSelected) {
                if (isSelected) {
                        tab.getPaint().setFakeBoldText(true);
                        tab.setTextColor(this.selectedTextColor);
                        tab.setNightTextColor(this.nightSelectedTextColor);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
                }
                else {
                        tab.getPaint().setFakeBoldText(false);
                        tab.setTextColor(this.normalTextColor);
                        tab.setNightTextColor(this.nightNormalTextColor);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
                }
        }

        /**
         * Picks the active tab from pane visibility in the order catalogue, then bookmark, then
         * comment. If neither of the first two is visible, the comment title is styled as selected
         * even when its pane is hidden too. The bottom bar's items are enabled only while the
         * catalogue pane is showing.
         */
        private void updateTabStyle() {
                if (catalogueLayout.getVisibility() == VISIBLE) {
                        setTabStyle(catalogueTitle, true);
                        setTabStyle(bookmarkTitle, false);
                        setTabStyle(commentTitle, false);
                        if (bottomTabLayout != null) {
                                bottomTabLayout.setItemsEnabled(true);
                        }
                }
                else if (bookMarkLayout.getVisibility() == VISIBLE) {
                        setTabStyle(catalogueTitle, false);
                        setTabStyle(bookmarkTitle, true);
                        setTabStyle(commentTitle, false);
                        if (bottomTabLayout != null) {
                                bottomTabLayout.setItemsEnabled(false);
                        }
                }
                else {
                        setTabStyle(catalogueTitle, false);
                        setTabStyle(bookmarkTitle, false);
                        setTabStyle(commentTitle, true);
                        if (bottomTabLayout != null) {
                                bottomTabLayout.setItemsEnabled(false);
                        }
                }
        }

        /**
         * Mirror of refreshData: pauses all three panes and cancels any bottom-bar download.
         */
        public void onHide() {
                catalogueLayout.onPause();
                if (bottomTabLayout != null) {
                        bottomTabLayout.cancelDownload();
                }
                bookMarkLayout.onPause();
                commentLayout.onPause();
        }

        /**
         * Restyles the titles from the current visibility, then binds each pane to the book.
         * bottomTabLayout is not cleared here, so a bar bound by an earlier showHighLightMode
         * stays in use for closing and for enable state.
         */
        public void showNormalMode(ReaderBook bookInfo, MenuHighLightBookMark highLightManager) {
                updateTabStyle();
                isHighLightMode = false;
                this.bookInfo = bookInfo;
                catalogueLayout.bindNormal(bookInfo);
                bookMarkLayout.bindNormal(bookInfo, highLightManager);
                commentLayout.bindNormal(bookInfo);
        }

        public void showHighLightMode(ReadingPresenter info, ReadContext book, MenuHighLightBookMark highLightManager,
                                      MenuBottomTabLayout bottomTabLayout) {
                setNightBackgroundColor(ReadSettings.NIGHT_BG_COLOR);
                // Assigned before updateTabStyle so the new bar receives the enabled state
                // matching the currently visible pane.
                this.bottomTabLayout = bottomTabLayout;
                updateTabStyle();
                isHighLightMode = true;
                this.highLightBook = book;
                catalogueLayout.bindHighLight(info, book);
                bookMarkLayout.bindHighLight(info, book, highLightManager);
                commentLayout.bindHighLight(info);
        }

        /**
         * The catalogue pane is resumed first, and its chapterList is then handed to the bottom
         * bar's prepareDownload.
         */
        public void refreshData() {
                catalogueLayout.onResume();
                if (bottomTabLayout != null) {
                        bottomTabLayout.prepareDownload(catalogueLayout.chapterList);
                }
                bookMarkLayout.onResume();
                commentLayout.onResume();
        }

        /**
         * Dark mode with non-null settings uses the theme's float card color; null settings or
         * light mode fall back to the light card color. The chosen color is painted on the header
         * and on each pane's content area.
         */
        public void applyTheme(ThemeSettings readSettings) {
                int bg = readSettings != null && readSettings.isDarkMode() ? readSettings.theme.floatCardBgColor
                                : ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
                ((ViewGroup) findViewById(R.id.read_menu_set_header)).setBackgroundColor(bg);
                catalogueLayout.contentLayout.setBackgroundColor(bg);
                bookMarkLayout.contentLayout.setBackgroundColor(bg);
                commentLayout.contentLayout.setBackgroundColor(bg);
        }
}
