/*
 * Reflection helpers that look up fields and methods by name across a class hierarchy. Each search
 * starts at the given class or the object's runtime class, climbs superclasses until a declared
 * member matches, and makes that member accessible. Failures are swallowed: the getters return
 * null, setField prints to stderr and setFieldAllClass skips silently. Because getDeclaredField
 * and getDeclaredMethod also see private members, a subclass member hides a same-named superclass
 * member in every helper except setFieldAllClass.
 */
package com.dralaro.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    /**
     * Returns the value of the nearest field with this name, boxed for primitives. It returns null
     * when obj is null, the field is missing or the read fails, so a null result cannot be told
     * apart from a field that holds null.
     */
    public static Object getField(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        Object result = null;
        Field field = null;
        Class clazz = obj.getClass();
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null)
                    field.setAccessible(true);
            } catch (Exception e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                result = field.get(obj);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same hierarchy search as getField, but it starts from a class and returns the accessible
     * Field itself, for example so a static field can be read with a null receiver. Returns null
     * when no class in the chain declares the field.
     */
    public static Field getFieldInClass(Class clazz, String name) {
        if (clazz == null) {
            return null;
        }
        Field field = null;
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null)
                    field.setAccessible(true);
            } catch (Exception e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return field;
    }

    /**
     * Parameter types must match exactly, so a method declared with int is not found by
     * Integer.class. The search climbs superclasses but not interfaces, and returns null when
     * nothing matches or clazz is null.
     */
    public static Method getMethod(Class clazz, String name, Class... paramtypes) {
        Method m = null;
        while (m == null && clazz != null) {
            try {
                m = clazz.getDeclaredMethod(name, paramtypes);
                if (m != null)
                    m.setAccessible(true);
            } catch (Exception e) {
            }
            if (m == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return m;
    }

    /**
     * Stops at the first match, so a same-named field in a superclass keeps its old value;
     * setFieldAllClass sets every one of them.
     */
    public static void setField(Object object, String fieldName, Object fieldValue) {
        if (object == null || TextUtils.isEmpty(fieldName)){
            return;
        }
        Field field = null;
        Class clazz = object.getClass();
        while (field == null && clazz != null){
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null)
                    field.setAccessible(true);
            } catch (Throwable t) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null){
            try {
                field.set(object, fieldValue);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            System.err.print(fieldName+" is not found in " + object.getClass().getName());
        }
    }

    /**
     * Visits every class in the hierarchy and sets each declared field with this name, so shadowed
     * superclass fields get the value too. A class whose field rejects the value, for example on a
     * type mismatch, is skipped without any report.
     */
    public static void setFieldAllClass(Object object, String fieldName, Object fieldValue) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field field = null;
        Class clazz = object.getClass();
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, fieldValue);
                }
            } catch (Throwable t) {
            }
            clazz = clazz.getSuperclass();
        }
    }

}
