/*
 * Builds, in code, a fixed-height row with a bold title at the bottom start, a small dot and a
 * formatted count beside it, and a hidden mask overlay along the top. The three-argument
 * constructor runs initView once to create and constrain these children. bindData then fills the
 * title and count, while setFloating, setRounded and applyNightMode restyle the same children and
 * background afterwards. setFloating and setRounded cast the current layout params to
 * RecyclerView's type, so the row must still carry the params set in initView or params a
 * RecyclerView supplied.
 */
package com.dralaro.reader.ugc.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.CommonRadiusMaskView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import widget.TextViewFactory;

import app.drawable.TextStyleUtil;
import app.drawable.DrawableUtil;
import app.drawable.NumberFormatUtil;

public class ReplyTagItemView extends ConstraintLayout {

    public TextView titleView;
    public TextView countView;
    public View dotView;
    public CommonRadiusMaskView maskView;

    /**
     * Field initializers run after the superclass constructor returns and before initView is
     * called, so both dimensions are already resolved when initView and the styling methods read
     * them. radius is the corner size used by setRounded.
     */
    public int radius = ResourceUtil.getDimen(R.dimen.dp_12);
    public int pageMarginHor = ResourceUtil.getDimen(R.dimen.common_page_margin_hor);

    public ReplyTagItemView(Context context) {
        this(context, null);
    }

    public ReplyTagItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyTagItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The row needs its own id first, because the title's and mask's constraints point at
        // getId(); without an id they would hold View.NO_ID rather than this layout.
        setId(View.generateViewId());
        // Full width with a fixed dp_51 height. RecyclerView params are used because setFloating
        // and setRounded later cast to that type to change the side margins.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_51));
        setPadding(0, 0, 0, 0);
        setLayoutParams(lp);

        int color = ResourceUtil.getColor(R.color.Reading_Text_80);
        titleView = TextViewFactory.createTextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.TextSize_Header4));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(color);
        // Anchored to the row's bottom-start corner, so the title sits dp_9 above the bottom edge
        // and one page margin in from the start, whatever its text height.
        Constraints.LayoutParams llp = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_9);
        llp.startToStart = getId();
        llp.bottomToBottom = getId();
        llp.setMarginStart(pageMarginHor);
        titleView.setLayoutParams(llp);

        dotView = new View(getContext());
        dotView.setId(View.generateViewId());
        VectorDrawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_dot_2, color);
        dotView.setBackground(drawable);
        dotView.setVisibility(View.GONE);
        // A dp_4 square, centred vertically on the title and dp_5 after its end. It starts GONE,
        // and bindData shows it only for a non-zero count.
        Constraints.LayoutParams dlp = new Constraints.LayoutParams(ResourceUtil.getDimen(R.dimen.dp_4), ResourceUtil.getDimen(R.dimen.dp_4));
        dlp.topToTop = titleView.getId();
        dlp.bottomToBottom = titleView.getId();
        dlp.startToEnd = titleView.getId();
        dlp.setMarginStart(ResourceUtil.getDimen(R.dimen.dp_5));
        dotView.setLayoutParams(dlp);

        countView = TextViewFactory.createTextView(getContext());
        countView.setPadding(0, ResourceUtil.getDimen(R.dimen.dp_1), 0, 0);
        countView.setTextAppearance(getContext(), R.style.Text_BKN12);
        countView.setId(View.generateViewId());
        countView.setTextColor(color);
        TextStyleUtil.applyStyle(countView);
        // Attached to the title's end rather than to the dot, with a full page margin as its gap,
        // so the dot and the count are each positioned off the title independently.
        Constraints.LayoutParams clp = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clp.setMarginStart(pageMarginHor);
        clp.topToTop = titleView.getId();
        clp.bottomToBottom = titleView.getId();
        clp.startToEnd = titleView.getId();
        countView.setLayoutParams(clp);

        // Spans the full width from the top of the row. It stays hidden until setRounded(false)
        // shows it.
        LayoutParams mlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mlp.topToTop = getId();
        maskView = new CommonRadiusMaskView(getContext());
        maskView.setVisibility(GONE);
        maskView.setLayoutParams(mlp);
        maskView.initMask();

        // The mask is added last, so it draws above the title, dot and count.
        addView(titleView);
        addView(dotView);
        addView(countView);
        addView(maskView);

        // Initial background. setFloating replaces it with a flat colour, and setRounded(true)
        // replaces it with a generated rounded rectangle.
        setBackgroundResource(R.drawable.shape_bg_contentcard_top_radius_24);
    }

    /**
     * A count of 0 hides both the dot and the count, leaving only the title. Any other value, e.g.
     * 12, is shown through NumberFormatUtil.format with the dot visible. The count text is set
     * even when it ends up hidden.
     */
    public void bindData(String title, int count) {
        titleView.setText(title);
        countView.setText(NumberFormatUtil.format(count));
        dotView.setVisibility(count == 0 ? GONE : VISIBLE);
        countView.setVisibility(count == 0 ? GONE : View.VISIBLE);
    }

    /**
     * Both branches replace the background with a flat colour and hide the mask. Only the floating
     * branch sets side margins of one page margin; the other branch leaves whatever margins the
     * params already hold.
     */
    public void setFloating(boolean isFloating) {
        if (isFloating) {
            setBackgroundColor(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
            lp.setMarginStart(pageMarginHor);
            lp.setMarginEnd(pageMarginHor);
        } else {
            setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        }
        maskView.setVisibility(GONE);
    }

    public void setRounded(boolean isRounded) {
        if (isRounded) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) getLayoutParams();
            lp.setMarginStart(pageMarginHor);
            lp.setMarginEnd(pageMarginHor);
            // Rounded background of radius dp_12 in the floating card colour, replacing any
            // previous background.
            setBackground(DrawableUtil.createRoundRectDrawable(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight), radius, true, false));
            maskView.setVisibility(GONE);
        } else {
            // Not rounded: the background and margins are left as they are, and only the mask
            // overlay is shown.
            maskView.setVisibility(VISIBLE);
        }
    }

    /**
     * Recolours only the title, dot and count with the night text colour, fetching a new dot
     * drawable in that colour. The row background and the mask are not touched.
     */
    public void applyNightMode() {
        int color = ResourceUtil.getColor(R.color.Reading_Text_80_night);
        titleView.setTextColor(color);
        VectorDrawable drawable = ImageUtil.getVectorDrawable(R.drawable.ic_dot_2, color);
        dotView.setBackground(drawable);
        countView.setTextColor(color);
    }

}
