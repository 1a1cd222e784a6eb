/*
 * Shows a book's illustration albums as pages of a black ViewPager, one album per page; taps cycle
 * through that album's images. The arguments decide the source. A parceled album is shown alone;
 * otherwise the book detail is requested, and its illustration list is shown once it arrives,
 * opening at the requested album. In both cases show turns each album into a ChapterAlbumBlock
 * kept in albums, which the pager adapter reads. createPage stacks the image, the top view and the
 * bottom view on each page.
 */
package com.dralaro.reader.read.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.read.ui.view.MultiPicBottomView;
import com.dralaro.reader.read.ui.view.MultiPicTopView;
import com.dralaro.reader.world.bean.InsertAlbumBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.api.ApiUrls;
import app.chapter.ChapterAlbumBlock;
import app.channel.loader.BookDataParser;
import app.net.JsonCallback;
import app.net.NetManager;
import app.router.RouteLauncher;
import http.RequestParams;
import image.ImageLoader;
import like.LikeCache;

import static app.router.RouteLauncher.KEY_BOOK_ID;

/**
 * 多图页: 书的插画专辑, 一页一个专辑 (左右翻), 双击看专辑的下一张图. MultiPicTopView (相关段落模式) 画标题、
 * 角色、分享与返回, MultiPicBottomView 点赞、评论与打赏. PIC_LIST 给出专辑时只看它; 否则取书详情的插画
 * (insertBgList), 从 TARGET_PIC_ID 那个专辑开始.
 */
public class ReadMultiPicFragment extends BaseFragment {
    public ViewPager pager;
    public final List<ChapterAlbumBlock> albums = new ArrayList<>();
    public int bookId;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getContext());
        pager.setBackgroundColor(Color.BLACK);
        // Without arguments an empty bundle is used, which gives bookId 0 and no album, so the
        // network path runs.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        bookId = args.getInt(KEY_BOOK_ID);
        InsertAlbumBean.AlbumItem album = args.getParcelable("PIC_LIST");
        if (album != null) {
            show(Collections.singletonList(album), album.mId);
        } else {
            // -1 when absent; then no album id matches in show, and the pager opens at the first
            // page.
            final long target = args.getLong("TARGET_PIC_ID", -1L);
            NetManager.getInstance().request(ApiUrls.BOOK_DETAIL_URL, new JsonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result, boolean isCache) {
                    super.onSuccess(result, isCache);
                    // Results that arrive after the fragment is no longer active are dropped
                    // instead of touching its views.
                    if (result != null && isActive()) {
                        show(BookDataParser.parseInsertAlbums(result.optJSONArray("insertBgList")), target);
                    }
                }
            }, RequestParams.of("bookId", String.valueOf(bookId)));
        }
        return pager;
    }

    private void show(List<InsertAlbumBean.AlbumItem> items, long target) {
        // Stays 0 when no id matches target; if several match, the last one wins.
        int current = 0;
        // Clearing first makes a repeated call replace the pages rather than append to them.
        albums.clear();
        for (InsertAlbumBean.AlbumItem item : items) {
            if (item.mId == target) {
                current = albums.size();
            }
            ChapterAlbumBlock block = new ChapterAlbumBlock(String.valueOf(item.mId), 3);
            // The album id fills id, insertId, subtitle and start, while end and bookId both take
            // the book id.
            block.id = block.insertId = block.subtitle = String.valueOf(item.mId);
            block.start = item.mId;
            block.end = block.bookId = bookId;
            block.title = block.description = item.mAlbumDesc;
            block.albums = item.mItems;
            // The page count follows the album's image count; the like state comes from the local
            // LikeCache, not from the response.
            block.pageCount = item.mItems.length;
            block.imageUrl = item.mImageKey;
            block.likeCount = item.mLikeNum;
            block.commentCount = item.mCommentNum;
            block.liked = LikeCache.isLiked(block.insertId, 3);
            albums.add(block);
        }
        // A new adapter is set on each call, so the pager rebuilds every page from the refreshed
        // list.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return albums.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key object, so an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = createPage(albums.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps to the target page without the scroll animation.
        pager.setCurrentItem(current, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View createPage(final ChapterAlbumBlock block) {
        FrameLayout page = new FrameLayout(getContext());
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 is read here, so every album needs at least one image.
        ImageLoader.load(block.albums[0].imageUrl).into(image);
        final MultiPicTopView top = new MultiPicTopView(getContext(), true, new MultiPicTopView.Callback() {
            @Override
            public void refresh() {
            }

            @Override
            public void onTap(MotionEvent e) {
                // Wraps around: with 3 images, index 2 goes back to 0.
                block.pageIndex = (block.pageIndex + 1) % block.albums.length;
                ImageLoader.load(block.albums[block.pageIndex].imageUrl).into(image);
            }

            @Override
            public void onVisibleChanged(boolean cleared) {
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onMoreClick() {
            }
        });
        page.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top.setAlbumBlock(block, 0);
        // In related mode the top view leaves touches to its host, which hands them to its detector.
        page.setOnTouchListener((v, event) -> {
            top.gestureDetector.onTouchEvent(event);
            // Returning true consumes every touch on the page, so the detector receives the whole
            // gesture sequence from the first down event.
            return true;
        });
        MultiPicBottomView bottom = new MultiPicBottomView(getContext(), new MultiPicBottomView.OnBottomActionListener() {
            @Override
            public void onCommentRequested(boolean show) {
                // Comments open for the book as a whole, not for this album.
                RouteLauncher.openBookComment(bookId, "");
            }

            @Override
            public void refresh() {
            }

            @Override
            public void onDetailShow() {
            }

            @Override
            public void onDetailHide() {
            }
        }, false);
        bottom.bindData(block);
        // Keeps the bottom view's own layout height and pins it to the page bottom; being added
        // last, it draws over the image and the top view.
        page.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom.getLayoutParams().height, Gravity.BOTTOM));
        return page;
    }
}
