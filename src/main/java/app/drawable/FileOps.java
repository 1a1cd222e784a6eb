package app.drawable;

import android.content.Context;
import android.net.Uri;

import com.dralaro.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File sizes, deletion and copying a content Uri into the cache. */
public class FileOps {

    /** Size of a file, or of everything under a folder. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static boolean delete(String path) {
        return FileUtil.deleteFile(path);
    }

    public static String formatSize(long size) {
        return FileUtil.getFileSizeFormatStr(size);
    }

    /** Copies what the Uri points at into a new file in the cache folder. */
    public static File copyToFile(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "copy_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }
}
