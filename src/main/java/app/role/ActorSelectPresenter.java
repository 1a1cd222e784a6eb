/*
 * Drives a paged list of actors from the all-role endpoint and hands the chosen actor's id back to
 * the calling screen as its result. onCreate reads BOOK_ID and SOURCE_PAGE from the fragment
 * arguments before any request. sourcePage then decides both whether bookId filters the request
 * and whether selectActor first requests the actor's info through RoleConfigHelper before
 * finishing.
 */
package app.role;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dralaro.reader.role.ui.fragment.AllRoleFragment;

import app.channel.item.ViewTypes;
import app.pagedlist.PagedListPresenter;
import app.role.shelf.RoleConfigHelper;
import app.router.ToastUtil;

import http.RequestParams;
import app.list.ListItem;
import app.role.model.ActorItem;

import org.json.JSONObject;

import app.api.ApiUrls;

public class ActorSelectPresenter extends PagedListPresenter<AllRoleFragment>  {
    public int bookId;
    public int sourcePage;

    @Override
    public String getRequestUrl() {
        return ApiUrls.ALL_ROLE_LIST;
    }

    @Override
    public RequestParams[] getBaseParams() {
        // Only source page 1 limits the list to one book; for example, bookId 42 with sourcePage 2
        // sends an empty bookId.
        return new RequestParams[]{RequestParams.of("bookId", sourcePage == 1 ? String.valueOf(bookId) : "")};
    }

    @Override
    public String getListKey() {
        return "items";
    }

    @Override
    public boolean isLastPage(@NonNull JSONObject response, int requestPage) {
        // A response without hasNext reads as false, so paging stops after that page.
        return !response.optBoolean("hasNext");
    }

    @Override
    public <T extends ListItem> T parseItem(@NonNull JSONObject obj) {
        ActorItem item = new ActorItem();
        item.viewType = ViewTypes.ALL_ROLE_ITEM;
        item.actorId = obj.optString("actorId");
        item.avatarUrl = obj.optString("avatarUrl");
        item.score = obj.optInt("score");
        item.actorName = obj.optString("actorName");
        // A lock of 0, or a missing lock field, marks the actor unlocked; any other value, such as
        // 1, leaves it locked.
        item.unlocked = obj.optInt("lock") == 0;
        item.bookName = obj.optString("bookName");
        return (T) item;
    }

    public void selectActor(ActorItem actor) {
        // sourcePage 为 1 时直接返回所选角色，否则先切换角色再返回
        if (sourcePage == 1) {
            Intent intent = new Intent();
            intent.putExtra("ACTOR_ID", actor.actorId);
            getView().setResult(Activity.RESULT_OK, intent);
            getView().finish();
        }else {
            ToastUtil.showLoading();
            RoleConfigHelper.requestActorInfo(actor.actorId, RoleConfigHelper.getCurrentClothingId(actor.actorId),
                    new RoleConfigHelper.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    // The request finishes asynchronously, so the view may already be detached
                    // when the result arrives.
                    if (!isViewAttached()) {
                        return;
                    }
                    if (success) {
                        Intent intent = new Intent();
                        intent.putExtra("ACTOR_ID", actor.actorId);
                        getView().setResult(Activity.RESULT_OK, intent);
                        getView().finish();
                    } else {
                        ToastUtil.showToast("角色切换失败");
                    }
                    // Runs after both success and failure, so the loading indicator from
                    // showLoading is closed either way.
                    ToastUtil.dismissLoading();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            bookId  = bundle.getInt("BOOK_ID");
            // Without a bundle, both fields stay 0, which sends an empty bookId and takes the
            // switch path in selectActor.
            sourcePage = bundle.getInt("SOURCE_PAGE", 0);
        }
    }

}
