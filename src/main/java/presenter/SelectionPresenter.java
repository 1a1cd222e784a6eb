/*
 * Runs the post editor. onCreate picks a book review (a book bean is present, channel "comment")
 * or a channel post. The picture adapter holds an "add" cell at position 0 followed by the picked
 * images. publish checks the text, uploads each image and then posts the content with an extra
 * JSON block. The uploads share imageUrls, uploadCount and cancelled: each success fills its own
 * slot and the last one triggers submit, while a failure sets cancelled so no later upload
 * submits.
 */
package presenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.ui.fragment.PublishFragment;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.account.UserInfo;
import app.api.ApiUrls;
import app.drawable.DrawableUtil;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.user.UserHelper;
import base.BasePresenter;
import http.RequestParams;
import topic.ArrayUtil;
import upload.FileUploadListener;

/**
 * 发帖（频道帖或书评）：选图（最多 9 张）、预览、删除；发表时先逐张上传图片，再提交帖子。
 */
public class SelectionPresenter extends BasePresenter<PublishFragment> {
    public static final int MAX_IMAGES = 9;
    public static final int MAX_TEXT_LENGTH = 2000;

    public String channel;
    public String talkId;
    public String talkName;
    public BookTalkPublishBean bookBean;
    /**
     * One slot per selected image in selection order, filled by index as uploads finish; null when
     * the post has no images.
     */
    public String[] imageUrls;
    /**
     * Successful uploads so far; submit runs when it reaches imageUrls.length.
     */
    public int uploadCount;
    /**
     * Set by a failure so that remaining files are not uploaded and the post is not submitted;
     * reset at the start of each publish.
     */
    public boolean cancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getView().getArguments();
        if (args == null) {
            return;
        }
        bookBean = (BookTalkPublishBean) args.getSerializable("bundle_key_book_comment");
        // A book bean forces channel "comment" and supplies the talk; otherwise the channel comes
        // from the arguments, defaulting to "discussion".
        channel = bookBean != null ? "comment" : args.getString("bundle_key_channel", "discussion");
        talkId = bookBean != null ? bookBean.talkId : args.getString("bundle_key_talk_id");
        talkName = bookBean != null ? bookBean.talkName : args.getString("bundle_key_talk_name");
    }

    public BaseAdapter getAdapter() {
        return getView().publishLayout.contentLayout.picAdapter;
    }

    public List<Item> getSelectedItems() {
        List<Item> items = new ArrayList<>();
        for (ListItem item : getAdapter().getItems()) {
            // The "add" cell is not an Item, so only picked images are returned.
            if (item instanceof Item) {
                items.add((Item) item);
            }
        }
        return items;
    }

    public void pickImages() {
        // The current selection and the cap of MAX_IMAGES go to the picker.
        RouteLauncher.pickMediaWithOptions(21, getSelectedItems(), MAX_IMAGES, false);
    }

    /**
     * The picker's answer replaces the chosen images; the "add" cell stays first.
     */
    public void setImages(List<Item> items) {
        // A null answer keeps the current images.
        if (items == null) {
            return;
        }
        List<ListItem> list = getAdapter().getItems();
        // The first entry is kept as the "add" cell and everything after it is replaced.
        ListItem add = list.get(0);
        list.clear();
        list.add(add);
        list.addAll(items);
        getAdapter().notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position indexes the adapter list, which includes the "add" cell at 0.
        getAdapter().getItems().remove(position);
        getAdapter().notifyDataSetChanged();
    }

    public void previewImage(int[] location, int position) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Item item : getSelectedItems()) {
            uris.add(item.uri);
        }
        // position counts the "add" cell at 0
        RouteLauncher.previewImageUris(uris, position - 1, location);
    }

    /**
     * Null when the post can be sent, otherwise the reason shown.
     */
    public static String check(String content) {
        // Whitespace-only text counts as empty, but the length limit is checked on the untrimmed
        // text, so 2001 characters including spaces are rejected.
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            return ResourceUtil.getString(R.string.read_publish_no_text_tips);
        }
        if (content.length() > MAX_TEXT_LENGTH) {
            return "内容最多" + MAX_TEXT_LENGTH + "字";
        }
        return null;
    }

    public void publish(String title, String content) {
        // Nothing happens unless the phone binding check passes.
        if (!UserHelper.ensureBindPhone()) {
            return;
        }
        String error = check(content);
        if (error != null) {
            ToastUtil.showToast(error);
            return;
        }
        // Failure and progress state from an earlier attempt are cleared before this one.
        cancelled = false;
        uploadCount = 0;
        List<Item> items = getSelectedItems();
        ToastUtil.showLoading(ResourceUtil.getString(R.string.publisher_load_progress));
        // With no images, the post is submitted at once and imageUrls stays null, so no images key
        // is sent.
        if (items.isEmpty()) {
            imageUrls = null;
            submit(title, content);
            return;
        }
        imageUrls = new String[items.size()];
        List<File> files = new ArrayList<>();
        for (Item item : items) {
            files.add(FileUtil.getFile(item.getPath()));
        }
        // Each prepared file comes back with its index, which picks its slot in imageUrls.
        DrawableUtil.processFiles(files, new FileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFileReady(File file, int index) {
                // Files prepared after a failure are not uploaded.
                if (!cancelled) {
                    upload(file.getAbsolutePath(), index, title, content);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                onUploadFailed();
            }
        });
    }

    private void upload(String path, final int index, String title, String content) {
        NetManager.getInstance().upload(ApiUrls.UGC_IMAGE_UPLOAD, path, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                imageUrls[index] = data.optString("img");
                uploadCount++;
                // The success that completes the count submits, whatever order uploads finish in;
                // with three images, the third success brings the count to 3.
                if (uploadCount == imageUrls.length && !cancelled) {
                    submit(title, content);
                }
            }

            @Override
            public void onFail(NetException e) {
                onUploadFailed();
            }
        }, RequestParams.of("token", UserInfo.getInstance().token));
    }

    private void onUploadFailed() {
        // Stops further uploads and the submit, and closes the loading dialog.
        cancelled = true;
        ToastUtil.dismissLoading();
        ToastUtil.showToast(ResourceUtil.getString(R.string.reply_failed_tips));
    }

    private void submit(String title, String content) {
        JSONObject extern = new JSONObject();
        try {
            extern.putOpt("title", title);
            if (imageUrls != null) {
                extern.putOpt("images", ArrayUtil.toJsonArray(imageUrls));
            }
            // Topic ids are read only while the view is attached; an empty value leaves talk_ids
            // out.
            String talkIds = isViewAttached() ? getView().publishLayout.contentLayout.getTopicIds() : "";
            if (!TextUtils.isEmpty(talkIds)) {
                extern.putOpt("talk_ids", talkIds);
            }
            if (bookBean != null) {
                // Book reviews also carry the book id and the star score.
                extern.putOpt("book_id", bookBean.bookId);
                extern.putOpt("star", getView().publishLayout.contentLayout.bookReview.getStarScore());
            }
        } catch (JSONException e) {
            // A JSON error is logged and the post is still sent with the fields added so far.
            e.printStackTrace();
        }
        // channelId is the book id for reviews, otherwise the talk id or an empty string.
        String channelId = bookBean != null ? String.valueOf(bookBean.bookId) : (talkId == null ? "" : talkId);
        NetManager.getInstance().post(ApiUrls.UGC_PUBLISH, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // The loading dialog is dismissed before the attach check so it does not stay up
                // after the page is gone.
                ToastUtil.dismissLoading();
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.showToast(R.string.read_publish_success_tips);
                getView().setResult(Activity.RESULT_OK);
                getView().finish();
            }

            @Override
            public void onFail(NetException e) {
                ToastUtil.dismissLoading();
                // The server message is shown when there is one, otherwise the generic failure
                // text.
                ToastUtil.showToast(TextUtils.isEmpty(e.msg) ? ResourceUtil.getString(R.string.read_publish_failed_tips) : e.msg);
            }
        }, RequestParams.of("channel", channel), RequestParams.of("channelId", channelId),
                RequestParams.of("content", content), RequestParams.of("externJson", extern.toString()));
    }
}
