/*
 * Draws one topic row: a tinted topic icon followed by a single-line title that is cut with an
 * ellipsis. bind() tints the icon from the skin's theme colour, or from a default brand colour
 * when the skin has none. It then sets the title and wires a click that records statistics and
 * opens the topic's detail page by its id.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.theme.ThemeParams;
import res.Dimens;

import app.category.presenter.BookDetailPresenter;
import app.channel.item.TalkData;
import app.channel.loader.StatisticsUtil;
import app.router.RouteLauncher;

public class BookDetailTalkContentView extends LinearLayout {

    public final Context context;
    public TextView titleView;
    public ImageView iconView;

    public BookDetailTalkContentView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // A fixed height of dp_34 keeps every topic row the same height in its parent list.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dp_34)));
        LinearLayout.LayoutParams lp;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 标题图
        iconView = new BKNImageView(context);
        // A square icon of commonSize, with a gap before the title.
        lp = new LayoutParams(Dimens.commonSize, Dimens.commonSize);
        lp.rightMargin = Dimens.iconEndMargin;
        addView(iconView, lp);

        // 标题
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Dimens.textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // -1 is MATCH_PARENT, so the title fills the rest of the row after the icon.
        lp = new LayoutParams(-1, -1);
        addView(titleView, lp);
    }

    public void bind(ThemeParams skinStyle, TalkData talkData, TalkData.TalkItem talkItem, FragmentPresenter presenter) {
        // A themeColor of 0 counts as unset and falls back to the default colour.
        if(skinStyle != null           // 使用皮肤配置
                && skinStyle.themeColor !=0){
            iconView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_topic, skinStyle.themeColor));
        } else {
            // 皮肤没有时使用默认色
            iconView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_topic, ResourceUtil.getColor(R.color.BranColor_Main_D)));
        }
        titleView.setText(talkItem.text);

        // 点击跳转
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // Logs the click against the whole talk block, using the item id as the content
                // id.
                StatisticsUtil.recordClick(talkData, talkData.statId, "", String.valueOf(talkItem.id), "", "");
                // Adds the book-detail statistics only when the row sits on a book detail screen.
                if (presenter instanceof BookDetailPresenter) {
                    StatisticsUtil.recordPresenterClick((BookDetailPresenter) presenter, "", null, talkItem.id);
                }
                // Navigation runs after both statistics calls.
                RouteLauncher.openTalkDetailResult(talkItem.id);
            }
        });
    }

}
