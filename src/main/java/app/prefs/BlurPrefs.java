/*
 * Binds BasePrefs to the MMKV store named blur; everything else is inherited.
 */
package app.prefs;

public class BlurPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "blur";
    }
}
