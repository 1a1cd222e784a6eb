/*
 * Binds album rows from a cursor into list items. newView inflates the row layout, and bindView
 * fills it from the row the cursor currently points at. The cover is loaded through the image
 * engine held by SelectionSpec, and a check mark is shown on the album whose id equals selectedId.
 */
package app.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralaro.reader.R;
import com.dralaro.reader.matisse.internal.entity.Album;
import com.dralaro.reader.widget.image.RoundImageView;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import selection.SelectionSpec;

public class AlbumListAdapter extends CursorAdapter {
    public String selectedId;

    /**
     * Built once per adapter and reused as the placeholder for every row's cover while it loads.
     */
    public final Drawable placeholderDrawable = ImageUtil.getShapeRoundBg(0, 0, 0.0F, ResourceUtil.getColor(R.color.Bg_FloatContentCard));

    public AlbumListAdapter(Context context, Cursor c, boolean autoQuery) {
        super(context, c, autoQuery);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Reads the album from the cursor's current row, which CursorAdapter positions before it
        // calls bindView.
        final Album album = Album.valueOf(cursor);
        ((TextView) view.findViewById(R.id.tv_album_name)).setText(album.getDisplayName());
        ((TextView) view.findViewById(R.id.tv_album_count)).setText(String.valueOf(album.getCount()));
        SelectionSpec.getInstance().imageEngine.loadDrawable(context, ResourceUtil.getDimen(R.dimen.dp_50), placeholderDrawable, (RoundImageView) view.findViewById(R.id.riv_album), album.getCoverUri());
        View ivSelect = view.findViewById(R.id.iv_select);
        // TextUtils.equals is null-safe, so a null selectedId matches only an album whose id is
        // also null. INVISIBLE, unlike GONE, keeps the icon's layout space in every row.
        ivSelect.setVisibility(TextUtils.equals(selectedId, album.getId()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
    }
}
