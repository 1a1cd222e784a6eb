/*
 * Binds BasePrefs to the MMKV store named readRetained; everything else is inherited.
 */
package app.prefs;

public class ReadRetainedPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "readRetained";
    }
}
