/*
 * Builds the role section once, a bold title over a row of avatar cells, and rebuilds the cells on
 * every bindData. Each cell stacks a round avatar over its tag and opens its role when tapped. The
 * title opens the full role list, but only when the bind call's presenter is a
 * BookDetailPresenter, which supplies the world and book ids.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.category.presenter.BookDetailPresenter;
import app.channel.item.PagedListItem;
import app.router.RouteLauncher;
import image.ImageLoader;
import res.Dimens;

/**
 * 书籍角色：the title with the role count (opens the role list) over a row of role avatars (each
 * opens its role). An entry holds the actor id as iconUrl, the avatar as name, the tag as tag.
 */
public class BookDetailActorView extends LinearLayout {
    public BKNTextView titleView;
    /**
     * Horizontal, the LinearLayout default, so the cells line up side by side.
     */
    public LinearLayout actorRow;

    public BookDetailActorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding, Dimens.contentPadding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new BKNTextView(context);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_LARGE);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);
        actorRow = new LinearLayout(context);
        actorRow.setPadding(0, Dimens.smallGap, 0, 0);
        addView(actorRow);
    }

    public void bindData(PagedListItem item, FragmentPresenter presenter) {
        // The number after the role label is item.pageSize, while the row below draws one cell per
        // entry in item.items.
        titleView.setText(ResourceUtil.getString(R.string.role) + " " + item.pageSize);
        titleView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // With any other presenter, the tap has no effect.
                if (presenter instanceof BookDetailPresenter) {
                    BookDetailPresenter detail = (BookDetailPresenter) presenter;
                    RouteLauncher.openRoleList(detail.worldId, detail.bookId, true);
                }
            }
        });
        // Cleared so a rebind replaces the previous item's cells instead of adding to them.
        actorRow.removeAllViews();
        int size = ResourceUtil.getDimen(R.dimen.dp_56);
        for (PagedListItem.ItemEntry entry : item.items) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            RoundImageView avatar = new RoundImageView(getContext());
            // A radius of half the side turns the square avatar into a circle: a 168 px side gets
            // an 84 px radius.
            avatar.setRadius(size / 2);
            ImageLoader.load(entry.name).into(avatar);
            // Both width and height are set to size, which keeps the avatar square.
            cell.addView(avatar, new LayoutParams(size, size));
            TextView tagView = new BKNTextView(getContext());
            tagView.setText(entry.tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_SMALL);
            cell.addView(tagView);
            cell.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    RouteLauncher.openRoleDetail(entry.iconUrl);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every cell gets this right margin, the last one included, so the avatars are spaced
            // by smallGap.
            lp.rightMargin = Dimens.smallGap;
            actorRow.addView(cell, lp);
        }
    }
}
