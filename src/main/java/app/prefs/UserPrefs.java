/*
 * Binds BasePrefs to the MMKV store named user; everything else is inherited.
 */
package app.prefs;

public class UserPrefs extends BasePrefs {
    @Override
    public String getStoreName() {
        return "user";
    }
}
