/*
 * Builds a card for one novel entirely in code: a blurred cover background, the book content
 * block, an optional titled section with a divider, an optional horizontal strip of role views,
 * and an optional "enter world" button in the top-right corner. The constructor creates the whole
 * view tree once through initViews. bind then fills that tree from a ComboItem, and on every call
 * it sets visibility, margins and click listeners, so the same instance can be rebound to a
 * different item. Most clicks report a statistic through StatisticsUtil before routing through
 * RouteLauncher; the enter-world click only routes.
 */
package com.dralaro.reader.world.holder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.view.BlurImageView;
import com.dralaro.reader.widget.widget.BKNImageView;
import com.dralaro.reader.world.ui.view.BookVerticalContentView;
import com.dralaro.reader.world.ui.view.WorldRoleContentView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import widget.TextViewFactory;

import app.channel.item.CardListItem;
import app.channel.item.ComboItem;

import app.category.presenter.ChannelPresenter;

import res.Dimens;

import app.router.RouteLauncher;

import app.channel.loader.StatisticsUtil;

import app.drawable.CardBackgroundHelper;
import app.drawable.TextStyleUtil;

/**
 * 世界观tab 小说块view
 *
 */
public class WorldBookItemView extends FrameLayout {

    /**
     * Added first to the FrameLayout, so it fills the card and sits beneath every other child.
     */
    public BlurImageView backgroundBlur;

    public BookVerticalContentView bookContent;

    public TextView titleText;

    public TextView subtitleText;

    public View dividerView;

    public LinearLayout mainRoleLayout;

    public TextView roleCountText;

    public LinearLayout roleContainer;

    public HorizontalScrollView roleScrollView;

    /**
     * Set in the constructor before initViews runs, because every child view is created from this
     * field.
     */
    public Context context;

    public LinearLayout enterWorldLayout;

    public TextView enterWorldText;

    /**
     * Vertical gap below several rows; bind also uses it as the horizontal gap between
     * neighbouring role views.
     */
    public int verticalSpacing;

    /**
     * Side margin for the card content. bind also applies it to the left of the first role view
     * and the right of the last one.
     */
    public int horizontalMargin;

    /**
     * Created once in initViews and reused by every bind to measure the enter-world label.
     */
    public Paint measurePaint;

    public WorldBookItemView(@NonNull Context context) {
        super(context);
        // Must be assigned before initViews, which reads the field rather than the constructor
        // parameter.
        this.context = context;
        initViews();
    }

    private void initViews() {
        int dividerLineHeight = ResourceUtil.getDimen(R.dimen.divider_line);
        int iconSize = Dimens.ICON_SIZE;
        int margin4dp = Dimens.ICON_MARGIN;
        verticalSpacing = Dimens.ITEM_SPACING;
        int imgWH = Dimens.ARROW_SIZE;
        int padding8dp = Dimens.INNER_PADDING;
        int padding12dp = Dimens.CONTENT_PADDING;
        int marginTop = Dimens.TOP_MARGIN;
        int enterWorldHeight = Dimens.BUTTON_HEIGHT;
        int enterWorldTextSize = Dimens.TEXT_SIZE_BODY;
        int mainRoleTextSize = Dimens.TEXT_SIZE_SUBTITLE;
        int bookNameTextSize = Dimens.TEXT_SIZE_TITLE;
        int roleCountTextSize = ResourceUtil.getDimen(R.dimen.TextSize_BKN12);
        int dividerHorizontalMargin = ResourceUtil.getDimen(R.dimen.LineSpace_Normal4);
        int bookNameTextColor = Dimens.TEXT_COLOR_PRIMARY;
        int normalTextColor = ResourceUtil.getColor(R.color.Text_FloatWhite2nd);
        int imgBackgroundColor = ResourceUtil.getColor(R.color.Text_FloatWhite3rd);
        this.horizontalMargin = Dimens.PAGE_MARGIN;
        // The card spans the parent's width and takes the height of its content.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backgroundBlur = new BlurImageView(context);
        LayoutParams frameRootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundBlur.setLayoutParams(frameRootParams);
        addView(backgroundBlur);

        // A horizontal row holding the label and then the arrow icon. RIGHT gravity with top and
        // right margins pins it to the card's top-right corner, over the content.
        enterWorldLayout = new LinearLayout(context);
        LayoutParams frameRootParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, enterWorldHeight);
        frameRootParams2.gravity = Gravity.RIGHT;
        frameRootParams2.topMargin = marginTop;
        frameRootParams2.rightMargin = horizontalMargin;
        enterWorldLayout.setPadding(padding8dp, 0, padding8dp, 0);
        enterWorldLayout.setOrientation(LinearLayout.HORIZONTAL);
        enterWorldLayout.setLayoutParams(frameRootParams2);
        enterWorldLayout.setGravity(Gravity.CENTER_VERTICAL);
        Drawable foreVstripeBg = ResourceUtil.getDrawable(R.drawable.shape_bg_floatimgcontents_radius);
        enterWorldLayout.setBackground(foreVstripeBg);

        enterWorldText = TextViewFactory.createTextView(context);
        LinearLayout.LayoutParams enterWorldTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        enterWorldText.setLayoutParams(enterWorldTextParams);
        enterWorldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, enterWorldTextSize);
        enterWorldText.setTextColor(normalTextColor);
        enterWorldText.setText(ResourceUtil.getString(R.string.enter_world));
        // The label is capped at the dp_100 width and ends with an ellipsis; bind uses the same
        // cap when it reserves room for the button.
        enterWorldText.setMaxWidth(ResourceUtil.getDimen(R.dimen.dp_100));
        enterWorldText.setEllipsize(TextUtils.TruncateAt.END);
        enterWorldText.setSingleLine();
        enterWorldLayout.addView(enterWorldText);

        BKNImageView enterWorldImgs = new BKNImageView(context);
        LinearLayout.LayoutParams enterImgRIconParams = new LinearLayout.LayoutParams(imgWH, imgWH);
        enterImgRIconParams.leftMargin = iconSize;
        enterWorldImgs.setLayoutParams(enterImgRIconParams);
        enterWorldImgs.setScaleType(ImageView.ScaleType.FIT_XY);
        enterWorldImgs.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_right, imgBackgroundColor));
        enterWorldLayout.addView(enterWorldImgs);


        // Vertical column holding, top to bottom: book content, title, subtitle, divider,
        // main-role header and role strip.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, padding12dp, 0, padding12dp);

        bookContent = new BookVerticalContentView(context);
        bookContent.initLayout();
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = horizontalMargin;
        contentParams.rightMargin = horizontalMargin;
        bookContent.setLayoutParams(contentParams);
        contentLayout.addView(bookContent);

        titleText = TextViewFactory.createTextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText.setPadding(horizontalMargin, padding8dp, horizontalMargin, verticalSpacing);
        titleText.setLayoutParams(titleParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bookNameTextSize);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextColor(bookNameTextColor);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        contentLayout.addView(titleText);

        subtitleText = TextViewFactory.createTextView(context);
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleText.setPadding(horizontalMargin, 0, horizontalMargin, padding12dp);
        subtitleText.setLayoutParams(summaryParams);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, enterWorldTextSize);
        subtitleText.setLineSpacing(dividerHorizontalMargin, 1);
        subtitleText.setTextColor(normalTextColor);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setLineSpacing(ResourceUtil.getDimen(R.dimen.LineSpace_Normal4), 1.0f);
        // The subtitle wraps to at most three lines, and any overflow is cut with an ellipsis.
        subtitleText.setMaxLines(3);
        contentLayout.addView(subtitleText);

        dividerView = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerLineHeight);
        dividerParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(ResourceUtil.getColor(R.color.DividedLine_FloatImg));
        contentLayout.addView(dividerView);

        // Header row made of a bold main-role label, a dot icon and the count that bind writes
        // into roleCountText.
        mainRoleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainRoleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainRoleLayout.setLayoutParams(mainRoleLayoutParams);
        mainRoleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainRoleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainRoleLayout.setPadding(horizontalMargin, padding12dp, 0, verticalSpacing);

        TextView mainRoleText = TextViewFactory.createTextView(context);
        mainRoleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainRoleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainRoleTextSize);
        mainRoleText.getPaint().setFakeBoldText(true);
        mainRoleText.setTextColor(bookNameTextColor);
        mainRoleText.setEllipsize(TextUtils.TruncateAt.END);
        mainRoleText.setSingleLine();
        mainRoleText.setText(ResourceUtil.getString(R.string.main_role));
        mainRoleLayout.addView(mainRoleText);

        BKNImageView imageView = new BKNImageView(context);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        imageViewParams.leftMargin = iconSize;
        imageViewParams.rightMargin = margin4dp;
        imageView.setLayoutParams(imageViewParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_dot);
        mainRoleLayout.addView(imageView);

        roleCountText = TextViewFactory.createTextView(context);
        LinearLayout.LayoutParams roleCountTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        roleCountText.setLayoutParams(roleCountTextParams);
        TextStyleUtil.applyStyle(roleCountText);
        roleCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleCountTextSize);
        roleCountText.setTextColor(bookNameTextColor);
        mainRoleLayout.addView(roleCountText);

        // Hidden until bind finds at least one card.
        mainRoleLayout.setVisibility(GONE);
        contentLayout.addView(mainRoleLayout);

        LinearLayout.LayoutParams roleScrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        roleScrollParams.bottomMargin = verticalSpacing;
        // Hidden by default; bind always shows or hides it together with mainRoleLayout.
        roleScrollView = new HorizontalScrollView(context);
        roleScrollView.setLayoutParams(roleScrollParams);
        roleScrollView.setHorizontalScrollBarEnabled(false);
        roleScrollView.setVisibility(GONE);

        roleContainer = new LinearLayout(context);
        LinearLayout.LayoutParams roleContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        roleContainer.setOrientation(LinearLayout.HORIZONTAL);
        roleContainer.setGravity(Gravity.CENTER_VERTICAL);
        roleContainer.setLayoutParams(roleContainerParams);

        // roleContainer is wrap_content wide, so it can grow past the card and scroll sideways.
        // bind adds role views to it only as they are needed.
        roleScrollView.addView(roleContainer);
        contentLayout.addView(roleScrollView);
        addView(contentLayout);

        // Added after contentLayout so it draws above the content in the FrameLayout's stacking
        // order.
        addView(enterWorldLayout);
        measurePaint = new Paint();

    }

    /**
     * Fills the prebuilt views from one item. The view is reused across items, so each section
     * sets both its shown and hidden state, its margins and its listeners on every call instead of
     * relying on earlier state. presenter may be null; it is passed straight to bindBook.
     */
    public void bind(ComboItem item, ChannelPresenter presenter) {
        // These params are changed in place and set back after the branch, so the right margin of
        // the book info column always matches the current item.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) bookContent.infoLayout.getLayoutParams();
        // The button shows only when the flag is set and a name is present. An empty enterWorldUrl
        // leaves the click with nothing to do.
        if (item.showEnterWorld && !TextUtils.isEmpty(item.enterWorldName)) {
            enterWorldText.setText(item.enterWorldName);
            enterWorldLayout.setVisibility(View.VISIBLE);
            enterWorldLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    if (!TextUtils.isEmpty(item.enterWorldUrl)) {
                        RouteLauncher.openUrl(item.enterWorldUrl);
                    }
                }
            });

            // Leave room on the right for the "enter world" button
            measurePaint.setTextSize(Dimens.TEXT_SIZE_BODY);
            // The paint uses the label's text size, so the measure follows the label's width,
            // capped at dp_100 like setMaxWidth. For example, a name measuring 80 px under a 100
            // px cap reserves 80 px plus the dp_38 extra; a 140 px name reserves 100 px plus the
            // same extra.
            int newWidth = Math.min(ResourceUtil.getDimen(R.dimen.dp_100), (int) measurePaint.measureText(item.enterWorldName));
            contentParams.rightMargin = newWidth + ResourceUtil.getDimen(R.dimen.dp_38);
        } else {
            enterWorldLayout.setVisibility(View.GONE);
            // Without the button, the info column uses the full width.
            contentParams.rightMargin = 0;
        }
        bookContent.infoLayout.setLayoutParams(contentParams);

        CardBackgroundHelper.applyCardStyle(item, this);
        // A null cardList, a null cards list or an empty one hides both the header and the strip.
        if (item.cardList != null && item.cardList.cards != null && item.cardList.cards.size() != 0) {
            mainRoleLayout.setVisibility(VISIBLE);
            roleScrollView.setVisibility(VISIBLE);

            int roleCount = item.cardList.cards.size();
            roleCountText.setText(String.valueOf(roleCount));
            // m covers both the cards and any children left from earlier binds. With 2 cards and 4
            // existing children, m = 4: children 0–1 are rebound and 2–3 hidden. With 3 cards and
            // 1 child, m = 3: child 0 is reused and two new views are appended.
            int m = Math.max(roleCount, roleContainer.getChildCount());

            // Reuse existing role views, hide the surplus ones
            for (int i = 0; i < m; i++) {
                // Children beyond the card count are hidden rather than removed, so a later item
                // with more cards can show them again.
                if (i >= roleCount) {
                    if (roleContainer.getChildAt(i) != null) {
                        roleContainer.getChildAt(i).setVisibility(GONE);
                    } else {
                        break;
                    }
                } else {
                    WorldRoleContentView roleView;
                    // A reused child is made visible again in case an earlier bind hid it.
                    if (roleContainer.getChildAt(i) != null) {
                        roleView = (WorldRoleContentView) roleContainer.getChildAt(i);
                        roleView.setVisibility(VISIBLE);
                    } else {
                        roleView = new WorldRoleContentView(context);
                        roleContainer.addView(roleView);
                    }

                    // The cast needs LinearLayout params. roleContainer supplies default ones on
                    // addView when a new view has none.
                    LinearLayout.LayoutParams roleViewParams = (LinearLayout.LayoutParams) roleView.getLayoutParams();
                    // Only the first view gets the page margin on its left. The others keep
                    // whatever leftMargin their params already carry.
                    if (i == 0) {
                        roleViewParams.leftMargin = horizontalMargin;
                    }
                    // The last bound card ends with the page margin, so the scrolled strip stops
                    // at the same edge as the content; every other view is followed by
                    // verticalSpacing. With 3 cards, views 0 and 1 get verticalSpacing and view 2
                    // gets horizontalMargin.
                    roleViewParams.rightMargin = (i == roleCount - 1 || i == m - 1) ? horizontalMargin : verticalSpacing;

                    roleView.setLayoutParams(roleViewParams);
                    CardListItem.CardItem cardItem = item.cardList.cards.get(i);
                    roleView.bind(cardItem);
                    // The listener is replaced on each bind so the click uses this item's card.
                    // cardItem.author is both the reported value and the argument to
                    // openRoleDetail.
                    roleView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                        @Override
                        public void onAvoidQuickClick(View v) {
                            StatisticsUtil.reportClick(item, item.showName, "", cardItem.author, "", "");
                            RouteLauncher.openRoleDetail(cardItem.author);
                        }
                    });
                }
            }
        } else {
            mainRoleLayout.setVisibility(GONE);
            roleScrollView.setVisibility(GONE);
        }

        // The book block and the blurred background are both driven by item.detail; its coverUrl
        // feeds the blur and, below, the book-detail route.
        bookContent.bindBook(item.detail, false, presenter, 0);
        bookContent.bindItem(item);
        backgroundBlur.loadBlurImage(item.detail.coverUrl, true, 3, Dimens.CONTENT_PADDING);

        // Reports the book id as a string, then opens book detail with the id and the cover URL.
        bookContent.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                StatisticsUtil.reportClick(item, item.showName, "", String.valueOf(item.detail.bookId), "", "");
                RouteLauncher.openBookDetail(item.detail.bookId, item.detail.coverUrl);
            }
        });

        // The titled section appears only when link, icon and heading are all non-empty. link
        // fills the title, icon fills the subtitle, and heading is the value that both clicks
        // report and open.
        if (!TextUtils.isEmpty(item.link) && !TextUtils.isEmpty(item.icon) && !TextUtils.isEmpty(item.heading)) {
            titleText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            titleText.setText(item.link);
            subtitleText.setText(item.icon);
            titleText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    StatisticsUtil.reportClick(item, item.showName, "", item.heading, "", "");
                    RouteLauncher.openTopicDetailResult(item.heading);
                }
            });

            // Same behaviour as the title click, so tapping either line of the section leads to
            // the same topic.
            subtitleText.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
                @Override
                public void onAvoidQuickClick(View v) {
                    StatisticsUtil.reportClick(item, item.showName, "", item.heading, "", "");
                    RouteLauncher.openTopicDetailResult(item.heading);
                }
            });
        } else {
            // The divider is hidden together with the text, so no stray line is left when the
            // section is absent.
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }
}
