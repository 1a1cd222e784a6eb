/*
 * Drives the two-tab card square list on top of a tabbed, paged list presenter. Tab 0 requests
 * series and parses each one into a ContentItem with a formatted date range and an expired flag.
 * Tab 1 requests cards with type=1 and parses MyCardBeans. Each tab has its own rule for the last
 * page. The presenter also reads entry flags from the arguments, collects the adapter's cards that
 * are marked for smelting, enables or disables the smelt button from the same data, and reports
 * the page-show event at most once per dataset bit.
 */
package app.card.presenter;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.reader.card.bean.MyCardBean;
import com.dralaro.reader.card.ui.fragment.CardSquareFragment;
import com.dralaro.utils.DateUtil;

import app.list.ListItem;
import app.drawable.ChannelUtil;
import app.find.model.ContentItem;
import app.pagedlist.TabPagedListPresenter;
import app.router.ToastUtil;
import http.RequestParams;
import stat.StatUtil;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卡广场
 */
public class CardSquarePresenter extends TabPagedListPresenter<CardSquareFragment> {
    /**
     * These values also serve as tab indexes: they match the order of getRequestUrls and the keys
     * of getTabParams.
     */
    public static final int TYPE_SERIES = 0; //卡牌系列对应的tab
    public static final int TYPE_CARD = 1; //卡对应的tab


    public boolean isMyCard; //是否从我的卡牌点进来的
    /**
     * Stored as 1 or 0 from the boolean argument.
     */
    public int smeltMode; //是否进入熔卡模式
    public int tabType = TYPE_SERIES; //默认为卡系列
    /**
     * Bitmask of the datasets already reported by reportPageShow.
     */
    public int pageShowFlags;  //Tab埋点


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        isMyCard = bundle.getBoolean("BUNDLE_IS_MY_CARD", false);
        // Both flags default to false when their keys are absent.
        smeltMode = bundle.getBoolean("BUNDLE_IS_SMELT", false)? 1 : 0;
    }



    @Override
    public int getPageSize() {
        // Thirty items are requested per page.
        return 30;
    }

    @Override
    public String[] getListKeys() {
        return new String[]{"items", "content"};
    }


    @Override
    public boolean isLastPage(@NonNull JSONObject response, int page, int tabIndex) {
        // The series tab trusts the hasNext flag; a missing flag reads false, so the page counts
        // as the last.
        if (tabIndex == 0) {
            return !response.optBoolean("hasNext");

        }else {
            // The card tab compares the page number with page.totalPage. For example, page 2 of 3
            // is not last. Without a page object total stays 1, and a page object lacking
            // totalPage gives 0, so any page counts as last.
            JSONObject pageInfo = response.optJSONObject("page");
            int total = 1;
            if (pageInfo != null) {
                total = pageInfo.optInt("totalPage");
            }
            return page >= total;
        }
    }

    @Override
    public String[] getRequestUrls() {

        // The order must match TYPE_SERIES and TYPE_CARD, which are used as indexes.
        return new String[]{ApiUrls.SQUARE_SERIES_LIST, ApiUrls.SQUARE_CARD_LIST};
    }


    @Override
    public Map<Integer, RequestParams[]> getTabParams() {
        Map<Integer, RequestParams[]> map = new HashMap<>();
        RequestParams[] param1 = new RequestParams[]{RequestParams.of("type", "1")};
        // The series tab sends no extra parameters; the card tab sends type=1.
        map.put(TYPE_SERIES, null);
        map.put(TYPE_CARD, param1);
        return map;
    }


    @Override
    public <T extends ListItem> T parseTabItem(@NonNull JSONObject itemJson, int pagNum, int tabIndex) {
        ListItem listItem = null;
        if(tabIndex == TYPE_SERIES) {
            //进入卡牌广场，先显示系列牌组
            ContentItem item = new ContentItem();
            // Series data goes into the ContentItem's generic slots: the name into subtitle, the
            // id into title, the picture into imageUrl, and the start and end dates, formatted as
            // yyyy.MM.dd, into actionText and actionUrl.
            item.viewType = 1;
            item.subtitle = itemJson.optString("seriesName");
            item.title = itemJson.optString("seriesId");
            item.imageUrl = itemJson.optString("picUrl");
            long startTime = ChannelUtil.parseTime(itemJson.optString("startTime"));
            long endTime = ChannelUtil.parseTime(itemJson.optString("endTime"));
            item.actionText = ChannelUtil.formatTime("yyyy.MM.dd", startTime);
            item.actionUrl =  ChannelUtil.formatTime("yyyy.MM.dd", endTime);
            // selected marks a series whose end time has already passed.
            if(endTime < DateUtil.getNowMills()) {
                item.selected = true;
            }else {
                item.selected = false;
            }
            listItem = item;
        }else {
            //展示卡片信息
            MyCardBean item = new MyCardBean();
            // The key count fills own and grade fills gradle; id and name fill cardId and
            // cardName.
            item.viewType = 2;
            item.cardId = itemJson.optString("id");
            item.cardName = itemJson.optString("name");
            item.own = itemJson.optInt("count"); //拥有数量
            item.gradle = itemJson.optInt("grade");
            item.code = itemJson.optString("code");
            item.thumbUrl = itemJson.optString("thumb");
            listItem = item;
        }
        // Unchecked cast: callers must expect ContentItem for the series tab and MyCardBean for
        // the card tab.
        return (T) listItem;
    }

    /**
     * Returns null when the adapter is empty; otherwise it returns the cards with a positive
     * smeltNum in adapter order, which may be an empty list.
     */
    public ArrayList<MyCardBean> getSmeltableCards() {
        List<ListItem> items = getView().getAdapter().getData();

        if (items == null || items.size() == 0) {
            return null;
        }
        ArrayList<MyCardBean> smeltList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ListItem listItem = items.get(i);

            if (listItem instanceof MyCardBean) {
                MyCardBean cardBean = (MyCardBean) listItem;
                if(cardBean.smeltNum > 0) {
                    smeltList.add(cardBean);
                }

            }
        }
        return smeltList;
    }

    //Tab切换
    public boolean isSeriesTab() {
        // tabType changes only through setTab, and starts at the series tab.
        return tabType == TYPE_SERIES;
    }

    public boolean isCardTab() {
        return tabType == TYPE_CARD;
    }

    public void setTab(int tabType) {
        this.tabType = tabType;
    }


    //刷新熔卡按钮状态
    public void refreshSmeltButton() {
        if (!isViewAttached()) {
            return;
        }

        List<ListItem> items = getView().getAdapter().getData();
        boolean isValid = false;
        // The button is valid as soon as any card has a smeltNum above zero.
        for (ListItem listItem0 : items) {
            if (listItem0 instanceof MyCardBean && ((MyCardBean)listItem0)!= null && ((MyCardBean)listItem0).smeltNum > 0) {
                isValid = true;
                break;
            }
        }

        if (getView().smeltButton != null) {
            setButtonEnabled(getView().smeltButton, isValid);
        }
    }

    public void setButtonEnabled(TextView textView, boolean enabled) {
        if (textView != null) {
            // A disabled button is drawn at 30 percent opacity.
            textView.setAlpha(enabled ? 1 : 0.3f);
            textView.setEnabled(enabled);
        }
    }


    // 打开抽卡列表上报
    public void reportPageShow(int datasetIndex) {
        // Dataset 0 uses bit 1 and dataset 1 uses bit 2.
        int flag = datasetIndex + 1;

        if ((pageShowFlags & flag) == 0) {
            // The bit is set only while the square fragment is on top, so a report skipped while
            // it was covered can still happen later.
            if (ToastUtil.getTopFragment() instanceof CardSquareFragment) {
                pageShowFlags |= flag;
                StatUtil.track("drawCard_pageShow");
            }
        }
    }
}
