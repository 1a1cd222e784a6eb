/*
 * Holds the reader's text-layout settings as static state: font size, typeface, row-spacing type,
 * and the horizontal padding and row spacing derived from them. load() reads the saved typeface id
 * and size from PrefKeys.readConfigPrefs. setFontSize and setTypeface each persist their value and
 * then call refreshPadding. refreshPadding either reuses padding and spacing cached for that
 * size-and-typeface pair or measures a glyph and computes them. When the padding changes, a
 * visible ReadingFragment is told through onReadModeChanged.
 */
package reader.overlay;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;

import app.prefs.PrefKeys;

import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.read.ui.fragment.ReadingFragment;
import com.dralaro.utils.ScreenUtil;

import app.router.ToastUtil;

import res.Dimens;

/**
 * 控制字体大小、行间距、字体
 */
public class LineSpaceSettings {
    public static final int MIN_FONT_SIZE = 12;
    public static final int MAX_FONT_SIZE = 40;
    public static final int DEFAULT_FONT_SIZE = 18;

    /**
     * Pairs of font size and spacing units in ascending order of size, built lazily by
     * initFontSizeTable; every lookup below calls that first, so the array is never read while
     * null.
     */
    public static Pair<Integer, Integer>[] fontSizeTable;

    /**
     * 字体相关
     */
    public static int fontSize;

    // px
    public static int fontSizePx;

    // typeface id
    public static int typefaceId;
    /**
     * Selects the multiplier in getRowSpacingScale: 1 gives 0.6, 3 gives 1.3, and any other value,
     * including the loaded default 2, gives 1.
     */
    public static int rowSpacingType;
    // 横向 padding:
    public static int paddingHorizontal;
    /**
     * Unscaled row spacing in pixels, set only by refreshPadding; getScaledRowSpacing applies the
     * rowSpacingType multiplier when it is read.
     */
    public static int rowSpacing;

    /**
     * Falls back to the default id -1 when the saved id no longer resolves to a typeface through
     * TypefaceManager; setTypeface then persists -1 and refreshes the padding for the fallback
     * font.
     */
    public static void validateTypeface() {
        if (-1 != getTypefaceId()) {
            if (null == getTypeface()) {
                setTypeface(-1); // mark default typeface
            }
        }
    }

    public static int getFontSizePx() {
        return fontSizePx;
    }

    public static int getFontSize() {
        return fontSize;
    }

    public static Typeface getTypeface() {
        return TypefaceManager.getTypeface(typefaceId);
    }

    public static int getTypefaceId() {
        return typefaceId;
    }

    public static String getTypefaceName() {
        return TypefaceManager.getTypefaceName(typefaceId);
    }

    /**
     * Returns the spacing units paired with fontSize, which refreshPadding multiplies by
     * Dimens.UNIT_PX to get rowSpacing. A size missing from the table, such as 30, gets the first
     * entry's 6.
     */
    public static int getIndentForFontSize(int fontSize) {
        initFontSizeTable();
        for (int i = fontSizeTable.length - 1; i >= 0; i--) {
            if (fontSizeTable[i].first == fontSize) {
                return fontSizeTable[i].second;
            }
        }
        return fontSizeTable[0].second;
    }

    /**
     * Steps to the next larger table size, so 18 gives 20. At the largest size, or when fontSize
     * is not in the table (for example 30), the loop breaks or ends and the last entry, 40, is
     * returned.
     */
    public static int getNextFontSize() {
        initFontSizeTable();
        int indexLast = fontSizeTable.length - 1;
        for (int i = indexLast; i >= 0; i--) {
            if (fontSizeTable[i].first == fontSize) {
                if (i < indexLast) {
                    return fontSizeTable[i + 1].first;
                } else {
                    break;
                }
            }
        }
        return fontSizeTable[indexLast].first;
    }

    public static int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    /**
     * Pixel height of one text line: the glyph size plus the scaled row spacing.
     */
    public static int getLineHeight() {
        return fontSizePx + getScaledRowSpacing();
    }

    /**
     * Mirror of getNextFontSize: 18 gives 16, while 12 or a size not in the table, such as 30,
     * gives the first entry, 12.
     */
    public static int getPrevFontSize() {
        initFontSizeTable();
        for (int i = fontSizeTable.length - 1; i >= 0; i--) {
            if (fontSizeTable[i].first == fontSize) {
                if (i > 0) {
                    return fontSizeTable[i - 1].first;
                } else {
                    break;
                }
            }
        }
        return fontSizeTable[0].first;
    }

    /**
     * The cast truncates toward zero; for example rowSpacing 39 with type 1 gives (int) 23.4 = 23.
     */
    public static int getScaledRowSpacing() {
        return (int) (rowSpacing * getRowSpacingScale());
    }

    public static float getRowSpacingScale() {
        switch (rowSpacingType) {
            case 1:
                return 0.6f;
            case 3:
                return 1.3f;
            default:
                return 1f;
        }
    }

    public static int getRowSpacingType() {
        return rowSpacingType;
    }

    /**
     * 读取设置
     */
    public static void load() {
        // 字体
        TypefaceManager.init();
        // The typeface id is read before the size, so the refreshPadding run inside setFontSize
        // measures and caches with the saved typeface rather than the previous one.
        typefaceId = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_FONT_TYPEFACE", -1);
        validateTypeface();
        // setFontSize returns early when the value equals the size already in memory, so this call
        // recomputes fontSizePx and the padding only if the saved size differs.
        setFontSize(PrefKeys.readConfigPrefs.getInt("READ_CONFIG_FONT_SIZE_PX", DEFAULT_FONT_SIZE));
        // Read last because only getRowSpacingScale uses it; refreshPadding does not depend on it.
        rowSpacingType = PrefKeys.readConfigPrefs.getInt("READ_CONFIG_ROW_SPACING_TYPE", 2);
    }

    public static void initFontSizeTable() {
        if (null == fontSizeTable) {
            fontSizeTable = new Pair[12];
            fontSizeTable[0] = Pair.create(12, 6);
            fontSizeTable[1] = Pair.create(14, 8);
            fontSizeTable[2] = Pair.create(16, 10);
            fontSizeTable[3] = Pair.create(18, 13);
            fontSizeTable[4] = Pair.create(20, 14);
            fontSizeTable[5] = Pair.create(22, 14);
            fontSizeTable[6] = Pair.create(24, 16);
            fontSizeTable[7] = Pair.create(26, 18);
            fontSizeTable[8] = Pair.create(28, 18);
            fontSizeTable[9] = Pair.create(32, 19);
            fontSizeTable[10] = Pair.create(36, 21);
            fontSizeTable[11] = Pair.create(40, 22);
        }
    }

    /**
     * Returns false and touches nothing when the size is unchanged. No range check against
     * MIN_FONT_SIZE or MAX_FONT_SIZE is made. The pref stores the unscaled size. fontSizePx is
     * derived before refreshPadding runs, because the glyph measurement there uses it.
     */
    public static boolean setFontSize(int fontSize) {
        if (LineSpaceSettings.fontSize == fontSize) {
            return false;
        } else {
            LineSpaceSettings.fontSize = fontSize;
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_FONT_SIZE_PX", LineSpaceSettings.fontSize);

            fontSizePx = fontSize * Dimens.UNIT_PX;
            refreshPadding();
            return true;
        }

    }

    /**
     * Accepts -1 or an id that TypefaceManager resolves; an unknown id returns false without
     * changing or persisting anything. A change refreshes the padding because the measured glyph
     * width depends on the typeface.
     */
    public static boolean setTypeface(int typefaceId) {
        if (LineSpaceSettings.typefaceId == typefaceId) {
            return false;
        } else {
            if (-1 != typefaceId) {
                Typeface typeface = TypefaceManager.getTypeface(typefaceId);
                if (null == typeface) {
                    return false;
                }
            }

            LineSpaceSettings.typefaceId = typefaceId;
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_FONT_TYPEFACE", typefaceId);
            refreshPadding();
            return true;
        }
    }

    public static boolean setRowSpacingType(int rowSpacingType) {
        if (LineSpaceSettings.rowSpacingType == rowSpacingType) {
            return false;
        } else {
            LineSpaceSettings.rowSpacingType = rowSpacingType;
            PrefKeys.readConfigPrefs.putInt("READ_CONFIG_ROW_SPACING_TYPE", LineSpaceSettings.rowSpacingType);
            return true;
        }

    }

    /**
     * 调整页面横向留空
     */
    public static void refreshPadding() {
        // Gives a suffix such as "18_-1" for size 18 with the default typeface, so each
        // size-and-typeface pair keeps its own saved padding and spacing.
        String contentFlag = fontSize + "_" + typefaceId;
        String paddingKey = "READ_CONFIG_PADDING_HOR_PRE" + contentFlag;
        String rowSpacingKey = "READ_CONFIG_ROW_SPACING_PRE" + contentFlag;
        int oldPadding = paddingHorizontal;
        // The -1 default for an absent key means no saved layout exists for this pair, so the
        // values are computed in the else branch and then stored.
        paddingHorizontal = PrefKeys.readConfigPrefs.getInt(paddingKey, -1);
        if (paddingHorizontal >= 0) {
            rowSpacing = PrefKeys.readConfigPrefs.getInt(rowSpacingKey, 0);
        } else {
            int screenWidth = ScreenUtil.getScreenWidth();
            Paint paint = new Paint();
            paint.setTextSize(fontSizePx);
            paint.setTypeface(getTypeface());
            // Width of one CJK character at the current size and typeface, the unit a full line is
            // filled with.
            float charWidth = paint.measureText("我");

            float minCharWidth = charWidth;
            // Sizes of 24 or less use the glyph width but never less than Dimens.MIN_PADDING_HOR;
            // sizes of 32 and up use half the glyph width; sizes from 25 to 31 use 70 percent of
            // it.
            if (fontSize <= 24) {
                if (charWidth < Dimens.MIN_PADDING_HOR) {
                    minCharWidth = Dimens.MIN_PADDING_HOR;
                }
            } else if (fontSize >= 32) {
                minCharWidth = charWidth * 0.5f;
            } else {
                minCharWidth = charWidth * 0.7f;
            }
            // 左右边距：最小边距加上一行排满整字后剩余宽度的一半，保证左右对称。
            paddingHorizontal = (int) (minCharWidth + (screenWidth - minCharWidth * 2f) % charWidth / 2f);
            rowSpacing = Dimens.UNIT_PX * getIndentForFontSize(fontSize);

            // 保存下来
            PrefKeys.readConfigPrefs.putInt(paddingKey, paddingHorizontal);
            PrefKeys.readConfigPrefs.putInt(rowSpacingKey, rowSpacing);
        }
        // oldPadding was captured before the cache read, so the reading page is notified only on a
        // real change, not on every refresh.
        if (paddingHorizontal != oldPadding) {
            BaseFragment fragment = ToastUtil.getCurrentFragment();
            if (fragment instanceof ReadingFragment) {
                ((ReadingFragment) fragment).onReadModeChanged(paddingHorizontal); // 横向留空改变，通知阅读页。
            }
        }
    }
}
