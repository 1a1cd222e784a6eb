package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.dralaro.read.readengine.bean.Page;
import com.dralaro.read.readengine.bean.TextBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PageLayoutTest {

    private static PageLayout layout(int indent) {
        PageLayout layout = new PageLayout();
        layout.width = 400;
        layout.height = 300;
        layout.paddingHorizontal = 20;
        layout.paddingTop = 20;
        layout.paddingBottom = 20;
        layout.lineSpacing = 8;
        layout.paragraphSpacing = 12;
        layout.indent = indent;
        return layout;
    }

    /** Every character 20 wide, lines 20 high, whichever graphics the host has. */
    private static Paint paint() {
        Paint paint = new Paint() {
            @Override
            public float measureText(String text) {
                return 20f * text.length();
            }

            @Override
            public float measureText(String text, int start, int end) {
                return 20f * (end - start);
            }

            @Override
            public int breakText(CharSequence text, int start, int end, boolean measureForwards, float maxWidth, float[] measuredWidth) {
                // The number of characters that fit is maxWidth/20 rounded down, capped by the
                // characters that remain. For example, 360 px of width fits 18 of 25 remaining
                // characters.
                return Math.min(end - start, (int) (maxWidth / 20f));
            }

            @Override
            public FontMetrics getFontMetrics() {
                FontMetrics fm = new FontMetrics();
                fm.ascent = -16;
                fm.descent = 4;
                return fm;
            }
        };
        paint.setTextSize(20);
        return paint;
    }

    private static String repeat(String s, int n) {
        return String.join("", Collections.nCopies(n, s));
    }

    @Test
    public void longParagraphGoesOnAcrossPagesIndentedOnlyAtItsStart() {
        // The text is 8 characters repeated 80 times, 640 in all. Even the full 400 px width holds
        // only 20 characters, so at least 32 lines are needed, and a 300 px page holds fewer than
        // 15 lines of 20 px.
        String text = repeat("一段很长的正文。", 80);
        Page[] pages = layout(2).paginate(1, null, Arrays.asList(text), paint(), null, new ArrayList<>());
        assertTrue(pages.length >= 2);
        StringBuilder all = new StringBuilder();
        for (Page page : pages) {
            for (TextBlock line : page.lines) {
                // A line's bottom may reach 280, the page height minus the bottom padding, and no
                // further.
                assertTrue(line.bounds.bottom <= 300 - 20);
                all.append(line.text);
            }
        }
        assertEquals(text, all.toString());
        // the second page carries on the same paragraph from where the first stopped
        assertEquals(0, pages[1].lineParagraphs[0]);
        // A start offset above 0 shows that the page opens inside the paragraph, not at its
        // beginning.
        assertTrue(pages[1].lineStarts[0] > 0);
        assertTrue(!pages[0].isFooterPage && pages[pages.length - 1].isFooterPage);
        // two characters of indent on the first line only
        assertEquals(20 + 2 * 20, pages[0].lines[0].bounds.left, 0.01);
        assertEquals(20, pages[0].lines[1].bounds.left, 0.01);
        // With an indent of 0, the first line starts right at the left padding.
        assertEquals(20, layout(0).paginate(1, null, Arrays.asList(text), paint(), null, new ArrayList<>())[0].lines[0].bounds.left, 0.01);
    }

    @Test
    public void chapterShorterThanAPageIsOnePageUnderItsTitle() {
        // Chapter 3 is laid out with its title and a separate title paint. Each paragraph is short
        // enough to take a single line.
        Page[] pages = layout(2).paginate(3, "第三章", Arrays.asList("短短一段。", "又一段。"), paint(), paint(), new ArrayList<>());
        assertEquals(1, pages.length);
        // The three lines are the title plus one line per paragraph. The title's paragraph index
        // is -1, and the last line belongs to paragraph 1.
        assertEquals(3, pages[0].lines.length);
        assertEquals("第三章", pages[0].lines[0].text);
        assertEquals(-1, pages[0].lineParagraphs[0]);
        assertEquals(1, pages[0].lineParagraphs[2]);
        assertTrue(pages[0].isFooterPage);
    }
}
