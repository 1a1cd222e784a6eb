/*
 * Binds an exact-match BookBean search result to a card with a blurred cover backdrop, name,
 * description, info row, and shelf and read buttons. bindData fills the views and starts an
 * asynchronous bitmap load; its callback checks boundCoverUrl before applying the blur. It then
 * attaches click listeners that capture the book and its 1-based position. Each click logs a
 * tracking event, then opens the detail page, adds the book to the shelf or opens reading. Unlike
 * AdverBookViewHolder, it sends no presenter action and has no ad footer.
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

import app.router.RouteLauncher;
import app.router.ToastUtil;
import app.text.BookInfoFormatter;

import bookshelf.BookShelfRepository;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.reader.widget.view.BlurImageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import bean.BookBean;

import image.ImageLoadCallback;
import image.ImageLoader;

import res.Dimens;

import stat.StatUtil;

@HolderLayoutId(R.layout.item_adver_exact_search)
public class AdverExactSearchViewHolder extends BaseXmlHolder<BookBean> {
    public BlurImageView blurView;
    public BookCoverView coverView;
    public TextView nameView;
    public TextView descView;
    public TextView infoView;
    public TextView shelfView;
    public TextView readView;
    public FrameLayout rootView;

    /**
     * Set in initViews from dp_60 and reused as the cover size and as the first size argument of
     * the backdrop load.
     */
    public int coverHeight = 0;

    /**
     * Cover URL of the latest bind. The image callback compares it with the URL the load was
     * started for and drops the bitmap if the holder has since been rebound to another book.
     */
    private String boundCoverUrl;


    public AdverExactSearchViewHolder(@NonNull ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    /**
     * Must run before bindData, which uses every field set here.
     */
    @Override
    public void initViews(View itemView) {
        super.initViews(itemView);
        blurView = itemView.findViewById(R.id.blv_book);
        coverView = itemView.findViewById(R.id.bcv_book);
        nameView = itemView.findViewById(R.id.tv_book_name);
        descView = itemView.findViewById(R.id.tv_book_desc);
        infoView = itemView.findViewById(R.id.tv_book_info);
        shelfView = itemView.findViewById(R.id.tv_shelf);
        readView = itemView.findViewById(R.id.tv_read);
        rootView = itemView.findViewById(R.id.root);
        coverHeight = ResourceUtil.getDimen(R.dimen.dp_60);
        coverView.setCoverSize(coverHeight);
    }

    @Override
    public void bindData(BookBean book, int adapterPosition) {
        // A null book leaves the holder untouched, so it keeps showing whatever a previous bind
        // put there, including that bind's listeners.
        if (book == null) {
            return;
        }
        nameView.setText(book.name);
        descView.setText(book.desc);
        coverView.setCoverWithFlags(book.coverUrl, false, book.isAudio());
        boundCoverUrl = book.coverUrl;
        // The backdrop is reset before each load so the previous book's blur is not shown while
        // the new bitmap decodes; if the load fails, the placeholder simply stays.
        blurView.setBlurAlpha(0F);
        blurView.placeholderView.setVisibility(View.VISIBLE);
        // 封面模糊背景
        ImageLoader.loadBitmap(book.coverUrl, new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(String imageUrl, @NonNull Bitmap bitmap) {
                if (!TextUtils.equals(boundCoverUrl, book.coverUrl)) {
                    return;
                }
                getBlurView(AdverExactSearchViewHolder.this).setBlurAlpha(1.0F);
                getBlurView(AdverExactSearchViewHolder.this).placeholderView.setVisibility(View.GONE);
                // The third argument is always true here, whereas AdverBookViewHolder passes a
                // value that depends on its ad footer.
                getBlurView(AdverExactSearchViewHolder.this).setBlurImage(book.coverUrl, bitmap, true, 1, Dimens.blurRadius, 2);
            }

            @Override
            public void onLoadFailed(String imageUrl, @Nullable Drawable errorDrawable) {
            }
        }, coverHeight, coverView.getCoverHeight(), Bitmap.Config.RGB_565);

        // Shelf state uses the Reading_Text color pair. The click handler uses the same pair, so a
        // later add matches what bind shows.
        if (BookShelfRepository.isInShelf(book.bookId)) {
            shelfView.setText(ResourceUtil.getString(R.string.already_add_to_shelf));
            shelfView.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_16));
        } else {
            shelfView.setText(ResourceUtil.getString(R.string.add_to_shelf));
            shelfView.setTextColor(ResourceUtil.getColor(R.color.Reading_Text_80));
        }

        // Info text width is the screen width minus dp_136. With a 1080 px screen and dp_136 at
        // 408 px, 672 px remain.
        int width = ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_136);
        BookInfoFormatter.setBookInfoText(infoView, book, width, true);
        // adapterPosition + 1 makes tracking positions 1-based, so adapter row 0 is logged as 1.
        bindClickListeners(book, adapterPosition + 1);
    }


    /**
     * Listeners are reset on each bind so they capture this book. Each uses
     * OnAvoidQuickClickListener and logs search_resultClick with its own cardPosition label before
     * acting.
     */
    private void bindClickListeners(final BookBean book, final int position) {
        rootView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                StatUtil.track("search_resultClick",
                        "keyword", book.searchKeyword,
                        "keywordType", book.keywordType,
                        "positionNumber", position,
                        "bookId", String.valueOf(book.bookId),
                        "cardPosition", "书籍卡片",
                        "cardType", "书籍精确搜索");
                RouteLauncher.openBookDetail(book.bookId, book.coverUrl);
            }
        });

        shelfView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                StatUtil.track("search_resultClick",
                        "keyword", book.searchKeyword,
                        "keywordType", book.keywordType,
                        "positionNumber", position,
                        "bookId", String.valueOf(book.bookId),
                        "cardPosition", "加入书架",
                        "cardType", "书籍精确搜索");

                // Tracking has already fired by the time an already-shelved book returns here.
                if (BookShelfRepository.isInShelf(book.bookId)) {
                    return;
                }
                // Return code 1 means success and switches the button to the added state; any
                // other value shows a failure toast. The finished flag is true only when status
                // equals the literal 完结.
                int code = BookShelfRepository.addToShelf(book.bookId, book.name, book.coverUrl, 0,
                        TextUtils.equals(book.status, "完结"), true, book.resourceType);
                if (1 == code) {
                    AdverExactSearchViewHolder.getShelfView(AdverExactSearchViewHolder.this).setText(ResourceUtil.getString(R.string.already_add_to_shelf));
                    AdverExactSearchViewHolder.getShelfView(AdverExactSearchViewHolder.this).setTextColor(ResourceUtil.getColor(R.color.Reading_Text_16));
                } else {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.add_to_shelf_fail));
                }
            }
        });

        readView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                StatUtil.track("search_resultClick",
                        "keyword", book.searchKeyword,
                        "keywordType", book.keywordType,
                        "positionNumber", position,
                        "bookId", String.valueOf(book.bookId),
                        "cardPosition", "立即阅读",
                        "cardType", "书籍精确搜索");
                // A zero wordCount shows a toast and opens nothing. Otherwise reading opens
                // whatever isAudio returns.
                if (book.wordCount == 0) {
                    ToastUtil.showToast(ResourceUtil.getString(R.string.no_chapter));
                    return;
                }
                RouteLauncher.openReadingBook(book.bookId);
            }
        });
    }

    /**
     * Static accessors give the anonymous listeners and the image callback access to instance
     * fields.
     */
    public static BlurImageView getBlurView(AdverExactSearchViewHolder adverExactSearchViewHolder) {
        return adverExactSearchViewHolder.blurView;
    }

    public static TextView getShelfView(AdverExactSearchViewHolder adverExactSearchViewHolder) {
        return adverExactSearchViewHolder.shelfView;
    }

}
