/*
 * Builds the bookshelf's bottom action bar in one FrameLayout: a top divided line, a "see details"
 * button at the start, a short centered vertical divider and a delete button at the end. The
 * constructor computes sizes and colors first, then adds the children in drawing order. Callers
 * report how many books are selected through updateButtonState, which enables and tints the two
 * buttons. Both buttons currently respond to clicks with a toast.
 */
package com.dralaro.reader.bookshelf.ui.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonDividedLine;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.router.ToastUtil;

public class BookShelfBottomView extends FrameLayout {
    public TextView seeDetailsView;
    public TextView deleteView;
    public int bottomHeight;
    public int selectedColor;
    public int unselectedColor;
    public int buttonWidth;

    public BookShelfBottomView(@androidx.annotation.NonNull Context context) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        // Must run before the buttons are created, because createButton reads buttonWidth; if it
        // ran later the buttons would get a width of 0.
        initColors();
        initDividedLine();
        initSeeDetailsButton();
        initDivider();
        initDeleteButton();
    }

    /**
     * Each button is full height and as wide as half the bar minus the divider. The gravity pins
     * it to one side, and the button is added to this view as a side effect.
     */
    private TextView createButton(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextAppearance(getContext(), R.style.Text_Normal3);
        view.setTextColor(ResourceUtil.getColor(R.color.Text_80));

        LayoutParams params = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        params.gravity = gravity;
        view.setLayoutParams(params);
        addView(view);

        return view;
    }

    private void initDeleteButton() {
        deleteView = createButton(Gravity.END);
        deleteView.setText(ResourceUtil.getString(R.string.btn_delete));
        deleteView.setOnClickListener(v -> ToastUtil.show("Delete"));
    }

    private void initDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine));
        LayoutParams params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_1), ResourceUtil.getDimen(R.dimen.dp_20));
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        addView(view);
    }

    private void initColors() {
        selectedColor = ResourceUtil.getColor(R.color.Text_80);
        unselectedColor = ResourceUtil.getColor(R.color.Text_16);
        // Splits the screen around a one-dp divider, for example (1080 - 3) / 2 = 538 px per
        // button; integer division drops the odd pixel.
        buttonWidth = (ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_1)) / 2;
        bottomHeight = ResourceUtil.getDimen(R.dimen.home_bottom_tab_height) - ResourceUtil.getDimen(R.dimen.dp_0_5);
    }

    private void initSeeDetailsButton() {
        seeDetailsView = createButton(Gravity.START);
        seeDetailsView.setText(ResourceUtil.getString(R.string.bookshelf_edit_see_details));
        seeDetailsView.setOnClickListener(v -> ToastUtil.show("SeeDetails"));
    }

    private void initDividedLine() {
        addView(new CommonDividedLine(getContext()));
    }

    /**
     * "See details" works only for exactly one selected book, while delete works for one or more.
     * For example, 0 dims and disables both, and 2 enables only delete.
     */
    public void updateButtonState(int selectedSize) {
        seeDetailsView.setTextColor(selectedSize == 1 ? selectedColor : unselectedColor);
        seeDetailsView.setEnabled(selectedSize == 1);
        deleteView.setTextColor(selectedSize > 0 ? selectedColor : unselectedColor);
        deleteView.setEnabled(selectedSize > 0);
    }
}
