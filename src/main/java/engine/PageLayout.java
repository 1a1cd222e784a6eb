/*
 * Lays a chapter out into fixed-size pages: first the title lines, then each paragraph line by
 * line, with insert blocks placed at the chapter head, before or after given paragraphs, and at
 * the tail. The chapter-end panel can follow the text, split at its break positions. A PageBuilder
 * collects each page's lines, blocks and tail range while one running y coordinate moves down the
 * page. A new page is opened whenever the next item would cross the bottom limit, unless the
 * current page is still empty. The builders are then copied into Page objects stacked at multiples
 * of the page height. All sizes come from the public fields, which the caller sets before each
 * call.
 */
package engine;

import android.graphics.Paint;

import com.dralaro.read.readengine.bean.Page;
import com.dralaro.read.readengine.bean.TextBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a chapter's paragraphs into pages for a page box, a paint and the spacing settings.
 * Pure layout: no file, network or settings access.
 */
public class PageLayout {
    public int width; // 页面宽度
    public int height; // 页面高度
    public int paddingHorizontal;
    public int paddingTop; // 正文区上边
    public int paddingBottom; // 正文区下边距
    public int lineSpacing; // 行间距
    public int paragraphSpacing; // 段间距
    public int indent; // 段首缩进字数
    public int titleSpacing; // 标题后间距
    /**
     * This width is kept free only at the end of a paragraph's last line. Zero turns the reserve
     * off.
     */
    public int tagReserve; // 段尾为段评标签留出的宽度

    /** a block inserted at the chapter head (kind 1), before (2) or after (3) a paragraph, or at the tail (4) */
    public static class Block {
        public int paragraphId;
        public int kind;
        public String name;
        /**
         * The block's height in pixels. It is added to y together with paragraphSpacing when the
         * block is placed.
         */
        public int height;

        public Block(int paragraphId, int kind, String name, int height) {
            this.paragraphId = paragraphId;
            this.kind = kind;
            this.name = name;
            this.height = height;
        }
    }

    /**
     * This is the mutable state of one page during layout. lines, paragraphs and starts grow in
     * step, one entry per line, and blocks and blockTops grow in step, one entry per block.
     */
    private static class PageBuilder {
        final List<TextBlock> lines = new ArrayList<>();
        final List<Integer> paragraphs = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();
        final List<Block> blocks = new ArrayList<>();
        final List<Integer> blockTops = new ArrayList<>();
        /**
         * Set by the page's first paragraph line. Title lines leave it at -1, so a page holding
         * only the title or blocks reports -1.
         */
        int firstParagraph = -1;
        /**
         * This is the half-open range [tailStart, tailEnd) of chapter-end segments placed on this
         * page. Pages without a tail keep 0 and 0.
         */
        int tailStart, tailEnd;
        float tailTop;
        boolean tailLast;
        boolean startsParagraph;
        boolean endsParagraph;
        /**
         * This is the y just below the last line or block placed on the page, including the
         * spacing after it.
         */
        float bottom;
    }

    /**
     * Paragraph ids are their indexes in paragraphs; the title, when given, is id -1.
     */
    public Page[] paginate(int chapterId, String title, List<String> paragraphs, Paint textPaint, Paint titlePaint, List<Block> blocks) {
        // Without tail events the chapter-end panel is not laid out.
        return paginate(chapterId, title, paragraphs, textPaint, titlePaint, blocks, null, 0);
    }

    /**
     * tailEvents are the chapter-end panel's break positions (from its layout); the panel follows
     * the text after tailGap and is split between pages at those positions.
     */
    public Page[] paginate(int chapterId, String title, List<String> paragraphs, Paint textPaint, Paint titlePaint, List<Block> blocks,
                           int[] tailEvents, int tailGap) {
        List<PageBuilder> built = new ArrayList<>();
        // This is the text width between the two horizontal paddings. For example, width 1080 and
        // padding 60 give 960.
        float maxWidth = width - paddingHorizontal * 2;
        float bottomLimit = height - paddingBottom;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // One line takes the font's ascent-to-descent height. Lines are then spaced by
        // lineSpacing.
        float lineHeight = fm.descent - fm.ascent;
        PageBuilder page = new PageBuilder();
        built.add(page);
        float y = paddingTop;
        if (title != null && title.length() > 0 && titlePaint != null) {
            Paint.FontMetrics tfm = titlePaint.getFontMetrics();
            float titleHeight = tfm.descent - tfm.ascent;
            int start = 0;
            while (start < title.length()) {
                // At least one character is taken per line, so a width narrower than a glyph still
                // moves the loop forward instead of looping forever.
                int count = Math.max(1, titlePaint.breakText(title, start, title.length(), true, maxWidth, null));
                String text = title.substring(start, start + count);
                page.lines.add(new TextBlock(text, false, 1, paddingHorizontal, y, paddingHorizontal + titlePaint.measureText(text), y + titleHeight));
                // Title lines get paragraph id -1, so position lookups that skip negative ids pass
                // over them.
                page.paragraphs.add(-1);
                page.starts.add(start);
                y += titleHeight + lineSpacing;
                start += count;
            }
            // The title lines are not checked against the bottom limit, so they all stay on the
            // first page.
            y += titleSpacing;
        }
        // Head blocks (kind 1) go after the title and before the first paragraph, whatever
        // paragraph id they carry.
        y = placeBlocks(built, blocks, 1, -1, y, bottomLimit);
        for (int p = 0; p < paragraphs.size(); p++) {
            y = placeBlocks(built, blocks, 2, p, y, bottomLimit);
            page = built.get(built.size() - 1);
            String text = paragraphs.get(p);
            int start = 0;
            while (start < text.length()) {
                // A line that would cross the bottom starts a new page, unless the page is still
                // empty. In that case the line is kept, so an oversized line cannot create endless
                // empty pages.
                if (y + lineHeight > bottomLimit && (!page.lines.isEmpty() || !page.blocks.isEmpty())) {
                    page = newPage(built);
                    y = paddingTop;
                }
                float left = paddingHorizontal;
                if (start == 0) {
                    // Only a paragraph's first line is indented, by indent character widths taken
                    // from the text size. For example, indent 2 at 48px text shifts it 96px.
                    left += indent * textPaint.getTextSize();
                }
                float available = paddingHorizontal + maxWidth - left;
                // The width left on this line is the text area minus any indent.
                int count = Math.max(1, textPaint.breakText(text, start, text.length(), true, available, null));
                // If the paragraph's remainder fits on this line but would run into the tag
                // reserve, the line is broken again at the narrower width. For example, with 300px
                // free, a 40px reserve and a 280px remainder, the break is redone at 260px and the
                // tail wraps to one more line. A one-character line is left alone.
                if (start + count == text.length() && tagReserve > 0 && count > 1
                        && textPaint.measureText(text, start, text.length()) > available - tagReserve) {
                    // 段尾行放不下标签时, 末尾文字移到下一行
                    count = Math.max(1, textPaint.breakText(text, start, text.length(), true, available - tagReserve, null));
                }
                String lineText = text.substring(start, start + count);
                page.lines.add(new TextBlock(lineText, false, 0, left, y, left + textPaint.measureText(lineText), y + lineHeight));
                page.paragraphs.add(p);
                page.starts.add(start);
                // The page's first line fixes the group id and whether the page starts at the
                // beginning of a paragraph.
                if (page.firstParagraph < 0) {
                    page.firstParagraph = p;
                    page.startsParagraph = start == 0;
                }
                start += count;
                // This is rewritten for every line, so in the end it tells whether the page's last
                // line closes its paragraph.
                page.endsParagraph = start >= text.length();
                y += lineHeight + lineSpacing;
                page.bottom = y;
            }
            // The paragraph gap is added once per paragraph, after its last line and before any
            // blocks of kind 3.
            y += paragraphSpacing;
            y = placeBlocks(built, blocks, 3, p, y, bottomLimit);
            page = built.get(built.size() - 1);
        }
        // Tail blocks (kind 4) follow the last paragraph, whatever paragraph id they carry.
        y = placeBlocks(built, blocks, 4, -1, y, bottomLimit);
        page = built.get(built.size() - 1);
        // With n break positions the panel has n-1 segments. Segment k runs from tailEvents[k] to
        // tailEvents[k+1], so fewer than two positions give no panel.
        if (tailEvents != null && tailEvents.length > 1) {
            int last = tailEvents.length - 1;
            int start = 0;
            y += tailGap;
            while (start < last) {
                int end = start;
                // Segments are taken greedily while their total height from tailEvents[start]
                // still fits below y. Example: events [0,100,250,400], y 700 and bottom 900 leave
                // 200px, so only segment 0 fits (100 ≤ 200, 250 > 200).
                while (end < last && tailEvents[end + 1] - tailEvents[start] <= bottomLimit - y) {
                    end++;
                }
                // If not even one segment fits, a fresh page is opened and the same segments are
                // tried again from paddingTop.
                if (end == start) {
                    if (!page.lines.isEmpty() || !page.blocks.isEmpty()) {
                        page = newPage(built);
                        y = paddingTop;
                        continue;
                    }
                    // On a page that is already empty, one segment is placed even if it is taller
                    // than the page, so the loop always moves forward.
                    end = start + 1; // 一项高过整页
                }
                page.tailStart = start;
                page.tailEnd = end;
                page.tailTop = y;
                start = end;
                // A new page is opened only when segments remain, so the last page holding the
                // panel is the one flagged tailLast.
                if (start < last) {
                    page = newPage(built);
                    y = paddingTop;
                }
            }
            page.tailLast = true;
        }
        Page[] pages = new Page[built.size()];
        for (int i = 0; i < pages.length; i++) {
            PageBuilder b = built.get(i);
            Page result = new Page();
            result.chapterId = chapterId;
            result.index = i;
            // Pages are stacked vertically, page i starting at i*height, so the chapter content
            // can be drawn by scrolling to a page's top.
            result.top = i * height;
            result.height = height;
            result.groupId = b.firstParagraph;
            result.isHeaderPage = b.startsParagraph;
            result.isFooterPage = b.endsParagraph;
            result.contentBottom = b.bottom;
            result.tailStart = b.tailStart;
            result.tailEnd = b.tailEnd;
            result.tailTop = b.tailTop;
            result.tailLast = b.tailLast;
            result.lines = b.lines.toArray(new TextBlock[0]);
            result.lineParagraphs = new int[b.lines.size()];
            result.lineStarts = new int[b.lines.size()];
            for (int j = 0; j < result.lineParagraphs.length; j++) {
                result.lineParagraphs[j] = b.paragraphs.get(j);
                result.lineStarts[j] = b.starts.get(j);
            }
            if (!b.blocks.isEmpty()) {
                // The flag is set on every page that holds at least one inserted block, whatever
                // kind the block is.
                result.flags |= Page.FLAG_INSERT_AD;
                result.blockNames = new String[b.blocks.size()];
                result.blockTops = new int[b.blocks.size()];
                result.blockHeights = new int[b.blocks.size()];
                for (int j = 0; j < result.blockNames.length; j++) {
                    result.blockNames[j] = b.blocks.get(j).name;
                    result.blockTops[j] = b.blockTops.get(j);
                    result.blockHeights[j] = b.blocks.get(j).height;
                }
            }
            result.textPaint = textPaint;
            result.titlePaint = titlePaint;
            // The baseline offset is the negated ascent, so text drawn at a line's top plus this
            // value sits inside the line box.
            result.baseline = -fm.ascent;
            pages[i] = result;
        }
        return pages;
    }

    private PageBuilder newPage(List<PageBuilder> built) {
        PageBuilder page = new PageBuilder();
        built.add(page);
        return page;
    }

    private float placeBlocks(List<PageBuilder> built, List<Block> blocks, int kind, int paragraphId, float y, float bottomLimit) {
        for (Block block : blocks) {
            // A negative paragraphId, used for kinds 1 and 4, matches every block of the kind.
            // Otherwise only blocks tied to that paragraph match, in list order.
            if (block.kind == kind && (paragraphId < 0 || block.paragraphId == paragraphId)) {
                y = placeBlock(built, block, y, bottomLimit);
            }
        }
        return y;
    }

    // 放置插入块, 放不下时换页
    private float placeBlock(List<PageBuilder> built, Block block, float y, float bottomLimit) {
        PageBuilder page = built.get(built.size() - 1);
        // The same empty-page rule as for text lines applies, so a block taller than a page still
        // gets placed.
        if (y + block.height > bottomLimit && (!page.lines.isEmpty() || !page.blocks.isEmpty())) {
            page = newPage(built);
            y = paddingTop;
        }
        page.blocks.add(block);
        // Block tops are truncated to whole pixels for the int array on the Page.
        page.blockTops.add((int) y);
        y += block.height + paragraphSpacing;
        page.bottom = y;
        return y;
    }
}
