package com.dralaro.reader.user.ui.view;

import android.content.Context;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * A row with a two-state PAG animation at the end (the boy/girl reading preference): unchecked
 * shows the first frame, checked the last.
 */
public class MenuWithPag extends MenuAbstractView {
    public PAGView pagView;
    public boolean checked;

    public MenuWithPag(Context context, String title, String pagAssetPath, int width, int height, boolean checked,
                       boolean isTop, boolean isBottom) {
        super(context, title, isTop, isBottom);
        pagView = new PAGView(context);
        pagView.setComposition(PAGFile.Load(context.getAssets(), pagAssetPath));
        addView(pagView, new LayoutParams(width, height));
        this.checked = checked;
        pagView.setProgress(checked ? 1 : 0);
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        checked = !checked;
        pagView.setProgress(checked ? 1 : 0);
        pagView.flush();
    }
}
