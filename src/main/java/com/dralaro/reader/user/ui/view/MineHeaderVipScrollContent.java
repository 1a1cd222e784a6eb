/*
 * Builds one VIP row for the scrolling strip: optional icon, bold title, expiry subtitle, action
 * label and arrow, laid out horizontally. bind() fills the row from an ActionItem, picks subtitle
 * and action text from the item's checked flag and desc, and limits the title width to a budget
 * derived from the screen width. It also requests color data for the item's url. On success it
 * replaces the row's background color, which the strip reads through getColor() while blending,
 * and its text and arrow colors. Row taps open the default VIP page, while the action label and
 * arrow open it with an amount parsed from the bound item's url.
 */
package com.dralaro.reader.user.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drawable.AmountParser;
import util.ReadState;
import app.drawable.TextStyleUtil;
import app.router.RouteLauncher;
import app.text.TextLayoutUtil;
import app.user.UserHelper;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import fee.ActionItem;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

import widget.TextViewFactory;

/**
 * Description: 个人中心-VIP item
 */
public class MineHeaderVipScrollContent extends LinearLayout {

    /**
     * Background color this row offers the strip; it starts at the default and changes only when
     * the color request in bind() succeeds, so a row read before then blends with the default.
     */
    public int color = ResourceUtil.getColor(R.color.color_EBDECA);
    /**
     * Last bound item; null until bind() gets a non-null item, and until then the action and arrow
     * clicks do nothing.
     */
    public ActionItem data;
    public TextView titleView;
    public TextView subtitleView;
    public TextView actionView;
    public BKNImageView coverView;
    public ImageView arrowView;


    public MineHeaderVipScrollContent(Context context) {
        super(context);
        initView(context);
    }

    public MineHeaderVipScrollContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MineHeaderVipScrollContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The action label's height equals the row height the strip container uses.
        int space = ResourceUtil.getDimen(R.dimen.dp_44);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        coverView = new BKNImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(Dimens.iconSize, Dimens.iconSize);
        addView(coverView, coverParams);

        titleView = new BKNTextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleSize);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText_L));
        TextStyleUtil.applyStyle(titleView);
        titleView.setSingleLine();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = Dimens.spacing;
        addView(titleView, titleParams);

        subtitleView = TextViewFactory.create(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.subtitleSize);
        subtitleView.setSingleLine();
        subtitleView.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText_L));
        // The subtitle takes the remaining width (weight 1), which pushes the action label and
        // arrow to the right end.
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        subtitleParams.leftMargin = subtitleParams.rightMargin = Dimens.spacing;
        addView(subtitleView, subtitleParams);

        actionView = TextViewFactory.create(context);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.actionSize);
        actionView.setTextColor(ResourceUtil.getColor(R.color.Text_VIPText_L));
        actionView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, space);
        addView(actionView, actionParams);

        arrowView = new BKNImageView(context);
        arrowView.setPadding(Dimens.spacing, Dimens.spacing, Dimens.spacing, Dimens.spacing);
        arrowView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, ResourceUtil.getColor(R.color.Text_VIPText_L)));
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(Dimens.smallSize, Dimens.smallSize);
        addView(arrowView, arrowParams);

        // A tap anywhere else on the row opens the default VIP page without using the bound data.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openVipDefault();
            }
        });
        // The action label and the arrow both open the VIP page with an amount parsed from the
        // bound item's url.
        actionView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (data != null) {
                    RouteLauncher.openVip(AmountParser.parseAmount(data.url));
                }
            }
        });

        arrowView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                if (data != null) {
                    RouteLauncher.openVip(AmountParser.parseAmount(data.url));
                }
            }
        });
    }

    public int getColor() {
        return color;
    }

    /**
     * 绑定数据
     */
    @SuppressLint("SetTextI18n")
    public void bind(ActionItem data) {
        // A null item leaves the row with its previous content.
        if (data == null) {
            return;
        }
        this.data = data;
        //配色加载
        ReadState.requestColors(data.url, new ReadState.StateCallback() {
            @Override
            public void onSuccess(String url) {
                color = ReadState.parseColor(url, 7,ResourceUtil.getColor(R.color.color_EBDECA));
                int textColor = ReadState.parseColor(url, 8,ResourceUtil.getColor(R.color.Text_VIPText_L));
                titleView.setTextColor(textColor);
                subtitleView.setTextColor(textColor);
                actionView.setTextColor(textColor);
                arrowView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right,textColor));
            }

            @Override
            public void onFailed() {
            }
        });
        //icon
        if (TextUtils.isEmpty(data.icon)) {
            coverView.setVisibility(GONE);
        } else {
            coverView.setVisibility(VISIBLE);
            ImageLoader.load(data.icon, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, @NonNull Bitmap resource) {
                    coverView.setImageBitmap(resource);
                }

                @Override
                public void onFailed(String url, @Nullable Drawable coverBitmap) {
                }
            }, Dimens.iconSize, Dimens.iconSize, Bitmap.Config.ARGB_8888);
        }

        //title
        String title;
        // Product titles get a VIP suffix; the become-VIP prompt title is shown unchanged.
        if (!TextUtils.equals(ResourceUtil.getString(R.string.become_vip_and_read_free_book), data.title)) {
            title = data.title + "VIP";
        } else {
            title = data.title;
        }
        int titleWidth = TextLayoutUtil.measureTextWidth(title, Dimens.titleSize, true);
        //desc
        String desc;
        int descWidth = 0;
        // 剩余空间
        int enableWidth = ScreenUtil.getScreenWidth() - 2 * Dimens.pagePadding - 2 * Dimens.pageMargin - Dimens.iconSize - 3 * Dimens.spacing - Dimens.smallSize;
        enableWidth -= TextLayoutUtil.measureTextWidth(ResourceUtil.getString(R.string.vip_open_now), Dimens.actionSize, false);
        titleView.setText(title);
        // A checked item shows its expiry date with 到期 and the continue label. An unchecked item
        // with a desc that is non-empty and not "0" shows it with 已到期. Any other item shows no
        // subtitle and the open-now label.
        if (data.checked) {
            desc = UserHelper.getVipExpireDate(data.url) + " 到期";
            descWidth = TextLayoutUtil.measureTextWidth(desc, Dimens.subtitleSize, false);
            enableWidth -= descWidth;
            subtitleView.setText(desc);
            actionView.setText(ResourceUtil.getString(R.string.vip_go_continue));
        } else {
            if (!TextUtils.isEmpty(data.desc) && !TextUtils.equals(data.desc, "0")) {
                desc = UserHelper.getVipExpireDate(data.url) + " 已到期";
                descWidth = TextLayoutUtil.measureTextWidth(desc, Dimens.subtitleSize, false);
                enableWidth -= descWidth;
                subtitleView.setText(desc);
                actionView.setText(ResourceUtil.getString(R.string.vip_go_continue));
            } else {
                subtitleView.setText("");
                actionView.setText(ResourceUtil.getString(R.string.vip_open_now));
            }

        }
        // A title wider than the budget gets that fixed width so the END ellipsis truncates it;
        // otherwise it wraps its content. The layout params are edited in place, so every bind
        // sets the width again.
        if (titleWidth > enableWidth) {
            ((LayoutParams) titleView.getLayoutParams()).width = enableWidth;
        } else {
            ((LayoutParams) titleView.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
        }
    }
}
