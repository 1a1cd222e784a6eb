/*
 * Abstract base fragment that builds its whole screen in code as a vertical LinearLayout: a title
 * bar, a paged recycler view and a reply bar, stacked in that order. Subclasses must supply
 * initContent and loadData, and the recycler view's load callback is routed to loadData through
 * onLoad. onCreateView runs the build steps in a fixed order and only then calls the subclass
 * hooks, so those hooks can use rootLayout, titleBar, recyclerView and replyBottomView. showReply
 * is only read while the view is created, so it has to be set before onCreateView.
 */
package com.dralaro.reader.ugc.ugcout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.base.recyclerview.BaseRecyclerView;
import com.dralaro.reader.ugc.ui.weight.CommonReplyBottomView;
import com.dralaro.reader.widget.titlebar.TitleBar;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import app.user.UserHelper;
import app.router.RouteLauncher;

public abstract class UGCFrament<P extends FragmentPresenter> extends BaseFragment<P> implements BaseRecyclerView.OnLoadListener {
    public LinearLayout rootLayout;
    public TitleBar titleBar;
    public BasePageRecyclerView recyclerView;
    public CommonReplyBottomView replyBottomView;
    /**
     * Read only in initRecyclerView and initReplyBottom; changing it after onCreateView does not
     * show or hide the reply bar.
     */
    public boolean showReply;

    public abstract void initContent();

    public abstract void loadData();


    /**
     * Touches recyclerView, so it must not be called before onCreateView has assigned it.
     */
    public void finishRefresh() {
        recyclerView.getRefreshLayout().finishRefresh();
    }

    @Override
    public void onLoad() {
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Children are added in the order of the calls below, which sets their top-to-bottom
        // order. initContent, initListeners and onInitExtra come after, because they rely on the
        // fields these steps assign.
        rootLayout = new LinearLayout(getContext());

        rootLayout.setOrientation(LinearLayout.VERTICAL);


        addTitleBar();

        initRecyclerView();

        initReplyBottom();

        initContent();

        initListeners();

        onInitExtra();

        // The title bar is always created and added; when it is hidden it is set to GONE, so it
        // takes no space in the layout.
        if (!showTitleBar()) {
            titleBar.setVisibility(View.GONE);
        }

        return rootLayout;
    }

    private void initReplyBottom() {
        replyBottomView = new CommonReplyBottomView(getContext(), false);
        replyBottomView.setVisibility(showReply ? View.VISIBLE : View.GONE);
        replyBottomView.setAvatar(UserHelper.getAvatarUrl());
        // A width of -1 is MATCH_PARENT; the height is the fixed dp_56 dimension.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, ResourceUtil.getDimen(R.dimen.dp_56));
        rootLayout.addView(replyBottomView, contentLayoutParams);
    }


    private void initRecyclerView() {

        recyclerView = new BasePageRecyclerView(getContext(), true, false, true, false);

        // mPresenter is handed over as it is at this point, so it has to be set before
        // onCreateView runs.
        recyclerView.setPresenter(mPresenter);

        recyclerView.setOnLoadListener(this);

        // Width and height are MATCH_PARENT with weight 1, so the list shares out the height left
        // by the title bar and the fixed-height reply bar.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, -1, 1);
        rootLayout.addView(recyclerView, contentLayoutParams);

        // The footer's bottom space is turned on only when the reply bar is shown.
        if (showReply) {
            recyclerView.getFooter().setBottomSpaceEnabled(true);
        }
    }


    private void addTitleBar() {

        titleBar = new TitleBar(getContext());
        // A fixed id lets other code look up the title bar with findViewById.
        titleBar.setId(R.id.id_common_titlebar);
        rootLayout.addView(titleBar);
    }

    public boolean isReplyEnabled() {
        return false;
    }

    /**
     * Empty hook; it runs after initListeners and before the title-bar visibility check.
     */
    public void onInitExtra() {

    }

    public boolean showTitleBar() {
        return true;
    }

    /**
     * Starts a refresh from code rather than from a pull gesture.
     */
    public void refreshRecyclerView() {
        recyclerView.getRefreshLayout().autoRefresh();
    }


    /**
     * Tapping the reply bar's avatar opens the current account's home page; a subclass that
     * overrides this must call super to keep that behaviour.
     */
    public void initListeners() {
        replyBottomView.avatarView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openUserHome(UserHelper.getAccountId());
            }
        });
    }



}
