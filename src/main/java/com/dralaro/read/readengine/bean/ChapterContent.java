/*
 * Holds one chapter's laid-out pages together with floating items, line-comment items and an
 * optional footer, and turns them into vertical positions, a total content height and, for a given
 * scroll offset, the range of pages and items to draw. setPages, setFloatItems, setFooter and a
 * successful collapseLineItem all end by rerunning layoutContent, which ends in setScrollY.
 * setScrollY recomputes firstPage, lastPage and every visible flag, and draw then paints only what
 * it marked visible. A chapter backed by a custom view skips page layout and only translates that
 * view by the scroll offset.
 */
package com.dralaro.read.readengine.bean;

import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

import app.render.PageDrawer;


import widget.CustomView;
import widget.FloatItem;
import widget.Footer;
import widget.LineItem;

import java.util.Arrays;
import java.util.Comparator;

import config.Density;
import config.LayoutConfig;
import com.dralaro.utils.LogUtil;

public class ChapterContent implements Parcelable {

    /**
     * Rebuilds an instance through the Parcel constructor, so only the fields that writeToParcel
     * writes come back.
     */
    public static final Creator<ChapterContent> CREATOR = new Creator<ChapterContent>() {
        @Override
        public ChapterContent createFromParcel(Parcel source) {
            return new ChapterContent(source);
        }

        @Override
        public ChapterContent[] newArray(int size) {
            return new ChapterContent[size];
        }
    };

    public Page[] pages; // 页面
    public int totalHeight; // 内容总高度
    public int firstPage; // 第一个可见的页面
    public int lastPage; // 最后一个可见的页面
    public boolean drawFooter; // 底部区域是否可见
    /**
     * Current vertical offset in content coordinates; setScrollY also reads the old value to
     * choose a search direction.
     */
    public int scrollY;

    public FloatItem[] floatItems; // 浮动显示内容
    public Footer footer; // 底部区域
    public int footerHeight; // 底部区域高度
    public boolean floatsLaidOut; // 浮动内容已对齐页面

    public LineItem[] lineItems;
    public int chapterId; // 章节id

    public CustomView customView; // 自定义的整章布局
    public int paddingTop; // 附加到内容总高度的间距

    /**
     * paddingTop is only added to totalHeight at the end of layout and moves no item; a chapter
     * start gets 96 density units on top of LayoutConfig.chapterPadding.
     */
    public ChapterContent(int chapterId, boolean isStart) {
        this.chapterId = chapterId;
        paddingTop = LayoutConfig.chapterPadding;
        if (isStart) {
            paddingTop += Density.unit * 96;
        }
    }

    /**
     * Uses chapter id -2 and a height of one view; with no pages, setScrollY only records the
     * offset.
     */
    public ChapterContent(CustomView customView) {
        this(-2, false);
        this.customView = customView;
        totalHeight = LayoutConfig.viewHeight;
    }

    // 设置浮动item并按顺序排序，然后重新布局
    public void setFloatItems(FloatItem[] floatItems) {
        this.floatItems = floatItems;
        // Arrays with fewer than two items skip the order rewrite and the sort, but the layout
        // still runs.
        if (floatItems != null && floatItems.length > 1) {
            for (FloatItem item : floatItems) {
                if (item.kind == 1) { // 总是排在最前面
                    item.order = 0;
                } else if (item.kind == 4) { // 总是排在最末尾
                    item.order = Integer.MAX_VALUE;
                }
            }
            // Sorts the caller's array in place, since this.floatItems is the same reference; when
            // orders tie, kind decides, so a kind-1 item at order 0 comes before a kind-2 item at
            // order 0.
            Arrays.sort(this.floatItems, new Comparator<FloatItem>() {
                @Override
                public int compare(FloatItem floatItem, FloatItem t1) {
                    // Integer.compare is used rather than subtraction because order can be
                    // Integer.MAX_VALUE, and a difference could overflow.
                    int r = Integer.compare(floatItem.order, t1.order);
                    if (r == 0) {
                        return Integer.compare(floatItem.kind, t1.kind);
                    } else {
                        return r;
                    }
                }
            });
        }
        layoutContent(false);
    }

    //--------------
    //---- 布局 ----
    //--------------

    /**
     * 增加底部item
     */
    public void setFooter(Footer footer, int height) {
        this.footer = footer;
        footerHeight = height;
        layoutContent(false);
    }

    /**
     * Moves every page after each line item's anchor page down by that item's current height.
     * Pages must be set first; otherwise only the array is stored. layoutContent is not rerun, so
     * float, footer and totalHeight positions catch up only on the next layout.
     */
    public void setLineItems(LineItem[] lineItems) {
        this.lineItems = lineItems;
        if (pages == null || pages.length < 1 || lineItems == null || lineItems.length < 1) {
            return;
        }
        int count = pages.length;
        for (LineItem item : lineItems) {
            int delta = item.getHeight();
            for (int i = item.index + 1; i < count; i++) {
                Page page = pages[i];
                page.shift(delta);
            }
        }
    }

    public void setPages(Page[] pages) {
        this.pages = pages;
        layoutContent(true);
    }

    // 收起划线评论
    public boolean collapseLineItem(int index) {
        if (index < 0 || lineItems == null || lineItems.length <= index) {
            return false;
        }
        if (lineItems[index].expanded == 0) {
            return false;
        }
        // The height is read while the item is still expanded and becomes a negative shift for the
        // pages below it.
        int delta = -lineItems[index].getHeight();
        lineItems[index].expanded = 0;
        // With no pages, the item stays collapsed but false is returned and nothing moves.
        if (pages == null || pages.length == 0) {
            return false;
        }
        for (int i = lineItems[index].index + 1; i < pages.length; ++i) {
            pages[i].shift(delta);
        }
        // Only floats already placed by layoutContent are moved. Headers sit above all pages, and
        // tail items are stacked again by layoutContent, hence the skip and the break.
        if (floatItems != null && floatItems.length > 0 && floatsLaidOut) {
            Page lastPage = pages[pages.length - 1];
            for (FloatItem item : floatItems) {
                if (item.isHeader()) { // 章头单独处理
                    continue;
                }
                if (item.isBefore(lastPage.groupId)) {
                    break;
                }
                // 位于划线之下的浮动元素需要移动
                if (item.end > lineItems[index].top) {
                    item.setPosition(item.end + delta);
                }
            }
        }
        layoutContent(false);
        return true;
    }

    // 计算页面、浮动item、划线item及底部区域的位置和内容总高度
    private void layoutContent(boolean isFirst) {
        if (pages == null || pages.length == 0) {
            totalHeight = LayoutConfig.viewHeight;
            return;
        }
        totalHeight = 0; // 总高度
        Page lastPage = pages[pages.length - 1];
        // 布局浮动内容
        if (floatItems != null && floatItems.length > 0 && !floatsLaidOut) {
            // The flag is set before placement so that header and inline floats are placed, and
            // pages shifted, only once; later layouts from setFooter or collapseLineItem skip this
            // block.
            floatsLaidOut = true;
            // 章头布局
            int np = LayoutConfig.contentTop();
            int shift = 0;
            for (FloatItem item : floatItems) {
                if (!item.isHeader()) {
                    break;
                }
                item.setPosition(np);
                np = item.position + LayoutConfig.floatSpacing;
                shift += item.height + LayoutConfig.floatSpacing;
            }
            if (shift > 0) {
                for (Page page : pages) {
                    page.shift(shift);
                }
            }
            // 浮动item布局
            shift = LayoutConfig.floatSpacing / 2;
            for (FloatItem item : floatItems) {
                if (item.isHeader()) {
                    continue;
                }
                if (item.isBefore(lastPage.groupId)) {
                    break;
                }
                // When no page of group item.order matches, the float anchors at getHeight of the
                // last page and only that page shifts.
                int idx = pages.length - 1;
                Page page = lastPage;
                boolean appended = true;
                for (int i = 0, count = pages.length; i < count; ++i) {
                    page = pages[i];
                    if (page.groupId != item.order) {
                        continue;
                    }
                    // A kind-2 item on its group's header page shifts that page and all later
                    // ones; a kind-3 item on the footer page is placed at that page's Y and shifts
                    // only the pages after it.
                    if (page.isHeaderPage && item.kind == 2) {
                        idx = i;
                        break;
                    }
                    if (page.isFooterPage && item.kind == 3) {
                        appended = false;
                        idx = i + 1;
                        break;
                    }
                }
                np = (int) (appended ? page.getHeight() : page.getY());
                // For a footer-page insert, the line item attached to that page (li.index == idx -
                // 1) adds its height so the float lands below it.
                if (!appended && lineItems != null && lineItems.length > 0) {
                    for (LineItem li : lineItems) {
                        if (li.index == idx - 1) { // 插入位置之前的划线item
                            np += li.getHeight();
                            break;
                        }
                    }
                }
                item.setPosition(np + shift);
                int offset = item.height + shift * 2;
                // 插入位置之后的页面都后移
                for (int i = idx; i < pages.length; ++i) {
                    pages[i].shift(offset);
                }
            }
        }
        // The stacking base is the last page's Y plus bottomMargin; the footer and tail items go
        // below it.
        totalHeight = (int) lastPage.getY() + LayoutConfig.bottomMargin;
        // 计算划线位置
        if (lineItems != null && lineItems.length > 0) {
            for (LineItem li : lineItems) {
                // Line tops are read after all float shifts, so they follow their anchor page.
                Page page = pages[li.index];
                li.top = (int) page.getY();
            }
        }
        // 再布局尾部item
        if (footer != null) {
            footer.top = totalHeight;
            totalHeight = footer.top + footerHeight;
        }
        // 布局末尾的浮动内容
        if (floatItems != null && floatItems.length > 0) {
            // Items before the last page's group are tail items, stacked below the footer with
            // tailMargin above and below each.
            for (FloatItem item : floatItems) {
                if (item.isBefore(lastPage.groupId)) {
                    item.setPosition(totalHeight + LayoutConfig.tailMargin);
                    totalHeight += LayoutConfig.tailMargin * 2 + item.height;
                }
            }
        }
        totalHeight += paddingTop;
        totalHeight = Math.max(totalHeight, LayoutConfig.viewHeight);
        // The first layout starts at the top; later layouts keep the offset but refresh
        // visibility.
        if (isFirst) {
            resetScroll(); // 初始偏移量
        } else {
            setScrollY(scrollY);
        }
    }

    // 可见内容标志: 1 页面, 2 底部区域, 4 浮动item, 8 划线item
    public int getVisibilityFlags() {
        int value = hasVisiblePages() ? 1 : 0;
        if (isFooterVisible()) {
            value |= 2;
        }
        if (hasVisibleFloats()) {
            value |= 4;
        }
        if (hasVisibleLineItems()) {
            value |= 8;
        }
        return value;
    }

    /**
     * 通知可见区域变化，显示更改
     */
    public void setScrollY(int y) {
        if (customView != null) {
            scrollY = y;
            return;
        }
        int count = pages != null ? pages.length : 0;
        // Without pages, scrollY is not updated at all.
        if (count < 1) {
            return;
        }
        int first = firstPage;
        firstPage = 0;
        // top is the content y at the visible top edge; firstPage stays 0 when y is 0 or negative.
        int top = LayoutConfig.contentTop() + y, index;
        if (y > 0) {
            Page page = pages[count - 1];
            float h = page != null ? page.getVisibleBottom() : 0f;
            if (h < top) { // 已滚动到结尾
                // firstPage = count makes the range below empty.
                firstPage = count;
            } else {
                // 从上次的第一页开始，按滚动方向搜索
                boolean findFirst = first == 0 || y > scrollY;
                int s = Math.min(first, count - 1);
                while (s >= 0 && s < count) {
                    page = pages[s];
                    if (page != null && page.isMeasured()) {
                        float hl = page.getVisibleTop(), hr = page.getVisibleBottom();
                        if (findFirst && hr > top) {
                            firstPage = s;
                            break;
                        }
                        if (!findFirst) { // 向上
                            if (hr <= top) {
                                firstPage = s + 1;
                                break;
                            } else if (hl <= top) {
                                firstPage = s;
                                break;
                            }
                        }
                    }
                    s += findFirst ? 1 : -1;
                }
            }
        }

        // 从当前开始, 向后搜寻最后一个可见页
        lastPage = pages.length - 1;
        int bottom = LayoutConfig.viewHeight + y;
        bottom = Math.min(bottom, totalHeight);
        for (index = firstPage; index < count; ++index) {
            Page page = pages[index];
            if (page == null || !page.isMeasured()) {
                continue;
            }
            float hl = page.getVisibleTop();
            if (hl > bottom) { // 该页在窗口之下, 即上一页为最后可见页
                lastPage = index - 1;
                break;
            }
        }
        scrollY = y;
        drawFooter = false;
        if (footer != null) {
            // The footer counts as visible on any overlap with the window.
            drawFooter = footer.top + footerHeight > top && footer.top < bottom;
        }
        if (floatItems != null && floatItems.length > 0) {
            for (FloatItem item : floatItems) {
                // A float is visible only when it lies fully inside the window, while a line item
                // needs a nonzero height and any overlap.
                item.visible = item.position > top && item.end < bottom;
            }
        }
        if (lineItems != null && lineItems.length > 0) {
            for (LineItem item : lineItems) {
                item.visible = item.getHeight() > 0 && item.getBottom() > top && item.top < bottom;
            }
        }
        if (lastPage - firstPage > 30) { // 可见页过多, 打印相应log
            LogUtil.w("setScrollY, chapterId=" + chapterId + ", drawTail=" + drawFooter + ", totalHeight=" + totalHeight + ", mScrollY=" + scrollY + ", [" + firstPage + "," + lastPage + "]");
        }
    }

    private void resetScroll() {
        setScrollY(0);
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    public boolean hasVisibleFloats() {
        if (floatItems != null && floatItems.length > 0) {
            for (FloatItem item : floatItems) {
                if (item.visible) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasVisiblePages() {
        return pages != null && firstPage >= 0 && firstPage <= lastPage && lastPage < pages.length;
    }

    public boolean isFooterVisible() {
        return drawFooter && footer != null;
    }

    public boolean hasVisibleLineItems() {
        if (lineItems != null && lineItems.length > 0) {
            for (LineItem item : lineItems) {
                if (item.visible) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A visible float's target takes priority over any line item's payload.
     */
    public Object getVisibleTarget() {
        if (floatItems != null && floatItems.length > 0) {
            for (FloatItem item : floatItems) {
                if (item.visible) {
                    return item.target;
                }
            }
        }
        if (lineItems != null && lineItems.length > 0) {
            for (LineItem item : lineItems) {
                if (item.visible) {
                    return item.payload;
                }
            }
        }
        return null;
    }

    public void draw(Canvas canvas, PageDrawer drawer) {
        if (customView != null) {
            canvas.save();
            canvas.translate(0, -scrollY);
            customView.draw(canvas);
            canvas.restore();
            return;
        }
        // Pages draw in content coordinates under a translation; the footer, floats and line items
        // are drawn after restore at their own y minus scrollY, each later one painting on top.
        if (hasVisiblePages()) {
            canvas.save();
            canvas.translate(0, -scrollY);
            for (int i = firstPage; i <= lastPage; i++) {
                pages[i].draw(canvas, drawer);
            }
            canvas.restore();
        }
        // 底部区域
        if (isFooterVisible()) {
            footer.draw(canvas, footer.top - scrollY);
        }
        // 浮动item
        if (floatItems != null && floatItems.length > 0) {
            for (FloatItem item : floatItems) {
                if (item.visible) {
                    item.draw(canvas, item.end - scrollY);
                }
            }
        }
        // 划线评论
        if (lineItems != null && lineItems.length > 0) {
            for (LineItem item : lineItems) {
                if (item.visible) {
                    item.draw(canvas, item.top - scrollY);
                }
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only pages and scroll state are written. Floats, line items, footer, custom view,
        // chapterId and paddingTop come back at defaults, and the Parcel constructor must read in
        // this same order.
        dest.writeTypedArray(pages, flags);
        dest.writeInt(totalHeight);
        dest.writeInt(firstPage);
        dest.writeInt(lastPage);
        dest.writeInt(scrollY);
    }

    public ChapterContent(Parcel source) {
        pages = source.createTypedArray(Page.CREATOR);
        totalHeight = source.readInt();
        firstPage = source.readInt();
        lastPage = source.readInt();
        scrollY = source.readInt();
    }
}
