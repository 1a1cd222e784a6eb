/*
 * Loads, caches and refreshes one book's header info (names, cover, fee and reading-style fields)
 * and hands it to a ChapterEndCard for drawing. loadLocal fills info by applying the cached .he
 * JSON from disk, and falls back to a network request when that file is empty or unparsable. load
 * asks the server again and, through mergeInfo, copies only changed fields into the existing info,
 * then rewrites the .he file, and redownloads the cover when the picture URL changed. Both paths
 * share the info field and the .he and .cover files in the book's folder, and mergeInfo does
 * nothing until info has been set.
 */
package reader.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.libs.net.NetException;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.ImageUtil;

import app.analytics.FeeOrderHelper;
import app.chapter.BookInfo;
import app.router.ToastUtil;

import app.api.ApiUrls;
import app.audio.AudioHelper;

import http.RequestParams;
import app.net.JsonCallback;
import image.ImageLoadCallback;
import image.ImageLoader;
import app.net.NetManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍头信息管理类.
 *
 */
public class BookInfoManager {

    public final int bookId;
    public final ChapterEndCard coverView;
    public BookInfo info;
    /**
     * Nothing in this class clears it, so after the first request from this instance load returns
     * without asking again.
     */
    public boolean loading; // 标记是否已发起过请求

    public BookInfoManager(int bookId) {
        this.bookId = bookId;
        coverView = new ChapterEndCard();
    }

    public void setShowCount(boolean showCount) {
        coverView.setNightMode(showCount);
    }

    public void setSize(int width, int height) {
        coverView.setSize(width, height);
    }

    /**
     * loadLocal reports through these: onLoaded once info is set, onError when the request fails
     * or returns an empty body, and onCoverLoaded when a cover downloaded after parsing arrives.
     */
    public interface LoadCallback {
        void onLoaded();

        void onError(NetException e);

        void onCoverLoaded();
    }

    /**
     * completed runs only when the server's readStyle fills a previously empty one, and never on
     * failure.
     */
    public void load(Runnable completed) {
        if (loading) {
            return;
        }
        requestInfo(false, null, completed);
    }

    /**
     * applyJson's local mode neither reports an empty file as an error nor writes the file back.
     * On failure the network reply is applied in network mode, so callback still ends in onLoaded
     * or onError.
     */
    public void loadLocal(LoadCallback callback) {
        String json = FileUtil.read2String(heFilePath(bookId));
        boolean ok = applyJson(true, json, callback);
        if (ok) return;
        requestInfo(true, callback, null);
    }

    /**
     * forceApply chooses the path: true hands the reply to applyJson as a fresh network result,
     * which is written to disk with errors reported, and false merges it into the existing info.
     */
    private void requestInfo(boolean forceApply, LoadCallback callback, Runnable completed) {
        loading = true;
        NetManager.getInstance().request(ApiUrls.BOOK_HEAD_INFO, new JsonCallback<String>() {
            @Override
            public void onSuccess(String json, boolean fromCache) {
                if (forceApply) {
                    applyJson(false, json, callback);
                } else {
                    mergeInfo(json, completed);
                }
                // Apart from the apply or merge above, the reply is parsed once more to send event
                // 1016 when inspiritFree is 0 or absent and the book is in ad mode, and to store
                // inspiritFreeShow, default 0, under key 1017.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        final int inspiritFree = jsonObject.optInt("inspiritFree");
                        if (inspiritFree == 0 && FeeOrderHelper.isAdMode(bookId)) {
                            ToastUtil.sendEvent(1016);
                        }
                        ToastUtil.put(1017, jsonObject.optInt("inspiritFreeShow", 0));
                    } catch (JSONException e) {
                        // not an object: applyJson or mergeInfo has already dealt with the reply
                    }
                }
            }

            @Override
            public void onFail(NetException exception) {
                // Only loadLocal passes a callback, so a failed load() is silent.
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        }, RequestParams.of("bookId", String.valueOf(bookId)), RequestParams.of("singleBookSupport", "1"));
    }

    /**
     * 返回是否加载成功
     */
    private boolean applyJson(boolean forceApply, String json, LoadCallback callback) {
        // The first argument marks a read from the local cache. For that read an empty string just
        // returns false so the caller can try the network. For a network reply it reports
        // onError(null), as no NetException exists.
        if (TextUtils.isEmpty(json)) {
            if (!forceApply && callback != null) {
                callback.onError(null);
            }
            return false;
        }
        // 除了存储json还要存储image
        BookInfo tempInfo = parseInfo(json);
        // A parse failure deletes the .he file. A local read stops there, while a network reply
        // installs a default BookInfo, leaves the card unchanged, and still reports onLoaded and
        // returns true.
        if (tempInfo == null) {
            FileUtil.deleteFile(heFilePath(bookId));
            if (forceApply) {
                return false;
            }
            info = new BookInfo();
        } else {
            info = tempInfo;
            String coverPath = coverPath(bookId);
            info.cover = ImageLoader.loadLocal(coverPath, info.width, info.height);
            if (ImageUtil.isRecycle(info.cover)) {
                // The .cover file is read first at the info's width and height. When
                // ImageUtil.isRecycle rejects that bitmap, the image is downloaded to the same
                // path; a failed download is ignored.
                ImageLoader.load(info.picUrl, coverPath, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(String url, @NonNull Bitmap bitmap) {
                        // getInfo reads info when the download finishes, so the bitmap goes to
                        // whichever info is current then.
                        getInfo(BookInfoManager.this).cover = bitmap;
                        if (callback != null) {
                            callback.onCoverLoaded();
                        }
                    }

                    @Override
                    public void onFailed(String url, @Nullable Drawable drawable) {

                    }
                }, info.width, info.height, ImageLoader.getDefaultConfig());
            }
            // Only network replies are stored, and they are stored verbatim, so keys parseInfo
            // ignores stay on disk too.
            if (!forceApply) FileUtil.write(json, heFilePath(bookId));
            coverView.setInfo(info);
        }
        if (callback != null) {
            callback.onLoaded();
        }
        return true;
    }

    /**
     * Example: book 42 gives <book dir>42/42.he; coverPath uses the same folder with a .cover
     * suffix.
     */
    public static String heFilePath(int bookId) {
        return AudioHelper.getBookDir() + bookId + File.separator + bookId + ".he";
    }

    public static String coverPath(int bookId) {
        return AudioHelper.getBookDir() + bookId + File.separator + bookId + ".cover";
    }

    /**
     * Returns quietly for an unparsable reply or before any info exists, so load called ahead of a
     * successful loadLocal changes nothing.
     */
    private void mergeInfo(String json, Runnable completed) {
        BookInfo tempInfo = parseInfo(json);
        if (tempInfo == null) {
            return;
        }
        if (info == null) {
            return;
        }
        boolean stateChanged = false;
        // 封面
        if (!TextUtils.equals(tempInfo.picUrl, info.picUrl)) {
            stateChanged = true;
            String coverPath = coverPath(bookId);
            FileUtil.deleteFile(coverPath);
            info.picUrl = tempInfo.picUrl;
            ImageLoader.load(info.picUrl, coverPath, new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, @NonNull Bitmap bitmap) {
                    getInfo(BookInfoManager.this).cover = bitmap;
                }

                @Override
                public void onFailed(String url, @Nullable Drawable drawable) {
                }
            }, info.width, info.height, ImageLoader.getDefaultConfig());
        }
        // showName
        if (!TextUtils.equals(tempInfo.showName, info.showName)) {
            stateChanged = true;
            info.showName = tempInfo.showName;
        }
        // authorName
        if (!TextUtils.equals(tempInfo.authorName, info.authorName)) {
            stateChanged = true;
            info.authorName = tempInfo.authorName;
        }
        // putTime
        if (!TextUtils.equals(tempInfo.putTime, info.putTime)) {
            stateChanged = true;
            info.putTime = tempInfo.putTime;
        }
        // copyRight
        if (!TextUtils.equals(tempInfo.copyRight, info.copyRight)) {
            stateChanged = true;
            info.copyRight = tempInfo.copyRight;
        }
        // feeUnit
        if (tempInfo.feeUnit != info.feeUnit) {
            stateChanged = true;
            info.feeUnit = tempInfo.feeUnit;
        }
        // inspiritFree
        if (tempInfo.inspiritFree != info.inspiritFree) {
            stateChanged = true;
            info.inspiritFree = tempInfo.inspiritFree;
        }
        if (tempInfo.classificationLevelOne != info.classificationLevelOne) {
            stateChanged = true;
            info.classificationLevelOne = tempInfo.classificationLevelOne;
        }
        // readStyle
        if (!TextUtils.equals(tempInfo.readStyle, info.readStyle)) {
            stateChanged = true;
            // completed fires only when readStyle goes from empty to non-empty. Example: "" to "x"
            // runs it; "x" to "y", or "x" to "", does not.
            boolean initHint = TextUtils.isEmpty(info.readStyle) && !TextUtils.isEmpty(tempInfo.readStyle);
            info.readStyle = tempInfo.readStyle;
            if (completed != null && initHint) {
                completed.run();
            }
        }
        // saveInfo rebuilds the JSON from the known fields only, so extra keys of an earlier raw
        // reply leave the .he file.
        if (stateChanged) {
            coverView.setInfo(info);
            saveInfo(bookId, info);
        }
    }

    /**
     * Returns null only for an empty string or text that is not a JSON object. Missing keys become
     * "" or 0, classificationLevelOne defaults to 1, and inspiritFree is true only for the value
     * 1.
     */
    public static BookInfo parseInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BookInfo info;
        try {
            info = new BookInfo();
            JSONObject jsonObject = new JSONObject(json);
            info.picUrl = jsonObject.optString("picUrl");
            info.showName = jsonObject.optString("showName");
            info.authorName = jsonObject.optString("authorName");
            info.putTime = jsonObject.optString("putTime");
            info.copyRight = jsonObject.optString("copyRight");
            info.feeUnit = jsonObject.optInt("feeUnit");
            info.inspiritFree = jsonObject.optInt("inspiritFree") == 1;
            info.classificationLevelOne = jsonObject.optInt("classificationLevelOne", 1);
            info.readStyle = jsonObject.optString("readStyle");
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    public static void saveInfo(int bookId, BookInfo info) {
        // Non-positive ids and null info are ignored, and write or JSON errors are only logged.
        // putOpt skips null values, and inspiritFree is written as 1 or 0 so parseInfo reads it
        // back.
        if (bookId <= 0 || info == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("picUrl", info.picUrl);
            jsonObject.putOpt("showName", info.showName);
            jsonObject.putOpt("authorName", info.authorName);
            jsonObject.putOpt("putTime", info.putTime);
            jsonObject.putOpt("copyRight", info.copyRight);
            jsonObject.putOpt("feeUnit", info.feeUnit);
            jsonObject.putOpt("inspiritFree", info.inspiritFree ? 1 : 0);
            jsonObject.putOpt("classificationLevelOne", info.classificationLevelOne);
            jsonObject.putOpt("readStyle", info.readStyle);
            String json = jsonObject.toString();
            FileUtil.write(json, heFilePath(bookId));
            Logger.log("保存头信息成功");
        } catch (Exception e) {
            Logger.log("保存头信息失败, " + e.getMessage());
        }
    }

    /**
     * Status 1 asks for inspiritFree true and any other value asks for false. With no info, or a
     * value that already matches, it returns false without saving. Example: status 1 while
     * inspiritFree is false sets it true, saves and returns true.
     */
    public boolean toggleStatus(int status) {
        int tmp = status;
        boolean like = tmp == 1;
        if (info == null || info.inspiritFree == like) {
            return false;
        }
        if (info.inspiritFree) {
            FeeOrderHelper.isPaidBook(bookId);
            info.inspiritFree = false;
        } else {
            info.inspiritFree = true;
        }
        saveInfo(bookId, info);
        return true;
    }

    public boolean isLiked() {
        return info != null && info.inspiritFree;
    }

    public boolean isStateTwo() {
        return info != null && info.feeUnit == 2;
    }

    /**
     * Any feeUnit other than 2, including 0 from a missing key, becomes 2, and 2 becomes 1. The
     * result is saved, but the card is not updated.
     */
    public void toggleState() {
        if (info == null) {
            return;
        }
        boolean toAutoMode = info.feeUnit != 2;
        if (toAutoMode) {
            FeeOrderHelper.isAutoOrderable(bookId);
            info.feeUnit = 2;
        } else {
            info.feeUnit = 1;
        }
        saveInfo(bookId, info);
    }

    /**
     * The default instance is not stored, so changes made to it are lost.
     */
    @NonNull
    public BookInfo getInfoOrDefault() {
        return info == null ? new BookInfo() : info;
    }

    public int getCount() {
        return coverView.getWidth();
    }

    public void drawCover(Canvas canvas) {
        coverView.draw(canvas);
    }

    /**
     * 1 matches parseInfo's default for a missing key.
     */
    public int getLevel() {
        if (info != null) {
            return info.classificationLevelOne;
        }
        return 1;
    }

    public static BookInfo getInfo(BookInfoManager manager) {
        return manager.info;
    }

    public static int getBookId(BookInfoManager manager) {
        return manager.bookId;
    }

    /**
     * These two wrappers expose the private mergeInfo and applyJson as static calls that take the
     * manager.
     */
    public static void updateInfo(BookInfoManager manager, String str, Runnable runnable) {
        manager.mergeInfo(str, runnable);
    }

    public static boolean applyInfoJson(BookInfoManager manager, boolean z, String str, LoadCallback loadCallback) {
        return manager.applyJson(z, str, loadCallback);
    }
}
