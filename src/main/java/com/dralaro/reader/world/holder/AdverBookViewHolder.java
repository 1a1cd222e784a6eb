/*
 * Binds a BookInfoItem search result to a card with a blurred cover backdrop, title, author line,
 * info row, shelf and read buttons, and an optional ad footer. bindData fills the views and starts
 * an asynchronous bitmap load for the backdrop. It then attaches click listeners that capture the
 * item and its 1-based position. Every click sends an extension action to the holder's
 * SearchPresenter and logs a tracking event before opening detail, adding to the shelf, or opening
 * reading or audio play. boundCoverUrl is the shared state that lets a late image callback see
 * whether the holder has been rebound.
 */
package com.dralaro.reader.world.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.category.presenter.SearchPresenter;
import app.channel.item.BookInfoItem;
import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.text.BookInfoFormatter;

import bookshelf.BookShelfRepository;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.view.BlurImageView;
import com.dralaro.reader.world.ui.view.SearchAdBottomView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import bean.BookBean;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

import stat.StatUtil;

@HolderLayoutId(R.layout.item_adver_book)
public class AdverBookViewHolder extends BaseXmlHolder<BookInfoItem> {
    public BlurImageView blurView;
    public TextView titleView;
    public BookCoverView coverView;
    public TextView nameView;
    public TextView descView;
    public TextView infoView;
    public TextView readView;
    public TextView shelfView;
    public FrameLayout rootView;
    public SearchAdBottomView adBottomView;

    /**
     * Set in initViews from dp_72 and used both as the cover size and as the first size argument
     * of the backdrop bitmap load.
     */
    public int coverHeight = 0;

    /**
     * Cover URL of the most recent bind. For example, the holder is bound to cover A, then
     * recycled to cover B before A finishes loading; A's callback finds B here and returns without
     * touching the backdrop.
     */
    private String boundCoverUrl;


    public AdverBookViewHolder(@NonNull ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    /**
     * Looks each view up once; bindData assumes all these fields are set, so it must not run
     * first.
     */
    @Override
    public void initViews(View itemView) {
        super.initViews(itemView);
        blurView = itemView.findViewById(R.id.blv_book);
        titleView = itemView.findViewById(R.id.tv_book_title);
        coverView = itemView.findViewById(R.id.bcv_book);
        nameView = itemView.findViewById(R.id.tv_book_name);
        descView = itemView.findViewById(R.id.tv_book_desc);
        infoView = itemView.findViewById(R.id.tv_book_info);
        shelfView = itemView.findViewById(R.id.tv_shelf);
        readView = itemView.findViewById(R.id.tv_read);
        rootView = itemView.findViewById(R.id.root);
        adBottomView = itemView.findViewById(R.id.searchAdBottomView);
        coverHeight = ResourceUtil.getDimen(R.dimen.dp_72);
        coverView.setCoverSize(coverHeight);
    }

    @Override
    public void bindData(BookInfoItem item, int adapterPosition) {
        // The footer shows only when checked is set and both tag and desc are non-empty.
        // Otherwise it is set to GONE, so a recycled holder does not keep the previous item's ad.
        if (isCardValid(item)) {
            adBottomView.setVisibility(View.VISIBLE);
            // adapterPosition + 1 makes positions 1-based, so adapter row 0 is reported as 1; the
            // same value goes to the click listeners. The presenter is cast to SearchPresenter
            // here and in every click, so any other presenter type throws ClassCastException.
            adBottomView.bindAd(item, (SearchPresenter) presenter, adapterPosition + 1);
        } else {
            adBottomView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.bookName)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.bookName);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // nameView shows item.cover and descView shows item.author; the author line is hidden when
        // empty.
        nameView.setText(item.cover);
        if (TextUtils.isEmpty(item.author)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(item.author);
            descView.setVisibility(View.VISIBLE);
        }

        // item.updateTime is used as the cover image URL for the cover, the backdrop and the
        // detail route.
        coverView.setCoverWithFlags(item.updateTime, false, item.isFinished());
        boundCoverUrl = item.updateTime;
        // The backdrop is reset to transparent with the placeholder shown before loading, so a
        // recycled holder does not show the previous book's blur while the new bitmap loads.
        blurView.setBlurAlpha(0F);
        blurView.placeholderView.setVisibility(View.VISIBLE);
        // 封面模糊背景
        ImageLoader.loadBitmap(item.updateTime, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(String imageUrl, @NonNull Bitmap bitmap) {
                if (!TextUtils.equals(boundCoverUrl, item.updateTime)) {
                    return;
                }
                getBlurView(AdverBookViewHolder.this).setBlurAlpha(1.0F);
                getBlurView(AdverBookViewHolder.this).placeholderView.setVisibility(View.GONE);
                // The third argument is true only when the ad footer is hidden, because it negates
                // the same check bindData used for the footer.
                getBlurView(AdverBookViewHolder.this).setBlurImage(item.updateTime, bitmap, !isCardValidFor(AdverBookViewHolder.this, item), 1, Dimens.blurRadius, 2);
            }

            // On failure nothing changes: the placeholder stays visible and the blur stays at
            // alpha 0.
            @Override
            public void onLoadFailed(String imageUrl, @Nullable Drawable errorDrawable) {
            }
        }, coverHeight, coverView.getCoverHeight(), Bitmap.Config.RGB_565);

        // item.chapterCount serves as the book id for shelf lookups, shelf adds and routes.
        if (BookShelfRepository.isInShelf(item.chapterCount)) {
            shelfView.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
            shelfView.setTextColor(ResourceUtil.getColor(R.color.Text_16));
        } else {
            shelfView.setText(ResourceUtil.getString(R.string.add_to_shelf));
            shelfView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        }

        readView.setText(ResourceUtil.getString(item.isFinished() ? R.string.play_now : R.string.read_now));

        // A BookBean is assembled only so BookInfoFormatter can format the info row; wordCount is
        // set separately after construction.
        BookBean book = new BookBean(item.chapterCount, item.cover, item.updateTime, item.intro, item.category, item.price, item.tags,
                null, item.resourceType, null, null);
        book.wordCount = item.wordCount;
        // Text width is the screen width minus dp_148. On a 1080 px screen where dp_148 resolves
        // to 444 px, 636 px remain.
        int width = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_148);
        BookInfoFormatter.setBookInfoText(infoView, book, width, true);
        // Listeners are replaced on every bind, so their closures hold the current item and
        // position rather than a recycled one's.
        bindClickListeners(item, adapterPosition + 1);
    }

    /**
     * Shared by the footer visibility in bindData and the blur flag in the image callback.
     */
    private boolean isCardValid(BookInfoItem item) {
        return item.checked && !TextUtils.isEmpty(item.tag) && !TextUtils.isEmpty(item.desc);
    }

    /**
     * Each listener uses OnAvoidQuickClickListener. Every click first sends the extension action
     * and logs search_resultClick with its own cardPosition label, then does its own work.
     */
    private void bindClickListeners(final BookInfoItem item, final int position) {
        rootView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                ((SearchPresenter) AdverBookViewHolder.getCoverPresenter(AdverBookViewHolder.this)).sendExtensionAction(item.searchExtensionId, item.searchKeyword);
                StatUtil.track("search_resultClick",
                        "keyword", item.searchKeyword,
                        "keywordType", item.keywordType,
                        "positionNumber", position,
                        "bookId", String.valueOf(item.chapterCount),
                        "cardPosition", "书籍卡片",
                        "cardType", "书籍关键词");
                RouteLauncher.openBookDetail(item.chapterCount, item.updateTime);
            }
        });

        shelfView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                ((SearchPresenter) AdverBookViewHolder.getShelfPresenter(AdverBookViewHolder.this)).sendExtensionAction(item.searchExtensionId, item.searchKeyword);
                StatUtil.track("search_resultClick",
                        "keyword", item.searchKeyword,
                        "keywordType", item.keywordType,
                        "positionNumber", position,
                        "bookId", String.valueOf(item.chapterCount),
                        "cardPosition", "加入书架",
                        "cardType", "书籍关键词");

                // Already-shelved books return here, but the extension action and tracking event
                // have still been sent.
                if (BookShelfRepository.isInShelf(item.chapterCount)) {
                    return;
                }
                // Only a return code of 1 counts as success and switches the button to the added
                // state; any other code shows a failure toast. The finished flag is true only when
                // tags equal the literal 完结.
                int code = BookShelfRepository.addToShelf(item.chapterCount, item.cover, item.updateTime, 0, TextUtils.equals(item.tags, "完结"), true, item.resourceType);
                if (1 == code) {
                    AdverBookViewHolder.getShelfView(AdverBookViewHolder.this).setText(ResourceUtil.getString(R.string.already_add_to_shelf));
                    AdverBookViewHolder.getShelfView(AdverBookViewHolder.this).setTextColor(ResourceUtil.getColor(R.color.Text_16));
                } else {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
                }
            }
        });

        readView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                ((SearchPresenter) AdverBookViewHolder.getReadPresenter(AdverBookViewHolder.this)).sendExtensionAction(item.searchExtensionId, item.searchKeyword);
                StatUtil.track("search_resultClick",
                        "keyword", item.searchKeyword,
                        "keywordType", item.keywordType,
                        "positionNumber", position,
                        "bookId", String.valueOf(item.chapterCount),
                        "cardPosition", "立即阅读",
                        "cardType", "书籍关键词");
                // A zero wordCount shows a no-chapter toast and stops before any navigation.
                if (item.wordCount == 0) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                    return;
                }
                // isFinished chooses audio play over reading, the same test that picked the button
                // label in bindData.
                if (item.isFinished()) {
                    RouteLauncher.openAudioPlay(item.chapterCount);
                } else {
                    RouteLauncher.openReadingBook(item.chapterCount);
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous listeners and the image callback reach instance fields;
     * the three presenter accessors return the same object.
     */
    public static FragmentPresenter getCoverPresenter(AdverBookViewHolder adverBookViewHolder) {
        return adverBookViewHolder.presenter;
    }

    public static FragmentPresenter getReadPresenter(AdverBookViewHolder adverBookViewHolder) {
        return adverBookViewHolder.presenter;
    }

    public static FragmentPresenter getShelfPresenter(AdverBookViewHolder adverBookViewHolder) {
        return adverBookViewHolder.presenter;
    }

    public static BlurImageView getBlurView(AdverBookViewHolder adverBookViewHolder) {
        return adverBookViewHolder.blurView;
    }

    public static TextView getShelfView(AdverBookViewHolder adverBookViewHolder) {
        return adverBookViewHolder.shelfView;
    }

    public static boolean isCardValidFor(AdverBookViewHolder adverBookViewHolder, BookInfoItem bookInfoItem) {
        return adverBookViewHolder.isCardValid(bookInfoItem);
    }

}
