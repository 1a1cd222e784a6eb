/*
 * Opens the redeem code page with a code already in its arguments and checks that it is redeemed
 * at once. It then types a bad code and checks the server's error message and the status handed
 * back. Unlike the other pages, the result text here is awaited by polling rather than by settling
 * the server.
 */
package com.dralaro.reader.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.app.ui.activity.NotFullscreenActivity;
import com.dralaro.reader.user.ui.fragment.RedeemCodeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.StandInServer;

/**
 * Redeem code page (waits on app.user.UserHelper): the code handed to the page is redeemed at once,
 * a typed code on submit; the answer shows and the status goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {
    @Rule
    public final StandInServer api = new StandInServer();

    @Before
    public void startServer() throws Exception {
        api.start();
        api.ok("redeem/code__code=GIFT7.json", "{\"rcoinText\":\"10 书币\",\"booksText\":\"赠书 1 本\"}");
        // The bad code is registered through data rather than ok, and carries code 4002 with a
        // message that the page is expected to show.
        api.data("redeem/code__code=BAD.json", "{\"code\":4002,\"msg\":\"兑换码无效\"}");
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all, and idles the main
     * looper after each sleep so posted UI updates run. The final assert fails with the actual
     * text if it never matches.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void codeGivenToThePageIsRedeemedThenATypedBadCodeFails() throws Exception {
        Intent intent = new Intent()
                .putExtra(RouterHelper.BUNDLE_KEY_URL, RouterHelper.makePageUrl(RedeemCodeFragment.class))
                .putExtra("BUNDLE_KEY_REDEEM_CODE", "GIFT7");
        NotFullscreenActivity host = Robolectric.buildActivity(NotFullscreenActivity.class, intent).setup().get();
        RedeemCodeFragment page = (RedeemCodeFragment) host.getFragmentManagerWrapper().getTopFragment();
        // The two answer fields, rcoinText and booksText, are expected to be joined by a newline.
        awaitText(page.resultView, "10 书币\n赠书 1 本");
        assertEquals("/redeem/code", api.server.requests.get(0).path);
        assertEquals("GIFT7", api.server.requests.get(0).params.get("code"));

        page.codeInput.setText("BAD");
        page.submitView.performClick();
        awaitText(page.resultView, "兑换码无效");
        page.finish();
        // Finishing hands the failed redeem's code, 4002, back to the caller as the result status.
        assertEquals(4002, shadowOf(host).getResultIntent().getIntExtra("RESULT_REDEEM_CODE_STATUS", 0));
    }
}
