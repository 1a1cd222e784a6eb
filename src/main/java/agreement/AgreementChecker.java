package agreement;

import android.app.Activity;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import app.prefs.PrefKeys;
import app.router.ToastUtil;
import dialog.ConfirmCallback;

/**
 * The privacy agreement shown on first start. Agreeing (dialog result 11) is kept in prefs; until then
 * the dialog comes again on every start and the SDKs that need consent stay off.
 */
public class AgreementChecker {

    public static final String KEY_AGREED = "PRIVACY_AGREEMENT_AGREED";

    private static boolean agreed;

    /** Reads the stored answer; called once from the application's start. */
    public static void init() {
        agreed = PrefKeys.systemNormalPrefs.getBoolean(KEY_AGREED, false);
    }

    public static boolean isAgreed() {
        return agreed;
    }

    public static boolean isPrivacyAgreed() {
        return agreed;
    }

    public static boolean shouldShowAgreement() {
        return !agreed;
    }

    public static void setAgreed(boolean value) {
        agreed = value;
        PrefKeys.systemNormalPrefs.putBoolean(KEY_AGREED, value);
        if (value) {
            // What waits for the agreement starts now (at later starts the application does it).
            app.sdk.ThirdSdkManager.initAll();
            app.startup.AppInitializer.initWhenReady();
        }
    }

    /** Agree gives result 11; any other result is a refusal. */
    public static void showAgreement(Activity activity, ConfirmCallback callback) {
        ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.privacy_agreement_title),
                ResourceUtil.getString(R.string.privacy_agreement_content),
                ResourceUtil.getString(R.string.privacy_disagree), ResourceUtil.getString(R.string.privacy_agree), callback);
    }
}
