/*
 * Parses the author's note shown at a chapter end from JSON, lays it out as a sequence of drawable
 * lines, and draws and hit-tests slices of those lines. update fills the fields and binds lazily
 * created views for the note's channel: month ticket, vote, thank-you users, or images.
 * measureLines turns the views' heights into cumulative line bottoms in lineHeights and allocates
 * bounds. drawContent renders lines start..end as one card slice and stores that slice's height in
 * bounds[end], which handleClick reads to map a tap to the section it hit. The calls therefore run
 * in the order update, measureLines, drawContent, then handleClick for the same slice.
 */
package app.chapter;

import reader.overlay.ThemeSettings;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.view.ChapterAuthorBegTicketLayout;
import com.dralaro.reader.read.ui.view.ChapterAuthorBottomLayout;
import com.dralaro.reader.read.ui.widget.SpreadTextView;
import com.dralaro.reader.widget.view.TicketThanksUserView;
import com.dralaro.reader.widget.view.TopicImageView;
import com.dralaro.reader.widget.view.VoteView;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import reader.overlay.CardBackgroundStyle;
import reader.overlay.ChapterEndController;
import reader.overlay.ReadEngineHelper;
import reader.overlay.ReadSettings;

import app.drawable.NumberFormatUtil;
import topic.ArrayUtil;
import res.Dimens;
import app.router.RouteLauncher;
import stat.StatUtil;
import app.router.ToastUtil;
import topic.TopicUserBean;
import topic.VoteBean;
import app.user.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 作家的话，负责解析数据、绘制文本块与点击处理
 * </pre>
 */
public class ChapterAuthorInfo {

    /**
     * Values compared against channel. measureLines handles any other value like an image-text
     * note without images, and reportClick reports it as unknown.
     */
    public static final String CHANNEL_MONTH_TICKET = "month_ticket";
    public static final String CHANNEL_VOTE = "vote";
    public static final String CHANNEL_THANK = "thank";
    public static final String CHANNEL_IMG_TXT = "img_txt";

    public final Context context;
    public final int paddingX;
    public final int paddingY;
    public final int gap;

    public SpreadTextView contentView;
    public SpreadTextView extraContentView;
    public VoteView voteView;
    public TicketThanksUserView thankView; // 感谢函
    public TicketThanksUserView thankViewExtra;
    public TopicImageView imageView; // 用来展示图文
    public ChapterAuthorBegTicketLayout ticketLayout; // 底部求月票
    public ChapterAuthorBottomLayout bottomLayout; // 底部点赞评论

    /**
     * Entry i is the bottom of drawable line i, shifted by measureLines' y. Text lines come first,
     * then channel lines. The ticket or bottom layout height is folded into the last entry.
     */
    public int[] lineHeights; // 可画行高，点击测试
    /**
     * Indexed like lineHeights. drawContent writes only the entry at a slice's end index, and that
     * entry holds the slice's full drawn height.
     */
    public int[] bounds; // 每段绘制高度，点击测试
    /**
     * The style.itemSpacing seen by the last non-final drawContent. handleClick uses it as the
     * trailing gap of such slices.
     */
    private int itemSpacing; // 非末段底部间距，点击测试

    public int bookId;
    public String topicId;
    public String channel; // 作家的话下面的内容类型
    public String content; // 作家的话正文
    public VoteBean voteInfo; // 投票信息
    public List<TopicUserBean> thankUsers; // 感谢用户
    public List<String> imageUrls; // 图片列表
    public int likeNum;
    public int replyNum;
    public boolean subscribed; // 是否已点赞

    public ChapterAuthorInfo(int bookId, Context context) {
        this.bookId = bookId;
        this.context = context;
        paddingX = Dimens.cardPaddingX;
        paddingY = Dimens.cardPaddingY;
        // gap becomes the bottom padding of both the ticket layout and the like/comment layout.
        gap = ResourceUtil.getDimen(R.dimen.dp_14);
    }

    /**
     * Refuses to draw or hit-test before measureLines has built lineHeights and bounds, or before
     * update has created the text views. end is only checked against start here; drawContent and
     * handleClick clamp it to the last line.
     */
    private boolean isPositionValid(int start, int end) {
        if (lineHeights == null || bounds == null) {
            return false;
        }
        if (contentView == null || extraContentView == null) {
            return false;
        }
        if (start < 0 || start >= lineHeights.length) {
            return false;
        }
        if (end < start) {
            return false;
        }
        return true;
    }

    /**
     * Each ensure method builds its view at most once and reuses it across updates. A view built
     * while ToastUtil reports night mode starts in night mode; later switches are pushed by
     * applyNightMode during drawContent.
     */
    private void ensureTicketLayout() {
        if (ticketLayout == null) {
            ticketLayout = new ChapterAuthorBegTicketLayout(context);
            ticketLayout.setPadding(paddingX, Dimens.ticketPaddingTop, paddingX, gap);
        }
    }

    private void ensureBottomLayout() {
        if (bottomLayout == null) {
            bottomLayout = new ChapterAuthorBottomLayout(context);
            bottomLayout.setPadding(paddingX, 0, paddingX, gap);
        }
    }

    private void ensureImageView() {
        if (imageView == null) {
            imageView = new TopicImageView(context);
            imageView.setPadding(paddingX, paddingY, paddingX, paddingY);
            if (ToastUtil.isNightMode()) {
                imageView.updateNightMode(true);
            }
        }
    }

    /**
     * Both text views are always created together. That is why applyNightMode only null-checks
     * contentView before it uses extraContentView.
     */
    private void ensureContentViews() {
        if (contentView == null) {
            contentView = new SpreadTextView(context);
            contentView.setPadding(paddingX, paddingY, paddingX, paddingY);
            extraContentView = new SpreadTextView(context);
            extraContentView.setPadding(paddingX, paddingY, paddingX, paddingY);
        }
    }

    private void ensureThankViews() {
        if (thankView == null) {
            thankView = new TicketThanksUserView(context);
            thankView.setPadding(paddingX, paddingY, paddingX, paddingY);
            thankViewExtra = new TicketThanksUserView(context);
            thankViewExtra.setPadding(paddingX, paddingY, paddingX, paddingY);
            if (ToastUtil.isNightMode()) {
                thankView.updateNightMode(true);
                thankViewExtra.updateNightMode(true);
            }
        }
    }

    private void ensureVoteView() {
        if (voteView == null) {
            voteView = new VoteView(context);
            voteView.setPadding(paddingX, paddingY, paddingX, paddingY);
            if (ToastUtil.isNightMode()) {
                voteView.setNightMode(true);
            }
        }
    }

    /**
     * Maps channel to the label sent as elementType with the click event; position names the
     * element that was hit.
     */
    private void reportClick(int chapterId, String position) {
        String type;
        if (TextUtils.equals(CHANNEL_MONTH_TICKET, channel)) {
            type = "求月票";
        } else if (TextUtils.equals(CHANNEL_VOTE, channel)) {
            type = "投票";
        } else if (TextUtils.equals(CHANNEL_THANK, channel)) {
            type = "感谢函";
        } else if (TextUtils.equals(CHANNEL_IMG_TXT, channel)) {
            type = "图文";
        } else {
            type = "未知";
        }
        StatUtil.onEvent("bookRead_AuthorContentClick",
                "bookId", String.valueOf(bookId),
                "chapterId", String.valueOf(chapterId),
                "topicId", topicId,
                "elementType", type,
                "clickPosition", position);
    }

    /**
     * Clears the parsed content and lineHeights, so the next non-forced measureLines call sees
     * content without lines and rebuilds them. bounds, channel, counts and views are left in
     * place; update or measureLines overwrites them.
     */
    private void reset() {
        topicId = null;
        content = null;
        voteInfo = null;
        thankUsers = null;
        imageUrls = null;
        lineHeights = null;
    }

    /**
     * The other views are only updated when contentView.updateNightMode(night) returns true.
     */
    private void applyNightMode() {
        boolean night = ReadSettings.isNightMode();
        if (contentView != null && contentView.updateNightMode(night)) {
            extraContentView.updateNightMode(night);
            if (voteView != null) {
                voteView.setNightMode(night);
            }
            if (thankView != null) {
                thankView.updateNightMode(night);
            }
            if (thankViewExtra != null) {
                thankViewExtra.updateNightMode(night);
            }
            if (imageView != null) {
                imageView.updateNightMode(night);
            }
            if (ticketLayout != null) {
                ticketLayout.setNightMode(night);
            }
            if (bottomLayout != null) {
                bottomLayout.setNightMode(night);
            }
        }
    }

    /**
     * 计算每行文字底部高度，返回值Boolean mean changed
     */
    public Pair<Boolean, int[]> measureLines(int width, boolean force, int y) {
        // A cached result is reused when the cache matches the content state: content present with
        // lineHeights built, or no content with lineHeights null.
        if (!force && (hasTopicAndContent() && lineHeights != null
                || !hasTopicAndContent() && lineHeights == null)) {
            return Pair.create(false, lineHeights);
        }
        // 清旧数据
        lineHeights = null;
        bounds = null;
        // Without content the result is (true, null). A change is reported, but the views are kept
        // for reuse.
        if (!hasTopicAndContent()) {
            // 不清理旧的绘制视图
            return Pair.create(true, null);
        }
        // 计算文本，区分模式，
        ensureContentViews();
        // Both text views are laid out with the same width and the same content, so a line index
        // means the same in either one.
        ReadEngineHelper.measureAndLayout(contentView, width, 1);
        ReadEngineHelper.measureAndLayout(extraContentView, width, 1);
        // Line bottoms are relative to the text view, and adding y moves them into the caller's
        // frame. For example, bottoms {30, 60, 90} with y = 200 become {230, 260, 290}.
        int[] lines = contentView.getLineBottoms();
        int size = lines.length;
        // Month-ticket notes add no extra line. The ticket layout height joins the last text line,
        // giving for example {230, 260, 290 + ticket height}.
        if (TextUtils.equals(CHANNEL_MONTH_TICKET, channel)) {
            ensureTicketLayout();
            ReadEngineHelper.measureAndLayout(ticketLayout, width, ticketLayout.getContentHeight());
            // 重算行高，加上间距、加上票
            lineHeights = new int[size];
            for (int i = 0; i < size; i++) {
                lineHeights[i] = lines[i] + y;
                if (i == size - 1) {
                    lineHeights[i] += ticketLayout.getHeight();
                }
            }
        } else {
            // Every other channel ends with the like/comment layout. It is measured first so its
            // height can be added to the last entry below.
            ensureBottomLayout();
            ReadEngineHelper.measureAndLayout(bottomLayout, width, bottomLayout.getContentHeight());
            if (TextUtils.equals(CHANNEL_VOTE, channel)) {
                ensureVoteView();
                ReadEngineHelper.measureAndLayout(voteView, width, voteView.getViewHeight());
                // Vote notes add a single line that holds the whole vote view plus the bottom
                // layout, so the vote always sits inside one line index.
                lineHeights = new int[size + 1];
                for (int i = 0; i < size; i++) {
                    lineHeights[i] = lines[i] + y;
                }
                lineHeights[size] = lineHeights[size - 1] + voteView.getHeight() + bottomLayout.getHeight();
            } else if (TextUtils.equals(CHANNEL_THANK, channel)) {
                ensureThankViews();
                int height = thankView.getRangeHeight();
                ReadEngineHelper.measureAndLayout(thankView, width, height);
                ReadEngineHelper.measureAndLayout(thankViewExtra, width, height);
                // Each thank line becomes an entry offset from the last text bottom. For example,
                // a last text bottom of 290, thank bottoms {40, 80} and a bottom layout of 50 give
                // entries 330 and 420.
                int[] thankLines = thankView.getLineBottoms();
                int thankSize = thankLines.length;
                // One entry per thank line, offset from the last text line. The bottom layout
                // height goes onto the final thank entry, or onto the last text line when there
                // are no thank lines.
                lineHeights = new int[size + thankSize];
                for (int i = 0; i < size; i++) {
                    lineHeights[i] = lines[i] + y;
                }
                int lastHeight = lineHeights[size - 1];
                for (int i = size; i < lineHeights.length; i++) {
                    lineHeights[i] = thankLines[i - size] + lastHeight;
                    if (i == lineHeights.length - 1) {
                        lineHeights[i] += bottomLayout.getHeight();
                    }
                }
                if (thankSize == 0) {
                    lineHeights[size - 1] += bottomLayout.getHeight();
                }
            } else {
                // Image-text notes and any unrecognised channel land here. With images, one extra
                // line holds the image view and the bottom layout; without images, the bottom
                // layout joins the last text line.
                boolean hasImg = imageUrls != null && imageUrls.size() > 0;
                lineHeights = new int[size + (hasImg ? 1 : 0)];
                for (int i = 0; i < size; i++) {
                    lineHeights[i] = lines[i] + y;
                }
                if (hasImg) {
                    // 图片
                    ensureImageView();
                    int height = imageView.measureHeight(width);
                    ReadEngineHelper.measureAndLayout(imageView, width, height);
                    lineHeights[size] = lineHeights[size - 1] + height + bottomLayout.getHeight();
                } else {
                    lineHeights[size - 1] += bottomLayout.getHeight();
                }
            }
        }
        // 准备draw时使用
        bounds = new int[lineHeights.length];
        return Pair.create(true, lineHeights);
    }

    /**
     * Flips only the local like state and likeNum; the decrement is floored at zero.
     */
    public void toggleLike() {
        subscribed = !subscribed;
        if (subscribed) {
            likeNum++;
        } else {
            likeNum = Math.max(0, likeNum - 1);
        }
    }

    /**
     * Draws lines start..end as one card slice at the canvas origin. It returns false and draws
     * nothing when update or measureLines has not run. The total height is summed first so the
     * background can be sized, then each section is drawn and the canvas is translated down past
     * it. The canvas is left translated; it is not saved or restored here.
     */
    public boolean drawContent(Canvas canvas, CardBackgroundStyle style, @NonNull View titleView, int start, int end) {
        if (!isPositionValid(start, end)) {
            return false;
        }
        applyNightMode();

        // 顶部卡片
        boolean topLine = start == 0;
        // The first slice opens with the title view; every later slice opens with
        // style.itemSpacing of blank space instead.
        int height = topLine ? titleView.getHeight() : style.itemSpacing;

        // 文本段落
        boolean contentLine = false;
        int contentLineCount = contentView.getLineCount();
        // Text is drawn only when the slice starts inside the text, and it is clipped to the last
        // text line.
        if (start < contentLineCount) {
            SpreadTextView view = start > 0 ? extraContentView : contentView;
            view.setLineRange(start, Math.min(end, contentLineCount - 1));
            height += view.getRangeHeight();
            contentLine = true;
        }

        // 投票
        boolean voteLine = false;
        // 图片
        boolean imgLine = false;
        // 感谢函卡片
        boolean thankLine = false;
        boolean thankLineExtra = false;
        if (end >= contentLineCount) {
            if (TextUtils.equals(CHANNEL_VOTE, channel)) {
                height += (voteView == null ? 0 : voteView.getHeight());
                voteLine = true;
            } else if (TextUtils.equals(CHANNEL_IMG_TXT, channel)) {
                height += (imageView == null ? 0 : imageView.getHeight());
                imgLine = true;
            } else if (TextUtils.equals(CHANNEL_THANK, channel)) {
                int count = thankView != null ? thankView.getLineCount() : 0;
                if (count > 0) {
                    int left = Math.max(0, start - contentLineCount);
                    // A slice that starts inside the thank lines uses thankViewExtra, so the
                    // earlier slice's range on thankView is left unchanged.
                    if (left > 0) {
                        thankLineExtra = true;
                        thankViewExtra.setLineRange(left, Math.min(count - 1, end - contentLineCount));
                        height += thankViewExtra.getRangeHeight();
                    } else {
                        thankLine = true;
                        thankView.setLineRange(left, Math.min(count - 1, end - contentLineCount));
                        height += thankView.getRangeHeight();
                    }
                }
            }
        }

        // 底部卡片
        boolean footLine = false;
        boolean ticketLine = false;
        // A slice reaching the last line clamps end and adds the ticket or bottom layout. Any
        // earlier end adds a trailing itemSpacing gap instead and records it for handleClick.
        if (end >= lineHeights.length - 1) {
            end = lineHeights.length - 1;
            if (TextUtils.equals(CHANNEL_MONTH_TICKET, channel)) {
                ticketLine = true;
                height += (ticketLayout == null ? 0 : ticketLayout.getHeight());
            } else {
                footLine = true;
                height += (bottomLayout == null ? 0 : bottomLayout.getHeight());
            }
        } else {
            height += style.itemSpacing;
            itemSpacing = style.itemSpacing;
        }
        // handleClick measures taps from this bottom edge of the slice.
        bounds[end] = height;

        // 绘制背景
        Drawable bg = style.getBackground(topLine, footLine || ticketLine);
        // The background variant depends on whether the slice opens the card and whether it closes
        // it; its width is taken from titleView.
        bg.setBounds(0, 0, titleView.getWidth(), height);
        bg.draw(canvas);

        // 绘制标题
        if (topLine) {
            titleView.draw(canvas);
            canvas.translate(0, titleView.getHeight());
        } else {
            canvas.translate(0, style.itemSpacing);
        }

        // 文本段落
        if (contentLine) {
            SpreadTextView view = start > 0 ? extraContentView : contentView;
            view.draw(canvas);
            canvas.translate(0, view.getRangeHeight());
        }
        // 投票
        if (voteLine && voteView != null) {
            voteView.draw(canvas);
            canvas.translate(0, voteView.getHeight());
        }
        // 图片
        if (imgLine && imageView != null) {
            imageView.draw(canvas);
            canvas.translate(0, imageView.getHeight());
        }
        // 感谢函
        if (thankLine && thankView != null) {
            thankView.draw(canvas);
            canvas.translate(0, thankView.getRangeHeight());
        }
        if (thankLineExtra && thankViewExtra != null) {
            thankViewExtra.draw(canvas);
            canvas.translate(0, thankViewExtra.getRangeHeight());
        }
        // 求月票
        if (ticketLine && ticketLayout != null) {
            // The ticket layout is refreshed with the current user info each time it is drawn.
            ticketLayout.refresh(UserHelper.getUserInfo());
            ticketLayout.draw(canvas);
            canvas.translate(0, ticketLayout.getHeight());
        }
        // 底部卡片
        if (footLine && bottomLayout != null) {
            bottomLayout.draw(canvas);
            canvas.translate(0, bottomLayout.getHeight());
        }
        return true;
    }

    /**
     * Both text getters return null when the count is zero or less, otherwise the formatted count.
     */
    public String getReplyText() {
        return replyNum > 0 ? NumberFormatUtil.formatReplyCount(replyNum) : null;
    }

    public String getLikeText() {
        return likeNum > 0 ? NumberFormatUtil.formatLikeCount(likeNum) : null;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * A note is shown only with both a topic id and content. Missing JSON fields parse to empty
     * strings, so they fail this check.
     */
    public boolean hasTopicAndContent() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(content);
    }

    /**
     * Hit-tests a tap on the slice start..end using the height drawContent stored in bounds[end].
     * point arrives relative to the slice top. It is rewritten in place relative to the slice
     * bottom, and also shifted by bottomOffset on the last slice, even when the tap misses.
     * Sections are tested bottom-up: height accumulates from the bottom, and base - height is each
     * section's top. For example, base 300 with a bottom layout of 60 puts that layout's top at
     * 240, so y 270 becomes local 30.
     */
    public boolean handleClick(int chapterId, int start, int end, int bottomOffset, MotionEvent e, ChapterEndController.ChapterEndListener listener, @NonNull int[] point, ThemeSettings readSettings) {
        if (!isPositionValid(start, end)) {
            return false;
        }
        if (end >= lineHeights.length - 1) {
            end = lineHeights.length - 1;
        }
        int base = bounds[end];
        int x = point[0];
        int y = point[1];

        // 坐标转换
        point[1] -= base;
        if (end == lineHeights.length - 1) {
            point[1] -= bottomOffset;
        }

        // 点击在绘制区域内
        if (y < base) {
            // A non-final slice starts with its trailing itemSpacing, so the next section's top is
            // computed above that gap.
            int height = end == lineHeights.length - 1 ? 0 : itemSpacing;

            // 求月票
            if (end == lineHeights.length - 1) {
                if (TextUtils.equals(CHANNEL_MONTH_TICKET, channel) && ticketLayout != null) {
                    height = ticketLayout.getHeight();
                    int dy = y - (base - height);
                    if (dy >= 0 && ticketLayout.handleClick(listener, chapterId, x, dy)) {
                        reportClick(chapterId, "求月票按钮");
                        return true;
                    }
                } else if (bottomLayout != null) {
                    // 底部点赞评论
                    height = bottomLayout.getHeight();
                    if (bottomLayout.handleClick(listener, x, y - (base - height))) {
                        return true;
                    }
                }
            }

            // 投票
            int contentLineCount = contentView.getLineCount();
            // As in drawContent, channel sections are only tested when the slice reaches past the
            // text lines.
            if (end >= contentLineCount) {
                if (TextUtils.equals(CHANNEL_VOTE, channel) && voteView != null) {
                    height += voteView.getHeight();
                    if (voteView.handleClick(x, y - (base - height))) {
                        reportClick(chapterId, "选项");
                        return true;
                    }
                } else if (TextUtils.equals(CHANNEL_IMG_TXT, channel) && imageView != null) {
                    // 图片
                    height += imageView.getHeight();
                    int localY = y - (base - height);
                    if (imageView.handleClick(x, localY, (int) e.getRawX(), (int) e.getRawY(), true)) {
                        reportClick(chapterId, "图片");
                        return true;
                    }
                } else if (TextUtils.equals(CHANNEL_THANK, channel) && thankView != null) {
                    // 感谢函
                    int count = thankView.getLineCount();
                    if (count > 0) {
                        TicketThanksUserView view = thankView;
                        // Uses the same view choice as drawContent, since thankViewExtra holds the
                        // range of slices that start inside the thank lines.
                        int left = Math.max(0, start - contentLineCount);
                        if (left > 0) {
                            view = thankViewExtra;
                        }
                        height += view.getRangeHeight();
                        int localY = y - (base - height);
                        if (view.handleClick(x, localY)) {
                            reportClick(chapterId, "用户");
                            return true;
                        }
                    }
                }
            }

            // 文本段落
            if (start < contentLineCount) {
                SpreadTextView view = start > 0 ? extraContentView : contentView;
                height += view.getRangeHeight();
                int localY = y - (base - height);
                if (view.handleClick(x, localY)) {
                    reportClick(chapterId, "链接");
                    return true;
                }
            }

            // In month-ticket cards, a tap that misses the button and the text links does nothing.
            if (TextUtils.equals(CHANNEL_MONTH_TICKET, channel)) {
                return false;
            }

            // 点击了卡片
            reportClick(chapterId, "卡片");
            RouteLauncher.openDynamicDetail(bookId, chapterId, topicId, readSettings);
            return true;
        }
        return false;
    }

    /**
     * ids holds the selected index first, then one count per option, so it must be exactly one
     * longer than options or it is ignored. For example, with 3 options, ids {1, 10, 25, 7}
     * selects option 1 and sets the counts to 10, 25 and 7; onChapterUpdated is then called for
     * the chapter.
     */
    public void updateVoteSelection(int chapterId, int[] ids, ChapterEndController.ChapterEndListener listener) {
        if (voteInfo != null && voteInfo.options != null && ids != null) {
            if (ids.length == voteInfo.options.size() + 1) {
                voteInfo.voted = true;
                voteInfo.selectedIndex = ids[0];
                for (int i = 1; i < ids.length; i++) {
                    voteInfo.options.get(i - 1).count = ids[i];
                }
                if (listener != null) {
                    listener.onChapterUpdated(chapterId, false);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ChapterAuthorInfo{" +
                "mTopicId=" + topicId +
                ", mChannel=" + channel +
                '}';
    }

    /**
     * Replaces the note with the authorDynamic object from json and returns its author name. It
     * returns null when that object is absent or lacks a topic id or content. Channel-specific
     * data is parsed first and the views are bound afterwards. Change callbacks from the vote,
     * image and thank views are forwarded to listener.onRefresh.
     */
    public String update(@NonNull JSONObject json, ChapterEndController.ChapterEndListener listener) {
        // 清除状态
        reset();

        // 解析
        JSONObject authorDynamic = json.optJSONObject("authorDynamic");
        if (authorDynamic == null) {
            return null;
        }
        String author = authorDynamic.optString("userName");
        topicId = authorDynamic.optString("topicID");
        channel = authorDynamic.optString("channel");
        content = authorDynamic.optString("content");
        likeNum = authorDynamic.optInt("likeNum");
        replyNum = authorDynamic.optInt("replyNum");
        // Like state comes from ArrayUtil.isLiked for the topic, not from the JSON.
        subscribed = ArrayUtil.isLiked(topicId);

        if (TextUtils.equals(CHANNEL_VOTE, channel)) {
            // 投票频道，解析投票数据，用来显示条
            JSONObject externJSON = authorDynamic.optJSONObject("extern");
            if (externJSON != null) {
                JSONArray options = externJSON.optJSONArray("options");
                if (options != null && options.length() > 0) {
                    ArrayList<VoteBean.VoteOption> items = new ArrayList<>();
                    int len = options.length();
                    // Only the first option flagged as chosen is kept; -1 means no vote, which
                    // VoteBean receives as false.
                    int selected = -1;
                    for (int i = 0; i < len; i++) {
                        JSONObject item = options.optJSONObject(i);
                        String xName = item.optString("name");
                        int count = item.optInt("count");
                        items.add(new VoteBean.VoteOption(xName, count));
                        if (selected < 0) {
                            boolean choiced = item.optBoolean("choice");
                            if (choiced) {
                                selected = i;
                            }
                        }
                    }
                    voteInfo = new VoteBean(topicId, selected >= 0, selected, items);
                }
            }
        } else if (TextUtils.equals(CHANNEL_THANK, channel)) {
            // 感谢函频道，解析感谢数据，用来显示用户头像等
            JSONArray thankUserList = authorDynamic.optJSONArray("thankUserInfo");
            if (thankUserList != null && thankUserList.length() > 0) {
                thankUsers = new ArrayList<>();
                int len = thankUserList.length();
                for (int i = 0; i < len; i++) {
                    TopicUserBean bean = new TopicUserBean();
                    JSONObject item = thankUserList.optJSONObject(i);
                    bean.username = item.optString("username");
                    bean.nick = item.optString("nick");
                    bean.avatar = item.optString("avatar");
                    bean.fansGrade = item.optInt("fansGrade");
                    bean.gold = item.optBoolean("gold");
                    bean.silver = item.optBoolean("silver");
                    thankUsers.add(bean);
                }
            }
        } else if (TextUtils.equals(CHANNEL_IMG_TXT, channel)) {
            // 图文频道，图片列表
            JSONObject externJSON = authorDynamic.optJSONObject("extern");
            if (externJSON != null) {
                JSONArray images = externJSON.optJSONArray("images");
                if (images != null && images.length() > 0) {
                    imageUrls = new ArrayList<>();
                    int len = images.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = images.optJSONObject(i);
                        imageUrls.add(item.optString("url"));
                    }
                }
            }
        }

        // The parsed fields stay set even when this returns null; only the view binding is
        // skipped.
        if (!hasTopicAndContent()) {
            return null;
        }

        ensureContentViews();
        contentView.setContent(content);
        extraContentView.setContent(content);

        // Month-ticket notes bind the ticket layout instead of the like/comment layout, matching
        // the split in measureLines.
        if (TextUtils.equals(CHANNEL_MONTH_TICKET, channel)) {
            ensureTicketLayout();
            ticketLayout.setData(UserHelper.getUserInfo(), listener);
        } else {
            ensureBottomLayout();
            bottomLayout.setData(this);
        }

        // 填充更新数据
        if (TextUtils.equals(CHANNEL_VOTE, channel)) {
            ensureVoteView();
            voteView.setData(voteInfo, new VoteView.VoteChangeListener() {
                @Override
                public void onChanged() {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            }, true);
        } else if (TextUtils.equals(CHANNEL_IMG_TXT, channel)) {
            if (imageUrls != null && imageUrls.size() > 0) {
                ensureImageView();
                imageView.setChangeListener(new TopicImageView.ChangeListener() {
                    @Override
                    public void onChanged() {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                });
                imageView.setImages(imageUrls);
            }
        } else if (TextUtils.equals(CHANNEL_THANK, channel)) {
            ensureThankViews();
            TicketThanksUserView.ChangeListener changeListener = new TicketThanksUserView.ChangeListener() {
                @Override
                public void onChanged() {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            };
            // Both thank views share one user list and one change listener.
            thankView.setData(thankUsers, changeListener);
            thankViewExtra.setData(thankUsers, changeListener);
        }
        return author;
    }

}
