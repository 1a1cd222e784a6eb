/*
 * Drives the custom-amount tile for one RewardGear through the RewardPresenter, to which the
 * presenter field is cast. Selection is the identity of the gear against presenter.selectedGear,
 * which sets the border and shows or hides the keyboard. A focus listener switches the suffix
 * label between the unit and the placeholder. A text watcher cleans the typed number (drops a lone
 * zero, caps it at 5,000,000, strips leading zeros). It then shows the month-ticket bonus and
 * reports the amount to the presenter. Tapping the tile asks the presenter to select this gear.
 */
package com.dralaro.reader.user.ui.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.utils.ClickUtil;

import app.drawable.AmountParser;
import app.profile.RewardPresenter;
import app.gear.RewardGear;
import text.SimpleTextWatcher;
import res.Dimens;

public class RewardCustomViewHolder extends BaseHolder<RewardCustomItemView, RewardGear> {
    /**
     * Kept so that the next bind can remove it. Text watchers add up rather than replace each
     * other, so without the removal each rebind would stack one more watcher, each tied to an
     * older gear.
     */
    private SimpleTextWatcher inputWatcher;

    public RewardCustomViewHolder(@NonNull RewardCustomItemView view) {
        super(view);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // Focus is off in both modes, so touching the field does not focus it by itself. The
        // presenter calls below receive the field.
        rowView.inputView.setFocusable(false);
        rowView.inputView.setFocusableInTouchMode(false);
        RewardPresenter presenter = (RewardPresenter) this.presenter;
        // Called once per holder, in initView, with the input and suffix views.
        presenter.bindInput(rowView.inputView, rowView.suffixView);
    }

    @Override
    public void bindData(final RewardGear gear, int index) {
        final RewardPresenter presenter = (RewardPresenter) this.presenter;
        // Reference comparison: only the exact gear object held by the presenter counts as
        // selected.
        rowView.setChosen(gear == presenter.selectedGear);

        if (gear == presenter.selectedGear) {
            // 选中
            presenter.showInputKeyboard(rowView.inputView);
        } else {
            presenter.hideInputKeyboard(rowView.inputView);
        }
        // A view keeps a single focus listener, so this one replaces the previous bind's listener.
        rowView.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Empty or unparsable text is treated as 0, through the default value.
                int currentValue = AmountParser.parseInt(rowView.inputView.getText().toString(), 0);
                if (hasFocus) {
                    rowView.suffixView.setText("能粒");
                    if (currentValue > 0) {
                        rowView.suffixView.setTextColor(Dimens.textColorNormal);
                    } else {
                        rowView.suffixView.setTextColor(Dimens.textColorHint);
                    }
                } else {
                    // On losing focus, a zero amount brings back the placeholder label. Any other
                    // amount keeps the unit label.
                    if (currentValue == 0) {
                        rowView.suffixView.setText("自定义");
                    } else {
                        rowView.suffixView.setText("能粒");
                    }
                    rowView.suffixView.setTextColor(Dimens.textColorNormal);
                }
            }
        });

        // inputView逻辑
        if (inputWatcher != null) {
            rowView.inputView.removeTextChangedListener(inputWatcher);
        }
        // The new watcher captures this bind's gear, which supplies ticketGear for the bonus text.
        inputWatcher = new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String reg = s.toString();
                int currentValue = AmountParser.parseInt(reg, 0);

                if (s.length() > 0) {
                    // A lone "0" is cleared. The cleared field fires this watcher again with empty
                    // text, which takes the no-input branch and reports 0.
                    if (s.length() == 1 && TextUtils.equals(s, "0")) {
                        rowView.inputView.setText("");
                    } else {
                        // For example, typing 6000000 rewrites the field to 5000000 and moves the
                        // cursor to the end. The rewrite fires the watcher again with a value that
                        // is no longer above the cap.
                        if (currentValue > 5000000) {
                            rowView.inputView.setText("5000000");
                            rowView.inputView.setSelection(rowView.inputView.getText().length());
                            currentValue = 5000000;
                        }
                        // Strips leading zeros through the parsed value. For example, "007" parses
                        // to 7 and the field is rewritten to "7", which fires the watcher again.
                        if (reg.length() > 0 && reg.substring(0, 1).equals("0")) {
                            rowView.inputView.setText(String.valueOf(currentValue));
                        }
                        // Integer division. For example, with ticketGear 1000 and an amount of
                        // 2500 the label shows 2 tickets, and an amount of 999 clears it.
                        if (currentValue >= gear.ticketGear) {
                            // 赠月票
                            rowView.ticketView.setText("送" + (currentValue / gear.ticketGear) + "月票");
                        } else {
                            rowView.ticketView.setText("");
                        }
                        // Reports the value after clamping, so the presenter never receives more
                        // than 5,000,000.
                        presenter.setRewardAmount(currentValue);
                    }
                    rowView.suffixView.setTextColor(Dimens.textColorNormal);
                } else {
                    // no input
                    presenter.setRewardAmount(0);
                    rowView.suffixView.setTextColor(Dimens.textColorHint);
                }
            }
        };
        rowView.inputView.addTextChangedListener(inputWatcher);

        // The tile listener is also replaced on every bind, so a tap selects the gear currently
        // bound.
        rowView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                presenter.selectGear(gear);
            }
        });
    }

}
