package com.dralaro.reader.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.FullscreenActivity;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.world.holder.TypeListTagView;
import com.dralaro.reader.world.holder.TypeListTypeView;
import com.dralaro.reader.world.ui.fragment.TagDetailFragment;
import com.dralaro.reader.world.ui.fragment.TypeDetailFragment;
import com.dralaro.reader.world.ui.fragment.TypeListFragment;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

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

import app.channel.item.ViewTypes;
import stubs.server.ApiServer;

/** The category list (openTypeList): header, categories two a row, tags three a row; a category opens its detail, whose filters reload it; a tag opens its books. */
@RunWith(RobolectricTestRunner.class)
public class TypeListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Util.app = RuntimeEnvironment.getApplication();
        MMKV.initialize(Util.app);
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dralaro.server");
    }

    private void data(String path, String json) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "requests.log").toPath()), StandardCharsets.UTF_8);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private FullscreenActivity openTypeList() throws Exception {
        data("category/header.json", "{\"code\":0,\"data\":[{\"showName\":\"Boys\",\"cid\":\"1\"}]}");
        data("category/list__preference=1.json", "{\"code\":0,\"data\":[{\"showName\":\"Fantasy\",\"items\":["
                + "{\"cid\":\"11\",\"showName\":\"Magic\"},{\"cid\":\"12\",\"showName\":\"War\"},{\"cid\":\"13\",\"showName\":\"Sea\"},"
                + "{\"showName\":\"no id\"}]}]}");
        data("label/list.json", "{\"code\":0,\"data\":[{\"labelIds\":\"5\",\"showLabelName\":\"Hero\"}]}");
        Intent intent = new Intent().putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(TypeListFragment.class));
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void categoriesAndTagsShowAndACategoryOpensItsDetail() throws Exception {
        FullscreenActivity activity = openTypeList();
        TypeListFragment page = (TypeListFragment) activity.getFragmentManagerWrapper().getTopFragment();
        // header, two category rows, the tag title, one tag row, the tail
        assertEquals(6, page.recyclerView.getData().size());

        BaseHolder holder = page.recyclerView.getAdapter()
                .onCreateViewHolder(page.recyclerView.getRecyclerView(), ViewTypes.VIEW_TYPE_32);
        page.recyclerView.getAdapter().onBindViewHolder(holder, 1);
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        ((TypeListTypeView) holder.itemView).leftItem.performClick();
        settle();
        TypeDetailFragment detail = (TypeDetailFragment) activity.getFragmentManagerWrapper().getTopFragment();
        assertTrue(log().contains("/book/list cId=11&size=10&page=1&finishStatus=0&wordCount=0"));

        // the finish-status row: all, serial, finished
        ((ViewGroup) ((ViewGroup) detail.getView()).getChildAt(1)).getChildAt(1).performClick();
        settle();
        assertTrue(log().contains("/book/list cId=11&size=10&page=1&finishStatus=2&wordCount=0"));
    }

    @Test
    public void aTagOpensItsBooks() throws Exception {
        FullscreenActivity activity = openTypeList();
        TypeListFragment page = (TypeListFragment) activity.getFragmentManagerWrapper().getTopFragment();
        BaseHolder holder = page.recyclerView.getAdapter()
                .onCreateViewHolder(page.recyclerView.getRecyclerView(), ViewTypes.VIEW_TYPE_33);
        page.recyclerView.getAdapter().onBindViewHolder(holder, 4);
        ClickUtil.lastClickTime = -ClickUtil.MIN_CLICK_INTERVAL; // no earlier tap (of another test) counts as recent
        ((TypeListTagView) holder.itemView).leftItem.performClick();
        settle();
        assertTrue(activity.getFragmentManagerWrapper().getTopFragment() instanceof TagDetailFragment);
        assertTrue(log().contains("/label/books labelIds=5"));
    }
}
