/*
 * A full-size overlay holding a bottom-aligned vertical list: a title, then one row per option,
 * with the current value's row marked selected. Subclasses supply the title, the options as value
 * and label pairs, the current value, and what a choice does. showLayer rebuilds the list and
 * shows the overlay, and a tap on the overlay outside the rows hides it.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import res.Dimens;
import reader.overlay.ThemeSettings;

/**
 * 单选浮层 (听书的音色、定时关闭): 标题与选项, 选中项有标记; 点选后交给 onSelect
 */
public abstract class AbsMenuSelectLayout<T> extends FrameLayout {
    public ViewGroup parentLayout;
    public ThemeSettings settings;
    private final LinearLayout listLayout;

    public AbsMenuSelectLayout(Context context) {
        this(context, null);
    }

    public AbsMenuSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsMenuSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor funnels into this one, which builds the list container once.
     */
    public AbsMenuSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        addView(listLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        // Taps that no row consumes, including taps on the title, fall through to the overlay and
        // close it.
        setOnClickListener(v -> hideLayer());
    }

    public void attach(ViewGroup parent, ThemeSettings settings) {
        this.parentLayout = parent;
        this.settings = settings;
    }

    public abstract boolean onSelect(T selected, String name);

    public abstract List<Pair<T, String>> getOptions();

    public abstract String getTitle();

    public abstract T getSelectedValue();

    public abstract void onValueChanged(T newValue);

    public void showLayer() {
        // The list is rebuilt before the overlay becomes visible, so the mark reflects the current
        // value.
        refreshSelection();
        setVisibility(VISIBLE);
    }

    public void hideLayer() {
        setVisibility(GONE);
    }

    public void refreshSelection() {
        // Every row is recreated from scratch on each call, so the options may change between
        // calls.
        listLayout.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(getTitle());
        listLayout.addView(title);
        List<Pair<T, String>> options = getOptions();
        T selected = getSelectedValue();
        // A null option list leaves just the title.
        for (int i = 0; options != null && i < options.size(); i++) {
            final Pair<T, String> option = options.get(i);
            TextView item = new TextView(getContext());
            item.setText(option.second);
            // equals is called on each option value, so option values must not be null; a null
            // current value marks no row.
            item.setSelected(option.first.equals(selected));
            item.setPadding(Dimens.dp(16), Dimens.dp(12), Dimens.dp(16), Dimens.dp(12));
            item.setOnClickListener(v -> {
                onSelect(option.first, option.second);
                onValueChanged(selected); // the layers compare the value chosen before with the controller's new one
                // Rebuilds the list so the mark moves to the new value.
                refreshSelection();
            });
            listLayout.addView(item);
        }
    }
}
