package com.dralaro.reader.world;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.world.bean.ReceiveBooksBean;
import com.dralaro.reader.world.ui.fragment.ReceiveSuccessFragment;
import com.dralaro.utils.Util;

import com.tencent.mmkv.MMKV;
import org.json.JSONObject;
import app.account.UserInfo;
import com.dralaro.utils.ClickUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import bookshelf.BookShelfRepository;
import stubs.server.ApiServer;

/** Claiming the new-user welfare puts the chosen books on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        UserInfo.getInstance().login("token", new JSONObject("{\"id\":\"10001\"}"));
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
        File f = new File(tmp.getRoot(), "receive/books.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    @Test
    public void claimedBooksGoOnTheShelf() throws Exception {
        ArrayList<ReceiveBooksBean> books = new ArrayList<>();
        ReceiveBooksBean book = new ReceiveBooksBean();
        book.mId = 31;
        book.mName = "Welfare";
        book.isSelect = true;
        books.add(book);
        Bundle args = new Bundle();
        args.putInt("BUNDLE_NEW_USER_WELFARE_TYPE", 1);
        args.putParcelableArrayList("BUNDLE_WELFARE_CHOSE_BOOKS", books);
        args.putInt("BUNDLE_WELFARE_CHOSE_COUNT", 1);
        Intent intent = new Intent().putExtras(args)
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(ReceiveSuccessFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        ReceiveSuccessFragment page = (ReceiveSuccessFragment) activity.getFragmentManagerWrapper().getTopFragment();
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        page.confirmView.performClick();
        for (int i = 0; i < 200 && !BookShelfRepository.isInShelf(31); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BookShelfRepository.isInShelf(31));
    }
}
