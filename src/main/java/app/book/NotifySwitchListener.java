package app.book;

import com.dralaro.reader.user.ui.holder.UpdateNotifyItemHolder;

import app.notify.BookUpdateNotify;
import app.profile.SwitchPresenter;

/**
 * Hears a book's update notification switched off and shows that book's row as closed.
 */
public class NotifySwitchListener implements BookUpdateNotify.UpdateCallback {
    public final UpdateNotifyItemHolder holder;

    public NotifySwitchListener(UpdateNotifyItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(boolean status) {
        if (!status) {
            ((SwitchPresenter) holder.presenter).onNotifyClosed(holder.position);
        }
    }
}
