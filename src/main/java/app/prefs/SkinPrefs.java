/*
 * Binds BasePrefs to the MMKV store named skin; everything else is inherited.
 */
package app.prefs;

public class SkinPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "skin";
    }
}
