/*
 * Builds, entirely in code, one row of the audio catalogue: a title of up to two lines with an
 * outlined "free" tag beside it and a duration line below. bind fills the row from an AudioChapter
 * and picks the title color from the lock state, the presenter type and the chapter currently
 * playing for the book. The click handler it installs depends on the presenter. A catalogue opened
 * from the play page returns the chapter to its caller, and other presenters open the audio player
 * at that chapter.
 */
package com.dralaro.reader.audio.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.audio.AudioPlayManager;
import audioplay.AudioChapter;
import app.audio.presenter.AudioCataloguePresenter;
import app.category.presenter.BookDetailPresenter;
import app.channel.loader.StatisticsUtil;
import res.Dimens;
import app.drawable.AmountParser;
import app.router.RouteLauncher;

public class AudioCatalogueItemView extends LinearLayout {

    public BKNTextView titleView;
    public BKNTextView durationView;
    public LinearLayout freeTag;
    /**
     * Colors resolved once in initView and reused by bind to recolor the title on each rebind.
     */
    public int subTextColor;
    public int textColor;

    public AudioCatalogueItemView(Context context) {
        super(context);
        initView(context);
    }

    public AudioCatalogueItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioCatalogueItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int freeTagTextColor = ResourceUtil.getColor(R.color.Reading_Text_16);
        subTextColor = ResourceUtil.getColor(R.color.Reading_Text_40);
        textColor = ResourceUtil.getColor(R.color.Reading_Text_80);
        int freeTagBgColor = ResourceUtil.getColor(R.color.transparent);

        setPadding(Dimens.paddingH, Dimens.paddingV, Dimens.paddingH, Dimens.paddingV);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.TOP);
        addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new BKNTextView(context);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
        titleView.setMaxLines(2);
        titleView.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Normal2), 1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take all the width the free tag leaves, so long
        // titles wrap or ellipsize instead of pushing the tag off the row.
        LayoutParams paramsTitle = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        paramsTitle.rightMargin = Dimens.titleMarginEnd;
        topLayout.addView(titleView, paramsTitle);

        freeTag = new LinearLayout(context);
        freeTag.setOrientation(LinearLayout.HORIZONTAL);
        freeTag.setPadding(Dimens.tagPaddingH, Dimens.tagPaddingTop, Dimens.tagPaddingH, Dimens.smallSize);
        int strokeSize = ResourceUtil.getDimen(R.dimen.divider_line);
        int tagRadius = Dimens.tagRadius;
        // The stroke uses the tag text color and the fill is transparent, giving an outlined
        // badge.
        Drawable bg = ImageUtil.getShapeRoundBg(strokeSize, freeTagTextColor, tagRadius, freeTagBgColor);
        freeTag.setBackground(bg);
        LayoutParams paramsFreeTag = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLayout.addView(freeTag, paramsFreeTag);

        BKNTextView freeTagImage = new BKNTextView(context);
        freeTagImage.setTextColor(freeTagTextColor);
        freeTagImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.tagTextSize);
        freeTagImage.setSingleLine();
        String string = ResourceUtil.getString(R.string.free);
        freeTagImage.setText(string);
        freeTagImage.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams paramsFreeTagImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        freeTag.addView(freeTagImage, paramsFreeTagImage);

        durationView = new BKNTextView(context);
        durationView.setTextColor(subTextColor);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.durationTextSize);
        durationView.setSingleLine();
        LayoutParams paramsTn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTn.topMargin = Dimens.spaceSmall;
        addView(durationView, paramsTn);
    }

    @SuppressLint("SetTextI18n")
    public void bind(int bookId, final AudioChapter chapter, FragmentPresenter presenter) {
        // A null chapter returns before anything is set, so the row keeps its previous text,
        // colors and click listener.
        if (chapter == null) return;

        titleView.setText(chapter.audioId);
        // Unlocked chapters show the free tag and use the normal text color.
        if (!chapter.isLocked()) {
            freeTag.setVisibility(VISIBLE);
            titleView.setTextColor(textColor);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so the title width is the same for
            // locked and unlocked rows.
            freeTag.setVisibility(INVISIBLE);
            // Locked titles are dimmed only under the catalogue presenter; other presenters keep
            // the normal color.
            if (presenter instanceof AudioCataloguePresenter) {
                titleView.setTextColor(subTextColor);
            } else {
                titleView.setTextColor(textColor);
            }
        }

        if (presenter instanceof AudioCataloguePresenter) {
            // The chapter playing for this book overrides the colors above with the presenter's
            // mainColor; the catalogue fragment recomputes that color from the cover and redraws
            // the list.
            if (AudioPlayManager.getInstance().getChapterIdForBook(bookId) == chapter.chapterId) {
                titleView.setTextColor(((AudioCataloguePresenter) presenter).mainColor);
            }
        }

        durationView.setText(AmountParser.formatDuration(chapter.totalDuration));

        // A new listener replaces the old one on every bind, so it always captures this row's
        // chapter, bookId and presenter.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // A bookId of -1 means no book is known; AudioCatalogueViewHolder passes -1 when
                // its presenter is not an AudioCataloguePresenter, so the tap then does nothing.
                if (bookId != -1) {
                    // From the play page, the catalogue closes and hands the chapter id back
                    // instead of opening a new player.
                    if (presenter instanceof AudioCataloguePresenter && ((AudioCataloguePresenter) presenter).fromPlayPage) {
                        ((AudioCataloguePresenter) presenter).getView().finishWithChapter(chapter.chapterId);
                    } else if (presenter instanceof BookDetailPresenter) {
                        // The book detail path records the click before opening the player; both
                        // remaining branches open the player at this chapter.
                        StatisticsUtil.recordClick((BookDetailPresenter) presenter, "目录", null, null);
                        RouteLauncher.openAudioPlayWith(bookId, chapter.chapterId, true);
                    } else {
                        RouteLauncher.openAudioPlayWith(bookId, chapter.chapterId, true);
                    }
                }
            }
        });
    }
}
