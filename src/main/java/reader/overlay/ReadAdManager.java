/*
 * Loads a book's insert ads from the server, turns each JSON entry into a chapter block, loads any
 * images first, and then hands the finished blocks to the read engine as insert blocks for each
 * chapter. Parsing runs in the network callback. Image loads count down a shared pending counter,
 * and the last load to finish (or the parse itself, when there are no images) publishes the map on
 * the UI thread, where it becomes adsByChapter. The reader then calls drawAds and onAdTouch with a
 * chapter and ad id, and both offer the block to five views in a fixed order until one claims it.
 * Page and scroll callbacks record the current page flag and key, show or hide the floating ad
 * based on bit 4 of that flag, and report ad impressions.
 */
package reader.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.PrefKeys;
import app.drawable.ChannelUtil;
import app.drawable.DrawableUtil;
import app.chapter.ChapterBlock;
import app.chapter.ChapterAdBlock;
import app.chapter.ChapterAlbumBlock;
import app.chapter.ChapterRandomBlock;
import app.chapter.ChapterTalkBlock;
import app.chapter.ChapterTextBlock;
import app.channel.item.CardListItem;
import app.user.UserHelper;
import app.net.NetManager;
import app.net.JsonCallback;
import app.api.ApiUrls;
import http.RequestParams;
import stat.StatUtil;
import image.ImageLoader;
import image.ImageLoadCallback;
import topic.ArrayUtil;
import app.router.ToastUtil;
import app.util.VipUtil;
import engine.ReadContext;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.reader.read.model.bean.AdAlbumItemBean;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.ScreenUtil;
import com.dralaro.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves a single book id, which is sent with the ad request, used to build local
 * image paths and attached to the impression stat events.
 */
public class ReadAdManager {

    public final int bookId;
    public final ReadContext readEnv;
    public final ChapterAdHintView imageAdView;
    public final ReadState topAdView;
    public final FloatAdView floatAdView;
    public final RedPacketAdHolder redPacketView;
    public final TalkAdView talkAdView;
    /**
     * Handle of the ad-list request started by loadAds; release cancels it and sets it back to
     * null.
     */
    public AbsNetHelper.RequestTask request;
    /**
     * Ads grouped by chapter id, in the order loadAds placed them. Null until the first publish
     * runs on the UI thread, so findAd and every lookup built on it return null before then. Each
     * publish replaces the whole map rather than merging into it.
     */
    public SparseArray<List<ChapterBlock>> adsByChapter;
    /**
     * Key of the last page or scroll event, used as the ad id for the floating ad; it is cast to
     * String wherever it is used.
     */
    public Object key;
    /**
     * Page flag from the last onPageChanged or onScrollChanged. It is kept so that onPageHidden
     * and onPageShown can act on bit 4 without being passed the flag again.
     */
    public int pageFlag = 0;
    /**
     * Volatile because release writes it while the network callback's parse loop and the posted
     * publish runnable read it, and those may run on other threads.
     */
    public volatile boolean released; // 已释放标识，请求和数据返回过程中，判断是否已释放界面
    /**
     * Number of images still loading for the current result. Each onResult creates a new one. It
     * goes up once per album image while parsing, goes down again for blocks that are dropped, and
     * goes down in every load callback. The callback that brings it to zero triggers the publish.
     */
    public AtomicInteger pendingImageCount;
    /**
     * Last block resolved by drawAds. It is reused while the requested ad id equals its name, so
     * repeated draws of the same ad skip the list scan.
     */
    public ChapterBlock currentAd;

    /**
     * Builds the five ad views, all sharing the same read context and Android context. Only the
     * float view receives the caller's listener.
     */
    public ReadAdManager(int bookId, @NonNull ReadContext readEnv,
                         @NonNull Context context,
                         FloatAdView.Listener floatAdViewListener) {
        this.bookId = bookId;
        this.readEnv = readEnv;
        this.imageAdView = new ChapterAdHintView(readEnv, context);
        this.topAdView = new ReadState(readEnv, context);
        this.floatAdView = new FloatAdView(readEnv, context, floatAdViewListener);
        this.redPacketView = new RedPacketAdHolder(readEnv, context);
        this.talkAdView = new TalkAdView(readEnv, context);
    }

    private void addTestAds(SparseArray<Set<ChapterBlock>> adsByChapter) {
        if (adsByChapter == null) {
            return;
        }
        int chapterId = 2;
        Set<ChapterBlock> insertAds = adsByChapter.get(chapterId);

        if (insertAds == null) {
            insertAds = new HashSet<>();
            adsByChapter.put(chapterId, insertAds);
        }

        {
            ChapterRandomBlock ad = new ChapterRandomBlock("test0", 99);
            ad.bottom = 1;
            ad.tag = "章前";
            insertAds.add(ad);

            ChapterRandomBlock ad2 = new ChapterRandomBlock("test01", 99);
            ad2.top = 1;
            ad2.bottom = 2;
            ad2.tag = "第1段 - 段前";
            insertAds.add(ad2);

            ChapterRandomBlock ad22 = new ChapterRandomBlock("test1", 99);
            ad22.top = 2;
            ad22.bottom = 2;
            ad22.tag = "第2段 - 段前";
            ad22.dirty = true;
            insertAds.add(ad22);

            ChapterRandomBlock ad3 = new ChapterRandomBlock("test2", 99);
            ad3.top = 11;
            ad3.bottom = 3;
            ad3.tag = "第11段 - 段后";
            ad3.height = 2200;
            insertAds.add(ad3);

            ChapterRandomBlock ad4 = new ChapterRandomBlock("test3", 99);
            ad4.top = 13;
            ad4.bottom = 3;
            ad4.tag = "第13段 - 段后";
            ad4.dirty = true;
            insertAds.add(ad4);

            ChapterRandomBlock ad5 = new ChapterRandomBlock("test4", 99);
            ad5.top = 13;
            ad5.bottom = 2;
            ad5.tag = "第13段 - 段前";
            insertAds.add(ad5);

            ChapterRandomBlock ad02 = new ChapterRandomBlock("test5", 99);
            ad02.top = 14;
            ad02.bottom = 3;
            ad02.tag = "第14段 - 段后";
            insertAds.add(ad02);

            ChapterRandomBlock ad01 = new ChapterRandomBlock("test6", 99);
            ad01.top = 14;
            ad01.bottom = 2;
            ad01.tag = "第14段 - 段前";
            ad01.dirty = true;
            insertAds.add(ad01);

            ChapterRandomBlock ad001 = new ChapterRandomBlock("test7", 99);
            ad001.top = 29;
            ad001.bottom = 2;
            ad001.tag = "最后一段 - 段前";
            insertAds.add(ad001);

            ChapterRandomBlock ad007 = new ChapterRandomBlock("test8", 99);
            ad007.top = 1111111;
            ad007.bottom = 3;
            ad007.tag = "最后一段 - 段后";
            insertAds.add(ad007);
        }

    }

    private void log(String msg) {
    }

    /**
     * Scans one chapter's list in order and compares adId with each block's name using
     * TextUtils.equals, so a null adId matches only a block whose name is also null. Returns the
     * first match, or null when the map has not been published yet, the chapter has no list, or no
     * name matches.
     */
    private ChapterBlock findAd(int chapterId, String adId) {
        if (adsByChapter == null) {
            return null;
        }
        List<ChapterBlock> ads = adsByChapter.get(chapterId);
        if (ads == null) {
            return null;
        }
        for (ChapterBlock ad : ads) {
            if (ad != null && TextUtils.equals(adId, ad.name)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Records an impression only for pages whose flag has bit 4 set and whose key names an ad in
     * that chapter. Types 0 to 3 map to the labels sent in the stat event; any other type sends
     * nothing and writes nothing.
     */
    private void reportAdShow(int chapterId, int pageFlag, Object key) {
        if ((pageFlag & 4) == 0) {
            return;
        }
        log("页面包含广告");
        if (key == null) {
            return;
        }
        ChapterBlock ad = findAd(chapterId, key.toString());
        if (ad == null) {
            return;
        }

        String adType = null;
        switch (ad.type) {
            case 0:
                adType = "图片";
                break;
            case 1:
                adType = "话题";
                break;
            case 2:
                adType = "红包";
                break;
            case 3:
                adType = "弹幕";
                break;
            default:
                break;
        }

        if (adType != null) {
            // loaded is set only on chapterPosition 1 blocks in loadAds, so only header ads store
            // the current channel under their name plus this suffix. loadAds reads that value to
            // skip a showTimes 1 header ad on later loads when the channel is the same.
            if ((ad.loaded)) {
                String channelName = ChannelUtil.getChannel();
                PrefKeys.readConfigPrefs.putString(ad.name + "READ_CONFIG_FIRST_INSERT_PAGE_SHOW_INFO",
                        channelName);
            }
            StatUtil.onEvent("bookRead_ADShow",
                    "bookId", String.valueOf(bookId),
                    "chapterId", String.valueOf(chapterId),
                    "ADId", ad.name,
                    "ADType", adType);
        }
    }

    /**
     * Filters a parsed map and publishes it on the UI thread. Image and album blocks whose image
     * load failed are removed from their lists; the onFail callbacks mark them through shown and
     * hasMore. Chapters left with no blocks are not carried over. The engine's insert blocks are
     * then cleared and rebuilt from the new adsByChapter in one pass, followed by a single
     * refresh. A null or empty map returns at once and leaves the previous adsByChapter and engine
     * blocks as they were.
     */
    private void publishAdsOnUiThread(SparseArray<List<ChapterBlock>> ads) {
        final int size = ads == null ? 0 : ads.size();
        if (size == 0) {
            return;
        }
        Util.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // release can run after the runnable is posted but before it runs, so the check is
                // repeated here and nothing is written to the engine after release.
                if (released) {
                    return;
                }
                // Sized to the parsed map, because filtering can only drop chapters, never add
                // them.
                adsByChapter = new SparseArray<>(size);
                for (int i = 0; i < size; i++) {
                    List<ChapterBlock> chapterAds = ads.valueAt(i);
                    // An iterator is used so blocks can be removed while walking. The removal
                    // edits the parsed list itself, and that same list is what gets stored in
                    // adsByChapter below.
                    Iterator<ChapterBlock> it = chapterAds.iterator();
                    while (it.hasNext()) {
                        ChapterBlock ad = it.next();
                        if (ad instanceof ChapterAdBlock) {
                            if (((ChapterAdBlock) ad).shown) {
                                it.remove();
                            }
                        } else if (ad instanceof ChapterAlbumBlock) {
                            if (((ChapterAlbumBlock) ad).hasMore) {
                                it.remove();
                            }
                        }
                    }
                    LogUtil.i("AdImage", "size " + chapterAds.size());
                    // Example: a chapter whose only block is an image ad with a failed image ends
                    // up with an empty list and is left out, so findAd returns null for that
                    // chapter.
                    if (chapterAds.size() > 0) {
                        adsByChapter.put(ads.keyAt(i), ads.valueAt(i));
                    }
                }
                log("数据获取完毕，通知UI刷新");
                // Clearing first means each publish fully replaces the blocks from an earlier one
                // instead of adding duplicates beside them.
                readEnv.clearInsertBlocks();
                int chapterSize = adsByChapter.size();
                for (int i = 0; i < chapterSize; i++) {
                    List<ChapterBlock> chapterAds = adsByChapter.valueAt(i);
                    if (chapterAds == null) {
                        continue;
                    }
                    int id = adsByChapter.keyAt(i);
                    for (ChapterBlock ad : chapterAds) {
                        // Logs the image urls of the first published chapter only; it does not
                        // change which blocks are added.
                        if (i == 0 && ad instanceof ChapterAdBlock) {
                            ChapterAdBlock adblock = (ChapterAdBlock) ad;
                            for (int k = 0; k < adblock.albums.length; k++) {
                                LogUtil.e("TTT", "   " + adblock.albums[k].imageUrl);
                            }
                        }
                        // Each block goes to the engine keyed by its chapter id and name. loadAds
                        // set top to the paragraph id and bottom to the insert position flag, and
                        // the block's height is passed along with them.
                        readEnv.addInsertBlock(id,
                                ad.top, ad.bottom, ad.name, ad.flags, ad.linked,
                                ad.extra, ad.height);
                    }
                }
                // One refresh after all adds, so the engine is refreshed once rather than once per
                // block.
                readEnv.refreshInsertBlocks();
            }
        });
    }

    /**
     * Draws the block named adId by offering it to the top, float, image, red packet and talk
     * views, in that order. Each draw returns whether it handled the block, and the later views
     * are skipped once one does. The cached currentAd is reused whenever its name equals adId,
     * without checking the chapter. When nothing matches, currentAd is null and null is still
     * offered to every view.
     */
    public void drawAds(Canvas canvas, boolean rightToLeft,
                        int chapterId, String adId,
                        int paddingLeft, int paddingTop) {
        if (currentAd == null || !TextUtils.equals(adId, currentAd.name)) {
            currentAd = findAd(chapterId, adId);
        }
        boolean matched = topAdView.draw(canvas, rightToLeft, currentAd, paddingLeft, paddingTop);
        if (!matched) {
            matched = floatAdView.draw(canvas, rightToLeft, currentAd, paddingLeft, paddingTop);
        }
        if (!matched) {
            matched = imageAdView.draw(canvas, rightToLeft, currentAd, paddingLeft, paddingTop);
        }
        if (!matched) {
            matched = redPacketView.draw(canvas, rightToLeft, currentAd, paddingLeft, paddingTop);
        }
        if (!matched) {
            talkAdView.draw(canvas, rightToLeft, currentAd, paddingLeft, paddingTop);
        }
    }

    /**
     * Requests the book's insert ad list and parses it in the callback. insertType picks the block
     * kind: 0 is an image ad, 3 an album, 1 a topic and 2 a red packet. Other types are skipped,
     * and so are entries without a picture or without topic data. Parsed blocks are placed into
     * per-chapter lists by chapterPosition. Images are then loaded, and the map is published once
     * the pending count drains.
     */
    public void loadAds() {
        // Cleared so that a load after release can parse and publish again.
        released = false;
        // 加载广告
        request = NetManager.getInstance().requestJsonArray(
                ApiUrls.READ_INSERT_AD_LIST,
                new JsonCallback<JSONArray>("ReadEngine") {
                    @Override
                    public void onResult(JSONArray xml, boolean isFromCache) {
                        // Built locally and published only when complete, so the live adsByChapter
                        // is never seen half filled.
                        SparseArray<List<ChapterBlock>> ads = new SparseArray<>();
                        // A new counter for this result, starting at zero.
                        pendingImageCount = new AtomicInteger();
                        for (int i = 0, len = xml.length(); i < len; i++) {
                            // Stops parsing as soon as release runs. Whatever was parsed so far
                            // still goes on to the image and publish steps below, and the publish
                            // checks released again before touching anything.
                            if (released) {
                                break;
                            }
                            JSONObject object = xml.optJSONObject(i);
                            if (object == null) {
                                continue;
                            }
                            String adId = object.optString("id");
                            int insertType = object.optInt("insertType");
                            int chapterId = object.optInt("chapterId");
                            int paragraphId = object.optInt("paragraphId");
                            int flags = object.optInt("insertPosition");
                            // showTimes defaults to 2 and chapterPosition to -1 when the entry
                            // lacks them.
                            int showTime = object.optInt("showTimes", 2);
                            int chapterPosition = object.optInt("chapterPosition", -1);
                            // Position 1 puts the ad in the further of the current and read
                            // chapters (current 12 and read 15 gives 15) and forces the insert
                            // flag to 4. With showTimes 1, the ad is skipped when the channel
                            // saved for this ad equals the current channel; reportAdShow saves
                            // that value once the ad has been shown.
                            if (chapterPosition == 1) {
                                chapterId = Math.max(readEnv.getCurrentChapterId(), readEnv.getReadChapterId());
                                if (showTime == 1) {
                                    String channelName = PrefKeys.readConfigPrefs.getString(adId + "READ_CONFIG_FIRST_INSERT_PAGE_SHOW_INFO", "");
                                    if (TextUtils.equals(channelName, ChannelUtil.getChannel())) {
                                        continue;
                                    }
                                }
                                flags = 4;
                            } else if (chapterPosition == 3) {
                                chapterId = readEnv.getLastChapterId();
                                flags = 4;
                            }

                            ChapterBlock block = null;
                            // Image ad. picType 2 builds an album from picList; any other picType
                            // builds a single image from picUrl. Each image adds one to the
                            // pending count and gets a local path built from the book id and url.
                            if (insertType == 0) { // 图片
                                int picType = object.optInt("picType"); // 图片类型，2：图集
                                // 强插广告数据
                                ChapterAdBlock ablock = new ChapterAdBlock(adId, insertType);
                                ablock.adUrl = object.optString("linkUrl");
                                if (picType == 2) {
                                    JSONArray picList = object.optJSONArray("picList");
                                    // Skips only this item.
                                    if (picList == null || picList.length() == 0) {
                                        continue;
                                    }
                                    AdAlbumItemBean[] albums = new AdAlbumItemBean[picList.length()];
                                    // Walks picList backwards while filling from index 0, so
                                    // albums holds the pictures in reverse order: [a, b, c]
                                    // becomes [c, b, a].
                                    for (int k = picList.length() - 1; k >= 0; k--) {
                                        JSONObject adImg = picList.optJSONObject(k);
                                        String picUrl = adImg.optString("picUrl");
                                        AdAlbumItemBean item =
                                                new AdAlbumItemBean(picUrl,
                                                        ToastUtil.getAdImagePath(
                                                                bookId, picUrl),
                                                        adImg.optInt("vertical"));
                                        albums[picList.length() - 1 - k] = item;
                                        pendingImageCount.incrementAndGet();
                                    }
                                    ablock.albums = albums;
                                } else {
                                    String picUrl = object.optString("picUrl");
                                    if (TextUtils.isEmpty(picUrl)) {
                                        log("图片类型，无图片，跳过，id=" + adId);
                                        continue;
                                    }
                                    AdAlbumItemBean item =
                                            new AdAlbumItemBean(picUrl,
                                                    ToastUtil.getAdImagePath(bookId, picUrl));
                                    ablock.albums = new AdAlbumItemBean[]{item};
                                    pendingImageCount.incrementAndGet();
                                }
                                // As for every block type here, bottom carries the insert flag and
                                // top the paragraph id that engine insert blocks are built from.
                                ablock.bottom = flags;
                                ablock.top = paragraphId;
                                block = ablock;
                            } else if (insertType == 3) { // 专辑強插
                                int picType = object.optInt("picType"); // 图片类型，2：图集
                                // 强插广告数据
                                ChapterAlbumBlock ablock = new ChapterAlbumBlock(
                                        adId, insertType);
                                if (picType == 2) {
                                    JSONArray picList = object.optJSONArray("picList");
                                    // Skips only this item.
                                    if (picList == null || picList.length() == 0) {
                                        continue;
                                    }
                                    AdAlbumItemBean[] albums = new AdAlbumItemBean[picList.length()];
                                    // Same reverse fill as the image branch: the last picList
                                    // entry lands at index 0.
                                    for (int k = picList.length() - 1; k >= 0; k--) {
                                        JSONObject adImg = picList.optJSONObject(k);
                                        String picUrl = adImg.optString("picUrl");
                                        AdAlbumItemBean item =
                                                new AdAlbumItemBean(picUrl,
                                                        ToastUtil.getAdImagePath(
                                                                bookId, picUrl),
                                                        adImg.optInt("vertical"));
                                        albums[picList.length() - 1 - k] = item;
                                        pendingImageCount.incrementAndGet();
                                    }
                                    ablock.albums = albums;
                                } else {
                                    String picUrl = object.optString("picUrl");
                                    if (TextUtils.isEmpty(picUrl)) {
                                        log("图片类型，无图片，跳过，id=" + adId);
                                        continue;
                                    }
                                    AdAlbumItemBean item =
                                            new AdAlbumItemBean(picUrl,
                                                    ToastUtil.getAdImagePath(bookId, picUrl));
                                    ablock.albums = new AdAlbumItemBean[]{item};
                                    pendingImageCount.incrementAndGet();
                                }
                                ablock.bottom = flags;
                                ablock.top = paragraphId;
                                ablock.end = object.optInt("bookId");
                                ablock.width = chapterId;
                                ablock.height2 = paragraphId;
                                ablock.title = object.optString("chapterName");
                                ablock.subtitle = object.optString("insertId");
                                ablock.start = object.optInt("id");
                                // Each actorList entry becomes one card holding id, avatar url and
                                // display name. A missing or empty list leaves an empty, non-null
                                // card list.
                                ArrayList<CardListItem.CardItem> items = new ArrayList<>();
                                JSONArray tagList = object.optJSONArray("actorList");
                                if (tagList != null && tagList.length() > 0) {
                                    for (int j = 0; j < tagList.length(); j++) {
                                        JSONObject tag = tagList.optJSONObject(j);
                                        items.add(new CardListItem.CardItem(
                                                tag.optString("actorId"),
                                                tag.optString("avatarUrl"),
                                                tag.optString("showName")));
                                    }
                                }
                                ablock.entries = items;
                                String authorId = "";
                                String authorName = "";
                                // Only the first seriesList entry is read. Without one, both
                                // values stay empty strings.
                                JSONArray seriesList = object.optJSONArray("seriesList");
                                if (seriesList != null && seriesList.length() > 0) {
                                    JSONObject author = seriesList.optJSONObject(0);
                                    authorId = author.optString("seriesId");
                                    authorName = author.optString("seriesName");
                                }
                                ablock.author = authorId;
                                ablock.avatarUrl = authorName;
                                ablock.link = object.optString("picCaption");
                                String payType = object.optString("insertId");
                                // vip comes from VipUtil applied to the entry's insertId string.
                                ablock.vip = VipUtil.isVip(payType);
                                block = ablock;
                            } else if (insertType == 1) { // 话题
                                // 强插广告数据
                                ChapterTalkBlock ablock = new ChapterTalkBlock(adId, insertType);
                                JSONObject talkDto = object.optJSONObject("talkDto");
                                if (talkDto == null || talkDto.length() == 0) {
                                    log("话题类型，无话题，跳过，id=" + adId);
                                    continue;
                                }
                                ablock.talkId = talkDto.optString("talkID");
                                ablock.talkName = talkDto.optString("talkName");
                                ablock.brief = talkDto.optString("brief");

                                // When topicList is missing or empty, ablock.topicList is left as
                                // constructed.
                                JSONArray topicList = object.optJSONArray("topicList");
                                if (topicList != null && topicList.length() > 0) {
                                    ArrayList<ChapterTalkBlock.TopicItem> topicItems = new ArrayList<>();
                                    int size = topicList.length();
                                    for (int j = 0; j < size; j++) {
                                        JSONObject topic = topicList.optJSONObject(j);
                                        if (topic == null) {
                                            continue;
                                        }
                                        ChapterTalkBlock.TopicItem item = new ChapterTalkBlock.TopicItem();
                                        item.topicId = topic.optString("topicID");
                                        item.displayName = UserHelper
                                                .buildDisplayName(
                                                        topic.optString("userName"),
                                                        topic.optString("nick"));
                                        item.title = topic.optString("title");
                                        item.content = ArrayUtil.formatContent(topic.optString("content"));
                                        item.likeNum = topic.optInt("likeNum");
                                        item.replyNum = topic.optInt("replyNum");
                                        item.type = topic.optInt("type");
                                        item.key = ArrayUtil.buildTopicKey(item.topicId);
                                        topicItems.add(item);
                                    }
                                    ablock.topicList = topicItems;
                                }

                                block = ablock;
                                block.height = talkAdView.getBlockHeight();

                                block.bottom = flags;
                                block.top = paragraphId;

                            } else if (insertType == 2) { // 红包
                                ChapterTextBlock textBlock = new ChapterTextBlock(adId, insertType);
                                textBlock.coverUrl = object.optString("extensionTitle");
                                textBlock.label = object.optString("extensionTxt");
                                textBlock.hint = object.optString("redPacketTitle");
                                textBlock.footer = object.optString("redPacketTxt");
                                textBlock.note = object.optString("exchangeCode");
                                textBlock.count = object.optInt("redPacketStatus");
                                JSONObject userInfo = object.optJSONObject("userInfo");
                                if (userInfo != null) {
                                    textBlock.iconUrl = userInfo.optString("avatar");
                                    textBlock.tip = userInfo.optString("username");
                                    textBlock.caption = UserHelper
                                            .buildDisplayName(textBlock.tip,
                                                    userInfo.optString("nick"));
                                    textBlock.tone = userInfo.optInt("identity");
                                }
                                block = textBlock;
                                block.height = redPacketView.getMaxWidth();
                                block.bottom = flags;
                                block.top = paragraphId;
                            }
                            // Reached only for an insertType outside 0 to 3, which leaves block
                            // null.
                            if (block == null) {
                                continue;
                            }

                            // Creates the chapter list on first use, even when the block is not
                            // added below. publishAdsOnUiThread later drops any list left empty.
                            List<ChapterBlock> ablock = ads.get(chapterId);
                            if (ablock == null) {
                                ablock = new ArrayList<>();
                                ads.put(chapterId, ablock);
                            }
                            // Header blocks are marked loaded and inserted before the first block
                            // that is not loaded, so headers stay in arrival order at the front:
                            // [H1, X] plus H2 gives [H1, H2, X].
                            if (chapterPosition == 1) { // 头部
                                block.loaded = true;
                                if (ablock.size() == 0) {
                                    ablock.add(block);
                                    continue;
                                }
                                int position = ablock.size();
                                for (int j = 0; j < ablock.size(); j++) {
                                    if (!ablock.get(j).loaded) {
                                        position = j;
                                        break;
                                    }
                                }
                                ablock.add(position, block);
                            } else if (chapterPosition == 2) { // 尾部
                                if (ablock.size() == 0) {
                                    ablock.add(block);
                                    continue;
                                }
                                int position = ablock.size();
                                for (int j = 0; j < ablock.size(); j++) {
                                    if (ablock.get(j).locked) {
                                        position = j;
                                        break;
                                    }
                                }
                                ablock.add(position, block);
                            } else if (chapterPosition == 3) {
                                block.locked = true;
                                ablock.add(block);
                            } else if (block instanceof ChapterAdBlock) {
                                pendingImageCount.addAndGet(-((ChapterAdBlock) block).albums.length);
                            } else if (block instanceof ChapterAlbumBlock) {
                                pendingImageCount.addAndGet(-((ChapterAlbumBlock) block).albums.length);
                            }
                        }

                        // With images pending, every image of each placed image or album block is
                        // loaded, and the callback that brings the count to zero publishes. With
                        // none pending, the map is published at once.
                        if (pendingImageCount.get() > 0) {
                            int size = ads.size();
                            for (int i = 0; i < size; i++) {
                                List<ChapterBlock> chapterAds = ads.valueAt(i);
                                if (chapterAds == null) {
                                    continue;
                                }

                                for (ChapterBlock ad : chapterAds) {
                                    if (ad instanceof ChapterAdBlock) {
                                        final ChapterAdBlock adblock = (ChapterAdBlock) ad;
                                        AdAlbumItemBean[] albums = adblock.albums;
                                        int w = 0;
                                        int h = 0;
                                        // Each image is loaded at the screen width, with a height
                                        // that keeps its known ratio: 600 by 900 on a 1080 wide
                                        // screen gives 1620. When an image's size is unknown, w
                                        // and h keep the values from the last image whose size was
                                        // known, and stay 0 if there was none.
                                        for (AdAlbumItemBean ablock : albums) {
                                            Pair column = DrawableUtil.getImageSize(ablock.imageUrl);
                                            if (column != null) {
                                                w = ScreenUtil.getScreenWidth();
                                                h = (int) ((Integer) column.second / (float) (Integer) column.first * w);
                                            }
                                            // Every callback of this result publishes this same
                                            // map, so whichever image finishes last triggers the
                                            // single publish.
                                            final SparseArray<List<ChapterBlock>> adsBackup = ads;
                                            ImageLoader.load(ablock.imageUrl,
                                                    ablock.imageLocalPath,
                                                    new ImageLoadCallback() {
                                                        @Override
                                                        public void onSuccess(String imageUrl, @NonNull Bitmap bitmap) {
                                                            if (pendingImageCount.decrementAndGet() <= 0) {
                                                                publishAdsOnUiThread(adsBackup);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(String imageUrl, @Nullable Drawable errorDrawable) {
                                                            // Marks the block for removal in
                                                            // publishAdsOnUiThread. The count still drops, so a
                                                            // failed image does not hold up the publish.
                                                            adblock.shown = true;
                                                            if (pendingImageCount.decrementAndGet() <= 0) {
                                                                publishAdsOnUiThread(adsBackup);
                                                            }
                                                        }
                                                    },
                                                    w, h, ImageLoader.getDefaultOptions());
                                        }
                                        // Albums take twice the screen width as height, computed
                                        // as w / 9 * 18 with integer division (1080 gives 2160),
                                        // or the screen height when no image size was known.
                                        // Single images take min(h, screen height), which is 0
                                        // when the size was unknown.
                                        if (adblock.albums.length > 1) {
                                            adblock.height = w != 0 ?
                                                    w / 9 * 18 : ScreenUtil.getScreenHeight();
                                        } else {
                                            adblock.height = Math
                                                    .min(h, ScreenUtil
                                                            .getScreenHeight());
                                        }
                                    } else if (ad instanceof ChapterAlbumBlock) {
                                        final ChapterAlbumBlock cblock = (ChapterAlbumBlock) ad;
                                        AdAlbumItemBean[] albums = cblock.albums;
                                        int w = 0;
                                        int h = 0;
                                        for (AdAlbumItemBean ablock : albums) {
                                            Pair ints = DrawableUtil.getImageSize(ablock.imageUrl);
                                            if (ints != null) {
                                                w = ScreenUtil.getScreenWidth();
                                                h = (int) ((Integer) ints.second / (float) (Integer) ints.first * w);
                                            }
                                            final SparseArray<List<ChapterBlock>> adsBackup = ads;
                                            ImageLoader.load(ablock.imageUrl,
                                                    ablock.imageLocalPath,
                                                    new ImageLoadCallback() {
                                                        @Override
                                                        public void onSuccess(String imageUrl, @NonNull Bitmap bitmap) {
                                                            if (pendingImageCount.decrementAndGet() <= 0) {
                                                                publishAdsOnUiThread(adsBackup);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(String imageUrl, @Nullable Drawable errorDrawable) {
                                                            // hasMore is the failure mark that
                                                            // publishAdsOnUiThread checks to drop album blocks.
                                                            cblock.hasMore = true;
                                                            if (pendingImageCount.decrementAndGet() <= 0) {
                                                                publishAdsOnUiThread(adsBackup);
                                                            }
                                                        }
                                                    },
                                                    w, h, ImageLoader.getDefaultOptions());
                                        }
                                        // Album blocks always take the full screen height,
                                        // whatever their image sizes.
                                        cblock.height = ScreenUtil.getScreenHeight();
                                    }
                                }
                            }
                        } else {
                            // Nothing to wait for, including when every image block was dropped by
                            // its position, so the map is published now.
                            publishAdsOnUiThread(ads);
                        }
                    }
                }, RequestParams
                        .of("bookId",
                                String.valueOf(bookId)));
    }

    /**
     * Cancels the outstanding request and sets released. That stops the parse loop and makes any
     * later publish return early. Image loads that have already started still call back, but their
     * publish does nothing.
     */
    public void release() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        released = true;
    }

    /**
     * Handles only request code 2: the redeem status extra, or -1 when it is absent, is passed to
     * the red packet view. Other codes are ignored, and data must be non-null for code 2.
     */
    public void onActivityResult(Intent data, int requestCode) {
        if (requestCode == 2) {
            int resultCode = data.getIntExtra("RESULT_REDEEM_CODE_STATUS", -1);
            redPacketView.onRedPacketEvent(resultCode);
        }
    }

    /**
     * Looks up the block and lets the float view decide; the block may be null when no ad in the
     * chapter has that id.
     */
    public boolean onFloatAdTouch(int chapterId, String adId, MotionEvent e) {
        ChapterBlock ad = findAd(chapterId, adId);
        return floatAdView.onFloatTouch(ad, e);
    }

    /**
     * Stores the flag and key for onPageShown, shows the floating ad for this key when bit 4 is
     * set and hides it otherwise, then reports the impression. The key is cast to String, so it
     * must be a String or null whenever bit 4 is set.
     */
    public void onPageChanged(int chapterId,
                              int pageIndex,
                              int pageFlag, Object key) {
        log("onPageChanged, chapter=" + chapterId + ", pageIndex=" + pageIndex + ", pageFlag=" + pageFlag + ", key=" + key);
        this.pageFlag = pageFlag;
        this.key = key;
        if ((pageFlag & 4) != 0) {
            floatAdView.show(((String) key));
        } else {
            floatAdView.hide();
        }

        reportAdShow(chapterId, pageFlag, key);
    }

    /**
     * Uses the flag stored by the last page or scroll event, so it hides the floating ad only when
     * that page had the ad bit.
     */
    public void onPageHidden() {
        if ((pageFlag & 4) != 0) {
            floatAdView.hide();
        }
    }

    /**
     * Shows the floating ad again with the stored key, passing an empty string in place of a null
     * key.
     */
    public void onPageShown() {
        if ((pageFlag & 4) != 0) {
            floatAdView.show(key == null ? "" : (String) key);
        }
    }

    /**
     * Same handling as onPageChanged. The from and to page values are passed only to log and have
     * no effect on the result.
     */
    public void onScrollChanged(int chapterId,
                                float fromPageIndex,
                                float toPageIndex,
                                int pageFlag, Object key) {
        log("onScrollChanged, chapter=" + chapterId + ", startPercent=" + fromPageIndex + ", endPercent=" + toPageIndex + ", pageFlag=" + pageFlag + ", key=" + key);
        this.pageFlag = pageFlag;
        this.key = key;
        if ((pageFlag & 4) != 0) {
            floatAdView.show(((String) key));
        } else {
            floatAdView.hide();
        }

        reportAdShow(chapterId, pageFlag, key);
    }

    /**
     * Offers the touch to the views in the same order as drawAds and stops at the first one that
     * consumes it. Returns false when none does, including when no block matches and null is
     * offered to each view.
     */
    public boolean onAdTouch(int chapterId, String adId, MotionEvent e) {
        ChapterBlock ad = findAd(chapterId, adId);
        boolean entered = topAdView.onTouch(ad, e);
        if (!entered) {
            entered = floatAdView.onTouch(ad, e);
        }
        if (!entered) {
            entered = imageAdView.onTouch(ad, e);
        }
        if (!entered) {
            entered = redPacketView.onTouch(ad, e);
        }
        if (!entered) {
            entered = talkAdView.onTouch(ad, e);
        }
        return entered;
    }

}
