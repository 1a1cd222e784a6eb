/*
 * Lays out a shadowed card above a one-line title and opens the card's detail page on click. The
 * card is created first because its shadow width and height feed the row padding, the card size
 * and the title padding, so each of these offsets the shadow extent.
 */
package com.dralaro.reader.card.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNTextView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.find.model.CardItem;

import app.router.RouteLauncher;

import res.Dimens;

public class CardBookView extends LinearLayout {
    public CardView cardView;
    public BKNTextView titleText;

    public CardBookView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        cardView = new SmallShadedCardView(context);
        // Right padding loses the shadow width: with a PADDING_HORIZONTAL of 40 and a shadow width
        // of 10, left padding is 40 and right padding is 30.
        setPadding(Dimens.PADDING_HORIZONTAL, 0, Dimens.PADDING_HORIZONTAL - cardView.getShadowWidth(), 0);

        int cardWidth = ResourceUtil.getDimen(R.dimen.dp_110) + cardView.getShadowWidth();
        // Height is 1.5 times the base width plus the shadow height. A base of 300 px gives 450 px
        // plus the shadow.
        int cardHeight = (int) (ResourceUtil.getDimen(R.dimen.dp_110) * 1.5f) + cardView.getShadowHeight();
        LayoutParams cardLp = new LayoutParams(cardWidth, cardHeight);
        addView(cardView, cardLp);

        titleText = new BKNTextView(getContext());
        // Top padding subtracts the shadow height and right padding adds the shadow width,
        // matching the extra room given to the card.
        titleText.setPadding(0, Dimens.SPACE_MEDIUM - cardView.getShadowHeight(), cardView.getShadowWidth(), Dimens.SPACE_SMALL);
        titleText.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.TEXT_SIZE_BODY);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleTextLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleText, titleTextLp);
    }

    public void bindData(CardItem e) {
        // A null item returns early and leaves the previous title, cover and click target in
        // place.
        if (e == null) {
            return;
        }
        titleText.setText(e.cardName);

        cardView.setCover(e.thumb, e.code);
        cardView.setLocked(!e.isVisible());

        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openCardDetail(e.cardId);
            }
        });
    }

    public CardBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
