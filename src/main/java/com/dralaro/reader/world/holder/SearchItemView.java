/*
 * Builds one book row in code and uses it for both ranked lists and search results: a cover, a
 * rank number, a title with an optional ticket label, and an author-plus-info line. bind chooses
 * its mode from the book's ranked flag. Ranked rows show a coloured, zero-padded rank, the ticket
 * count and info text fitted to a width. Search rows colour the keyword in the title and author
 * through highlight. bindCompact reuses the same children with the cover hidden and tighter
 * spacing. Each bind installs a click listener that reports a statistics event and then opens the
 * book's detail page.
 */
package com.dralaro.reader.world.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.world.ui.fragment.RankListFragment;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.category.presenter.RankListPresenter;
import app.channel.loader.StatisticsUtil;
import app.drawable.TextStyleUtil;
import app.router.RouteLauncher;
import app.text.BookInfoFormatter;
import app.text.TextLayoutUtil;

import bean.BookBean;

import stat.StatUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchItemView extends LinearLayout {
    public Context context;

    public BookCoverView coverView;
    public LinearLayout titleRow;
    public TextView titleView;
    public TextView ticketView;
    public TextView authorView;
    public TextView infoView;
    public TextView rankView;
    /**
     * Scratch params reused by initViews. Each child gets a newly built object, because
     * setLayoutParams keeps the reference and one shared instance would tie the children's sizes
     * together.
     */
    public LayoutParams params;

    public SearchItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Width left for the info text in a ranked row: the screen width, less the caller's reserved
     * width, a fixed dp_133, and the width of "01" at the rank's text size, which stands for a
     * two-digit rank. Example with a 1080 px screen, 0 reserved, dp_133 at 399 px and "01" at 30
     * px: 1080 − 0 − 399 − 30 = 651.
     */
    private int calcTitleWidth(int minTextLength) {
        return ScreenUtil.getScreenWidth()
                - minTextLength
                - ResourceUtil.getDimen(R.dimen.dp_133)
                - TextLayoutUtil.measureTextWidth("01",
                ResourceUtil.getDimen(R.dimen.TextSize_BKN12), true);
    }

    /**
     * 按正则将匹配文字变色
     */
    public static SpannableStringBuilder highlight(String text, String regexStr) {
        // The keyword is matched literally, so characters like '.' or '+' have no regex meaning.
        // A pattern that fails to compile is swallowed, and the text comes back with no colour.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        try {
            Pattern pattern = Pattern.compile(Pattern.quote(regexStr));
            Matcher matcher = pattern.matcher(text);
            // Every occurrence gets its own span, so in "abcab" the keyword "ab" colours both 0–2
            // and 3–5.
            while (matcher.find()) {
                spannable.setSpan(
                        new ForegroundColorSpan(ResourceUtil.getColor(R.color.BranColor_Main_D)),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (PatternSyntaxException e) {
        }
        return spannable;
    }

    /**
     * Builds the child tree once. The row holds the cover and a horizontal main layout. The main
     * layout holds the rank text and a vertical column, with the title row (title plus ticket
     * label) above the info row (author plus info). The rank and ticket views start hidden and are
     * shown by the bind methods.
     */
    private void initViews() {
        params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dp_67));
        setLayoutParams(params);
        setPadding(ResourceUtil.getDimen(R.dimen.dp_16), 0, ResourceUtil.getDimen(R.dimen.dp_16),
                0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        params = new LayoutParams(
                ResourceUtil.getDimen(R.dimen.dp_39),
                LayoutParams.MATCH_PARENT);
        coverView = new BookCoverView(context);
        params.setMarginEnd(ResourceUtil.getDimen(R.dimen.dp_10));
        coverView.setLayoutParams(params);
        coverView.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_39));
        addView(coverView);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(params);
        mainLayout.setOrientation(HORIZONTAL);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.getDimen(R.dimen.dp_2);
        rankView = new TextView(context);
        rankView.setLayoutParams(params);
        rankView.setTextAppearance(context, R.style.Text_BKN12);
        rankView.setVisibility(View.GONE);
        mainLayout.addView(rankView);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResourceUtil.getDimen(R.dimen.dp_10);
        LinearLayout contextLayout = new LinearLayout(context);
        contextLayout.setLayoutParams(params);
        contextLayout.setOrientation(VERTICAL);
        mainLayout.addView(contextLayout);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_8);
        titleRow = new LinearLayout(context);
        titleRow.setLayoutParams(params);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        contextLayout.addView(titleRow);

        // Zero width with weight 1 lets the title take whatever space the ticket label leaves, so
        // a long title is ellipsized instead of pushing the label out of the row.
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        titleView = new TextView(context);
        titleView.setLayoutParams(params);
        titleView.setTextAppearance(context, R.style.Text_Header5);
        titleView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(titleView);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ticketView = new TextView(context);
        ticketView.setLayoutParams(params);
        ticketView.setTextAppearance(context, R.style.Text_Normal2);
        ticketView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Main_D));
        ticketView.setMaxLines(1);
        ticketView.setGravity(Gravity.CENTER_VERTICAL);
        ticketView.setVisibility(GONE);
        titleRow.addView(ticketView);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setLayoutParams(params);
        infoLayout.setOrientation(HORIZONTAL);
        contextLayout.addView(infoLayout);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorView = new TextView(context);
        authorView.setLayoutParams(params);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        authorView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        authorView.setMaxLines(1);
        authorView.setGravity(Gravity.CENTER_VERTICAL);
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        infoLayout.addView(authorView);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoView = new TextView(context);
        infoView.setLayoutParams(params);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimen(R.dimen.TextSize_Normal4));
        infoView.setTextColor(ResourceUtil.getColor(R.color.Text_40));
        infoView.setMaxLines(1);
        infoView.setGravity(Gravity.CENTER_VERTICAL);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoLayout.addView(infoView);

        addView(mainLayout);
    }

    @SuppressLint("SetTextI18n")
    public void bind(BookBean bookBean, int position,
                     RankListPresenter rankListPresenter) {
        // finalPosition is the 1-based position. It is fixed before the ranked branch can change
        // position, and it is the value both click reports use.
        int finalPosition = position + 1;
        coverView.setCoverWithFlags(bookBean.coverUrl, false, bookBean.isFinished());
        if (bookBean.isRanked) {
            // Only a book without tickets has the passed position shifted to 1-based; with tickets
            // the position is shown as passed. Example: position 0 with no tickets shows "01" in
            // the first-place colour, while position 0 with tickets shows "00" in the default
            // colour.
            if (bookBean.ticketCount == 0) {
                position = finalPosition;
            }
            rankView.setVisibility(View.VISIBLE);
            // Ranks below 10 are zero-padded to two digits: 4 becomes "04", and 12 stays "12".
            rankView.setText(
                    position < 10 ? "0" + position : String.valueOf(position));
            TextStyleUtil.setFakeBold(rankView);
            // Places 1 to 3 each get their own colour; every other value, including 0, uses
            // Text_16.
            switch (position) {
                case 1:
                    rankView.setTextColor(
                            ResourceUtil.getColor(R.color.FunctionColor_NotificationRed));
                    break;
                case 2:
                    rankView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
                    break;
                case 3:
                    rankView.setTextColor(
                            ResourceUtil.getColor(R.color.BranColor_Other_Rang3Yellow));
                    break;
                default:
                    rankView.setTextColor(ResourceUtil.getColor(R.color.Text_16));
            }

            titleView.setText(bookBean.title);
            // The label appears only for a positive count, as the number followed by 票. Otherwise
            // it is hidden, so a recycled row drops an earlier count.
            if (bookBean.ticketCount > 0) {
                ticketView.setVisibility(View.VISIBLE);
                ticketView.setText(bookBean.ticketCount + "票");
            } else {
                ticketView.setVisibility(View.GONE);
            }
            // The info text is fitted to the width from calcTitleWidth, which shrinks as
            // reservedWidth grows.
            int width = calcTitleWidth(bookBean.reservedWidth);
            BookInfoFormatter.setBookInfoText(infoView, bookBean, width, true);
        } else {
            // highlight keyword
            titleView.setText(highlight(bookBean.title, bookBean.searchKeyword));
            // An author longer than 8 characters is cut to its first 8 characters plus "...". The
            // keyword is then highlighted in the shortened text only, so a match past the cut is
            // not coloured. The bullet before the info text is added only when there is an author;
            // otherwise the author text is cleared.
            if (!TextUtils.isEmpty(bookBean.author)) {
                // set writer
                authorView.setText(highlight(bookBean.author
                        .substring(0, Math.min(bookBean.author.length(), 8))
                        + (bookBean.author.length() > 8 ? "..." : ""), bookBean.searchKeyword));
                infoView.setText(
                        " • " + BookInfoFormatter.getBookInfoText(bookBean, false));
            } else {
                authorView.setText("");
                infoView.setText(BookInfoFormatter.getBookInfoText(bookBean, false));
            }
        }

        // The new listener replaces the previous one on each bind and captures this bind's book,
        // so a recycled row reports and opens the book it currently shows.
        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // A rank-list presenter sends the rank report, carrying the fragment's title,
                // category key, stat key and the 1-based position; the casts require the
                // presenter's view to be a RankListFragment. With no presenter, the search-result
                // event is logged instead.
                if (rankListPresenter != null) {
                    StatisticsUtil.reportRankClick(
                            ((RankListFragment) rankListPresenter.getView()).title,
                            ((RankListFragment) rankListPresenter.getView()).categoryKey,
                            ((RankListFragment) rankListPresenter.getView()).statKey,
                            String.valueOf(bookBean.bookId), finalPosition);
                } else {
                    // positionNumber is finalPosition + 1, so adapter position 0 is reported as 2.
                    StatUtil.logEvent("search_resultClick",
                            "keyword",
                            bookBean.searchKeyword,
                            "keywordType",
                            bookBean.keywordType,
                            "positionNumber",
                            finalPosition + 1,
                            "bookId",
                            String.valueOf(bookBean.bookId),
                            "cardPosition", "书籍",
                            "cardType", "书籍");
                }
                RouteLauncher.openBookDetail(bookBean.bookId, bookBean.coverUrl);
            }
        });
    }

    /**
     * Compact ranked row: hides the cover, narrows the padding and the title row's bottom margin,
     * then fills rank, title, ticket label and info as the ranked branch of bind does. These
     * layout changes stay on the view, because bind does not restore the cover, padding or margin.
     */
    @SuppressLint("SetTextI18n")
    public void bindCompact(BookBean bookBean, int position, boolean isVerticalScreen, String searchSource) {
        LayoutParams titleRowParams = (LayoutParams) titleRow.getLayoutParams();
        titleRowParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dp_4);
        coverView.setVisibility(View.GONE);
        setPadding(ResourceUtil.getDimen(R.dimen.dp_10), 0, ResourceUtil.getDimen(R.dimen.dp_10),
                0);
        // As in bind, only a ticketless book has its position moved to 1-based, and ranks 1 to 3
        // get their own colours.
        if (bookBean.ticketCount == 0) {
            position++;
        }
        rankView.setVisibility(View.VISIBLE);
        rankView.setText(
                position < 10 ? "0" + position : String.valueOf(position));
        TextStyleUtil.setFakeBold(rankView);
        switch (position) {
            case 1:
                rankView.setTextColor(
                        ResourceUtil.getColor(R.color.FunctionColor_NotificationRed));
                break;
            case 2:
                rankView.setTextColor(ResourceUtil.getColor(R.color.BranColor_Other_OrangeD));
                break;
            case 3:
                rankView.setTextColor(
                        ResourceUtil.getColor(R.color.BranColor_Other_Rang3Yellow));
                break;
            default:
                rankView.setTextColor(ResourceUtil.getColor(R.color.Text_16));
        }

        titleView.setText(bookBean.title);
        if (bookBean.ticketCount > 0) {
            ticketView.setVisibility(View.VISIBLE);
            ticketView.setText(bookBean.ticketCount + "票");
        } else {
            ticketView.setVisibility(View.GONE);
        }
        int maxTitleWidth;
        // In portrait the width is the screen width minus dp_78. Otherwise it is 70% of the
        // screen, less the two-digit rank width and dp_40. Example with a 2000 px screen, "01" at
        // 30 px and dp_40 at 120 px: 1400 − 30 − 120 = 1250, truncated to int.
        if (isVerticalScreen) {
            maxTitleWidth = ScreenUtil.getScreenWidth()
                    - ResourceUtil.getDimen(R.dimen.dp_78);
        } else {
            maxTitleWidth = (int) (ScreenUtil.getScreenWidth() * 0.7f - TextLayoutUtil.measureTextWidth("01",
                    ResourceUtil.getDimen(R.dimen.TextSize_BKN12), true) - ResourceUtil.getDimen(R.dimen.dp_40));
        }
        BookInfoFormatter.setBookInfoText(infoView, bookBean, maxTitleWidth, true);

        setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The search report is sent only when the source is non-empty; the detail page
                // opens either way.
                if (!TextUtils.isEmpty(searchSource)) {
                    StatisticsUtil.reportSearch(searchSource, String.valueOf(bookBean.bookId), null);
                }
                RouteLauncher.openBookDetail(bookBean.bookId, bookBean.coverUrl);
            }
        });
    }
}
