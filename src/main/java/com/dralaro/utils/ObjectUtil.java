/*
 * Checks whether a class is a given class or one of its superclasses by walking the superclass
 * chain.
 */
package com.dralaro.utils;

public class ObjectUtil {
    /**
     * 判断当前类是否为指定类或其子类
     *
     * @param currentClass
     * @param instanceContext
     * @return
     */
    public static boolean instanceOfClass(Class currentClass, Class instanceContext) {
        // Only superclasses are followed, so interfaces never match. Example: ArrayList.class
        // against AbstractList.class gives true, but against List.class gives false. A null
        // currentClass gives false.
        Class tempClass = currentClass;
        while (tempClass != null) {
            if (tempClass.equals(instanceContext)) {
                return true;
            }
            tempClass = tempClass.getSuperclass();
        }
        return false;
    }

}
