/*
 * Loads one card's details and shares its image. loadCardDetail builds a new CardItem from the
 * reply, keeps the first series name, author and share URL, and tells the view; share() needs a
 * successful load first because it reads card. Sharing runs through three static nested callbacks:
 * the full image loads, a colour is picked from it, the share sheet opens with that colour, and
 * the chosen channel is routed on, each stage reaching the presenter through the reference stored
 * by the stage before.
 */
package app.card.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.ApiUrls;
import app.drawable.PaletteColorPicker;
import app.drawable.ShareHelper;
import app.find.model.CardItem;
import app.find.model.CountedListItem;
import app.net.JsonCallback;
import http.RequestParams;
import image.ImageLoadCallback;
import image.ImageLoader;
import app.net.NetManager;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.card.ui.fragment.CardDetailFragment;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardDetailPresenter extends FragmentPresenter<CardDetailFragment> {

    public CardItem card;
    public String cardId;
    public String seriesName;
    public String author;
    public String shareUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            cardId = bundle.getString("CARD_ID");
        }
    }

    public void loadCardDetail() {
        NetManager.getInstance().requestJsonObject(ApiUrls.CARD_DETAIL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                super.onSuccess(data, isCache);
                if (!isViewAttached()) return;
                ArrayList<CountedListItem> list = new ArrayList<>();
                JSONArray series = data.optJSONArray("seriesList");
                if (series != null && series.length() > 0) {
                    // Only the first two series become list items; with three in the reply the
                    // third is dropped. The first series name is also kept for the share subtitle.
                    int size = Math.min(series.length(), 2);
                    for (int i = 0; i < size; i++) {
                        String sName = series.optJSONObject(i).optString("seriesName");
                        if (i == 0) {
                            seriesName = sName;
                        }
                        CountedListItem listItem = new CountedListItem(null,
                                series.optJSONObject(i).optString("seriesId"), sName);
                        list.add(listItem);
                    }
                }
                // A new CardItem on every success, so nothing from an earlier load survives; its
                // cardId comes from the arguments, not the reply.
                card = new CardItem();
                card.cardId = cardId;
                card.cardName = data.optString("cardName");
                card.grade = data.optInt("grade", 0);
                card.type = data.optInt("type", 0);
                card.picUrl = data.optString("picUrl");
                card.describe = data.optString("describe");
                card.own = data.optInt("own", 0);
                // bookId and chapterId read as 0 when absent.
                card.bookId = data.optInt("bookId");
                card.bookName = data.optString("bookName");
                card.bookPicUrl = data.optString("bookPicUrl");
                card.chapterId = data.optInt("chapterId");
                card.chapterName = data.optString("chapterName");
                card.countedItems = list;
                card.code = data.optString("code");
                card.thumb = data.optString("thumb");
                card.fileUrl = data.optString("fileUrl");
                card.originUrl = data.optString("originUrl");
                // shareUrl and author live on the presenter rather than on the card; the share
                // callbacks read them from here.
                shareUrl = data.optString("shareUrl");
                author = data.optString("author");
                getView().onCardLoaded();
            }

            @Override
            public void onFail(NetException exception) {
                super.onFail(exception);
                if (!isViewAttached()) return;
                getView().onLoadFailed();
            }
        }, RequestParams.pair("cardId", cardId));
    }

    public void share() {
        ToastUtil.showLoading();
        String subtitle;
        if (!TextUtils.isEmpty(seriesName)) {
            // Example: series S and author A give "S • A"; with no series name the subtitle is the
            // author alone.
            subtitle = seriesName + " • " + author;
        } else {
            subtitle = author;
        }
        // The loading indicator shown above is hidden by the image-failure, share-success or
        // share-failure callbacks.
        ImageLoader.load(card.originUrl, new ShareImageCallback(this, subtitle));
    }

    /**
     * Static, so it holds the presenter only through this explicit field; title is the subtitle
     * built in share().
     */
    static class ShareImageCallback implements ImageLoadCallback {
        private final CardDetailPresenter presenter;
        private final String title;

        ShareImageCallback(CardDetailPresenter presenter, String title) {
            this.presenter = presenter;
            this.title = title;
        }

        @Override
        public void onLoaded(String url, @NonNull Bitmap bitmap) {
            // Passes the card's originUrl together with the decoded bitmap to the colour picker.
            PaletteColorPicker.pick(presenter.card.originUrl, bitmap, 3,
                    new ShareChannelCallback(this));
        }

        @Override
        public void onFailed(String url, @Nullable @org.jetbrains.annotations.Nullable Drawable e) {
            ToastUtil.hideLoading();
        }

        static class ShareChannelCallback implements PaletteColorPicker.ColorCallback {

            private final ShareImageCallback imageCallback;

            ShareChannelCallback(ShareImageCallback imageCallback) {
                this.imageCallback = imageCallback;
            }

            @Override
            public void onColorPicked(int color) {
                // Colour picking can finish after the fragment is gone; the share is then skipped.
                if (!imageCallback.presenter.isViewAttached()) return;
                Context context = imageCallback.presenter.getView().getContext();
                // A picked colour of 0 is replaced by the Reading_Text_60 resource colour.
                ShareHelper.share(context, imageCallback.presenter.card.cardName, imageCallback.title,
                        imageCallback.presenter.shareUrl,
                        imageCallback.presenter.card.originUrl, color == 0 ? ResourceUtil.getColor(R.color.Reading_Text_60) : color,
                        new ShareResultCallback(this));
            }

            static class ShareResultCallback implements ShareHelper.ShareCallback {

                private final ShareChannelCallback channelCallback;

                ShareResultCallback(ShareChannelCallback channelCallback) {
                    this.channelCallback = channelCallback;
                }


                @Override
                public void onShared(String channel) {
                    // Once a channel is chosen, it is passed with the card id to
                    // RouteLauncher.openShareFile, and then the loading indicator is hidden.
                    RouteLauncher.openShareFile(channel, 2, "卡牌", "cardId",
                            channelCallback.imageCallback.presenter.card.cardId);
                    ToastUtil.hideLoading();
                }

                @Override
                public void onShareFailed() {
                    ToastUtil.hideLoading();
                }
            }
        }
    }
}
