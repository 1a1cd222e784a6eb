/*
 * Builds the shelf's "more" popup from entries, one tappable row per string, and routes a tap by
 * its index: 1 opens the reading history, any other index puts the shelf into edit mode. entries
 * is static and filled by prepare on the first showMenu, then reused by later menus.
 */
package bookshelf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.bookshelf.ui.widget.BookShelfLayout;
import com.dralaro.utils.ResourceUtil;

import app.bookshelf.BookShelfPresenter;
import app.router.RouteLauncher;
import app.state.ModeController;

/**
 * The shelf's "more" menu: manage the shelf (edit mode) and the reading history.
 */
public class ShelfMenuHelper {
    public static String[] entries;

    public static void prepare() {
        entries = new String[]{ResourceUtil.getString(R.string.bookshelf_menu_edit),
                ResourceUtil.getString(R.string.read_history)};
    }

    public static PopupWindow showMenu(View anchor, int xOffset) {
        // Loaded once; later menus reuse the same strings until prepare runs again.
        if (entries == null) {
            prepare();
        }
        LinearLayout menu = new LinearLayout(anchor.getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_ContentCard));
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < entries.length; i++) {
            TextView row = new TextView(anchor.getContext());
            int padding = ResourceUtil.getDimen(R.dimen.dp_11);
            // Side padding is twice the vertical one: dp_11 above and below, double that left and
            // right.
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setTextColor(ResourceUtil.getColor(R.color.Text_80));
            row.setText(entries[i]);
            // Copies i into an effectively final local so the click lambda can capture it.
            int index = i;
            row.setOnClickListener(v -> {
                // The popup is dismissed before the entry runs, so it is gone before a page opens
                // or edit mode starts.
                popup.dismiss();
                onEntry(anchor, index);
            });
            menu.addView(row);
        }
        popup.showAsDropDown(anchor, xOffset, 0, Gravity.END);
        return popup;
    }

    public static void onEntry(View anchor, int index) {
        if (index == 1) {
            RouteLauncher.openBrowseHistory();
            return;
        }
        // Walks up the anchor's parents to the nearest BookShelfLayout; if there is none, the tap
        // does nothing.
        for (ViewParent parent = anchor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof BookShelfLayout) {
                // Switches the shared ModeController to its second mode, then has the shelf's
                // presenter, reached through the layout's adapter, enter edit mode and refresh
                // selection and list.
                ModeController.getInstance().setModeTwo();
                BookShelfPresenter presenter = (BookShelfPresenter) ((BookShelfLayout) parent).adapter.presenter;
                presenter.enterEditMode();
                presenter.refreshSelectionAndList();
                return;
            }
        }
    }
}
