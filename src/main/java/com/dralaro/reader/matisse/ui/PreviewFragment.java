/*
 * Shows a full-screen image preview built in code from the fragment arguments. These are a list of
 * URLs or Uris, a start index, an optional source rectangle and a flag for the default transition.
 * The fragment builds a background, a ViewPager and a bottom bar with a page counter; the bar gets
 * a share button only for URL lists. It then hands the background and bar to PreviewAdapter, which
 * fades them as each page scales. A back press makes the adapter play the current page's close,
 * and the end of that close calls finishWithoutAnimation. Each page change updates the counter and
 * resets the other pages.
 */
package com.dralaro.reader.matisse.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.widget.scrollpaging.interfaca.SimplePageChangeListener;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.drawable.DrawableUtil;
import app.drawable.ShareHelper;

import app.router.RouteLauncher;

import res.Dimens;

import widget.TextViewFactory;

/**
 * 图片大图预览Fragment
 */
public class PreviewFragment extends BaseFragment {

    // 参数
    public static final String KEY_IMG_URLS = "img_urls";
    /**
     * Read only when KEY_IMG_URLS is absent. Uri items get no share button and no long-press
     * share.
     */
    public static final String KEY_IMG_URIS = "img_uris";
    /**
     * Must point inside the list, or the parameter error is shown instead of the pager.
     */
    public static final String KEY_INDEX = "index";
    /**
     * When true, the base fragment animation is kept. When false or absent, anim_none is used and
     * the page scale stands in for the transition.
     */
    public static final String KEY_ANIM_DEF = "anim_def";
    /**
     * Four ints in the order left, top, right, bottom for the image the preview opens from. Any
     * other shape makes the adapter use its centred default.
     */
    public static final String KEY_LOCATION = "location";

    /**
     * Both fields stay null until onCreateView passes its argument checks, and onBackPress tests
     * for that.
     */
    public ViewPager viewPager;
    public PreviewAdapter adapter;

    @Override
    public boolean enableGesture() {
        return false;
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        // The default transition is used only when the flag is explicitly true.
        if (getArguments().getBoolean(KEY_ANIM_DEF, false)) {
            return super.onCreateAnimation(enter);
        } else {
            return R.anim.anim_none;
        }
    }

    @Override
    public boolean onBackPress() {
        // Once the pager is built, back is always consumed. The page plays its close scale, and
        // onScaleEnd finishes the fragment.
        if (adapter == null || viewPager == null) {
            // Reached when onCreateView returned only the error view, so no pager was built.
            return super.onBackPress();
        }
        adapter.activatePage(viewPager.getCurrentItem());
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // This root is returned on both paths, and it stays empty when the arguments are invalid.
        FrameLayout flContent = new FrameLayout(getContext());
        int index = 0; // 指定显示大图的索引
        List<Object> items = null;
        boolean hasShare = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt(KEY_INDEX, 0);
            items = new ArrayList<>();
            // A URL list wins over a Uri list, and only a URL list turns on sharing.
            List<String> liveUrls = bundle.getStringArrayList(KEY_IMG_URLS);
            if (liveUrls != null) {
                items.addAll(liveUrls);
                hasShare = true;
            } else {
                List<Uri> uris = bundle.getParcelableArrayList(KEY_IMG_URIS);
                if (uris != null) {
                    items.addAll(uris);
                }
            }
        }
        // For example, 3 items with index 3 fail because size <= index, and an empty list with
        // index 0 fails too. A missing Bundle leaves items null and also fails.
        if (items == null || index < 0 || items.size() <= index) {
            showError(ResourceUtil.getString(R.string.params_error));
            return flContent;
        }

        // 背景
        View bg = new View(getContext());
        bg.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_GeneralBg));
        // The background sits behind the pager, and the adapter fades its alpha along with the
        // bar.
        flContent.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // May be null, and the adapter handles that case.
        int[] location = getArguments().getIntArray(KEY_LOCATION);

        // pager
        final int count = items.size();
        viewPager = new ViewPager(getContext());
        flContent.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // bottomBar
        int barHeight = ResourceUtil.getDimen(R.dimen.dp_30);
        LinearLayout bottomBar = new LinearLayout(getContext());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        // Anchors the bar to the bottom-end corner.
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.rightMargin = Dimens.rightMargin;
        lp.bottomMargin = Dimens.padding;
        flContent.addView(bottomBar, lp);

        // counterView
        final TextView counterView = TextViewFactory.createTextView(getContext());
        counterView.setTextColor(ResourceUtil.getColor(R.color.Text_FloatWhite));
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        counterView.setGravity(Gravity.CENTER);
        counterView.setPadding(Dimens.textPadding, 0, Dimens.textPadding, 0);

        // The same rounded background is used for the counter and the share button.
        final int bgColor = ResourceUtil.getColor(R.color.Reading_Text_60);
        counterView.setBackground(DrawableUtil.createRoundDrawable(bgColor, Dimens.cornerRadius));
        // Sets the first text here because onPageSelected does not cover the start page.
        setCounterText(counterView, index, count);
        bottomBar.addView(counterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // shareView
        if (hasShare) {
            // Added only for URL lists, since sharing reads a URL from the adapter.
            ImageView shareView = TextViewFactory.createImageView(getContext());
            shareView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            shareView.setBackground(DrawableUtil.createRoundDrawable(bgColor, Dimens.cornerRadius));
            shareView.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_share, ResourceUtil.getColor(R.color.Text_FloatWhite), Dimens.iconSize));
            shareView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {

                @Override
                public void onAvoidQuickClick(View v) {
                    shareCurrentImage();
                }
            });
            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(Dimens.shareIconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            shareParams.leftMargin = Dimens.shareLeftMargin;
            bottomBar.addView(shareView, shareParams);
        }

        // Built after the bar, because the adapter sets both the background and the bar to alpha 0
        // and fades them in.
        adapter = new PreviewAdapter(getContext(), items, hasShare, bg, bottomBar, this, location, index);
        viewPager.setAdapter(adapter);

        // Must follow setAdapter so that the index exists in the pager.
        viewPager.setCurrentItem(index);
        // The pager itself also shares on a long press, and only for URL lists, just like each
        // page.
        if (hasShare) viewPager.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shareCurrentImage();
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int index) {
                super.onPageSelected(index);
                // Here index is the newly selected page and shadows the start index.
                setCounterText(counterView, index, count);
                adapter.resetOtherPages(index);
            }
        });
        return flContent;
    }

    /**
     * With a single image the counter is hidden. For example, index 0 of 5 shows "1/5".
     */
    private void setCounterText(@NonNull TextView counter, int index, int count) {
        if (count > 1) {
            counter.setVisibility(View.VISIBLE);
            counter.setText((index + 1) + "/" + count);
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    public void shareCurrentImage() {
        // Both entry points exist only for URL lists, so the current item is normally a String.
        final String url = adapter.getUrlAt(viewPager.getCurrentItem());
        // Only a successful save opens the share page, and a cancel does nothing.
        ShareHelper.shareImage(url, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String filePath) {
                RouteLauncher.openShareFile(filePath, 3, "大图浏览", null, null);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, so the status bar mode is restored when the user returns
        // to this page.
        BarUtil.setStatusBarLightMode(getActivity(), false);
    }

    @Override
    public String getPageName() {
        return "图片预览页";
    }
}
