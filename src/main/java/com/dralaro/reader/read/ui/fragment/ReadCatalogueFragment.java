/*
 * Builds the catalogue and bookmark panel for a book from the presenter's data. It stacks a
 * highlight view above the list, and that view starts hidden. When the presenter is not available
 * it returns an empty frame and leaves both view fields null, which onDestroyView tolerates. Page
 * keys carry the presenter's book id, and entry and exit slide from the bottom.
 */
package com.dralaro.reader.read.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import presenter.ReadCataloguePresenter;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.read.ui.view.MenuCatalogueSetLayout;
import com.dralaro.reader.read.ui.view.MenuHighLightBookMark;

import org.json.JSONObject;

import reader.overlay.ReadSettings;

/**
 * Description :书籍目录/书签切换
 */
public class ReadCatalogueFragment extends BaseFragment<ReadCataloguePresenter> {


    public MenuCatalogueSetLayout menuCatalogueSetLayout;// 目录，书签显示
    public MenuHighLightBookMark  menuHighLightBookMark;// 重点标示

    @Override
    public JSONObject getPageKeys() {
        // The int book id is converted with String.valueOf for the key map.
        return createPageKeys("bookId", String.valueOf(mPresenter.bookId));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);

        // An early return leaves menuCatalogueSetLayout null, which is why onDestroyView
        // null-checks it.
        if (!mPresenter.isAvailable()) {
            return root;
        }

        // One params object serves both children, so each fills the root. In a FrameLayout the
        // later child, the highlight view, draws above the list.
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // 书籍内容/书签列表和切换
        menuCatalogueSetLayout = new MenuCatalogueSetLayout(context);
        root.addView(menuCatalogueSetLayout, linearLayoutParams);

        // 突出显示设置
        menuHighLightBookMark = new MenuHighLightBookMark(context);
        // Starts GONE so that only the list is visible at first.
        menuHighLightBookMark.setVisibility(View.GONE);
        root.addView(menuHighLightBookMark, linearLayoutParams);

        // 背景
        menuCatalogueSetLayout.setBackgroundColor(ReadSettings.DEFAULT_BG_COLOR);

        // 数据展示 需要设置创建根目录view之后并设置好子view
        menuCatalogueSetLayout.showNormalMode(mPresenter, menuHighLightBookMark);
        menuCatalogueSetLayout.refreshData();

        return root;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        // Slides in from the bottom on entry and out to the bottom on exit.
        return enter ? R.anim.push_bottom_in : R.anim.push_bottom_out;
    }

    @Override
    public String getPageName() {
        return "\u76ee\u5f55\u9875";
    }

    @Override
    public String getPageEventName() {
        return "show-page-catalogue";
    }

    @Override
    public String getStatEventName() {
        return "bookRead_catalogueShow";
    }

    @Override
    public void onDestroyView() {
        // 未创建目录布局时（presenter不可用）无需处理
        if (menuCatalogueSetLayout != null) {
            // Lets the list layout run its hide handling before the fragment's own view teardown
            // in super.onDestroyView().
            menuCatalogueSetLayout.onHide();
        }
        super.onDestroyView();
    }
}
