package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.R;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.user.ui.fragment.BrowseHistoryFragment;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.history.BrowseHistoryManager;
import app.record.HistoryResource;
import app.record.TalkRecord;
import app.router.RouteLauncher;
import bookshelf.BookShelfRepository;
import db.NotificationManager;
import testsupport.StandInReader;

/**
 * Browse history: the works read lately, newest first, marked when they are on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {
    @Rule
    public final StandInReader api = new StandInReader();

    @Test
    public void aBookOpenedInTheReaderAndATopicOpenedAppearInTheirTabs() throws Exception {
        api.startSignedIn();
        api.book(30, 0);
        api.ok("ugc/topicDetail.json", "{\"topic\":{\"topicID\":\"t1\",\"title\":\"标题\",\"content\":\"正文\",\"userName\":\"u1\",\"nick\":\"楼主\"}}");
        api.ok("ugc/topicReplies.json", "{\"replyList\":[],\"page\":{\"hasNext\":false}}");
        api.open();
        // Built with no route intent, so the routes opened next land on this activity's fragment
        // stack.
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Opening topic t1 is what records it for the talks tab.
        RouteLauncher.openTopicDetailResult("t1");
        api.settle();
        RouteLauncher.openBrowseHistory();
        api.settle();

        BrowseHistoryFragment page = (BrowseHistoryFragment) host.getFragmentManagerWrapper().getTopFragment();
        assertEquals("三章书", ((HistoryResource) page.tabPageView.getRecyclerView(0).getDataList().get(0)).bookName);
        // Switching to tab 1 loads the talk records.
        page.tabPageView.tabViews.get(1).performClick();
        api.settle();
        assertEquals("标题", ((TalkRecord) page.tabPageView.getRecyclerView(1).getDataList().get(0)).resName);
    }


    @Test
    public void worksTabListsRecentBooksNewestFirstWithTheirShelfState() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        // MMKV and these managers are set up before any history or shelf record is written.
        NotificationManager.init();
        BrowseHistoryManager.recordResource(1, "山海经", "c1", 1);
        // The short sleep gives the second record a later time than the first, so newest-first
        // order is defined.
        Thread.sleep(2);
        BrowseHistoryManager.recordResource(2, "西游记", "c2", 1);
        BookShelf shelf = new BookShelf();
        shelf.bookId = 1;
        shelf.name = "山海经";
        // Only book 1 is put on the shelf, so each row's shelf mark can be checked against it.
        BookShelfRepository.saveBook(shelf);

        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(BrowseHistoryFragment.class));
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        // Alternates looper time with real sleeps for about two seconds, so background loading can
        // post its results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        BrowseHistoryFragment page = (BrowseHistoryFragment) host.getFragmentManagerWrapper().getTopFragment();
        RecyclerView list = page.tabPageView.getRecyclerView(0).getRecyclerView();
        // Measures and lays the list out at 1080 by 1920, so its first rows get bound view
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        // 西游记 was recorded last, so it is at position 0.
        assertEquals("西游记", ((TextView) newest.findViewById(R.id.history_work_name)).getText().toString());
        assertEquals(View.GONE, newest.findViewById(R.id.history_work_shelf).getVisibility());
        // 山海经 is on the shelf, so its row shows the shelf mark while 西游记's hides it.
        assertEquals(View.VISIBLE, older.findViewById(R.id.history_work_shelf).getVisibility());
    }
}
