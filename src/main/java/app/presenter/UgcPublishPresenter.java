/*
 * Runs a reader publish screen that posts a chapter-level or paragraph-level post for a book,
 * taking its book, chapter, paragraph and attitude arguments from the fragment's arguments bundle.
 * onCreate restores a per-book text draft from preferences, and saveDraft writes it back. publish
 * uploads any selected images first, and submitPost then sends the text, channel and a JSON block
 * of extra fields. imageUrls, imageUploadCount and publishCancelled are shared between the upload
 * callbacks, so submitPost runs once after every image has succeeded and never after a failure. On
 * success the result intent goes to both the fragment and its activity before the screen finishes.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.prefs.PrefKeys;

import network.ApiCallback;
import app.net.NetManager;
import app.api.ApiUrls;
import network.NetworkGuard;
import pay.PayResultFlag;
import app.router.ToastUtil;
import attitude.AttitudeHelper;
import app.drawable.DrawableUtil;
import app.list.ListItem;
import app.net.JsonCallback;
import http.RequestParams;
import upload.FileUploadListener;
import app.user.UserHelper;
import app.account.UserInfo;
import topic.ArrayUtil;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.reader.read.ui.fragment.ReadPublishUgcFragment;
import com.dralaro.utils.FileUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import reader.overlay.ReadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import stat.StatUtil;

public class UgcPublishPresenter extends FragmentPresenter<ReadPublishUgcFragment> {
    /**
     * Null for text-only posts; otherwise sized to the image count before uploads start, and each
     * slot is filled by its upload's index, so the URL order matches the selection order whatever
     * order the uploads finish in.
     */
    public String[] imageUrls = null; // 图片url
    public int bookId;
    public int chapterId;
    public String chapterName;
    public String bookName;//书名
    public int paragraphId;
    public String reference; // 段落信息
    public boolean themeValid;
    public boolean shouldCheckAuth;
    public String draftText;

    /**
     * Set by onPublishFailed so that files still being prepared are not uploaded and late upload
     * successes do not trigger submitPost.
     */
    public boolean publishCancelled; // 是否已取消发表
    /**
     * Counts successful uploads only; submitPost fires when it equals imageUrls.length, so a
     * single failed upload keeps it from ever reaching the total.
     */
    public int imageUploadCount;//图片上传进度
    /**
     * -1 means no label and -2 marks the AI drawing entry; the value is reset to -1 when the
     * server rejects the label with code 6009.
     */
    public int attitudeLabel; // 态度标签
    public boolean aiDraw; // Ai绘画模块
    /**
     * Index into the fragment's styleLayout children, read by getTopicTag; an index past the last
     * child yields no topic tag.
     */
    public int topicIndex = 0; // 风格话题索引
    public SimpleReadSkinInfo skinInfo; // 皮肤信息

    // 字数上限
    public int maxTextLength;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the bundle is null, every id keeps its int default of 0, so hasValidParams fails and
        // paragraphId 0 puts the screen in paragraph mode.
        Bundle intent = getView().getArguments();
        maxTextLength = 150;
        if (intent != null) {
            bookId = intent.getInt("bookId", -1);
            chapterId = intent.getInt("chapterId", -1);
            chapterName = intent.getString("chapterName", "");
            bookName = intent.getString("bookName", "");
            paragraphId = intent.getInt("paragraphId", -1);
            reference = intent.getString("reference", "");
            themeValid = intent.getBoolean("themeValid", false);

            // 态度标签为-2时为ai绘画
            attitudeLabel = intent.getInt("BUNDLE_ATTITUDE_LABEL", -1);
            // aiDraw is derived before the validity check below, so it stays true even if isValid
            // rewrites -2 to -1.
            aiDraw = attitudeLabel == -2;

            skinInfo = intent.getParcelable("simple_skin");
            if (skinInfo != null) {
                skinInfo.loadResources(bookId);
            }

            // 非法的态度标签置为-1
            if (!AttitudeHelper.isValid(attitudeLabel)) {
                attitudeLabel = -1;
            }
        }

        // Only an error is shown here; the method carries on and still reads the draft.
        if (!hasValidParams()) {
            getView().showError(ResourceUtil.getString(R.string.params_error));
        }

        // 读取草稿，读取后清除
        if (isParagraphMode()) {
            // 草稿key按bookId生成
            String draftKey = "BOOK_UGC_DRAFT_PARAGRAPH" + bookId;
            // Example: with bookId 12, chapterId 34 and paragraphId 5, the key is
            // BOOK_UGC_DRAFT_PARAGRAPH12 and a stored value of "34-#-5-#-hello" gives draftText
            // "hello". A draft saved for another paragraph of the same book fails the prefix check
            // and is left stored.
            String pText = PrefKeys.bookPrefs.getString(draftKey, null);
            if (!TextUtils.isEmpty(pText)) {
                // 草稿内容以chapterId和paragraphId为前缀
                String draftPre = chapterId + "-#-" + paragraphId + "-#-";
                if (pText.startsWith(draftPre)) {
                    draftText = pText.substring(draftPre.length());
                    PrefKeys.bookPrefs.putString(draftKey, null);
                }
            }
        } else {
            // 草稿key按bookId生成
            String draftKey = "BOOK_UGC_DRAFT_CHAPTER" + bookId;
            // Same scheme without the paragraph part: the value "34-#-hello" under
            // BOOK_UGC_DRAFT_CHAPTER12 restores "hello" and clears the stored entry.
            String cText = PrefKeys.bookPrefs.getString(draftKey, null);
            if (!TextUtils.isEmpty(cText)) {
                // 草稿内容以chapterId为前缀
                String draftPre = chapterId + "-#-";
                if (cText.startsWith(draftPre)) {
                    draftText = cText.substring(draftPre.length());
                    PrefKeys.bookPrefs.putString(draftKey, null);
                }
            }
        }

        // Passed on to the loading toast, the publish callback and the AI drawing success tip.
        this.shouldCheckAuth = themeValid && ReadSettings.isNightMode();
    }

    public boolean hasValidParams() {
        // The -1 defaults read from the bundle fail this check, as do 0 and negative ids.
        return !(bookId <= 0 || chapterId <= 0);
    }

    public boolean isParagraphMode() {
        // Bundle default -1 means chapter mode; a paragraphId of 0 counts as paragraph mode.
        return paragraphId >= 0;
    }

    public String getDraftType() {
        return isParagraphMode() ? "paragraph" : "chapter";
    }
    /**
     * One draft slot per book and mode, so saving overwrites whatever draft another chapter or
     * paragraph of the same book left behind. Empty text returns early and leaves any earlier
     * draft in place.
     */
    public void saveDraft(String draftText) {
        if (TextUtils.isEmpty(draftText)) {
            return;
        }

        // 草稿保存, 仅存储文本, 不含图片
        // tips: 草稿key按bookId生成, 按chapterId+"-#-"+paragraphId(paragraph)存草稿值, 单本最多一份草稿
        if (isParagraphMode()) {
            String draftKey = "BOOK_UGC_DRAFT_PARAGRAPH" + bookId;
            String draftPre = chapterId + "-#-" + paragraphId + "-#-";
            PrefKeys.bookPrefs.putString(draftKey, draftPre + draftText);
        } else {
            String draftKey = "BOOK_UGC_DRAFT_CHAPTER" + bookId;
            String draftPre = chapterId + "-#-";
            PrefKeys.bookPrefs.putString(draftKey, draftPre + draftText);
        }
    }

    // 如果有图片先进行上传服务器
    public void publish() {
        if (!UserHelper.ensureBindPhone()) return;
        if (NetworkGuard.isBlocked()) return;

        if (NetUtil.isInvalid()) {
            ToastUtil.show(R.string.common_net_error);
            return;
        }
        // Resets shared upload state so that a retry after a failed attempt can submit again.
        publishCancelled = false;
        imageUploadCount = 0;

        // 获取上传的图片
        List<File> images = getImageFiles();
        if (images.size() == 0) {
            ToastUtil.showLoading(ResourceUtil.getString(R.string.publisher_load_progress), null, shouldCheckAuth);
            imageUrls = null;
            submitPost();
            return;
        }

        String content = getView().getContentText();

        if (content.length() == 0) {
            ToastUtil.show(R.string.read_publish_no_text_tips);
            return;
        }
        ToastUtil.showLoading(ResourceUtil.getString(R.string.publisher_load_progress), null, shouldCheckAuth);
        // The array must exist before any upload callback runs, because each callback writes into
        // it by index.
        imageUrls = new String[images.size()];
        // 上传图片
        DrawableUtil.processFiles(images, new FileUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFileReady(File file, int index) {
                // Once a failure has set publishCancelled, files that become ready afterwards are
                // not uploaded.
                if (publishCancelled) {
                    return;
                }
                uploadImageToServer(file.getAbsolutePath(), index);
            }

            @Override
            public void onError(Throwable throwable) {
                // File preparation failure goes through the same path as an upload failure, which
                // also cancels any pending uploads.
                onPublishFailed(ResourceUtil.getString(R.string.reply_failed_tips));
            }
        });
    }

    /**
     * Returns without sending when the fragment is detached, for example when the last upload
     * finishes after the screen is gone.
     */
    public void submitPost() {
        if (!isViewAttached()) {
            return;
        }

        // AI绘画入口需拼接固定前缀和风格话题
        String content = aiDraw ? ResourceUtil.getString(R.string.read_publish_ai_draw_pre) + getTopicTag() + getView().getContentText() :
                getView().getContentText();
        String failedMsg = ResourceUtil.getString(R.string.read_publish_failed_tips);
        boolean isParagraph = isParagraphMode();
        String channel = isParagraph ? "paragraph" : "chapter";
        // Example: book 12, chapter 34, paragraph 5 gives "12_34_5"; in chapter mode it is
        // "12_34".
        String channelId = bookId + "_" + chapterId + (isParagraph ? "_" + paragraphId : "");
        JSONObject externJson = new JSONObject();
        boolean rewardChecked = getView().isRewardChecked();
        try {
            externJson.putOpt("book_id", bookId);
            externJson.putOpt("chapter_id", chapterId);
            externJson.putOpt("chapter_name", chapterName);
            externJson.putOpt("book_name", bookName);
            if (imageUrls != null && imageUrls.length > 0) {
                externJson.putOpt("images", ArrayUtil.toJsonArray(imageUrls));
            }
            if (isParagraph) {
                externJson.putOpt("paragraph_id", paragraphId);
                externJson.putOpt("reference", reference);
            }
            // AI绘画或态度标签为-1时不添加
            if (!aiDraw && attitudeLabel != -1) {
                externJson.putOpt("attitude_label", attitudeLabel);
            }
            if (rewardChecked) {
                // The reward amount is a fixed 2, and the same 2 is subtracted from the local coin
                // balance on success.
                externJson.putOpt("amount", 2); // 需要打赏的话
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }

        NetManager.getInstance().post(ApiUrls.UGC_PUBLISH, new ApiCallback<JSONObject>(failedMsg, shouldCheckAuth) {
            @Override
            public void onSuccess(JSONObject result, boolean showNullTips) {
                super.onSuccess(result, showNullTips);
                // When the view is detached, the loading toast is not dismissed here and no result
                // is returned.
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.dismissLoading();
                if (rewardChecked) {
                    PayResultFlag.mark();
                }

                // A paragraph post with an attitude label shows no success tip; the label and the
                // image's screen location travel back in the intent instead.
                if (isParagraph) {
                    // 段评未选态度标签时提示成功
                    if (attitudeLabel == -1) {
                        showSuccessTips();
                    }
                } else {
                    showSuccessTips();
                }
                if (rewardChecked) {
                    // 发表成功后扣减余额
                    UserInfo.getInstance().coins = UserHelper.getCoins() - 2;
                }
                StatUtil.track(StatUtil.getType(channel), content.length(),
                        imageUrls == null ? 0 : imageUrls.length, String.valueOf(bookId), String.valueOf(chapterId), AttitudeHelper.getLabelName(attitudeLabel), true, null);

                Intent data = new Intent();
                data.putExtra("chapterId", chapterId);
                data.putExtra("paragraphId", paragraphId);
                data.putExtra("content", content);
                data.putExtra("extern", externJson.toString());
                data.putExtra("channel", channel);
                data.putExtra("topicId", result.optString("topicId")); // 话题id

                // AI绘画或态度标签为-1时不返回
                if (!aiDraw && attitudeLabel != -1) {
                    data.putExtra("BUNDLE_ATTITUDE_LABEL", attitudeLabel);
                    data.putExtra("BUNDLE_LOCATION", getView().getImageLocationOnScreen());
                }
                // The result is set on the fragment and also on its host activity, so whichever
                // one the caller listens to receives the same data.
                getView().setResult(Activity.RESULT_OK, data);

                // 同时设置Activity的结果
                getView().getActivity().setResult(Activity.RESULT_OK, data);
                getView().finish();
            }

            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.dismissLoading();

                // 态度标签不可用时清空态度信息
                if (e.code == 6009) {
                    AttitudeHelper.disable(attitudeLabel);
                    getView().hideLabel(attitudeLabel);
                    attitudeLabel = -1;
                    getView().selectLabel(attitudeLabel);
                }

                StatUtil.track(StatUtil.getType(channel), content.length(),
                        imageUrls == null ? 0 : imageUrls.length, String.valueOf(bookId), String.valueOf(chapterId), AttitudeHelper.getLabelName(attitudeLabel), false, e.msg);
            }
        }, RequestParams.of("channel", channel), RequestParams.of("channelId", channelId),
                RequestParams.of("content", content), RequestParams.of("externJson", externJson.toString()));
    }

    /**
     * removeIndex must lie within the adapter's item list; the hint is refreshed with the new
     * count.
     */
    public void removeImageAt(int removeIndex) {
        if (getView().imageAdapter == null) {
            return;
        }
        BaseAdapter adapter = getView().imageAdapter;
        adapter.getItems().remove(removeIndex);
        adapter.notifyDataSetChanged();
        getView().updateHint(adapter.getItems().size());
    }

    public List<Item> getSelectedItems() {
        // Returns null in AI drawing mode or without an adapter. Only Item entries are kept, and
        // other ListItem types in the adapter are skipped.
        if (getView() != null && getView().imageAdapter != null && !aiDraw) {
            List<ListItem> items = getView().imageAdapter.getItems();
            List<Item> result = new ArrayList<>();
            for (ListItem item : items) {
                if (item instanceof Item) {
                    result.add((Item) item);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Never returns null: an empty list stands for no images, which publish treats as a text-only
     * post.
     */
    public List<File> getImageFiles() {
        List<Item> selectedItems = getSelectedItems();
        List<File> result = new ArrayList<>();
        if (selectedItems != null) { // 获取上传的图片
            for (Item item : selectedItems) {
                File file = FileUtil.getFile(item.getPath());
                result.add(file);
            }
        }
        return result;
    }

    // 上传图片到服务器
    private void uploadImageToServer(String filePath, final int index) {
        // Each upload sends the user token; the "img" field of the reply becomes the URL stored at
        // this image's index.
        NetManager.getInstance().upload(ApiUrls.UGC_IMAGE_UPLOAD, filePath, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean showNullTips) {
                super.onSuccess(data, showNullTips);
                String imgUrl = data.optString("img");
                imageUrls[index] = imgUrl;
                UgcPublishPresenter.this.imageUploadCount++;
                // Only the upload that brings the count up to the total calls submitPost, and only
                // if no failure has cancelled the publish.
                if (UgcPublishPresenter.this.imageUploadCount == UgcPublishPresenter.this.imageUrls.length
                        && !UgcPublishPresenter.this.publishCancelled) {
                    UgcPublishPresenter.this.submitPost();
                }
            }

            @Override
            public void onFail(NetException e) {
                super.onFail(e);
                // Any single upload failure cancels the whole publish, so later successes from the
                // other uploads do not submit.
                onPublishFailed(ResourceUtil.getString(R.string.reply_failed_tips));
            }
        }, RequestParams.of("token", UserInfo.getInstance().token));
    }

    /**
     * Replaces the whole image list with the given items; a null list leaves the adapter
     * unchanged.
     */
    public void setImageItems(List<Item> items) {
        if (items != null && getView().imageAdapter != null) {
            BaseAdapter adapter = getView().imageAdapter;
            List<ListItem> listItems = adapter.getItems();
            listItems.clear();
            listItems.addAll(items);
            adapter.notifyDataSetChanged();
            getView().updateHint(listItems.size());
        }
    }

    /**
     * Dismisses loading, shows the message and records a failed publish event, using the draft
     * type as the channel.
     */
    public void onPublishFailed(String errorMsg) {
        publishCancelled = true;
        ToastUtil.dismissLoading();
        ToastUtil.showToast(errorMsg);

        if (getView() != null) {
            String publishType = getDraftType();
            String content = getView().getContentText();
            StatUtil.track(StatUtil.getType(publishType), content.length(),
                    imageUrls == null ? 0 : imageUrls.length, String.valueOf(bookId), String.valueOf(chapterId), AttitudeHelper.getLabelName(attitudeLabel), false,
                    errorMsg);
        }
    }

    /**
     * Falls back to a single space so the AI drawing prefix and the text stay separated when no
     * tag applies.
     */
    private String getTopicTag() {
        if (getView() == null || getView().styleLayout == null) {
            return " ";
        }
        int count = getView().styleLayout.getChildCount();
        if (count > 0 && topicIndex < count) {
            View view = getView().styleLayout.getChildAt(topicIndex);
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                // “随机风格”不作为话题拼接
                if (!TextUtils.equals(text, "随机风格")) {
                    return " #" + text + "# ";
                }
            }
        }
        return " ";
    }

    /**
     * AI drawing posts use their own tip, which honours shouldCheckAuth; other posts show the
     * plain success toast.
     */
    private void showSuccessTips() {
        if (aiDraw) {
            ToastUtil.showTips(ResourceUtil.getString(R.string.read_publish_success_ai_draw_tips), shouldCheckAuth);
        } else {
            ToastUtil.show(R.string.read_publish_success_tips);
        }
    }
}
