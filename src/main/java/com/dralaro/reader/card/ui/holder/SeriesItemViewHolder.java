/*
 * Binds a content item into one vertical card row of a RecyclerView list: a bold one-line title, a
 * full-width rounded cover of fixed height, and a status line. initView builds the child views in
 * code once per holder, and bindData fills them on every bind, so every per-item value is set
 * again there, including the status color and the click listener. The cover bitmap loads
 * asynchronously, and boundImageUrl records the url of the latest bind so a late callback for an
 * earlier item is dropped.
 */
package com.dralaro.reader.card.ui.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.find.model.ContentItem;

import image.ImageLoader;
import image.ImageLoadCallback;

import res.Dimens;

import app.router.RouteLauncher;

public class SeriesItemViewHolder extends BaseHolder<LinearLayout, ContentItem> {

    /**
     * Url of the item most recently passed to bindData. The load callback reads it to tell whether
     * its result still matches this holder.
     */
    private String boundImageUrl;

    public RoundImageView coverView;
    public BKNTextView titleText;
    public BKNTextView statusText;

    public SeriesItemViewHolder(@NonNull LinearLayout itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemview) {
        super.initView(itemview);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams is used because rootView is the holder's item view and sits
        // directly in the RecyclerView. The horizontal margins inset the whole row on both sides.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = Dimens.PADDING_HORIZONTAL;
        rootView.setLayoutParams(lp);

        titleText = new BKNTextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_TITLE);
        titleText.setPadding(0, Dimens.TITLE_PADDING_TOP, 0, Dimens.SPACE_MEDIUM);
        titleText.setTextColor(Dimens.COLOR_TITLE);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleTextLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.addView(titleText, titleTextLp);

        coverView = new RoundImageView(context);
        coverView.setRadius(Dimens.SPACE_SMALL);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams coverViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_175));
        rootView.addView(coverView, coverViewLp);

        statusText = new BKNTextView(context);
        statusText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_40));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_NOTE);
        LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusLp.topMargin = statusLp.bottomMargin = Dimens.SPACE_MEDIUM;
        rootView.addView(statusText, statusLp);
    }

    @Override
    public void bindData(ContentItem item, int position) {
        titleText.setText(item.subtitle);

        int coverViewWidth = 0, coverViewHeight = 0;
        // A width of zero means the view has not been laid out yet, as on the first bind of a new
        // holder.
        if (coverView.getWidth() > 0) {
            coverViewWidth = coverView.getWidth();
            coverViewHeight = coverView.getHeight();
        } else {
            // 尚未布局时按屏幕宽度估算
            coverViewWidth = ScreenUtil.getScreenWidth() - Dimens.PAGE_PADDING * 2;
            coverViewHeight = 1;
        }

        // The bitmap is requested at the size chosen above and shown only if coverView is still
        // bound to the same url when the callback runs.
        boundImageUrl = item.imageUrl;
        // Clears the previous item's cover, so a recycled holder shows no stale image while the
        // new one loads or if its load fails.
        coverView.setImageDrawable(null);
        ImageLoader.loadBitmap(item.imageUrl, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(String url, @NonNull Bitmap bitmap) {
                if (!TextUtils.equals(item.imageUrl, boundImageUrl)) {
                    return;
                }
                coverView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFail(String url, @Nullable Drawable drawable) {

            }
        }, coverViewWidth, coverViewHeight, ImageLoader.getDefaultOption());

        // Both branches set color and text because a recycled holder still carries the last item's
        // values.
        if (item.selected) {
            //活动已结束
            statusText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_40));
            statusText.setText(ResourceUtil.getString(R.string.card_pick_activity_end));
        } else {
            statusText.setTextColor(ResourceUtil.getColor(R.color.CardColor_Dark));
            // actionText and actionUrl are the two format arguments of the time string.
            statusText.setText(ResourceUtil.getString(R.string.card_pick_activity_time, item.actionText, item.actionUrl));
        }

        // A new listener is set on each bind, so a click opens the card pick page for the item
        // bound now, passing its title.
        rootView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openCardPick(item.title);
            }
        });
    }
}
