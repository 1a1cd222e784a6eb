/*
 * Promotion helpers that find redeem codes in the clipboard, show a tip dialog supplied by the
 * server, forward ticket statistics to BrowseHistoryManager and pick ticket-fan badge drawables
 * and sizes. Every clipboard check ends in checkClipboardRedeemCode, called either directly or
 * posted to the current activity's decor view. That method takes the code found between
 * CLIPBOARD_PREFIX and CLIPBOARD_SUFFIX and opens the redeem route 300 ms later. showTipDialog
 * records the top page before fetching and shows the dialog only if that page is still on top when
 * the response arrives.
 */
package promotion;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.model.AbsAppHelper;
import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.activity.ReadingActivity;
import com.dralaro.reader.splash.ui.activity.SplashActivity;
import com.dralaro.reader.splash.ui.activity.SplashAdActivity;
import com.dralaro.reader.widget.view.BookTicketFansView;
import com.dralaro.utils.LogUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import agreement.AgreementChecker;
import app.api.ApiUrls;
import res.Dimens;
import dialog.DialogBuilder;
import app.history.BrowseHistoryManager;
import login.LoginChecker;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import login.LoginState;
import app.user.UserHelper;
import app.drawable.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionHelper {
    public static final int REQUEST_CODE_REDEEM = 2;

    /**
     * 剪切板解析兑换码
     */
    public static final String CLIPBOARD_PREFIX = "bkn#";
    /**
     * A code is the text between the first CLIPBOARD_PREFIX and the next CLIPBOARD_SUFFIX after
     * it, so "bkn#AB12#" yields "AB12".
     */
    public static final String CLIPBOARD_SUFFIX = "#";

    public static final String KEY_MY_VOUCHER = "my_voucher";
    public static final String KEY_MY_MONTH_TICKET = "my_month_ticket";
    public static final String KEY_GET_MONTH_TICKET = "get_month_ticket";
    public static final String KEY_ACTOR_LIKE_SCORE = "actor_like_score";
    public static final String KEY_AD_MODE_DESC = "ad_mode_desc";
    public static final String KEY_READ_COUPON = "read_coupon";

    public static final String KEY_REDEEM_STATUS = "RESULT_REDEEM_CODE_STATUS";
    public static final String KEY_REWARD_AMOUNT = "RESULT_REWARD_AMOUNT";
    public static final String KEY_TICKET_AMOUNT = "RESULT_TICKET_AMOUNT";

    /**
     * 检验剪切板的兑换码
     */
    public static void checkClipboardNow() {
        // Runs the check at once on the caller's thread, without the LoginState or activity checks
        // of checkClipboardDelayed.
        checkClipboardRedeemCode();
    }

    /**
     * 当前页面是阅读页时，立即检查剪切板
     */
    public static void checkClipboardInReading() {
        Activity activity = AbsAppHelper.getCurActivity();
        if (activity instanceof ReadingActivity) {
            checkClipboardDelayed(false);
        }
    }

    /**
     * 延迟检查剪切板
     */
    public static void checkClipboardOnStart() {
        checkClipboardDelayed(true);
    }

    /**
     * Runs the posted check only when somethingToDo is false; passing true does nothing.
     */
    public static void checkClipboardUnlessFlagged(boolean somethingToDo) {
        if (!somethingToDo) {
            checkClipboardDelayed(true);
        }
    }

    public static void checkClipboardDelayed(boolean delayed) {
        // Both paths require LoginState.isEnabled(); when it is false, no clipboard check happens
        // at all.
        if (!LoginState.isEnabled()) {
            return;
        }

        if (delayed) {
            Activity activity = AbsAppHelper.getCurActivity();
            // When there is no current activity, or a splash activity is in front, the delayed
            // check is dropped rather than retried later.
            if (activity != null && !(activity instanceof SplashActivity) && !(activity instanceof SplashAdActivity)) {
                // Posting to the decor view runs the check on the main thread after the messages
                // already queued, not during this call.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        checkClipboardNow();
                    }
                });
            }
        } else {
            checkClipboardRedeemCode();
        }
    }

    public static void checkClipboardRedeemCode() {
        // Requires a registered user, a usable network and AgreementChecker.isAgreed(); otherwise
        // it returns before the clipboard is read.
        if (!UserHelper.isRegistered() || NetUtil.isInvalid() || !AgreementChecker.isAgreed()) {
            return;
        }

        CharSequence clipboardTextSeq = SystemUtil.getClipboardText();
        if (clipboardTextSeq == null || clipboardTextSeq.length() == 0) {
            return;
        }

        String clipboardText = clipboardTextSeq.toString();
        // Only the length of the clipboard text is logged, not the text itself.
        LogUtil.i("Clipbrd", "  剪切板内容长度:  " + clipboardText.length());

        // Only the first prefix is examined. If no suffix follows it, the clipboard is ignored
        // even when a later prefix and suffix pair exists.
        int firstIndex = clipboardText.indexOf(CLIPBOARD_PREFIX);
        if (firstIndex != -1) {
            String text = clipboardText.substring(firstIndex + CLIPBOARD_PREFIX.length());

            int index = text.indexOf(CLIPBOARD_SUFFIX);
            if (index != -1) {
                final String code = text.substring(0, index);
                int codeLen = code.length();
                // Codes of 1 to 10 characters are accepted; "bkn##" gives an empty code, and an
                // 11-character code is ignored.
                if (codeLen > 0 && codeLen <= 10) {
                    // The redeem step runs 300 ms later through ToastUtil.postDelayed, and the
                    // login check happens inside it.
                    ToastUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the login check fails, the clipboard is left as it is, so a later
                            // check finds the same code again.
                            if (!LoginChecker.checkLogin(ResourceUtil.getString(R.string.login_tips_redeem))) {
                                return;
                            }

                            RouteLauncher.openRedeem(code, false);
                            // Copying an empty string after opening the redeem route stops the
                            // same code from triggering again on the next check.
                            SystemUtil.copyToClipboard("");
                        }
                    }, 300L);
                }
            }
        }
    }

    public static void showTipDialogByType(String type) {
        // Day-mode form of showTipDialog.
        showTipDialog(type, false);
    }

    public static void showTipDialog(String type, boolean nightMode) {
        // An empty type returns silently, while a missing network shows a toast.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(R.string.common_net_error);
            return;
        }

        final AbsBaseFragment fragment = ToastUtil.getTopFragment();
        // The page name is captured before the request; an empty name here means the dialog can
        // never be shown for this call.
        final String finalPageFlag = fragment == null ? "" : fragment.getPageName();

        NetManager.getInstance().fetch(ApiUrls.URL_TIP_CONTENT, new JsonCallback<JSONObject>("") {
            @Override
            public void onSuccess(JSONObject jsonObject, boolean isCache) {
                super.onSuccess(jsonObject, isCache);

                // Read again after the response so that a page change during the request can be
                // detected.
                AbsBaseFragment topFragment = ToastUtil.getTopFragment();
                String curPageFlag = topFragment == null ? "" : topFragment.getPageName();

                JSONArray jsonArray = jsonObject.optJSONArray("content");
                // The dialog shows only when both page names are non-empty and equal and the
                // content array has at least one item; otherwise the response is dropped.
                if (!TextUtils.isEmpty(finalPageFlag)
                        && !TextUtils.isEmpty(curPageFlag)
                        && TextUtils.equals(curPageFlag, finalPageFlag) && jsonArray != null && jsonArray.length() > 0) {
                    Activity activity = AbsAppHelper.getCurActivity();
                    if (activity != null) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_view_comment_tip, null);
                        TextView tvTip = view.findViewById(R.id.tv_tip);
                        tvTip.setText(jsonObject.optString("title"));

                        int titleColor;
                        int contentColor;
                        // Night mode takes both colors from the night reading palette and also
                        // recolors the header tip. Day mode leaves the header at its layout color
                        // and uses the Dimens colors for the items.
                        if (nightMode) {
                            titleColor = ResourceUtil.getColor(R.color.Reading_Text_80_night);
                            contentColor = ResourceUtil.getColor(R.color.Reading_Text_60_night);

                            //  提示文本
                            tvTip.setTextColor(titleColor);
                        } else {
                            titleColor = Dimens.COLOR_TITLE;
                            contentColor = Dimens.COLOR_CONTENT;
                        }

                        //  条目列表
                        LinearLayout llItemParent = view.findViewById(R.id.ll_item_parent);
                        // Each content entry becomes a vertical container with a bold title above
                        // its description, added in array order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            String title = object.optString("title");
                            String desc = object.optString("desc");

                            LinearLayout container = new LinearLayout(activity);
                            container.setPadding(0, Dimens.ITEM_PADDING, 0, Dimens.ITEM_PADDING);
                            container.setOrientation(LinearLayout.VERTICAL);

                            //  标题
                            TextView tvTitle = new TextView(activity);
                            tvTitle.setPadding(0, 0, 0, Dimens.TITLE_PADDING_BOTTOM);
                            tvTitle.setTextColor(titleColor);
                            // Sizes are given in raw pixels, so Dimens.TEXT_SIZE is used as a
                            // pixel value and not scaled.
                            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE);
                            tvTitle.getPaint().setFakeBoldText(true);
                            tvTitle.setText(title);
                            container.addView(tvTitle);

                            //  内容
                            TextView tvContent = new TextView(activity);
                            // Adds Dimens.LINE_SPACING as extra spacing and keeps the multiplier
                            // at 1.0.
                            tvContent.setLineSpacing(Dimens.LINE_SPACING, 1.0f);
                            tvContent.setTextColor(contentColor);
                            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE);
                            tvContent.setText(desc);
                            container.addView(tvContent);

                            llItemParent.addView(container);
                        }

                        DialogBuilder dialogBuilder = new DialogBuilder();
                        // The dialog follows the same nightMode flag as the colors chosen above.
                        dialogBuilder.setNightMode(nightMode);
                        dialogBuilder.show(view, null, null, "知道了", true);
                    }
                }
            }
        }, RequestParams.pair("type", type));
    }

    /**
     * This and the next two report methods pass their arguments unchanged to BrowseHistoryManager.
     */
    public static void reportTicketStats(int strategyId, String dialogOption, String content, int itemType) {
        BrowseHistoryManager.recordResource(strategyId, dialogOption, content, itemType);
    }

    public static void reportTicketStatsWithExtras(String event, String locationCard, String strategyId,
                                                   String dialogOption, String dialogDate, String pageExposure,
                                                   String pageName, Pair<String, String>... extras) {

        BrowseHistoryManager.recordTalk(event, locationCard, strategyId, dialogOption, dialogDate, pageExposure,
                pageName, extras);
    }

    public static void reportTicketEvent(String event, String locationCard, String label) {
        BrowseHistoryManager.recordNote(event, locationCard, label);
    }

    /**
     * Returns {drawable id, width, height}. The drawable depends on rank and isBoy; isGold is used
     * only for rank 13 and above, and isSilver only for rank 12. Ranks of 0 or below keep resId
     * -1.
     */
    public static int[] getTicketFansStyle(int rank, boolean isGold, boolean isSilver, boolean isBoy) {
        int resId = -1;
        int rankWidth = 0;
        int rankHeight = 0;

        // Every rank from 13 upward shares the rank-13 drawables.
        if (rank >= 13) {
            resId = isBoy ? isGold ? R.drawable.ic_ticket_fans_13_gold_boy : R.drawable.ic_ticket_fans_13_boy : isGold ? R.drawable.ic_ticket_fans_13_gold_girl : R.drawable.ic_ticket_fans_13_girl;
        } else if (rank == 12) {
            resId = isBoy ? isSilver ? R.drawable.ic_ticket_fans_12_silver_boy : R.drawable.ic_ticket_fans_12_boy : isSilver ? R.drawable.ic_ticket_fans_12_silver_girl : R.drawable.ic_ticket_fans_12_girl;
        } else if (rank == 11) {
            resId = isBoy ? R.drawable.ic_ticket_fans_11_boy : R.drawable.ic_ticket_fans_11_girl;
        } else if (rank == 10) {
            resId = isBoy ? R.drawable.ic_ticket_fans_10_boy : R.drawable.ic_ticket_fans_10_girl;
        } else if (rank == 9) {
            resId = isBoy ? R.drawable.ic_ticket_fans_9_boy : R.drawable.ic_ticket_fans_9_girl;
        } else if (rank == 8) {
            resId = isBoy ? R.drawable.ic_ticket_fans_8_boy : R.drawable.ic_ticket_fans_8_girl;
        } else if (rank == 7) {
            resId = isBoy ? R.drawable.ic_ticket_fans_7_boy : R.drawable.ic_ticket_fans_7_girl;
        } else if (rank == 6) {
            resId = isBoy ? R.drawable.ic_ticket_fans_6_boy : R.drawable.ic_ticket_fans_6_girl;
        } else if (rank == 5) {
            resId = isBoy ? R.drawable.ic_ticket_fans_5_boy : R.drawable.ic_ticket_fans_5_girl;
        } else if (rank == 4) {
            resId = isBoy ? R.drawable.ic_ticket_fans_4_boy : R.drawable.ic_ticket_fans_4_girl;
        } else if (rank == 3) {
            resId = isBoy ? R.drawable.ic_ticket_fans_3_boy : R.drawable.ic_ticket_fans_3_girl;
        } else if (rank == 2) {
            resId = isBoy ? R.drawable.ic_ticket_fans_2_boy : R.drawable.ic_ticket_fans_2_girl;
        } else if (rank == 1) {
            resId = isBoy ? R.drawable.ic_ticket_fans_1_boy : R.drawable.ic_ticket_fans_1_girl;
        }

        // 宽度和高度
        if (isBoy) {
            // For boys the width is set in overriding steps: FANS_WIDTH, then dp_38 from
            // RANK_THRESHOLD_LOW, then dp_46 from RANK_THRESHOLD_HIGH. It becomes dp_55 whenever
            // isGold or isSilver is set, whatever the rank.
            rankWidth = Dimens.FANS_WIDTH;
            if (rank >= BookTicketFansView.RANK_THRESHOLD_LOW) {
                rankWidth = ResourceUtil.getDimen(R.dimen.dp_38);
            }
            if (rank >= BookTicketFansView.RANK_THRESHOLD_HIGH) {
                rankWidth = ResourceUtil.getDimen(R.dimen.dp_46);
            }
            if (isGold || isSilver) {
                rankWidth = ResourceUtil.getDimen(R.dimen.dp_55);
            }
            // Boy height depends only on how rank compares with RANK_THRESHOLD_LOW, not on the
            // gold or silver flags.
            rankHeight = rank < BookTicketFansView.RANK_THRESHOLD_LOW ? Dimens.FANS_HEIGHT_SMALL : Dimens.FANS_HEIGHT_BOY;
        } else if (isGold) {
            rankWidth = ResourceUtil.getDimen(R.dimen.dp_65);
            rankHeight = Dimens.FANS_HEIGHT_GIRL;
        } else if (isSilver) {
            rankWidth = ResourceUtil.getDimen(R.dimen.dp_61);
            rankHeight = Dimens.FANS_HEIGHT_GIRL;
        } else if (rank == BookTicketFansView.RANK_THRESHOLD_LOW) {
            rankWidth = ResourceUtil.getDimen(R.dimen.dp_51);
            rankHeight = Dimens.FANS_HEIGHT_GIRL;
        } else if (rank == BookTicketFansView.RANK_THRESHOLD_HIGH) {
            rankWidth = ResourceUtil.getDimen(R.dimen.dp_61);
            rankHeight = Dimens.FANS_HEIGHT_GIRL;
        } else if (rank >= BookTicketFansView.RANK_THRESHOLD_HIGH) {
            rankWidth = ResourceUtil.getDimen(R.dimen.dp_58);
            rankHeight = Dimens.FANS_HEIGHT_GIRL;
        } else if (rank < BookTicketFansView.RANK_THRESHOLD_LOW) {
            rankWidth = ResourceUtil.getDimen(R.dimen.dp_35);
            rankHeight = Dimens.FANS_HEIGHT_SMALL;
        }

        return new int[]{resId, rankWidth, rankHeight};
    }

    public static boolean isPositive(int ticketId) {
        // Zero and negative ids give false.
        return ticketId > 0;
    }
}
