// Stands in for the maker's media library's DRM error (com.dralaro.libs.media), which cannot be had.
package com.dralaro.libs.media.common;

public class DrmException extends Exception {
    public final int mCode;

    public DrmException(int code) {
        super("drm error " + code);
        mCode = code;
    }
}
