/*
 * Turns server JSON into topic and reply beans, filling like state from the local LikeCache, and
 * formats post text for display. parseTopic builds the content span through buildContentSpan and
 * attaches images. It adds a VoteBean when vote options exist, and talk labels looked up in a
 * separate talkMap. The formatContent overloads and their aliases share one rule for collapsing
 * line breaks, which buildContentSpan also applies in single-line mode.
 */
package topic;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import com.dralaro.reader.ugc.model.bean.ReplyBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import like.LikeCache;
import talk.TalkLabelItem;
import talk.UserInfo;

/**
 * 帖子/回复的 JSON 解析与本机点赞状态
 */
public class ArrayUtil {

    /**
     * 没有 topicID 的条目返回 null；talkMap 以 talkID 为键，取帖子 talkIds 中各话题的名称
     */
    public static TopicBean parseTopic(JSONObject json, JSONObject talkMap) {
        // An entry without a topicID is dropped by returning null, so callers must skip nulls when
        // building lists.
        if (json == null || TextUtils.isEmpty(json.optString("topicID"))) {
            return null;
        }
        TopicBean topic = new TopicBean(new ArrayList<>(), json.optString("channel"), json.optString("content"),
                json.optInt("replyNum"), json.optInt("likeNum"), json.optString("title"), json.optString("topicID"),
                json.optString("nick"), json.optString("avatar"), json.optString("userName"));
        // Keeps the raw text before contentSpan adds link styling, so the unstyled content stays
        // available.
        topic.originalContent = topic.content;
        // Links become clickable and take the brand colour; line breaks are kept and links are not
        // bold.
        topic.contentSpan = buildContentSpan(topic.content, true, false, ResourceUtil.getColor(R.color.BranColor_Main_D), false);
        topic.channelId = json.optString("channelId");
        topic.star = json.optInt("star");
        topic.createTimeTs = json.optLong("createTimeTs");
        topic.identity = json.optInt("identity");
        topic.mFansGrade = json.optInt("fansGrade");
        topic.mIsGold = json.optBoolean("gold");
        topic.mIsSilver = json.optBoolean("silver");
        // The author profile reuses the nick and avatar already read into the bean, plus nickTag.
        topic.profileBean = new UserInfo();
        topic.profileBean.nickName = topic.nickName;
        topic.profileBean.avatarUrl = topic.avatarUrl;
        topic.profileBean.nickTag = json.optString("nickTag");
        JSONObject extern = json.optJSONObject("extern");
        if (extern != null) {
            JSONArray images = extern.optJSONArray("images");
            // The null check sits in the loop condition, so a missing images array simply adds
            // nothing.
            for (int i = 0; images != null && i < images.length(); i++) {
                topic.imgs.add(images.optJSONObject(i).optString("url"));
            }
            JSONArray options = extern.optJSONArray("options");
            if (options != null && options.length() > 0) {
                ArrayList<VoteBean.VoteOption> items = new ArrayList<>();
                // Only the first option with choice true counts. Example: choices false, true,
                // true give selected 1 and voted true, while no choice leaves -1 and voted false.
                int selected = -1;
                for (int i = 0; i < options.length(); i++) {
                    JSONObject option = options.optJSONObject(i);
                    items.add(new VoteBean.VoteOption(option.optString("name"), option.optInt("count")));
                    if (selected < 0 && option.optBoolean("choice")) {
                        selected = i;
                    }
                }
                topic.voteBean = new VoteBean(topic.topicId, selected >= 0, selected, items);
            }
        }
        JSONArray talkIds = json.optJSONArray("talkIds");
        for (int i = 0; talkIds != null && i < talkIds.length(); i++) {
            // Each talkIds entry is a key into talkMap; ids missing there, or a null talkMap, add
            // no label.
            JSONObject talk = talkMap == null ? null : talkMap.optJSONObject(talkIds.optString(i));
            if (talk != null) {
                topic.talks.add(new TalkLabelItem(talk.optString("talkID"), talk.optString("talkName")));
            }
        }
        return topic;
    }

    public static ReplyBean parseReply(JSONObject json) {
        ReplyBean reply = new ReplyBean();
        // Unlike parseTopic, a null input yields an empty ReplyBean rather than null.
        if (json == null) {
            return reply;
        }
        reply.replyId = json.optString("replyID");
        reply.topicId = json.optString("topicID");
        reply.parentId = json.optString("parentID");
        reply.topReplyId = json.optString("topReplyID");
        reply.userName = json.optString("userName");
        reply.nick = json.optString("nick");
        reply.avatar = json.optString("avatar");
        reply.type = json.optInt("type");
        reply.content = json.optString("content");
        reply.replyNum = json.optInt("replyNum");
        reply.likeNum = json.optInt("likeNum");
        reply.createTimeTs = json.optLong("createTimeTs");
        reply.level = json.optInt("level");
        reply.channel = json.optString("channel");
        reply.channelId = json.optString("channelId");
        reply.topicChannel = json.optString("topicChannel");
        reply.mFansGrade = json.optInt("fansGrade");
        reply.mIsGold = json.optBoolean("gold");
        reply.mIsSilver = json.optBoolean("silver");
        // imgs is always a fresh list, so callers can iterate it even when there is no extern
        // object.
        reply.imgs = new ArrayList<>();
        JSONObject extern = json.optJSONObject("extern");
        JSONArray images = extern == null ? null : extern.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            reply.imgs.add(images.optJSONObject(i).optString("url"));
        }
        // Like state comes from the local cache keyed by reply id, not from the JSON.
        reply.mIsLike = LikeCache.isLiked(reply.replyId, LikeCache.TYPE_REPLY);
        return reply;
    }

    /** The label of a post's channel: chapter and paragraph discussions have one, other channels none. */
    public static String getChannelName(String channel) {
        if ("chapter".equals(channel)) {
            return ResourceUtil.getString(R.string.ugc_chapter_discuss);
        } else if ("paragraph".equals(channel)) {
            return ResourceUtil.getString(R.string.ugc_paragraph_discuss);
        }
        return "";
    }

    public static boolean isTopicLiked(String topicId) {
        return LikeCache.isLiked(topicId, LikeCache.TYPE_TOPIC);
    }

    public static boolean isLiked(String topicId) {
        return isTopicLiked(topicId);
    }

    public static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        for (int i = 0; values != null && i < values.length; i++) {
            array.put(values[i]);
        }
        return array;
    }

    /** 插入话题的摘要: 去掉首尾空白, 换行并为一个空格 */
    public static String formatContent(String content) {
        // Trims first, then replaces each run of line breaks, together with the whitespace around
        // it, with one space; example: " a \n\n b " becomes "a b".
        return content == null ? "" : content.trim().replaceAll("\\s*\\n+\\s*", " ");
    }

    /** 全文: keepLines 为 true 时保留换行, 只去掉首尾空白 */
    public static String formatContent(String content, boolean keepLines) {
        // With keepLines false this delegates to the one-argument form, so both agree on the
        // collapsing rule.
        return keepLines ? (content == null ? "" : content.trim()) : formatContent(content);
    }

    public static String parseContent(String content) {
        return formatContent(content);
    }

    public static String decodeContent(String content) {
        return formatContent(content);
    }

    public static String format(String content) {
        return formatContent(content);
    }

    private static final String[] STAR_TEXTS = {"不推荐", "一般", "还行", "推荐", "力荐"};

    /** 1 到 5 星的评价文字, 其他值为空 */
    public static String getStarText(int star) {
        // Maps 1..5 to indexes 0..4; example: 4 gives the fourth text, while 0 or 6 give an empty
        // string.
        return star >= 1 && star <= STAR_TEXTS.length ? STAR_TEXTS[star - 1] : "";
    }

    /** 插入话题在点赞缓存中的键 */
    public static String buildTopicKey(String topicId) {
        // The key is the topic type constant, an underscore and the id.
        return LikeCache.TYPE_TOPIC + "_" + topicId;
    }

    /** 帖子正文的展示文本: 网址按 linkColor 着色, linkify 时可点开; singleLine 时换行并为空格; boldLink 时网址加粗 */
    public static Spanned buildContentSpan(String content, boolean linkify, boolean singleLine, int linkColor, boolean boldLink) {
        // Single-line mode collapses breaks first, so the link offsets found below match the
        // displayed text.
        SpannableString span = new SpannableString(singleLine ? formatContent(content) : content == null ? "" : content);
        Matcher matcher = Patterns.WEB_URL.matcher(span);
        // Every web URL match gets the colour span; the clickable and bold spans are added only
        // when their flags are set, all over the same range.
        while (matcher.find()) {
            if (linkify) {
                span.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.setSpan(new ForegroundColorSpan(linkColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (boldLink) {
                span.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
