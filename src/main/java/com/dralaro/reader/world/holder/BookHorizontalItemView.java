/*
 * Shows a rounded card of up to eight books: a title area, then an upper row for books 0 to 3 and
 * a lower row for books 4 to 7. bind() fills the title through TextViewFactory and applies the
 * card style. It then reuses or creates a BookHorizontalContentView for each slot and hides
 * surplus slots from earlier binds. Every book click goes through handleItemClick, which records
 * statistics by presenter type and opens the book's detail page. applyHueBackground can later
 * replace the card background with a tint.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.view.BookHorizontalContentView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import res.Dimens;
import app.audio.presenter.AudioPlayPresenter;
import app.category.presenter.BookDetailPresenter;
import app.category.presenter.ChannelPresenter;
import app.channel.item.CommentItem;
import app.channel.loader.StatisticsUtil;
import app.drawable.BookClassification;
import app.drawable.CardBackgroundHelper;
import app.drawable.DrawableUtil;
import app.router.RouteLauncher;

import bean.BookBean;
import widget.TextViewFactory;

/**
 * 横滑大卡Item
 */
public class BookHorizontalItemView extends FrameLayout {

    /**
     * The upper row, which holds items 0 to 3.
     */
    public LinearLayout leftRow;
    /**
     * The lower row, which holds items 4 to 7 and is hidden when there are four items or fewer.
     */
    public LinearLayout rightRow;
    public LinearLayout container;
    /**
     * The title views that TextViewFactory creates inside the container and fills again on each
     * bind.
     */
    public BookClassification<ViewGroup, TextView, ViewGroup, TextView> contentAdapter;

    public BookHorizontalItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        int horizontalMargin = Dimens.horizontalMargin;
        int list_item_space = ResourceUtil.getDimen(R.dimen.channel_list_padding_ver);

        // 创建LinearLayout容器，设置背景为shape_bg_contentcard_radius_18
        container = new LinearLayout(context);
        // Vertical padding inside the card, above the title and below the lower row.
        container.setPadding(0, list_item_space, 0, list_item_space);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_contentcard_radius_18));
        LayoutParams containerLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        addView(container,containerLp);

        // 使用TextViewFactory创建所有TextView（标题等），初始化内容适配器
        contentAdapter = TextViewFactory.create(container);

        // 上排容器（横向LinearLayout，用于放置前4个BookHorizontalContentView）
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Both rows get this same params object, so any change to its margins affects both rows.
        rowLp.leftMargin = horizontalMargin;
        rowLp.rightMargin = horizontalMargin;
        leftRow = new LinearLayout(context);
        leftRow.setLayoutParams(rowLp);
        // 0 is HORIZONTAL, so each row lays out its books side by side.
        leftRow.setOrientation(0);
        container.addView(leftRow);

        // 下排容器（横向LinearLayout，用于放置后4个BookHorizontalContentView）
        rightRow = new LinearLayout(context);
        rightRow.setLayoutParams(rowLp);
        rightRow.setOrientation(0);
        container.addView(rightRow);
    }

    public void bind(CommentItem item, FragmentPresenter presenter) {
        // A null item list counts as empty, and then the card keeps whatever an earlier bind
        // showed.
        int size = item.items == null ? 0 : item.items.size();
        if (size == 0) {
            return;
        }
        // 填充标题数据
        TextViewFactory.bind(item, contentAdapter, presenter);

        // 应用卡片背景
        CardBackgroundHelper.applyCardStyle(item, this);

        // Caps the upper row at 4 books but still visits old children; for example, 2 books over 4
        // children binds slots 0 and 1 and hides slots 2 and 3.
        int maxSize = Math.max(Math.min(size, 4), leftRow.getChildCount());
        for (int i = 0; i < maxSize; i++) {
            if (i >= size) {
                if (leftRow.getChildAt(i) != null) {
                    leftRow.getChildAt(i).setVisibility(GONE);
                }
                else{
                    // No child at this slot means none further on, so the loop stops.
                    break;
                }
                continue;
            }
            BookHorizontalContentView contentView;
            if (leftRow.getChildAt(i) != null) {
                contentView = (BookHorizontalContentView) leftRow.getChildAt(i);
                contentView.setVisibility(VISIBLE);
            } else {
                contentView = new BookHorizontalContentView(leftRow.getContext());
                leftRow.addView(contentView);
            }
            BookBean content = item.items.get(i);
            // The audio look is applied only on the audio play screen, and it is not undone for
            // other presenters.
            if (presenter instanceof AudioPlayPresenter) {
                contentView.applyAudioStyle();
            }
            contentView.setData(content);
            // Copied into a final local so the anonymous click listener can capture it.
            BookBean finalContent = content;
            contentView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    handleItemClick(item, finalContent, presenter);
                }
            });
        }

        // 判断下排是否隐藏
        if (size <= 4) {
            rightRow.setVisibility(GONE);
        } else {
            rightRow.setVisibility(VISIBLE);
            // For example, 7 books gives min(3,4) = 3 lower slots, which map to items 4, 5 and 6
            // through index = i + 4.
            maxSize = Math.max(Math.min(size - 4, 4), rightRow.getChildCount());
            for (int i = 0; i < maxSize; i++) {
                int index = i + 4;
                if (index >= size) {
                    if (rightRow.getChildAt(i) != null) {
                        rightRow.getChildAt(i).setVisibility(GONE);
                    }
                    else{
                        break;
                    }
                    continue;
                }
                BookHorizontalContentView contentView;
                if (rightRow.getChildAt(i) != null) {
                    contentView = (BookHorizontalContentView) rightRow.getChildAt(i);
                    contentView.setVisibility(VISIBLE);
                } else {
                    contentView = new BookHorizontalContentView(rightRow.getContext());
                    rightRow.addView(contentView);
                }
                BookBean content = item.items.get(index);
                if (presenter instanceof AudioPlayPresenter) {
                    contentView.applyAudioStyle();
                }
                contentView.setData(content);
                BookBean finalContent = content;
                contentView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener(){
                    @Override
                    public void onAvoidQuickClick(View v) {
                        handleItemClick(item, finalContent, presenter);
                    }
                });
            }
        }
    }

    /**
     * Records at most one general click and one book click, then always opens the book detail
     * page.
     */
    private void handleItemClick(CommentItem item, BookBean content, FragmentPresenter presenter) {
        // A titled card always logs a general click, whatever the presenter is.
        if (!TextUtils.isEmpty(item.title)) {
            StatisticsUtil.recordClick(item, item.statId, "", String.valueOf(content.bookId), "", "");
        }
        if (presenter != null) {
            // On a book detail screen, it also logs the tapped book against the book being viewed.
            if (presenter instanceof BookDetailPresenter) {
                StatisticsUtil.recordBookClick(
                        item.statId,
                        String.valueOf(content.bookId),
                        String.valueOf(((BookDetailPresenter) presenter).bookId)
                );
            } else if (presenter  instanceof ChannelPresenter && TextUtils.isEmpty(item.title)) {
                // An untitled card logs a general click only on a channel screen, so a channel
                // card is never counted twice.
                StatisticsUtil.recordClick(item, item.statId, "", String.valueOf(content.bookId), "", "");
            }
        }
        RouteLauncher.openBookDetail(
                content.bookId,
                content.bookName
        );
    }

    /**
     * Keeps only the hue from hsl[0] and fixes saturation at 0.7 and lightness at 0.97, which
     * gives a very pale tint. It replaces the container's drawable background, so the array must
     * have at least one element.
     */
    public void applyHueBackground(float[] hsl) {
            // 根据HSL生成背景色
            int backgroundColor = ColorUtils.HSLToColor(new float[]{
                    hsl[0],  // 保持原色相
                    0.7f,    // 饱和度
                    0.97f     // 亮度
            });
            // 创建圆角背景
            container.setBackground(DrawableUtil.getRoundedBackground(
                    backgroundColor,
                    Dimens.cornerRadius,
                    true,
                    true
            ));
    }
}
