/*
 * Lists card tasks and receives their rewards. onCreateView asks the presenter to load tasks, and
 * onLoadSuccess rebuilds the list from taskList and signTaskList. A tap asks the presenter to
 * receive that task's reward, with a callback that loads the tasks again.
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

import app.card.presenter.CardTaskPresenter;
import app.find.model.NotificationItem;

/** Card tasks: daily and regular tasks; a tap receives a task's stones and reloads the list. */
public class CardTaskFragment extends BaseFragment<CardTaskPresenter> {

    public LinearLayout cardsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_card_list, container, false);
        cardsView = root.findViewById(R.id.card_list_cards);
        // Loading starts once the list view exists, since onLoadSuccess fills it.
        mPresenter.loadTasks();
        return root;
    }

    public void onLoadSuccess() {
        // Cleared each time, so a reload after a reward replaces the rows.
        cardsView.removeAllViews();
        // taskList rows come first, then signTaskList rows.
        addTasks(mPresenter.taskList);
        addTasks(mPresenter.signTaskList);
    }

    public void onLoadFail() {
        showError(getContext().getString(R.string.data_error));
    }

    private void addTasks(List<NotificationItem> tasks) {
        for (NotificationItem task : tasks) {
            TextView taskView = new TextView(getContext());
            taskView.setText(task.extra + " " + task.text);
            // The presenter gets the task's fields and, through the callback, reloads the tasks so
            // the list shows their new states.
            taskView.setOnClickListener(v -> mPresenter.receiveReward(() -> mPresenter.loadTasks(), false, task.text,
                    task.value, task.url, task.extra, task.count));
            cardsView.addView(taskView);
        }
    }
}
