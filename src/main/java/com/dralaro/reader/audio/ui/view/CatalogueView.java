/*
 * Card for an audio book's catalogue: a bold title row followed by a column of chapter rows.
 * bindData takes the book id, the cover and the pinned chapters from BookDetailPresenter. Tapping
 * the title opens the full catalogue, and tapping a chapter starts playback at that chapter. Both
 * go through RouteLauncher with quick-click filtering. applyHsl tints the rounded background from
 * a hue.
 */
package com.dralaro.reader.audio.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.BookDetailPresenter;
import app.router.RouteLauncher;
import audioplay.AudioChapter;
import res.Dimens;

/**
 * Catalogue card of the audio-book detail: the title opens the whole catalogue, each pinned
 * chapter plays from there.
 */
public class CatalogueView extends LinearLayout {
    public BKNTextView titleView;
    public LinearLayout chapterLayout;

    public CatalogueView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The same padding on all four sides.
        setPadding(Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding);
        titleView = new BKNTextView(context);
        titleView.setText(ResourceUtil.getString(R.string.read_menu_catalogue));
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LARGE);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);
        chapterLayout = new LinearLayout(context);
        chapterLayout.setOrientation(VERTICAL);
        addView(chapterLayout);
    }

    public void bindData(BookDetailPresenter presenter) {
        // Read once into a local so both kinds of listener use the id from this bind.
        int bookId = presenter.bookId;
        titleView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // altBookInfo is read when the title is tapped, not at bind time, so the cover is
                // the presenter's value at that moment.
                RouteLauncher.openAudioCatalogue(bookId, presenter.altBookInfo.coverUrl, false);
            }
        });
        // Clearing keeps a rebind from adding chapters after the earlier ones.
        chapterLayout.removeAllViews();
        for (AudioChapter chapter : presenter.topChapters) {
            TextView chapterView = new BKNTextView(getContext());
            chapterView.setText(chapter.audioId);
            chapterView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            chapterView.setPadding(0, Dimens.smallGap, 0, 0);
            chapterView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openAudioPlayAt(bookId, chapter.chapterId);
                }
            });
            chapterLayout.addView(chapterView);
        }
    }

    /**
     * Takes the hue of the cover for the card's background.
     */
    public void applyHsl(float[] hsl) {
        // Only the hue, hsl[0], is kept; saturation 0.5 and lightness 0.96 are fixed, so any cover
        // gives a very pale tint. A hue of 210 gives a light blue. The array must hold at least
        // one element.
        setBackground(ImageUtil.getShapeRoundBg(0, 0, Dimens.cornerRadius,
                ColorUtils.HSLToColor(new float[]{hsl[0], 0.5f, 0.96f})));
    }
}
