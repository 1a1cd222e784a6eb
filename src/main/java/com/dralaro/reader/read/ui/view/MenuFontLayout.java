/*
 * Builds a vertical list of typefaces, with entry -1 plus one entry per ".ttf" file in the app's
 * fonts directory. Each entry is drawn in its own typeface, and the current one is marked
 * selected. bind must run before any tap, since the click handler uses readContext and
 * bottomSetting. A tap stores the choice in LineSpaceSettings and relays out the text only when
 * that reports success; the list hides either way.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import com.dralaro.utils.Util;

import engine.ReadContext;
import presenter.ReadingPresenter;
import reader.overlay.LineSpaceSettings;
import reader.overlay.TypefaceManager;
import res.Dimens;

/**
 * 字体选择: 系统字体与已下载的字体 (files/fonts), 选中后立即重排页面
 */
public class MenuFontLayout extends LinearLayout {
    private ReadContext readContext;
    private MenuBottomSettingLayout bottomSetting;

    public MenuFontLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MenuFontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bind(ReadingPresenter presenter, ReadContext readContext, MenuBottomSettingLayout bottomSetting) {
        this.readContext = readContext;
        this.bottomSetting = bottomSetting;
    }

    public void show() {
        // The list is rebuilt on every show, so fonts added since the last call appear.
        removeAllViews();
        addItem(-1);
        String[] names = new File(Util.app.getFilesDir(), "fonts").list();
        // File.list returns null when the directory is missing or cannot be read, and then only
        // the -1 entry is shown.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(".ttf")) {
                // A font file's name must be a number plus ".ttf". For example, "12.ttf" loses its
                // last 4 characters and gives typeface id 12. Any other name ending in ".ttf"
                // makes parseInt throw NumberFormatException.
                addItem(Integer.parseInt(names[i].substring(0, names[i].length() - 4)));
            }
        }
        setVisibility(VISIBLE);
    }

    private void addItem(final int typefaceId) {
        TextView item = new TextView(getContext());
        item.setText(TypefaceManager.getTypefaceName(typefaceId));
        item.setTypeface(TypefaceManager.getTypeface(typefaceId));
        item.setSelected(typefaceId == LineSpaceSettings.getTypefaceId());
        item.setPadding(Dimens.dp(16), Dimens.dp(12), Dimens.dp(16), Dimens.dp(12));
        item.setOnClickListener(v -> {
            // Relayout runs only when setTypeface returns true. The current font size, horizontal
            // padding, scaled row spacing and line height are passed together so the page is
            // re-measured in one step.
            if (LineSpaceSettings.setTypeface(typefaceId)) {
                readContext.onTextStyleChanged(LineSpaceSettings.getFontSizePx(), LineSpaceSettings.getPaddingHorizontal(),
                        LineSpaceSettings.getScaledRowSpacing(), LineSpaceSettings.getLineHeight());
                bottomSetting.updateTypeface();
            }
            hide();
        });
        addView(item);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
