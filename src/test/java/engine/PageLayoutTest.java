package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.dralaro.read.readengine.bean.Page;
import com.dralaro.read.readengine.bean.TextBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageLayoutTest {
    private PageLayout layout;
    private Paint paint;
    private Paint titlePaint;

    /** every character one text size wide, so line breaks are the same on every platform */
    private static class FixedPaint extends Paint {
        @Override
        public int breakText(CharSequence text, int start, int end, boolean measureForwards, float maxWidth, float[] measuredWidth) {
            return Math.min(end - start, (int) (maxWidth / getTextSize()));
        }

        @Override
        public float measureText(String text) {
            return text.length() * getTextSize();
        }

        @Override
        public float measureText(String text, int start, int end) {
            return (end - start) * getTextSize();
        }

        @Override
        public FontMetrics getFontMetrics() {
            FontMetrics fm = new FontMetrics();
            fm.ascent = -0.8f * getTextSize();
            fm.descent = 0.2f * getTextSize();
            return fm;
        }
    }

    @Before
    public void setUp() {
        // the values ReadContentLayout gives ReadContext: margins, then the text style
        layout = new PageLayout();
        layout.width = 400;
        layout.height = 600;
        layout.paddingHorizontal = 20;
        layout.paddingTop = 40;
        layout.paddingBottom = 40;
        layout.lineSpacing = 10;
        layout.paragraphSpacing = 10;
        paint = new FixedPaint();
        paint.setTextSize(20);
        titlePaint = new FixedPaint();
        titlePaint.setTextSize(26);
    }

    private static String join(Page[] pages, int paragraph) {
        StringBuilder sb = new StringBuilder();
        for (Page page : pages) {
            for (int i = 0; i < page.lines.length; i++) {
                if (page.lineParagraphs[i] == paragraph) {
                    sb.append(page.lines[i].text);
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void longParagraphSplitsAcrossPages() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            sb.append("这是一段很长的正文");
        }
        String text = sb.toString();
        Page[] pages = layout.paginate(7, "第一章", Collections.singletonList(text), paint, titlePaint,
                new ArrayList<PageLayout.Block>());

        assertTrue(pages.length > 1);
        assertEquals(text, join(pages, 0));
        for (Page page : pages) {
            assertEquals(7, page.chapterId);
            for (TextBlock line : page.lines) {
                assertTrue(line.bounds.top >= layout.paddingTop);
                assertTrue(line.bounds.bottom <= layout.height - layout.paddingBottom);
            }
        }
        // the title opens page 1; the paragraph runs on, so later pages start mid-paragraph
        assertEquals(1, pages[0].lines[0].type);
        assertTrue(pages[0].isHeaderPage);
        assertFalse(pages[0].isFooterPage);
        Page second = pages[1];
        assertFalse(second.isHeaderPage);
        assertTrue(second.lineStarts[0] > 0);
        assertEquals(second.lineStarts[0], pages[0].lineStarts[pages[0].lines.length - 1] + pages[0].lines[pages[0].lines.length - 1].text.length());
        assertTrue(pages[pages.length - 1].isFooterPage);
        // a full page: lines at 40, 70 .. 520 fit above 560; each holds 360 / 20 characters
        assertEquals(17, second.lines.length);
        assertEquals(18, second.lines[0].text.length());
        // pages stack one screen apart
        assertEquals(layout.height, (int) second.top);
    }

    @Test
    public void indentMovesOnlyTheFirstLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            sb.append("一二三四五六七八九十");
        }
        String text = sb.toString();
        layout.indent = 2;
        Page[] pages = layout.paginate(1, null, Arrays.asList(text, text), paint, titlePaint, new ArrayList<PageLayout.Block>());

        float indented = layout.paddingHorizontal + 2 * paint.getTextSize();
        Page page = pages[0];
        assertEquals(indented, page.lines[0].bounds.left, 0.01f);
        assertEquals(layout.paddingHorizontal, page.lines[1].bounds.left, 0.01f);
        assertEquals(16, page.lines[0].text.length());
        assertEquals(18, page.lines[1].text.length());
        boolean secondFound = false;
        for (Page p : pages) {
            for (int i = 0; i < p.lines.length && !secondFound; i++) {
                if (p.lineParagraphs[i] == 1) {
                    assertEquals(indented, p.lines[i].bounds.left, 0.01f);
                    secondFound = true;
                }
            }
        }
        assertTrue(secondFound);

        layout.indent = 0;
        page = layout.paginate(1, null, Collections.singletonList(text), paint, titlePaint, new ArrayList<PageLayout.Block>())[0];
        assertEquals(layout.paddingHorizontal, page.lines[0].bounds.left, 0.01f);
    }

    @Test
    public void shortChapterFitsOnePage() {
        List<String> paragraphs = Arrays.asList("第一段。", "第二段。");
        Page[] pages = layout.paginate(3, null, paragraphs, paint, titlePaint, new ArrayList<PageLayout.Block>());

        assertEquals(1, pages.length);
        Page page = pages[0];
        assertEquals(2, page.lines.length);
        assertEquals("第一段。", page.lines[0].text);
        assertEquals("第二段。", page.lines[1].text);
        assertEquals(0, page.groupId);
        assertTrue(page.isHeaderPage);
        assertTrue(page.isFooterPage);
        // the paragraph gap separates the two lines
        assertTrue(page.lines[1].bounds.top - page.lines[0].bounds.bottom >= layout.lineSpacing + layout.paragraphSpacing);
    }

    @Test
    public void chapterEndPanelContinuesOnTheNextPage() {
        // one short paragraph, then a panel of three parts 200, 200 and 300 high
        int[] events = {0, 200, 400, 700};
        Page[] pages = layout.paginate(3, null, Collections.singletonList("第一段。"), paint, titlePaint,
                new ArrayList<PageLayout.Block>(), events, 0);

        // the text ends at 80: the first two parts (400) fit above 560, the third (300) does not
        assertEquals(2, pages.length);
        assertEquals(0, pages[0].tailStart);
        assertEquals(2, pages[0].tailEnd);
        assertEquals(80, pages[0].tailTop, 0.01f);
        assertFalse(pages[0].tailLast);
        assertEquals(2, pages[1].tailStart);
        assertEquals(3, pages[1].tailEnd);
        assertEquals(layout.paddingTop, pages[1].tailTop, 0.01f);
        assertTrue(pages[1].tailLast);
    }
}
