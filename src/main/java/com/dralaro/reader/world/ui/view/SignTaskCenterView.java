/*
 * Renders one day's cell in a sign-in reward row: a numbered day badge at the top-left, with a
 * reward icon and a two-line label stacked beneath it. bind copies the entry's data into the
 * fields and picks the look for past, current and future days. A click runs a series of guards,
 * and only on the current, unclaimed day does it call requestReceive. That call posts to the
 * sign-receive endpoint and, on success, marks the entry pinned and greys the cell. It then adds
 * any returned books to the shelf, reports statistics and opens the welfare-receive screen.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.bean.ReceiveBooksBean;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.CommentSectionItem;
import app.channel.loader.UserPrivilege;
import app.channel.loader.StatisticsUtil;
import app.router.ToastUtil;
import app.router.RouteLauncher;
import app.user.UserHelper;
import app.drawable.DrawableUtil;

import bookshelf.BookShelfRepository;

import network.ApiCallback;
import app.net.NetManager;

import app.api.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignTaskCenterView extends FrameLayout {
    public TextView dayView;
    public ImageView iconView;

    public TextView nameView;

    public LinearLayout container;
    /**
     * Entry bound by the last bind call that had a non-null entry; the click handler and the
     * success callback skip their work while this is null.
     */
    public CommentSectionItem.CommentInfo item;
    /**
     * Flag passed into bind and read by the click guard; a successful receive sets item.pinned
     * instead, so a later click reaches the "already received" toast.
     */
    public boolean isReceived = false;

    public CommentSectionItem task;

    /**
     * Zero-based day index, shown and reported as position + 1, so index 0 displays "1".
     */
    public int position = 1;
    /**
     * Set in bind as position == currentPosition; only a current-day cell may start a receive
     * request.
     */
    public boolean isToday;
    public OnRefreshListener listener;

    public SignTaskCenterView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SignTaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignTaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SignTaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        int spacing = ResourceUtil.getDimen(R.dimen.dp_6);
        int bottomMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        int dayViewSize = ResourceUtil.getDimen(R.dimen.dp_18);
        int textHeight = ResourceUtil.getDimen(R.dimen.dp_31);
        int iconSize = ResourceUtil.getDimen(R.dimen.dp_48);
        int width = ResourceUtil.getDimen(R.dimen.dp_88);
        int height = ResourceUtil.getDimen(R.dimen.dp_117);
        int nameTextSize = ResourceUtil.getDimen(R.dimen.TextSize_Normal4);
        int dayTextSize = ResourceUtil.getDimen(R.dimen.TextSize_BKN12);
        int gray80 = ResourceUtil.getColor(R.color.Reading_Text_80);
        int dayTextColor = ResourceUtil.getColor(R.color.Text_VIP_Btn_Text);
        // The same width-by-height params size this view and the inner container, so the container
        // fills the whole cell.
        LayoutParams params = new LayoutParams(width, height);
        this.setLayoutParams(params);


        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(container, params);

        LayoutParams dayParams = new LayoutParams(dayViewSize, dayViewSize);
        dayView = new TextView(context);
        dayView.setIncludeFontPadding(false);
        dayView.setGravity(Gravity.CENTER);
        dayView.setTextColor(dayTextColor);
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);
        dayView.setBackgroundResource(R.drawable.shape_bg_viptips_opposite_angle_radius_8);
        // Added after the container, so the badge draws over it at the frame's default top-start
        // corner.
        this.addView(dayView, dayParams);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        // A top margin equal to the badge height starts the icon just below the badge instead of
        // under it.
        iconParams.topMargin = dayViewSize;
        iconView = new ImageView(context);
        container.addView(iconView, iconParams);

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                textHeight);
        nameParams.topMargin = bottomMargin;
        nameView = new TextView(context);
        nameView.setIncludeFontPadding(false);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(gray80);
        nameView.setPadding(spacing, 0, spacing, 0);
        // Two lines at most inside the fixed 31dp height; longer labels end in an ellipsis.
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        container.addView(nameView, nameParams);
        initClickListener();
    }

    private void initClickListener() {
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View view) {
                // The checks run in a fixed order: no network shows a toast, then a guest is sent
                // to login; only a signed-in user on an unclaimed entry with sign-in open gets
                // further.
                if (NetUtil.isInvalid()) {
                    ToastUtil.showToastRes(R.string.common_net_error);
                    return;
                }
                if (UserHelper.isGuest()) {
                    RouteLauncher.openLogin();
                } else if (item != null && UserPrivilege.isSignOpen() && !isReceived) {
                    if (task != null) {
                        // The click is reported with the one-based day number, for example "3" for
                        // position 2.
                        StatisticsUtil.reportClick(task, task.title, "", String.valueOf(position + 1),
                                "" + (position + 1) + "", "");
                    }
                    // Pinned means already claimed on the server side, which can happen after a
                    // successful receive earlier in this view's life.
                    if (item.pinned) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.has_received_reward));
                    } else {
                        // A past or future day only shows a toast; no request is sent.
                        if (isToday) {
                            requestReceive();
                        } else {
                            ToastUtil.showToast(ResourceUtil.getString(R.string.can_not_receive_reward));
                        }
                    }
                }
            }
        });
    }

    /**
     * Greying sets alpha to 0.3 and swaps the label for the "received" string; un-greying restores
     * alpha but leaves the label text as it is.
     */
    private void updateReceived(boolean isReceived) {
        if (isReceived) {
            setContentAlpha(0.3f);
            nameView.getPaint().setFakeBoldText(false);
            nameView.setText(ResourceUtil.getString(R.string.has_receive));
        } else {
            setContentAlpha(1f);
            nameView.getPaint().setFakeBoldText(false);
        }
    }

    private void setContentAlpha(float alpha) {
        dayView.setAlpha(alpha);
        iconView.setAlpha(alpha);
        nameView.setAlpha(alpha);
    }

    /**
     * The loading dialog shown here is hidden on the failure path and on each success branch that
     * handles a non-null response.
     */
    private void requestReceive() {
        ToastUtil.showLoading(ResourceUtil.getString(R.string.new_user_receive_ing));
        NetManager.getInstance().request(ApiUrls.SIGN_RECEIVE, new ApiCallback<JSONObject>(ResourceUtil.getString(R.string.sign_failed)) {
            @Override
            public void onSuccess(JSONObject response, boolean fromCache) {
                // The success path does nothing while item is null; with a null response it still
                // pins, greys, resets the background and refreshes user info.
                if (item != null) {
                    item.pinned = true;
                    updateReceived(true);
                    if (response != null) {
                        String content = response.optString("content");
                        boolean isLiked = item.liked;
                        // The reward type passed on is 1 by default and becomes 2 when the
                        // response holds at least one book.
                        int resType = 1;
                        JSONArray books = response.optJSONArray("books");
                        if (books != null && books.length() > 0) {
                            resType = 2;
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject obj = books.optJSONObject(i);
                                // Each returned book is put on the shelf, with resourceType
                                // falling back to 1 when the key is absent.
                                BookShelfRepository.addBook(obj.optInt("bookId"), obj.optString("name"), obj.optString(""), false, obj.optInt("resourceType", 1));
                            }
                        }
                        // An effectively final copy, so the anonymous callbacks below can capture
                        // it.
                        int finalResType = resType;
                        if (task != null) {
                            StatisticsUtil.reportReceive(task.boardId, task.boardType, task.title, "",
                                    "" + (position + 1) + "", String.valueOf(item.replyCount), "", true, "");
                        }

                        // A liked entry first loads its reward books by level and opens the screen
                        // with them; otherwise the screen opens right away with no book data and
                        // level 0.
                        if (isLiked) {
                            UserPrivilege.loadReceiveBooks(item.level, new UserPrivilege.WelfareLoadCallback() {
                                @Override
                                public void onLoaded(ArrayList<ReceiveBooksBean> data) {
                                    ToastUtil.hideLoading();
                                    // Rank picks the type passed to the screen: rank 1 uses the
                                    // computed type (1 or 2), rank 2 passes 3 and rank 3 passes 4;
                                    // any other rank opens nothing.
                                    if (item.rank == 1) {
                                        RouteLauncher.openWelfareReceive(data, item.replyCount, content, item.level, String.valueOf(position + 1), finalResType);
                                    } else if (item.rank == 2) {
                                        RouteLauncher.openWelfareReceive(data, item.replyCount, content, item.level, String.valueOf(position + 1), 3);
                                    } else if (item.rank == 3) {
                                        RouteLauncher.openWelfareReceive(data, item.replyCount, content, item.level, String.valueOf(position + 1), 4);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    ToastUtil.hideLoading();
                                    // On a load failure the screen still opens, but with null data
                                    // and level 0, so the claim result is still shown.
                                    if (item.rank == 1) {
                                        RouteLauncher.openWelfareReceive(null, item.replyCount, content, 0, String.valueOf(position + 1), finalResType);
                                    } else if (item.rank == 2) {
                                        RouteLauncher.openWelfareReceive(null, item.replyCount, content, 0, String.valueOf(position + 1), 3);
                                    } else if (item.rank == 3) {
                                        RouteLauncher.openWelfareReceive(null, item.replyCount, content, 0, String.valueOf(position + 1), 4);
                                    }

                                }
                            });

                        } else {
                            ToastUtil.hideLoading();
                            if (item.rank == 1) {
                                RouteLauncher.openWelfareReceive(null, item.replyCount, content, 0, String.valueOf(position + 1), finalResType);
                            } else if (item.rank == 2) {
                                RouteLauncher.openWelfareReceive(null, item.replyCount, content, 0, String.valueOf(position + 1), 3);
                            } else if (item.rank == 3) {
                                RouteLauncher.openWelfareReceive(null, item.replyCount, content, 0, String.valueOf(position + 1), 4);
                            }
                        }
                    }
                    // The cell switches to the plain card background, as bind does for claimed or
                    // past days.
                    container.setBackgroundResource(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_8);
                    UserHelper.refreshUserInfo();
                }
            }

            @Override
            public void onFail(NetException e) {
                // The parent handles the failure first, built with the sign-failed message; a
                // failed receive is then reported with the error text, or "" when it is empty.
                super.onFail(e);
                if (task != null && item != null) {
                    StatisticsUtil.reportReceive(task.boardId, task.boardType, task.title, "",
                            "" + (position + 1) + "", String.valueOf(item.replyCount), "", false,
                            TextUtils.isEmpty(e.msg) ? "" : e.msg);
                }
                ToastUtil.hideLoading();
            }

        });
    }

    /**
     * A null entry returns at once and leaves every field and view from the previous bind.
     * Example: position 1 with currentPosition 3 is a past day, so it is greyed and labelled
     * "received".
     */
    public void bind(CommentSectionItem task, CommentSectionItem.CommentInfo commentInfo, int position, int currentPosition, OnRefreshListener listener, boolean isReceive) {
        if (commentInfo == null) {
            return;
        }
        this.item = commentInfo;
        this.task = task;
        this.position = position;
        this.listener = listener;
        this.isReceived = isReceive;
        isToday = position == currentPosition;
        dayView.setText(String.valueOf(position + 1));
        nameView.getPaint().setFakeBoldText(false);
        // The label is taken from the entry's avatarUrl field.
        nameView.setText(commentInfo.avatarUrl);
        // Only ranks 1 to 3 set an icon; any other rank keeps whatever drawable the icon already
        // had.
        if (commentInfo.rank == 1) {
            iconView.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_sign_vip_book));
        } else if (commentInfo.rank == 2) {
            iconView.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_sign_box));
        } else if (commentInfo.rank == 3) {
            iconView.setImageDrawable(DrawableUtil.getDrawable(R.drawable.ic_sign_book));
        }

        //已领取
        if (isReceive) {
            // A cell already received is greyed but keeps its bound label, unlike the past-day
            // branch, which swaps in the "received" text.
            setContentAlpha(0.3f);
            nameView.getPaint().setFakeBoldText(false);
            //不可领取
            container.setBackgroundResource(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_8);
        } else {
            //过期未领取
            if (currentPosition > position) {
                // Past and unclaimed days look the same as claimed ones: greyed, "received" label,
                // plain background.
                updateReceived(true);
                container.setBackgroundResource(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_8);
                //当天可领取
            } else if (currentPosition == position) {
                if (commentInfo.pinned) {
                    updateReceived(true);
                    //已领取
                    container.setBackgroundResource(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_8);
                } else {
                    //可领取
                    setContentAlpha(1f);
                    // Only the claimable current day gets a bold label and the highlighted
                    // background.
                    nameView.getPaint().setFakeBoldText(true);
                    container.setBackgroundResource(R.drawable.shape_bg_sign_complete);
                }
                //不可领取
            } else {
                // Future days are shown at full opacity with a plain background.
                updateReceived(false);
                container.setBackgroundResource(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius_8);
            }
        }
    }

    /**
     * Callback type stored by bind through the listener field.
     */
    public interface OnRefreshListener {
        void refresh();
    }
}
