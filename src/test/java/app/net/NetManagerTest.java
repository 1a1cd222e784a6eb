/*
 * Drives NetManager against a local ApiServer started by the StandInServer rule. Each test writes
 * answer files first, then calls request, post, get or fetch. Callbacks store what they receive in
 * AtomicReferences. Because answers are delivered through the main looper, await polls that looper
 * until the reference is set. The tests cover parameter passing, main-thread delivery, server
 * error codes becoming NetException, parsing into the callback's type, and get falling back on its
 * cache.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.fee.model.bean.FeeInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiUrls;
import http.RequestParams;
import network.ApiCallback;
import stubs.server.ApiServer;
import testsupport.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    @Rule
    public final StandInServer api = new StandInServer();

    @Before
    public void startServer() throws Exception {
        api.start();
    }

    /**
     * Waits through StandInServer.await for up to about ten seconds, then returns whatever is set,
     * or null if the callback never ran.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        StandInServer.await(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void requestCarriesParamsAndAnswersOnMainThread() throws Exception {
        // There are two answers for one path: the plain file and one whose name carries bookId=7.
        // The expected "Book 7" means the parameter-specific file is served. The data() answer is
        // written as it is, with its own envelope holding serverTime.
        api.ok("book/detail.json", "{\"name\":\"other\"}");
        api.data("book/detail__bookId=7.json", "{\"code\":0,\"data\":{\"name\":\"Book 7\"},\"serverTime\":1700000000000}");
        final AtomicReference<JSONObject> got = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        NetManager.getInstance().request(ApiUrls.BOOK_DETAIL_URL, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                // This is true only when delivery is on the main looper and comes from the
                // network, not the cache.
                onMain.set(Looper.myLooper() == Looper.getMainLooper() && !isCache);
                got.set(data);
            }
        }, RequestParams.of("bookId", "7"));

        assertEquals("Book 7", await(got).optString("name"));
        assertTrue(onMain.get());
        // NetManager keeps the envelope's serverTime in a static field, so this value can only
        // come from the data() answer above.
        assertEquals(1700000000000L, NetManager.serverTime);
        // The server records each request: request() goes out as POST with bookId among its
        // parameters, and the same line is written to requests.log.
        ApiServer.Request r = api.server.requests.get(0);
        assertEquals("POST /book/detail", r.method + " " + r.path);
        assertEquals("7", r.params.get("bookId"));
        assertTrue(new String(Files.readAllBytes(api.server.logFile.toPath()), StandardCharsets.UTF_8)
                .contains("POST /book/detail bookId=7"));
    }

    @Test
    public void serverErrorReachesFailureAsNetException() throws Exception {
        // A non-zero code in the envelope counts as failure, although the HTTP answer itself
        // succeeds.
        api.data("ugc/publish.json", "{\"code\":6009,\"msg\":\"content refused\"}");
        final AtomicReference<NetException> failed = new AtomicReference<>();
        final AtomicReference<Object> succeeded = new AtomicReference<>();
        NetManager.getInstance().post(ApiUrls.UGC_PUBLISH, new ApiCallback<JSONObject>("publish failed") {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                succeeded.set(data);
            }

            @Override
            public void onFailure(NetException e) {
                // Calling super keeps ApiCallback's own failure handling, which shows the text
                // given to its constructor as a toast.
                super.onFailure(e);
                failed.set(e);
            }
        });

        NetException e = await(failed);
        assertEquals(6009, e.code);
        assertEquals("content refused", e.msg);
        assertNull(succeeded.get());
        assertEquals("publish failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerBecomesTheCallbacksType() throws Exception {
        // One answer is served to two callbacks. ApiCallback<FeeInfo> gets the data object parsed
        // into FeeInfo, and the JsonCallback<Object> gets the whole envelope through onResult, so
        // code 0 is visible.
        api.ok("jump/chapterOrder.json", "{\"action\":{\"orderId\":\"o1\",\"picUrl\":\"cover.png\"}}");
        final AtomicReference<FeeInfo> fee = new AtomicReference<>();
        final AtomicReference<Object> whole = new AtomicReference<>();
        NetManager.getInstance().request(ApiUrls.JUMP_CHAPTER_ORDER, new ApiCallback<FeeInfo>("") {
            @Override
            public void onSuccess(FeeInfo data, boolean isCache) {
                fee.set(data);
            }
        });
        NetManager.getInstance().request(ApiUrls.JUMP_CHAPTER_ORDER, new JsonCallback<Object>("") {
            @Override
            public void onResult(Object data, boolean isCache) {
                whole.set(data);
            }
        });

        assertEquals("o1", await(fee).action.orderId);
        // The JSON key is picUrl, but FeeInfo exposes it as bookCoverUrl.
        assertEquals("cover.png", fee.get().action.bookCoverUrl);
        assertEquals(0, ((JSONObject) await(whole)).getInt("code"));
    }

    @Test
    public void getAnswersFromItsCacheWhenTheServerIsGone() throws Exception {
        // Only the seriesId=3 answer exists. isCache is appended to the title, so "S3false" means
        // the first answer came from the network.
        api.ok("card/series__seriesId=3.json", "{\"title\":\"S3\"}");
        final AtomicReference<String> first = new AtomicReference<>();
        final AtomicReference<String> second = new AtomicReference<>();
        final AtomicReference<NetException> netOnly = new AtomicReference<>();
        NetManager.getInstance().get(ApiUrls.CARD_SERIES, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                first.set(data.optString("title") + isCache);
            }
        }, RequestParams.of("seriesId", "3"));
        assertEquals("S3false", await(first));

        // With the server stopped, get can answer only from what the first call stored. fetch with
        // NET_ONLY must not use that store, so it fails with CODE_NETWORK.
        api.server.stop();
        NetManager.getInstance().get(ApiUrls.CARD_SERIES, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean isCache) {
                second.set(data.optString("title") + isCache);
            }
        }, RequestParams.of("seriesId", "3"));
        NetManager.getInstance().fetch(ApiUrls.CARD_SERIES, new JsonCallback<JSONObject>() {
            @Override
            public void onError(NetException e) {
                netOnly.set(e);
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("seriesId", "3"));

        assertEquals("S3true", await(second));
        assertEquals(NetException.CODE_NETWORK, await(netOnly).code);
    }
}
