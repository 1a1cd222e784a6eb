/*
 * Opens confirm dialogs through ToastUtil.showConfirm, with a fresh activity registered as the
 * current one in AbsAppHelper. Every answer code passed to the callback is recorded, in order. The
 * show method idles the main looper so the dialog gets built, then takes the newest AlertDialog
 * from Robolectric's shadow. The test presses three buttons of a three-label dialog and cancels a
 * fourth dialog, then compares the recorded list.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.reader.R;
import com.dralaro.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.router.ToastUtil;

/**
 * Confirm dialogs answer with the code of the button pressed: the first label 11, the last 12, a
 * middle one 13, and 0 when the dialog is dismissed without a button.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    /**
     * Each answer lands here in the order the dialogs deliver it, so the final check also proves
     * ordering.
     */
    public final List<Integer> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsAppHelper.setCurActivity(activity);
    }

    /** Util caches the application; later tests get their own. */
    @After
    public void tearDown() {
        Util.app = null;
    }

    public AlertDialog show(int buttonsArray) {
        // The callback keeps only the answer code and ignores its second argument.
        ToastUtil.showConfirm("", "message", buttonsArray, (which, data) -> answers.add(which));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void buttonsAnswerByPosition() {
        show(R.array.btn_login_freechapter_return).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show(R.array.btn_login_freechapter_return).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        show(R.array.btn_login_freechapter_return).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        show(R.array.btn_addbookshelf_cancel).cancel();
        // Idling after the cancel lets an answer that was posted to the looper reach the list
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Positive maps to the first label, neutral to the middle label, negative to the last
        // label, and a cancel to 0.
        assertEquals(List.of(11, 13, 12, 0), answers);
    }
}
