/*
 * Shows one award entry as a vertical column: a label of up to two lines, a fixed-size cover, a
 * name, a progress line and an exchange button. The constructor builds every child in code, and
 * bindData then fills them from a SortItem and decides whether the button is usable. The button is
 * enabled only when the item's start and end indexes match and the caller reports no earlier
 * conversion. A click routes to an exchange page chosen by the item's level.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.drawable.TextStyleUtil;

import app.find.model.SortedItemList;

import image.ImageLoader;
import image.ImageLoadCallback;

import res.Dimens;

import app.router.RouteLauncher;

public class AwardItemView extends LinearLayout {
    public BKNTextView titleText;
    public BKNImageView coverImage;
    public BKNTextView nameText;
    public BKNTextView progressText;
    public BKNTextView btnAward;

    public AwardItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        int PADDING = Dimens.PADDING_HORIZONTAL;
        int ITEM_PADDING = Dimens.SPACE_MEDIUM;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A floor on the column width; the button below fills whatever width the column gets.
        setMinimumWidth(ResourceUtil.getDimen(R.dimen.dp_120));

        titleText = new BKNTextView(getContext());
        titleText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_BODY);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleTextLp.rightMargin = PADDING;
        titleTextLp.leftMargin = PADDING;
        titleTextLp.topMargin = Dimens.SPACE_SMALL;
        addView(titleText, titleTextLp);

        coverImage = new BKNImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover has exact pixel sizes. bindData reads them back from these params as the
        // decode size, so they are valid before layout.
        LinearLayout.LayoutParams coverImageLayoutParams = new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_90), ResourceUtil.getDimen(R.dimen.dp_70));
        coverImageLayoutParams.topMargin = coverImageLayoutParams.bottomMargin = Dimens.SPACE_NORMAL;
        coverImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(coverImage, coverImageLayoutParams);

        nameText = new BKNTextView(getContext());
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_CAPTION);
        LinearLayout.LayoutParams nameTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextLp.leftMargin = nameTextLp.rightMargin = Dimens.PADDING_HORIZONTAL;
        nameTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(nameText, nameTextLp);

        progressText = new BKNTextView(getContext());
        progressText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_60));
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_CAPTION);
        LinearLayout.LayoutParams progressTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        progressTextLp.topMargin = Dimens.SPACE_NORMAL;
        addView(progressText, progressTextLp);

        btnAward = new BKNTextView(getContext());
        btnAward.setGravity(Gravity.CENTER);
        btnAward.setText(ResourceUtil.getString(R.string.card_go_cash_award));
        btnAward.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        btnAward.setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.CORNER_RADIUS, ResourceUtil.getColor(R.color.CardColor_Main)));
        btnAward.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_CAPTION);
        // The button spans the column width less ITEM_PADDING on each side, at a fixed height.
        LinearLayout.LayoutParams btnAwardLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dimens.BUTTON_HEIGHT);
        btnAwardLp.rightMargin = ITEM_PADDING;
        btnAwardLp.leftMargin = ITEM_PADDING;
        btnAwardLp.topMargin = ITEM_PADDING;
        btnAwardLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(btnAward, btnAwardLp);
    }

    /**
     * bookId is only passed on to the exchange routes. A true alreadyConvert disables the button
     * whatever the progress.
     */
    public void bindData(SortedItemList.SortItem item, String bookId, boolean alreadyConvert) {
        titleText.setText(item.label);

        Pair<String, String>[] pairList = item.pairs;
        nameText.setText(item.detail);

        // Only the first pair is used, and its second value is the image url. A null or empty
        // array, or a null first entry, skips the load and leaves coverImage as it was.
        if (pairList != null && pairList.length > 0&& pairList[0]!=null) {
            ImageLoader.loadBitmap(pairList[0].second, new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(String url, @NonNull Bitmap bitmap) {
                    coverImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFail(String url, @Nullable Drawable drawable) {

                }
            }, coverImage.getLayoutParams().width, coverImage.getLayoutParams().height, ImageLoader.getDefaultOption());
        }

        //当前进度
        String progress = ResourceUtil.getString(R.string.card_convert_progress_format, item.startIndex, item.endIndex);
        // The formatted progress is passed to TextStyleUtil.highlight twice: inside the full text
        // after a fixed prefix, and on its own, along with CardColor_Dark. progressText shows the
        // returned span.
        SpannableString progressSpan = TextStyleUtil.highlight("\u5f53\u524d\u8fdb\u5ea6" + progress, progress, ResourceUtil.getColor(R.color.CardColor_Dark));
        progressText.setText(progressSpan);

        // For example, start 5 and end 5 with no prior conversion enables the button at full
        // opacity. Start 4 and end 5, or any call with alreadyConvert true, dims it to 0.4 and
        // disables it.
        if (item.startIndex == item.endIndex && !alreadyConvert) {
            btnAward.setAlpha(1.0f);
            btnAward.setEnabled(true);
        } else {
            btnAward.setAlpha(0.4f);
            btnAward.setEnabled(false);
        }

        // The listener is set in both states. A disabled view does not run its click listener, so
        // only an enabled button routes.
        btnAward.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Level 3 goes to the box exchange, which takes only the bookId.
                if (item.level == 3) {
                    //卡册兑换
                    RouteLauncher.openCardBoxExchange(bookId);
                } else {
                    // Other levels open the single exchange page with the level passed along.
                    RouteLauncher.openCardExchange(bookId, item.level);
                }
            }
        });
    }
}
