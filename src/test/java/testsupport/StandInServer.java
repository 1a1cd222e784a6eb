package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.Util;
import com.tencent.mmkv.MMKV;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/** The stand-in server (stubs.server.ApiServer) answering from a fresh folder for one test, the app pointed at it. */
public class StandInServer extends ExternalResource {
    public final TemporaryFolder tmp = new TemporaryFolder();
    public ApiServer server;
    private boolean app;
    private boolean taps;
    private int rounds = 30;
    private int sleepMs = 20;
    private long advanceMs = 100;

    /** Before the test's own set-up: Util.app and MMKV, as the app's start sets them up. */
    public StandInServer app() {
        app = true;
        return this;
    }

    /** Before the test's own set-up: no tap of an earlier test counts as recent. */
    public StandInServer taps() {
        taps = true;
        return this;
    }

    /** How settle() waits: rounds of a real sleep, each followed by a run of the main looper with its clock moved on advanceMs (0: not moved). */
    public StandInServer settling(int rounds, int sleepMs, long advanceMs) {
        this.rounds = rounds;
        this.sleepMs = sleepMs;
        this.advanceMs = advanceMs;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        tmp.create();
        if (app) {
            Util.app = RuntimeEnvironment.getApplication();
            MMKV.initialize(Util.app);
        }
        if (taps) {
            ClickUtil.lastClickTime = 0;
        }
    }

    /** Starts the server on a free port (requests logged to requests.log) and points the app at it. */
    public void start() throws IOException {
        server = new ApiServer(tmp.getRoot(), 0, new File(tmp.getRoot(), "requests.log"));
        server.start();
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("dralaro.server");
        tmp.delete();
    }

    /** The answer to path, as it is. */
    public void data(String path, String text) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a small PNG picture at path; its full address. */
    public String picture(String path) throws IOException {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 6, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), png.toByteArray());
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    /** The answer to path: json in the server's success envelope. */
    public void ok(String path, String json) throws IOException {
        data(path, "{\"code\":0,\"data\":" + json + "}");
    }

    public void settle() {
        settle(rounds);
    }

    public void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (advanceMs > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advanceMs));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The last request whose path ends with path, or null. */
    public ApiServer.Request request(String path) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).path.endsWith(path)) {
                    return server.requests.get(i);
                }
            }
        }
        return null;
    }

    public boolean asked(String path) {
        return request(path) != null;
    }

    public ApiServer.Request last() {
        return server.requests.get(server.requests.size() - 1);
    }

    public String log() throws IOException {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "requests.log").toPath()), StandardCharsets.UTF_8);
    }
}
