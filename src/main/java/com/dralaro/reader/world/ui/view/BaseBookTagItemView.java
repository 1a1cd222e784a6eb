/*
 * Lays out a header, a row of tag TextViews and a vertical container, and leaves filling the
 * container to subclasses through initContent and bindBooks. bindData rebuilds the tag row from
 * item.choices, highlights the selected choice and passes that choice's options to bindBooks. A
 * tag tap rewrites the selected flags on the item itself and runs bindData again, so the model and
 * the view stay in step.
 */
package com.dralaro.reader.world.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

import app.category.presenter.ChannelPresenter;
import app.channel.item.ChoiceListItem;
import app.drawable.BookClassification;
import bean.BookBean;
import widget.TextViewFactory;

/**
 * A board of books under tags: the header, one tab a tag, and below them (container) the books of
 * the selected tag, which the subclass lays out in initContent/bindBooks. A tap on a tag shows its books.
 */
public abstract class BaseBookTagItemView extends LinearLayout {
    public Context context;
    public BookClassification<ViewGroup, TextView, ViewGroup, TextView> header;
    public LinearLayout tagsLayout;
    public LinearLayout container;

    public BaseBookTagItemView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        header = TextViewFactory.createHeader(this);
        tagsLayout = new LinearLayout(context);
        addView(tagsLayout);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // initContent is called from this constructor, so it runs before the subclass's own field
        // initializers and constructor body.
        initContent();
    }

    public abstract void initContent();

    public abstract void bindBooks(ChoiceListItem sectionItem, ArrayList<BookBean> bookBeans);

    public void bindData(ChoiceListItem item, ChannelPresenter presenter) {
        TextViewFactory.bindHeader(item, header, presenter);
        tagsLayout.removeAllViews();
        // If no choice is flagged, the first is used. If several are flagged, the last wins: flags
        // false, true, true pick index 2.
        int selected = 0;
        for (int i = 0; item.choices != null && i < item.choices.size(); i++) {
            if (item.choices.get(i).selected) {
                selected = i;
            }
        }
        for (int i = 0; item.choices != null && i < item.choices.size(); i++) {
            final int index = i;
            TextView tag = new TextView(context);
            // Tags get half of dp_16 on the sides and a quarter of it above and below.
            int pad = ResourceUtil.getDimen(R.dimen.dp_16) / 2;
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            tag.setText(item.choices.get(i).title);
            tag.setTextColor(ResourceUtil.getColor(i == selected ? R.color.Text_80 : R.color.Text_40));
            tag.setOnClickListener(v -> {
                // Only the tapped choice ends up selected. Rebinding also rebuilds the header and
                // this tag row.
                for (int j = 0; j < item.choices.size(); j++) {
                    item.choices.get(j).selected = j == index;
                }
                bindData(item, presenter);
            });
            tagsLayout.addView(tag);
        }
        // A null or empty choice list leaves the container's previous books in place.
        if (item.choices != null && !item.choices.isEmpty()) {
            bindBooks(item, item.choices.get(selected).options);
        }
    }
}
