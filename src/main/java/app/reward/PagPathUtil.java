/*
 * Builds one resource type's reward animation folder under the cache folder, ending in a
 * separator.
 */
package app.reward;

import java.io.File;

import app.pag.PagCacheManager;

/**
 * 打赏动效文件的目录：每种资源一个子目录
 */
public class PagPathUtil {

    public static String getPagDir(int resType) {
        return PagCacheManager.getPagDir() + "reward" + File.separator + resType + File.separator;
    }
}
