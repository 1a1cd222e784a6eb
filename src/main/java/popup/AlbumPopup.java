/*
 * Keeps a modal ListPopupWindow of albums, backed by a cursor adapter and tied to a title view, an
 * arrow and a mask. Tapping the title opens the list, turns the arrow and shows the mask; any
 * dismissal reverses both through the dismiss listener. Picking an item, by tap or through
 * selectIndex, dismisses the list and writes that album's display name into the title.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.dralaro.reader.matisse.internal.entity.Album;

/**
 * The picker's album switcher: tapping the title opens the album list under the title bar; the
 * chosen album's name goes into the title.
 */
public class AlbumPopup {
    public final ListPopupWindow popup;
    public CursorAdapter adapter;
    public TextView titleView;
    public View arrowView;
    public View maskView;
    public AdapterView.OnItemSelectedListener onItemSelectedListener;

    public AlbumPopup(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            onItemSelected(parent.getContext(), position);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
        // This also fires when onItemSelected dismisses the popup, so the arrow and mask reset
        // after every pick.
        popup.setOnDismissListener(() -> show(false));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Must run before any selection, because onItemSelected writes to titleView without a null
     * check.
     */
    public void bindViews(View title, View arrow, View mask) {
        titleView = (TextView) title;
        arrowView = arrow;
        maskView = mask;
        title.setOnClickListener(v -> {
            show(true);
            popup.show();
        });
    }

    public void setAnchorView(View view) {
        popup.setAnchorView(view);
    }

    public void setAdapter(CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void selectIndex(Context context, int position) {
        popup.setSelection(position);
        onItemSelected(context, position);
    }

    private void onItemSelected(Context context, int position) {
        popup.dismiss();
        // The title stays unchanged when the cursor is missing or has no row at that position.
        if (adapter.getCursor() != null && adapter.getCursor().moveToPosition(position)) {
            titleView.setText(Album.valueOf(adapter.getCursor()).getDisplayName());
        }
    }

    private void show(boolean open) {
        if (arrowView != null) {
            arrowView.setRotation(open ? 180 : 0);
        }
        if (maskView != null) {
            maskView.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }
}
