/*
 * Binds BasePrefs to the MMKV store named system.high; everything else is inherited.
 */
package app.prefs;

public class SystemHighPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "system.high";
    }

}
