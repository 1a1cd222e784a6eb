/*
 * Binds BasePrefs to the MMKV store named book; everything else is inherited.
 */
package app.prefs;

public class BookPrefs extends BasePrefs{
    @Override
    public String getStoreName() {
        return "book";
    }
}
