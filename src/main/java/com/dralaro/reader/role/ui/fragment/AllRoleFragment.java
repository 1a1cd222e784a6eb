/*
 * Lists every role as a recycler row that shows the role's name, book and score, and hands the
 * tapped item to the presenter's selectActor.
 */
package com.dralaro.reader.role.ui.fragment;

import android.content.Context;
import android.widget.TextView;

import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.channel.item.ViewTypes;
import app.role.ActorSelectPresenter;
import app.role.model.ActorItem;

/** All roles: choosing one returns its ACTOR_ID (switching the shelf role first unless picked for a book). */
public class AllRoleFragment extends BaseRecyclerViewFragment<ActorSelectPresenter> {

    public static class ActorView extends TextView {
        public ActorView(Context context) {
            super(context);
        }
    }

    public static class ActorHolder extends BaseHolder<ActorView, ActorItem> {
        public ActorHolder(ActorView view) {
            super(view);
        }

        @Override
        public void bindData(ActorItem item, int position) {
            // The row text is the role name, book name and score, joined by single spaces.
            view.setText(item.actorName + " " + item.bookName + " " + item.score);
            // Rows of roles that are not unlocked are disabled, so Android does not deliver their
            // taps to the click listener set below.
            view.setEnabled(item.unlocked);
            // The listener is replaced on every bind because holders are recycled, so a tap always
            // selects the item bound most recently.
            view.setOnClickListener(v -> ((ActorSelectPresenter) presenter).selectActor(item));
        }
    }

    @Override
    public void registerHolders() {
        // Rows of view type ALL_ROLE_ITEM are created and bound by ActorHolder.
        addHolder(ViewTypes.ALL_ROLE_ITEM, ActorHolder.class);
    }
}
