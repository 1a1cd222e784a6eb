/*
 * Drives the channel tabs of a world fragment. loadChannels requests the channel list from the
 * network when the user is registered, and renderChannels parses the answer into Channel objects,
 * then filters, sorts and pushes them into the fragment's pager, adapter and tab strip. Failures
 * and lists with nothing to show fall back to showEmptyView. Fragment pause and resume are
 * forwarded to an optional LifecycleListener. showContinueRead separately schedules a floating
 * continue-reading prompt for the last book read.
 */
package app.category.presenter;

import android.os.Bundle;
import android.view.View;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.AbsNetHelper;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.widget.view.FloatingContinueReadLayout;
import com.dralaro.reader.world.ui.fragment.WorldFragment;
import com.dralaro.reader.world.ui.view.ChannelView;
import com.dralaro.utils.NetUtil;

import app.api.ApiUrls;
import app.channel.loader.StatisticsUtil;
import app.channel.loader.UserPrivilege;
import app.channel.bean.Channel;
import app.net.NetManager;
import app.net.JsonCallback;
import http.RequestParams;
import app.router.ToastUtil;
import app.session.LeavingReadPageStore;
import app.user.UserHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPresenter extends FragmentPresenter<WorldFragment> {

    /**
     * Handle of the latest channel-list request; each loadChannels call that reaches the network
     * overwrites it.
     */
    public AbsNetHelper.RequestTask netRequest;
    /**
     * Optional observer set through setListener; while it is null, pause and resume are not
     * forwarded.
     */
    public LifecycleListener listener;

    public interface LifecycleListener {
        void onPause();
        void onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Guarded by isViewAttached so that network callbacks arriving after the fragment detaches do
     * nothing instead of touching a missing view.
     */
    private void showEmptyView() {
        if (!isViewAttached()) {
            return;
        }
        getView().showEmpty();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded only after the superclass has handled the pause; onResume below follows the
        // same order.
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume();
        }
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Runs loadChannels again, so a refresh goes through the same registration check and request
     * as the first load.
     */
    public void refresh(boolean isClearMemory) {
        loadChannels();
    }

    /**
     * 显示续阅浮窗
     */
    public void showContinueRead() {
        // 阅读超时 并且 有网络连接
        if (LeavingReadPageStore.isReadTimeout() && !NetUtil.isInvalid()) {
            // The prompt needs a stored book id above zero; zero or a negative id means there is
            // no book to continue, so nothing is built.
            int bookId = LeavingReadPageStore.getLastBookId();
            if (bookId > 0) {
                // The layout is created and bound at once but shown only later, after a 1500 ms
                // delay and a further post through ToastUtil, and only if the view is still
                // attached at that moment.
                getView().continueReadLayout = new FloatingContinueReadLayout(getView().getContext(), getView().getParentFragment());
                getView().continueReadLayout.bind(bookId, LeavingReadPageStore.getLastChapterName());

                ToastUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().continueReadLayout.show();
                                }
                            }
                        });
                    }
                }, 1500);
            }
        }
    }

    /**
     * 加载频道列表
     */
    public void loadChannels() {
        // Unregistered users get the empty state without any request being made.
        if (!UserHelper.isRegistered()) {
            showEmptyView();
            return;
        }

        netRequest = NetManager.getInstance().requestWithCache(ApiUrls.CHANNEL_LIST, new JsonCallback<JSONArray>(TAG) {
            @Override
            public void onFail(NetException ex) {
                super.onFail(ex);
                showEmptyView();
            }

            @Override
            public void onSuccess(JSONArray result, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                // The tab strip is shown and the common view hidden before the result is checked,
                // so this also happens for an empty result.
                getView().binding.tabView.setVisibility(View.VISIBLE);
                getView().binding.commonView.setVisibility(View.GONE);
                if (result == null || result.length() == 0) {
                    showEmptyView();
                    return;
                }

                try {
                    // The array is serialised and parsed again by renderChannels; a JSONException
                    // there ends in the empty state.
                    renderChannels(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    showEmptyView();
                }
            }
        }, AbsNetHelper.CacheMode.NET_ONLY, RequestParams.of("modelType", "1"), RequestParams.of("indexType", "2"),
                RequestParams.of("preference", UserHelper.getPlatform()));
    }

    /**
     * Takes any JSON array text. A parse error is thrown to the caller, and a list that is empty
     * after filtering ends in showEmptyView without touching the pager.
     */
    public void renderChannels(final String data) throws JSONException {
        ArrayList<Channel> channels = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject object = array.optJSONObject(i);
            JSONArray children = object.optJSONArray("children");
            ArrayList<Channel.SubChannel> subChannels = new ArrayList<>();
            // A channel with no children still gets an empty sub-channel list.
            if (children != null && children.length() > 0) {
                for (int j = 0, size = children.length(); j < size; j++) {
                    JSONObject child = children.optJSONObject(j);
                    Channel.SubChannel subChannel = new Channel.SubChannel(child.optString("frequencyId"),
                            child.optString("frequencyShowName"));
                    subChannels.add(subChannel);
                }
            }
            int userTimeType = object.optInt("userTimeType");
            // userTimeType 为 1 的频道仅对有权限的用户展示
            if (!UserPrivilege.hasPrivilege() && userTimeType == 1) {
                continue;
            }
            // A missing sort field reads as 0 through optInt.
            Channel channel = new Channel(object.optString("frequencyId"), object.optString("frequencyShowName"), subChannels, object.optInt("sort"));
            channels.add(channel);
        }
        if (channels.isEmpty()) { // 频道为空，不处理频道内容
            showEmptyView();
            return;
        }
        // Higher sort values come first: sort values 3, 10 and 5 give the order 10, 5, 3.
        Collections.sort(channels, (lhs, rhs) -> {
            return Integer.compare(rhs.sort, lhs.sort);
        });

        // The fragment's own list is replaced wholesale, not merged, so it holds the same channels
        // the adapter receives.
        getView().channels.clear();
        getView().channels.addAll(channels);
        getView().binding.viewPage.removeAllViews();
        getView().channelAdapter.setChannels(channels);
        getView().channelAdapter.notifyDataSetChanged();
        getView().binding.viewPage.setVisibility(View.VISIBLE);
        // 当前位置为 0 时上报第一个频道
        if (getView().currentPosition == 0) {
            // The check reads the old position before it is reset to 0 below, so the first channel
            // is tracked only when the first tab was already current.
            StatisticsUtil.trackClick(channels.get(0).id, channels.get(0).name, "首页频道");
        }
        // Selection always returns to the first channel, and onChannelSelected is told index 0.
        getView().binding.viewPage.setCurrentItem(0);
        getView().currentPosition = 0;
        getView().onChannelSelected(0);
        getView().binding.tabView.setChannels(channels);
        getView().binding.tabView.bindViewPager(getView().binding.viewPage);
        // Posted to the tab view's queue so that tab selection and argument binding run after the
        // bindings above. The callback checks getView() again because the fragment may be gone by
        // then, and it binds channelArgs only to the first adapter view, if one exists.
        getView().binding.tabView.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().binding.tabView.selectTab(0, false);
                    if (getView().channelAdapter != null && getView().channelAdapter.getViews() != null && getView().channelAdapter.getViews().size() > 0) {
                        ((ChannelView) getView().channelAdapter.getViews().get(0)).bindArgs(getView().channelArgs);
                    }
                }
            }
        });
    }
}
