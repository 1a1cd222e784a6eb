/*
 * Runtime retention keeps the annotation readable by reflection on a holder class, so its layout
 * resource id can be looked up when the holder is built.
 */
package com.dralaro.reader.base.recyclerview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a BaseXmlHolder inflates.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HolderLayoutId {
    int value();
}
