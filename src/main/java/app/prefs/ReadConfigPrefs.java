/*
 * Binds BasePrefs to the MMKV store named read.config; everything else is inherited.
 */
package app.prefs;

public class ReadConfigPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "read.config";
    }
}
