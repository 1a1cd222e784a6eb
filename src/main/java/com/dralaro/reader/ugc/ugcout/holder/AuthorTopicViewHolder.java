/*
 * A recycler holder that shows a TopicBean in an AuthorTopicItemView. onViewCreated styles the
 * view once according to the presenter's type, and bindData forwards each item to bindTopic; only
 * under TopicListPresenter does it also update the divider line.
 */
package com.dralaro.reader.ugc.ugcout.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.ugc.ugcout.bean.TopicBean;
import com.dralaro.utils.ResourceUtil;

import app.find.presenter.FindPresenter;
import widget.TextViewFactory;
import presenter.TopicListPresenter;
import res.Dimens;

public class AuthorTopicViewHolder extends BaseHolder<AuthorTopicItemView, TopicBean> {

    public AuthorTopicViewHolder(@NonNull AuthorTopicItemView itemView) {
        super(itemView);
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        // Card style for FindPresenter: the inner content gets marginLarge side padding and the
        // card colour, and the outer view gets marginSmall padding on the darker card background.
        // Other presenter types keep the inflated look.
        if (presenter instanceof FindPresenter) {
            view.getLayoutContent().setPadding(Dimens.marginLarge, 0, Dimens.marginLarge, 0);
            view.getLayoutContent().setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
            view.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
            view.setPadding(Dimens.marginSmall, 0, Dimens.marginSmall, 0);
            // New ConstraintLayout params replace the MATCH_PARENT by WRAP_CONTENT params set in
            // initViews and add marginSmall on both sides.
            ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(Dimens.marginSmall);
            layoutParams.setMarginStart(Dimens.marginSmall);
            view.setLayoutParams(layoutParams);
        } else if(presenter instanceof TopicListPresenter) {
            view.setPadding(Dimens.marginLarge, 0, Dimens.marginLarge, 0);
            ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(Dimens.marginSmall);
            layoutParams.setMarginStart(Dimens.marginSmall);
            view.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void bindData(TopicBean t, int position) {
        view.bindTopic(t);
        // The divider is updated only for TopicListPresenter, from the item and its position;
        // under other presenters it keeps its inflated state.
        if(presenter instanceof TopicListPresenter) {
            TextViewFactory.updateDividedLine(this, t, position, view.getDividedLine());
        }
    }
}
