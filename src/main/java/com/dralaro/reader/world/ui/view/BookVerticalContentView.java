/*
 * Builds a horizontal row: a fixed-size cover, then a text column with name, info and description
 * that takes the remaining width. bindBook stores the book, loads its cover and builds the info
 * line, and a tap opens that stored book through RouteLauncher.openBookDetail. The other methods
 * only adjust the description's lines or text, or the text colors.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ResourceUtil;

import app.channel.item.ComboItem;
import app.router.RouteLauncher;
import bean.BookBean;
import image.ImageLoader;

/**
 * A book row: cover on the left; name, author · category · state · words and the description on the
 * right. In list mode the description shows two lines. A tap opens the book's detail.
 */
public class BookVerticalContentView extends LinearLayout {
    public RoundImageView coverView;
    public TextView nameView;
    public TextView infoView;
    public TextView descView;
    public LinearLayout infoLayout;
    public BookBean book;

    public BookVerticalContentView(Context context) {
        super(context);
        int pad = ResourceUtil.getDimen(R.dimen.dp_16);
        setPadding(0, pad / 2, 0, pad / 2);
        coverView = new RoundImageView(context);
        addView(coverView, new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_60), ResourceUtil.getDimen(R.dimen.dp_80)));
        LinearLayout texts = new LinearLayout(context);
        infoLayout = texts;
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 lets the text column fill whatever the cover leaves.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = pad / 2;
        addView(texts, textParams);
        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        texts.addView(nameView);
        infoView = new TextView(context);
        infoView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        texts.addView(infoView);
        descView = new TextView(context);
        descView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        // One line by default; setListMode switches between one and two.
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(descView);
        setOnClickListener(v -> {
            // Taps before the first bindBook do nothing.
            if (book != null) {
                RouteLauncher.openBookDetail(book.bookId, book.coverUrl);
            }
        });
    }

    public void setListMode(boolean listMode) {
        descView.setMaxLines(listMode ? 2 : 1);
    }

    public void initStyle(boolean listMode) {
        setListMode(listMode);
    }

    /** Light texts, for a row laid over a dark (blurred cover) background. */
    public void initLayout() {
        nameView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        infoView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
        descView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite2nd));
    }

    /** A world card's book: its description shows under the info line. */
    public void bindItem(ComboItem item) {
        // Only the description changes; cover, name, info and the book a tap opens stay as
        // bindBook set them.
        descView.setText(item.detail.description);
        descView.setVisibility(VISIBLE);
    }

    public void bindBook(BookBean item, boolean showDesc, FragmentPresenter presenter, int position) {
        book = item;
        ImageLoader.load(item.coverUrl).into(coverView);
        nameView.setText(item.name);
        StringBuilder info = new StringBuilder();
        // Empty parts are skipped, and a word count of zero or less counts as empty. So author A,
        // no type, state S and 1200 words give A · S · 1200.
        for (String part : new String[]{item.author, item.type, item.state, item.wordNum > 0 ? String.valueOf(item.wordNum) : null}) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes only between parts, never in front of the first.
                info.append(info.length() > 0 ? " · " : "").append(part);
            }
        }
        infoView.setText(info);
        descView.setText(item.description);
        // showDesc only hides or shows the row; the text is set either way.
        descView.setVisibility(showDesc ? VISIBLE : GONE);
    }
}
