/*
 * Loads browse history into three tabs of BrowseHistoryFragment: book resources, talk records and
 * note records. Each loader reads and prepares its records on a background executor, then posts to
 * the UI thread to fill the recycler view at tab index 0, 1 or 2. All three follow the same steps:
 * tag each record with view type 1, 2 or 3, mark the last record, and hand the page view a copy of
 * the list. A null result shows the empty state.
 */
package app.profile;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.user.ui.fragment.BrowseHistoryFragment;
import com.dralaro.reader.widget.view.BasePageRecyclerView;

import app.executor.ExecutorManager;
import app.history.BrowseHistoryManager;
import app.record.HistoryResource;
import app.record.NoteRecord;
import app.record.TalkRecord;
import app.router.ToastUtil;
import topic.ArrayUtil;
import bookshelf.BookShelfRepository;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryPresenter extends FragmentPresenter<BrowseHistoryFragment> {

    public void loadBookHistory() {
        ExecutorManager.execute2(new Runnable() {
            @Override
            public void run() {
                // This runs off the UI thread, so the history read and the per-book shelf lookups
                // do not block the screen.
                final List<HistoryResource> histories = BrowseHistoryManager.getRecentResources();
                if (histories != null) {
                    for (HistoryResource item : histories) {
                        // Attaches the matching shelf entry to each record for the row to use.
                        item.shelfBook = BookShelfRepository.findBook(item.bookId);
                        item.viewType = 1;
                    }
                }
                ToastUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have closed while the background work ran; in that case
                        // the result is dropped.
                        if (!isViewAttached()) {
                            return;
                        }

                        BasePageRecyclerView pageView = getView().tabPageView.getRecyclerView(0);
                        // Null shows the empty state, but an empty list matches neither branch and
                        // leaves the page view as it was.
                        if (histories == null) {
                            pageView.showEmpty(true);
                        } else if (histories.size() > 0) {
                            // Only the final record gets isLastItem, and the page view receives a
                            // new list holding the same records.
                            histories.get(histories.size() - 1).isLastItem = true;
                            pageView.setData(new ArrayList<>(histories), true);
                        }
                    }
                });
            }
        });
    }

    public void loadComicHistory() {
        ExecutorManager.execute2(new Runnable() {
            @Override
            public void run() {
                final List<TalkRecord> histories = BrowseHistoryManager.getTalkHistory();
                if (histories != null) {
                    for (TalkRecord item : histories) {
                        // resContent is formatted into displayContent here, on the background
                        // thread, before the list reaches the UI.
                        item.displayContent = ArrayUtil.formatContent(item.resContent);
                        item.viewType = 2;
                    }
                }
                ToastUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()){
                            return;
                        }
                        BasePageRecyclerView pageView = getView().tabPageView.getRecyclerView(1);
                        if (histories == null) {
                            pageView.showEmpty(true);
                        } else if (histories.size() > 0) {
                            histories.get(histories.size() - 1).isLastItem = true;
                            pageView.setData(new ArrayList(histories), true);
                        }
                    }
                });
            }
        });
    }

    public void loadAudioHistory() {
        ExecutorManager.execute2(new Runnable() {
            @Override
            public void run() {
                final List<NoteRecord> histories = BrowseHistoryManager.getNoteHistory();
                if (histories != null) {
                    for (NoteRecord item : histories) {
                        item.viewType = 3;
                    }
                }
                ToastUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()){
                            return;
                        }
                        BasePageRecyclerView pageView = getView().tabPageView.getRecyclerView(2);
                        if (histories == null) {
                            pageView.showEmpty(true);
                        } else if (histories.size() > 0) {
                            histories.get(histories.size() - 1).isLastItem = true;
                            pageView.setData(new ArrayList(histories), true);
                        }
                    }
                });

            }
        });
    }
}
