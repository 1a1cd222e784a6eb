package app.channel.loader;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import app.account.UserInfo;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.channel.bean.BannerItem;
import app.channel.bean.BaseStatInfo;
import app.channel.bean.Channel;
import app.channel.item.ViewTypes;
import app.list.ListItem;
import testsupport.StandInServer;

/** FeedLoader's paging and error branches against the stand-in server (loadFeed needs a registered user). */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {
    @Rule
    public final StandInServer api = new StandInServer().app();
    private final List<String> events = new ArrayList<>();
    private final List<ListItem> listed = new ArrayList<>();

    private final FeedLoader.FeedCallback callback = new FeedLoader.FeedCallback() {
        public void onSubFrequencies(ArrayList<Channel.SubChannel> items) {
        }

        public void onTitleLoaded(String title) {
            events.add("title " + title);
        }

        public void onFailed() {
            events.add("failed");
        }

        public void onListLoaded(ArrayList<ListItem> list, boolean isLastPage, String pageSource) {
            listed.addAll(list);
            events.add("list " + pageSource + " last=" + isLastPage);
        }

        public void onFeedLoaded(ArrayList<ListItem> items, ArrayList<BannerItem> banners, boolean isLastPage, boolean isHome,
                                 boolean isRefresh, boolean isRefresh2, String drivenId, String resType, String showName,
                                 String talkId, String talkName, int showNum, BaseStatInfo statInfo) {
            listed.addAll(items);
            events.add("feed last=" + isLastPage + " banners=" + banners.size());
        }

        public void onLoadError(boolean isLoadingMore) {
            events.add("error more=" + isLoadingMore);
        }
    };

    @Before
    public void startServer() throws Exception {
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        api.start();
    }

    private void awaitEvents(int count) throws InterruptedException {
        StandInServer.await(() -> events.size() >= count);
    }

    @Test
    public void driverBooksPageUntilTheLastPage() throws Exception {
        api.ok("driver/books__page=1.json", "{\"books\":[{\"bid\":1,\"showName\":\"A\"}],"
                + "\"page\":{\"currentPage\":1,\"totalPage\":2}}");
        api.ok("driver/books__page=2.json", "{\"books\":[{\"bid\":2,\"showName\":\"B\"}],"
                + "\"page\":{\"currentPage\":2,\"totalPage\":2}}");
        api.ok("driver/books__page=3.json", "{\"books\":[],\"page\":{\"currentPage\":3,\"totalPage\":9}}");
        FeedLoader.loadDriverBoard(callback, "d1", "all", 1, "1", 0);
        awaitEvents(1);
        FeedLoader.loadDriverBoard(callback, "d1", "all", 2, "1", 0);
        awaitEvents(2);
        FeedLoader.loadDriverBoard(callback, "d1", "all", 3, "1", 0);
        awaitEvents(3);
        assertEquals("[list 1 last=false, list 1 last=true, list 1 last=true]", events.toString());
        assertEquals(2, listed.size());
        assertEquals(ViewTypes.LONG_TAIL_BOOK, listed.get(0).viewType);
    }

    @Test
    public void failuresAndUnknownBoards() throws Exception {
        api.data("driver/books.json", "{\"code\":500,\"msg\":\"down\"}");
        api.data("frequency/feed__page=2.json", "{\"code\":500,\"msg\":\"down\"}");
        FeedLoader.loadDriverBoard(callback, "d1", "all", 1, "9", 0);
        FeedLoader.loadDriverBoard(callback, "d1", "all", 1, "1", 0);
        awaitEvents(1);
        FeedLoader.loadFeed(callback, "f1", 2, true);
        awaitEvents(2);
        assertEquals("[failed, error more=true]", events.toString());
    }

    @Test
    public void homeFeedCarriesBannersAndEndsOnTheLastPage() throws Exception {
        api.ok("frequency/feed__page=1.json", "{\"frequencyBean\":{\"frequencyId\":\"f1\",\"frequencyShowName\":\"Boys\"},\"object\":[{\"boardType\":\"5\","
                + "\"item\":[{\"adItemPicUrl\":\"p.png\",\"jumpUrl\":\"https://x\"}]}],\"page\":{\"currentPage\":1,\"totalPage\":1}}");
        FeedLoader.loadFeed(callback, "f1", 1, true);
        awaitEvents(2);
        assertEquals("[feed last=true banners=1, title Boys]", events.toString());
    }
}
