/*
 * Supplies the data shown on an audiobook "more" fragment and keeps its update-notification switch
 * in step with the server. onCreate copies book and chapter details from the fragment arguments,
 * falling back to defaults. loadSubscribeState asks BookUpdateNotify whether the book is
 * subscribed and pushes the answer into the view's switch and the subscribed field.
 */
package app.audio.presenter;

import android.os.Bundle;

import app.notify.BookUpdateNotify;
import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.reader.R;
import com.dralaro.reader.audio.ui.fragment.AudioMoreFragment;
import com.dralaro.utils.ResourceUtil;

public class AudioMorePresenter extends FragmentPresenter<AudioMoreFragment> {
    public int bookId;
    public int chapterId;

    public String coverUrl;
    public String bookName;
    public String author;
    public boolean finished;
    public boolean unitFull;
    public String chapterName;
    public int bgColor;
    public boolean subscribed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            // Each read supplies a default, so a missing key yields 0, an empty string, true, or
            // the content-card background color.
            bgColor = arguments.getInt("BG_COLOR", ResourceUtil.getColor(R.color.Bg_ContentCard_Bk));
            bookId = arguments.getInt("bookId", 0);
            // chapterId is read from the "characterId" key.
            chapterId = arguments.getInt("characterId", 0);
            coverUrl = arguments.getString("bookCoverUrl", "");
            bookName = arguments.getString("BOOK_NAME", "");
            author = arguments.getString("BOOK_AUTHOR", "");
            finished = arguments.getBoolean("IS_FINISH", true);
            unitFull = arguments.getBoolean("IS_UNIT_FULL", true);
            chapterName = arguments.getString("BOOK_CHAPTER_NAME", "");
        } else {
            bgColor = ResourceUtil.getColor(R.color.Bg_ContentCard_Bk);
        }

    }


    public void loadSubscribeState(  ) {
        BookUpdateNotify.querySubscribe(new BookUpdateNotify.UpdateCallback() {
            @Override
            public void onSuccess(boolean isSubscribe) {
                if (!isViewAttached()) {
                    return;
                }
                getView().updateNotifySwitch.setChecked(isSubscribe);
                // subscribed is stored after the switch is set and before setUpdateNotifyResult
                // runs; a detached view leaves both untouched.
                subscribed = isSubscribe;
                getView().setUpdateNotifyResult();
            }
        }, bookId);

    }
}
