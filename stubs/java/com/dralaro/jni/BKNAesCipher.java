// Stand-in for the cipher object of the native library dralaro-jni; chapter text comes plain, so it holds no key.
package com.dralaro.jni;

/**
 * Returned by JNIUtil.createBKNAesCipher once the token passes its checks.
 */
public class BKNAesCipher {
}
