/*
 * Builds a VIP membership banner in code and fills it for one membership level: a rounded cover
 * image with an icon-and-title row on top and an expiry-and-renewal row at the bottom. bindData is
 * the entry point; it stores the item in vipInfo, sets the title, calls updateStatus, recolors the
 * text, loads both images and installs the renewal click handler. For an active member
 * updateStatus calls loadRenewInfo, whose network callback fills amount, renewTime and
 * currentVipText and shows or hides the renewal row. The click handler copies those three fields
 * into a dialog. The static cancelRenew exposes sendCancelRenew, which on success hides the row
 * and has the presenter reload its cards.
 */
package com.dralaro.reader.fee.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import util.ReadState;
import app.drawable.TextStyleUtil;
import app.fee.VipPagePresenter;
import app.router.ToastUtil;
import app.user.UserHelper;

import vip.CancelRenewListener;
import app.fee.model.VipItemData;

import app.net.JsonCallback;
import app.net.NetManager;

import http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import dialog.DialogBuilder;

import image.ImageLoadCallback;
import image.ImageLoader;

import app.api.ApiUrls;
import res.Dimens;

public class MultiVipBannerView extends FrameLayout {
    public RoundImageView coverImage;
    public BKNImageView vipIcon;
    public BKNTextView vipLabel;
    public BKNTextView expireText;
    public BKNTextView renewStatusText;
    /**
     * Set only by a successful loadRenewInfo response and read by the renewal dialog; null until
     * the first response arrives.
     */
    public String renewTime;
    public String amount;
    public String currentVipText;
    public VipItemData vipInfo;
    /**
     * True only after a renew-info response returned a data object; cleared on failure, on a
     * missing data object or after a successful cancel.
     */
    public boolean vipActive = false;

    public MultiVipBannerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MultiVipBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MultiVipBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Static accessors take the view as an argument, giving outside classes access to its children
     * and to the private cancel request.
     */
    public static RoundImageView getCoverImage(MultiVipBannerView view) {
        return view.coverImage;
    }

    public static BKNImageView getVipIcon(MultiVipBannerView view) {
        return view.vipIcon;
    }

    public static void cancelRenew(MultiVipBannerView view, VipPagePresenter presenter, String vipLevel) {
        view.sendCancelRenew(presenter, vipLevel);
    }

    public static BKNTextView getRenewStatusText(MultiVipBannerView view) {
        return view.renewStatusText;
    }

    private void initViews(Context context) {
        // 封面图
        LayoutParams coverParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dp_107)
        );
        coverImage = new RoundImageView(context);
        coverImage.setCornerRadius(Dimens.topSpacing, false);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(coverImage, coverParams);

        // 顶部横向布局容器（图标 + VIP 标签）
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams topParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Dimens.iconSize
        );
        // The top row sits over the top edge of the cover, inset by topSpacing and sideSpacing, at
        // a fixed height of one icon.
        topParams.topMargin = Dimens.topSpacing;
        topParams.leftMargin = Dimens.sideSpacing;
        topParams.rightMargin = Dimens.sideSpacing;
        addView(topLayout, topParams);

        // vipIcon 图标
        vipIcon= new BKNImageView(context);
        vipIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                Dimens.iconSize, Dimens.iconSize
        );
        ivParams.rightMargin = Dimens.iconSpacing;
        topLayout.addView(vipIcon, ivParams);

        // VIP 标签
        vipLabel = new BKNTextView(context);
        vipLabel.setText("VIP");
        vipLabel.setGravity(Gravity.CENTER_VERTICAL);
        vipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.smallTextSize);
        TextStyleUtil.applyDefaultStyle(vipLabel);
        vipLabel.setSingleLine();
        vipLabel.setEllipsize(TextUtils.TruncateAt.END);

        // Width 0 with weight 1 makes the label take whatever width the icon and its margin leave,
        // and the single line with an end ellipsis truncates long titles.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1f
        );
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        topLayout.addView(vipLabel, tvParams);

        // 底部横向布局容器（到期时间和续费按钮）
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams bottomContainerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // BOTTOM gravity pins this row to the banner's lower edge, over the cover.
        bottomContainerParams.gravity = Gravity.BOTTOM;
        bottomContainerParams.bottomMargin = Dimens.bottomSpacing;
        bottomContainerParams.leftMargin = Dimens.sideSpacing;
        bottomContainerParams.rightMargin = Dimens.sideSpacing;
        addView(bottomLayout, bottomContainerParams);

        // 到期时间
        expireText = new BKNTextView(context);
        expireText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.dateTextSize);
        expireText.setText("2000/1/1到期");
        expireText.setSingleLine();

        // Weight 1 lets the expiry text take the remaining width, which pushes the wrap-content
        // renewal button to the right end.
        LinearLayout.LayoutParams expireParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        );
        bottomLayout.addView(expireText, expireParams);

        // 续费按钮
        renewStatusText = new BKNTextView(context);
        renewStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.statusTextSize);
        renewStatusText.setSingleLine();
        renewStatusText.setPadding(0, Dimens.verticalPadding, 0, Dimens.verticalPadding);
        renewStatusText.setText(ResourceUtil.getString(R.string.renew_status));

        // 添加right箭头
        Drawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, Dimens.defaultArrowColor);
        // setCompoundDrawables draws nothing unless bounds are set, so the arrow is given a square
        // of bottomSpacing pixels here.
        drawable.setBounds(0, 0, Dimens.bottomSpacing, Dimens.bottomSpacing);
        renewStatusText.setCompoundDrawables(null, null, drawable, null);
        renewStatusText.setCompoundDrawablePadding(Dimens.iconSpacing);

        LinearLayout.LayoutParams renewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bottomLayout.addView(renewStatusText, renewParams);
    }

    // 根据后台返回颜色设置VIP状态栏颜色
    private void applyTextColor(int color) {

        // 设置 VIP 标签文字颜色
        vipLabel.setTextColor(color);

        // 设置到期时间文字颜色
        expireText.setTextColor(color);

        // 设置续费按钮文字颜色
        renewStatusText.setTextColor(color);

        // 设置续费按钮箭头颜色
        Drawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, color);
        drawable.setBounds(0, 0, Dimens.bottomSpacing, Dimens.bottomSpacing);
        renewStatusText.setCompoundDrawables(null, null, drawable, null);
    }

    // 获取续费信息
    public void loadRenewInfo(VipPagePresenter presenter, String vipLevel, String vipTitle) {
        // The request carries vipLevel; the callback writes into this view's fields, so responses
        // for a recycled banner land on whatever item it currently shows.
        NetManager.getInstance().request(ApiUrls.RENEW_INFO_URL, new JsonCallback<Object>("") {
            @Override
            public void onSuccess(Object obj, boolean fromCache) {
                super.onSuccess(obj, fromCache);
                // Drops the response if the presenter's view is gone, so no views are touched
                // after detach.
                if (!presenter.isViewAttached()) {
                    return;
                }

                    try {

                    JSONObject json = new JSONObject(obj.toString());
                    JSONObject data = json.optJSONObject("data");

                    // A present data object is what marks an active auto-renewal; optString
                    // returns an empty string for missing keys, so absent desc, amount or
                    // renewTime come out empty, not null.
                    if (data != null) {
                        vipActive = true;
                        renewStatusText.setVisibility(VISIBLE);

                        // 当前VIP文字
                        currentVipText = vipTitle + "VIP" + data.optString("desc");

                        // 续费金额
                        amount = data.optString("amount");

                        // 续费时间
                        renewTime = data.optString("renewTime");

                    } else {
                        vipActive = false;
                        // INVISIBLE rather than GONE keeps the button's space, so the expiry text
                        // width does not shift.
                        renewStatusText.setVisibility(INVISIBLE);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; vipActive and the button keep
                    // their previous state.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);
                if (!presenter.isViewAttached()) {
                    return;
                }
                vipActive = false;
                renewStatusText.setVisibility(INVISIBLE);
            }
        }, RequestParams.create("vipLevel", vipLevel));
    }

    private void sendCancelRenew(VipPagePresenter presenter, String vipLevel) {

        // Without a presenter there is nothing to report back to, so no request is sent and no
        // loading indicator is shown.
        if (presenter == null) {
            return;
        }

        ToastUtil.showLoading();

        NetManager.getInstance().request(ApiUrls.CANCEL_RENEW_URL, new JsonCallback<Object>("") {

            @Override
            public void onSuccess(Object obj, boolean fromCache) {
                super.onSuccess(obj, fromCache);

                // Dismissed before the attachment check so the loading indicator is removed even
                // if the page has left the screen.
                ToastUtil.dismissLoading();

                if (!presenter.isViewAttached()) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(obj.toString());

                    String result = json.optString("data");

                    // Only a data value of exactly success counts; any other value leaves the
                    // state as it was and shows no message.
                    if (TextUtils.equals(result, "success")) {

                        vipActive = false;
                        renewStatusText.setVisibility(INVISIBLE);
                        ToastUtil.showToast(ResourceUtil.getString(R.string.renew_cancel_success));
                        // Reloading the cards refreshes the membership state from the server after
                        // the renewal was cancelled.
                        presenter.loadVipCards();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetException e) {
                super.onFailure(e);

                // As with success, the loading indicator is dismissed in every case; unlike
                // success, the failure toast does not depend on the view being attached.
                ToastUtil.dismissLoading();

                ToastUtil.showToast(ResourceUtil.getString(R.string.renew_cancel_fail));
            }

        }, RequestParams.create("vipLevel", vipLevel));
    }

    // 根据会员状态更新样式
    @SuppressLint("SetTextI18n")
    public void updateStatus(VipPagePresenter presenter, String vipLevel) {

        // The three handled codes are 1 (active), 2 (expired) and 0 (not a member); any other
        // value leaves visibility, text and layer type as they were.
        int status = UserHelper.getVipStatus(vipLevel);

        switch (status) {

            case 1:

                expireText.setVisibility(VISIBLE);

                expireText.setText(UserHelper.getVipExpireDate(vipLevel) + " 到期");

                // vipInfo is set by bindData before this call, so the title is available; if
                // updateStatus runs first, an empty title is used.
                loadRenewInfo(
                        presenter,
                        vipLevel,
                        vipInfo == null ? "" : vipInfo.title
                );

                // Resets the layer type so a greyed effect from an earlier status 0 on a reused
                // banner is removed.
                setLayerType(LAYER_TYPE_NONE, null);

                break;

            case 2:

                expireText.setVisibility(VISIBLE);

                expireText.setText(UserHelper.getVipExpireDate(vipLevel) + " 已到期");

                // An expired membership has no renewal to manage, so the button is hidden without
                // a network call.
                renewStatusText.setVisibility(INVISIBLE);

                setLayerType(LAYER_TYPE_NONE, null);

                break;

            case 0:
                // 暂未开通 -> 灰色
                expireText.setVisibility(VISIBLE);

                expireText.setText(ResourceUtil.getString(R.string.you_are_not_vip_yet));

                renewStatusText.setVisibility(INVISIBLE);

                // 设置会员图标灰色效果
                Paint paint = new Paint();

                ColorMatrix colorMatrix = new ColorMatrix();

                // A saturation of 0.3 keeps 30 percent of the color, a muted look rather than pure
                // grey.
                colorMatrix.setSaturation(0.3f);

                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                // A hardware layer drawn with this paint applies the color filter to the whole
                // banner, children included, not only to the icon.
                setLayerType(LAYER_TYPE_HARDWARE, paint);

                break;
        }
    }

    /**
     * 绑定数据到 View，一次性设置封面、图标、标题、日期等
     */
    @SuppressLint("SetTextI18n")
    public void bindData(VipPagePresenter presenter, VipItemData data) {

        vipInfo = data;
        // The title is set directly, while the expiry text and renewal button depend on the status
        // lookup that follows.
        TextStyleUtil.setTextWithSize(vipLabel, data.title + "VIP", Dimens.smallTextSize);

        updateStatus(presenter, data.levelId);

        // The resolved color is passed to applyTextColor, so the server-supplied text color
        // overrides the default styling from initViews.
        int color = ReadState.parseColor(data.textColor, 0, Dimens.defaultArrowColor);

        applyTextColor(color);
        // 加载封面图
        ImageLoader.load(data.coverUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, @NonNull Bitmap bitmap) {
                coverImage.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String url, @Nullable Drawable errorDrawable) {

            }
        }, 512, 512, Bitmap.Config.ARGB_8888);

        // 加载会员图标
        ImageLoader.load(data.iconUrl,  new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, @NonNull Bitmap bitmap) {
                vipIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String url, @Nullable Drawable errorDrawable) {

            }
        }, Dimens.iconSize, Dimens.iconSize, Bitmap.Config.ARGB_8888);

        // The listener is replaced on every bindData, so the captured presenter and data always
        // belong to the latest bind, while amount, renewTime and currentVipText are read at click
        // time.
        renewStatusText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {

            @SuppressLint({"SetTextI18n", "InflateParams"})
            @Override
            public void onAvoidQuickClick(View v) {

                // Inflating with a null parent ignores the dialog root's layout params, which the
                // dialog builder positions instead.
                View customView = LayoutInflater.from(getContext())
                        .inflate(R.layout.dialog_renew_vip, null);

                TextView tvNextMoney = customView.findViewById(R.id.tv_next_money);
                TextView tvNextTime = customView.findViewById(R.id.tv_next_time);
                TextView tvCurrentVip = customView.findViewById(R.id.tv_current_vip);

                // Uses the renewal values as they stand when the button is tapped, which are those
                // from the most recent renew-info response.
                tvNextMoney.setText("¥" + amount);
                tvNextTime.setText(renewTime);
                tvCurrentVip.setText(currentVipText);

                DialogBuilder dialogBuilder = ToastUtil.createDialog();

                dialogBuilder.setCustomView(customView,
                        null,
                        R.array.btn_renew_vip,
                        true,
                        true);

                dialogBuilder.setOnButtonClickListener((which, dialog) -> {
                    // button 11 asks to confirm cancelling the renewal
                    if (which == 11) {

                        // The confirmation gets this view, the presenter and the bound data, so
                        // the listener can act on this banner's level.
                        ToastUtil.showConfirm(
                                ResourceUtil.getString(R.string.confirm_cancel_renew),
                                new CancelRenewListener(MultiVipBannerView.this, presenter, data)
                        );
                    }
                });
            }
        });
    }
}
