/*
 * Runs a paginated reader: it keeps the book's catalogue, the paragraphs and pages of every
 * chapter loaded so far, and the current chapter and page. It turns pages with an optional slide
 * animation, routes touches and draws through a PageDrawer. Opening goes onChapterOpen, then
 * openChapter, then the host's loadChapter, then onChapterLoaded, which paginates and shows the
 * chapter only when it is the one pending. After each show, preload asks for a few chapters ahead.
 * Style and size changes repaginate every loaded chapter and find the read position again. The
 * engine becomes ready on its first shown chapter, and until then page turning, touches and
 * drawing of text are ignored.
 */
package engine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dralaro.read.readengine.bean.ChapterContent;
import com.dralaro.read.readengine.bean.Page;
import com.dralaro.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.render.PageDrawer;
import app.render.PageSelectionListener;
import app.render.ReaderActionListener;
import app.render.ReaderStateListener;
import config.LayoutConfig;

/**
 * The reading engine: the book's chapters, the pages of the loaded ones, the read position, page
 * turning and drawing. Chapter text and the settings come through the {@link Host}.
 */
public class ReadContext {

    /** what the engine needs from its view */
    public interface Host {
        Context getContext();

        int getWidth();

        int getHeight();

        void invalidate();

        int getBgColor(boolean nightMode);

        int getTextColor(boolean nightMode);

        Typeface getTypeface();

        /** loads the text, then calls onChapterLoaded or onChapterFailed; order pages only when current */
        void loadChapter(int bookId, int chapterId, boolean current);
    }

    /** one catalogue entry */
    public static class Chapter {
        public int id;
        public String name;
        public int feeType; // 1 收费章节

        public Chapter(int id, String name, int feeType) {
            this.id = id;
            this.name = name;
            this.feeType = feeType;
        }
    }

    private static class Loaded {
        String title;
        List<String> paragraphs;
        ChapterContent content;
    }

    private static class Bookmark {
        long id;
        int chapterId;
        int paragraph;
    }

    private static class InsertBlock {
        int chapterId;
        PageLayout.Block block;
    }

    /** the book's head page before the first chapter: a virtual chapter with no text, showing the book card */
    public static final int HEAD_CHAPTER = -1;

    /**
     * This is static and shared by all instances. Nothing in this class writes it, so
     * getPageTurnMode returns whatever other code last stored.
     */
    private static int readPageTurnMode; // 本次阅读的翻页模式, 0 沿用全局设置
    private static int tagWidth; // 段评标签宽度
    private static int endGap; // 正文与章末区域的间距

    public final Host host;
    private ReaderStateListener stateListener;
    private ReaderActionListener actionListener;
    private PageSelectionListener selectionListener;
    private PageDrawer pageDrawer;

    private int bookId;
    /**
     * This is catalogue order. Chapter indexes used for turning, preloading and the read-progress
     * comparison all refer to this list.
     */
    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * Keyed by chapter id. An entry may have text but no pages yet, when the view had no size at
     * load time.
     */
    private final SparseArray<Loaded> loaded = new SparseArray<>();
    private final List<Bookmark> bookmarks = new ArrayList<>();
    private final List<InsertBlock> insertBlocks = new ArrayList<>();
    /**
     * Per chapter, the ids of paragraphs that have comments. The same set instance is handed to
     * every page, so changes show without repaginating.
     */
    private final SparseArray<Set<Integer>> tagged = new SparseArray<>();
    private int chapterId; // 当前章节
    private int pageIndex; // 当前页
    /**
     * This position is restored when the pending chapter is shown. A paragraph of -1 means the
     * first page.
     */
    private int pendingParagraph = -1, pendingOffset; // 待恢复的位置
    /**
     * This holds the direction passed to showChapter once the pending chapter arrives, including 0
     * for a stored position and 2 for the head page.
     */
    private int pendingDirection; // 等待加载的翻页方向: 1 下一章, -1 上一章(末页)
    /**
     * This only moves forward in catalogue order, as compared in showChapter.
     */
    private int readChapterId; // 最远阅读的章节
    private boolean ready, nightMode, onBookshelf, paragraphCommentEnabled = true;
    private boolean leftNextPage;
    private int preCache = 3, preCacheFee = 1;
    private int selectedParagraph = -1;
    private boolean tapClears; // a long-press selection goes on a tap; the spoken paragraph (showSelection) lets taps through
    private int bgColor;

    public final PageLayout layout = new PageLayout();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint();
    /**
     * Turn mode 1 shows the new page at once. Any other mode uses the same slide animation.
     */
    private int turnMode = 2; // 1 无动画, 2 平移, 3 仿真
    private ValueAnimator animator;
    private int animFromChapter, animFromPage, animDirection;
    private float animProgress;
    private final GestureDetector gestureDetector;

    public ReadContext(Host host) {
        this.host = host;
        titlePaint.setFakeBoldText(true);
        // Returning true from onDown lets the detector go on to report taps, flings and long
        // presses for the gesture.
        gestureDetector = new GestureDetector(host.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are ignored. A leftward fling turns forward, a rightward
                // one turns back.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (e2.getX() < e1.getX()) {
                    turnNextPage();
                } else {
                    turnPrevPage();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                selectAt(e);
            }
        });
    }

    //----------------
    //---- 阅读位置 ----
    //----------------

    /** bookId#chapterId#paragraph#offset#adChapterRead */
    public static String buildReadPosition(int bookId, int chapterId, boolean adChapterRead) {
        // For example, book 7, chapter 42, with the ad chapter read, gives "7#42#0#0#1".
        return bookId + "#" + chapterId + "#0#0#" + (adChapterRead ? 1 : 0);
    }

    public static String buildReadPositionWithTalk(int bookId, int chapterId, int paragraph, int offset, int showCommentIcon) {
        // This six-field form puts the paragraph and offset at indexes 2 and 3, a fixed 0 at index
        // 4 and the comment-icon flag at index 5.
        return bookId + "#" + chapterId + "#" + paragraph + "#" + offset + "#0#" + showCommentIcon;
    }

    /** chapter id of a read position, 0 when it has none */
    public static int toChapterIndex(String readPosition) {
        return positionField(readPosition, 1);
    }

    /**
     * Fields are split on '#' and counted from 0. A null or empty position, a missing field or a
     * non-number all give 0. For example, "7#42#3#15" with index 2 gives 3.
     */
    private static int positionField(String readPosition, int index) {
        if (TextUtils.isEmpty(readPosition)) {
            return 0;
        }
        String[] fields = readPosition.split("#");
        try {
            return fields.length > index ? Integer.parseInt(fields[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** the position of the current page's first character */
    public String getReadPosition() {
        // The first line with a non-negative paragraph id is used, which skips title lines. A page
        // without text, or one not loaded, gives paragraph 0 and offset 0.
        Page page = getPage(chapterId, pageIndex);
        int paragraph = 0, offset = 0;
        if (page != null && page.lines != null) {
            for (int i = 0; i < page.lines.length; i++) {
                if (page.lineParagraphs[i] >= 0) {
                    paragraph = page.lineParagraphs[i];
                    offset = page.lineStarts[i];
                    break;
                }
            }
        }
        return bookId + "#" + chapterId + "#" + paragraph + "#" + offset;
    }

    //----------------
    //---- 章节目录 ----
    //----------------

    public static String getChapterPath(int bookId, int chapterId) {
        return getBookDir(bookId) + chapterId + ".txt";
    }

    private static String getBookDir(int bookId) {
        // Every file of a book lives under filesDir/book/<bookId>/, with one <chapterId>.txt per
        // chapter beside the catalogue file.
        return Util.getApp().getFilesDir() + File.separator + "book" + File.separator + bookId + File.separator;
    }

    private static String getCataloguePath(int bookId) {
        return getBookDir(bookId) + "catalogue";
    }

    /** number of chapters in the book's stored catalogue */
    public static int getChapterCount(int bookId) {
        return readCatalogue(bookId).size();
    }

    // 目录文件: 每行 id \t feeType \t name
    public static List<Chapter> readCatalogue(int bookId) {
        List<Chapter> list = new ArrayList<>();
        File file = new File(getCataloguePath(bookId));
        if (!file.exists()) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 3 keeps tabs inside the name. Lines with fewer than three fields are
                // skipped.
                String[] fields = line.split("\t", 3);
                if (fields.length == 3) {
                    list.add(new Chapter(Integer.parseInt(fields[0]), fields[2], Integer.parseInt(fields[1])));
                }
            }
        } catch (IOException | NumberFormatException e) {
            // A read error or a bad number drops the whole list, so callers never get a partial
            // catalogue.
            list.clear();
        }
        return list;
    }

    /** sets the book's catalogue and stores it */
    public void setChapters(int bookId, List<Chapter> list) {
        this.bookId = bookId;
        // Marks that the catalogue has arrived, so an open with an empty catalogue can go ahead
        // instead of waiting again.
        catalogueSet = true;
        chapters.clear();
        chapters.addAll(list);
        File file = new File(getCataloguePath(bookId));
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            for (Chapter chapter : list) {
                // Newlines in names are replaced so each chapter stays on one line for
                // readCatalogue.
                writer.write(chapter.id + "\t" + chapter.feeType + "\t" + chapter.name.replace('\n', ' ') + "\n");
            }
        } catch (IOException e) {
            // A failed write removes the file so that a partial catalogue is not read later.
            file.delete();
        }
        // An open that was waiting for the catalogue is run now, and the field is cleared first so
        // it runs only once.
        if (waitingPosition != null) {
            String position = waitingPosition;
            waitingPosition = null;
            onChapterOpen(position);
        }
    }

    private int indexOf(int chapterId) {
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).id == chapterId) {
                return i;
            }
        }
        return -1;
    }

    private Chapter getChapter(int chapterId) {
        int index = indexOf(chapterId);
        return index < 0 ? null : chapters.get(index);
    }

    public static boolean isSpecialChapter(int chapterId) {
        return chapterId <= 0;
    }

    public static boolean isVirtualChapter(int chapterId) {
        return chapterId < 0;
    }

    //----------------
    //---- 打开章节 ----
    //----------------

    /** opens the book at a read position (or a bare chapter id) */
    public void onChapterOpen(String readPosition) {
        int id = toChapterIndex(readPosition);
        // A string without '#' is taken as a bare chapter id. A positioned string also sets the
        // book id, but only when its chapter field is non-zero.
        if (id == 0 && readPosition != null && !readPosition.contains("#")) {
            try {
                id = Integer.parseInt(readPosition);
            } catch (NumberFormatException ignored) {
            }
        } else if (id != 0) {
            bookId = positionField(readPosition, 0);
        }
        if (chapters.isEmpty()) {
            // The catalogue stored on disk is used when none has been set yet.
            chapters.addAll(readCatalogue(bookId));
        }
        // With no catalogue at all and no chapter to open, the open is parked until setChapters
        // arrives. An empty string stands for a null position.
        if (chapters.isEmpty() && id <= 0 && !catalogueSet) {
            // 目录还没到: setChapters 后再打开
            waitingPosition = readPosition == null ? "" : readPosition;
            return;
        }
        int direction = 0;
        // An id missing from the catalogue falls back to the first chapter with direction 2, the
        // head page. An empty catalogue at this point reports the failure to the state listener. A
        // positive id with an empty catalogue is opened directly.
        if (indexOf(id) < 0 && (id <= 0 || !chapters.isEmpty())) {
            // 位置中的章节不在目录中: 从书的开头 (书籍头信息页) 开始
            if (chapters.isEmpty()) {
                if (stateListener != null) {
                    stateListener.onNameChanged(id, null);
                }
                return;
            }
            id = chapters.get(0).id;
            direction = 2;
        } else {
            // Paragraph and offset come from fields 2 and 3 and are restored by showChapter
            // through findPage.
            pendingParagraph = positionField(readPosition, 2);
            pendingOffset = positionField(readPosition, 3);
        }
        openChapter(id, direction);
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    // direction: 0 指定位置, 1 从首页, -1 到末页, 2 第一章之前的书籍头信息页
    private void openChapter(int id, int direction) {
        // A chapter with pages is shown at once. One with text but no pages yet is requested again
        // like an unloaded one.
        Loaded chapter = loaded.get(id);
        if (chapter != null && chapter.content != null) {
            showChapter(id, direction);
            return;
        }
        // Once ready, chapterId keeps naming the page still on screen until the new chapter
        // arrives.
        chapterId = ready ? chapterId : id;
        pendingDirection = direction;
        pendingChapter = id;
        // current=true lets the loader open an order page for this chapter.
        host.loadChapter(bookId, id, true);
    }

    private int pendingChapter;
    private boolean catalogueSet; // setChapters 已调用
    private String waitingPosition; // 等目录的打开位置

    /** called by the loader with a chapter's text */
    public void onChapterLoaded(int id, String title, List<String> paragraphs) {
        Loaded chapter = new Loaded();
        chapter.title = title;
        chapter.paragraphs = paragraphs;
        loaded.put(id, chapter);
        // Preloaded chapters are paginated at once, so turning into them needs no layout work.
        paginate(id);
        // Only the chapter the reader asked for is shown. Preloaded ones are just cached.
        if (id == pendingChapter) {
            pendingChapter = 0;
            showChapter(id, pendingDirection);
        }
    }

    /** called by the loader when a chapter can't be had */
    public void onChapterFailed(int id, String msg) {
        // Failures of preloads and of superseded requests are ignored.
        if (id != pendingChapter) {
            return;
        }
        pendingChapter = 0;
        // Before the first chapter is shown, the failure goes to the state listener. Afterwards
        // only a non-empty message is shown as a toast.
        if (!ready) {
            if (stateListener != null) {
                stateListener.onNameChanged(id, msg);
            }
        } else if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(host.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void showChapter(int id, int direction) {
        // This is worked out before chapterId is overwritten. The first show always counts as a
        // change, so the listener hears of it.
        boolean changed = id != chapterId || !ready;
        chapterId = id;
        Loaded chapter = loaded.get(id);
        if (chapter.content == null) {
            return;
        }
        int count = chapter.content.pages.length;
        // Direction -1 lands on the last page and 1 or 2 on the first. Direction 0 looks up the
        // pending position.
        if (direction < 0) {
            pageIndex = count - 1;
        } else if (direction > 0) {
            pageIndex = 0;
        } else {
            pageIndex = findPage(chapter.content.pages, pendingParagraph, pendingOffset);
        }
        pendingParagraph = -1;
        // The head page reuses the first chapter's pages but marks the current chapter as
        // HEAD_CHAPTER. From there, turnNextPage finds index -1 and opens catalogue index 0.
        if (direction == 2) {
            chapterId = HEAD_CHAPTER;
        }
        // indexOf gives -1 for an id not in the catalogue, such as the initial 0, so the first
        // real chapter shown always becomes the read chapter.
        if (indexOf(id) > indexOf(readChapterId)) {
            readChapterId = id;
        }
        if (!ready) {
            ready = true;
            if (stateListener != null) {
                stateListener.onRefresh();
            }
        }
        // Paging within a chapter does not report here. The turn methods report it through
        // notifyPageShown.
        if (changed && actionListener != null) {
            actionListener.onPageChanged(chapterId, pageIndex);
        }
        notifyPageShown();
        preload();
        host.invalidate();
    }

    private static int findPage(Page[] pages, int paragraph, int offset) {
        if (paragraph < 0) {
            return 0;
        }
        // The scan goes backwards and picks the last page that has a line starting at or before
        // the position. Example: if page 1 begins with paragraph 2 at offset 40, then paragraph 2
        // offset 50 gives page 1, and offset 10 falls back to page 0.
        for (int i = pages.length - 1; i >= 0; i--) {
            Page page = pages[i];
            for (int j = 0; page.lines != null && j < page.lines.length; j++) {
                int p = page.lineParagraphs[j];
                if (p >= 0 && (p < paragraph || (p == paragraph && page.lineStarts[j] <= offset))) {
                    return i;
                }
            }
        }
        return 0;
    }

    // 预加载后续章节: 免费章节 preCache 章, 其中收费章节至多 preCacheFee 章
    private void preload() {
        int index = indexOf(chapterId);
        int fee = 0;
        // At most preCache chapters after the current one are considered. On the head page the
        // index is -1, so the look-ahead starts at the first chapter.
        for (int i = index + 1; i < chapters.size() && i <= index + preCache; i++) {
            Chapter chapter = chapters.get(i);
            // Paid chapters are counted, and the one that goes over preCacheFee stops the whole
            // look-ahead, free chapters behind it included. Example: with preCache 3 and
            // preCacheFee 1, the sequence free, paid, paid loads the first two.
            if (chapter.feeType == 1 && ++fee > preCacheFee) {
                break;
            }
            // Only chapters with no entry are requested, so chapters already loaded are skipped.
            if (loaded.get(chapter.id) == null) {
                host.loadChapter(bookId, chapter.id, false);
            }
        }
    }

    //--------------
    //---- 分页 ----
    //--------------

    private void paginate(int id) {
        Loaded chapter = loaded.get(id);
        // Without a measured view the chapter keeps its text but gets no pages.
        if (chapter == null || host.getWidth() <= 0 || host.getHeight() <= 0) {
            return;
        }
        layout.width = host.getWidth();
        layout.height = host.getHeight();
        // The shared layout config gets the page height and header height on every pagination.
        LayoutConfig.viewHeight = layout.height;
        LayoutConfig.headerHeight = layout.paddingTop;
        Typeface typeface = host.getTypeface();
        textPaint.setTypeface(typeface);
        titlePaint.setTypeface(typeface);
        // The title is drawn at 1.3 times the text size, for example 62.4px for 48px text.
        titlePaint.setTextSize(textPaint.getTextSize() * 1.3f);
        layout.titleSpacing = layout.lineSpacing * 2;
        // The end-of-paragraph reserve for the comment tag applies only while paragraph comments
        // are on.
        layout.tagReserve = paragraphCommentEnabled ? tagWidth : 0;
        List<PageLayout.Block> blocks = new ArrayList<>();
        for (InsertBlock block : insertBlocks) {
            if (block.chapterId == id) {
                blocks.add(block.block);
            }
        }
        // 章末区域(作者的话、章评等)的分段位置
        Pair<Boolean, int[]> tail = pageDrawer == null || isSpecialChapter(id) ? null
                : pageDrawer.getHitRegions(id, layout.width, layout.paddingHorizontal);
        // Special chapters, and any pagination with no drawer set, get no chapter-end panel. Only
        // the break positions of the drawer's result are used, and they are placed endGap below
        // the text.
        Page[] pages = layout.paginate(id, chapter.title, chapter.paragraphs, textPaint, titlePaint, blocks,
                tail == null ? null : tail.second, endGap);
        for (Page page : pages) {
            // Every page of the chapter shares one set instance, so later comment changes show
            // without a new layout.
            page.taggedParagraphs = paragraphCommentEnabled ? getTagged(id) : null;
        }
        ChapterContent content = new ChapterContent(id, false);
        content.setPages(pages);
        chapter.content = content;
    }

    private Set<Integer> getTagged(int id) {
        Set<Integer> set = tagged.get(id);
        if (set == null) {
            set = new HashSet<>();
            tagged.put(id, set);
        }
        return set;
    }

    // 样式变化后重新分页, 保持当前位置
    private void relayout() {
        if (!ready) {
            return;
        }
        // The position is captured before repaginating, because the old pages are needed to find
        // it.
        String position = getReadPosition();
        for (int i = 0; i < loaded.size(); i++) {
            paginate(loaded.keyAt(i));
        }
        Loaded chapter = loaded.get(chapterId);
        if (chapter != null && chapter.content != null) {
            // The same paragraph and offset are looked up in the new pages, so the reader stays on
            // the text they were reading.
            pageIndex = findPage(chapter.content.pages, positionField(position, 2), positionField(position, 3));
        }
        host.invalidate();
    }

    /** the view's size changed */
    public void onSizeChanged() {
        // The action listener hears of every size change. If not yet ready, the state listener is
        // asked to show instead of a relayout.
        if (actionListener != null) {
            actionListener.onChapterLoaded(host.getWidth(), host.getHeight());
        }
        if (ready) {
            relayout();
        } else if (stateListener != null) {
            stateListener.onShow();
        }
    }

    public void onTextStyleChanged(int fontSizePx, int paddingHorizontal, int rowSpacing, int lineHeight) {
        textPaint.setTextSize(fontSizePx);
        layout.paddingHorizontal = paddingHorizontal;
        updateLineSpacing(rowSpacing, lineHeight);
    }

    public void updateLineSpacing(int rowSpacing, int lineHeight) {
        layout.lineSpacing = rowSpacing;
        // The paragraph gap is at least the row spacing, or a third of the line height if that is
        // larger. For example, row spacing 10 and line height 60 give 20.
        layout.paragraphSpacing = Math.max(rowSpacing, lineHeight / 3);
        relayout();
    }

    public void updateParagraphIndent(int indent) {
        layout.indent = indent;
        relayout();
    }

    /** sets the text area's top and bottom margins (header and page-number strips) */
    public void setPageMargins(int top, int bottom) {
        // These margins take effect on the next pagination and do not trigger a relayout
        // themselves.
        layout.paddingTop = top;
        layout.paddingBottom = bottom;
    }

    public void updateLeftNextPage(boolean leftNextPage) {
        this.leftNextPage = leftNextPage;
    }

    public void onPageTurnModeChanged(int mode) {
        turnMode = mode;
        host.invalidate();
    }

    public static int getPageTurnMode() {
        return readPageTurnMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        host.invalidate();
    }

    public void onNightModeChanged(boolean nightMode) {
        setNightMode(nightMode);
    }

    public static void initSpacing(int gap, int headerGap) {
        // endGap is the space placed between the chapter's text and its end panel on every later
        // pagination.
        endGap = gap;
    }

    public static void setTagSize(int width, int height) {
        tagWidth = width;
    }

    public void setParagraphCommentEnabled(boolean enabled) {
        paragraphCommentEnabled = enabled;
    }

    public void refreshChapter(int id) {
        if (loaded.get(id) != null) {
            paginate(id);
            host.invalidate();
        }
    }

    /**
     * The shared tag set is changed in place, so a redraw is enough.
     */
    public void onCommentChanged(int id, int paragraphId, boolean hasComment) {
        if (hasComment) {
            getTagged(id).add(paragraphId);
        } else {
            getTagged(id).remove(paragraphId);
        }
        host.invalidate();
    }

    //--------------
    //---- 插入块 ----
    //--------------

    public void addInsertBlock(int id, int paragraphId, int position, String name, int flags, boolean linked, int extra, int height) {
        InsertBlock block = new InsertBlock();
        block.chapterId = id;
        // The position argument becomes the block kind: 1 head, 2 before, 3 after the paragraph, 4
        // tail. Blocks show only after the next pagination, for example through
        // refreshInsertBlocks.
        block.block = new PageLayout.Block(paragraphId, position, name, height);
        insertBlocks.add(block);
    }

    public void clearInsertBlocks() {
        insertBlocks.clear();
    }

    public void refreshInsertBlocks() {
        relayout();
    }

    //--------------
    //---- 翻页 ----
    //--------------

    public void turnNextPage() {
        if (!ready) {
            return;
        }
        Loaded chapter = loaded.get(chapterId);
        // Within a chapter the animation starts first, so it records the page being left.
        if (chapter != null && pageIndex + 1 < chapter.content.pages.length) {
            startTurn(1);
            pageIndex++;
            notifyPageShown();
            return;
        }
        int index = indexOf(chapterId);
        // On the last page of the last chapter, or when the current id is not in the catalogue and
        // no later entry exists, the action listener is told instead.
        if (index + 1 >= chapters.size()) {
            if (actionListener != null) {
                actionListener.onLastPage();
            }
            return;
        }
        int next = chapters.get(index + 1).id;
        // The slide is started only for a chapter that is already loaded. An unloaded one appears
        // without animation once it arrives.
        if (loaded.get(next) != null) {
            startTurn(1);
        }
        openChapter(next, 1);
    }

    public void turnPrevPage() {
        if (!ready) {
            return;
        }
        if (pageIndex > 0) {
            startTurn(-1);
            pageIndex--;
            notifyPageShown();
            return;
        }
        int index = indexOf(chapterId);
        // Going back from the first chapter shows the head page. pageIndex stays 0, and a further
        // turn back finds index -1 and reports the first page.
        if (index == 0) {
            // 第一章首页之前是书籍头信息页
            startTurn(-1);
            chapterId = HEAD_CHAPTER;
            if (actionListener != null) {
                actionListener.onPageChanged(chapterId, pageIndex);
            }
            host.invalidate();
            return;
        }
        if (index < 0) {
            if (actionListener != null) {
                actionListener.onFirstPage();
            }
            return;
        }
        int prev = chapters.get(index - 1).id;
        // The previous chapter opens on its last page with direction -1.
        if (loaded.get(prev) != null) {
            startTurn(-1);
        }
        openChapter(prev, -1);
    }

    // 翻页动画: 平移与仿真共用一个平移动画
    private void startTurn(int direction) {
        // Ending the running animation first resets its direction, so a quick second turn starts
        // from a settled state.
        if (animator != null) {
            animator.end();
        }
        // With no animation, or no view width, the new page shows directly on the next draw.
        if (turnMode == 1 || host.getWidth() <= 0) {
            return;
        }
        animFromChapter = chapterId;
        animFromPage = pageIndex;
        animDirection = direction;
        animProgress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                // At the end the direction is cleared, so draw goes back to drawing a single page.
                if (animProgress >= 1f) {
                    animDirection = 0;
                }
                host.invalidate();
            }
        });
        animator.start();
    }

    public void jumpTo(int id, int paragraphId) {
        pendingParagraph = paragraphId;
        pendingOffset = 0;
        // Within the loaded current chapter the page is found directly from paragraph offset 0.
        // Any other case opens the chapter, and showChapter uses the pending paragraph.
        if (loaded.get(id) != null && id == chapterId) {
            Loaded chapter = loaded.get(id);
            pageIndex = findPage(chapter.content.pages, paragraphId, 0);
            pendingParagraph = -1;
            notifyPageShown();
            host.invalidate();
        } else {
            openChapter(id, 0);
        }
    }

    /** opens the chapter at a catalogue index */
    public void jumpToChapterNext(int index) {
        selectChapter(index);
    }

    public void selectChapter(int index) {
        // An index out of range is ignored. A valid one opens that chapter at its first page.
        if (index >= 0 && index < chapters.size()) {
            openChapter(chapters.get(index).id, 1);
        }
    }

    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 章节链接: 以章节id结尾
        int slash = url.lastIndexOf('/');
        try {
            // The text after the last '/' is read as a chapter id, so ".../123" opens chapter 123
            // if the catalogue has it. A non-numeric ending is ignored.
            int id = Integer.parseInt(url.substring(slash + 1));
            if (indexOf(id) >= 0) {
                openChapter(id, 1);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    private void notifyPageShown() {
        Page page = getPage(chapterId, pageIndex);
        if (page == null || actionListener == null) {
            return;
        }
        // The page's first inserted block name is passed as the key, or null when it has none.
        Object key = page.blockNames != null && page.blockNames.length > 0 ? page.blockNames[0] : null;
        actionListener.onPageShown(chapterId, pageIndex, page.flags, key, true, false);
    }

    //--------------
    //---- 触摸 ----
    //--------------

    public boolean onTouchEvent(MotionEvent event) {
        if (!ready || pageDrawer == null) {
            return false;
        }
        Page page = getPage(chapterId, pageIndex);
        if (actionListener != null && page != null) {
            // Touches above the text area go to the status-bar handler first.
            if (event.getY() < layout.paddingTop && actionListener.onStatusBarTouch(chapterId, event)) {
                return true;
            }
            if (page.hasFlag(Page.FLAG_INSERT_AD) && page.blockNames != null) {
                // 插入块按其顶部绘制, 触摸也换到块内坐标
                event.offsetLocation(0, -page.blockTops[0]);
                boolean handled = actionListener.onIdeaTouch(chapterId, page.blockNames[0], event);
                // The event is shifted back, because the same event goes on to the tail check and
                // the gesture detector.
                event.offsetLocation(0, page.blockTops[0]);
                if (handled) {
                    return true;
                }
            }
            // Touches below the panel's top are given in panel coordinates. tailStart == 0 tells
            // the handler the page holds the panel's first segment.
            if (page.hasTail() && event.getY() > page.tailTop) {
                event.offsetLocation(0, -page.tailTop);
                boolean handled = actionListener.onChapterEndTouch(chapterId, page.tailStart == 0, page.tailStart, page.tailEnd, event, nightMode);
                event.offsetLocation(0, page.tailTop);
                if (handled) {
                    return true;
                }
            }
        }
        // Touches not taken by any handler become taps, flings and long presses.
        return gestureDetector.onTouchEvent(event);
    }

    private void onTap(MotionEvent e) {
        // A tap after a long-press selection only clears it. A selection from showSelection lets
        // taps go through.
        if (selectedParagraph >= 0 && tapClears) {
            clearSelection();
            return;
        }
        Page page = getPage(chapterId, pageIndex);
        int paragraph = page == null ? -1 : page.paragraphAt(e.getY());
        // A tap on a commented paragraph within the tag width at the right edge of the text opens
        // its comments instead of turning the page.
        if (paragraph >= 0 && actionListener != null && paragraphCommentEnabled && getTagged(chapterId).contains(paragraph)
                && e.getX() > host.getWidth() - layout.paddingHorizontal - tagWidth) {
            actionListener.canHandle(chapterId, paragraph);
            return;
        }
        // A page with blocks gives its first block the chance to take the tap.
        if (page != null && page.blockNames != null && actionListener != null
                && actionListener.onIdeaClick(chapterId, page.blockNames[0], e)) {
            return;
        }
        int width = host.getWidth();
        // The screen is split in thirds. For example, at width 1080 a tap below x=360 turns back
        // (or forward when leftNextPage is set), above 720 turns forward, and in between opens the
        // menu.
        if (e.getX() < width / 3f) {
            if (leftNextPage) {
                turnNextPage();
            } else {
                turnPrevPage();
            }
        } else if (e.getX() > width * 2 / 3f) {
            turnNextPage();
        } else if (actionListener != null) {
            actionListener.onMenuClick();
        }
    }

    // 长按选中段落
    private void selectAt(MotionEvent e) {
        Page page = getPage(chapterId, pageIndex);
        int paragraph = page == null ? -1 : page.paragraphAt(e.getY());
        // A selection is kept only when the selection listener accepts it.
        if (paragraph < 0 || selectionListener == null || !selectionListener.onRangeSelected(chapterId, paragraph, paragraph)) {
            return;
        }
        selectedParagraph = paragraph;
        tapClears = true;
        RectF rect = null;
        // The highlight rectangle is the union of every line of the paragraph on this page. Lines
        // on other pages are left out.
        for (int i = 0; i < page.lines.length; i++) {
            if (page.lineParagraphs[i] == paragraph) {
                if (rect == null) {
                    rect = new RectF(page.lines[i].bounds);
                } else {
                    rect.union(page.lines[i].bounds);
                }
            }
        }
        if (actionListener != null) {
            // The listener gets the rectangle and a separate copy of it.
            actionListener.onRegionChanged(chapterId, paragraph, rect, new RectF(rect), pageIndex, getPageNum());
        }
        host.invalidate();
    }

    public void showSelection(int paragraphId) {
        selectedParagraph = paragraphId;
        // This selection does not clear on a tap, so paging by tap still works while it is shown.
        tapClears = false;
        host.invalidate();
    }

    public void clearSelection() {
        selectedParagraph = -1;
        host.invalidate();
    }

    //--------------
    //---- 绘制 ----
    //--------------

    public void draw(Canvas canvas) {
        bgColor = host.getBgColor(nightMode);
        // The background is painted even before the engine is ready, so the view is never left
        // unpainted.
        canvas.drawColor(bgColor);
        // Text drawing waits until the engine is ready and the drawer reports it can draw.
        if (!ready || pageDrawer == null || !pageDrawer.canDraw()) {
            return;
        }
        int color = host.getTextColor(nightMode);
        textPaint.setColor(color);
        titlePaint.setColor(color);
        if (animDirection != 0) {
            // 旧页移出, 新页移入
            int width = host.getWidth();
            // Example: width 1000, progress 0.25 and direction 1 put the old page at x=-250 and
            // the new page at x=750. Going back, the old page slides right and the new one enters
            // from the left.
            float offset = animProgress * width * animDirection;
            canvas.save();
            canvas.translate(-offset, 0);
            drawPage(canvas, animFromChapter, animFromPage, false);
            canvas.translate(animDirection * width, 0);
            drawPage(canvas, chapterId, pageIndex, true);
            canvas.restore();
        } else {
            drawPage(canvas, chapterId, pageIndex, true);
        }
    }

    private void drawPage(Canvas canvas, int id, int index, boolean current) {
        // The head page has no text and draws only the drawer's overlay on the page background.
        if (id == HEAD_CHAPTER) {
            // 书籍头信息页: 没有正文, 只画书籍卡片 (页面绘制器的 drawOverlay)
            canvas.save();
            canvas.clipRect(0, 0, host.getWidth(), host.getHeight());
            canvas.drawColor(bgColor);
            pageDrawer.drawOverlay(canvas);
            canvas.restore();
            return;
        }
        Loaded chapter = loaded.get(id);
        if (chapter == null || chapter.content == null) {
            return;
        }
        Page[] pages = chapter.content.pages;
        // The index is clamped in case a relayout made the chapter shorter than the page recorded
        // for the animation.
        index = Math.min(index, pages.length - 1);
        Page page = pages[index];
        int width = host.getWidth();
        int height = host.getHeight();
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        canvas.drawColor(bgColor);
        if (current && selectedParagraph >= 0) {
            // The highlight uses the text colour at 0x33 alpha, so it follows day and night
            // colours.
            selectPaint.setColor(0x33000000 | (textPaint.getColor() & 0xffffff));
            for (int i = 0; i < page.lines.length; i++) {
                if (page.lineParagraphs[i] == selectedParagraph) {
                    canvas.drawRect(page.lines[i].bounds, selectPaint);
                }
            }
        }
        // Pages are stacked at multiples of the page height, so scrolling to the page's top brings
        // it into view.
        chapter.content.setScrollY((int) page.top);
        chapter.content.draw(canvas, pageDrawer);
        if (page.hasTail()) {
            // 章末区域
            canvas.save();
            canvas.translate(0, page.tailTop);
            // The chapter-end panel is drawn in its own coordinates starting at the page's
            // tailTop, and tailLast marks the panel's final part.
            pageDrawer.drawPageNumber(canvas, id, page.tailStart == 0, page.tailStart, page.tailEnd, page.tailLast);
            canvas.restore();
        }
        pageDrawer.drawHeader(canvas, id, width, layout.paddingHorizontal);
        // The page number is one-based. For example, index 0 of 12 pages is shown as 1 of 12.
        pageDrawer.drawSelection(canvas, 0, index + 1, pages.length, width, layout.paddingHorizontal);
        canvas.restore();
    }

    public void refreshUi() {
        host.invalidate();
    }

    public void refreshPage() {
        relayout();
    }

    public void updatePageInfo(int id) {
        refreshChapter(id);
    }

    public void updatePageInfoAnim(int id) {
        refreshChapter(id);
    }

    //--------------
    //---- 书签 ----
    //--------------

    public void addBookmark(Long id, int chapterId, String readPosition) {
        Bookmark bookmark = new Bookmark();
        bookmark.id = id == null ? 0 : id;
        bookmark.chapterId = chapterId;
        // Only the paragraph field of the position is kept, so a bookmark matches any page holding
        // a line of that paragraph.
        bookmark.paragraph = positionField(readPosition, 2);
        bookmarks.add(bookmark);
        host.invalidate();
    }

    public void clearBookmarks() {
        bookmarks.clear();
    }

    public void onBookmarkDeleted(long markId, int position) {
        // Every bookmark with this id is removed, scanning from the end so removal does not skip
        // entries.
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            if (bookmarks.get(i).id == markId) {
                bookmarks.remove(i);
            }
        }
        host.invalidate();
    }

    /** true when a bookmark lies on the current page */
    public boolean hasBookmark() {
        return getPageBookmarkIds().length > 0;
    }

    /** ids of the bookmarks on the current page */
    public long[] getPageBookmarkIds() {
        Page page = getPage(chapterId, pageIndex);
        List<Long> ids = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            // A bookmark counts for the current page when its chapter matches and its paragraph
            // has a line on the page.
            if (bookmark.chapterId != chapterId || page == null || page.lineParagraphs == null) {
                continue;
            }
            for (int p : page.lineParagraphs) {
                if (p == bookmark.paragraph) {
                    ids.add(bookmark.id);
                    break;
                }
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    //--------------
    //---- 查询 ----
    //--------------

    private Page getPage(int id, int index) {
        Loaded chapter = loaded.get(id);
        if (chapter == null || chapter.content == null || chapter.content.pages == null) {
            return null;
        }
        Page[] pages = chapter.content.pages;
        return index >= 0 && index < pages.length ? pages[index] : null;
    }

    private boolean isLastPage() {
        Loaded chapter = loaded.get(chapterId);
        return chapter != null && chapter.content != null && pageIndex == chapter.content.pages.length - 1;
    }

    public int getBookId() {
        return bookId;
    }

    public int getCurrentChapterId() {
        return chapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterId;
    }

    /** catalogue index of the current chapter, -1 on the head page */
    public int getCurrentChapterIndex() {
        // A chapter id not in the catalogue gives 0 rather than -1.
        return chapterId == HEAD_CHAPTER ? -1 : Math.max(0, indexOf(chapterId));
    }

    /** the current chapter's title (the publish page's chapter name) */
    public String getChapterPosition() {
        return getChapterName();
    }

    public int getReadChapterId() {
        return readChapterId;
    }

    public int getLastChapterId() {
        return chapters.isEmpty() ? 0 : chapters.get(chapters.size() - 1).id;
    }

    /** pages in the current chapter */
    public int getPageNum() {
        Loaded chapter = loaded.get(chapterId);
        return chapter == null || chapter.content == null ? 0 : chapter.content.pages.length;
    }

    /** index of the current page in its chapter */
    public int getPageIndex() {
        return pageIndex;
    }

    public String getChapterTitle(int id) {
        // The catalogue name comes first, then the title the loader gave, then "".
        Chapter chapter = getChapter(id);
        if (chapter != null) {
            return chapter.name;
        }
        Loaded text = loaded.get(id);
        return text == null || text.title == null ? "" : text.title;
    }

    public String getChapterName(int id) {
        return getChapterTitle(id);
    }

    public String getChapterName() {
        return getChapterTitle(chapterId);
    }

    public String getName() {
        return getChapterTitle(chapterId);
    }

    public int getChapterFeeType(int id) {
        Chapter chapter = getChapter(id);
        return chapter == null ? 0 : chapter.feeType;
    }

    /** true for the book's latest chapter, whose end asks for updates */
    public boolean getChapterInfo(int id) {
        return id == getLastChapterId();
    }

    /** first value 1 paid, 2 free; second the chapter's fee type */
    public Pair<Integer, Integer> getPageInfo(int id) {
        Chapter chapter = getChapter(id);
        if (chapter == null) {
            return null;
        }
        // Returns null for chapters not in the catalogue.
        return new Pair<>(chapter.feeType == 1 ? 1 : 2, chapter.feeType);
    }

    public Pair<Integer, Integer> getAdPair(int id) {
        return getPageInfo(id);
    }

    /** a paragraph's text, cut to maxLength */
    public String getParagraphText(int id, int paragraphId, int maxLength) {
        Loaded chapter = loaded.get(id);
        // An unloaded chapter or an id out of range gives "".
        if (chapter == null || paragraphId < 0 || paragraphId >= chapter.paragraphs.size()) {
            return "";
        }
        String text = chapter.paragraphs.get(paragraphId);
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getChapterContent(int id, int paragraphId, int maxLength) {
        return getParagraphText(id, paragraphId, maxLength);
    }

    /** 顶部状态栏所属的区域: 当前章节 (状态栏触摸按章节回调) */
    public int getTopRegion() {
        return chapterId;
    }

    public int getBgColor() {
        return bgColor;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReading() {
        return ready;
    }

    public boolean isSpecial() {
        return isSpecialChapter(chapterId);
    }

    public boolean isFinished() {
        int index = indexOf(chapterId);
        // True only on the last page of the catalogue's last chapter.
        return index >= 0 && index == chapters.size() - 1 && isLastPage();
    }

    public boolean isChapterValid() {
        return ready && !isSpecialChapter(chapterId) && loaded.get(chapterId) != null;
    }

    public boolean isOnBookshelf() {
        return onBookshelf;
    }

    public void setOnBookshelf(boolean onBookshelf) {
        this.onBookshelf = onBookshelf;
    }

    public void onCoverLongClick() {
        Toast.makeText(host.getContext(), getReadPosition(), Toast.LENGTH_SHORT).show();
    }

    //----------------
    //---- 广告状态 ----
    //----------------

    // 本引擎不插入三方广告页, 广告间隔与等待状态无处可用
    public void setAdKeys(int wordSpace, int pageSpace, int freeWordSpace, int freePageSpace) {
    }

    public void setAdWaiting(boolean waiting) {
    }

    /**
     * Requesting the next ad turns to the next page.
     */
    public void requestNextAd() {
        turnNextPage();
    }

    public void resetChapterAd(int pageIndex) {
        host.invalidate();
    }

    public void setPaidState(boolean paid) {
    }

    //--------------
    //---- 监听 ----
    //--------------

    public void setStateListener(ReaderStateListener listener) {
        stateListener = listener;
    }

    public void setActionListener(ReaderActionListener listener) {
        actionListener = listener;
    }

    public void setSelectionListener(PageSelectionListener listener) {
        selectionListener = listener;
    }

    public void setPageDrawer(PageDrawer drawer) {
        pageDrawer = drawer;
    }

    public void setPageSize(int preCache, int preCacheFee) {
        this.preCache = preCache;
        this.preCacheFee = preCacheFee;
    }

    public void release() {
        // The animator is cancelled so no update callback reaches a host after release. The loaded
        // pages and all listeners are dropped.
        if (animator != null) {
            animator.cancel();
        }
        loaded.clear();
        stateListener = null;
        actionListener = null;
        selectionListener = null;
        pageDrawer = null;
    }
}
