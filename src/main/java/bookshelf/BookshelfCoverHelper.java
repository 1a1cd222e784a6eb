/*
 * Static bookshelf upkeep helpers that log under the 书架 tag and reach the server through
 * NetManager. fixDefaultCovers runs at most once per 24 hours. It collects shelf entries whose
 * coverUrl equals one hard-coded URL and sends their comma-joined ids to the cover endpoint. It
 * then saves any new cover URLs to BookShelfRepository on the UI thread. syncTicketBooks fetches a
 * book list, adds each entry to the shelf and may open the reader at one flagged book.
 */
package bookshelf;

import android.text.TextUtils;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppSwitches;
import app.api.ApiUrls;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.prefs.PrefKeys;
import app.router.RouteLauncher;
import app.user.UserHelper;

public class BookshelfCoverHelper {

    public static void log(String msg) {
        logInfo(msg);
    }

    public static void logInfo(String msg) {
        LogUtil.i("书架", msg);
    }

    /**
     * The request is sent with a null callback, so no response is handled here.
     */
    public static void requestBookInfo(int bookId) {
        NetManager.getInstance().send(ApiUrls.URL_BOOK_INFO, null, RequestParams.pair("bookId", String.valueOf(bookId)));
    }

    /**
     * 书架默认封面修复
     */
    public static void fixDefaultCovers() {
        // Without a usable network the check time is not updated, so the next call tries again.
        if (NetUtil.isInvalid()) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastCheckTime = PrefKeys.systemNormalPrefs.getLong("BOOKSHELF_BOOK_COVER_DEFAULT_CHECK_TIME", 0L);
        // The throttle window is 86,400,000 ms (24 hours); a check stored 23 hours ago returns
        // here without doing any work.
        if (now - lastCheckTime < 24 * 60 * 60 * 1000) {
            return;
        }

        logInfo("书架默认书封修复 - 开始检查");
        // The time is saved before the scan and the request, so an empty result or a failed
        // request still blocks another check for 24 hours.
        PrefKeys.systemNormalPrefs.putLong("BOOKSHELF_BOOK_COVER_DEFAULT_CHECK_TIME", now);

        List<BookShelf> shelfList = BookShelfRepository.getAll();
        List<BookShelf> checkShelfList = null;
        if (shelfList != null) {
            for (BookShelf shelf : shelfList) {
                if (TextUtils.equals(shelf.coverUrl, "https://cdn.reader.example/book/1/4ac62cc6950c481485981d916b553cfd.jpg")) {
                    if (checkShelfList == null) {
                        checkShelfList = new ArrayList<>();
                    }
                    checkShelfList.add(shelf);
                }
            }
        }

        if (checkShelfList == null) {
            return;
        }

        // Builds ids such as "12,34,56", with a comma before every id except the first.
        StringBuilder ids = null;
        for (BookShelf shelf : checkShelfList) {
            if (ids == null) {
                ids = new StringBuilder();
            } else {
                ids.append(",");
            }
            ids.append(shelf.bookId);
        }
        String idsStr = ids == null ? "" : ids.toString();
        logInfo("书架默认书封修复 - 请求id=" + idsStr);

        final List<BookShelf> requestShelfList = checkShelfList;
        NetManager.getInstance().send(ApiUrls.URL_BOOK_COVER, new JsonCallback<JSONArray>("") {
            @Override
            public void onSuccess(JSONArray jsonArray, boolean b) {
                int len = jsonArray.length();
                List<BookShelf> modifyShelfList = null;
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }

                    int bookId = jsonObject.optInt("bookId");
                    String picUrl = jsonObject.optString("picUrl");
                    // A response with no cover, or with the same hard-coded URL, leaves the entry
                    // untouched.
                    if (TextUtils.isEmpty(picUrl)
                            || TextUtils.equals("https://cdn.reader.example/book/1/4ac62cc6950c481485981d916b553cfd.jpg", picUrl)) {
                        continue;
                    }

                    // Matches by bookId and stops at the first shelf entry with that id. The
                    // entry's coverUrl is changed in memory here, before it is saved.
                    for (BookShelf shelf : requestShelfList) {
                        if (shelf.bookId == bookId) {
                            shelf.coverUrl = picUrl;
                            if (modifyShelfList == null) {
                                modifyShelfList = new ArrayList<>();
                            }
                            modifyShelfList.add(shelf);
                            break;
                        }
                    }
                }

                if (modifyShelfList != null) {
                    final List<BookShelf> updateShelfList = modifyShelfList;
                    // Repository writes are posted to the UI thread, and only entries that got a
                    // new cover are saved.
                    Util.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String log = "";
                            for (BookShelf shelf : updateShelfList) {
                                BookShelfRepository.update(shelf);
                                log += shelf.name + ",";
                            }

                            log("书架默认书封修复 - 更新数据：" + log);
                        }
                    });
                }
            }
        }, RequestParams.pair("bookId", idsStr), RequestParams.pair("isDefault", "0"));
    }

    /**
     * 拉取书籍加入书架，首本 tfBook 书籍直接打开阅读
     */
    public static void syncTicketBooks() {
        if (!AppSwitches.enabled) {
            return;
        }

        NetManager.getInstance().fetch(ApiUrls.URL_PREFERENCE_BOOKS, new JsonCallback<JSONArray>("") {
            @Override
            public void onSuccess(JSONArray jsonArray, boolean isCache) {
                // Both ids start at 0, meaning no flagged book found yet, and the chapter id
                // defaults to 1.
                int firstTicketBookId = 0;
                int firstTicketResourceType = 0;
                int firstTicketBookChapterId = 1;

                // Walks from the last element to the first, so books are added in reverse array
                // order and the flagged book chosen is the one with the highest index.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }

                    int bookId = obj.optInt("bookId");
                    if (bookId > 0) {
                        BookShelfRepository.addBook(bookId, obj.optString("bookName"), obj.optString("imgUrl"),
                                false, obj.optInt("resourceType", 1));
                    }
                    // A flagged entry with bookId 0 leaves firstTicketBookId at 0, so a later
                    // flagged entry can still be taken.
                    if (obj.optBoolean("tfBook") && firstTicketBookId == 0) {
                        firstTicketBookId = bookId;
                        firstTicketBookChapterId = obj.optInt("chapterId", 1);
                        firstTicketResourceType = obj.optInt("resourceType", 1);
                    }
                }

                // The reader opens only when the chosen book has resourceType 1, which is also the
                // value used when the field is missing.
                if (firstTicketBookId != 0 && firstTicketResourceType == 1) {
                    RouteLauncher.openReadingAt(firstTicketBookId, firstTicketBookChapterId);
                }
            }
        }, RequestParams.pair("preference", UserHelper.getPlatform()));
    }
}
