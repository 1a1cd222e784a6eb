/*
 * Holds the state behind an audiobook chapter catalogue fragment and fetches its chapter list.
 * onCreate reads the book id, cover URL and play-page flag from the fragment arguments and
 * prepares an empty item list. loadCatalogue then asks AudioManager for chapters, appends them to
 * that list and tells the view to bind them.
 */
package app.audio.presenter;

import android.os.Bundle;

import app.audio.AudioManager;
import app.list.ListItem;
import app.router.ToastUtil;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.fragment.AudioCatalogueFragment;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.ArrayList;

public class AudioCataloguePresenter extends FragmentPresenter<AudioCatalogueFragment> {
    public ArrayList<ListItem> items;
    public int bookId;
    public String coverUrl;
    public int mainColor;
    public int chapterIndex = -1;
    public boolean hasMore = false;
    public boolean fromPlayPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getView().getArguments();
        if (args != null) {
            bookId = args.getInt("bookId", 0);
            coverUrl = args.getString("bookCoverUrl", null);
            fromPlayPage = args.getBoolean("IS_FROM_PLAY_PAGE", false);
        }
        items = new ArrayList<>();
        mainColor = ResourceUtil.getColor(R.color.BranColor_Main_D);
    }

    public void loadCatalogue() {
        // When offline, no request is made; the view only shows a toast and its loading state.
        if (NetUtil.isInvalid()) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.common_net_error));
            getView().showLoading();
            return;
        }

        // The second argument is the inverse of fromPlayPage. The callback drops the result once
        // the view has detached.
        AudioManager.loadChapters(bookId, !fromPlayPage, (success, data) -> {
            if (!isViewAttached()) {
                return;
            }
            if (success) {
                hasMore = data.isFinish();
                // Chapters are appended, not replaced, so each successful call adds to the items
                // already held.
                items.addAll(data.getChapters());
                getView().bindChapters();
            } else {
                getView().showLoading();
            }
        });
    }
}
