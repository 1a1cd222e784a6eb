/*
 * Fetches one page of a channel's feed from the frequency-feed endpoint and turns each board in
 * the response into a list item, and loads paged follow-on lists of books or topics for a driver
 * board. In loadFrequency's success handler, the channel id and name from "frequencyBean" are read
 * first and bound into every item. The boards are then walked in server order, dispatching on
 * boardType, while banners and long-tail board settings are gathered into separate locals. Results
 * go to one FeedCallback in a fixed order: onSubFrequencies (only if children exist), then
 * onFeedLoaded, then onTitleLoaded (home first page only). parseTopic is the shared helper that
 * keeps only posts carrying images.
 */
package app.channel.loader;

import android.text.TextUtils;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import app.channel.item.SectionListItem;
import app.channel.item.CommentItem;
import app.channel.item.CardListItem;
import app.channel.item.ChapterGroupItem;
import app.channel.item.ChapterItem;
import app.channel.item.ChoiceListItem;
import app.channel.item.ComboItem;
import app.channel.item.CommentSectionItem;
import app.channel.item.GroupItem;
import app.channel.item.KeyValueListItem;
import app.channel.item.NestedListItem;
import app.channel.item.PostImageItem;
import app.channel.item.SimpleTextItem;
import app.channel.item.TalkData;
import app.channel.item.TopicListItem;
import app.channel.item.ViewTypes;
import app.channel.bean.BannerItem;
import app.channel.bean.BaseStatInfo;
import bean.BookBean;
import app.channel.bean.Channel;
import app.channel.item.TagListItem;
import app.api.ApiUrls;
import app.drawable.CardBackgroundHelper;
import app.drawable.TimestampStore;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import talk.TalkViewTypes;
import app.text.BookJsonParser;
import text.TextFormatter;
import topic.ArrayUtil;
import app.user.UserHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级频道页面的频道信息(频道标题、频道栏目)获取逻辑
 */
public class FeedLoader {

    /**
     * 获取二级频道feed流数据
     * @param page 分页页面(从1开始)
     */
    public static void loadFeed(FeedCallback callback, final String frequencyId, int page, boolean isHome) {
        // Forwards to loadFrequency with both refresh flags false, so a normal or load-more
        // request differs from a refresh only in the flags echoed back through onFeedLoaded.
        loadFrequency(callback, frequencyId, page, isHome, false, false);
    }

    public static void refreshFeed(FeedCallback callback, final String frequencyId, boolean isRefresh) {
        // A refresh always asks for page 1 and is never treated as the home channel. The first
        // refresh flag is fixed to true and the caller's flag travels as the second, and both are
        // only handed back to the callback.
        loadFrequency(callback, frequencyId, 1, false, true, isRefresh);
    }

    /**
     * The page number and isHome decide how type "5" boards are handled and whether the title
     * callback fires. The request is network-only with a page size of 10, and the page is sent as
     * a decimal string, so page 3 becomes "3".
     */
    public static void loadFrequency(final FeedCallback callback, String frequencyId, int page, boolean isHome, boolean isRefresh, boolean isRefresh2) {
        // Unregistered users and an empty channel id stop here before any request is made, and no
        // FeedCallback method is invoked for that call.
        if(!(UserHelper.isRegistered() && !TextUtils.isEmpty(frequencyId))){
            return;
        }
        NetManager.getInstance().request(ApiUrls.FREQUENCY_FEED, new JsonCallback<JSONObject>("") {
            @Override
            public void onSuccess(JSONObject object, boolean isFromCache) {
                // These come from the response's "frequencyBean", not from the frequencyId
                // argument, and every item built below is bound with them; without that object
                // both are empty strings.
                String frequencyId2, frequencyName;
                // These long-tail settings keep their empty or zero defaults unless a
                // "long-tail-list" board appears. When several appear, the last one's values win
                // because each simply overwrites them.
                String drivenId = "";
                String resType = "";
                String showName = "";
                String talkId = "";
                String talkName = "";
                int tailShowNum = 0;
                ArrayList<ListItem> items = new ArrayList<>();
                // A missing "object" array becomes an empty one, so the board loop runs zero times
                // and onFeedLoaded still fires with an empty item list.
                JSONArray array = object.optJSONArray("object");
                if (array == null) {
                    array = new JSONArray();
                }
                // Collects banner entries from type "5" boards across the whole response. It is
                // reported to the callback separately from items rather than as a list row.
                ArrayList<BannerItem> arrayList2 = new ArrayList<>();
                // Stays null unless a "long-tail-list" board is found, and is passed to
                // onFeedLoaded as is.
                BaseStatInfo statInfo = null;
                JSONObject frequencyInfo = object.optJSONObject("frequencyBean");
                if (frequencyInfo != null) {
                    frequencyId2 = frequencyInfo.optString("frequencyId");
                    frequencyName = frequencyInfo.optString("frequencyShowName");
                    JSONArray children = frequencyInfo.optJSONArray("children");
                    ArrayList<Channel.SubChannel> subChannels = new ArrayList<>();
                    // onSubFrequencies fires only when "children" is a non-empty array, and always
                    // before onFeedLoaded within the same response. Each child contributes its id
                    // and show name in array order.
                    if (children != null && children.length() > 0) {
                        for (int i = 0; i < children.length(); ++i) {
                            JSONObject sub = children.optJSONObject(i);
                            String id = sub.optString("frequencyId");
                            String name = sub.optString("frequencyShowName");
                            subChannels.add(new Channel.SubChannel(id, name));
                        }
                        callback.onSubFrequencies(subChannels);
                    }
                } else {
                    frequencyId2 = "";
                    frequencyName = "";
                }
                // Items are appended in board order, so the feed's row order follows the server's.
                // The one exception is the non-home type "5" group, which is inserted at the
                // front.
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject board = array.optJSONObject(i);
                    String boardId = board.optString("boardId");
                    String boardType = board.optString("boardType");
                    boolean showVipSign = board.optBoolean("isShowVipSign"); // VIP标签开关
                    // Caps the per-board count at 8 and defaults to 8 when absent: showNum 12
                    // gives 8, 3 gives 3, missing gives 8. This value serves the author, book,
                    // topic, post, character and post-image boards.
                    int showNum = Math.min(board.optInt("showNum", 8), 8); // 最多显示8条
                    if (boardType.equals("2")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // Type "2" re-reads showNum with its own cap of 10 instead of using
                            // the capped variable, so a showNum of 12 yields 10 here but 8
                            // elsewhere.
                            TagListItem gridItem = BookJsonParser.parseAdBannerList(array2, Math.min(board.optInt("showNum", 8), 10));
                            gridItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(gridItem);
                        }
                    } else if (boardType.equals("3") || boardType.equals("4")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // Types "3" and "4" default to 5 entries and never exceed 5, so a
                            // showNum of 9 is reduced to 5.
                            KeyValueListItem keyValueListItem = BookJsonParser.parseAdList(array2, Math.min(board.optInt("showNum", 5), 5));
                            // Nearly every item built in this loop is marked as a middle card, so
                            // the card background is not drawn as the first or last of a group.
                            keyValueListItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            keyValueListItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(keyValueListItem);
                        }
                    } else if (boardType.equals("5")) {
                        // Type "5" boards have three outcomes. On the home channel's first page
                        // they only feed the banner list. On later home pages they are ignored
                        // entirely. Off the home channel they feed the banner list and also become
                        // a GroupItem row.
                        if (isHome && page == 1) {
                            // 处理轮播图
                            JSONArray array2 = board.optJSONArray("item");
                            if (array2 != null && array2.length() > 0) {
                                for (int j = 0; j < array2.length(); j++) {
                                    String adItemPicUrl = array2.optJSONObject(j).optString("adItemPicUrl");
                                    String jumpUrl = array2.optJSONObject(j).optString("jumpUrl");
                                    // autoPlay: int值: 1:启动自动轮播功能，0:不启动自动轮播
                                    boolean autoPlay = board.optInt("autoplay") == 1;
                                    // interval: int值:单张轮循时间
                                    int interval = board.optInt("interval") * 1000; // ms
                                    BannerItem gridItem = new BannerItem(adItemPicUrl, jumpUrl, autoPlay, interval);
                                    // Every banner is bound with isHome true, whatever the actual
                                    // flag is.
                                    gridItem.bind(frequencyId2, frequencyName, true, boardId, boardType);
                                    arrayList2.add(gridItem);
                                }
                            }
                        } else if (!isHome) {
                            // 处理广告位列表
                            JSONArray array2 = board.optJSONArray("item");
                            if (array2 != null && array2.length() > 0) {
                                for (int j = 0; j < array2.length(); j++) {
                                    String adItemPicUrl = array2.optJSONObject(j).optString("adItemPicUrl");
                                    String jumpUrl = array2.optJSONObject(j).optString("jumpUrl");
                                    // autoPlay: int值: 1:启动自动轮播功能，0:不启动自动轮播
                                    boolean autoPlay = board.optInt("autoplay") == 1;
                                    // interval: int值:单张轮循时间
                                    int interval = board.optInt("interval") * 1000; // ms
                                    BannerItem gridItem = new BannerItem(adItemPicUrl, jumpUrl, autoPlay, interval);
                                    // This branch runs only when isHome is false, yet the banner
                                    // is still bound with true, the same as the home carousel
                                    // branch.
                                    gridItem.bind(frequencyId2, frequencyName, true, boardId, boardType);
                                    arrayList2.add(gridItem);
                                }
                            }
                            // The GroupItem receives arrayList2 itself, which holds banners from
                            // this board and any earlier type "5" board. The same list is also
                            // passed to onFeedLoaded as the banner list.
                            GroupItem groupItem = new GroupItem(arrayList2);
                            groupItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            groupItem.bind(frequencyId2, frequencyName, false, boardId, boardType);
                            // Index 0 places the group ahead of rows built from earlier boards. A
                            // later type "5" board would insert its own group in front of this
                            // one.
                            items.add(0, groupItem);
                        }
                    } else if (boardType.equals("6")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // A type "6" board shows only its first entry as a single
                            // picture-and-link row; any further entries are ignored.
                            String adItemPicUrl = array2.optJSONObject(0).optString("adItemPicUrl");
                            String jumpUrl = array2.optJSONObject(0).optString("jumpUrl");
                            SimpleTextItem keyValueListItem = new SimpleTextItem(adItemPicUrl, jumpUrl);
                            keyValueListItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            keyValueListItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(keyValueListItem);
                        }
                    } else if (UserPrivilege.isSignEnabled() && boardType.equals("user-Gift")) {
                        JSONObject item;
                        item = board.optJSONObject("item");
                        if (item != null) {
                            JSONObject signConfig = item.optJSONObject("userSignConfig");
                            ArrayList<CommentSectionItem.CommentInfo> commentInfos = new ArrayList<>();
                            if (signConfig != null) {
                                // Any exception thrown while walking the keys ends the loop
                                // silently, keeping the entries gathered before it. Entry order is
                                // the order in which JSONObject.keys() yields the keys.
                                try {
                                    Iterator<String> keys = signConfig.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        JSONObject signInfo = signConfig.optJSONObject(key);
                                        if (signInfo != null) {
                                            String content = signInfo.optString("content");
                                            String amount = signInfo.optString("amount");
                                            int vipDays = signInfo.optInt("vipDays");
                                            int productId = signInfo.optInt("productId");
                                            // Sign entries default their type to 1 and
                                            // refreshBooks to false, whereas task entries below
                                            // default their type to 0.
                                            int type = signInfo.optInt("type", 1);
                                            int bookNum = signInfo.optInt("bookNum");
                                            boolean refreshBooks = signInfo.optBoolean("refreshBooks", false);
                                            commentInfos
                                                    .add(new CommentSectionItem.CommentInfo(content, amount, vipDays, productId, bookNum, type, refreshBooks));
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            JSONObject taskConfig = item.optJSONObject("userTaskConfig");
                            ArrayList<CommentSectionItem.ReplyInfo> replyInfos = new ArrayList<>();
                            if (taskConfig != null) {
                                try {
                                    Iterator<String> keys = taskConfig.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        JSONObject taskInfo = taskConfig.optJSONObject(key);
                                        // Values under the task config that are not JSON objects
                                        // are skipped instead of producing empty task rows.
                                        if (taskInfo == null) {
                                            continue;
                                        }
                                        String taskName = taskInfo.optString("taskName");
                                        String subName = taskInfo.optString("subName");
                                        String amount = taskInfo.optString("amount");
                                        String jumpUrl = taskInfo.optString("jumpUrl");
                                        String boyChannelKey = taskInfo.optString("boyChannelKey");
                                        String girlChannelKey = taskInfo.optString("girlChannelKey");
                                        String productId = taskInfo.optString("productId");
                                        int type = taskInfo.optInt("type", 0);
                                        // The config key each task was stored under is passed
                                        // through as part of the ReplyInfo, beside the task's own
                                        // fields.
                                        replyInfos.add(new CommentSectionItem.ReplyInfo(taskName, subName, amount, jumpUrl, boyChannelKey, girlChannelKey, productId, key, type));
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            long timestamp = item.optLong("timestamp");
                            // A missing "timestamp" reads as 0 and is still saved before the item
                            // is built.
                            TimestampStore.save(timestamp);
                            String description = board.optString("description");
                            // The description comes from the board, not from its item object,
                            // while the sign and task lists come from the item.
                            CommentSectionItem commentSectionItem = new CommentSectionItem(timestamp, description, commentInfos, replyInfos);
                            BookJsonParser.fillMoreInfo(commentSectionItem, board);
                            commentSectionItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            commentSectionItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(commentSectionItem);
                            // Each config is stored as its JSON text, or as an empty string when
                            // absent. The frequency id saved is the request argument, not the id
                            // from "frequencyBean".
                            UserPrivilege.setTaskConfig(taskConfig != null ? taskConfig.toString() : "");
                            UserPrivilege.setSignConfig(signConfig != null ? signConfig.toString() : "");
                            UserPrivilege.setFrequencyId(frequencyId);
                        }
                    } else if (boardType.equals("bk-Rcmd")) {
                        boolean isAutoplay = board.optInt("autoplay") == 1;
                        // The interval arrives in seconds and is multiplied by 1000 only when a
                        // ChapterGroupItem is built, so 4 becomes 4000.
                        int interval = board.optInt("interval");
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // A single-entry board becomes one ChapterItem only when its
                            // recommendation text is non-empty; otherwise the board adds nothing.
                            if (array2.length() == 1) { // 只有一个作品，当为编辑推荐处理
                                JSONObject json = array2.optJSONObject(0);
                                String text = json.optString("editorRecommendation");
                                if (!TextUtils.isEmpty(text)) { // 有推荐语
                                    BookBean bookBean = BookJsonParser.parseBook(json, showVipSign);
                                    ChapterItem chapterItem = new ChapterItem(text, bookBean);
                                    BookJsonParser.fillMoreInfo(chapterItem, board);
                                    chapterItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                                    chapterItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                                    items.add(chapterItem);
                                }
                            } else {
                                board.optString("showName");

                                // 编辑推荐处理
                                List<ChapterItem> chapterItems = new ArrayList<>();
                                // Only entries with non-empty recommendation text are kept,
                                // stopping at 5. With seven entries where the second is empty,
                                // entries 1, 3, 4, 5 and 6 are kept.
                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject json = array2.optJSONObject(j);
                                    String text = json.optString("editorRecommendation");
                                    if (!text.isEmpty()) {
                                        BookBean bookBean = BookJsonParser.parseBook(json, showVipSign);
                                        chapterItems.add(new ChapterItem(text, bookBean));
                                        if (chapterItems.size() >= 5) {
                                            break;
                                        }
                                    }
                                }

                                // 只有在可切换个数不少于2个的情况下才使用ChapterGroupItem
                                if (chapterItems.size() >= 2) {
                                    ChapterGroupItem chapterItem = new ChapterGroupItem(isAutoplay, interval * 1000, chapterItems);
                                    BookJsonParser.fillMoreInfo(chapterItem, board);
                                    chapterItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                                    chapterItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);

                                    items.add(chapterItem);
                                } else if (chapterItems.size() == 1) {
                                    ChapterItem chapterItem = chapterItems.get(0);
                                    BookJsonParser.fillMoreInfo(chapterItem, board);
                                    chapterItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                                    chapterItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);

                                    items.add(chapterItem);
                                }
                            }
                        }
                    } else if (boardType.equals("author-list")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // The author list is built from at most showNum entries, which is
                            // capped at 8.
                            SectionListItem listItem = BookJsonParser.parseAuthorList(array2, showNum);
                            BookJsonParser.fillMoreInfo(listItem, board);
                            listItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            listItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(listItem);
                        }
                    } else if (boardType.equals("bk-Tag") || boardType.equals("bk-NPic-Tag")) { // 精选 带图标签作品或不带图标签作品
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            boolean noPic = boardType.equals("bk-NPic-Tag");
                            // noPic is true only for "bk-NPic-Tag", so both tag board types share
                            // one parser and differ only in that flag.
                            ChoiceListItem choiceListItem = BookJsonParser.parseLabelSections(array2, showVipSign, noPic);
                            // array.optJSONObject(i) is the same object as board, so the "more"
                            // info comes from the current board like in the other branches.
                            BookJsonParser.fillMoreInfo(choiceListItem, array.optJSONObject(i));
                            choiceListItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            choiceListItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            // The item is bound even when it holds no choices, but it is added to
                            // the feed only if at least one choice was parsed.
                            if(choiceListItem.choices.size()>0) {
                                items.add(choiceListItem);
                            }
                        }

                    } else if (boardType.equals("bk-Vert")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // Vertical and horizontal book boards share one parser and differ only
                            // in view type: VIEW_TYPE_6 here, VIEW_TYPE_2 for "bk-Hori".
                            CommentItem listItem = BookJsonParser.parseBookList(array2, showVipSign, ViewTypes.VIEW_TYPE_6, showNum);
                            BookJsonParser.fillMoreInfo(listItem, board);
                            listItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            listItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(listItem);
                        }
                    } else if (boardType.equals("bk-Hori")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            CommentItem listItem = BookJsonParser.parseBookList(array2, showVipSign, ViewTypes.VIEW_TYPE_2, showNum);
                            BookJsonParser.fillMoreInfo(listItem, board);
                            listItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            listItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(listItem);
                        }
                    } else if (boardType.equals("topic-List")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            // The topic list is parsed from at most showNum entries and added
                            // whenever the item array is non-empty.
                            TalkData talkData = BookJsonParser.parseTalkList(array2, showNum);
                            BookJsonParser.fillMoreInfo(talkData, board);
                            talkData.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            talkData.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(talkData);
                        }
                    } else if (boardType.equals("post-list")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            TopicListItem talkData = BookJsonParser.parseTopicList(array2, showNum);
                            BookJsonParser.fillMoreInfo(talkData, board);
                            talkData.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            // A post list with no parsed topics is neither bound nor added.
                            if (talkData.topics != null && talkData.topics.size() > 0) {
                                for (int t = 0; t < talkData.topics.size(); t++) {
                                    // Each post's like state comes from ArrayUtil, replacing
                                    // whatever the parsed topic held.
                                    boolean isLiked = ArrayUtil.isLiked(talkData.topics.get(t).topicId);
                                    talkData.topics.get(t).mIsLike = isLiked;
                                }
                                talkData.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                                items.add(talkData);
                            }
                        }
                    } else if (boardType.equals("char-list")) {
                        // For character lists "item" is an object rather than an array. Its
                        // "roles" array and "worldId" are passed to the parser together, and a
                        // missing or empty roles array adds nothing.
                        JSONObject array2 = board.optJSONObject("item");
                        if (array2 != null) {
                            JSONArray roles = array2.optJSONArray("roles");
                            String worldId = array2.optString("worldId");
                            if (roles != null && roles.length() > 0) {
                                CardListItem cardListItem = BookJsonParser.parseActorList(roles, worldId, showNum);
                                BookJsonParser.fillMoreInfo(cardListItem, board);
                                cardListItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                                cardListItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                                items.add(cardListItem);
                            }
                        }
                    } else if (boardType.equals("bk-Rank")) {
                        JSONArray array2 = board.optJSONArray("item");
                        ArrayList<NestedListItem.NestedEntry> entries = new ArrayList<>();
                        if (array2 != null && array2.length() > 0) {
                            // Without a non-empty item array, entries stays empty and the board is
                            // dropped at the size check below.
                            entries = BookJsonParser.parseRankSections(array2);
                        }

                        ArrayList<NestedListItem.NestedEntry> entries2 = new ArrayList<>();
                        for (int e = 0; e < entries.size(); e++) {
                            NestedListItem.NestedEntry entry = entries.get(e);
                            // Only rank sections holding at least 8 books are kept. Sections with
                            // 10, 5 and 8 books keep the first and third.
                            if(entry.items.size()>=8) {
                                entries2.add(entry);
                            }
                        }

                        if(entries2.size()>0) {
                            // The "more" label and link are filled only when isMore is 1;
                            // otherwise both are null, not empty strings.
                            String moreName = board.optInt("isMore", 0) == 1 ? board.optString("moreName") : null;
                            String moreJumpUrl = board.optInt("isMore", 0) == 1 ? board.optString("jumpUrl") : null;
                            NestedListItem nestedListItem = new NestedListItem(entries2, moreName, moreJumpUrl);
                            nestedListItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                            nestedListItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                            items.add(nestedListItem);
                        }
                    } else if (boardType.equals("post-img")) {
                        JSONArray array2 = board.optJSONArray("item");
                        if (array2 != null && array2.length() > 0) {
                            ArrayList<TopicBean> topics = new ArrayList<>();
                            // Only the first min(length, showNum) posts are examined. With 12
                            // posts and showNum 8, posts 9 to 12 are never read, and posts without
                            // images among the first 8 are dropped without being replaced.
                            int size = Math.min(array2.length(), showNum);
                            for (int j = 0; j < size; j++) {
                                JSONObject obj = array2.optJSONObject(j);
                                TopicBean topic;
                                if ((topic = parseTopic(obj)) != null) {
                                    topics.add(topic);
                                }
                            }

                            // The board is added only if at least one examined post had images.
                            if(topics.size()>0) {
                                PostImageItem postImageItem = new PostImageItem(topics);
                                BookJsonParser.fillMoreInfo(postImageItem, board);
                                postImageItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                                postImageItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                                items.add(postImageItem);
                            }
                        }
                    } else if (boardType.equals("wrd-Rcmd") || boardType.equals("bkworld-rcmd")) {
                        JSONObject array2 = board.optJSONObject("item");
                        if (array2 != null) {
                            JSONArray roles = array2.optJSONArray("roles");
                            JSONObject world = array2.optJSONObject("world");
                            JSONObject worldLook = array2.optJSONObject("worldLook");
                            JSONObject book = array2.optJSONObject("book");
                            ArrayList<CardListItem.CardItem> cardItems = new ArrayList<>();
                            if (roles != null && roles.length() > 0) {
                                for (int j = 0; j < roles.length(); j++) {
                                    // A role's identity object is optional; without it the role
                                    // label is an empty string.
                                    JSONObject actorIdentity = roles.optJSONObject(j).optJSONObject("actorIdentityDto");
                                    JSONObject jsonObject = roles.optJSONObject(j);
                                    String actorId = jsonObject.optString("actorId");
                                    String avatarUrl = jsonObject.optString("avatarUrl");
                                    String roleName = jsonObject.optString("showName");
                                    String description = jsonObject.optString("description");
                                    int favorCount = jsonObject.optInt("favorCount");
                                    String roleType = actorIdentity == null ? "" : BookJsonParser.getRoleLabel(actorIdentity.optString("actorType"));
                                    // The first two CardItem fields are filled with an empty
                                    // string and 0, and the last flag is false for every role from
                                    // this board.
                                    CardListItem.CardItem cardItem = new CardListItem.CardItem("", 0, actorId, avatarUrl, roleName, description, favorCount, roleType, false);
                                    cardItems.add(cardItem);
                                }
                            }
                            // No item is built without a "world" object, even if roles or a book
                            // are present.
                            if (world != null) {
                                String topicId = "";
                                String topicTitle = "";
                                String topicContent = "";
                                // Without "worldLook" the topic id, title and content stay empty,
                                // and the item then needs a parsed book to be shown.
                                if (worldLook != null) {
                                    topicId = worldLook.optString("topicID");
                                    topicTitle = worldLook.optString("title");
                                    topicContent = TextFormatter.format(worldLook.optString("content"));
                                }
                                BookBean bookBean = BookJsonParser.parseBook(book, false);
                                CardListItem cardListItem = new CardListItem(cardItems);
                                String imgUrl = world.optString("picUrl");
                                ComboItem comboItem = new ComboItem(bookBean, cardListItem, topicId, topicTitle, topicContent, imgUrl);
                                comboItem.enterWorldName = world.optString("showName");
                                comboItem.enterWorldUrl = world.optString("jumpUrl");
                                // The enter-world entry is shown only when the world has a
                                // non-empty jump URL.
                                comboItem.showEnterWorld = !TextUtils.isEmpty(comboItem.enterWorldUrl);
                                comboItem.headOrTail = CardBackgroundHelper.MIDDLE_POSITION;
                                BookJsonParser.fillMoreInfo(comboItem, board);
                                comboItem.bind(frequencyId2, frequencyName, isHome, boardId, boardType);
                                // Roles alone are not enough: the combo is added only if a book
                                // was parsed or a topic id is present.
                                if (bookBean != null || !TextUtils.isEmpty(topicId)) {
                                    items.add(comboItem);
                                }
                            }
                        }
                    } else if (boardType.equals("long-tail-list")) {
                        // This board adds no list item; it only records settings for onFeedLoaded.
                        // Its id is read from the "driveId" key.
                        drivenId = board.optString("driveId");
                        resType = board.optString("resType");
                        // The tail's title is null unless isShow is 1, while statInfo.showName
                        // below always takes the board's showName.
                        if (board.optInt("isShow") == 1) {
                            showName = board.optString("showName");
                        } else {
                            showName = null;
                        }
                        // Unlike showNum, this count defaults to 0 and is not capped.
                        tailShowNum = board.optInt("showNum", 0);
                        talkId = board.optString("talkId");
                        talkName = board.optString("talkName");

                        statInfo = new BaseStatInfo();
                        frequencyId2 = statInfo.frequencyId = frequencyId2;
                        statInfo.frequencyName = frequencyName;
                        // The page name reflects whether the request was for the home channel.
                        statInfo.pageName = isHome ? "首页频道" : "二级频道";
                        statInfo.showName = board.optString("showName");
                        statInfo.boardId = boardId;
                        statInfo.boardType = boardType;
                    }
                }
                JSONObject pageInfo = object.optJSONObject("page");
                // The page is the last one when page info is missing or currentPage has reached
                // totalPage. Current 3 of 3 gives true, and 1 of 3 gives false.
                boolean isLastPage = pageInfo == null || pageInfo.optInt("currentPage") >= pageInfo.optInt("totalPage");
                // The two refresh flags and isHome are echoed back unchanged so the receiver can
                // tell what kind of load produced this result.
                callback.onFeedLoaded(items, arrayList2, isLastPage, isHome, isRefresh, isRefresh2, drivenId, resType, showName, talkId, talkName, tailShowNum, statInfo);
                // The title is reported only for the home channel's first page, after the feed has
                // been delivered.
                if (isHome && page == 1) {
                    callback.onTitleLoaded(frequencyName);
                }
            }

            @Override
            public void onError(NetException error) {
                super.onError(error);
                // The flag tells the receiver whether a load-more failed (page above 1) or a first
                // page failed.
                callback.onLoadError(page > 1);
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.param("frequencyId", frequencyId), RequestParams.param("page", page + ""), RequestParams.param("size", "10"));
    }

    /** 解析带图片的帖子，没有图片时返回null */
    public static TopicBean parseTopic(JSONObject obj) {
        // image（图片）
        ArrayList<String> imageUrls = new ArrayList<>();
        // A post qualifies only if "extern" holds a non-empty "images" array; otherwise null is
        // returned and the caller skips it.
        JSONObject jsonObject = obj.optJSONObject("extern");
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("images");
            if (array == null || array.length() == 0) {
                return null;
            } else {
                for (int k = 0; k < array.length(); k++) {
                    // Each image contributes its "url" in array order, so the list's order matches
                    // the server's.
                    String url = array.optJSONObject(k).optString("url");
                    imageUrls.add(url);
                }
            }
        } else {
            return null;
        }

        // The action and extra fields are always empty for posts built here, and the topic id is
        // read from the "topicID" key.
        String action = "";
        String channel = obj.optString("channel");
        // Post content passes through TextFormatter.format before being stored.
        String content = TextFormatter.format(obj.optString("content"));
        int replyNum = obj.optInt("replyNum");
        int likeNum = obj.optInt("likeNum");
        String title = obj.optString("title");
        String topicId = obj.optString("topicID");
        String extra = "";
        return new TopicBean(imageUrls, channel, content, replyNum, likeNum, title, topicId, action, extra);
    }

    /**
     * Only board types "1" (books) and "5" (topics) send a request; any other type, or a null
     * driverId, returns without calling the callback. boardLength is sent only for books, and
     * channel only for topics.
     */
    public static void loadDriverBoard(final FeedCallback callback, String driverId, final String channel, int page, String boardType, int boardLength) {
        if (driverId == null) {
            return;
        }

        if (TextUtils.equals(boardType, "1")) {
            // Unlike the feed request, this call goes through send and passes no cache mode.
            NetManager.getInstance().send(ApiUrls.DRIVER_BOOKS, new JsonCallback<JSONObject>() {

                @Override
                public void onError(NetException error) {
                    super.onError(error);
                    callback.onFailed();
                }

                @Override
                public void onSuccess(JSONObject json, boolean fromCache) {
                    super.onSuccess(json, fromCache);
                    JSONArray array = json.optJSONArray("books");
                    boolean isLastPage;
                    ArrayList<ListItem> list = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            BookBean book = BookJsonParser.parseBook(array.optJSONObject(i), false);
                            // Every book from this list is shown as a long-tail book row.
                            book.viewType = ViewTypes.LONG_TAIL_BOOK;
                            list.add(book);
                        }
                    }

                    JSONObject pageInfo = json.optJSONObject("page");
                    // An empty page counts as the last page whatever the page info says. Otherwise
                    // it is the last page when page info is missing or currentPage has reached
                    // totalPage.
                    isLastPage = list.size() == 0 ? true : pageInfo == null || pageInfo.optInt("currentPage") >= pageInfo.optInt("totalPage");
                    // The source string "1" lets the receiver know that the list came from the
                    // book variant.
                    callback.onListLoaded(list, isLastPage, "1");
                }
            }, RequestParams.param("driverId", driverId), RequestParams.param("boardLength", String.valueOf(boardLength)), RequestParams.param("page", String.valueOf(page)),
                    RequestParams.param("size", "10"));
        } else if (TextUtils.equals(boardType, "5")) {
            NetManager.getInstance().send(ApiUrls.DRIVER_TOPICS, new JsonCallback<JSONObject>() {

                @Override
                public void onError(NetException error) {
                    super.onError(error);
                    callback.onFailed();
                }

                @Override
                public void onSuccess(JSONObject json, boolean fromCache) {
                    super.onSuccess(json, fromCache);
                    JSONArray array = json.optJSONArray("topicList");
                    JSONObject pageInfo = json.optJSONObject("page");
                    boolean isLastPage;
                    boolean hasNext = false;
                    if (pageInfo != null) {
                        // hasNext stays false when page info is missing, which makes this the last
                        // page.
                        hasNext = pageInfo.optBoolean("hasNext");
                    }
                    JSONObject talkMap = json.optJSONObject("talkMap");
                    ArrayList<ListItem> list = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Topics that ArrayUtil.parseTopic cannot build, signalled by null,
                            // are skipped. The talk map from the same response is passed so each
                            // topic can be matched to its talk.
                            TopicBean topic = ArrayUtil.parseTopic(array.optJSONObject(i), talkMap);
                            if (topic == null) {
                                continue;
                            }
                            topic.viewType = TalkViewTypes.VIEW_TYPE_TALK;
                            topic.mIsWorldLongStyle = true;
                            boolean isLiked = ArrayUtil.isLiked(topic.topicId);
                            // Like state for each topic is taken from ArrayUtil.isLiked rather
                            // than from the response.
                            topic.mIsLike = isLiked;
                            list.add(topic);
                        }
                    }
                    // Only on the final page is the last topic flagged, so earlier pages never end
                    // with a marked item.
                    if (!hasNext && list.size() > 0) {
                        // 话题列表最后一页
                        list.get(list.size() - 1).isLastItem = true;
                    }
                    // Reaching the end, or an empty page, ends paging, and "5" tells the receiver
                    // these are topics.
                    isLastPage = !hasNext || list.size() == 0;
                    callback.onListLoaded(list, isLastPage, "5");
                }
            }, RequestParams.param("driverId", driverId), RequestParams.param("channel", channel), RequestParams.param("page", String.valueOf(page)),
                    RequestParams.param("size", "10"));
        }
    }

    public static void clearFeed(FeedCallback callback, String frequencyId, int page) {

    }

    /**
     * Receives results from both loaders. loadFrequency uses onSubFrequencies, onFeedLoaded,
     * onTitleLoaded and onLoadError, while loadDriverBoard uses only onListLoaded and onFailed.
     */
    public interface FeedCallback {
        void onSubFrequencies(ArrayList<Channel.SubChannel> items);

        void onTitleLoaded(String title);

        void onFailed();

        /**
         * The pageSource is "1" for book lists and "5" for topic lists, matching the boardType
         * passed to loadDriverBoard.
         */
        void onListLoaded(ArrayList<ListItem> list, boolean isLastPage, String pageSource);

        /**
         * The banner list, the long-tail settings and statInfo are passed separately from items,
         * and statInfo is null when no long-tail board was present.
         */
        void onFeedLoaded(ArrayList<ListItem> items, ArrayList<BannerItem> arrayList, boolean isLastPage, boolean isHome, boolean isRefresh, boolean isRefresh2, String drivenId, String resType, String showName, String talkId, String talkName, int showNum, BaseStatInfo statInfo);

        /**
         * The flag is true when the failed request was for a page after the first.
         */
        void onLoadError(boolean isLoadingMore);
    }
}
