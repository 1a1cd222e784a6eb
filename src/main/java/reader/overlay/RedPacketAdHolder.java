/*
 * Shows a red-packet ad inside a chapter page, built from a ChapterTextBlock. The layout is
 * inflated on the first bindAndMeasure, rebound when the block's name or count status changes, and
 * measured off-screen at the lineCount width when content, simulation padding or size change.
 * count holds the packet status: 0 and 3 can be claimed, while 1 and 2 cannot and are dimmed.
 * onTouchEvent forwards events to the layout and, on a release inside the packet, either opens
 * redemption or shows a status toast. onRedPacketEvent updates the status of the last measured
 * block.
 */
package reader.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeConstraintLayout;
import com.dralaro.reader.theme.ThemeImageView;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.reader.user.ui.widget.CommonUserIdentity;
import com.dralaro.utils.ResourceUtil;

import app.chapter.ChapterTextBlock;

import app.drawable.DrawableUtil;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import engine.ReadContext;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

public class RedPacketAdHolder extends AdBaseView<ChapterTextBlock> {

    public Context context;

    /**
     * 整个内容视图
     */
    public ThemeLinearLayout rootLayout;

    /**
     * 广告所在的布局
     */
    public ThemeConstraintLayout packetLayout;

    /**
     * 头条
     */
    public ThemeLinearLayout headlineLayout;
    /**
     * 头条标题
     */
    public ThemeTextView headlineText;

    /**
     * 用户头像
     */
    public ThemeImageView avatarView;
    /**
     * 用户身份标识
     */
    public CommonUserIdentity identityView;
    /**
     * 用户昵称
     */
    public ThemeTextView nickText;
    /**
     * 用户名下方文字
     */
    public ThemeTextView recommendText;
    /**
     * 用户布局,包括 头像、用户身份、昵称、推荐文字
     */
    public ThemeLinearLayout userLayout;

    /**
     * 红包图标
     */
    public ImageView redBagIcon;
    /**
     * 广告主标题
     */
    public ThemeTextView titleText;
    /**
     * 红包描述
     */
    public ThemeTextView descText;
    /**
     * 红包状态提示文案
     */
    public ThemeTextView tipText;

    /**
     * 头像尺寸，也用于计算昵称最大宽度
     */
    public int edgeSpacing;

    /**
     * The block last measured; onRedPacketEvent writes its count.
     */
    public ChapterTextBlock currentData;

    /**
     * The name of the block last bound; a different name rebinds all text.
     */
    public String lastAdId;

    /**
     * The packet area in rootLayout coordinates, set during measuring; it stays null until the
     * first bind.
     */
    public Rect touchBounds;

    /**
     * Starts at -1, so the first bind applies the tip and alpha unless that block's count is also
     * -1.
     */
    public int lastStatus = -1;

    /**
     * Set to dp_240 in the constructor and only exposed through getMaxWidth.
     */
    public int maxWidth;

    /**
     * Avatar url requested by the latest bind; loads for other urls are ignored.
     */
    private String avatarUrl;

    public RedPacketAdHolder(@NonNull ReadContext host, @NonNull Context context) {
        super(host, context, ChapterTextBlock.class);
        this.context = context;
        maxWidth = ResourceUtil.getDimen(R.dimen.dp_240);
    }

    @Override
    public ViewGroup getContentView() {
        return this.rootLayout;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * 根据红包状态获取对应的文案
     */
    public String getStatusText(int status) {
        // Any status other than 1 or 2, including 0, 3 and unknown values, gets the not-yet-given
        // text.
        String text;
        text = ResourceUtil.getString(R.string.read_red_packet_tip_status_un_give);
        if (status == 0) {
            text = ResourceUtil.getString(R.string.read_red_packet_tip_status_un_give);
        } else if (status == 1) {
            text = ResourceUtil.getString(R.string.read_red_packet_tip_status_has_give);
        } else if (status == 2) {
            text = ResourceUtil.getString(R.string.read_red_packet_tip_status_empty);
        }
        return text;
    }

    @Override
    public boolean onTouchEvent(ChapterTextBlock block, MotionEvent event) {
        boolean result = false;
        if (this.rootLayout != null) {
            // Every event goes to the layout first; a click is acted on only when the layout has
            // handled an ACTION_UP.
            boolean dispatched = this.rootLayout.dispatchTouchEvent(event);
            int y = (int) event.getY();
            if (dispatched && event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // Only releases inside the packet area act; a release elsewhere still returns
                // true.
                if (this.touchBounds.contains(x, y)) {
                    // 根据当前的状态判断点击是否可以跳转
                    int count = block.count;
                    // Statuses 0 and 3 can be claimed: they report the click and open redemption
                    // with block.note. Other statuses only show their status text.
                    if (count == 0 || count == 3) {
                        // 可以领取，跳转之前做一次上报
                        reportClick("红包", "红包", block.name);
                        RouteLauncher.openRedeemWithCode(block.note, true, 18);
                    } else {
                        // 不可领取，给出提示
                        String text = getStatusText(count);
                        ToastUtil.showToast(text);
                    }
                }
                result = true;
            }
            // Any ACTION_UP strictly between the packet's top and bottom counts as handled, even
            // when the layout did not take it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y > this.touchBounds.top && y < this.touchBounds.bottom) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void bindAndMeasure(boolean nightMode, ChapterTextBlock bean, int lineCount, int pageHeight, int marginX) {
        super.bindAndMeasure(nightMode, bean, lineCount, pageHeight, marginX);
        boolean newContent = false;
        // Views are inflated and looked up once, and later binds reuse them.
        if (this.rootLayout == null) {
            this.edgeSpacing = ResourceUtil.getDimen(R.dimen.dp_28);
            int statusHeight = this.edgeSpacing;
            int userHeight = ResourceUtil.getDimen(R.dimen.dp_38);
            this.rootLayout = (ThemeLinearLayout) LayoutInflater.from(this.context).inflate(R.layout.read_page_chapter_ad_red_packet, null);

            this.userLayout = this.rootLayout.findViewById(R.id.layout_redpacket_user);
            this.headlineLayout = this.rootLayout.findViewById(R.id.layout_redpacket_headline);

            this.headlineText = this.rootLayout.findViewById(R.id.tv_headline_title);

            this.avatarView = this.rootLayout.findViewById(R.id.iv_redpacket_avatar);
            this.nickText = this.rootLayout.findViewById(R.id.tv_user_nick);

            // lineCount serves as the content width: for example, 1000 - (84 + 114 + 2 * 48 + 42)
            // = 664 px, with 28 dp at 84 px, 38 dp at 114 px and a 48 px margin.
            this.nickText.setMaxWidth(lineCount - (statusHeight + userHeight + marginX * 2 + statusHeight / 2));

            this.identityView = this.rootLayout.findViewById(R.id.iv_user_identity);
            this.recommendText = this.rootLayout.findViewById(R.id.tv_redpacket_recommend);
            this.redBagIcon = this.rootLayout.findViewById(R.id.ic_redbag);
            this.packetLayout = this.rootLayout.findViewById(R.id.layout_redpacket);

            this.packetLayout.setClickable(true);
            this.touchBounds = new Rect();

            this.titleText = this.rootLayout.findViewById(R.id.tv_redpacket_title);
            this.descText = this.rootLayout.findViewById(R.id.tv_redpacket_desc);
            this.tipText = this.rootLayout.findViewById(R.id.tv_redpacket_tip);
            int resId = nightMode ? R.drawable.ic_redbag_night : R.drawable.ic_redbag;
            this.redBagIcon.setImageDrawable(DrawableUtil.getDrawable(resId));
        }

        // A null block stops right after inflation, so nothing is bound or measured.
        if (bean == null) {
            return;
        }

        // Text fields change only when the block name changes, so a new block with the same name
        // keeps the old text.
        if (!TextUtils.equals(this.lastAdId, bean.name)) {
            newContent = true;
            this.lastAdId = bean.name;
            // An empty tip hides the whole user row; otherwise caption, tone, label and iconUrl
            // fill that row.
            if (TextUtils.isEmpty(bean.tip)) {
                this.userLayout.setVisibility(View.GONE);
            } else {
                this.userLayout.setVisibility(View.VISIBLE);
                this.nickText.setText(bean.caption);
                this.identityView.setIdentity(bean.tone);
                this.recommendText.setText(bean.label);
                String demo = bean.iconUrl;
                this.avatarUrl = demo;
                // The old avatar is cleared and avatarUrl recorded before loading starts, so an
                // earlier load that finishes late cannot replace this one.
                this.avatarView.setImageDrawable(null);
                ImageLoader.load(demo, this.imageLoadCallback, this.edgeSpacing, this.edgeSpacing, ImageLoader.defaultOptions());
            }

            // coverUrl is shown as the headline text, and an empty value hides the headline row.
            if (TextUtils.isEmpty(bean.coverUrl)) {
                this.headlineLayout.setVisibility(View.GONE);
            } else {
                this.headlineLayout.setVisibility(View.VISIBLE);
                this.headlineText.setText(bean.coverUrl);
            }

            this.titleText.setText(bean.hint);
            this.descText.setText(bean.footer);
            this.tipText.setText(getStatusText(bean.count));
        }
        // 状态变化时更新的信息
        if (this.lastStatus != bean.count) {
            newContent = true;
            this.lastStatus = bean.count;
            this.tipText.setText(getStatusText(this.lastStatus));
            if (bean.count == 0 || bean.count == 3) {
                // 可以领取
                this.packetLayout.setAlpha(1.0f);
            } else {
                // 在领取过的时候设置组件不可用的效果
                this.packetLayout.setAlpha(0.7f);
            }
        }

        // 是否是仿真模式并拥有正确的paddingTop
        boolean isSimulationPageTurn = ReadSettings.isSimulationPageTurn();
        int expectPaddingTop = Dimens.edgePadding;
        boolean hasPaddingTop = this.rootLayout.getPaddingTop() > 0;
        // Top padding must match the page-turn mode, present in simulation and zero otherwise; a
        // mismatch forces a re-measure.
        if (isSimulationPageTurn && !hasPaddingTop) {
            // 仿真模式并且expectPaddingTop不正确
            newContent = true;
        } else if (!isSimulationPageTurn && hasPaddingTop) {
            // 非仿真模式但是expectPaddingTop不正确
            newContent = true;
        }
        // size改变了也需要
        if ((newContent) || (this.rootLayout.getWidth() != lineCount) || (this.rootLayout.getPaddingLeft() != marginX)) {
            // Reached on new content or when the width or side margin differs from the last
            // layout; currentData is updated only here.
            this.currentData = bean;
            this.nickText.setMaxWidth(lineCount - (this.edgeSpacing + ResourceUtil.getDimen(R.dimen.dp_38) + marginX * 2 + this.edgeSpacing / 2));
            // 仿真模式下留出顶部边距
            int paddingTop = isSimulationPageTurn ? expectPaddingTop : 0;
            this.rootLayout.setPadding(marginX, paddingTop, marginX, 0);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(lineCount, View.MeasureSpec.EXACTLY);
            // The width is exact and the height may not exceed the page height.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.AT_MOST);
            this.rootLayout.measure(widthSpec, heightSpec);

            int left = 0;
            int offsetY = 0;
            this.rootLayout.layout(left, offsetY, left + this.rootLayout.getMeasuredWidth(), offsetY + this.rootLayout.getMeasuredHeight());
            // touchBounds comes from the packet's visible rect; if its top comes back as 0, the
            // packet's top within rootLayout is added so the rect still covers the packet.
            this.packetLayout.getGlobalVisibleRect(this.touchBounds);
            if (this.touchBounds.top == 0) {
                this.touchBounds.offset(0, this.packetLayout.getTop());
            }
        }

        // 开启关闭夜间模式需要的
        boolean updateTheme = this.rootLayout.applyNightMode(nightMode);
        // Only a real theme switch changes the red bag icon and the half-fade of the avatar and
        // identity.
        if (updateTheme) {
            this.identityView.setAlpha(nightMode ? 0.5f : 1.0f);
            this.avatarView.setAlpha(nightMode ? 0.5f : 1.0f);
            int resId = nightMode ? R.drawable.ic_redbag_night : R.drawable.ic_redbag;
            this.redBagIcon.setImageDrawable(DrawableUtil.getDrawable(resId));
        }
    }

    public ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
        /**
         * 图片加载成功
         */
        @Override
        public void onLoadSuccess(String logoUrl, @NonNull Bitmap bitmap) {
            // Ignores bitmaps for any url other than the one requested by the latest bind.
            if (!TextUtils.equals(logoUrl, RedPacketAdHolder.this.avatarUrl)) {
                return;
            }
            RedPacketAdHolder.this.avatarView.setImageBitmap(bitmap);
            RedPacketAdHolder.this.refresh();
        }

        /**
         * 图片加载失败
         */
        @Override
        public void onLoadFail(String logoUrl, @Nullable Drawable drawable) {
        }
    };

    /**
     * 领取到红包广播的事件
     */
    public void onRedPacketEvent(int type) {
        // Does nothing until a block has been measured.
        if (this.currentData == null) {
            return;
        }
        String text;
        // Types 1, 10003 and 10019 mark the packet as given (status 1), and 1004 marks it as empty
        // (status 2); both dim the packet. Other types change nothing but still call refresh.
        if (type == 1 || type == 10003 || type == 10019) {
            // lastStatus is not updated here, so the next bind of this block sees, for example,
            // count 1 against lastStatus 0 and measures again.
            this.currentData.count = 1;
            text = getStatusText(1);
            this.packetLayout.setAlpha(0.7f);
            this.tipText.setText(text);
        } else if (type == 1004) {
            this.currentData.count = 2;
            text = getStatusText(2);
            this.packetLayout.setAlpha(0.7f);
            this.tipText.setText(text);
        }
        refresh();
    }
}
