/*
 * Builds a rounded panel for one audiobook entirely in code: a book header row, an optional row of
 * auto-buy and update-notify toggles, and a report row. Each row is then wired to its action. All
 * book data comes from presenter fields, which are read while the views are built and read again
 * when a row is tapped. Both toggle handlers check login first. The auto-buy switch changes only
 * when the fee call returns true, and the notify switch only inside the asynchronous callback,
 * after which the new state is handed back to the host as an Intent result.
 */
package com.dralaro.reader.audio.ui.fragment;

import app.drawable.DrawableUtil;
import app.analytics.FeeOrderHelper;
import login.LoginChecker;
import app.notify.BookUpdateNotify;
import app.notify.PushManager;
import app.audio.presenter.AudioMorePresenter;
import app.fee.order.PurchaseUtil;
import app.router.RouteLauncher;
import stat.StatUtil;
import res.Dimens;
import app.router.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.reader.widget.widget.SwitchView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 听书更多设置页
 */
public class AudioMoreFragment extends BaseFragment<AudioMorePresenter> {
    /**
     * Keys under which the book's name, author, cover, finish and unit flags, chapter name and
     * background colour are passed; the code below reads those values from presenter fields rather
     * than through these keys.
     */
    public static final String ARG_BOOK_NAME = "BOOK_NAME";
    public static final String ARG_BOOK_AUTHOR = "BOOK_AUTHOR";
    public static final String ARG_BOOK_COVER_URL = "bookCoverUrl";
    public static final String ARG_IS_FINISH = "IS_FINISH";
    public static final String ARG_IS_UNIT_FULL = "IS_UNIT_FULL";
    public static final String ARG_BOOK_CHAPTER_NAME = "BOOK_CHAPTER_NAME";
    public static final String ARG_BG_COLOR = "BG_COLOR";

    /**
     * Kept as fields because bindClickListeners attaches listeners to these rows after
     * buildContentViews has created them.
     */
    public LinearLayout rootLayout;
    public LinearLayout reportRow;
    public LinearLayout bookDetailRow;
    public LinearLayout autoBuyRow;
    public LinearLayout updateNotifyRow;
    /**
     * Read by the row click handlers to decide which way to toggle; autoBuySwitch gets its initial
     * checked state in buildContentViews, updateNotifySwitch does not.
     */
    public SwitchView autoBuySwitch;
    public SwitchView updateNotifySwitch;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Order matters: buildContentViews assigns every row and switch field and
        // bindClickListeners dereferences them, so swapping the two calls would throw
        // NullPointerException. loadSubscribeState is requested only after both, when the views
        // already exist.
        buildContentViews();
        bindClickListeners();

        mPresenter.loadSubscribeState();

        // The inflater and container are not used; the returned tree is the LinearLayout built in
        // code.
        return rootLayout;
    }

    @Override
    public String getPageName() {
        // Fixed page label returned verbatim rather than looked up from string resources.
        return "听书更多设置页";
    }

    /**
     * Builds the tree top to bottom: book row, settings row with an optional divider inside it, a
     * full-width divider, then the report row. Which parts of the settings area appear depends on
     * the presenter flags unitFull and finished.
     */
    private void buildContentViews() {
        int dividerHeight = ResourceUtil.getDimen(R.dimen.divider_line);
        int coverSize = ResourceUtil.getDimen(R.dimen.dp_39);
        int rowHeight = ResourceUtil.getDimen(R.dimen.dp_56);
        int baseTextColor = ResourceUtil.getColor(R.color.Reading_Text_40);
        int titleTextColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        int dividerColor = ResourceUtil.getColor(R.color.DividedLine);
        int rowBgColor = ResourceUtil.getColor(R.color.Bg_FloatContentCardLight);

        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The background uses the presenter's bgColor, and the top padding equals the panel radius
        // so the first row starts one radius below the panel edge.
        rootLayout.setBackground(DrawableUtil.createRoundDrawable(mPresenter.bgColor, Dimens.panelRadius, true, false));
        rootLayout.setPadding(0, Dimens.panelRadius, 0, 0);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);

        // 书籍信息行
        bookDetailRow = new LinearLayout(getContext());
        bookDetailRow.setOrientation(LinearLayout.HORIZONTAL);
        bookDetailRow.setPadding(Dimens.paddingMedium, Dimens.paddingMedium, Dimens.paddingMedium, Dimens.paddingMedium);
        bookDetailRow.setGravity(Gravity.CENTER_VERTICAL);
        bookDetailRow.setBackground(DrawableUtil.createRoundDrawable(rowBgColor, Dimens.paddingMedium, true, true));
        LinearLayout.LayoutParams bookDetailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bookDetailParams.leftMargin = bookDetailParams.rightMargin = Dimens.pagePadding;
        rootLayout.addView(bookDetailRow, bookDetailParams);

        // 封面
        BookCoverView coverView = new BookCoverView(getContext());
        coverView.setCoverSize(coverSize);
        coverView.setCover(mPresenter.coverUrl);
        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        coverParams.rightMargin = Dimens.arrowSize;
        bookDetailRow.addView(coverView, coverParams);

        // 文本信息部分
        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the name and author column whatever width is left after the
        // cover, the detail label and the arrow, so a long name is cut with an ellipsis instead of
        // pushing the label off the row.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        bookDetailRow.addView(textLayout, textLayoutParams);

        // 书名
        BKNTextView bookNameView = new BKNTextView(getContext());
        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header5));
        bookNameView.getPaint().setFakeBoldText(true);
        bookNameView.setTextColor(titleTextColor);
        bookNameView.setText(mPresenter.bookName);
        bookNameView.setSingleLine();
        bookNameView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(bookNameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 作者
        BKNTextView authorView = new BKNTextView(getContext());
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        authorView.setTextColor(baseTextColor);
        authorView.setText(mPresenter.author);
        authorView.setSingleLine();
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams authorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        authorParams.topMargin = Dimens.textSpacing;
        textLayout.addView(authorView, authorParams);

        // 书籍详情
        BKNTextView bookDetailText = new BKNTextView(getContext());
        bookDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        bookDetailText.setTextColor(baseTextColor);
        bookDetailText.setText(ResourceUtil.getString(R.string.read_menu_book_detail));
        bookDetailText.setSingleLine();
        bookDetailText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams detailTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailTextParams.leftMargin = Dimens.paddingMedium;
        detailTextParams.rightMargin = Dimens.detailMargin;
        bookDetailRow.addView(bookDetailText, detailTextParams);

        // 详情箭头
        AppCompatImageView detailArrowView = new BKNImageView(getContext());
        detailArrowView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, baseTextColor));
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(Dimens.arrowSize, Dimens.arrowSize);
        bookDetailRow.addView(detailArrowView, arrowParams);

        // 自动订阅和开启更新提醒行
        LinearLayout settingsRow = new LinearLayout(getContext());
        settingsRow.setOrientation(LinearLayout.HORIZONTAL);
        settingsRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams settingsRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        settingsRowParams.leftMargin = settingsRowParams.rightMargin = Dimens.pagePadding;
        // The settings row is attached unless the book is both unitFull and finished, the only
        // case in which both of its halves are hidden. Example: unitFull=true, finished=false
        // attaches the row with only the notify half; both true attach nothing.
        if (!(mPresenter.unitFull && mPresenter.finished)) {
            rootLayout.addView(settingsRow, settingsRowParams);
        }

        // 自动订阅行
        autoBuyRow = new LinearLayout(getContext());
        autoBuyRow.setOrientation(LinearLayout.HORIZONTAL);
        autoBuyRow.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 for each half splits the settings row evenly when both halves are present; a
        // single half takes the whole width.
        LinearLayout.LayoutParams buyRowParams = new LinearLayout.LayoutParams(0, rowHeight, 1f);
        // The row and its icon and label are added only when unitFull is false.
        if (!mPresenter.unitFull) {
            settingsRow.addView(autoBuyRow, buyRowParams);
            AppCompatImageView autoBuyIcon = new BKNImageView(getContext());
            autoBuyIcon.setImageDrawable(
                    ImageUtil.getVectorDrawable(R.drawable.ic_dingyue, titleTextColor));
            LinearLayout.LayoutParams autoBuyIconParams = new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize);
            autoBuyRow.addView(autoBuyIcon, autoBuyIconParams);

            BKNTextView autoBuyText = new BKNTextView(getContext());
            autoBuyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
            autoBuyText.setTextColor(titleTextColor);
            autoBuyText.setText(ResourceUtil.getString(R.string.read_menu_auto_buy));
            autoBuyText.setSingleLine();
            autoBuyText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams autoBuyTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            autoBuyTextParams.leftMargin = autoBuyTextParams.rightMargin = Dimens.iconTextGap;
            autoBuyRow.addView(autoBuyText, autoBuyTextParams);
        }

        // Created and added to autoBuyRow in every case; when unitFull is true that row has no
        // parent, so the switch is not on screen. Its checked state is read from PurchaseUtil by
        // book id.
        autoBuySwitch = new SwitchView(getContext());
        autoBuySwitch.setChecked(PurchaseUtil.isAutoBuyEnabled(mPresenter.bookId));
        LinearLayout.LayoutParams autoBuySwitchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        autoBuyRow.addView(autoBuySwitch, autoBuySwitchParams);

        // The vertical divider separates the two halves, so it is added only when both appear,
        // i.e. when unitFull and finished are both false.
        if (!mPresenter.unitFull && !mPresenter.finished) {
            View buyDivider = new View(getContext());
            buyDivider.setBackgroundColor(dividerColor);
            LinearLayout.LayoutParams buyDividerParams = new LinearLayout.LayoutParams(dividerHeight, Dimens.dividerLength);
            buyDividerParams.leftMargin = buyDividerParams.rightMargin = Dimens.paddingMedium;
            settingsRow.addView(buyDivider, buyDividerParams);
        }

        // 更新提醒行
        updateNotifyRow = new LinearLayout(getContext());
        updateNotifyRow.setOrientation(LinearLayout.HORIZONTAL);
        updateNotifyRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams notifyRowParams = new LinearLayout.LayoutParams(0, rowHeight, 1f);
        if (!mPresenter.finished) {
            settingsRow.addView(updateNotifyRow, notifyRowParams);

            AppCompatImageView notifyIcon = new BKNImageView(getContext());
            notifyIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_lingdang, titleTextColor));
            LinearLayout.LayoutParams notifyIconParams = new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize);
            updateNotifyRow.addView(notifyIcon, notifyIconParams);

            BKNTextView notifyText = new BKNTextView(getContext());
            notifyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
            notifyText.setTextColor(titleTextColor);
            notifyText.setText(ResourceUtil.getString(R.string.read_menu_update_notify_switch));
            notifyText.setSingleLine();
            notifyText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams notifyTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            notifyTextParams.leftMargin = notifyTextParams.rightMargin = Dimens.iconTextGap;
            updateNotifyRow.addView(notifyText, notifyTextParams);
        }

        // No checked state is set here, unlike autoBuySwitch.
        updateNotifySwitch = new SwitchView(getContext());
        LinearLayout.LayoutParams notifySwitchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        updateNotifyRow.addView(updateNotifySwitch, notifySwitchParams);

        // Same condition as the settings row, so this full-width divider appears exactly when that
        // row was attached.
        if (!(mPresenter.unitFull && mPresenter.finished)) {
            View notifyDivider = new View(getContext());
            notifyDivider.setBackgroundColor(dividerColor);
            LinearLayout.LayoutParams notifyDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
            rootLayout.addView(notifyDivider, notifyDividerParams);
        }

        // 举报行
        reportRow = new LinearLayout(getContext());
        reportRow.setOrientation(LinearLayout.HORIZONTAL);
        reportRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams reportRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        reportRowParams.leftMargin = reportRowParams.rightMargin = Dimens.pagePadding;
        rootLayout.addView(reportRow, reportRowParams);

        AppCompatImageView reportIcon = new BKNImageView(getContext());
        reportIcon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_tanhao, titleTextColor));
        LinearLayout.LayoutParams reportIconParams = new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize);
        reportRow.addView(reportIcon, reportIconParams);

        BKNTextView reportText = new BKNTextView(getContext());
        reportText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Normal1));
        reportText.setTextColor(titleTextColor);
        reportText.setText(ResourceUtil.getString(R.string.read_menu_report));
        reportText.setSingleLine();
        reportText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams reportTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        reportTextParams.leftMargin = reportTextParams.rightMargin = Dimens.iconTextGap;
        reportRow.addView(reportText, reportTextParams);

        AppCompatImageView reportArrowView = new BKNImageView(getContext());
        reportArrowView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, baseTextColor));
        LinearLayout.LayoutParams reportArrowParams = new LinearLayout.LayoutParams(Dimens.paddingMedium, Dimens.paddingMedium);
        reportRow.addView(reportArrowView, reportArrowParams);
    }

    /**
     * Each handler uses ClickUtil.OnAvoidQuickClickListener. The report and detail rows log every
     * tap, while the two toggles log only a successful change.
     */
    private void bindClickListeners() {
        // 举报
        reportRow.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                reportFunctionClick("举报");
                Bundle bundle = new Bundle();
                bundle.putInt("chapterId", mPresenter.chapterId);
                bundle.putString("chapterName", mPresenter.chapterName);
                // Opens the report screen with type 2, the book id as a string, and a bundle
                // carrying the current chapter id and name.
                RouteLauncher.openReportWithBundle(2, String.valueOf(mPresenter.bookId), mPresenter.bookName, bundle);
            }
        });

        // 书籍详情
        bookDetailRow.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                reportFunctionClick("书详");
                RouteLauncher.openBookDetail(mPresenter.bookId, mPresenter.coverUrl);
            }
        });

        // 自动订阅开关
        autoBuyRow.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Without login the handler returns and the switch keeps its current state.
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // The target is the opposite of what the switch shows now; e.g. a checked switch
                // means this tap asks FeeOrderHelper to close auto-buy.
                boolean subscribe = !autoBuySwitch.isChecked();
                boolean result = subscribe ? FeeOrderHelper.openAutoBuy(mPresenter.bookId, mPresenter.bookName, mPresenter.coverUrl, 2) : FeeOrderHelper.closeAutoBuy(mPresenter.bookId, mPresenter.bookName, mPresenter.coverUrl);
                // The stat event, the switch and the toast change only when the fee call returns
                // true; on false the UI keeps its old state and nothing is logged.
                if (result) {
                    reportFunctionClick(subscribe ? "开启自动订阅" : "关闭自动订阅");
                    autoBuySwitch.setChecked(subscribe);
                    ToastUtil.showToast(subscribe ? R.string.read_menu_auto_buy_tips_open : R.string.read_menu_auto_buy_tips_close);
                }
            }
        });

        // 开启更新提醒
        updateNotifyRow.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (!LoginChecker.checkLogin()) {
                    return;
                }
                // Turning notifications off (switch checked) is always sent to BookUpdateNotify.
                // Turning them on is sent only when push is enabled; otherwise the notification
                // settings are opened and the switch stays unchanged.
                if (updateNotifySwitch.isChecked() || BookUpdateNotify.isPushEnabled()) {
                    // Requests the inverse of the switch. The callback's boolean is then used as
                    // the resulting notify state, not as a success flag.
                    BookUpdateNotify.setUpdateNotify(!updateNotifySwitch.isChecked(), mPresenter.bookId, new BookUpdateNotify.UpdateCallback() {

                        @Override
                        public void onSuccess(boolean result) {
                            // The callback can arrive after the view is gone, so it returns early
                            // instead of touching detached views.
                            if (!mPresenter.isViewAttached()) {
                                return;
                            }
                            reportFunctionClick(result ? "开启更新提醒" : "关闭更新提醒");
                            updateNotifySwitch.setChecked(result);
                            // The presenter flag is updated before setUpdateNotifyResult reads it
                            // into the result Intent.
                            mPresenter.subscribed = result;
                            setUpdateNotifyResult();
                        }
                    });
                } else {
                    PushManager.openNotificationSettings(getContext());
                }
            }
        });
    }

    /**
     * Hands the presenter's subscribed flag to setResult as the AUDIO_UPDATE_NOTIFY extra with
     * RESULT_OK. It is called again on each successful toggle, so the last call carries the latest
     * state.
     */
    public void setUpdateNotifyResult() {
        Intent intent = new Intent();
        intent.putExtra("AUDIO_UPDATE_NOTIFY", mPresenter.subscribed);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Sends one bookRead_audioFunctionClick event with the book id and the label passed in by the
     * click handler.
     */
    private void reportFunctionClick(String buttonName) {
        StatUtil.onEvent(
                "bookRead_audioFunctionClick",
                "bookId",
                mPresenter.bookId,
                "buttonName",
                buttonName
        );
    }
}
