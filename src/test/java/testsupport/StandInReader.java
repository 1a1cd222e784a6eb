package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.read.ui.activity.ReadingActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Locale;

import app.account.UserInfo;
import app.router.RouteLauncher;
import app.startup.AppInitializer;

/** The stand-in server for the reader's tests: a stand-in book BOOK, the reader opened as the app opens it, taps and clicks. */
public class StandInReader extends StandInServer {
    public static final int BOOK = 7;
    private static final String[] NAMES = {"第一章", "第二章", "第三章"};

    public StandInReader() {
        app().settling(40, 15, 50);
    }

    /** The app's deferred start, the server, and a reader signed in. */
    public void startSignedIn() throws Exception {
        AppInitializer.initDeferred();
        start();
        UserInfo.getInstance().login("t1", new JSONObject("{\"id\":\"10001\",\"nick\":\"Reader\"}"));
    }

    /** 三章书: three chapters of paragraphs lines "第c章第p段，正文…". */
    public void book(int paragraphs, int feeType) throws Exception {
        book("三章书", 3, paragraphs, "第%d章第%d段，正文正文正文正文正文正文正文。\n", feeType);
    }

    /** Chapters 101.. of the book, free, each text paragraphs lines formatted from line with (chapter number, paragraph). */
    public void book(String name, int chapters, int paragraphs, String line, int feeType) throws Exception {
        StringBuilder list = new StringBuilder();
        for (int c = 0; c < chapters; c++) {
            list.append(c == 0 ? "" : ",").append("{\"chapterId\":").append(101 + c).append(",\"chapterName\":\"")
                    .append(NAMES[c]).append("\",\"feeType\":").append(feeType).append("}");
        }
        ok("book/chapterList__bookId=" + BOOK + ".json", "{\"bookName\":\"" + name + "\",\"chapters\":[" + list + "]}");
        for (int id = 101; id < 101 + chapters; id++) {
            order(id, "FREE", Long.MAX_VALUE / 2);
            StringBuilder text = new StringBuilder();
            for (int p = 0; p < paragraphs; p++) {
                text.append(String.format(Locale.ROOT, line, id - 100, p));
            }
            data("chapter/" + id, text.toString());
        }
    }

    /** The order answer for chapter id: its status and a token good until expiry, downloading the chapter's text. */
    public void order(int id, String status, long expiry) throws Exception {
        ok("order/chapter__chapterId=" + id + ".json", "{\"action\":{\"status\":\"" + status
                + "\",\"chapterName\":\"c\"},\"downloadInfo\":{\"bookId\":" + BOOK + ",\"chapterId\":" + id
                + ",\"token\":\"" + expiry + ":k\",\"downloadUrl\":\"http://127.0.0.1:" + server.getPort() + "/chapter/" + id + "\"}}");
    }

    /** The reader on BOOK, opened through its route from a host screen. */
    public ReadingActivity open() throws Exception {
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertTrue(RouteLauncher.openReadingBook(BOOK));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
        settle();
        return reading;
    }

    /** The reading page, drawn once. */
    public static View page(ReadingActivity reading) {
        View page = reading.readingFragment.rootLayout.getChildAt(1);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        return page;
    }

    /** A tap on the page at a share of its width, half way down, as a finger gives it. */
    public void tap(ReadingActivity reading, float xShare) throws InterruptedException {
        View page = reading.readingFragment.rootLayout.getChildAt(1);
        tapAt(page, page.getWidth() * xShare, page.getHeight() / 2f);
    }

    public void tapAt(View view, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public void click(View root, int id) throws InterruptedException {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }
}
