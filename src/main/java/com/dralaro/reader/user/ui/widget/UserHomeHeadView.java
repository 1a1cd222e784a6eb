/*
 * Stacks a user home header vertically: the fixed profile block, an empty spacer dp_2 high, and an
 * author-works view that starts hidden. The isOwner flag is only passed on to the profile block.
 * Both content children are public fields, so outside code can bind them and change the works
 * view's visibility.
 */
package com.dralaro.reader.user.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.user.ui.holder.AuthorWorksView;
import com.dralaro.utils.ResourceUtil;

@SuppressLint("ViewConstructor")
public class UserHomeHeadView extends LinearLayout {
    public UserHomeFixHeadView fixHeadView;
    public AuthorWorksView worksView;


    public UserHomeHeadView(Context mContext, boolean isOwner) {
        super(mContext);
        // The header sets its own params to fill the parent's width and wrap its height before any
        // parent assigns others.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        addChildViews(isOwner);
    }

    private void addChildViews(boolean isOwner) {
        LinearLayout.LayoutParams matchParentWrapContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        fixHeadView = new UserHomeFixHeadView(getContext(), isOwner);
        addView(fixHeadView, matchParentWrapContent);

        // Adds an empty dp_2 gap between the two sections. Its plain ViewGroup params are
        // converted by addView, because LinearLayout does not accept them as they are.
        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ResourceUtil.getDimen(R.dimen.dp_2)));
        addView(view);

        LinearLayout.LayoutParams matchParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        worksView = new AuthorWorksView(getContext());
        // Starts GONE, so the works section takes no space until someone makes it visible.
        worksView.setVisibility(GONE);
        addView(worksView, matchParent);
    }
}
