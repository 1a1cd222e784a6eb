/*
 * Builds the bookshelf's bottom action bar: a "see details" button on the left and a delete button
 * on the right, with a short vertical divider between them and a divided line on top. The
 * constructor computes sizes first and then adds the children, so later ones draw above earlier
 * ones. updateState enables and recolors both buttons from a selection count. Each click handler
 * only shows a toast with a fixed label.
 */
package com.dralaro.reader.bookshelf.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
    public int buttonWidth;
    public int bottomHeight;
    public int enabledColor;
    public int disabledColor;

    public BookShelfBottomView(Context context) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        // initSizes must run before the buttons are created, because createButton sizes each
        // button from buttonWidth, which is still 0 until this call.
        initSizes();
        initDividedLine();
        initSeeDetailsButton();
        initDivider();
        initDeleteButton();
    }

    private TextView createButton(int gravity) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(getContext(), R.style.Text_Normal3);
        textView.setTextColor(ResourceUtil.getColor(R.color.Text_80));

        // Each button is buttonWidth wide and as tall as the bar, and the gravity argument pins it
        // to the left or right edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = gravity;
        textView.setLayoutParams(params);

        addView(textView);
        return textView;
    }

    private void initSizes() {
        enabledColor = ResourceUtil.getColor(R.color.Text_80);
        disabledColor = ResourceUtil.getColor(R.color.Text_16);
        // Half of the screen width left after the 1dp divider, so the two buttons and the divider
        // fill the row; for example, a 1080px screen with a 3px divider gives (1080 - 3) / 2 =
        // 538, and integer division drops the remainder.
        buttonWidth = (ScreenUtil.getScreenWidth()- ResourceUtil.getDimen(R.dimen.dp_1))/2;
        bottomHeight = ResourceUtil.getDimen(R.dimen.home_bottom_tab_height) - ResourceUtil.getDimen(R.dimen.dp_0_5);
    }

    private void initSeeDetailsButton() {
        seeDetailsView = createButton(Gravity.START);
        seeDetailsView.setText(ResourceUtil.getString(R.string.bookshelf_edit_see_details));
        seeDetailsView.setOnClickListener(v -> ToastUtil.showToast("SeeDetails"));
    }

    private void initDeleteButton() {
        deleteView = createButton(Gravity.END);
        deleteView.setText(ResourceUtil.getString(R.string.btn_delete));
        deleteView.setOnClickListener(view -> {
            ToastUtil.showToast("Delete");
        });
    }

    private void initDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ResourceUtil.getDimen(R.dimen.dp_1),
                ResourceUtil.getDimen(R.dimen.dp_20)
        );
        // Centering puts the 1dp-wide, 20dp-tall divider in the gap between the two side-pinned
        // buttons.
        params.gravity = Gravity.CENTER;
        divider.setLayoutParams(params);
        addView(divider);
    }


    private void initDividedLine() {
        CommonDividedLine dividedLine = new CommonDividedLine(getContext());
        addView(dividedLine);
    }

    /**
     * Details needs exactly one book and delete needs at least one: a count of 0 disables both, 1
     * enables both, and 3 enables only delete. The color and the enabled flag are set together so
     * that a disabled button also looks greyed.
     */
    public void updateState(int selectedCount) {
        seeDetailsView.setTextColor(selectedCount == 1 ? enabledColor : disabledColor);
        seeDetailsView.setEnabled(selectedCount == 1);
        deleteView.setTextColor(selectedCount > 0 ? enabledColor : disabledColor);
        deleteView.setEnabled(selectedCount > 0);
    }
}
