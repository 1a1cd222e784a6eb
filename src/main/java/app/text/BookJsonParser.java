/*
 * Turns server JSON into list-item models and BookBean objects. Each parser walks a JSONArray or
 * JSONObject with the opt accessors, so a missing string field becomes an empty string and a
 * missing number becomes 0 unless a default is given. Most list parsers stop at min(array length,
 * maxCount) by index, so where entries are skipped the skipped ones still use up the limit and
 * results can be shorter than maxCount. parseBook is the shared builder for full book records and
 * is reused by parseLabelSections and parseBookList.
 */
package app.text;

import android.text.TextUtils;

import com.dralaro.reader.R;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.ResourceUtil;

import app.channel.bean.BaseStatInfo;
import bean.BookBean;
import app.channel.item.CardListItem;
import app.channel.item.ChoiceListItem;
import app.channel.item.CommentItem;
import app.channel.item.KeyValueListItem;
import app.channel.item.NestedListItem;
import app.channel.item.RewardListItem;
import app.channel.item.SectionListItem;
import app.channel.item.TagListItem;
import app.channel.item.TalkData;
import app.channel.item.TopicListItem;
import app.user.UserHelper;
import text.TextFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookJsonParser {
    /**
     * Maps the role codes "1" to "5" to localized labels, and any other code yields an empty
     * string; a null roleName throws NullPointerException from the string switch.
     */
    public static String getRoleLabel(String roleName) {
        ResourceUtil.getString(R.string.report_reason_other);
        String result = "";
        switch (roleName) {
            case "1":
                result = ResourceUtil.getString(R.string.man_main_role);
                break;
            case "2":
                result = ResourceUtil.getString(R.string.women_main_role);
                break;
            case "3":
                result = ResourceUtil.getString(R.string.man_other_role);
                break;
            case "4":
                result = ResourceUtil.getString(R.string.women_other_role);
                break;
            case "5":
                result = ResourceUtil.getString(R.string.report_reason_other);
                break;
            default:
                break;
        }
        return result;
    }

    public static SectionListItem parseAuthorList(JSONArray array, int maxCount) {
        ArrayList<SectionListItem.SectionEntry> list = new ArrayList<>();
        // The limit counts indices, not kept entries: with maxCount 3 and a null second element,
        // only two entries result.
        int size = Math.min(array.length(), maxCount);
        for (int i = 0; i < size; i++) {
            ArrayList<String> authorBookListPicUrl = new ArrayList<>();
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Cover URLs are gathered in order from the author's bookList; a book without picUrl
            // adds an empty string, and null book entries are skipped.
            JSONArray authorBookList = item.optJSONArray("bookList");
            if (authorBookList != null && authorBookList.length() > 0) {
                for (int j = 0; j < authorBookList.length(); j++) {
                    JSONObject bookListItem = authorBookList.optJSONObject(j);
                    if (bookListItem != null) {
                        String authorBookPic = bookListItem.optString("picUrl");
                        authorBookListPicUrl.add(authorBookPic);
                    }
                }
            }
            list.add(new SectionListItem.SectionEntry(
                    item.optString("userName"),
                    item.optString("authorName"),
                    item.optString("avatar"),
                    authorBookListPicUrl
            ));
        }
        return new SectionListItem(list);
    }

    public static KeyValueListItem parseAdList(JSONArray array, int maxCount) {
        ArrayList<KeyValueListItem.KeyValue> list = new ArrayList<>();
        // Each element becomes a picture URL and jump URL pair, up to maxCount.
        for (int i = 0; i < Math.min(array.length(), maxCount); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(new KeyValueListItem.KeyValue(item.optString("adItemPicUrl"), item.optString("jumpUrl")));
        }
        return new KeyValueListItem(list);
    }

    public static BookBean parseBook(JSONObject item, boolean showCorner) {
        if (item == null) {
            return null;
        }
        // An isFinish of 1 picks the finished label and any other value the updating label.
        // resourceType defaults to 1 when absent, the last argument is always the fixed string
        // 4.9, and each two-character backslash-n sequence in the description becomes a real
        // newline.
        BookBean book = new BookBean(
                item.optInt("bid"),
                item.optString("showName"),
                item.optString("picUrl"),
                item.optString("authorName"),
                item.optString("levelTwoName"),
                item.optInt("wordNum"),
                ResourceUtil.getString(item.optInt("isFinish") == 1 ? R.string.book_state_finish : R.string.read_book_status_updating),
                item.optString("description").replace("\\n", "\n"),
                item.optInt("resourceType", 1),
                item.optString("classificationLevelTwo"), "4.9");
        // The VIP corner shows only when the book is a VIP-level book and the caller passed
        // showCorner true; chapterNum is what buildBookInfo shows for animated books.
        book.setVipCorner(item.optBoolean("isVipLevelBook") && showCorner, item.optString("cornerMarkUrl"));
        book.chapterNum = item.optInt("chapterNum");
        return book;
    }

    /**
     * Each section pairs its name with minimal books read from list[j].book: only bid, showName,
     * picUrl, resourceType and the VIP corner are filled, and the other fields are empty or 0.
     */
    public static ArrayList<NestedListItem.NestedEntry> parseRankSections(JSONArray array) {
        ArrayList<NestedListItem.NestedEntry> rankSectionList = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            ArrayList<BookBean> list = new ArrayList<>();
            JSONArray data = array.optJSONObject(i).optJSONArray("list");
            if (data != null && data.length() > 0) {
                for (int j = 0; j < data.length(); j++) {
                    JSONObject book = data.optJSONObject(j).optJSONObject("book");
                    if (book != null) {
                        BookBean bookInfoBean = new BookBean(book.optInt("bid"), book.optString("showName"), book.optString("picUrl"), "", "", 0, "", "", book.optInt("resourceType", 1), "", "");
                        // Unlike in parseBook, the corner here does not depend on a showCorner
                        // flag.
                        bookInfoBean.setVipCorner(book.optBoolean("isVipLevelBook"), book.optString("cornerMarkUrl"));
                        list.add(bookInfoBean);
                    }
                }
            }
            // Sections keep array order and are added even when their list is empty or missing.
            rankSectionList.add(new NestedListItem.NestedEntry(array.optJSONObject(i).optString("name"), list));
        }
        return rankSectionList;
    }

    public static ChoiceListItem parseLabelSections(JSONArray array, boolean showCorner, boolean checkItem) {
        ArrayList<ChoiceListItem.ChoiceEntry> list = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            ArrayList<BookBean> bookList = new ArrayList<>();
            JSONObject temp1 = array.optJSONObject(i);
            JSONArray bookArray = temp1.optJSONArray("bookMsgBeanList");
            if (bookArray != null && bookArray.length() > 0) {
                // With checkItem set, labels holding 1 to 7 books are dropped, but labels whose
                // book array is missing or empty are still added with an empty list.
                if (checkItem && bookArray.length() < 8) {
                    continue;
                }
                for (int j = 0; j < bookArray.length(); j++) {
                    JSONObject temp = bookArray.optJSONObject(j);
                    // Books without showName are skipped, so a kept label can show fewer books
                    // than its array holds.
                    if (TextUtils.isEmpty(temp.optString("showName"))) {
                        continue;
                    }
                    bookList.add(parseBook(temp, showCorner));
                }
            }
            // Only the first label that is kept is passed true.
            list.add(new ChoiceListItem.ChoiceEntry(temp1.optString("labelId"), temp1.optString("labelName"), list.isEmpty(), bookList));
        }
        return new ChoiceListItem(list, checkItem);
    }

    public static CommentItem parseBookList(JSONArray list, boolean showCorner, int type, int maxCount) {
        ArrayList<BookBean> bookList = new ArrayList<>();
        // As in parseAuthorList, maxCount caps indices before filtering, so unnamed books can
        // leave the result below maxCount.
        int size = Math.min(list.length(), maxCount);
        for (int i = 0; i < size; i++) {
            JSONObject item = list.optJSONObject(i);
            if (TextUtils.isEmpty(item.optString("showName"))) {
                continue;
            }
            bookList.add(parseBook(item, showCorner));
        }
        return new CommentItem(bookList, type);
    }

    public static void fillMoreInfo(BaseStatInfo bean, JSONObject json) {
        if (bean == null || json == null) {
            return;
        }
        // A flag counts as on only when its value is exactly 1, so 0, 2 or a missing key all hide
        // the title or the more link.
        bean.showTitle = json.optInt("isShow") == 1;
        // showName, moreTitle and moreUrl stay null unless their flag is exactly 1.
        bean.showName = bean.showTitle ? json.optString("showName") : null;
        // title always copies showName, so it is also null when isShow is not 1.
        bean.title = bean.showName;
        bean.showMore = json.optInt("isMore") == 1;
        bean.moreTitle = bean.showMore ? json.optString("moreName") : null;
        bean.moreUrl = bean.showMore ? json.optString("jumpUrl") : null;
    }

    public static TalkData parseTalkList(JSONArray array, int maxCount) {
        ArrayList<TalkData.TalkItem> list = new ArrayList<>();
        int nMaxCount = Math.min(array.length(), maxCount);
        for (int i = 0; i < nMaxCount; ++i) {
            JSONObject item = array.optJSONObject(i);
            // Each talk keeps only its talkID and talkName, in array order, up to maxCount.
            list.add(new TalkData.TalkItem(item.optString("talkID"), item.optString("talkName")));
        }
        return new TalkData(list);
    }

    public static TopicListItem parseTopicList(JSONArray array, int maxCount) {
        ArrayList<TopicBean> list = new ArrayList<>();
        int size = Math.min(array.length(), maxCount);
        for (int i = 0; i < size; i++) {
            ArrayList<String> imageList = new ArrayList<>();
            JSONObject topicObj = array.optJSONObject(i);
            // Image URLs are read from extern.images before the content and title check, so a
            // topic missing either one is dropped along with its images.
            JSONObject extern = topicObj.optJSONObject("extern");
            if (extern != null && extern.optJSONArray("images") != null) {
                JSONArray images = extern.optJSONArray("images");
                for (int j = 0; j < images.length(); j++) {
                    imageList.add(images.optJSONObject(j).optString("url"));
                }
            }
            if (TextUtils.isEmpty(topicObj.optString("content")) || TextUtils.isEmpty(topicObj.optString("title"))) {
                continue;
            }
            // Content goes through TextFormatter.format before it is stored; the other fields are
            // copied as read.
            list.add(new TopicBean(imageList, topicObj.optString("channel"),
                    TextFormatter.format(topicObj.optString("content")),
                    topicObj.optInt("replyNum"), topicObj.optInt("likeNum"),
                    topicObj.optString("title"),
                    topicObj.optString("topicID"), topicObj.optString("nick"),
                    topicObj.optString("avatar"), topicObj.optString("userName")));
        }
        return new TopicListItem(list);
    }

    public static RewardListItem parseRankList(JSONObject json, String bookId) {
        // The top-level amount, 0 when absent, is used only for the appended row of the current
        // user.
        int amount = json.optInt("amount", 0);
        JSONArray array = json.optJSONArray("rankList");
        ArrayList<RewardListItem.RewardItem> list = new ArrayList<>();
        boolean selfInList = false;
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                list.add(new RewardListItem.RewardItem(
                        item.optString("username"),
                        item.optString("nick"),
                        item.optString("avatar"),
                        item.optInt("amount")
                ));
                // A row counts as the current user when its username equals
                // UserHelper.getAccountId(); rows keep their server order.
                if (TextUtils.equals(item.optString("username"), UserHelper.getAccountId())) {
                    selfInList = true;
                }
            }
        }
        // 当前用户不在榜单中时追加到末尾
        if (!selfInList) {
            list.add(new RewardListItem.RewardItem(UserHelper.getAccountId(), UserHelper.getDisplayName(), UserHelper.getBindInfo(), amount));
        }
        return new RewardListItem(list, bookId);
    }

    public static CardListItem parseActorList(JSONArray array, String bid, int maxCount) {
        ArrayList<CardListItem.CardItem> list = new ArrayList<>();
        // At most 4 actors are kept whatever maxCount is: maxCount 10 with 6 actors gives 4, and
        // maxCount 2 gives 2.
        int size = Math.min(array.length(), Math.min(maxCount, 4));
        for (int i = 0; i < size; ++i) {
            JSONObject item = array.optJSONObject(i);
            // Each card gets the given bid, 0 and an empty string in its fixed slots, and isFavor
            // defaults to false.
            list.add(new CardListItem.CardItem(
                            bid,
                            0,
                            item.optString("actorId"),
                            item.optString("avatarUrl"),
                            item.optString("showName"),
                            item.optString("description"),
                            item.optInt("favorCount"),
                            "",
                            item.optBoolean("isFavor", false)
                    )
            );
        }
        return new CardListItem(list);
    }

    public static TagListItem parseAdBannerList(JSONArray array, int maxCount) {
        ArrayList<TagListItem.TagEntry> list = new ArrayList<>();
        // Each banner keeps its ad id, name, picture and jump URL, up to maxCount in array order.
        int size = Math.min(array.length(), maxCount);
        for (int i = 0; i < size; i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(new TagListItem.TagEntry(
                    item.optString("adItemId"),
                    item.optString("showName"),
                    item.optString("adItemPicUrl"),
                    item.optString("jumpUrl")
            ));
        }
        return new TagListItem(list);
    }
}
