/*
 * Builds a sign-in header: a bold title and a subtitle on the left, and a countdown block on the
 * right. The countdown has a label and two rows of four equal-width cells; the top row holds days,
 * hours, minutes and seconds, and the bottom row holds cells with empty text. startCountDown
 * replaces any running timer, then shows the block only when the task has a non-zero section id
 * and a non-empty channel list. Each one-second tick recomputes the time left until seven days
 * after the sign start time and writes it as two-digit text. setTexts fills the title and
 * subtitle; cancelCountDown and startCountDownIfIdle manage the single timer held in
 * countDownTimer.
 */
package com.dralaro.reader.world.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timer.CountdownTask;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.FixTextView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CommentSectionItem;

import app.user.UserHelper;
import app.channel.loader.UserPrivilege;

import util.TimeUtil;

import res.Dimens;

public class SignTaskHeadView extends FrameLayout {
    public TextView titleView;
    public TextView subtitleView;
    public int lightTextColor;
    public int dimTextColor;
    public int paddingTop;
    public int paddingBottom;
    public int bottomTextSize;
    public int topTextSize;
    public LinearLayout countdownLayout;
    public FixTextView dayView;
    public FixTextView hourView;
    public FixTextView minuteView;
    public FixTextView secondView;
    /**
     * Non-null while a timer exists; cancelCountDown clears it, but a timer that cancels itself
     * inside a tick stays assigned.
     */
    public CountdownTask countDownTimer;
    /**
     * Sign start time in milliseconds; 0 means not yet loaded, so each tick fetches it again until
     * a non-zero value arrives.
     */
    public long startTime = 0;

    public SignTaskHeadView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SignTaskHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignTaskHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SignTaskHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        paddingTop = ResourceUtil.getDimen(R.dimen.dp_1);
        paddingBottom = ResourceUtil.getDimen(R.dimen.dp_2);
        int spacing = ResourceUtil.getDimen(R.dimen.dp_4);
        int countdownTopMargin = ResourceUtil.getDimen(R.dimen.dp_17);
        int cellWidth = ResourceUtil.getDimen(R.dimen.dp_22);
        int subtitleTopMargin = ResourceUtil.getDimen(R.dimen.dp_30);
        int signWidth = ResourceUtil.getDimen(R.dimen.dp_100);
        int titleTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Header3);
        int subtitleTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal3);
        topTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal5);
        bottomTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal7);
        int lightGray80 = ResourceUtil.getColor(R.color.Text_80);
        int lightGray40 = ResourceUtil.getColor(R.color.Text_40);
        lightTextColor = ResourceUtil.getColor(R.color.Text_FloatWhite);
        dimTextColor = ResourceUtil.getColor(R.color.Text_FloatWhite3rd);
        // Horizontal page padding; the countdown block, anchored to END gravity, sits inside it.
        this.setPadding(Dimens.PAGE_PADDING, 0, Dimens.PAGE_PADDING, 0);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.topMargin = spacing;
        // Reserves signWidth on the right so the single-line title ellipsizes before reaching the
        // countdown area; the subtitle does the same.
        params1.rightMargin = signWidth;
        params1.gravity = Gravity.START;
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextColor(lightGray80);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        this.addView(titleView, params1);

        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = subtitleTopMargin;
        params2.rightMargin = signWidth;
        params2.gravity = Gravity.START;
        subtitleView = new TextView(context);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setSingleLine();
        subtitleView.setTextColor(lightGray40);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
        this.addView(subtitleView, params2);

        LayoutParams countDownTitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countDownTitleParams.gravity = Gravity.END;
        TextView countDownTitle = new TextView(context);
        countDownTitle.setText(ResourceUtil.getString(R.string.time_count_down));
        countDownTitle.setEllipsize(TextUtils.TruncateAt.END);
        countDownTitle.setSingleLine();
        countDownTitle.setTextColor(lightGray40);
        countDownTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
        this.addView(countDownTitle, countDownTitleParams);

        countdownLayout = new LinearLayout(context);
        LayoutParams countDownLlParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countDownLlParams.gravity = Gravity.END;
        // Pushes the cell rows below the countdown label, which sits at the top-right with no
        // margin.
        countDownLlParams.topMargin = countdownTopMargin;
        countdownLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(countdownLayout, countDownLlParams);

        LinearLayout topRow = new LinearLayout(context);
        LinearLayout.LayoutParams topRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        countdownLayout.addView(topRow, topRowParams);


        LinearLayout bottomRow = new LinearLayout(context);
        LinearLayout.LayoutParams bottomRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a gap of paddingTop between the number row and the cell row beneath it.
        bottomRowParams.topMargin = paddingTop;
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        countdownLayout.addView(bottomRow, bottomRowParams);

        // One params object is shared by all eight cells, so every column has the same width and
        // left margin and the two rows line up.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.leftMargin = spacing;

        dayView = createTopCell(context);
        topRow.addView(dayView, columnParams);

        hourView = createTopCell(context);
        topRow.addView(hourView, columnParams);

        minuteView = createTopCell(context);
        topRow.addView(minuteView, columnParams);

        secondView = createTopCell(context);
        topRow.addView(secondView, columnParams);


        // The bottom cells are created with empty text and nothing in this view sets them later.
        TextView cell1 = createBottomCell(context, "");
        bottomRow.addView(cell1, columnParams);
        TextView cell2 = createBottomCell(context, "");
        bottomRow.addView(cell2, columnParams);
        TextView cell3 = createBottomCell(context, "");
        bottomRow.addView(cell3, columnParams);
        TextView cell4 = createBottomCell(context, "");
        bottomRow.addView(cell4, columnParams);
    }

    /**
     * Bottom cells use the dim color, the smaller text size and a background rounded at the
     * bottom, so they join the top cell above them.
     */
    private TextView createBottomCell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setSingleLine();
        cell.setTextColor(dimTextColor);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.shape_bg_newusertimebottom_bottom_radius_4);
        cell.setPadding(0, paddingTop, 0, paddingBottom);
        return cell;
    }

    /**
     * Top cells are bold with a background rounded at the top, and only top padding, so each pairs
     * visually with the bottom cell beneath it.
     */
    private FixTextView createTopCell(Context context) {
        FixTextView cell = new FixTextView(context);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setSingleLine();
        cell.setTextColor(lightTextColor);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
        cell.getPaint().setFakeBoldText(true);
        cell.setBackgroundResource(R.drawable.shape_bg_newusertimetop_top_radius_4);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, paddingBottom, 0, 0);
        return cell;
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * True only when all four top cells read exactly "00"; before the first tick they are empty,
     * so the result is false.
     */
    public boolean isCountDownFinished() {
        if (dayView.getText().toString().equals("00") && hourView.getText().toString().equals("00")
                && minuteView.getText().toString().equals("00") && secondView.getText().toString().equals("00")) {
            return true;
        }
        return false;
    }

    /**
     * The old timer is always cancelled first, so at most one countdown updates the cells.
     */
    public void startCountDown(CommentSectionItem task) {
        cancelCountDown();
        if (task.sectionId != 0) {
            String localUserChannels = UserHelper.getChannelList();
            if (!TextUtils.isEmpty(localUserChannels)) {
                countdownLayout.setVisibility(VISIBLE);
                // Counts down seven days from the sign start time
                countDownTimer = new CountdownTask(604800000L, 1000L) {
                    @Override
                    public void onFinish() {
                        countDownTimer.cancel();
                    }

                    @Override
                    @SuppressLint("")
                    public void onTick(long millisUntilFinished) {
                        // The start time is loaded lazily on the first tick instead of when the
                        // timer is built.
                        if (startTime == 0) {
                            startTime = UserPrivilege.getSignStartTime();
                        }
                        // The remaining time is measured against startTime plus seven days, not
                        // against millisUntilFinished. So the display follows the real sign start
                        // even after a restart.
                        TimeUtil.RemainTime timeData = TimeUtil.getRemainTime(startTime + 604800000L);
                        // Days get a fixed "0" prefix, so 6 shows "06"; negative values are
                        // clamped to 0, which shows "00".
                        dayView.setText("0" + Math.max(timeData.days, 0));
                        // Values under 10 get a leading zero, for example 5 shows "05" and 12
                        // shows "12"; negative values are shown as "00".
                        hourView.setText((Math.max(timeData.hours, 0) < 10 ? "0" : "") + Math.max(timeData.hours, 0));
                        minuteView.setText((Math.max(timeData.minutes, 0) < 10 ? "0" : "") + Math.max(timeData.minutes, 0));
                        secondView.setText((Math.max(timeData.seconds, 0) < 10 ? "0" : "") + Math.max(timeData.seconds, 0));
                        // The timer stops once every part has reached zero or below; the cells
                        // then stay at "00", which isCountDownFinished detects.
                        if (timeData.days <= 0 && timeData.hours <= 0 && timeData.minutes <= 0 && timeData.seconds <= 0) {
                            countDownTimer.cancel();
                        }
                    }
                };
                countDownTimer.start();
            } else {
                countdownLayout.setVisibility(INVISIBLE);
            }
        } else {
            countdownLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Leaves an existing timer alone, including one that already stopped itself, so restarting
     * after expiry needs cancelCountDown or startCountDown.
     */
    public void startCountDownIfIdle(CommentSectionItem task) {
        if (countDownTimer != null) {
            return;
        }
        startCountDown(task);
    }

    /**
     * A null item leaves the current title and subtitle unchanged.
     */
    public void setTexts(CommentSectionItem item) {
        if (item == null) {
            return;
        }
        titleView.setText(item.title);
        subtitleView.setText(item.sectionTitle);
    }
}
