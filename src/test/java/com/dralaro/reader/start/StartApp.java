/*
 * Not an assertion test: it starts ApiServer on the sample data, points the app at it through the
 * dralaro.server system property, and launches the splash from a launcher intent. After letting
 * the main looper run for about a second, it prints the application class, the activity, the next
 * activity it started, its fragments, and the visible texts of the window and of any showing
 * dialog. It then tries to draw both into a PNG file. The server is stopped and the property
 * cleared in a finally block, so a failure anywhere still leaves the JVM as it was.
 */
package com.dralaro.reader.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaro.framework.ui.activity.base.AbsBaseActivity;
import com.dralaro.framework.ui.fragment.base.model.FragmentClient;
import com.dralaro.reader.splash.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ApiServer;

/**
 * The start command (README "Start"): the stand-in server on stubs/data/sample, the app from its
 * launcher intent, then the screens, their texts and a screenshot (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Requests are logged to target/start-requests.log; the port in use is read back with
        // getPort rather than assumed.
        ApiServer server = new ApiServer(new File("stubs/data/sample"), 0, new File("target/start-requests.log"));
        server.start();
        // Set before the splash is built, so everything the launch reads already sees the running
        // server.
        System.setProperty("dralaro.server", "http://127.0.0.1:" + server.getPort() + "/");
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // 100 passes of a 10 ms sleep followed by a main-looper idle give work finishing off
            // the main thread about a second to post its results back.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("Started next: " + next.getComponent());
            }
            // Fragments are listed only for activities with a fragment manager wrapper; other
            // activities skip the section.
            if (activity instanceof AbsBaseActivity && ((AbsBaseActivity) activity).getFragmentManagerWrapper() != null) {
                for (FragmentClient client : ((AbsBaseActivity) activity).getFragmentManagerWrapper().getFragmentList()) {
                    System.out.println("  Fragment: " + client.className);
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Visible texts:");
            printTexts(root);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is printed and drawn; a dismissed one is
            // ignored.
            View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogRoot != null) {
                System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
                printTexts(dialogRoot);
            }
            // Drawing needs the native graphics mode set on the class; catching Throwable lets the
            // text report finish even where that mode cannot run.
            try {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);
                if (dialogRoot != null) {
                    // Centers the dialog over the window by shifting half the size difference; a
                    // 1080 px wide window and an 800 px wide dialog give a 140 px shift.
                    canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                    dialogRoot.draw(canvas);
                }
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: target/start.png");
            } catch (Throwable e) {
                System.out.println("No screenshot (native graphics unavailable here: " + e + ")");
            }
        } finally {
            server.stop();
            System.clearProperty("dralaro.server");
        }
    }

    /**
     * Walks the view tree depth first; a hidden view returns at once, so nothing under it is
     * printed, and empty TextViews are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
