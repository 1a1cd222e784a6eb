/*
 * Fetches one page of characters for a world, and optionally a book, from the role list endpoint.
 * It turns each actor object in the JSON into a card item and hands the list to the caller's
 * callback with a flag saying whether this was the last page. On failure, only the caller's reset
 * flag goes back, so the view decides how to recover.
 */
package app.category.presenter;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.world.ui.fragment.RoleListFragment;

import app.channel.item.CardListItem;
import app.text.BookJsonParser;
import app.user.UserHelper;

import app.list.ListItem;

import app.api.ApiUrls;

import app.net.JsonCallback;
import http.RequestParams;

import java.util.ArrayList;

import app.net.NetManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 角色列表页，p层
 *
 */
public class RoleListPresenter extends FragmentPresenter<RoleListFragment> {

    /**
     * 角色列表页rpc回调
     */
    public interface RoleListCallback {
        /**
         * listItems is never null here; it is empty when the response has no actors array. isLast
         * is true whenever the response carries no page object.
         */
        void onLoaded(ArrayList<ListItem> listItems, boolean isLast);

        void onFailed(boolean reset);
    }

    /**
     * A bookId of 0 is sent as an empty string rather than "0". The page size is fixed at 50.
     */
    public void loadRoles(RoleListCallback callback, boolean reset, final String worldId, final int bookId, int page, final boolean fromChat) {
        NetManager.getInstance().request(ApiUrls.URL_ROLE_LIST, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean cache) {
                super.onSuccess(data, cache);

                JSONArray roleInfoList = data.optJSONArray("actors");
                ArrayList<ListItem> listItems = new ArrayList<>();
                if (roleInfoList != null) {
                    for (int i = 0; i < roleInfoList.length(); i++) {
                        JSONObject roleInfo = roleInfoList.optJSONObject(i);
                        JSONObject actorIdentityDto = roleInfo.optJSONObject("actorIdentityDto");
                        CardListItem.CardItem roleItem = new CardListItem.CardItem(worldId, bookId,
                                roleInfo.optString("actorId"),
                                roleInfo.optString("avatarUrl"),
                                roleInfo.optString("showName"),
                                roleInfo.optString("description"),
                                roleInfo.optInt("favorCount"),
                                actorIdentityDto != null && fromChat ? BookJsonParser.getRoleLabel(actorIdentityDto.optString("actorType")) : "",
                                roleInfo.optBoolean("isFavor"));
                        // fromChat is stored on the item as well as being used to choose the label
                        // above.
                        roleItem.fromChat = fromChat;
                        roleItem.isInteract = roleInfo.optBoolean("isInteract", false);
                        roleItem.extraFlag = roleInfo.optBoolean("", false);
                        listItems.add(roleItem);
                    }
                }

                // 页码结构描述
                JSONObject pageObject = data.optJSONObject("page");
                // A missing page object is treated as the last page, so the list stops asking for
                // more.
                if (pageObject == null) {
                    callback.onLoaded(listItems, true);
                } else {
                    int curPage = pageObject.optInt("currentPage");
                    // Example: currentPage 3 with totalPage 3 is the last page; currentPage 2 with
                    // totalPage 3 is not. A missing totalPage reads as 0, which makes any page the
                    // last.
                    boolean isLastPage = (curPage >= pageObject.optInt("totalPage"));
                    callback.onLoaded(listItems, isLastPage);
                }
            }

            @Override
            public void onFailed(NetException e) {
                super.onFailed(e);
                // The reset flag is passed back unchanged, so the view knows whether a first-page
                // reload or a later page failed.
                callback.onFailed(reset);
            }
        }, RequestParams.of("worldId", worldId), RequestParams.of("bookId", bookId == 0 ? "" : bookId + ""),
                RequestParams.of("username", UserHelper.getAccountId()),
                RequestParams.of("page", page + ""),
                RequestParams.of("size", 50 + ""));
    }
}
