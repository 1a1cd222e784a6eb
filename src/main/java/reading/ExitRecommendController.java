/*
 * Offers the exit-recommendation hooks but never shows anything. tryShowExit always returns false,
 * so exit is never blocked; showing stays false, exitSrc stays empty, and the lifecycle callbacks
 * do nothing. The constructor keeps only bookId and readContext.
 */
package reading;

import android.view.ViewGroup;

import engine.ReadContext;

/**
 * 退出阅读时的推荐: 服务器没有推荐接口, 不拦截退出
 */
public class ExitRecommendController {
    private final int bookId;
    private final ReadContext readContext;
    private boolean showing;
    private String exitSrc = "";

    public ExitRecommendController(int bookId, boolean onShelf, ViewGroup rootLayout, ReadContext readContext) {
        this.bookId = bookId;
        this.readContext = readContext;
    }

    public boolean tryShowExit(int bookId, boolean onShelf, boolean reExit, String chapterId, Runnable onExit, Runnable onStay) {
        return false;
    }

    public boolean isExitShowing() {
        return showing;
    }

    public String getExitSrc() {
        return exitSrc;
    }

    public void onBookOpened() {
    }

    public void onBuyCancelled() {
    }

    public void onBuyConfirmed() {
    }
}
