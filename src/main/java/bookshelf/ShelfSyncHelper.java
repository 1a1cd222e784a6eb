package bookshelf;

import app.prefs.PrefKeys;

/** Marks the local shelf as changed so the cloud copy is uploaded again. */
public class ShelfSyncHelper {
    public static void notifyChanged() {
        PrefKeys.userPrefs.putBoolean(PrefKeys.userBookshelfCloudNeedUpload, true);
    }
}
