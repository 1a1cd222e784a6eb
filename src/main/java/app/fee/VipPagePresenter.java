/*
 * Drives a VIP channel screen that shows VIP products with their price tiers and, for a chosen
 * channel, a paged list of server-defined boards, each turned into at most one list item by its
 * boardType. loadVipCards fills vipCards. changeFrequency resets all paging state and calls
 * loadBoards. When a board page contains a long-tail-list board, the loadBoards callback records
 * driverId, boardLength and headerInfo in fields and then calls loadBooks, which pages through
 * books and puts headerInfo above the first page. The page counters and long-tail keys are fields
 * shared between these calls. Every callback checks that the view is still attached before
 * changing state or UI.
 */
package app.fee;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.fee.ui.fragment.VIPMultiFragment;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.NetUtil;

import app.channel.bean.BaseStatInfo;
import app.channel.item.TagListItem;
import bean.BookBean;
import app.channel.item.CardListItem;
import app.channel.item.ChapterGroupItem;
import app.channel.item.ChapterItem;
import app.channel.item.ChoiceListItem;
import app.channel.item.CommentItem;
import app.channel.item.CommentSectionItem;
import app.channel.item.ComboItem;
import app.channel.item.EmptyDataItem;
import app.channel.item.KeyValueListItem;
import app.channel.item.LongTailBookTopData;
import app.channel.item.NestedListItem;
import app.channel.item.PostImageItem;
import app.channel.item.SectionListItem;
import app.channel.item.SimpleTextItem;
import app.channel.item.TalkData;
import app.channel.item.TopicListItem;
import app.channel.item.ViewTypes;
import app.channel.loader.FeedLoader;
import app.channel.loader.UserPrivilege;
import app.api.ApiUrls;
import app.drawable.CardBackgroundHelper;
import app.drawable.ServerTime;
import app.fee.model.MultiVipData;
import app.fee.model.VipItemData;
import app.list.ListItem;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.text.BookJsonParser;
import app.user.UserHelper;
import topic.ArrayUtil;
import fee.RechargeFeeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for VIPMultiFragment that sends every result to the fragment's contentList or its show
 * methods. Each network callback returns before touching fields when the view is detached, so a
 * response that arrives late leaves the page counters unchanged.
 */
public class VipPagePresenter extends FeePresenter<VIPMultiFragment> {

    /**
     * Assigned fresh by loadVipCards and, after a successful response, holds exactly one
     * MultiVipData. changeFrequency hands it back to the list so these cards are shown again
     * before the new channel's boards are requested.
     */
    public ArrayList<ListItem> vipCards;
    public int vipLevel = -1;//进入vip频道的level(-1不指定)
    /**
     * Next board page to request. It starts at 1, is reset by changeFrequency, and is incremented
     * by each successful board response after the attach check, so page == 2 inside the success
     * callback means the first page has just arrived.
     */
    public int page = 1;
    /**
     * Next book page for loadBooks, following the same scheme. It becomes 2 after the first
     * successful book response, which is when headerInfo is inserted.
     */
    public int bookPage = 1;
    /**
     * These two are filled only from a long-tail-list board (driverId from its driveId field,
     * boardLength from its showNum as text) and are cleared by changeFrequency. loadBooks does
     * nothing while either one is empty.
     */
    public String driverId = "";
    public String boardLength = "";
    /**
     * Channel whose boards are loaded; it is set only through changeFrequency. While it is empty,
     * loadBoards shows an empty list instead of sending a request.
     */
    public String frequencyId;
    /**
     * Header row for the long-tail book list. It is created by the long-tail-list board, placed
     * first in the first page of books, and set back to null by changeFrequency.
     */
    public LongTailBookTopData headerInfo;
    /**
     * Stays false until the first changeFrequency call, which only flips it. Every later call
     * first refreshes the list with vipCards.
     */
    public boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the requested VIP level from the fragment arguments. Without arguments, or without
        // the key, vipLevel stays at -1.
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            vipLevel = bundle.getInt("BUNDLE_VIP_LEVEL", -1);
        }
    }

    /**
     * Requests one page of ten books for the long-tail board identified by driverId and
     * boardLength, with bookPage as the page number. loadBoards calls it once such a board has
     * been seen, and it returns without a request if either key is missing.
     */
    public void loadBooks() {
        if (TextUtils.isEmpty(driverId) || TextUtils.isEmpty(boardLength)) {
            return;
        }
        NetManager.getInstance().get(ApiUrls.VIP_DRIVER_BOARDS_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onError(NetException ex) {
                super.onError(ex);
                if (!isViewAttached()) {
                    return;
                }
                // On failure null data is passed with true, the value the success path passes when
                // no further page exists.
                getView().contentList.setData(null, true);
            }

            @Override
            public void onSuccess(JSONObject object, boolean fromCache) {
                super.onSuccess(object, fromCache);
                if (!isViewAttached()) {
                    return;
                }
                // Incremented before parsing so the check below can tell the first page (bookPage
                // becomes 2) from later ones.
                bookPage++;
                JSONArray books = object.optJSONArray("books");
                ArrayList<ListItem> bookList = new ArrayList<>();
                if (books != null && books.length() > 0) {
                    for (int i = 0; i < books.length(); i++) {
                        // Each book is parsed with the VIP flag off and forced to the plain book
                        // view type.
                        BookBean book = BookJsonParser.parseBook(books.optJSONObject(i), false);
                        book.viewType = ViewTypes.VIEW_TYPE_BOOK;
                        bookList.add(book);
                    }
                }
                JSONObject pageInfo = object.optJSONObject("page");
                // True when this page has no successor: the page is empty, the page block is
                // missing, or currentPage has reached totalPage. For example, 10 books with
                // currentPage 1 and totalPage 3 give false, and the same books with currentPage 3
                // give true. It is computed before the header is inserted, so the header never
                // counts as a book.
                boolean isHasMore = !(bookList.size() != 0 && pageInfo != null && pageInfo.optInt("currentPage") < pageInfo.optInt("totalPage"));
                // headerInfo goes at the top only on the first page, so it appears once above the
                // whole book list.
                if (bookPage == 2) {
                    bookList.add(0, headerInfo);
                }
                if(isHasMore) {
                    // When the end is reached, an EmptyDataItem is appended as the last row.
                    bookList.add(new EmptyDataItem());
                }
                getView().contentList.setData(bookList, isHasMore);
            }
        }, RequestParams.param("driverId", driverId),
                RequestParams.param("boardLength", boardLength),
                RequestParams.param("page", String.valueOf(bookPage)),
                RequestParams.param("size", "10"));
    }

    /**
     * 加载门神数据
     */
    public void loadBoards() {
        // Unregistered users and an unset channel get an empty list with true, and no request is
        // sent.
        if (!UserHelper.isRegistered() || TextUtils.isEmpty(frequencyId)) {
            getView().contentList.setData(null, true);
            return;
        }
        // With no usable network, the list shows its network error state instead. page is left
        // unchanged, so a retry asks for the same page.
        if (NetUtil.isInvalid()) {
            getView().contentList.showNetError();
            return;
        }
        // Uses the cache-capable call in NET_ONLY mode, asking for ten boards of the current page
        // of the field frequencyId.
        NetManager.getInstance().getWithCache(ApiUrls.FREQUENCY_BOARDS_URL, new JsonCallback<JSONObject>("") {

            @Override
            public void onError(NetException ex) {
                super.onError(ex);
                if (!isViewAttached()) {
                    return;
                }
                // An error empties the list with false. Only when the very first page fails (page
                // is still 1, since errors never increment it) is the load-more footer marked
                // failed.
                getView().contentList.setData(null, false);
                if (page == 1) {
                    getView().contentList.getLoadMore().setFailed();
                }
            }

            @Override
            public void onSuccess(final JSONObject object, final boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // Incremented before anything else, so even a response without a board array
                // advances the page.
                page++;
                ArrayList<ListItem> list = new ArrayList<>();


                JSONArray array = object.optJSONArray("object");
                // A response without the board array stops here. The footer is marked failed if
                // this was the first page (page is now 2) and idle otherwise.
                if (array == null) {
                    getView().contentList.setData(null, true);
                    if (page == 2) {
                        getView().contentList.getLoadMore().setFailed();
                    } else {
                        getView().contentList.getLoadMore().setIdle();
                    }
                    return;
                }
                getView().contentList.getLoadMore().setIdle();
                // These locals shadow the field of the same name and carry the server's channel id
                // and display name into every item's stat info. The field itself is still needed
                // further down and is reached through VipPagePresenter.this.
                String frequencyId = "", showName = "";
                if (object.optJSONObject("frequencyBean") != null) {
                    frequencyId = object.optJSONObject("frequencyBean").optString("frequencyId");
                    showName = object.optJSONObject("frequencyBean").optString("frequencyShowName");
                }
                // 记录门神数据，加载书籍接口需要
                BaseStatInfo boyChannelStat = null;

                // Each board becomes at most one list item, chosen by boardType, in response
                // order. Unknown types, and boards whose item data is missing or empty, add
                // nothing. boyChannelStat stays null unless a long-tail-list board appears.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objects = array.optJSONObject(i);
                    String boardId = objects.optString("boardId");
                    String boardType = objects.optString("boardType");
                    boolean isVip = objects.optBoolean("isShowVipSign");
                    // showNum defaults to 8 and is capped at 8. This num limits the author, book,
                    // talk, topic, character and image boards, while the ad boards below read
                    // showNum again with their own caps.
                    int num = objects.optInt("showNum", 8);
                    if (num > 8) {
                        num = 8;
                    }
                    // Every item built below that sets headOrTail gets this same middle position.
                    final int type = CardBackgroundHelper.MIDDLE_POSITION;
                    // Banner boards use the raw showNum (default 8) capped at 10 instead of num,
                    // so showNum 12 gives a limit of 10 where num would be 8. This branch leaves
                    // headOrTail unset.
                    if (boardType.equals("2")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            TagListItem item = BookJsonParser.parseAdBannerList(sub, Math.min(objects.optInt("showNum", 8), 10));
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("3") || boardType.equals("4")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // Boards of type 3 and 4 share one list parser, with showNum
                            // defaulting to 5 and capped at 5.
                            KeyValueListItem item = BookJsonParser.parseAdList(sub, Math.min(objects.optInt("showNum", 5), 5));
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("6")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // Only the first entry's picture and link are used, whatever the array
                            // length.
                            String picUrl = sub.optJSONObject(0).optString("adItemPicUrl");
                            String jumpUrl = sub.optJSONObject(0).optString("jumpUrl");
                            SimpleTextItem item = new SimpleTextItem(picUrl, jumpUrl);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("user-Gift")) {
                        // Here item is an object rather than an array. It holds a sign-in config
                        // and a task config, each a map of keyed objects.
                        JSONObject sub = objects.optJSONObject("item");
                        if (sub != null) {
                            JSONObject jsonSignGift = sub.optJSONObject("userSignConfig");
                            ArrayList<CommentSectionItem.CommentInfo> signList = new ArrayList<>();
                            if (jsonSignGift != null) {
                                // Keys are walked in the JSONObject's own iteration order and
                                // values that are not objects are skipped. On any exception the
                                // loop stops, but entries parsed before it stay in signList. type
                                // defaults to 1 and refreshBooks to false when absent.
                                try {
                                    Iterator<String> signGiftIt = jsonSignGift.keys();
                                    while (signGiftIt.hasNext()) {
                                        JSONObject signObj = jsonSignGift.optJSONObject(signGiftIt.next());
                                        if (signObj != null) {
                                            String task = signObj.optString("content");
                                            String remark = signObj.optString("amount");
                                            int vipDays = signObj.optInt("vipDays");
                                            int giftId = signObj.optInt("productId");
                                            int bookNum = signObj.optInt("bookNum");
                                            int reissueLimit = signObj.optInt("type", 1);
                                            boolean isBooks = signObj.optBoolean("refreshBooks", false);
                                            signList.add(new CommentSectionItem.CommentInfo(task, remark, vipDays, giftId, bookNum, reissueLimit, isBooks));
                                        }
                                    }
                                } catch (Exception e) {
                                    // keep the entries parsed so far
                                }
                            }
                            JSONObject jsonTaskGift = sub.optJSONObject("userTaskConfig");

                            ArrayList<CommentSectionItem.ReplyInfo> taskList = new ArrayList<>();
                            if (jsonTaskGift != null) {
                                try {
                                    Iterator<String> taskIt = jsonTaskGift.keys();
                                    while (taskIt.hasNext()) {
                                        // The map key itself is stored in each ReplyInfo next to
                                        // the task fields, and type defaults to 0.
                                        String key = taskIt.next();
                                        JSONObject taskObj = jsonTaskGift.optJSONObject(key);
                                        if (taskObj == null) {
                                            continue;
                                        }

                                        String taskName = taskObj.optString("taskName");
                                        String subTask = taskObj.optString("subName");
                                        String remark = taskObj.optString("amount");
                                        String url = taskObj.optString("jumpUrl");
                                        String channel_boy = taskObj.optString("boyChannelKey");
                                        String channel_girl = taskObj.optString("girlChannelKey");
                                        String giftId = taskObj.optString("productId");
                                        int taskType = taskObj.optInt("type", 0);
                                        taskList.add(new CommentSectionItem.ReplyInfo(taskName, subTask, remark, url, channel_boy, channel_girl, giftId, key, taskType));
                                    }
                                } catch (Exception e) {
                                    // keep the entries parsed so far
                                }
                            }
                            // The item's timestamp is pushed to ServerTime before the item is
                            // built; a missing timestamp passes 0.
                            long time = sub.optLong("timestamp");
                            ServerTime.setServerTime(time);
                            // The tip text comes from the board, not from its item object.
                            String tips = objects.optString("description");

                            CommentSectionItem item = new CommentSectionItem(time, tips, signList, taskList);
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);

                            // Both raw configs are stored as JSON text, or as an empty string when
                            // absent, each time such a board is parsed. The field frequencyId, not
                            // the local one from frequencyBean, is stored with them.
                            UserPrivilege.setTaskConfig(jsonTaskGift == null ? "" : jsonTaskGift.toString());
                            UserPrivilege.setSignConfig(jsonSignGift == null ? "" : jsonSignGift.toString());
                            UserPrivilege.setFrequencyId(VipPagePresenter.this.frequencyId);
                        }
                    } else if (boardType.equals("bk-Rcmd")) {
                        // Autoplay is on only when the value is exactly 1. The interval is
                        // multiplied by 1000 for the group item, so 3 becomes 3000.
                        boolean isPlay = objects.optInt("autoplay") == 1;
                        int interval = objects.optInt("interval");
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // A single recommendation is shown only if its editor text is
                            // non-empty.
                            if (sub.length() == 1) {
                                JSONObject subObj = sub.optJSONObject(0);
                                String rec = subObj.optString("editorRecommendation");
                                if (!TextUtils.isEmpty(rec)) {
                                    BookBean book = BookJsonParser.parseBook(subObj, isVip);
                                    ChapterItem item = new ChapterItem(rec, book);
                                    BookJsonParser.fillMoreInfo(item, objects);
                                    item.headOrTail = type;
                                    item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                                    list.add(item);
                                }
                            } else {
                                objects.optString("showName");
                                List<ChapterItem> chapterList = new ArrayList<>();
                                // Entries with empty editor text are skipped and collection stops
                                // at five. For seven entries of which two are empty, the five
                                // non-empty ones are kept.
                                for (int j = 0; j < sub.length(); j++) {
                                    JSONObject subObj = sub.optJSONObject(j);
                                    String rec = subObj.optString("editorRecommendation");
                                    if (rec.isEmpty()) {
                                        continue;
                                    }
                                    BookBean book = BookJsonParser.parseBook(subObj, isVip);
                                    chapterList.add(new ChapterItem(rec, book));
                                    if (chapterList.size() >= 5) {
                                        break;
                                    }
                                }
                                // Two or more entries make a ChapterGroupItem. Exactly one falls
                                // back to the same single ChapterItem form as above, and none adds
                                // nothing.
                                if (chapterList.size() >= 2) {
                                    ChapterGroupItem item = new ChapterGroupItem(isPlay, interval * 1000, chapterList);
                                    BookJsonParser.fillMoreInfo(item, objects);
                                    item.headOrTail = type;
                                    item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                                    list.add(item);
                                } else if (chapterList.size() == 1) {
                                    ChapterItem existChapterItem = chapterList.get(0);
                                    BookJsonParser.fillMoreInfo(existChapterItem, objects);
                                    existChapterItem.headOrTail = type;
                                    existChapterItem.setStatInfo(frequencyId, showName, true, boardId, boardType);
                                    list.add(existChapterItem);
                                }
                            }
                        }
                    } else if (boardType.equals("author-list")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // Author boards pass num as the limit to the author parser.
                            SectionListItem item = BookJsonParser.parseAuthorList(sub, num);
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("bk-Tag") || boardType.equals("bk-NPic-Tag")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // The last argument is true only for the bk-NPic-Tag variant, and
                            // array.optJSONObject(i) is the same object as objects. The item is
                            // dropped when parsing leaves no choices.
                            ChoiceListItem item = BookJsonParser.parseLabelSections(sub, isVip, boardType.equals("bk-NPic-Tag"));
                            BookJsonParser.fillMoreInfo(item, array.optJSONObject(i));
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            if (item.choices.size() > 0) {
                                list.add(item);
                            }
                        }
                    } else if (boardType.equals("bk-Vert")) {
                        // Vertical and horizontal book boards differ only in the view type handed
                        // to the list parser.
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            CommentItem item = BookJsonParser.parseBookList(sub, isVip, ViewTypes.VIEW_TYPE_6, num);
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("bk-Hori")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            CommentItem item = BookJsonParser.parseBookList(sub, isVip, ViewTypes.VIEW_TYPE_2, num);
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("topic-List")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // Talk boards are limited to num entries by the parser.
                            TalkData item = BookJsonParser.parseTalkList(sub, num);
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("post-list")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            // Post boards are limited to num entries by the parser.
                            TopicListItem item = BookJsonParser.parseTopicList(sub, num);
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.headOrTail = type;
                            // Each topic's like flag is refreshed from ArrayUtil.isLiked before
                            // display. A board whose parse leaves no topics is dropped and gets no
                            // stat info.
                            if (item.topics != null && item.topics.size() > 0) {
                                for (int j = 0; j < item.topics.size(); j++) {
                                    item.topics.get(j).mIsLike = ArrayUtil.isLiked(item.topics.get(j).topicId);
                                }
                                item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                                list.add(item);
                            }

                        }
                    } else if (boardType.equals("char-list")) {
                        // Character boards carry an object with the roles array and the worldId
                        // that is passed along with them to the actor parser.
                        JSONObject jsonActor = objects.optJSONObject("item");
                        if (jsonActor != null) {
                            JSONArray sub = jsonActor.optJSONArray("roles");
                            String worldId = jsonActor.optString("worldId");
                            if (sub != null && sub.length() > 0) {
                                CardListItem item = BookJsonParser.parseActorList(sub, worldId, num);
                                BookJsonParser.fillMoreInfo(item, objects);
                                item.headOrTail = type;
                                item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                                list.add(item);
                            }
                        }
                    } else if (boardType.equals("bk-Rank")) {
                        JSONArray sub = objects.optJSONArray("item");
                        ArrayList<NestedListItem.NestedEntry> entry = new ArrayList<>();
                        // Rank sections with fewer than eight entries are discarded. If none has
                        // eight, no item is added, and the same holds when the item array is
                        // missing.
                        if (sub != null && sub.length() > 0) {
                            entry = BookJsonParser.parseRankSections(sub);
                        }
                        ArrayList<NestedListItem.NestedEntry> nestList = new ArrayList<>();
                        for (NestedListItem.NestedEntry nestedEntry : entry) {
                            if (nestedEntry.items.size() >= 8) {
                                nestList.add(nestedEntry);
                            }
                        }
                        if (nestList.size() > 0) {
                            String more = null;
                            String url = null;
                            // The more text and its link are set only when isMore is 1; otherwise
                            // both stay null.
                            if (objects.optInt("isMore", 0) == 1) {
                                more = objects.optString("moreName");
                                url = objects.optString("jumpUrl");
                            }
                            NestedListItem item = new NestedListItem(nestList, more, url);
                            item.headOrTail = type;
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            list.add(item);
                        }
                    } else if (boardType.equals("post-img")) {
                        JSONArray sub = objects.optJSONArray("item");
                        if (sub != null && sub.length() > 0) {
                            ArrayList<TopicBean> topics = new ArrayList<>();
                            // At most num entries are read. Entries the feed parser returns null
                            // for are skipped without reading further ones, so fewer than num
                            // topics can result even when more exist.
                            int topicSize = Math.min(sub.length(), num);
                            for (int j = 0; j < topicSize; j++) {
                                TopicBean topic = FeedLoader.parseTopic(sub.optJSONObject(j));
                                if (topic == null) {
                                    continue;
                                }
                                topics.add(topic);
                            }
                            if (topics.size() > 0) {
                                PostImageItem item = new PostImageItem(topics);
                                BookJsonParser.fillMoreInfo(item, objects);
                                item.headOrTail = type;
                                item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                                list.add(item);
                            }
                        }
                    } else if (boardType.equals("wrd-Rcmd") || boardType.equals("bkworld-rcmd")) {
                        // World recommendation boards read roles, world, worldLook and book from
                        // one item object.
                        JSONObject mulObj = objects.optJSONObject("item");
                        if (mulObj != null) {
                            JSONArray roles = mulObj.optJSONArray("roles");

                            JSONObject custom = mulObj.optJSONObject("world");
                            JSONObject worldLook = mulObj.optJSONObject("worldLook");

                            JSONObject bookObj = mulObj.optJSONObject("book");
                            ArrayList<CardListItem.CardItem> cardItems = new ArrayList<>();
                            if (roles != null && roles.length() > 0) {
                                // Each role becomes a card. Its label comes from the identity's
                                // actorType, or is empty when there is no identity object.
                                for (int j = 0; j < roles.length(); j++) {
                                    JSONObject identityObj = roles.optJSONObject(j).optJSONObject("actorIdentityDto");
                                    JSONObject roleItemObj = roles.optJSONObject(j);
                                    String actorId = roleItemObj.optString("actorId");
                                    String url = roleItemObj.optString("avatarUrl");
                                    String name = roleItemObj.optString("showName");
                                    String desc = roleItemObj.optString("description");
                                    int zanNum = roleItemObj.optInt("favorCount");
                                    String label = identityObj == null ? "" : BookJsonParser.getRoleLabel(identityObj.optString("actorType"));
                                    cardItems.add(new CardListItem.CardItem("", 0, actorId, url, name, desc, zanNum, label, false));
                                }
                            }
                            // Without a world object the whole board is skipped, and the cards
                            // just built are discarded.
                            if (custom == null) {
                                continue;
                            }
                            String topicId = "";
                            String jumpUrl = "";
                            String commentContent = "";
                            // worldLook supplies the topic id, its title (held in jumpUrl), and
                            // content decoded through ArrayUtil.decodeContent.
                            if (worldLook != null) {
                                topicId = worldLook.optString("topicID");
                                jumpUrl = worldLook.optString("title");
                                commentContent = ArrayUtil.decodeContent(worldLook.optString("content"));
                            }
                            BookBean bookBean = BookJsonParser.parseBook(bookObj, false);
                            CardListItem cardsItem = new CardListItem(cardItems);

                            String feedUrl = custom.optString("picUrl");
                            ComboItem item = new ComboItem(bookBean, cardsItem, topicId, jumpUrl, commentContent, feedUrl);
                            item.headOrTail = type;
                            BookJsonParser.fillMoreInfo(item, objects);
                            item.setStatInfo(frequencyId, showName, true, boardId, boardType);
                            // The item is added only if a book was parsed or a topic id is
                            // present.
                            if (bookBean != null || !TextUtils.isEmpty(topicId)) {
                                list.add(item);
                            }
                        }
                    } else if (boardType.equals("long-tail-list")) {
                        // A long-tail board adds no row itself. It records the keys loadBooks
                        // needs, a stat record and the header, whose title is showName only when
                        // isShow is 1 and null otherwise. If several such boards appear, the last
                        // one overwrites the fields.
                        driverId = objects.optString("driveId");
                        boardLength = objects.optString("showNum");
                        objects.optString("resType");
                        String showModelName = objects.optInt("isShow") == 1 ? objects.optString("showName") : null;
                        boyChannelStat = new BaseStatInfo();
                        boyChannelStat.frequencyId = frequencyId;
                        boyChannelStat.frequencyName = showName;
                        boyChannelStat.pageName = "首页频道";
                        boyChannelStat.showName = objects.optString("showName");
                        boyChannelStat.boardId = boardId;
                        boyChannelStat.boardType = boardType;
                        headerInfo = new LongTailBookTopData();
                        headerInfo.title = showModelName;
                    }
                }

                // The board list counts as finished when the page block is missing or currentPage
                // has reached totalPage, the same meaning the flag has in loadBooks.
                JSONObject pageInfo = object.optJSONObject("page");
                getView().contentList.setData(list, pageInfo == null || pageInfo.optInt("currentPage") >= pageInfo.optInt("totalPage"));
                // Books are requested only after the board items have been handed to the list, and
                // only when this page had a long-tail board with both keys non-empty.
                if (boyChannelStat != null && !(TextUtils.isEmpty(driverId) || TextUtils.isEmpty(boardLength))) {
                    loadBooks();
                }
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.param("frequencyId", frequencyId),
                RequestParams.param("page", String.valueOf(page)),
                RequestParams.param("size", "10"));
    }

    public void changeFrequency(String frequencyId) {
        // All paging and long-tail state is reset before loadBoards runs, because that request
        // reads page and frequencyId and its callback rebuilds the rest.
        this.frequencyId = frequencyId;
        this.page = 1;
        headerInfo = null;
        bookPage = 1;
        driverId = "";
        boardLength = "";
        // The first call only sets the flag. Later calls refresh the list with the VIP cards and
        // false before the new boards load.
        if (initialized) {
            getView().contentList.refreshData(vipCards, false);
        } else {
            initialized = true;
        }
        loadBoards();
    }

    public void loadVipCards() {
        // A new list is assigned before the request, so vipCards is empty until a successful
        // response adds the card.
        vipCards = new ArrayList<>();
        // Requests the VIP products with modelType set to 1.
        NetManager.getInstance().get(ApiUrls.VIP_PRODUCTS_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                JSONArray info = jsonObject.optJSONArray("products");
                JSONArray feeList = jsonObject.optJSONArray("items");
                // Both the product array and the price item array must be non-empty. Otherwise the
                // empty state is shown and vipCards stays empty.
                if (info != null && info.length() > 0 && feeList != null && feeList.length() > 0) {
                    ArrayList<VipItemData> tabTitles = new ArrayList<>();
                    for (int i = 0; i < info.length(); i++) {
                        JSONObject obj = info.optJSONObject(i);
                        // Each product becomes one VipItemData. Every field is read with
                        // optString, so a missing key becomes an empty string.
                        tabTitles.add(new VipItemData(
                                obj.optString("id"),
                                // frequencyId
                                obj.optString("frequencyId"),
                                // 内容名称
                                obj.optString("productDisplayName"),
                                // vipIcon
                                obj.optString("vipIconUrl"),
                                obj.optString("cornerMarkUrl"),
                                // backgroundUrl
                                obj.optString("backgroundUrl"),
                                // displayImageUrl
                                obj.optString("displayImageUrl"),
                                // vipAgreement1
                                obj.optString("agreementOneUrl"),
                                // vipAgreement2
                                obj.optString("agreementTwoUrl"),
                                obj.optString("vipLevel"),
                                //vipType
                                obj.optString("vipType"),
                                //resourceType
                                obj.optString("resourceType"),
                                //sortWeight
                                obj.optString("sortWeight"),
                                //showIconDialog
                                obj.optString("showDialog"),
                                //dialogContent
                                obj.optString("dialogContent"),
                                //colorValue
                                obj.optString("colorValue")));
                    }

                    ArrayList<RechargeFeeInfo> feeList2 = new ArrayList<>();
                    for (int i = 0; i < feeList.length(); i++) {
                        JSONObject obj = feeList.optJSONObject(i);
                        // Each price item becomes a RechargeFeeInfo. days and renewSupport default
                        // to 0, and a missing amount or showAmount becomes NaN through optDouble.
                        feeList2.add(new RechargeFeeInfo(obj.optString("vipLevel"), obj.optString("showName"), obj.optDouble("amount"), obj.optDouble("showAmount"),
                                obj.optString("gearDesc"), obj.optInt("type"), obj.optLong("stopTime"), obj.optInt("days", 0), obj.optString("giftValue"),
                                obj.optString("giftType"), obj.optString("productId"), obj.optString("vipProductId"), obj.optString("id"), obj.optInt("renewSupport", 0)));
                    }

                    // Products and prices are packed into one MultiVipData, the only entry added
                    // to vipCards, before the fragment is told to show data.
                    MultiVipData multiVip = new MultiVipData(tabTitles, feeList2);
                    vipCards.add(multiVip);
                    getView().showData();
                } else {
                    getView().showEmptyData();
                }
            }

            @Override
            public void onError(NetException ex) {
                if (!isViewAttached()) {
                    return;
                }
                // A failed request shows the load-failed state, and vipCards remains the empty
                // list assigned above.
                getView().showLoadFailed();
            }
        }, RequestParams.param("modelType", "1"));
    }
}
