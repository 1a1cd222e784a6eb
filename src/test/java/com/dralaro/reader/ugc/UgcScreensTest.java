package com.dralaro.reader.ugc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.matisse.internal.entity.Item;
import com.dralaro.reader.ugc.model.bean.SecondReplyBean;
import com.dralaro.reader.ugc.model.bean.SimpleChapterBean;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.reader.ugc.ui.fragment.ChapterTopicListFragment;
import com.dralaro.reader.ugc.ui.fragment.PublishFragment;
import com.dralaro.reader.ugc.ui.fragment.PublishSelectFragment;
import com.dralaro.reader.ugc.ui.fragment.ReplyDetailsFragment;
import com.dralaro.reader.ugc.ui.fragment.TopicDetailFragment;
import com.dralaro.reader.ugc.ui.fragment.ReplyPublishFragment;
import com.dralaro.reader.read.ui.fragment.ReadPublishUgcFragment;
import com.dralaro.reader.ugc.ugcout.holder.AuthorTopicItemView;
import com.dralaro.reader.world.ui.fragment.TalkDetailFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.account.UserInfo;
import app.router.RouteLauncher;
import presenter.SearchPresenter;
import stubs.server.ApiServer;
import testsupport.StandInServer;
import app.list.ReadState;

@RunWith(RobolectricTestRunner.class)
public class UgcScreensTest {
    @Rule
    public final StandInServer api = new StandInServer().app().taps().settling(40, 20, 0);
    /**
     * Set by open and read by tests that need the fragment stack or the activity's started
     * intents.
     */
    private FullscreenActivity activity;

    @Before
    public void start() throws Exception {
        // Signs in user 7 before any page opens, so pages that need an account see one.
        UserInfo.getInstance().login("token-7", new JSONObject("{\"id\":\"7\",\"nick\":\"读者\",\"phone\":\"http://a/7.png\"}"));
        api.start();
        api.ok("like/insert.json", "{}");
    }

    /**
     * Idles the main looper for one second so posted work from the previous step runs, taps, then
     * waits for the server calls the tap caused.
     */
    private void click(android.view.View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        api.settle();
    }

    /** Opens page as the router does, with the route's arguments. */
    private <T> T open(Class<T> page, Bundle args) throws Exception {
        // putExtras merges the test's arguments into the route intent, so the page receives them
        // as its arguments.
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(page)).putExtras(args);
        activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        api.settle();
        // Class.cast throws ClassCastException if another page is on top, failing the test at
        // once.
        return page.cast(activity.getFragmentManagerWrapper().getTopFragment());
    }

    /**
     * Returns the first recorded request with this path; an AssertionError listing every recorded
     * request makes a missing call easy to diagnose.
     */
    private ApiServer.Request request(String path) {
        for (ApiServer.Request r : api.server.requests) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + path + " in " + api.server.requests);
    }

    /**
     * likeNum 3 is the base for the like test, where one like makes 4; the topic's userName u1 is
     * matched against reply authors.
     */
    private static final String TOPIC = "{\"topicID\":\"t1\",\"title\":\"标题\",\"content\":\"正文\",\"channel\":\"discussion\","
            + "\"likeNum\":3,\"replyNum\":2,\"userName\":\"u1\",\"nick\":\"楼主\"}";

    @Test
    public void topicOpensWithItsReplyFloorsAndALikeIsSent() throws Exception {
        api.ok("ugc/topicDetail.json", "{\"topic\":" + TOPIC + "}");
        api.ok("ugc/topicReplies.json", "{\"replyList\":[{\"replyID\":\"r1\",\"topicID\":\"t1\",\"content\":\"第一\",\"level\":1,"
                + "\"replyNum\":1,\"userName\":\"u1\",\"subReplies\":[{\"replyID\":\"r2\",\"parentID\":\"r1\",\"topReplyID\":\"r1\","
                + "\"content\":\"楼中\",\"level\":2,\"userName\":\"u3\"}]}],\"page\":{\"hasNext\":false}}");
        Bundle args = new Bundle();
        args.putString("topicId", "t1");
        TopicDetailFragment page = open(TopicDetailFragment.class, args);

        assertEquals("t1", request("/ugc/topicDetail").params.get("topicId"));
        // Three rows: the topic header at 0, floor r1 at 1, and its sub-reply r2 flattened into
        // the list at 2.
        assertEquals(3, page.recyclerView.getDataList().size());
        assertEquals("标题", ((TopicBean) page.recyclerView.getDataList().get(0)).title);
        SecondReplyBean floor = (SecondReplyBean) page.recyclerView.getDataList().get(1);
        SecondReplyBean sub = (SecondReplyBean) page.recyclerView.getDataList().get(2);
        // Floor r1 was written by u1, the same userName as the topic, so it must carry the
        // landlord mark.
        assertTrue(floor.mChildReplyBean.mIsLandlord);
        assertEquals("楼中", sub.mChildReplyBean.content);
        // The sub-reply keeps a link to its floor r1 as its father reply.
        assertEquals("r1", sub.mFaterReplyBean.replyId);

        // Liking sends value "1" and raises the shown count from the topic's 3 to 4.
        click(page.replyBottomView.likeContainer);
        ApiServer.Request like = request("/like/insert");
        assertEquals("t1", like.params.get("topicId"));
        assertEquals("1", like.params.get("value"));
        assertEquals("4", page.replyBottomView.likeCount.getText().toString());

        // Registered just before the reply, so the reply request gets a response.
        api.ok("ugc/replyPublish.json", "{}");
        click(page.replyBottomView.hintText);
        ReplyPublishFragment reply = (ReplyPublishFragment) activity.getFragmentManagerWrapper().getTopFragment();
        reply.editText.setText("顶");
        click(reply.publishView);
        ApiServer.Request sent = request("/ugc/replyPublish");
        assertEquals("t1", sent.params.get("topicId"));
        // A reply made from the bottom bar goes to the topic itself, so it is sent at level 1.
        assertEquals("1", sent.params.get("level"));
        // The replies list is fetched once on open and once more after the reply is published.
        assertEquals(2, api.server.requests.stream().filter(r -> r.path.equals("/ugc/topicReplies")).count());
    }

    @Test
    public void replyRowsShowTheNickTheServerSent() throws Exception {
        api.ok("ugc/topicDetail.json", "{\"topic\":" + TOPIC + "}");
        api.ok("ugc/topicReplies.json", "{\"replyList\":[{\"replyID\":\"r1\",\"topicID\":\"t1\",\"content\":\"第一\",\"level\":1,"
                + "\"userName\":\"u22\",\"nick\":\"读者乙\"}],\"page\":{\"hasNext\":false}}");
        Bundle args = new Bundle();
        args.putString("topicId", "t1");
        TopicDetailFragment page = open(TopicDetailFragment.class, args);

        // Position 1 is the first reply row, after the topic header at 0.
        com.dralaro.reader.ugc.ui.holder.SecondReplyViewHolder row = (com.dralaro.reader.ugc.ui.holder.SecondReplyViewHolder)
                page.recyclerView.getRecyclerView().findViewHolderForAdapterPosition(1);
        // The row must show the nick "读者乙" rather than the userName u22.
        assertEquals("读者乙", row.view.avatarNameView.nameView.getText().toString());
    }

    @Test
    public void toFollowATalkSendsTheLikeAndFlipsTheButton() throws Exception {
        api.ok("talk/info.json", "{\"talk\":{\"talkID\":\"k1\",\"talkName\":\"猫\"},\"isFollowed\":false}");
        api.ok("talk/topics.json", "{\"topicList\":[],\"page\":{\"hasNext\":false}}");
        api.ok("talk/like.json", "{}");
        Bundle args = new Bundle();
        args.putString(TalkDetailFragment.ARG_TOPIC_ID, "k1");
        TalkDetailFragment page = open(TalkDetailFragment.class, args);

        // The tap goes to the follow layout's parent view, which receives the click.
        click((android.view.View) page.followLayout.getParent());
        assertEquals("k1", request("/talk/like").params.get("toTalk"));
        // After a successful follow the button reads the already-follow text.
        assertEquals(page.getString(com.dralaro.reader.R.string.already_follow), page.followText.getText().toString());

        api.ok("talk/unlike.json", "{}");
        // A second tap, now on a followed talk, asks for confirmation before unfollowing.
        click((android.view.View) page.followLayout.getParent());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        api.settle();
        assertEquals("k1", request("/talk/unlike").params.get("toTalk"));
        // The page's result data must report follow_status false; the default true makes a missing
        // extra fail.
        assertTrue(!page.mResultData.getBooleanExtra("follow_status", true));
    }

    @Test
    public void talkCornersKeepTheirOutlineWhenTheListScrollsDownAgain() throws Exception {
        api.ok("talk/info.json", "{\"talk\":{\"talkID\":\"k1\",\"talkName\":\"猫\"},\"isFollowed\":false}");
        StringBuilder topics = new StringBuilder();
        // Ten topics make the list tall enough to scroll past the header.
        for (int i = 0; i < 10; i++) {
            topics.append(i == 0 ? "" : ",").append("{\"topicID\":\"p").append(i).append("\",\"title\":\"帖").append(i)
                    .append("\",\"content\":\"正文\",\"userName\":\"u1\"}");
        }
        api.ok("talk/topics.json", "{\"topicList\":[" + topics + "],\"page\":{\"hasNext\":false}}");
        Bundle args = new Bundle();
        args.putString(TalkDetailFragment.ARG_TOPIC_ID, "k1");
        TalkDetailFragment page = open(TalkDetailFragment.class, args);
        RecyclerView list = page.recyclerView.getRecyclerView();
        // Waits until all ten topics are bound, so the scrolls below move a full list.
        StandInServer.await(() -> page.postItems != null && page.postItems.size() == 10);

        // down past the header the corners show; back at the top they hide; then down again
        list.scrollBy(0, 2000);
        api.settle();
        assertEquals(android.view.View.VISIBLE, page.leftCorner.getVisibility());
        // Path.approximate with error 0.5 gives the corner outlines as arrays of points, recorded
        // the first time the corners show.
        float[] left = page.leftCorner.path.approximate(0.5f);
        float[] right = page.rightCorner.path.approximate(0.5f);
        list.scrollBy(0, -4000);
        api.settle();
        assertEquals(android.view.View.GONE, page.leftCorner.getVisibility());
        list.scrollBy(0, 2000);
        api.settle();
        assertEquals(android.view.View.VISIBLE, page.leftCorner.getVisibility());
        // Tolerance 0: the outlines after showing a second time must match the first ones point
        // for point.
        assertArrayEquals(left, page.leftCorner.path.approximate(0.5f), 0f);
        assertArrayEquals(right, page.rightCorner.path.approximate(0.5f), 0f);
    }

    @Test
    public void replyDetailsShowTheFloorAndItsReplies() throws Exception {
        api.ok("ugc/replyReplies.json", "{\"reply\":{\"replyID\":\"r1\",\"content\":\"第一\",\"level\":1},"
                + "\"replyList\":[{\"replyID\":\"r2\",\"content\":\"楼中\",\"level\":2}],\"page\":{\"hasNext\":false}}");
        SecondReplyBean floor = new SecondReplyBean();
        floor.mChildReplyBean = new com.dralaro.reader.ugc.model.bean.ReplyBean();
        floor.mChildReplyBean.replyId = "r1";
        floor.mChildReplyBean.level = 1;
        Bundle args = new Bundle();
        // The topic id goes in as a Serializable String and the floor as a Serializable
        // SecondReplyBean.
        args.putSerializable("topicId", "t1");
        args.putSerializable("secondReplyBean", floor);
        ReplyDetailsFragment page = open(ReplyDetailsFragment.class, args);

        assertEquals("r1", request("/ugc/replyReplies").params.get("replyId"));
        // Two rows: floor r1 and its one reply r2.
        assertEquals(2, page.recyclerView.getDataList().size());

        com.dralaro.reader.ugc.ui.holder.ReplyDetailsViewHolder row = (com.dralaro.reader.ugc.ui.holder.ReplyDetailsViewHolder)
                page.recyclerView.getRecyclerView().findViewHolderForAdapterPosition(1);
        // Likes the reply at position 1, not the floor at 0.
        click(row.holderView.likeView);
        ApiServer.Request like = request("/like/insert");
        assertEquals("r2", like.params.get("replyId"));
        // The reply's JSON has no likeNum, so one like makes its count read 1.
        assertEquals("1", row.holderView.likeCountView.getText().toString());
    }

    @Test
    public void postWithAPictureUploadsItThenPublishes() throws Exception {
        api.ok("ugc/imageUpload.json", "{\"img\":\"http://img/1.jpg\"}");
        api.ok("ugc/publish.json", "{\"topicId\":\"t9\"}");
        // Writes a real 40x30 PNG into the rule's temporary folder, so the upload has a file to
        // read.
        File picture = api.tmp.newFile("1.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle args = new Bundle();
        args.putString("bundle_key_channel", "discussion");
        PublishFragment page = open(PublishFragment.class, args);
        ArrayList<Item> chosen = new ArrayList<>();
        chosen.add(new Item(1, "image/png", picture.length(), picture.getAbsolutePath()));
        // Hands the page a picker result directly: request code 21 with the chosen items under
        // extra_result_item.
        page.onFragmentResult(21, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_item", chosen));
        api.settle();
        assertEquals(1, page.mPresenter.getSelectedItems().size());

        page.publishLayout.contentLayout.contentEditor.setText("图文帖");
        // The title bar's action view is the publish button.
        click(page.publishLayout.titleBar.getActionView());

        // Only asserts that an upload request was made; the call throws if it is missing.
        request("/ugc/imageUpload");
        ApiServer.Request publish = request("/ugc/publish");
        assertEquals("图文帖", publish.params.get("content"));
        assertEquals("discussion", publish.params.get("channel"));
        // externJson carries the image URL that the upload stub returned, as the first entry of
        // its images array.
        assertEquals("http://img/1.jpg", new JSONObject(publish.params.get("externJson")).getJSONArray("images").getString(0));
        // After publishing, the page closes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptyOrOverlongPostIsRefusedBeforeSending() throws Exception {
        // check returns null for acceptable text and a non-null value for blank text or text one
        // char over MAX_TEXT_LENGTH.
        assertEquals(null, presenter.SelectionPresenter.check("说点什么"));
        assertTrue(presenter.SelectionPresenter.check("   ") != null);
        assertTrue(presenter.SelectionPresenter.check(new String(new char[presenter.SelectionPresenter.MAX_TEXT_LENGTH + 1]).replace('\0', 'x')) != null);
        Bundle args = new Bundle();
        args.putString("bundle_key_channel", "discussion");
        PublishFragment page = open(PublishFragment.class, args);
        // Tapping publish with the editor still empty must send nothing.
        click(page.publishLayout.titleBar.getActionView());
        assertTrue(api.server.requests.isEmpty());
    }

    @Test
    public void choosingABookReturnsItToThePublisher() throws Exception {
        api.ok("search.json", "{\"result\":[{\"bookId\":12,\"showName\":\"星河\",\"authorName\":\"甲\"}]}");
        Bundle args = new Bundle();
        args.putString("bundle_key_channel", "discussion");
        PublishFragment publisher = open(PublishFragment.class, args);
        // The book button starts a separate activity for choosing a book; it is captured rather
        // than launched.
        click(publisher.publishLayout.topToolbar.bookButton);
        Intent next = shadowOf(activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> host = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        Activity selectActivity = Robolectric.buildActivity(host, next).setup().get();
        api.settle();
        PublishSelectFragment select = (PublishSelectFragment) ((com.dralaro.framework.ui.activity.base.AbsBaseActivity) selectActivity).getFragmentManagerWrapper().getTopFragment();
        // Typing a keyword triggers the search; after settling, the request carries the text
        // typed.
        select.selectLayout.searchEditor.setText("星");
        api.settle();
        assertEquals("星", request("/search").params.get("keyword"));
        assertEquals(1, select.adapter.getItemCount());
        select.mPresenter.selectBook((com.dralaro.reader.ugc.model.bean.SearchBookBean) select.adapter.getItems().get(0));
        api.settle();
        // Delivers the select activity's result code and intent back to the publisher's activity,
        // as Android would when it finished.
        shadowOf(activity).receiveResult(next, shadowOf(selectActivity).getResultCode(), shadowOf(selectActivity).getResultIntent());
        api.settle();
        assertEquals(12, publisher.mPresenter.bookBean.bookId);
        // Choosing a book switches the post's channel from discussion to comment.
        assertEquals("comment", publisher.mPresenter.channel);
    }

    @Test
    public void chapterCommentsShowTheirCountsAndSeeMoreLoadsTheNextPage() throws Exception {
        // The page=1 and page=2 keys give the two pages of the list different responses; page 1
        // says there is more.
        api.ok("ugc/chapterTopics__page=1.json", "{\"chapter\":{\"cao\":2,\"geng\":0,\"zan\":5},\"topicList\":[{\"replyID\":\"c1\","
                + "\"topicID\":\"c1\",\"content\":\"好章\",\"level\":1}],\"page\":{\"hasNext\":true}}");
        api.ok("ugc/chapterTopics__page=2.json", "{\"topicList\":[{\"replyID\":\"c2\",\"topicID\":\"c2\",\"content\":\"再评\",\"level\":1}],"
                + "\"page\":{\"hasNext\":false}}");
        SimpleChapterBean chapter = new SimpleChapterBean();
        chapter.mBookId = 10;
        chapter.mChapterId = 5;
        chapter.mChapterName = "第五章";
        Bundle args = new Bundle();
        args.putParcelable("simple_chapter", chapter);
        ChapterTopicListFragment page = open(ChapterTopicListFragment.class, args);

        // The like count shows the chapter's zan value of 5.
        assertEquals("5", page.labelsView.likeCount.getText().toString());
        // Two items: the comment c1 and a see-more row at index 1 that stands for the unloaded
        // page.
        assertEquals(2, page.adapter.getItemCount());
        ReadState more = (ReadState) page.adapter.getItems().get(1);
        // Calling loadMore with that see-more row fetches page 2.
        page.mPresenter.loadMore(more, 1, null);
        api.settle();
        assertEquals(3, page.adapter.getItemCount());
        // The new comment c2 lands at index 1, where the see-more row was, and the count rises
        // from 2 to 3.
        assertEquals("c2", ((SecondReplyBean) page.adapter.getItems().get(1)).mChildReplyBean.replyId);
    }

    /**
     * Builds the arguments the reader passes for a paragraph idea; only paragraphId changes, so
     * drafts for different paragraphs can be told apart.
     */
    private static Bundle readingArgs(int paragraphId) {
        Bundle args = new Bundle();
        args.putInt("bookId", 10);
        args.putInt("chapterId", 5);
        args.putString("chapterName", "第五章");
        args.putString("bookName", "星河");
        // -1 stands for no attitude label; the refusal test expects the label to fall back to this
        // value.
        args.putInt("BUNDLE_ATTITUDE_LABEL", -1);
        args.putInt("paragraphId", paragraphId);
        args.putString("reference", "引用的段落");
        args.putBoolean("themeValid", false);
        return args;
    }

    @Test
    public void paragraphIdeaReachesUgcPublishWithItsTextAndLabel() throws Exception {
        api.ok("ugc/publish.json", "{\"topicId\":\"p1\"}");
        Bundle args = readingArgs(3);
        args.putInt("BUNDLE_ATTITUDE_LABEL", 4);
        ReadPublishUgcFragment page = open(ReadPublishUgcFragment.class, args);
        assertEquals("引用的段落", page.quotedText.getText().toString());
        page.contentEditText.setText("  好段  ");
        click(page.submitText);

        ApiServer.Request r = request("/ugc/publish");
        assertEquals("paragraph", r.params.get("channel"));
        // channelId joins bookId, chapterId and paragraphId with underscores: 10, 5 and 3 give
        // "10_5_3".
        assertEquals("10_5_3", r.params.get("channelId"));
        // The text is trimmed, so "  好段  " is sent as "好段".
        assertEquals("好段", r.params.get("content"));
        // The label chosen in the reader, 4, is sent inside externJson.
        assertEquals(4, new JSONObject(r.params.get("externJson")).optInt("attitude_label"));
        assertEquals(Activity.RESULT_OK, page.mResultCode);
    }

    @Test
    public void draftComesBackOnlyForItsParagraphAndPicturesNeedText() throws Exception {
        ReadPublishUgcFragment page = open(ReadPublishUgcFragment.class, readingArgs(3));
        // With no text yet, the submit button starts disabled.
        assertTrue(!page.submitText.isEnabled());
        page.contentEditText.setText("写了一半");
        // Leaving by back keeps the half-written text as a draft for paragraph 3.
        page.onBackPress();

        // A page for paragraph 4 must not get paragraph 3's draft.
        assertEquals("", open(ReadPublishUgcFragment.class, readingArgs(4)).contentEditText.getText().toString());
        page = open(ReadPublishUgcFragment.class, readingArgs(3));
        assertEquals("写了一半", page.contentEditText.getText().toString());

        ArrayList<Item> chosen = new ArrayList<>();
        chosen.add(new Item(1, "image/png", 10, api.tmp.newFile("2.png").getAbsolutePath()));
        // Adds a picture, then blanks the text, to check that a picture alone is not enough to
        // publish.
        page.mPresenter.setImageItems(chosen);
        page.contentEditText.setText("   ");
        page.mPresenter.publish();
        api.settle();
        // Nothing is sent for pictures with only spaces as text.
        assertTrue(api.server.requests.isEmpty());
    }

    @Test
    public void feedTopicOpensItsDetailAndLikes() throws Exception {
        api.ok("ugc/topicDetail.json", "{\"topic\":" + TOPIC + "}");
        api.ok("ugc/topicReplies.json", "{\"replyList\":[]}");
        Bundle args = new Bundle();
        args.putString("topicId", "t0");
        // Opening a detail page for t0 only provides an activity with a fragment stack, onto which
        // the feed item can push its detail.
        open(TopicDetailFragment.class, args);
        TopicBean topic = new TopicBean("t1", "标题", "正文", "u1", "楼主", null);
        topic.channel = "discussion";
        AuthorTopicItemView item = new AuthorTopicItemView(activity);
        // The item is bound outside any list, with a topic whose id t1 differs from the page
        // already open.
        item.bindTopic(topic);

        click(item.bottomView.likeView);
        assertEquals("t1", request("/like/insert").params.get("topicId"));
        click(item);
        TopicDetailFragment detail = (TopicDetailFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // Tapping the item pushes a detail page for t1, which proves the item passed its own topic
        // id.
        assertEquals("t1", detail.mPresenter.topicId);
    }

    @Test
    public void aLabelTheServerRefusesIsDroppedAndHidden() throws Exception {
        // The server answers the publish with an error body instead of success.
        api.data("ugc/publish.json", "{\"code\":6009,\"msg\":\"标签不可用\"}");
        Bundle args = readingArgs(3);
        args.putInt("BUNDLE_ATTITUDE_LABEL", 2);
        ReadPublishUgcFragment page = open(ReadPublishUgcFragment.class, args);
        page.contentEditText.setText("有梗");
        click(page.submitText);

        request("/ugc/publish");
        // The refused label is dropped from the presenter, back to -1.
        assertEquals(-1, page.mPresenter.attitudeLabel);
        assertEquals(android.view.View.GONE, page.labelLayout.findViewWithTag(2).getVisibility());
        // AttitudeHelper must also stop reporting label 2 as valid, not just this page.
        assertTrue(!attitude.AttitudeHelper.isValid(2));
    }
}
