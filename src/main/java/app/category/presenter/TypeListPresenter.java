/*
 * Builds the category screen list from up to three requests. loadHeader fetches the top entries
 * and then runs fetchCategories and fetchLabels with the first entry's id as the preference; load
 * starts those two fetches directly. Each fetch fills its own field and raises a completion flag.
 * The synchronized publishIfReady waits until both flags are set, then posts one job that turns
 * the header, category groups and labels into list items for the fragment. After a publish, the
 * flags and fields are cleared, so the next pair of answers starts fresh.
 */
package app.category.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.world.ui.fragment.TypeListFragment;
import com.dralaro.utils.ResourceUtil;

import app.api.ApiUrls;
import app.channel.item.CategoryItem;
import app.channel.item.PairListItem;
import app.channel.item.ToggleItem;
import app.drawable.Triple;
import app.list.ListItem;
import app.net.JsonCallback;
import app.net.NetManager;
import http.RequestParams;
import app.router.ToastUtil;
import app.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeListPresenter extends FragmentPresenter<TypeListFragment> {

    /**
     * Five-slot pattern of path?key=value&key=value, filled by the two format helpers. It is set
     * in onCreate, so those helpers depend on onCreate having run.
     */
    public String urlFormat;

    // 所有分类目录
    public List<Pair<String, List<Triple<String, String, String>>>> categories;
    // 所有标签分类目录
    public List<Pair<String, String>> labels;

    /**
     * Each fetch sets its flag on success or on failure. The flags are volatile so a write from
     * one callback is seen by the other, and publishIfReady reads both under the presenter's lock.
     */
    public volatile boolean isCategoriesLoaded;
    public volatile boolean isLabelsLoaded;
    /**
     * Set only by loadHeader; it is the first item of each list that publishIfReady hands to the
     * view.
     */
    public PairListItem header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: formatCategoryUrl("12", "Sci Fi") yields the category detail path followed by
        // ?categoryId=12&categoryName=Sci%20Fi.
        urlFormat = "%1$s?%2$s=%3$s&%4$s=%5$s";
    }

    public void load(String preference) {
        // Both flags are reset before either fetch starts. Otherwise, an answer from one call could
        // publish together with stale state from the other.
        isCategoriesLoaded = false;
        isLabelsLoaded = false;
        fetchCategories(preference);
        fetchLabels(preference);
    }

    private void fetchCategories(String preference) {
        NetManager.getInstance().request(ApiUrls.CATEGORY_LIST, new JsonCallback<JSONArray>() {
            @Override
            public void onFail(NetException ex) {
                // A failure still raises the flag but leaves categories as it was; if that is
                // null, the publish step shows the error view.
                isCategoriesLoaded = true;
                publishIfReady();
            }

            @Override
            public void onSuccess(JSONArray result, boolean fromCache) {
                // A fresh list replaces the field, so a successful fetch always publishes
                // categories from this answer only.
                categories = new ArrayList<>();
                for (int i = 0, length = result.length(); i < length; i++) {
                    JSONObject object = result.optJSONObject(i);
                    String title = object.optString("showName");
                    JSONArray items = object.optJSONArray("items");
                    List<Triple<String, String, String>> list = new ArrayList<>();
                    if (items != null) {
                        for (int j = 0, size = items.length(); j < size; j++) {
                            JSONObject item = items.optJSONObject(j);
                            String id = item.optString("cid");
                            String name = item.optString("showName");
                            String icon = item.optString("picUrl");
                            // Entries missing a name or an id are dropped, and a group whose items
                            // are missing or all dropped is not added.
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                                // Each kept entry is a triple of name, icon URL and detail link.
                                list.add(Triple.of(name, icon, formatCategoryUrl(id, name)));
                            }
                        }
                        if (list.size() > 0) {
                            categories.add(Pair.create(title, list));
                        }
                    }
                }
                isCategoriesLoaded = true;
                publishIfReady();
            }
        }, RequestParams.of("preference", preference), RequestParams.of("versionTag", String.valueOf(1)));
    }

    private void fetchLabels(String preference) {
        NetManager.getInstance().request(ApiUrls.LABEL_LIST, new JsonCallback<JSONArray>() {
            @Override
            public void onFail(NetException ex) {
                isLabelsLoaded = true;
                publishIfReady();
            }

            @Override
            public void onSuccess(JSONArray result, boolean fromCache) {
                // Follows the same pattern as the categories: a label needs both ids and a title,
                // and it is stored as its title paired with a list link.
                labels = new ArrayList<>();

                for (int i = 0, length = result.length(); i < length; i++) {
                    JSONObject object = result.optJSONObject(i);
                    String ids = object.optString("labelIds");
                    String title = object.optString("showLabelName");
                    if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(title)) {
                        labels.add(Pair.create(title, formatLabelUrl(ids, title)));
                    }
                }
                isLabelsLoaded = true;
                publishIfReady();
            }
        }, RequestParams.of("level", "2"), RequestParams.of("preference", preference));
    }

    /**
     * The header answer sets the preference for the category and label fetches: with entries A and
     * B, both fetches use A's cid. An empty header array shows an empty list through
     * showItems(null, true) and starts no fetch.
     */
    public void loadHeader() {
        NetManager.getInstance().request(ApiUrls.CATEGORY_HEADER, new JsonCallback<JSONArray>() {
            @Override
            public void onFail(NetException ex) {
                // The attachment check happens when the callback arrives; the error view is then
                // shown through the posting queue.
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().showError();
                    }
                });
            }

            @Override
            public void onSuccess(JSONArray result, boolean fromCache) {
                if (!isViewAttached()) {
                    return;
                }
                ArrayList<PairListItem.PairEntry> items = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject object = result.optJSONObject(i);
                    items.add(new PairListItem.PairEntry(object.optString("showName"), object.optString("cid")));
                }

                if (items.size() == 0) {
                    ToastUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            getView().showItems(null, true);
                        }
                    });
                } else {
                    header = new PairListItem(items);
                    // Each flag is cleared before its fetch starts, so publishing waits for the
                    // answers to these two requests.
                    isCategoriesLoaded = false;
                    fetchCategories(items.get(0).value);
                    isLabelsLoaded = false;
                    fetchLabels(items.get(0).value);
                }
            }
        }, RequestParams.of("preference", UserHelper.getPlatform()));
    }

    /**
     * Synchronized so that two callbacks finishing together cannot both pass the check. Only the
     * call that sees both flags set publishes, and it clears them at once so a later call cannot
     * publish the same state twice.
     */
    private synchronized void publishIfReady() {
        if (!isCategoriesLoaded || !isLabelsLoaded) {
            return;
        }
        isCategoriesLoaded = false;
        isLabelsLoaded = false;

        ToastUtil.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                // A null field means that fetch has not succeeded since the last publish, so the
                // error view replaces the list.
                if (categories == null || labels == null) {
                    // 有异常出现
                    getView().showError();
                    return;
                }
                List<ListItem> items = new ArrayList<>();
                items.add(header);
                // When both lists are empty, only the header and a ToggleItem(true) are shown.
                if (categories.size() == 0 && labels.size() == 0) {
                    items.add(new ToggleItem(true));
                } else {
                    for (int i = 0, size = categories.size(); i < size; i++) {
                        Pair<String, List<Triple<String, String, String>>> item = categories.get(i);
                        // Categories are paired two per row. A group of 5 gives rows (1,2), (3,4)
                        // and (5, none), and the missing second slot is passed as nulls.
                        for (int j = 0, categoriesCount = item.second.size(); j < categoriesCount; ) {
                            Triple<String, String, String> category1 = item.second.get(j++);
                            Triple<String, String, String> category2 = null;
                            if (j < categoriesCount) {
                                category2 = item.second.get(j++);
                            }
                            CategoryItem categoryItem = new CategoryItem(true,
                                    category1.first, category1.second, category1.third,
                                    category2 == null ? null : category2.first, category2 == null ? null : category2.second, category2 == null ? null : category2.third);
                            items.add(categoryItem);
                        }
                    }
                    if (labels != null && labels.size() > 0) {
                        items.add(new CategoryItem(ResourceUtil.getString(R.string.book_tag)));
                        // Labels go three per row under a book tag heading: 7 labels give (1,2,3),
                        // (4,5,6) and (7, none, none).
                        for (int i = 0, tagCount = labels.size(); i < tagCount; ) {
                            Pair<String, String> item1 = labels.get(i++);
                            Pair<String, String> item2 = null;
                            if (i < tagCount) {
                                item2 = labels.get(i++);
                            }
                            Pair<String, String> item3 = null;
                            if (i < tagCount) {
                                item3 = labels.get(i++);
                            }
                            CategoryItem categoryItem = new CategoryItem(
                                    false, item1.first, item1.second,
                                    item2 == null ? null : item2.first, item2 == null ? null : item2.second,
                                    item3 == null ? null : item3.first, item3 == null ? null : item3.second);
                            items.add(categoryItem);
                        }
                    }
                    // A ToggleItem(false) ends every list that is not empty.
                    items.add(new ToggleItem(false));
                }

                getView().showItems(items, true);
                // Cleared after showing, so the next publish can detect a failed fetch by a null
                // field.
                categories = null;
                labels = null;
            }
        });

    }

    private String formatCategoryUrl(String categoryId, String categoryName) {
        // The name is URI-encoded; the id is inserted as given.
        return String.format(urlFormat, "dralaro://native/book/category/detail", "categoryId", categoryId, "categoryName", Uri.encode(categoryName));
    }

    private String formatLabelUrl(String labelIds, String labelName) {
        return String.format(urlFormat, "dralaro://native/book/label/list", "labelId", labelIds, "labelName", Uri.encode(labelName));
    }
}
