/*
 * Turns the base menu row into a balance row: an icon inserted before the title, an amount text
 * that takes the remaining width, and an optional action text at the end. Callers set the amount,
 * style the action and attach its click listener after construction.
 */
package com.dralaro.reader.user.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * A balance row of the Mine page: icon, title with the amount after it, and an action text at the
 * end (recharge, get free...). A negative amount (guest) shows no number.
 */
public class MenuWithAccount extends MenuAbstractView {
    public ImageView iconView;
    public TextView amountView;
    public TextView actionView;

    public MenuWithAccount(Context context, int iconRes, String title, boolean isTop, boolean isBottom) {
        this(context, iconRes, title, null, isTop, isBottom);
    }

    public MenuWithAccount(Context context, int iconRes, String title, String action, boolean isTop, boolean isBottom) {
        super(context, title, isTop, isBottom);
        iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        // Index 0 puts the icon in front of the title, which the base constructor has already
        // added.
        addView(iconView, 0);
        // The base gave the title weight 1; switching it to wrap content lets the amount follow
        // right after the title.
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        amountView = new TextView(context);
        amountView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        // The amount takes the leftover width, which pushes the action text to the row's end.
        addView(amountView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionView = new TextView(context);
        actionView.setText(action);
        // A null action hides the text, and the shorter constructor always passes null.
        actionView.setVisibility(action == null ? View.GONE : View.VISIBLE);
        addView(actionView);
    }

    public void setAmount(int amount) {
        // Any negative amount shows empty text, while zero and above show the number: -1 gives an
        // empty field and 0 gives "0".
        amountView.setText(amount < 0 ? "" : String.valueOf(amount));
    }

    public void setActionStyle(int color, int textSize) {
        actionView.setTextColor(color);
        // textSize is read in pixels, not sp.
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
