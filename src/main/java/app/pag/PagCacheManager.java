/*
 * Manages the pag folder under AudioHelper's base path: it builds file paths for rarity labels and
 * either measures or empties the folder with one shared scan.
 */
package app.pag;

import com.dralaro.utils.FileUtil;

import java.io.File;

import app.drawable.FileOps;

import app.audio.AudioHelper;

import app.card.ui.CardConstants;

public class PagCacheManager {
    public static void clearPagCache() {
        scanPagCache(true);
    }

    /**
     * The path ends with a separator, so getPagPath can append a label to it directly.
     */
    public static String getPagDir() {
        return AudioHelper.getBasePath() + "pag" + File.separator;
    }

    public static long getPagCacheSize() {
        return scanPagCache(false);
    }

    /**
     * The rarity label is appended with no extension, giving a file name directly under the pag
     * folder.
     */
    public static String getPagPath(int rarity) {
        return getPagDir() + CardConstants.getRarityLabel(rarity);
    }

    /**
     * 遍历 pag 目录，isDelete 为 true 时删除文件，否则累计文件大小
     */
    public static long scanPagCache(boolean isDelete) {
        long pagSize = 0;
        File file = new File(getPagDir());
        if (FileUtil.isExists(file)) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (isDelete) {
                        FileUtil.deleteFile(f);
                    } else {
                        pagSize += FileOps.getSize(f);
                    }
                }
            }
        }
        return pagSize;
    }
}
