/*
 * Shows an audiobook's chapter list as a page that slides up. It has a spacer under the title bar,
 * a sort bar with status, chapter count and a sort icon, and a single-column list filled from the
 * presenter. onCreateView builds the views, asks the presenter to load, then wires listeners.
 * bindChapters fills the list from the presenter and tints the page from the cover image. While
 * resumed, a playback listener keeps the presenter's chapter index in step with the player and
 * redraws rows so the playing chapter is highlighted.
 */
package com.dralaro.reader.audio.ui.fragment;

import app.audio.presenter.AudioCataloguePresenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dralaro.reader.R;
import com.dralaro.reader.audio.holder.AudioCatalogueViewHolder;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseAdapter;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.widget.view.BasePageView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import app.audio.AudioPlayManager;
import audioplay.AudioListener;
import app.channel.item.ViewTypes;
import res.Dimens;
import app.drawable.PaletteColorPicker;
import image.ImageLoadCallback;
import image.ImageLoader;
import app.list.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书目录页
 */
public class AudioCatalogueFragment extends BaseFragment<AudioCataloguePresenter> {

    public static final String IS_FROM_PLAY_PAGE_KEY = "IS_FROM_PLAY_PAGE";
    public BasePageView pageView;
    public BaseRecyclerView recyclerView;
    public BaseAdapter adapter;
    public TextView statusView;
    public TextView countView;
    public ImageView sortIcon;
    public LinearLayout contentLayout;
    /**
     * Starts true and flips on each sort tap; the icon sits at 0 degrees while true and is turned
     * 180 degrees while false.
     */
    public boolean reversed = true; // true:正序 false:倒序

    /**
     * Called from a catalogue row when the page was opened from the play page; the caller receives
     * RESULT_OK with the chapter id under "chapterId".
     */
    public void finishWithChapter(int chapterId) {
        Intent intent = new Intent();
        intent.putExtra("chapterId", chapterId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 创建内容视图（含排序栏和列表）
     */
    private View createContentView() {
        // 创建内容布局
        contentLayout = new LinearLayout(getContext());
        // contentLayout must exist before initSortBar runs, because the sort bar views are added
        // to it and so end up above the list.
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 排序栏
        initSortBar();

        // 创建Adapter
        adapter = new BaseAdapter();
        adapter.bindPresenter(mPresenter);
        // Rows of this view type are bound by AudioCatalogueViewHolder.
        adapter.registerHolder(ViewTypes.VIEW_TYPE_AUDIO_CATALOGUE, AudioCatalogueViewHolder.class);

        //列表
        recyclerView = new BaseRecyclerView(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setupDefaults();
        // A grid with one span lays rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(0, Dimens.defaultSpacing, 0, 0);
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        contentLayout.addView(recyclerView, recyclerViewParams);

        return contentLayout;
    }

    private void initSortBar() {
        int bgColor = ResourceUtil.getColor(R.color.Reading_Bg_FloatContentCard_Light);
        int textColor = ResourceUtil.getColor(R.color.Reading_Text_40);
        int paddingLeftRight = Dimens.contentPaddingStart;
        int height = ResourceUtil.getDimen(R.dimen.world_tablayout_height);
        // The spacer is as tall as the status bar plus the tab-bar height, so the sort bar starts
        // below the title area.
        int titleHeight = Dimens.statusBarHeight + height;
        int sortIconHeight = ResourceUtil.getDimen(R.dimen.dp_32);
        int sortIconWidth = ResourceUtil.getDimen(R.dimen.dp_28);

        // 状态栏高度
        View statusBarView = new View(getContext());
        statusBarView.setBackgroundColor(bgColor);
        LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                titleHeight);
        contentLayout.addView(statusBarView, statusBarParams);

        // 创建排序栏布局
        LinearLayout sortBar = new LinearLayout(getContext());
        sortBar.setBackgroundColor(bgColor);
        sortBar.setOrientation(LinearLayout.HORIZONTAL);
        sortBar.setPadding(paddingLeftRight, 0, Dimens.contentPaddingEnd, 0);
        sortBar.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams sortBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, sortIconHeight);
        contentLayout.addView(sortBar, sortBarParams);

        // 状态
        statusView = new TextView(getContext());
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.sortTextSize);
        statusView.setTextColor(textColor);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sortBar.addView(statusView, statusParams);

        // 中间分割线
        View verticalDivider = new View(getContext());
        verticalDivider.setBackgroundColor(textColor);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                Dimens.smallSize,
                Dimens.paddingV);
        dividerParams.leftMargin = Dimens.spaceMedium;
        dividerParams.rightMargin = dividerParams.leftMargin;
        sortBar.addView(verticalDivider, dividerParams);

        //数量
        countView = new TextView(getContext());
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.sortTextSize);
        countView.setTextColor(textColor);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        sortBar.addView(countView, countParams);

        // 排序图标
        sortIcon = new ImageView(getContext());
        sortIcon.setPadding(Dimens.spaceSmall, Dimens.spaceMedium, Dimens.spaceSmall, Dimens.spaceMedium);
        VectorDrawable sortIconDrawable = ImageUtil.getVectorDrawable(R.drawable.ic_paixu_xia, ResourceUtil.getColor(R.color.Reading_Text_40));
        sortIcon.setImageDrawable(sortIconDrawable);
        LinearLayout.LayoutParams sortIconParams = new LinearLayout.LayoutParams(
                sortIconWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sortBar.addView(sortIcon, sortIconParams);
    }

    private void initListeners() {
        // Retry from the error state reloads the catalogue.
        pageView.setOnRetryListener(() -> mPresenter.loadCatalogue());
        sortIcon.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onAvoidQuickClick(View v) {
                // 切换排序状态
                reversed = !reversed;

                // 更新图标方向
                sortIcon.setRotation(reversed ? 0 : 180);

                // 如果已经有数据，进行列表反转
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    // With no items, only the flag and icon change; the list is left as it is.
                    return;
                }

                // Inserting each item at index 0 builds the list in reverse: [A, B, C] becomes [C,
                // B, A]. The adapter's current list is only read here.
                List<ListItem> reversedItems = new ArrayList<>(adapter.getItems().size());
                for (ListItem item : adapter.getItems()) {
                    reversedItems.add(0, item);
                }

                adapter.setItems(reversedItems);
                adapter.notifyDataSetChanged();
                // Jumps to the top so the new first item is shown after the flip.
                recyclerView.scrollToPosition(0);
            }
        });
    }

    public void showLoading() {
        pageView.showLoading();
    }

    @SuppressLint("SetTextI18n")
    public void bindChapters() {
        if (mPresenter.items == null || mPresenter.items.size() == 0) {
            // With no chapters, the empty state is shown and the count and status text are not
            // set.
            pageView.setEmptyVisible(true);
        } else {
            pageView.setEmptyVisible(false);
            countView.setText("共" + mPresenter.items.size() + "集");
            statusView.setText(ResourceUtil.getString(mPresenter.hasMore ? R.string.read_book_status_completed : R.string.read_book_status_updating));
            adapter.setItems(mPresenter.items);
            recyclerView.setLoadMoreEnabled(true);
        }

        // The cover is loaded at 256 by 256 in ARGB_8888 whether or not any chapters were found.
        ImageLoader.loadBitmap(mPresenter.coverUrl, new ImageLoadCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLoaded(String url, @NonNull Bitmap bitmap) {
                PaletteColorPicker.pickColors(
                        mPresenter.coverUrl,
                        bitmap,
                        2,
                        color -> {
                            // Only the hue of the picked color is kept; saturation and lightness
                            // are fixed. Example: a picked color with hue 200 gives a background
                            // of HSL(200, 0.3, 0.94), a pale tint, and a mainColor of HSL(200,
                            // 0.7, 0.46).
                            float[] hsl = new float[]{0, 0, 0};
                            ColorUtils.colorToHSL(color, hsl);
                            contentLayout.setBackgroundColor(ColorUtils.HSLToColor(new float[]{hsl[0], 0.3f, 0.94f}));
                            mPresenter.mainColor = ColorUtils.HSLToColor(new float[]{hsl[0], 0.7f, 0.46f});
                            // Rebinds every row so the playing chapter's title picks up the new
                            // mainColor.
                            adapter.notifyDataSetChanged();
                        }
                );
            }

            @Override
            public void onFailed(String url, @Nullable Drawable errorDrawable) {

            }
        }, 256, 256, Bitmap.Config.ARGB_8888);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // createContentView runs first because it creates sortIcon and the adapter; initListeners
        // needs both sortIcon and pageView, so it comes last.
        pageView = new BasePageView(getContext(), true, true, createContentView(), true, false);
        pageView.getTitleBar().setLeftIcon(R.drawable.ic_arrow_down);
        pageView.getTitleBar().setTitle(ResourceUtil.getString(R.string.read_menu_catalogue));
        mPresenter.loadCatalogue();
        initListeners();
        return pageView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is dropped while paused and set again in onResume, so no row updates arrive
        // while the page is hidden.
        AudioPlayManager.getInstance().setListener(null);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();

        // Only when the player has this book loaded; otherwise no listener is set and rows are not
        // refreshed here.
        if (AudioPlayManager.getInstance().isCurrentBookLoaded(mPresenter.bookId)) {
            int chapterId = AudioPlayManager.getInstance().getChapterIdForBook(mPresenter.bookId);
            // Redraws only when the player moved to another chapter while the page was paused.
            if (chapterId != mPresenter.chapterIndex) {
                mPresenter.chapterIndex = chapterId;
                adapter.notifyDataSetChanged();
            }
            AudioPlayManager.getInstance().setListener(playListener);
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar.setLeftIconDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_arrow_down, ResourceUtil.getColor(R.color.Reading_Text_80)));
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        // The page slides in from the bottom and leaves toward the bottom.
        if (enter) {
            return R.anim.push_bottom_in;
        } else {
            return R.anim.push_bottom_out;
        }
    }

    /**
     * Keeps the presenter's chapter index in step with playback and redraws the rows on each
     * chapter switch.
     */
    public final AudioListener playListener = new AudioListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onChapterSwitch(int chapterIndex) {
            mPresenter.chapterIndex = chapterIndex;
            adapter.notifyDataSetChanged();
        }
    };
}
