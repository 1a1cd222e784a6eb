/*
 * Lazy wrapper around one named MMKV store: a subclass supplies only the store name, and each
 * accessor opens the store on first use and then passes the call straight to it. Getters return
 * the caller's default when the key is absent, and MMKV.initialize must have run before the first
 * accessor call.
 */
package app.prefs;

import com.tencent.mmkv.MMKV;

public abstract class BasePrefs {
    /**
     * Null until the first accessor call and cached after that; a non-null value set from outside
     * is used as is, without checking its name.
     */
    public MMKV store;

    private void ensureStore() {
        if (store == null) {
            store = MMKV.mmkvWithID(getStoreName());
        }
    }

    public abstract String getStoreName();

    public boolean clear() {
        ensureStore();
        // MMKV implements the SharedPreferences editor interface, so clear() returns the store
        // itself and commit() gives the boolean returned here; only this store's keys are removed.
        return store.clear().commit();
    }

    public boolean contains(String key) {
        ensureStore();
        return store.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        ensureStore();
        return store.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        ensureStore();
        return store.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        ensureStore();
        return store.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        ensureStore();
        return store.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        ensureStore();
        return store.getString(key, defaultValue);
    }

    public void remove(String key) {
        ensureStore();
        store.remove(key);
    }

    public void putBoolean(String key, boolean value) {
        ensureStore();
        store.putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        ensureStore();
        store.putFloat(key, value);
    }

    public void putInt(String key, int value) {
        ensureStore();
        store.putInt(key, value);
    }

    public void putLong(String key, long value) {
        ensureStore();
        store.putLong(key, value);
    }

    public void putString(String key, String value) {
        ensureStore();
        store.putString(key, value);
    }
}
