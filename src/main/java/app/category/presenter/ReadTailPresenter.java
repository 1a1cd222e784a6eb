/*
 * Loads everything shown after a book's last chapter in one request and passes it to
 * ReadTailFragment.showData as ready-made lists and beans. The response is unpacked section by
 * section: discussion talks and topics, the top reward and monthly-ticket entries, and a
 * recommendation that is either a book or a poster. It continues with the author's other books,
 * recommended and popular books, and the data needed to publish a book talk. Sections missing from
 * the response arrive at the view as empty lists, nulls or empty strings, and isMaleChannel is
 * updated as a side effect. setResultUpdated separately reports to the caller whether to refresh,
 * through a reused result Intent.
 */
package app.category.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.ugc.model.bean.BookTalkPublishBean;
import com.dralaro.reader.ugc.model.bean.SimpleBookBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.world.ui.fragment.ReadTailFragment;

import app.channel.item.PostItem;
import app.channel.item.ReviewItem;
import app.channel.item.TalkData;
import app.text.BookJsonParser;
import app.user.UserHelper;

import http.RequestParams;

import bean.BookBean;
import app.bean.HotTalkBean;

import app.net.JsonCallback;
import app.net.NetManager;

import app.api.ApiUrls;

import topic.ArrayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadTailPresenter extends FragmentPresenter<ReadTailFragment> {

    /**
     * Defaults to true and changes only after a successful loadReadTail whose response has a book
     * object.
     */
    public boolean isMaleChannel = true;
    /**
     * Created on first use by setResultUpdated and reused afterwards, so extras put in earlier
     * stay on it.
     */
    public Intent resultIntent;

    /**
     * Skips array entries that are not objects; a missing resourceType is read as 1.
     */
    private ArrayList<BookBean> parseBooks(JSONArray jsonArray) {
        ArrayList<BookBean> bookList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject bookObj = jsonArray.optJSONObject(i);
            if (bookObj != null) {
                BookBean bookBean = new BookBean(bookObj.optInt("bid"), bookObj.optString("showName"), bookObj.optString("picUrl"));
                bookBean.resourceType = bookObj.optInt("resourceType", 1);
                bookBean.setVipCorner(bookObj.optBoolean("isVipLevelBook"), bookObj.optString("cornerMarkUrl"));
                bookList.add(bookBean);
            }
        }
        return bookList;
    }

    public void loadReadTail() {
        // The request always goes to the network, with the view's book id and the current account
        // id as parameters.
        NetManager.getInstance().fetch(ApiUrls.READ_TAIL, new JsonCallback<JSONObject>(TAG) {
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                // Callbacks may arrive after the view is gone, so each one checks isViewAttached
                // before touching it. On failure the view is put back into its loading state.
                if (!isViewAttached()) {
                    return;
                }
                getView().showLoading();
            }

            @Override
            public void onSuccess(JSONObject response, boolean oncache) {
                if (!isViewAttached()) {
                    return;
                }

                ArrayList<TalkData.TalkItem> talkList = new ArrayList<>();
                ArrayList<TopicBean> topicList = new ArrayList<>();
                ArrayList<BookBean> recommendBooks = new ArrayList<>();
                ArrayList<BookBean> hotBooks = new ArrayList<>();

                JSONObject bookObj = response.optJSONObject("book");

                int isFinish = response.optInt("isFinish");
                HotTalkBean hotTalkBean = null;

                // When isFinish is 1 the talk, hot-talk and topic sections are not read. They
                // reach the view as empty lists and a null hot talk.
                if (isFinish != 1) {
                    JSONArray talksArray = response.optJSONArray("talks");
                    if (talksArray != null && talksArray.length() > 0) {
                        for (int i = 0; i < talksArray.length(); i++) {
                            talkList.add(new TalkData.TalkItem(talksArray.optJSONObject(i).optString("talkID"), talksArray.optJSONObject(i).optString("talkName")));
                        }
                    }

                    JSONObject hotTalkObj = response.optJSONObject("hotTalk");
                    // An empty JSON object is treated the same as a missing hot talk.
                    if (hotTalkObj != null && !hotTalkObj.toString().equals("{}")) {
                        hotTalkBean = new HotTalkBean(hotTalkObj.optString("talkID"), hotTalkObj.optString("talkName"),
                                hotTalkObj.optString("userNum"), hotTalkObj.optString("brief"));
                    }


                    JSONArray hotTopicArray = response.optJSONArray("hotTopics");
                    if (hotTopicArray != null && hotTopicArray.length() > 0) {
                        for (int i = 0; i < hotTopicArray.length(); i++) {
                            // At most three topics are kept, because the loop stops before index
                            // 3.
                            if (i == 3) {
                                break;
                            }
                            topicList.add(new TopicBean(hotTopicArray.optJSONObject(i).optString("topicID"), hotTopicArray.optJSONObject(i).optString("title"),
                                    ArrayUtil.parseContent(hotTopicArray.optJSONObject(i).optString("content")), hotTopicArray.optJSONObject(i).optString("userName"),
                                    hotTopicArray.optJSONObject(i).optString("nick"), hotTopicArray.optJSONObject(i).optString("avatar")));

                        }
                    }
                }

                // The body is always passed to ReviewItem, even when rewardRank is missing and the
                // bean stays unfilled. Only the first rank entry is read, together with the amount
                // at the rewardRank level.
                ReviewItem.ReviewBody reviewBody = new ReviewItem.ReviewBody();
                JSONObject rewardRankObj = response.optJSONObject("rewardRank");
                if (rewardRankObj != null) {
                    JSONArray rewardRankListArray = rewardRankObj.optJSONArray("rankList");
                    if (rewardRankListArray != null && rewardRankListArray.length() > 0) {
                        JSONObject rankObj = rewardRankListArray.optJSONObject(0);
                        reviewBody.setTitle(rankObj.optString("avatar"));
                        reviewBody.setContent(rankObj.optString("nick"));
                        reviewBody.setImageUrl(rankObj.optString("username"));
                        reviewBody.setWordCount(rankObj.optInt("amount", 0));
                        reviewBody.setScore(rewardRankObj.optInt("amount", 0));
                    }
                }

                // Monthly tickets follow the same pattern: only the first topRank entry is read,
                // plus the userTotal count of the whole ticket object.
                ReviewItem.ReviewReply reviewReply = new ReviewItem.ReviewReply();
                JSONObject monthTicketObj = response.optJSONObject("monthTicket");
                if (monthTicketObj != null) {
                    JSONArray monthTicketArray = monthTicketObj.optJSONArray("topRank");
                    if (monthTicketArray != null && monthTicketArray.length() > 0) {
                        JSONObject monthObj = monthTicketArray.optJSONObject(0);
                        reviewReply.setUserName(monthObj.optString("avatar"));
                        reviewReply.setContent(monthObj.optString("nick"));
                        reviewReply.setAvatarUrl(monthObj.optString("username"));
                        reviewReply.setLikeCount(monthObj.optInt("num", 0));
                        reviewReply.setReplyCount(monthTicketObj.optInt("userTotal", 0));
                    }
                }

                // The view's numeric book id is stored in the item as a string.
                ReviewItem reviewItem = new ReviewItem(reviewBody, reviewReply, String.valueOf(getView().bookId));

                BookBean recommendBook = null;
                PostItem postItem = null;
                String recommend = "";

                JSONObject tailRecommendObj = response.optJSONObject("tailRecommendDto");
                if (tailRecommendObj != null) {
                    // category 0 gives a recommended book with its recommend text, and 1 gives a
                    // poster. Any other value, or a missing one read as -1, leaves both null.
                    if (tailRecommendObj.optInt("category", -1) == 0) {
                        JSONObject tailRecObj = tailRecommendObj.optJSONObject("bookInfoDto");
                        if (tailRecObj != null) {
                            recommendBook = BookJsonParser.parseBook(tailRecObj, false);
                            recommend = tailRecommendObj.optString("recommend", "");
                            recommendBook.chapterNum = tailRecObj.optInt("chapterNum", 0);
                        }
                    } else if (tailRecommendObj.optInt("category", -1) == 1) { // 海报
                        postItem = new PostItem(tailRecommendObj.optString("jumpUrl"),
                                tailRecommendObj.optString("pictureUrl"), "", false, "", "");
                        // The poster's sortIndex is set to the current book id.
                        postItem.sortIndex = getView().bookId;
                    }
                }

                JSONArray authorBooksArray = response.optJSONArray("authorBooks");
                ArrayList<SimpleBookBean> authorBooks = new ArrayList<>();
                boolean isMoreAuthorBooks = false;
                // Up to three author books are kept, because the loop breaks after adding index 2.
                // isMoreAuthorBooks tells whether the array had more: five entries give three
                // books and true, three entries give false.
                if (authorBooksArray != null) {
                    for (int i = 0; i < authorBooksArray.length(); i++) {
                        SimpleBookBean simpleBookBean = new SimpleBookBean();
                        simpleBookBean.bookId = authorBooksArray.optJSONObject(i).optInt("bid");
                        simpleBookBean.coverUrl = authorBooksArray.optJSONObject(i).optString("picUrl");
                        simpleBookBean.name = authorBooksArray.optJSONObject(i).optString("showName");
                        simpleBookBean.author = authorBooksArray.optJSONObject(i).optString("authorName");
                        // Every author book gets the authorCid of the current book, since it is
                        // read from bookObj and not from the entry.
                        if (bookObj != null)
                            simpleBookBean.authorUserName = bookObj.optString("authorCid");
                        simpleBookBean.textNum = authorBooksArray.optJSONObject(i).optInt("wordNum");
                        simpleBookBean.type = authorBooksArray.optJSONObject(i).optString("levelTwoName");
                        simpleBookBean.desc = authorBooksArray.optJSONObject(i).optString("description");
                        simpleBookBean.isFinish = authorBooksArray.optJSONObject(i).optInt("isFinish");
                        authorBooks.add(simpleBookBean);
                        if (i == 2) {
                            break;
                        }
                    }

                    isMoreAuthorBooks = authorBooksArray.length() > 3;
                }

                JSONArray recommendBooksArray = response.optJSONArray("recommendBooks");
                // This section, like the hot books below, is filled only when the array has more
                // than three entries. With three or fewer, the view gets an empty list.
                if (recommendBooksArray != null && recommendBooksArray.length() > 3) {
                    recommendBooks.addAll(parseBooks(recommendBooksArray));
                }

                JSONArray hotBooksArray = response.optJSONArray("hotBooks");
                if (hotBooksArray != null && hotBooksArray.length() > 3) {
                    hotBooks.addAll(parseBooks(hotBooksArray));
                }

                BookTalkPublishBean bookTalkPublishBean = new BookTalkPublishBean();
                bookTalkPublishBean.bookId = getView().bookId;
                // Without a book object only bookId is set, and isMaleChannel keeps its previous
                // value.
                if (bookObj != null) {
                    bookTalkPublishBean.author = bookObj.optString("authorName");
                    bookTalkPublishBean.name = bookObj.optString("showName");
                    bookTalkPublishBean.textNum = bookObj.optInt("wordNum");
                    bookTalkPublishBean.isFinish = bookObj.optInt("isFinish");
                    bookTalkPublishBean.type = bookObj.optString("levelTwoName");
                    bookTalkPublishBean.coverUrl = bookObj.optString("picUrl");
                    // A missing classificationLevelOne is read as 1, which sets the male channel.
                    isMaleChannel = bookObj.optInt("classificationLevelOne", 1) == 1;
                }

                JSONObject sameTalkObj = response.optJSONObject("sameNameTalk");

                // A missing same-name talk gives empty strings, not nulls, for talkId and
                // talkName.
                if (sameTalkObj != null) {
                    bookTalkPublishBean.talkId = sameTalkObj.optString("talkID");
                    bookTalkPublishBean.talkName = sameTalkObj.optString("talkName");
                } else {
                    bookTalkPublishBean.talkId = "";
                    bookTalkPublishBean.talkName = "";
                }

                // The finished flag passed here is isFinish == 1, the same test that decided
                // whether the talk and topic sections were read.
                getView().showData(isFinish == 1, talkList, hotTalkBean, topicList, reviewItem, postItem, recommendBook, recommend,
                        authorBooks, isMoreAuthorBooks, recommendBooks, hotBooks, bookTalkPublishBean);
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("bookId", String.valueOf(getView().bookId)), RequestParams.of("username", UserHelper.getAccountId()));
    }

    /**
     * Does nothing when the view is detached. Otherwise it stores the flag under
     * NOTIFY_UPDATE_STATUS and sets RESULT_OK, and a later call overwrites the flag on the same
     * Intent.
     */
    public void setResultUpdated(boolean isUpdate) {
        if (!isViewAttached()) {
            return;
        }
        if (resultIntent == null) {
            resultIntent = new Intent();
        }

        resultIntent.putExtra("NOTIFY_UPDATE_STATUS", isUpdate);
        getView().setResult(Activity.RESULT_OK, resultIntent);
    }
}
