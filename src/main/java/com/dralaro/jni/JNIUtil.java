/*
 * Static entry points into the native library dralaro-jni. The library is loaded once, when this
 * class is first initialized; if it cannot be loaded, that first use fails with
 * UnsatisfiedLinkError. Every method is native, so their behavior lives in the library.
 * createBKNAesCipher and getChapterContent take a DrmResult as an extra argument.
 */
package com.dralaro.jni;

public class JNIUtil {
    static {
        System.loadLibrary("dralaro-jni");
    }

    public static native void init();

    public static native String encrypt(String message);

    public static native String sign(String key);

    public static native String decryptByPubicKey(String key);

    public static native String decryptByPrivateKey(String key);

    public static native void dataEncode(byte[] data, int length);

    public static native void dataDecode(byte[] data, int length);

    /**
     * The server time is set as a String but read back as a long.
     */
    public static native long getServerTime();

    public static native void setServerTime(String time);

    public static native BKNAesCipher createBKNAesCipher(String token, long serverTime, DrmResult result);

    public static native void a(Object[] objects);

    public static native void b(byte[] bytes);

    public static native void onAppForeground();

    public static native void onAppBackground();

    public static native byte[] getChapterContent(String style, String bookId, DrmResult result);
}
