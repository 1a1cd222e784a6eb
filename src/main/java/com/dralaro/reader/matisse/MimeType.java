/*
 * Lists the five image MIME types the picker can be limited to, each carrying its type string.
 */
package com.dralaro.reader.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * 选择器可选的媒体类型
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /**
     * Tests only the "image" prefix, so any image type counts: "image/heic" is true even though it
     * has no constant, and null is false.
     */
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }
}
