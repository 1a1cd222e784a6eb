/*
 * Keeps the picked images in a LinkedHashSet, so pick order is kept and an item is held at most
 * once. onCreate seeds it from SelectionSpec's selectedItems or from a saved Bundle, and
 * onSaveInstanceState and asBundle write the items and collection type under the two STATE_ keys
 * that onCreate reads back. add enforces the SelectionSpec.maxSelectable cap; onCreate and
 * restoreSelection replace the set without checking it.
 */
package collection;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dralaro.reader.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import selection.SelectionSpec;

/**
 * 已选图片（按选择顺序），最多 SelectionSpec.maxSelectable 张
 */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    public final Context context;
    public Set<Item> items = new LinkedHashSet<>();
    public int collectionType;

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    /**
     * 新建时取调用方带来的已选项，重建时取保存的状态
     */
    public void onCreate(Bundle bundle) {
        // A null bundle means a fresh start: the caller's selection is copied into a new set, and
        // collectionType is left as it is.
        if (bundle == null) {
            items = new LinkedHashSet<>(SelectionSpec.getInstance().selectedItems);
        } else {
            List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            // A missing saved list gives an empty selection, and a missing type falls back to 0.
            items = new LinkedHashSet<>(saved == null ? new ArrayList<>() : saved);
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, 0);
        }
    }

    public void setDefaultCollectionType(int defaultCollectionType) {
        collectionType = defaultCollectionType;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public void restoreSelection(List<Item> selection, int type) {
        items = new LinkedHashSet<>(selection == null ? new ArrayList<>() : selection);
        collectionType = type;
    }

    /**
     * 到上限时不再加入，返回 false
     */
    public boolean add(Item item) {
        // At the cap a new item is refused, while an item already held passes on to items.add,
        // which returns false for the duplicate. Example: maxSelectable 3 with 3 held gives false
        // for a fourth item and false for one of the three, the set unchanged.
        if (maxSelectableReached() && !items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    public boolean remove(Item item) {
        return items.remove(item);
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    public boolean maxSelectableReached() {
        // With maxSelectable 0 or below this is always true, so add refuses every item not already
        // held.
        return items.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    public int count() {
        return items.size();
    }

    /**
     * A copy; changing the list leaves the selection as it is.
     */
    public ArrayList<Item> asList() {
        return new ArrayList<>(items);
    }

    /**
     * Uris come in selection order, as do the paths below.
     */
    public List<Uri> asUriList() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asPathList() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }
}
