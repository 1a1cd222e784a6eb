/*
 * Shows the user's past gift exchanges in the base recycler list, where a single holder type,
 * registered as type 0, draws each record as text.
 */
package com.dralaro.reader.card.ui.fragment;

import android.content.Context;
import android.widget.TextView;

import com.dralaro.reader.base.fragment.BaseRecyclerViewFragment;
import com.dralaro.reader.base.recyclerview.BaseHolder;

import app.card.presenter.CardExchangeRecordPresenter;
import gift.ExchangeRecordItem;

/** Past gift exchanges, page by page. */
public class CardExchangeRecordFragment extends BaseRecyclerViewFragment<CardExchangeRecordPresenter> {

    /**
     * A plain text row that gives the record holder a view type of its own.
     */
    public static class RecordView extends TextView {
        public RecordView(Context context) {
            super(context);
        }
    }

    public static class RecordHolder extends BaseHolder<RecordView, ExchangeRecordItem> {
        public RecordHolder(RecordView view) {
            super(view);
        }

        @Override
        public void bindData(ExchangeRecordItem item, int position) {
            // Two lines: gift name and time, then delivery status, logistics number and the
            // record's text.
            view.setText(item.giftName + " " + item.time + "\n" + item.expressStatus + " " + item.logisticsNo + " " + item.text);
        }
    }

    @Override
    public void registerHolders() {
        // Type 0 is the only holder registered, so every item is drawn as a record row.
        addHolder(0, RecordHolder.class);
    }
}
