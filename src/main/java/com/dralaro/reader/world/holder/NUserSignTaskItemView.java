/*
 * Builds and drives a new-user sign-in card made of a head view, a horizontally scrolling row of
 * day items, a task title bar with finished and total counts, a task list and a fold row. bindData
 * stores the section item and fires two requests. The sign-info reply marks signed days in
 * signData.comments and rebinds the day row. The task-status reply sets each signData.replies
 * status and redraws the list. The collapsed flag decides whether only the first unfinished task
 * or every task is shown, and child views are reused by index, with extras hidden rather than
 * removed.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.view.SignTaskCenterView;
import com.dralaro.reader.world.ui.view.SignTaskHeadView;
import com.dralaro.reader.world.ui.view.SignTaskTailView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CommentSectionItem;
import app.channel.loader.UserPrivilege;
import app.drawable.CardBackgroundHelper;

import app.net.JsonCallback;

import app.net.NetManager;

import app.api.ApiUrls;
import res.Dimens;

import org.json.JSONObject;

/**
 * 新人任务签到栏&任务列表
 */
public class NUserSignTaskItemView extends LinearLayout {
    /**
     * Gap on both sides of each day item, and before the title bar arrow; set once in initViews.
     */
    public int itemMargin;
    public CommentSectionItem signData;
    /**
     * Index of the lowest reply whose status is not 2, or -1 when every task is finished;
     * recomputed by updateTitleCounts and read by collapse to pick the single row it shows.
     */
    public int firstPendingIndex = -1;

    // layout ==========
    public Context context;
    public SignTaskHeadView headView; // 头部
    public HorizontalScrollView dayScrollView; // 滚动区域
    public LinearLayout dayContainer;              // 签到天数区域
    public LinearLayout titleBar;                  // 任务标题栏
    public LinearLayout tailContainer;             // 任务列表
    public LinearLayout foldLayout;                // 收起：收起 ^
    /**
     * Title bar top gap used while the day row is visible; bindSignDays zeroes it for an empty day
     * list and restores it otherwise.
     */
    public int titleTopMargin;
    public TextView finishedCountView;             // 已完成任务数
    public TextView totalCountView;                // 任务总数
    public int highlightTextColor;
    public int normalTextColor;

    // res ============
    public int dayItemWidth;

    // status ==============
    public boolean collapsed = true;
    /**
     * Kept so a newer request can cancel one still in flight; each request method replaces it.
     */
    public AbsNetHelper.RequestTask taskStatusRequest;//服务端数据：任务状态
    public AbsNetHelper.RequestTask signInfoRequest;//服务端数据：签到状态

    public NUserSignTaskItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Builds the whole tree once: an outer background, an inner card holding the head, the day
     * scroll row, the title bar, the task list and the hidden fold row. Later binding only reuses,
     * adds or hides children under these.
     */
    private void initViews() {
        int l_margin = Dimens.PADDING_EDGE;
        int plugin_margin = ResourceUtil.getDimen(R.dimen.channel_list_padding_ver);
        itemMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        int dayScrollContainerPadding = ResourceUtil.getDimen(R.dimen.dp_10);
        int shadowMargin = ResourceUtil.getDimen(R.dimen.dp_12);
        titleTopMargin = ResourceUtil.getDimen(R.dimen.dp_16);
        int headSize = ResourceUtil.getDimen(R.dimen.dp_20);
        int foldHeight = ResourceUtil.getDimen(R.dimen.dp_38);
        int taskHeight = ResourceUtil.getDimen(R.dimen.dp_52);
        dayItemWidth = ResourceUtil.getDimen(R.dimen.dp_96);
        int foldWidth = ResourceUtil.getDimen(R.dimen.dp_120);
        int defaultTextColor = ResourceUtil.getColor(R.color.Text_40);
        normalTextColor = ResourceUtil.getColor(R.color.Text_80);
        highlightTextColor = ResourceUtil.getColor(R.color.BranColor_Other_OrangeD);
        int textSizeNormal3 = ResourceUtil.getDimen(R.dimen.TextSize_Normal3);
        int textSizeNormal4 = ResourceUtil.getDimen(R.dimen.TextSize_Normal4);
        int textSizeHeader3 = ResourceUtil.getDimen(R.dimen.TextSize_Header3);


        // 外层容器
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout outerBase = new LinearLayout(context);
        outerBase.setOrientation(VERTICAL);
        outerBase.setGravity(Gravity.CENTER_HORIZONTAL);
        outerBase.setBackgroundResource(R.drawable.shape_bg_sign_outside_radius_18);
        addView(outerBase, params);

        // 内层卡片
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout lineBase = new LinearLayout(context);
        lineBase.setPadding(0, plugin_margin, 0, plugin_margin);
        lineBase.setOrientation(VERTICAL);
        lineBase.setGravity(Gravity.CENTER_HORIZONTAL);
        lineBase.setBackgroundResource(R.drawable.shape_bg_sign_inside_radius_18);
        outerBase.addView(lineBase, params);
        //      头部
        lineBase.addView(headView = new SignTaskHeadView(context), params);

        // 签到区域LinearLayout
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = headSize;
        dayScrollView = new HorizontalScrollView(context);
        //      滚动区域
        dayScrollView.setHorizontalScrollBarEnabled(false);
        lineBase.addView(dayScrollView, params);

        dayContainer = new LinearLayout(context); //签到天数区域
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dayContainer.setOrientation(HORIZONTAL);
        dayContainer.setPadding(shadowMargin, 0, shadowMargin, 0);
        dayContainer.setLayoutParams(params);
        dayScrollView.addView(dayContainer);

        // Seven day items exist before any sign data arrives; bindSignDays appends more for a
        // longer list and hides extras for a shorter one.
        for (int i = 0; i < 7; i++) {
            SignTaskCenterView dayItem = new SignTaskCenterView(context);
            LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dayParams.leftMargin = dayParams.rightMargin = itemMargin;
            dayContainer.addView(dayItem, dayParams);
        }

        // 任务标题栏：新人任务0/3 >>
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, taskHeight);
        params.topMargin = titleTopMargin;
        params.gravity = Gravity.CENTER_VERTICAL;
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setPadding(l_margin, 0, l_margin, 0);
        lineBase.addView(titleBar, params);

        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView title = new TextView(context);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine();
        title.setIncludeFontPadding(false);
        title.setText(ResourceUtil.getString(R.string.new_user_task));
        title.setTextColor(normalTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeHeader3);
        title.getPaint().setFakeBoldText(true);
        titleBar.addView(title, params);

        // Zero width with weight 1 lets this label take all spare width, pushing the counts and
        // arrow to the end.
        params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.rightMargin = itemMargin;
        TextView completeText = new TextView(context);
        completeText.setEllipsize(TextUtils.TruncateAt.END);
        completeText.setSingleLine();
        completeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        completeText.setText(ResourceUtil.getString(R.string.has_complete));
        completeText.setIncludeFontPadding(false);
        completeText.setTextColor(normalTextColor);
        completeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal4);
        titleBar.addView(completeText, params);

        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finishedCountView = new TextView(context);
        finishedCountView.setEllipsize(TextUtils.TruncateAt.END);
        finishedCountView.setSingleLine();
        // Placeholder until updateTitleCounts runs.
        finishedCountView.setText("0");
        finishedCountView.setIncludeFontPadding(false);
        finishedCountView.setTextColor(normalTextColor);
        finishedCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal4);
        titleBar.addView(finishedCountView, params);

        TextView divider = new TextView(context);
        divider.setText("/");
        divider.setIncludeFontPadding(false);
        divider.setTextColor(normalTextColor);
        divider.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal4);
        // The finished count, slash and total count share one wrap-content params object.
        titleBar.addView(divider, params);
        totalCountView = new TextView(context);
        totalCountView.setEllipsize(TextUtils.TruncateAt.END);
        totalCountView.setSingleLine();
        totalCountView.setText("0");
        totalCountView.setIncludeFontPadding(false);
        totalCountView.setTextColor(normalTextColor);
        totalCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal4);
        titleBar.addView(totalCountView, params);

        params = new LinearLayout.LayoutParams(shadowMargin, shadowMargin);
        params.leftMargin = itemMargin;
        ImageView arrow = new ImageView(context);
        arrow.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, normalTextColor));
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        titleBar.addView(arrow, params);

        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tailContainer = new LinearLayout(context);
        tailContainer.setOrientation(VERTICAL);
        lineBase.addView(tailContainer, params);

        // 收起：收缩任务列表
        params = new LinearLayout.LayoutParams(foldWidth, foldHeight);
        foldLayout = new LinearLayout(context);
        foldLayout.setOrientation(HORIZONTAL);
        foldLayout.setGravity(Gravity.CENTER);
        // Hidden until expand shows it.
        foldLayout.setVisibility(GONE);
        lineBase.addView(foldLayout, params);
        // 收起
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = itemMargin;
        TextView collapseText = new TextView(context);
        collapseText.setText(ResourceUtil.getString(R.string.fold));
        collapseText.setIncludeFontPadding(false);
        collapseText.setTextColor(defaultTextColor);
        collapseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal3);
        foldLayout.addView(collapseText, params);
        //      上箭头
        params = new LinearLayout.LayoutParams(dayScrollContainerPadding, dayScrollContainerPadding);
        ImageView collapseArrow = new ImageView(context);
        collapseArrow.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_up, defaultTextColor));
        collapseArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        foldLayout.addView(collapseArrow, params);


        // 监听
        setClickListeners();
    }

    /**
     * 绑定数据
     */
    public void bindData(CommentSectionItem data) {
        // A null item keeps the previous binding.
        if (data == null) return;
        signData = data;
        CardBackgroundHelper.applyCardStyle(data, this);
        headView.setTexts(data);
        // Both requests are asynchronous, so day items and task rows change only in their
        // callbacks, while the head countdown starts right away.
        refreshData();
        bindHead();
    }

    // 签到区域更新数据
    private void bindSignDays() {
        // With no day data, the head and day row are hidden and the title bar loses its top gap.
        if (signData.comments == null || signData.comments.size() <= 0) {
            dayScrollView.setVisibility(GONE);
            headView.setVisibility(GONE);
            ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = 0;
            return;
        }
        dayScrollView.setVisibility(VISIBLE);
        headView.setVisibility(VISIBLE);
        ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = titleTopMargin;

        final int dataLength = signData.comments.size();
        // Covers whichever is longer: 5 days over 7 children binds 0-4 and hides 5-6, while 9 days
        // rebinds 0-6 and creates 7-8.
        final int childCount = Math.max(dataLength, dayContainer.getChildCount());
        // 派发签到数据
        for (int i = 0; i < childCount; i++) {
            if (i >= dataLength) { // 隐藏
                if (dayContainer.getChildAt(i) == null) break;
                dayContainer.getChildAt(i).setVisibility(GONE);

            } else { // 显示
                CommentSectionItem.CommentInfo item = signData.comments.get(i);

                if (dayContainer.getChildAt(i) != null) { // 已初始化
                    SignTaskCenterView daySign = (SignTaskCenterView) dayContainer.getChildAt(i);
                    daySign.bind(signData, item, i, signData.pageIndex, centerClickListener, headView.isCountDownFinished());
                    daySign.setVisibility(VISIBLE);

                } else { // 未初始化
                    SignTaskCenterView daySign = new SignTaskCenterView(context);
                    daySign.bind(signData, item, i, signData.pageIndex, centerClickListener, headView.isCountDownFinished());

                    LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    dayParams.leftMargin = dayParams.rightMargin = itemMargin;
                    dayContainer.addView(daySign, dayParams);
                }
            }
        }

        // 滑动定位至第一个未签到item
        int lastCheckIndex = 0;
        for (int i = dataLength - 1; i >= 0; i--) {
            if (signData.comments.get(i).pinned) continue;
            lastCheckIndex = i;
        }
        dayScrollView.smoothScrollTo(dayItemWidth * lastCheckIndex, 0);
    }

    // 任务条目点击：按当前折叠状态刷新任务列表
    public SignTaskTailView.OnTailClickListener tailClickListener = () -> {
        if (collapsed) {
            collapse();
        } else {
            expand();
        }
    };

    /**
     * 标题栏：“已完成任务数”数据更新
     */
    private void updateTitleCounts() {
        // Requires signData.replies to be non-null; collapse and expand check this before calling.
        final int itemCount = signData.replies.size();
        firstPendingIndex = -1;
        int finishedCount = 0;
        // Scanning backwards makes the last assignment the lowest unfinished index; statuses [2,
        // 1, 0] give 1 finished and firstPendingIndex 1.
        for (int i = itemCount - 1; i >= 0; i--) {
            if (signData.replies.get(i).status == 2) {
                finishedCount++;
            } else {
                firstPendingIndex = i;
            }
        }

        // 设置已完成任务数文本颜色：0时为常规色，其他为橙
        finishedCountView.setTextColor(finishedCount == 0 ? normalTextColor : highlightTextColor);
        finishedCountView.setText(String.valueOf(finishedCount));
        // 总任务数
        totalCountView.setText(String.valueOf(itemCount));
    }

    // =========================== 收缩/展开 ===========================
    private void collapse() {
        collapsed = true;
        foldLayout.setVisibility(GONE); // 收起：
        // Null or empty replies hide the title bar and the list.
        if (signData.replies != null && signData.replies.size() > 0) {
            titleBar.setVisibility(VISIBLE);
            tailContainer.setVisibility(VISIBLE);

            updateTitleCounts();
            // 隐藏，因为子View位置是对应list的，只显示第一个未完成item
            for (int i = 0; i < tailContainer.getChildCount(); i++) {
                if (tailContainer.getChildAt(i) != null)
                    tailContainer.getChildAt(i).setVisibility(GONE); // 隐藏
            }

            // When every task has status 2, the title bar still shows its counts but no row is
            // visible under it.
            if (firstPendingIndex != -1 ) { // 显示

                SignTaskTailView tailView = null;
                if ( firstPendingIndex < tailContainer.getChildCount() && tailContainer.getChildAt(firstPendingIndex) != null) {
                    tailView = (SignTaskTailView) tailContainer.getChildAt(firstPendingIndex);
                    tailView.bind(signData, signData.replies.get(firstPendingIndex), firstPendingIndex , false , tailClickListener);
                    tailView.setVisibility(VISIBLE);
                }
                // With no child at that index yet, a new row is bound and appended at the end of
                // the container.
                if (tailView == null) {
                    tailView = new SignTaskTailView(context);
                    tailView.bind(signData, signData.replies.get(firstPendingIndex), firstPendingIndex , false, tailClickListener);
                    tailContainer.addView(tailView);
                }
            }
        } else {
            titleBar.setVisibility(GONE);
            tailContainer.setVisibility(GONE);
        }
    }

    /**
     * 展开
     */
    private void expand() {
        collapsed = false;
        // The fold row shows only while expanded; the else branch hides it again when there are no
        // replies.
        foldLayout.setVisibility(VISIBLE);
        if (signData.replies != null && signData.replies.size() > 0) {
            titleBar.setVisibility(VISIBLE);
            tailContainer.setVisibility(VISIBLE);
            updateTitleCounts();

            final int dataLength = signData.replies.size();
            final int childCount = Math.max(dataLength, tailContainer.getChildCount());
            for (int i = 0; i < childCount; i++) {
                // 隐藏：数据索引越界
                if (i >= dataLength) {
                    if (tailContainer.getChildAt(i) == null) break;
                    tailContainer.getChildAt(i).setVisibility(GONE);
                } else {
                    CommentSectionItem.ReplyInfo item = signData.replies.get(i);
                    if (tailContainer.getChildAt(i) != null) { // 已初始化：更新并刷新
                        SignTaskTailView tailItem = (SignTaskTailView) tailContainer.getChildAt(i);
                        // The fourth argument is false only for the first row, which is also the
                        // value collapse passes for its single row.
                        tailItem.bind(signData , item, i, i > 0, tailClickListener);
                        tailItem.setVisibility(VISIBLE);
                    } else { // 未初始化:初始化
                        SignTaskTailView tailItem = new SignTaskTailView(context);
                        tailItem.bind(signData,  item, i, i > 0, tailClickListener);
                        tailContainer.addView(tailItem);
                    }
                }
            }
        } else {
            titleBar.setVisibility(GONE);
            tailContainer.setVisibility(GONE);
            foldLayout.setVisibility(GONE);
        }
    }

    // =========================== 数据请求 + 监听接口 ===========================
    private void requestSignInfo() {
        // Only the latest sign-info request is kept, so an earlier reply cannot overwrite a newer
        // one.
        if (signInfoRequest != null) signInfoRequest.cancel();
        signInfoRequest = NetManager.getInstance().request(ApiUrls.SIGN_INFO, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException exception) {
                // On failure, the day row is rebound from whatever signData already holds.
                updateSignDaysView(NUserSignTaskItemView.this);
            }

            @Override
            public void onSuccess(JSONObject json, boolean isCache) {

                // 根据签到数据设置已签到天数
                getSignData(NUserSignTaskItemView.this).pageIndex = json.optInt("checkInDays", 0);
                for (int i = 0; getSignData(NUserSignTaskItemView.this).comments != null && i < getSignData(NUserSignTaskItemView.this).comments.size(); i++) {
                    CommentSectionItem.CommentInfo item = getSignData(NUserSignTaskItemView.this).comments.get(i);
                    item.pinned = i < getSignData(NUserSignTaskItemView.this).pageIndex;  // 已签到天数之前的日期标记为已签
                }
                // 签到状态
                getSignData(NUserSignTaskItemView.this).expanded = json.optBoolean("checkIn", false);
                // When today is already signed and fewer than seven days are counted, pageIndex
                // drops by one, clamped at 0. For example, checkInDays 3 with checkIn true pins
                // days 0-2 and leaves pageIndex 2, while checkInDays 7 keeps 7.
                if (getSignData(NUserSignTaskItemView.this).expanded && getSignData(NUserSignTaskItemView.this).pageIndex < 7) {
                    getSignData(NUserSignTaskItemView.this).pageIndex--;
                    if (getSignData(NUserSignTaskItemView.this).pageIndex < 0) {
                        getSignData(NUserSignTaskItemView.this).pageIndex = 0;
                    }
                }

                // 刷新签到日界面
                updateSignDaysView(NUserSignTaskItemView.this);
            }
        });
    }

    private void setClickListeners() {
        // 展开/收起任务列表
        titleBar.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (isCollapsed(NUserSignTaskItemView.this)) {
                    expandView(NUserSignTaskItemView.this);
                } else {
                    collapseView(NUserSignTaskItemView.this);
                }
            }
        });

        // 收起
        foldLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (isCollapsed(NUserSignTaskItemView.this)) return;
                collapseView(NUserSignTaskItemView.this);
            }
        });
    }


    /**
     * A day item's refresh callback reloads sign info only, not task status.
     */
    public SignTaskCenterView.OnRefreshListener centerClickListener = () -> {
        requestSignInfo();
    };


    // proxy
    public static boolean isCollapsed(NUserSignTaskItemView view) {
        return view.collapsed;
    }

    public static void expandView(NUserSignTaskItemView view) {
        view.expand();
    }

    public static void collapseView(NUserSignTaskItemView view) {
        view.collapse();
    }

    public static CommentSectionItem getSignData(NUserSignTaskItemView view) {
        return view.signData;
    }

    public static void updateSignDaysView(NUserSignTaskItemView view) {
        view.bindSignDays();
    }

    // lifecycle interface
    public void refreshHead() {
        // Only stops the head countdown; no data is reloaded.
        headView.cancelCountDown();
    }

    public void refreshData() {
        requestSignInfo();
        requestTaskStatus();
    }

    public void requestTaskStatus() {
        // Cancelling the earlier request keeps two replies from redrawing the list out of order.
        if (taskStatusRequest != null) taskStatusRequest.cancel();
        taskStatusRequest = NetManager.getInstance().request(ApiUrls.TASK_STATUS, new JsonCallback<JSONObject>() {
            @Override
            public void onFail(NetException exception) {
                // On failure, the list is redrawn in the current fold state with the statuses
                // already held.
                if (isCollapsed(NUserSignTaskItemView.this)) {
                    collapseView(NUserSignTaskItemView.this);
                } else {
                    expandView(NUserSignTaskItemView.this);
                }
            }

            @Override
            public void onSuccess(JSONObject json, boolean isCache) {
                // 按任务key读取各任务状态
                if (json != null && getSignData(NUserSignTaskItemView.this).replies != null) {
                    for (CommentSectionItem.ReplyInfo reply : getSignData(NUserSignTaskItemView.this).replies) {
                        // Each status comes from the JSON field named by the reply's extra; a
                        // missing field gives -1, and only statuses other than 2 and -1 go through
                        // the local checks.
                        reply.status = json.optInt(reply.extra, -1);
                        if (reply.status != 2 && reply.status != -1) {
                            // 本地已满足条件时状态置为1
                            if (reply.likeCount == 2 && UserPrivilege.isType2Done()) {
                                reply.status = 1;
                            }
                            if (reply.likeCount == 1 && UserPrivilege.isType1Done()) {
                                reply.status = 1;
                            }
                            // 同步本地任务状态
                            if (reply.likeCount == 2) {
                                UserPrivilege.saveType2Status(reply.status);
                            }
                            if (reply.likeCount == 1) {
                                UserPrivilege.saveType1Status(reply.status);
                            }
                        }

                    }
                }
                if (isCollapsed(NUserSignTaskItemView.this)) {
                    collapseView(NUserSignTaskItemView.this);
                } else {
                    expandView(NUserSignTaskItemView.this);
                }
            }
        });
    }

    /**
     * 绑定头部栏
     */
    public void bindHead() {
        // Starts the head countdown from the current signData.
        headView.startCountDown(signData);
    }

    /**
     * 显示
     */
    public void onShow() {
        // Data is reloaded only while the head has no countdown timer; the countdown is then
        // started if it is idle.
        if (headView.countDownTimer == null) {
            refreshData();
        }
        headView.startCountDownIfIdle(signData);
    }
}
