/*
 * Reports whether external storage is mounted, its root path and its free space, caching results
 * in public static fields. hasSdcard records the mount state in sdcardState. getSDCardDir consults
 * that state before resolving and caching the directory. getFreeSpaceSize consults getSDCardDir
 * before querying StatFs. hasSdcard(false) re-reads the mount state, but a cached path is kept
 * once set.
 */
package com.dralaro.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

/**
 * @ingroup doc_Base
 * @defgroup doc_SDCardUtil SDCardUtil(SD卡工具类）
 * @par 功能说明
 *      此类主要用来 判断SD是否存在，获取SD卡的可用空间大小等等
 */
public class SDCardUtil {

    /**
     * Cached root path without the trailing slash; null until first resolved.
     */
    public static String sdcardDir;
    /**
     * -1 means not yet checked, 0 means not mounted, and 1 means mounted.
     */
    public static int sdcardState = -1;

    //最小可用空间
    public static final int MIN_SDCARD_AVIABLE_MIN_FREESPACE = 10;

    /**
     * @ingroup doc_SDCardUtil
     * @brief 获取sd卡的可用空间
     */
    public static long getFreeSpaceSize(String sdcard_root) {
        // Any non-empty directory lets the query proceed, but StatFs runs on the sdcard_root
        // argument rather than on the cached directory.
        if (!getSDCardDir().equals("")) {
            StatFs stat;
            try {
                stat = new StatFs(sdcard_root);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();

                // For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes; the
                // product is computed in long.
                return availableBlocks * blockSize; //SD卡可用空间
            } catch (Exception e) {
                // A failed query yields 11, the minimum constant plus one, whereas a missing card
                // yields 0.
                return MIN_SDCARD_AVIABLE_MIN_FREESPACE + 1;
                //有异常时返回一个默认可用空间
            }
        } else {
            return 0;
        }
    }

    /**
     * @ingroup doc_SDCardUtil
     * @brief 获取sd卡目录
     */
    @SuppressLint("SdCardPath")
    public static String getSDCardDir() {
        // If storage is not mounted, sdcardDir is left as it was, so a path cached earlier is
        // still returned.
        if (hasSdcard()) {
            try {
                if (sdcardDir == null)
                    sdcardDir = Environment.getExternalStorageDirectory().toString();
            } catch (Throwable e) {
                e.printStackTrace();
                sdcardDir = "/sdcard";
            }
        }
        // A known directory is returned with a trailing slash; otherwise an empty string.
        if (sdcardDir == null)
            return "";
        return sdcardDir + "/";
    }

    /**
     * @ingroup doc_SDCardUtil
     * @brief 判断SD卡是否存在
     */
    public static boolean hasSdcard() {
        return hasSdcard(true);
    }

    /**
     * @ingroup doc_SDCardUtil
     */
    public static boolean hasSdcard(boolean enabledCache) {

        try {
        /*如果enabledCache==false时，则更新state。
        * */
            if (enabledCache) {
                // With the cache on, a stored 0 also returns false without re-reading the storage
                // state, so only hasSdcard(false) can change a cached answer.
                if (sdcardState > 0) {
                    return true;
                }
                if (sdcardState == -1) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        sdcardState = 1;
                        return true;
                    }
                    sdcardState = 0;
                }
                return false;
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    sdcardState = 1;
                    return true;
                }
                sdcardState = 0;
                return false;
            }
        } catch (Throwable e) {
            // On an exception sdcardState is left unchanged and the answer is false.
            e.printStackTrace();
        }
        return false;
    }
}
