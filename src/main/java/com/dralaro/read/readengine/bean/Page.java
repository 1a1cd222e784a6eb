package com.dralaro.read.readengine.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import app.render.PageDrawer;

/**
 * One screen page of a chapter: its text lines (page-relative bounds), the inserted blocks on it,
 * and its place in the chapter's vertical stack.
 */
public class Page implements Parcelable {
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public static final int FLAG_INSERT_AD = 4; // 插入广告页

    public int chapterId;
    public int index;
    public int groupId; // 页首段落id
    public boolean isHeaderPage; // 页首是段落开头
    public boolean isFooterPage; // 页尾是段落结尾
    public int flags;
    public float top;
    public float height;
    /** bottom of the last line, page relative */
    public float contentBottom;
    public TextBlock[] lines;
    public int[] lineParagraphs; // 每行所属段落id
    public int[] lineStarts; // 每行在段落中的起始字符
    /** inserted blocks on this page: name, top, height */
    public String[] blockNames;
    public int[] blockTops;
    public int[] blockHeights;
    /** chapter-end panel part on this page: events [tailStart, tailEnd) at tailTop */
    public int tailStart, tailEnd;
    public float tailTop;
    public boolean tailLast; // 章末区域在本页结束
    public Paint textPaint;
    public Paint titlePaint;
    /** baseline offset of a line inside its bounds */
    public float baseline;
    /** paragraphs whose tag (comment count) is drawn after their last line */
    public java.util.Set<Integer> taggedParagraphs;

    public Page() {
    }

    public void shift(int delta) {
        top += delta;
    }

    public float getY() {
        return top + height;
    }

    public float getHeight() {
        return height;
    }

    public float getVisibleTop() {
        return top;
    }

    public float getVisibleBottom() {
        return top + height;
    }

    public boolean isMeasured() {
        return height > 0;
    }

    public boolean hasTail() {
        return tailEnd > tailStart;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** paragraph id at a page-relative y, or -1 */
    public int paragraphAt(float y) {
        if (lines == null) {
            return -1;
        }
        for (int i = 0; i < lines.length; i++) {
            if (y >= lines[i].bounds.top && y < lines[i].bounds.bottom) {
                return lineParagraphs[i];
            }
        }
        return -1;
    }

    public void draw(Canvas canvas, PageDrawer drawer) {
        canvas.save();
        canvas.translate(0, top);
        if (lines != null && textPaint != null) {
            for (int i = 0; i < lines.length; i++) {
                TextBlock line = lines[i];
                Paint paint = line.type == 1 && titlePaint != null ? titlePaint : textPaint;
                canvas.drawText(line.text, line.getContentLeft(), line.bounds.top + baseline, paint);
                boolean lastOfParagraph = i == lines.length - 1 ? isFooterPage : lineParagraphs[i + 1] != lineParagraphs[i];
                if (drawer != null && lastOfParagraph && taggedParagraphs != null && taggedParagraphs.contains(lineParagraphs[i])) {
                    // 段评标签放在段尾行之后
                    drawer.onScroll(chapterId, lineParagraphs[i], line.bounds.right, 0, line.bounds.centerY());
                    drawer.drawCover(canvas, chapterId, lineParagraphs[i]);
                }
            }
        }
        if (drawer != null && blockNames != null) {
            for (int i = 0; i < blockNames.length; i++) {
                drawer.drawText(canvas, chapterId, blockNames[i], blockTops[i], blockHeights[i]);
            }
        }
        canvas.restore();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chapterId);
        dest.writeInt(index);
        dest.writeInt(groupId);
        dest.writeInt(this.flags);
        dest.writeFloat(top);
        dest.writeFloat(height);
        dest.writeTypedArray(lines, flags);
        dest.writeIntArray(lineParagraphs);
        dest.writeByte((byte) (isHeaderPage ? 1 : 0));
        dest.writeByte((byte) (isFooterPage ? 1 : 0));
        dest.writeFloat(contentBottom);
        dest.writeIntArray(lineStarts);
        dest.writeStringArray(blockNames);
        dest.writeIntArray(blockTops);
        dest.writeIntArray(blockHeights);
        dest.writeInt(tailStart);
        dest.writeInt(tailEnd);
        dest.writeFloat(tailTop);
        dest.writeByte((byte) (tailLast ? 1 : 0));
        dest.writeFloat(baseline);
        if (taggedParagraphs == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(taggedParagraphs.size());
            for (Integer id : taggedParagraphs) {
                dest.writeInt(id);
            }
        }
    }

    public Page(Parcel source) {
        chapterId = source.readInt();
        index = source.readInt();
        groupId = source.readInt();
        flags = source.readInt();
        top = source.readFloat();
        height = source.readFloat();
        lines = source.createTypedArray(TextBlock.CREATOR);
        lineParagraphs = source.createIntArray();
        isHeaderPage = source.readByte() != 0;
        isFooterPage = source.readByte() != 0;
        contentBottom = source.readFloat();
        lineStarts = source.createIntArray();
        blockNames = source.createStringArray();
        blockTops = source.createIntArray();
        blockHeights = source.createIntArray();
        tailStart = source.readInt();
        tailEnd = source.readInt();
        tailTop = source.readFloat();
        tailLast = source.readByte() != 0;
        baseline = source.readFloat();
        int tagCount = source.readInt();
        if (tagCount >= 0) {
            taggedParagraphs = new java.util.HashSet<>();
            for (int i = 0; i < tagCount; i++) {
                taggedParagraphs.add(source.readInt());
            }
        }
    }
}
