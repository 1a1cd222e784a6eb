package skin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dralaro.reader.R;
import com.dralaro.utils.ResourceUtil;

/**
 * A page's skin: background, bottom bar, the add-to-shelf and read buttons and the floating icon.
 * A new one holds the default look; unset colours are SkinConstants.NO_COLOR.
 */
public class PageSkinInfo {
    public int backgroundColor = ResourceUtil.getColor(R.color.Bg_ContentCard);
    public Bitmap backgroundBitmap;
    public int backgroundMode;
    public int bottomBarColor = ResourceUtil.getColor(R.color.Bg_ContentCard);
    public int cornerRadius = ResourceUtil.getDimen(R.dimen.dp_20);

    public int addShelfColor = SkinConstants.NO_COLOR;
    public int addShelfDefaultColor = ResourceUtil.getColor(R.color.BranColor_Main_L3);
    public int addShelfRadius;
    public int addShelfStrokeColor = SkinConstants.NO_COLOR;
    public int addShelfStrokeWidth;
    public Drawable addShelfDrawable;

    public int readColor = SkinConstants.NO_COLOR;
    public int readDefaultColor = ResourceUtil.getColor(R.color.BranColor_Main_Main);
    public int readRadius;
    public int readStrokeColor = SkinConstants.NO_COLOR;
    public int readStrokeWidth;
    public Drawable readDrawable;

    public Bitmap floatBitmap;
    public int floatWidth;
    public int floatHeight;
    public int floatOffsetX;
    public int floatOffsetY;
}
