/*
 * Keeps one fragment's record on the stack: the fragment instance, its class name, its arguments
 * and any saved state, so the fragment can be released and its record kept. A static map from
 * class name to Class is shared by all records, so a record whose fragment was released can still
 * find its class by name. The constructor that takes a fragment fills that map, and registerClass
 * fills it for other callers. Every access to the map is synchronized on the FragmentClient class.
 */
package com.dralaro.framework.ui.fragment.base.model;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.dralaro.framework.ui.fragment.base.AbsBaseFragment;
import com.dralaro.framework.ui.fragment.base.Fragment;

/**
 * Class 持有 Fragment
 */
public class FragmentClient {

    /**
     * Keyed by fully qualified class name; a later put with the same name replaces the earlier
     * class.
     */
    public static ArrayMap<String, Class> classMap = new ArrayMap<>();

    public String className = null;
    public AbsBaseFragment fragment = null;
    public Bundle arguments = null;
    public Bundle savedState = null;

    public FragmentClient() {
    }

    public FragmentClient(AbsBaseFragment fragment) {
        this.fragment = fragment;
        this.className = fragment.getClass().getName();

        // Locks on the class object, the same lock the static methods use, because the map is
        // shared across instances.
        synchronized (FragmentClient.class) {
            classMap.put(className, fragment.getClass());
        }

        // Arguments are read once here; a Bundle set on the fragment later is not picked up by
        // this record.
        arguments = fragment.getArguments();
    }

    public static void registerClass(String className, Class fragmentClass) {
        // A null name or class is silently ignored, so this path never stores a null key or value.
        if (className == null || fragmentClass == null) {
            return;
        }

        synchronized (FragmentClient.class) {
            classMap.put(className, fragmentClass);
        }
    }

    public static void clearClassMap() {
        synchronized (FragmentClient.class) {
            classMap.clear();
        }
    }

    public void saveState(Fragment fragment) {
        Bundle tempSavedState = new Bundle();
        fragment.onSaveInstanceState(tempSavedState);
        // An empty bundle leaves the earlier savedState in place, so a fragment that saves nothing
        // does not wipe state saved before.
        if (!tempSavedState.isEmpty()) {
            savedState = tempSavedState;
        }
    }

    public AbsBaseFragment getFragment() {
        return fragment;
    }

    public Class getFragmentClass() {
        synchronized (FragmentClient.class) {
            // Gives null if className is null, was never registered, or clearClassMap has run
            // since.
            return classMap.get(className);
        }
    }

    public String getClassName() {
        return className;
    }

    public void setFragment(AbsBaseFragment fragment) {
        this.fragment = fragment;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    /**
     * Runs the teardown callbacks in view, fragment, detach order, then drops the reference; a
     * second call runs no callbacks.
     */
    public void releaseFragment() {
        if (fragment != null) {
            fragment.onDestroyView();
            fragment.onDestroy();
            fragment.onDetach();
        }
        fragment = null;
    }

    public static Class getClassByName(String className) {
        if (className == null) {
            return null;
        }

        synchronized (FragmentClient.class) {
            return classMap.get(className);
        }
    }

}
