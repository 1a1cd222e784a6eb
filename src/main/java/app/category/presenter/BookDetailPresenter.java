/*
 * Fetches one book's detail page and turns the JSON reply into data for the view. onCreate reads
 * the book id and cover url from the fragment arguments. loadBookDetail then branches on the
 * book's resourceType: it either fills the resourceType 2 fields (altBookInfo, labels, topChapters
 * and two recommendation sections) or builds an ordered itemList of page modules and picks the
 * page background. showContent hands itemList to the view and starts loadComments, which pages
 * through comments using the worldId and pageIndex kept on this presenter. Every network callback
 * checks that the view is still attached before using it.
 */
package app.category.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.world.bean.InsertAlbumBean;
import com.dralaro.reader.world.ui.fragment.BookDetailFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.audio.AudioChapterParser;
import app.channel.loader.BookDataParser;
import topic.ArrayUtil;
import app.channel.loader.StatisticsUtil;
import app.drawable.BookClassification;
import app.router.ToastUtil;
import app.text.BookJsonParser;
import app.user.UserHelper;

import http.RequestParams;

import app.list.ListItem;

import bean.BookBean;

import page.PageIdUtil;

import app.channel.item.AlbumInsertItem;
import app.channel.item.BookTalkItem;
import app.channel.item.CommentItem;
import app.channel.item.KeyValueListItem;
import app.channel.item.LinkItem;
import app.channel.item.PagedListItem;
import app.channel.item.ReviewItem;
import app.channel.item.TalkData;
import app.channel.item.ViewTypes;

import presenter.PageHost;

import network.ApiCallback;
import app.net.JsonCallback;
import app.net.NetManager;

import app.api.ApiUrls;

import audioplay.AudioChapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailPresenter extends PageHost {

    public int bookId; // 书籍id

    /**
     * Page modules in display order, built by bindFullDetail; it is replaced with a new empty list
     * on each full bind, and it is not set when the reply takes the resourceType 2 path.
     */
    public List<ListItem> itemList;

    public String coverUrl; // 书籍封面Url
    /**
     * Next comment page to request. It starts at 1 and is advanced only after a successful comment
     * reply, so a failed request asks for the same page again.
     */
    public long pageIndex = 1;

    public BookBean bookInfo; // 书籍详情
    public BookBean altBookInfo; // resourceType为2时的书籍详情
    public String worldId; // 世界id
    public BookClassification<String, String, String, Boolean> classification; // 书籍分类

    /** resourceType为2时的详情数据 */
    public List<LinkItem> labels; // 书籍标签
    public ArrayList<AudioChapter> topChapters; // 置顶章节
    public CommentItem guessLikeSection; // 猜你喜欢
    public CommentItem hotSection; // 热门推荐

    /** 书籍详情 */
    public String classificationLevelOne; // 书籍一级分类
    public String classificationLevelTwo; // 书籍二级分类
    public String classificationLevelThree; // 书籍三级分类
    public List<InsertAlbumBean.AlbumItem> insertAlbums; // 书籍插画
    /**
     * True only when resourceType is 2 and there is either a non-empty album list or a non-empty
     * insertBgUrl.
     */
    public boolean hasInsertAlbum; // 是否有书籍插画

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If no arguments bundle is present, bookId stays 0 and coverUrl stays null. isVip is
        // reset to false until a detail reply sets it from the parsed vipInfo.
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            bookId = bundle.getInt("bookId", 0);
            coverUrl = bundle.getString("bookCoverUrl", null);
        }
        isVip = false;
    }

    /**
     * Checks the network first; when offline it shows a toast and the error page and sends no
     * request. Otherwise it posts bookId to the detail url. On success it dispatches on
     * book.resourceType, sets isVip from the bean that was just parsed, and refreshes the matching
     * button. A reply without a book object shows the load error.
     */
    public void loadBookDetail() {
        if (NetUtil.isInvalid()) {
            ToastUtil.show(ResourceUtil.getString(R.string.common_net_error)); // 没有网络
            getView().showLoadError();
            return;
        }

        NetManager.getInstance().request(ApiUrls.BOOK_DETAIL_URL,
                new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.common_error_page_retry)) {

                    @Override
                    public void onSuccess(JSONObject jResult, boolean showFailedMsg) {
                        super.onSuccess(jResult, showFailedMsg);
                        // The reply can arrive after the fragment is detached, so nothing on the
                        // view is touched in that case.
                        if (!isViewAttached()) {
                            return;
                        }

                        JSONObject jBook = jResult.optJSONObject("book");
                        if (jBook != null) {
                            // A missing resourceType defaults to 1, so only an exact 2 takes the
                            // simple path. For example, 1, 3 or an absent value all go to
                            // bindFullDetail.
                            int resourceType = jBook.optInt("resourceType", 1);
                            if (resourceType == 2) {
                                bindSimpleDetail(jResult);
                                // altBookInfo is set here because bindSimpleDetail parses it
                                // whenever the book object exists, which was checked above.
                                isVip = UserHelper.isVip(altBookInfo.vipInfo);
                                getView().refreshPlayButton();
                            } else {
                                bindFullDetail(jResult);
                                isVip = UserHelper.isVip(bookInfo.vipInfo);
                                getView().refreshReadNowButton();
                            }
                        } else {
                            getView().showLoadError(); // 加载失败，请重试
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().showLoadError();
                    }
                }, RequestParams.of("bookId", String.valueOf(bookId)));
    }

    // 绑定resourceType为2的书籍详情数据
    private void bindSimpleDetail(JSONObject jResult) {
        JSONObject jBook = jResult.optJSONObject("book");
        if (jBook != null) {
            altBookInfo = BookDataParser.parseBook(jBook);
            altBookInfo.chapterUpdateTime = jBook.optString("chapterUpdateTime");
            labels = BookDataParser.parseLabels(jBook.optString("labelIds"), jBook.optString("labelNames"));
            JSONObject jBookRanking = jResult.optJSONObject("bookRanking");
            if (jBookRanking != null) {
                // parseLabels may give null, so a list is created here so that the ranking entry
                // can still be put first.
                if (labels == null) {
                    labels = new ArrayList<>();
                }
                // The ranking label text is the level name followed directly by the rank name, for
                // example "Weekly" + "Top10" gives "WeeklyTop10"; it is placed ahead of all parsed
                // labels.
                labels.add(0, new LinkItem(jBookRanking.optString("levelName") + jBookRanking.optString("rankName"), jBookRanking.optInt("index"),
                        jBookRanking.optString("linkUrl")));
            }

            classificationLevelOne = jBook.optString("classificationLevelOne");
            classificationLevelTwo = jBook.optString("classificationLevelTwo");
            classificationLevelThree = jBook.optString("classificationLevelThree");
            classification = new BookClassification<>(jBook.optString("classificationLevelOne"), jBook.optString("classificationLevelTwo"),
                    jBook.optString("classificationLevelThree"), jBook.optBoolean("vipBook"));
        }

        JSONArray jTopChapters = jResult.optJSONArray("topChapters");
        // An empty or missing array leaves topChapters unchanged.
        if (jTopChapters != null && jTopChapters.length() > 0) {
            topChapters = AudioChapterParser.parseChapters(jTopChapters);
        }

        JSONArray jGuessLike = jResult.optJSONArray("recommendBooks");
        // With fewer than 4 entries the section is skipped and the field keeps its previous value,
        // which is null on first load. With 4 or more, every entry is parsed, not just the first
        // four.
        if (jGuessLike != null && jGuessLike.length() >= 4) { // 书籍大于等于4本则展示
            ArrayList<BookBean> books = new ArrayList<>();
            for (int i = 0; i < jGuessLike.length(); i++) {
                books.add(BookDataParser.parseBook(jGuessLike.optJSONObject(i)));
            }

            guessLikeSection = new CommentItem();
            guessLikeSection.sectionTitle = ResourceUtil.getString(R.string.guess_like); // 猜你喜欢
            guessLikeSection.hasMore = true;
            guessLikeSection.items = books;
        }

        JSONArray jHotBooks = jResult.optJSONArray("hotBooks");
        if (jHotBooks != null && jHotBooks.length() >= 4) { // 书籍大于等于4本则展示
            ArrayList<BookBean> hotBooks = new ArrayList<>();
            for (int i = 0; i < jHotBooks.length(); i++) {
                hotBooks.add(BookDataParser.parseBook(jHotBooks.optJSONObject(i)));
            }

            hotSection = new CommentItem();
            hotSection.sectionTitle = ResourceUtil.getString(R.string.hot_recommend); // 热门推荐
            hotSection.hasMore = true;
            hotSection.items = hotBooks;
        }

        getView().showBookDetail();
    }

    // 绑定书籍详情数据
    private void bindFullDetail(JSONObject jResult) {
        itemList = new ArrayList<>();
        // 书籍信息
        worldId = jResult.optString("worldId");

        String detailStyle = "";
        JSONObject jBook = jResult.optJSONObject("book");
        if (jBook != null) {
            classificationLevelOne = jBook.optString("classificationLevelOne");
            classificationLevelTwo = jBook.optString("classificationLevelTwo");
            classificationLevelThree = jBook.optString("classificationLevelThree");
            bookInfo = BookDataParser.parseBook(jBook);

            // The sticky title on the view is set directly as soon as the book is parsed.
            getView().stickyTitle.setText(bookInfo.bookName);

            int resourceType = bookInfo.resourceType;
            // insertAlbums is parsed only for resourceType 2 or 3; for any other type it keeps
            // whatever it held before.
            if (resourceType == 2 || resourceType == 3) {
                insertAlbums = BookDataParser.parseInsertAlbums(jResult.optJSONArray("insertBgList"));
            }
            // The && applies to the whole parenthesised test. For example, type 3 with three
            // albums gives false, and so does type 2 with no albums and an empty insertBgUrl.
            hasInsertAlbum = (insertAlbums != null && insertAlbums.size() > 0 || !TextUtils.isEmpty(bookInfo.insertBgUrl)) && bookInfo.resourceType == 2;

            List<LinkItem> labels = BookDataParser.parseLabels(jBook.optString("labelIds"), jBook.optString("labelNames"));
            // The header view type is 57 when hasInsertAlbum is true and 18 otherwise.
            AlbumInsertItem item = new AlbumInsertItem(bookInfo, labels, insertAlbums, hasInsertAlbum ? ViewTypes.VIEW_TYPE_57 : ViewTypes.VIEW_TYPE_18);
            itemList.add(item);

            JSONObject jBookRanking = jResult.optJSONObject("bookRanking");
            if (jBookRanking != null) {
                // The header item's general-purpose fields carry the ranking: title holds the
                // label text, albumCount holds the rank index, and subtitle holds the link url.
                // Below, collect goes into photoCount and hotScore into index.
                item.title = jBookRanking.optString("levelName") + jBookRanking.optString("rankName");
                item.albumCount = jBookRanking.optInt("index");
                item.subtitle = jBookRanking.optString("linkUrl");
            }
            JSONObject jStats = jResult.optJSONObject("stats");
            if (jStats != null) {
                item.photoCount = jStats.optInt("collect");
                item.index = jStats.optInt("hotScore");
            }

            classification = new BookClassification<>(jBook.optString("classificationLevelOne"), jBook.optString("classificationLevelTwo"),
                    jBook.optString("classificationLevelThree"), jBook.optBoolean("vipBook"));
            // coverUrl is overwritten with the parsed cover, and it is the last fallback for the
            // background.
            coverUrl = bookInfo.coverUrl;
            detailStyle = jBook.optString("detailStyle");
        }

        // 演员
        JSONObject jActorInfo = jResult.optJSONObject("actorInfo");
        if (jActorInfo != null) {
            JSONArray jActorList = jActorInfo.optJSONArray("actorList");
            // The actor module is added only for a non-empty list. Its total comes from
            // actorInfo.total, defaulting to 0, and is passed together with bookId.
            if (jActorList != null && jActorList.length() > 0) {
                ArrayList<PagedListItem.ItemEntry> actorList = new ArrayList<>();
                for (int i = 0; i < jActorList.length(); i++) {
                    JSONObject jActor = jActorList.optJSONObject(i);
                    String avatarUrl = jActor.optString("avatarUrl");
                    PagedListItem.ItemEntry item = new PagedListItem.ItemEntry(jActor.optString("actorId"), avatarUrl, jActor.optString("avatarBgUrl"));
                    JSONObject jActorIdentityDto = jActor.optJSONObject("actorIdentityDto");
                    if (jActorIdentityDto != null) {
                        // The role tag is set only when the identity object is present; otherwise
                        // the tag is left at the entry's default.
                        item.tag = BookJsonParser.getRoleLabel(jActorIdentityDto.optString("actorType"));
                    }
                    actorList.add(item);
                }
                PagedListItem dubbingActorItem = new PagedListItem(actorList, bookId, jActorInfo.optInt("total", 0));
                itemList.add(dubbingActorItem);
            }
        }

        // 书籍评论入口
        JSONObject jCommentTopic = jResult.optJSONObject("commentTopic");
        // The comment entry appears whenever commentTopic exists, with its count taken from total.
        // The publish bean is built only when a same-name talk is present.
        if (jCommentTopic != null) {
            BookTalkItem talkItem = new BookTalkItem();
            talkItem.content = ResourceUtil.getString(R.string.book_comment);
            talkItem.imageCount = jCommentTopic.optInt("total");

            //同名话题
            JSONObject jSameNameTalk = jResult.optJSONObject("sameNameTalk");
            if (jSameNameTalk != null) {
                talkItem.publishBean = new BookTalkPublishBean(bookId, bookInfo.coverUrl, bookInfo.bookName, bookInfo.authorName, bookInfo.subTitle, bookInfo.vip ? 1 : 0, bookInfo.isFinished() ? 1 : 0, jSameNameTalk.optString("talkID"), jSameNameTalk.optString("talkName"), 0);
            }

            //话题
            JSONArray jTopics = jCommentTopic.optJSONArray("clientTopicList");
            if (jTopics != null && jTopics.length() > 0) {
                List<TopicBean> topicBeans = new ArrayList<>();
                for (int i = 0; i < jTopics.length(); i++) {
                    TopicBean topicBean = ArrayUtil.parseTopic(jTopics.optJSONObject(i), null);
                    // Entries that parseTopic cannot turn into a topic are skipped. imgs is
                    // cleared so that listed topics carry no images.
                    if (topicBean == null) {
                        continue;
                    }
                    topicBean.imgs = null;
                    topicBeans.add(topicBean);
                }
                talkItem.topics = topicBeans;
            }
            itemList.add(talkItem);
        }

        // Both rank halves start empty, and the combined item is added even when neither rank
        // block is in the reply.
        ReviewItem.ReviewBody reviewBody = new ReviewItem.ReviewBody();
        JSONObject jFansRank = jResult.optJSONObject("fansRank");
        if (jFansRank != null) {
            JSONArray jRankList = jFansRank.optJSONArray("rankList");
            if (jRankList != null && jRankList.length() > 0) {
                // Only the first rank entry is used. The word count comes from that entry's
                // amount, while the score comes from the outer fansRank amount.
                JSONObject jFanRank = jRankList.optJSONObject(0);
                reviewBody.setTitle(jFanRank.optString("avatar"));
                reviewBody.setContent(jFanRank.optString("nick"));
                reviewBody.setImageUrl(jFanRank.optString("username"));
                reviewBody.setWordCount(jFanRank.optInt("amount", 0));
                reviewBody.setScore(jFansRank.optInt("amount", 0));
            }
        }

        ReviewItem.ReviewReply reviewReply = new ReviewItem.ReviewReply();
        JSONObject jMonthTicketRank = jResult.optJSONObject("monthTicketRank");
        if (jMonthTicketRank != null) {
            JSONArray jTopRank = jMonthTicketRank.optJSONArray("topRank");
            if (jTopRank != null && jTopRank.length() > 0) {
                // Only the top entry is read. The reply count comes from userTotal on the outer
                // monthTicketRank object.
                JSONObject jLuckUser = jTopRank.optJSONObject(0);
                reviewReply.setUserName(jLuckUser.optString("avatar"));
                reviewReply.setContent(jLuckUser.optString("nick"));
                reviewReply.setAvatarUrl(jLuckUser.optString("username"));
                reviewReply.setLikeCount(jLuckUser.optInt("num", 0));
                reviewReply.setReplyCount(jMonthTicketRank.optInt("userTotal", 0));
            }
        }

        // 粉丝榜与月票榜
        ReviewItem reviewItem = new ReviewItem(reviewBody, reviewReply, String.valueOf(bookId));
        itemList.add(reviewItem);

        // 详情推荐
        JSONObject jVip = jResult.optJSONObject("detailRec");
        if (jVip != null) {
            ArrayList<KeyValueListItem.KeyValue> list = new ArrayList<>();
            // Holds one pair, picture url to jump url; the module is added only when the picture
            // url is non-empty.
            KeyValueListItem.KeyValue keyValue = new KeyValueListItem.KeyValue(jVip.optString("pictureUrl"), jVip.optString("jumpUrl"));
            list.add(keyValue);
            if (list.size() > 0 && !TextUtils.isEmpty(list.get(0).key)) {
                KeyValueListItem vipRecModule = new KeyValueListItem(list);
                itemList.add(vipRecModule);
            }
        }

        // 插画推荐
        JSONArray jInsertAlbum = jResult.optJSONArray("insertAlbum");
        if (jInsertAlbum != null && jInsertAlbum.length() > 0) {
            List<InsertAlbumBean.AlbumItem> albumItems = new ArrayList<>();
            InsertAlbumBean hotAlbumModule = new InsertAlbumBean();
            // sortOrder carries bookId and actionUrl carries the tab title text. The title fields
            // come from bookInfo, or are empty when no book object was parsed.
            hotAlbumModule.sortOrder = bookId;
            hotAlbumModule.jumpUrl = "";
            hotAlbumModule.actionUrl = ResourceUtil.getString(R.string.book_details_tab_insert_pic);

            if (bookInfo != null) {
                hotAlbumModule.title = bookInfo.bookName;
                hotAlbumModule.subTitle = bookInfo.subTitle;
                hotAlbumModule.moreTitle = bookInfo.authorName;
            } else {
                hotAlbumModule.title = "";
                hotAlbumModule.subTitle = "";
                hotAlbumModule.moreTitle = "";
            }

            // At most the first three entries are read; for example, 5 entries gives 3. moreUrl
            // ends up as the shareUrl of the last entry read, even when that entry failed to
            // parse.
            int size = Math.min(jInsertAlbum.length(), 3);
            for (int i = 0; i < size; i++) {
                JSONObject jAlbumItem = jInsertAlbum.optJSONObject(i);
                InsertAlbumBean.AlbumItem albumItem = BookDataParser.parseAlbumItem(jAlbumItem);
                if (albumItem != null)
                    albumItems.add(albumItem);
                hotAlbumModule.moreUrl = jAlbumItem.optString("shareUrl");
            }
            // One blank AlbumItem is appended after the parsed ones, so 2 parsed items give a list
            // of 3. The module is added only if at least one item parsed.
            if (albumItems.size() > 0)
                albumItems.add(new InsertAlbumBean.AlbumItem());
            if (albumItems.size() > 0) {
                hotAlbumModule.albumItems = albumItems;
                itemList.add(hotAlbumModule);
            }
        }

        // 作者书籍
        JSONArray jAuthorBooks = jResult.optJSONArray("authorBooks");
        if (jAuthorBooks != null && jAuthorBooks.length() > 0) {
            ArrayList<BookBean> authorBooks = new ArrayList<>();
            // The loop breaks after index 2, so at most three books are parsed. The first book
            // receives the author's cid from the main book object.
            for (int i = 0; i < jAuthorBooks.length(); i++) {
                authorBooks.add(BookDataParser.parseBook(jAuthorBooks.optJSONObject(i)));
                if (i == 0 && jBook != null) { // 第一本书记录作者cid
                    authorBooks.get(0).authorId = jBook.optString("authorCid");
                }
                if (i == 2) {
                    break; // 书籍模块只显示最多3个
                }
            }

            // The sixth argument is true only when the reply holds more than three books, that is,
            // more than are parsed.
            CommentItem authorSection = new CommentItem(authorBooks, ViewTypes.VIEW_TYPE_65, ResourceUtil.getString(R.string.user_home_ta_book), null, true, jAuthorBooks.length() > 3, "");
            authorSection.title = "click-bookDetail-recommendBook";
            authorSection.footerText = ResourceUtil.getString(R.string.user_home_ta_book);
            itemList.add(authorSection);
        }

        // 猜你喜欢
        JSONArray jGuessLike = jResult.optJSONArray("recommendBooks");
        // Every entry is parsed once there are at least four. The local guessLikeSection and
        // hotSection here shadow the fields, which stay untouched on this path.
        if (jGuessLike != null && jGuessLike.length() >= 4) { // 书籍大于等于4本则展示
            ArrayList<BookBean> guessLike = new ArrayList<>();
            for (int i = 0; i < jGuessLike.length(); i++) {
                guessLike.add(BookDataParser.parseBook(jGuessLike.optJSONObject(i)));
            }
            CommentItem guessLikeSection = new CommentItem(guessLike, ViewTypes.VIEW_TYPE_2, ResourceUtil.getString(R.string.guess_like), null, true, false, "");
            guessLikeSection.title = "click-bookDetail-recommendBook";
            guessLikeSection.footerText = "猜你喜欢";
            itemList.add(guessLikeSection);
        }

        // 热门推荐
        JSONArray jHotBooks = jResult.optJSONArray("hotBooks");
        if (jHotBooks != null && jHotBooks.length() >= 4) { // 书籍大于等于4本则展示
            ArrayList<BookBean> hotBooks = new ArrayList<>();
            for (int i = 0; i < jHotBooks.length(); i++) {
                hotBooks.add(BookDataParser.parseBook(jHotBooks.optJSONObject(i)));
            }
            CommentItem hotSection = new CommentItem(hotBooks, ViewTypes.VIEW_TYPE_2, ResourceUtil.getString(R.string.hot_recommend), null, true, false, "");
            hotSection.title = "click-bookDetail-recommendBook";
            hotSection.footerText = "热门推荐";
            itemList.add(hotSection);
        }

        // 话题
        JSONArray jTalks = jResult.optJSONArray("talks");
        if (jTalks != null && jTalks.length() > 0) {
            ArrayList<TalkData.TalkItem> talkItems = new ArrayList<>();
            for (int i = 0; i < jTalks.length(); i++) {
                // Each talk is reduced to its id and name.
                talkItems.add(new TalkData.TalkItem(jTalks.optJSONObject(i).optString("talkID"), jTalks.optJSONObject(i).optString("talkName")));
            }
            TalkData talkData = new TalkData(talkItems,null,null,false,false, "");
            itemList.add(talkData);
        }

        // 背景图：优先插画，其次插画背景，最后封面
        if (insertAlbums != null && insertAlbums.size() > 0) {
            // Background order: first album image key, then insertBgUrl for type 2, then
            // insertAltUrl for type 3, otherwise coverUrl. For example, type 3 with no albums and
            // an empty insertAltUrl falls back to the cover.
            showInsertBackground(insertAlbums.get(0).mImageKey, detailStyle);
        } else if (bookInfo.resourceType == 2 && !TextUtils.isEmpty(bookInfo.insertBgUrl)) {
            showInsertBackground(bookInfo.insertBgUrl, detailStyle);
        } else if (bookInfo.resourceType == 3 && !TextUtils.isEmpty(bookInfo.insertAltUrl)) {
            showInsertBackground(bookInfo.insertAltUrl, detailStyle);
        } else {
            showInsertBackground(coverUrl, detailStyle);
        }
    }

    @Override
    public void showContent() {
        if (!isViewAttached()) {
            return;
        }
        getView().showLoadedContent(itemList, true);
        loadComments();
    }

    @Override
    public int getPageType() {
        return 600;
    }

    @Override
    public String getPageId() {
        // The page id is derived only from bookId.
        return PageIdUtil.buildPageId(bookId);
    }

    @Override
    public String[] getExposureKeys() {
        // Keys for list exposure tracking on this page.
        return new String[]{
                "topic",
                "bookRecommend",
                "hotTalk",
                "fansTicket",
                "actor",
                "insertAlbum",
                "bookComment",
                "imgSmallHead",
                "singlePic",
                "page",
        };
    }

    /**
     * Requests page pageIndex, 10 per page, from the comment and discussion channels sorted by
     * newest topic, for worldId and bookId. worldId is assigned only by bindFullDetail. Each
     * parsed topic is marked as a book-comment row and appended; an empty list is still appended,
     * along with the hasNext flag.
     */
    public void loadComments() {
        NetManager.getInstance().request(ApiUrls.BOOK_COMMENT_URL, new JsonCallback<JSONObject>("") {

            @Override
            public void onSuccess(JSONObject jResult, boolean showFailedMsg) {
                super.onSuccess(jResult, showFailedMsg);
                if (!isViewAttached()) {
                    return;
                }

                JSONObject jPage = jResult.optJSONObject("page");
                // A reply without a page object is treated as having no next page.
                boolean hasNext = jPage != null ? jPage.optBoolean("hasNext") : false;

                JSONArray jTopics = jResult.optJSONArray("topicList"); // 动态
                List<ListItem> dynamics = new ArrayList<>();
                if (jTopics != null && jTopics.length() > 0) {
                    for (int i = 0; i < jTopics.length(); i++) {
                        ListItem topic = ArrayUtil.parseTopic(jTopics.optJSONObject(i), null);
                        if (topic == null) {
                            continue;
                        }
                        topic.viewType = ViewTypes.VIEW_TYPE_55; // 书籍评论
                        dynamics.add(topic);
                    }
                }

                getView().appendList(dynamics, hasNext);
                // The counter advances only here, so the first call asks for page 1 and the next
                // successful call asks for page 2.
                pageIndex++;
            }

            @Override
            public void onError(NetException e) {
                super.onError(e);
                if (!isViewAttached()) {
                    return;
                }
                // On failure only the load-more state is closed, and pageIndex stays the same.
                getView().finishLoadMore();
            }
        }, RequestParams.of("worldId", worldId), RequestParams.of("bookId", String.valueOf(bookId))
                , RequestParams.of("channels", "comment,discussion"), RequestParams.of("sortType", "topic_new"), RequestParams.of("page", String.valueOf(pageIndex)), RequestParams.of("size", "10"));
    }

    @Override
    public void onThemeChanged() {
        if (!isViewAttached()) {
            return;
        }
        // Skipped when the view is detached, like the network callbacks.
        getView().refreshTheme();
    }

    /**
     * 点击埋点
     */
    public void recordBookClick(String eid, String queryPt, String ops) {
        // classification comes from whichever bind method ran last; it is null before any detail
        // has loaded.
        StatisticsUtil.recordClick(eid, bookId, queryPt, ops, classification);
    }

}
