/*
 * Base class for chapter-end blocks. It holds the name, type, layout position and state flags, and
 * its constructor derives flags, linked and extra from the type.
 */
package app.chapter;

import res.Dimens;

/**
 * <pre>
 *     desc   : 章末分块
 * </pre>
 */
public abstract class ChapterBlock {
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_FALLBACK = 99;

    public String name; // 组件名称
    public int type; // 类型

    public int height; // 高度
    public int top;
    public int bottom;

    public boolean linked;
    public int extra;

    public int flags; // 按位组合的标记，由类型决定
    public boolean loaded = false;
    public boolean dirty;
    public boolean locked = false;

    public ChapterBlock(String name, int type) {
        this.name = name;
        this.type = type;
        linked = false;
        extra = 0;
        // Bits set per type: head gives 15, ad 9, fallback 3, footer 12, and link 3 plus linked
        // with extra from Dimens.linkExtra. Any other type keeps flags at 0.
        if (type == TYPE_HEAD) {
            flags |= 1;
            flags |= 2;
            flags |= 4;
            flags |= 8;
        } else if (type == TYPE_AD) {
            flags |= 1;
            flags |= 8;
        } else if (type == TYPE_LINK) {
            flags |= 1;
            flags |= 2;
            linked = true;
            extra = Dimens.linkExtra;
        } else if (type == TYPE_FOOTER) {
            flags |= 4;
            flags |= 8;
        } else if (type == TYPE_FALLBACK) {
            flags |= 1;
            flags |= 2;
        }
    }

}
