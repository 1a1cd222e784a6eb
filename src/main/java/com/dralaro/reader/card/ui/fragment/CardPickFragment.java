/*
 * Draws the draw page of one card series and forwards draw taps to the presenter. onCreateView
 * builds the views and calls loadSeriesInfo; the presenter then calls bindSeriesInfo with the
 * series data and showMessages with recent draws. The fragment writes the jewel amount into the
 * presenter and reads canFree, onePrice and tenPrice from it to label the draw buttons. StateView
 * swaps the content and an error line, and tapping the error line loads the series again.
 */
package com.dralaro.reader.card.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;

import java.util.List;

import app.card.presenter.CardPickPresenter;
import app.channel.item.MessageList;
import app.find.model.CardItem;
import app.find.model.SortedItemList;

/** Draw page of one card series: prize tiers, its cards, recent draws, draw one or ten. */
public class CardPickFragment extends BaseFragment<CardPickPresenter> {

    /** Shows the content, or an error line in its place. */
    public static class StateView {
        /**
         * Both views are set once in the constructor; each show method makes one VISIBLE and the
         * other GONE, so exactly one shows after either call.
         */
        private final View content;
        private final View error;

        StateView(View content, View error) {
            this.content = content;
            this.error = error;
        }

        public void showContent() {
            content.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
        }

        public void showError() {
            content.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
    }

    public StateView stateView;
    public TextView titleView;
    public LinearLayout prizesView;
    public LinearLayout cardsView;
    public LinearLayout messagesView;
    public TextView pickOneView;
    public TextView pickTenView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_pick, container, false);
        // The content and error views come from the same root, so StateView switches within this
        // page.
        stateView = new StateView(root.findViewById(R.id.card_pick_content), root.findViewById(R.id.card_pick_error));
        titleView = root.findViewById(R.id.card_pick_title);
        prizesView = root.findViewById(R.id.card_pick_prizes);
        cardsView = root.findViewById(R.id.card_pick_cards);
        messagesView = root.findViewById(R.id.card_pick_messages);
        pickOneView = root.findViewById(R.id.card_pick_one);
        pickTenView = root.findViewById(R.id.card_pick_ten);
        // One and ten are the only draw sizes this page offers.
        pickOneView.setOnClickListener(v -> mPresenter.drawCards(1));
        pickTenView.setOnClickListener(v -> mPresenter.drawCards(10));
        // A tap on the error line repeats the same load that creation starts.
        root.findViewById(R.id.card_pick_error).setOnClickListener(v -> mPresenter.loadSeriesInfo());
        mPresenter.loadSeriesInfo();
        return root;
    }

    public void bindSeriesInfo(SortedItemList series) {
        // The series' position is stored as the presenter's jewel amount before any button text is
        // drawn.
        mPresenter.jewelAmount = series.position;
        titleView.setText(series.author);
        // Each list is cleared first so a reload replaces rows instead of adding to them.
        prizesView.removeAllViews();
        for (SortedItemList.SortItem prize : series.items) {
            addLine(prizesView, prize.label + " " + prize.detail);
        }
        cardsView.removeAllViews();
        // The card list may be null and is skipped then; the prize list is read without a check.
        if (series.tags != null) {
            for (CardItem card : series.tags) {
                addLine(cardsView, card.code + " x" + card.ownCount);
            }
        }
        // The labels come from the presenter's current values, not from the series passed in.
        updateFreeState(mPresenter.canFree, mPresenter.onePrice);
    }

    public void showMessages(List<MessageList.RewardMessage> messages) {
        // Cleared first, so each call shows only the messages passed in.
        messagesView.removeAllViews();
        for (MessageList.RewardMessage message : messages) {
            addLine(messagesView, message.userNick + " " + message.rarityLabel + " " + message.cardName);
        }
    }

    public void updateFreeState(boolean canFree, int onePrice) {
        // canFree shows the free label; otherwise onePrice fills the draw-one format, so 30 yields
        // the one-draw text with 30.
        pickOneView.setText(canFree ? getContext().getString(R.string.card_pick_free)
                : getContext().getString(R.string.card_pick_one, onePrice));
        // The ten-draw label always uses the presenter's tenPrice, whatever is passed in.
        pickTenView.setText(getContext().getString(R.string.card_pick_ten, mPresenter.tenPrice));
    }

    private void addLine(LinearLayout parent, String text) {
        // Each line is a new TextView added at the end of the parent.
        TextView line = new TextView(getContext());
        line.setText(text);
        parent.addView(line);
    }
}
