/*
 * Plain result holder passed into the JNIUtil native methods that take a DrmResult. status is
 * meant to hold one of the constants below; the two long fields hold an expiry timestamp and a
 * current timestamp.
 */
package com.dralaro.jni;

public class DrmResult {
    public int status; //状态
    public int asset_type;//资源状态
    public long timestamp_expired;
    public long timestamp_cur;
    /**
     * Only SUCCESS is 1; the values 2 through 9 are errors, so a nonzero status does not by itself
     * mean success.
     */
    public static final int SUCCESS = 1; //成功
    public static final int ERROR_FILE_NOT_EXIST = 2;//文件不存在
    public static final int ERROR_FILE_ERROR = 3;//文件错误
    public static final int ERROR_TOKEN_IS_NULL = 4;//token为空
    public static final int ERROR_PARSE_TOKEN = 5;//解析token错误
    public static final int ERROR_TOKEN_DATA = 6;//token信息有问题
    public static final int ERROR_EXPIRED = 7;//token过期
    public static final int ERROR_DECRYPT = 8;//章节内容解密失败
    public static final int ERROR_NEED_SERVER_TIME = 9;//需要服务器时间
}
