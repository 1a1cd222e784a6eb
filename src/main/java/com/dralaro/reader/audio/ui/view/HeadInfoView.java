/*
 * Builds the head of a book detail page in code: a square cover beside a column of name, author
 * and category, then a row of tag labels and a full-width description. bindData fills every view
 * from the presenter and rebuilds the label row on each call. applyHsl tints only the labels that
 * exist when it runs, so it has to come after bindData to colour them. A label click opens either
 * a link or a tag page, then records a book click through the presenter.
 */
package com.dralaro.reader.audio.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.BookDetailPresenter;
import app.channel.item.LinkItem;
import app.router.RouteLauncher;
import bean.BookBean;
import image.ImageLoader;
import res.Dimens;

/**
 * Head of the audio-book detail: cover, name, author, category, tags (ranking opens its link, the
 * others their tag page) and the description.
 */
public class HeadInfoView extends LinearLayout {
    public RoundImageView coverView;
    public BKNTextView nameView;
    public BKNTextView authorView;
    public BKNTextView classifyView;
    public LinearLayout labelLayout;
    public BKNTextView descView;

    public HeadInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout topLayout = new LinearLayout(context);
        addView(topLayout);
        coverView = new RoundImageView(context);
        coverView.setRadius(Dimens.cornerRadius);
        // The cover is square, with both sides dp_96.
        int coverWidth = ResourceUtil.getDimen(R.dimen.dp_96);
        topLayout.addView(coverView, new LayoutParams(coverWidth, coverWidth));
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(VERTICAL);
        infoLayout.setPadding(Dimens.contentPadding, 0, 0, 0);
        // Width 0 with weight 1 lets the info column take whatever width the cover leaves in the
        // row.
        topLayout.addView(infoLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nameView = addText(infoLayout, Dimens.TEXT_SIZE_LARGE);
        // Fake bold is set on the paint, so the name draws bold without a bold typeface.
        nameView.getPaint().setFakeBoldText(true);
        authorView = addText(infoLayout, Dimens.TEXT_SIZE_SMALL);
        classifyView = addText(infoLayout, Dimens.TEXT_SIZE_SMALL);
        labelLayout = new LinearLayout(context);
        labelLayout.setPadding(0, Dimens.smallGap, 0, 0);
        addView(labelLayout);
        // The description is added to this view rather than the info column, so it sits below the
        // labels at full width.
        descView = addText(this, Dimens.TEXT_SIZE_SMALL);
        descView.setPadding(0, Dimens.smallGap, 0, 0);
    }

    /**
     * Sizes are applied as pixels (COMPLEX_UNIT_PX), so callers pass pixel values such as the
     * Dimens text sizes. Every text gets the Text_80 colour and is appended to the end of parent.
     */
    private BKNTextView addText(LinearLayout parent, int size) {
        BKNTextView textView = new BKNTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        parent.addView(textView);
        return textView;
    }

    public void bindData(BookDetailPresenter presenter) {
        BookBean book = presenter.altBookInfo;
        ImageLoader.load(book.coverUrl).into(coverView);
        nameView.setText(book.name);
        authorView.setText(book.author);
        // The second-level category wins; TextUtils.isEmpty treats null as empty, so a null or ""
        // second level falls back to the first level.
        classifyView.setText(TextUtils.isEmpty(presenter.classificationLevelTwo)
                ? presenter.classificationLevelOne : presenter.classificationLevelTwo);
        descView.setText(book.description);
        // The row is cleared before the null check, so a rebind without labels leaves none of the
        // previous book's labels behind.
        labelLayout.removeAllViews();
        if (presenter.labels == null) {
            return;
        }
        for (LinkItem label : presenter.labels) {
            TextView labelView = addText(labelLayout, Dimens.TEXT_SIZE_SMALL);
            labelView.setText(label.name);
            labelView.setPadding(Dimens.smallGap, 0, Dimens.smallGap, 0);
            labelView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    // the ranking label carries its index and link; tags carry their id
                    if (label.number != 0 && !TextUtils.isEmpty(label.desc)) {
                        RouteLauncher.openUrl(label.desc);
                    } else {
                        // Any label with number 0 or an empty desc goes here, opening the tag page
                        // by its name and value.
                        RouteLauncher.openTagDetail(label.name, label.value, true);
                    }
                    // The click is recorded in both cases, after navigation has started.
                    presenter.recordBookClick("书籍标签", null, null);
                }
            });
        }
    }

    /**
     * Takes the hue of the cover: the tags get a pale chip of it.
     */
    public void applyHsl(float[] hsl) {
        // Only the hue is kept, with saturation fixed at 0.5 and lightness at 0.85, so every cover
        // gives a pale chip; for example hue 210 gives a light blue.
        int chipColor = ColorUtils.HSLToColor(new float[]{hsl[0], 0.5f, 0.85f});
        // Labels added by a later bindData get no chip colour until applyHsl runs again.
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            labelLayout.getChildAt(i).setBackgroundColor(chipColor);
        }
    }
}
