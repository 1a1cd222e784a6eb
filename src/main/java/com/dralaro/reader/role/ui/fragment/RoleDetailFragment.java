/*
 * Shows one role's page from the state held in RoleDetailPresenter. Creating the view binds the
 * widgets, routes the summon, buy and fans taps to the presenter, and starts the first load. The
 * presenter then calls back into the fragment with the role info, the book's role list, the score
 * and purchase results. The fragment only copies presenter fields into views, so each callback
 * relies on the presenter having filled the fields it reads. Picking another role resets the
 * presenter, changes actorId and reloads, which refreshes the same widgets in place.
 */
package com.dralaro.reader.role.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.role.ui.widget.DialogWordView;
import com.dralaro.reader.role.ui.widget.RoleLikeView;
import com.dralaro.utils.ResourceUtil;

import app.list.ListItem;
import app.role.RoleDetailPresenter;
import app.role.level.ScoreLevelUtil;
import app.role.model.ActorItem;
import app.router.RouteLauncher;
import app.router.ToastUtil;

/** A role's page: its lines, star level, daily impression and summons, buying it, its fans, and the book's other roles. */
public class RoleDetailFragment extends BaseFragment<RoleDetailPresenter> {

    /** Daily impression left and the summon button. */
    public class ImpressionPanel {
        /**
         * Assigned in onCreateView, so refresh must not run before the view exists.
         */
        public TextView balanceView;

        public void refresh() {
            // Fills the impression string with the presenter's dayBalance and dayTotal, in that
            // order.
            balanceView.setText(getContext().getString(R.string.role_detail_impression, mPresenter.dayBalance, mPresenter.dayTotal));
        }
    }

    /** Summon cards held and their price. */
    public class SummonPanel {
        public TextView countView;

        public void refreshCount() {
            // Fills the summon string with the cards held (summonBookAmount) and their price
            // (summonBookPrice).
            countView.setText(getContext().getString(R.string.role_detail_summon_count, mPresenter.summonBookAmount, mPresenter.summonBookPrice));
        }

        public void reset() {
            // Blanks the count until refreshCount writes it again.
            countView.setText("");
        }
    }

    public final ImpressionPanel impressionPanel = new ImpressionPanel();
    public final SummonPanel summonPanel = new SummonPanel();
    /**
     * Index in the presenter's actorList of the last role found selected; -1 until one is found.
     */
    public int selectedPosition = -1;
    /** Role picture files, downloaded with the role; cleared when another role is shown. */
    public String actorResource;
    public String bgResource;
    public String actionResource;
    public String costumeResource;

    public TextView nameView;
    public DialogWordView dialogueView;
    public RoleLikeView starsView;
    public TextView scoreView;
    public TextView buyView;
    public TextView fansView;
    public LinearLayout actorsView;

    @Override
    public String getTitle() {
        // The title follows the presenter's showName, so it reflects the role currently loaded.
        return mPresenter.showName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_role_page, container, false);
        nameView = root.findViewById(R.id.role_detail_name);
        dialogueView = root.findViewById(R.id.role_detail_dialogue);
        // The star view is built in code and placed inside the role_detail_stars frame, not
        // inflated from the layout.
        starsView = new RoleLikeView(getContext());
        ((FrameLayout) root.findViewById(R.id.role_detail_stars)).addView(starsView);
        scoreView = root.findViewById(R.id.role_detail_score);
        impressionPanel.balanceView = root.findViewById(R.id.role_detail_impression);
        summonPanel.countView = root.findViewById(R.id.role_detail_summon_count);
        buyView = root.findViewById(R.id.role_detail_buy);
        fansView = root.findViewById(R.id.role_detail_fans);
        actorsView = root.findViewById(R.id.role_detail_actors);
        // Each tap asks the presenter for one summon.
        root.findViewById(R.id.role_detail_summon).setOnClickListener(v -> mPresenter.summon(1));
        root.findViewById(R.id.role_detail_buy_summon_book).setOnClickListener(v -> mPresenter.buySummonBook());
        // Passes no role id; taps in the book's role list pass the tapped role's actorId instead.
        buyView.setOnClickListener(v -> mPresenter.buyRole(false, null));
        fansView.setOnClickListener(v -> RouteLauncher.openRoleFans(mPresenter));
        // Loading starts only after every widget is bound, because the callbacks write straight
        // into them.
        mPresenter.loadActorInfo(true);
        return root;
    }

    public void onActorInfoLoaded(boolean showDialog) {
        nameView.setText(mPresenter.showName + " " + mPresenter.actorType + " " + mPresenter.bookName);
        // The first dialogue line is shown only when asked for and when the list is non-null and
        // non-empty; otherwise the earlier text stays.
        if (showDialog && mPresenter.dialogues != null && !mPresenter.dialogues.isEmpty()) {
            dialogueView.setText(mPresenter.dialogues.get(0).text);
        }
        // The buy button shows only while the role is neither unlocked nor purchased.
        buyView.setVisibility(mPresenter.unlocked || mPresenter.purchased ? View.GONE : View.VISIBLE);
        fansView.setText(getContext().getString(R.string.role_detail_fans, mPresenter.fansCount));
        impressionPanel.refresh();
        summonPanel.refreshCount();
        // The detail load runs only while actorAdded is false.
        if (!mPresenter.actorAdded) {
            mPresenter.loadDetail(true);
        }
    }

    public void onActorInfoFailed() {
        showError(getContext().getString(R.string.data_error));
    }

    /** The book's roles; a tap shows that role (buying it first when it is locked). */
    public void onActorListLoaded() {
        // Old rows are removed first so that a reload does not duplicate them.
        actorsView.removeAllViews();
        for (int i = 0; i < mPresenter.actorList.size(); i++) {
            ListItem item = mPresenter.actorList.get(i);
            // Non-actor items are skipped but still counted by i, so selectedPosition indexes the
            // whole list: with a header at 0 and the selected role at 2, it becomes 2.
            if (!(item instanceof ActorItem)) {
                continue;
            }
            ActorItem actor = (ActorItem) item;
            if (actor.selected) {
                selectedPosition = i;
            }
            TextView view = new TextView(getContext());
            view.setText(actor.actorName + " " + actor.score);
            view.setOnClickListener(v -> {
                // Tapping the role already selected does nothing.
                if (actor.selected) {
                    return;
                }
                // A locked role is offered for purchase under its own id instead of being shown.
                if (actor.locked) {
                    mPresenter.buyRole(false, actor.actorId);
                } else {
                    // The presenter is reset before actorId changes, so state from the previous
                    // role is not carried into the new load.
                    mPresenter.reset();
                    mPresenter.actorId = actor.actorId;
                    mPresenter.loadActorInfo(true);
                }
            });
            actorsView.addView(view);
        }
    }

    public void showScore(int score) {
        // One level value drives both the score text and the number of stars.
        int level = ScoreLevelUtil.getLevel(score);
        scoreView.setText(getContext().getString(R.string.role_detail_score, score, level));
        starsView.setStars(level);
    }

    public void showLevelReward(String text, int level) {
        ToastUtil.show(getContext().getString(R.string.role_detail_level_reward, level, text));
    }

    public void showCoinNotEnough(boolean fromTicket, String roleId) {
        ToastUtil.show(ResourceUtil.getString(R.string.role_buy_amount_not_enough));
    }

    public void showTicketNotEnough() {
        ToastUtil.show(ResourceUtil.getString(R.string.role_buy_invite_title_not_enough));
    }

    public void onRolePurchased(boolean fromTicket) {
        // The button is hidden at once rather than waiting for the reload.
        buyView.setVisibility(View.GONE);
        // Reloads with showDialog false, so the dialogue line shown before the purchase is kept.
        mPresenter.loadActorInfo(false);
    }
}
