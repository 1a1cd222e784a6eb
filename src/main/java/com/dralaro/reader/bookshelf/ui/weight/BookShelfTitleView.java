/*
 * Draws the bookshelf's rounded top card. Its content sits in a dp_32 container at the card's
 * bottom, with the title at the start, a selected-count label in the center, and either a search
 * icon or a "complete" label at the end. setEditMode switches between browsing, where the title is
 * disabled and search shows, and editing, where the title becomes a select-all label and the count
 * and complete label show. The constructor reads the dimensions before creating any text, and it
 * adds the container before the children that go into it. It calls setEditMode last because that
 * method touches all four views.
 */
package com.dralaro.reader.bookshelf.ui.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

public class BookShelfTitleView extends FrameLayout {

    public TextView titleText;
    public TextView completeText;
    public TextView selectedCountText;
    public ImageView searchIcon;
    public int margin;
    public int padding;
    public int extraSpacing;
    public FrameLayout bottomContainer;

    public Context context;

    public BookShelfTitleView(Context context) {
        super(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_53)
        );

        // margin is read before initDimens assigns it, so these margins use the field's default of
        // 0.
        params.setMargins(margin, BarUtil.getStatusBarHeight() + ResourceUtil.getDimen(R.dimen.dp_8), margin, margin);
        params.gravity = Gravity.TOP;
        setLayoutParams(params);
        setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_top_radius_24));

        this.context = context;
        initDimens();
        initContainer();
        initTitleText();
        initSearchIcon();
        initCompleteButton();
        initSelectedCountText();
        setEditMode(false);
    }

    /**
     * The four spacing arguments are applied as padding, not as layout margins. The gravity is
     * always combined with CENTER_VERTICAL, a null title becomes an empty string, and the caller
     * adds the returned view to a parent.
     */
    private TextView createText(String title, @StyleRes int style, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        TextView textView = new TextView(getContext());
        textView.setText(title != null ? title : "");
        textView.setTextAppearance(context, style);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textView.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
        params.gravity = gravity | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);

        return textView;
    }

    private void initCompleteButton() {
        String completeButtonContent = ResourceUtil.getString(R.string.btn_complete);
        // Shares the end slot with the search icon; setEditMode keeps exactly one of them visible.
        completeText = createText(completeButtonContent, R.style.Text_Header3, Gravity.END, padding, margin, padding, margin);

        bottomContainer.addView(completeText);
    }

    private void initDimens() {
        margin = ResourceUtil.getDimen(R.dimen.dp_0);
        padding = ResourceUtil.getDimen(R.dimen.dp_16);
        extraSpacing = ResourceUtil.getDimen(R.dimen.dp_12);
    }


    private void initContainer() {
        bottomContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_32)
        );

        params.gravity = Gravity.BOTTOM;
        // The dp_6 bottom padding lifts the row's content above the card's lower edge.
        bottomContainer.setPadding(0, 0, 0, ResourceUtil.getDimen(R.dimen.dp_6));
        bottomContainer.setLayoutParams(params);
        addView(bottomContainer);
    }

    private void initSelectedCountText() {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        // Starts empty and gets its text only from setSelectedCount.
        selectedCountText = createText(null, R.style.Text_Normal1, Gravity.CENTER, padding, margin, padding, margin);
        bottomContainer.addView(selectedCountText);
    }

    private void initSearchIcon() {
        searchIcon = new BKNImageView(getContext());
        Drawable d = ImageUtil.getVectorDrawable(R.drawable.ic_search,
                ResourceUtil.getColor(R.color.Text_80),
                ResourceUtil.getDimen(R.dimen.dp_20),
                ResourceUtil.getDimen(R.dimen.dp_20));
        searchIcon.setImageDrawable(d);
        LayoutParams params = new LayoutParams(ResourceUtil.getDimen(R.dimen.dp_32),
                ResourceUtil.getDimen(R.dimen.dp_32));
        // The dp_10 end margin keeps the icon off the card edge. The dp_6 padding on each side
        // leaves a 32 - 12 = 20 dp area, which matches the drawable's dp_20 size.
        params.setMargins(margin, margin, ResourceUtil.getDimen(R.dimen.dp_10), 0);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        searchIcon.setPadding(ResourceUtil.getDimen(R.dimen.dp_6), ResourceUtil.getDimen(R.dimen.dp_6), ResourceUtil.getDimen(R.dimen.dp_6), ResourceUtil.getDimen(R.dimen.dp_6));
        searchIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        searchIcon.setLayoutParams(params);
        bottomContainer.addView(searchIcon);
    }

    private void initTitleText() {
        titleText = this.createText(ResourceUtil.getString(R.string.home_tab_bookshelf_title), R.style.Text_Header3, 8388611, padding, margin, padding, margin);
        bottomContainer.addView(titleText);
    }


    /**
     * Trims surrounding whitespace, so callers compare only the visible label.
     */
    public String getTitle() {
        return titleText.getText().toString().trim();
    }

    /**
     * The caller decides the label: when everything is selected, the title offers to cancel the
     * selection; otherwise it offers to select all.
     */
    public void setSelectAllText(boolean isAllSelected) {
        titleText.setText(ResourceUtil.getString(isAllSelected ? R.string.bookshelf_left_cancel_all_chose : R.string.bookshelf_left_all_chose));
    }

    /**
     * The title text is enabled only in edit mode, where it serves as the select-all label. In
     * browsing mode it shows the plain bookshelf title.
     */
    public void setEditMode(boolean isEditable) {
        if (isEditable) {
            titleText.setText(ResourceUtil.getString(R.string.bookshelf_left_all_chose));
            titleText.setEnabled(true);
            selectedCountText.setVisibility(View.VISIBLE);
            completeText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        } else {
            titleText.setText(ResourceUtil.getString(R.string.home_tab_bookshelf_title));
            titleText.setEnabled(false);
            selectedCountText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            completeText.setVisibility(View.GONE);
        }
    }

    /**
     * For a positive count, the formatted text is bolded from character index 2 up to, but not
     * including, the last character. For example, a 6-character string bolds indices 2 to 4, so
     * the string must be at least three characters long.
     */
    public void setSelectedCount(int count) {
        if (count > 0) {
            String content = ResourceUtil.getString(R.string.bookshelf_middle_chose, count);
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, spannableString.length() - 1, 0);
            selectedCountText.setText(spannableString);
        } else {
            // Zero or a negative count clears the label, but its visibility stays as setEditMode
            // left it.
            selectedCountText.setText("");
        }
    }
}
