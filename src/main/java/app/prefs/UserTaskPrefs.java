/*
 * Binds BasePrefs to the MMKV store named userTask; everything else is inherited.
 */
package app.prefs;

public class UserTaskPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "userTask";
    }
}
