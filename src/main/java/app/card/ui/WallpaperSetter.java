/*
 * Sets an image file as the home or lock-screen wallpaper. setAsWallpaper turns the path into a
 * URI, then either hands it to a system or device wallpaper screen through an explicit Intent or
 * sets the bitmap directly with setWallpaperBitmap, which is also the fallback whenever launching
 * fails. The shared isSettingWallpaper flag records whether an outside app was given the file, and
 * deleteTempDir reads it later to decide whether to remove the temp directory. getImageUriFromPath
 * separately resolves a file path to a MediaStore image URI, inserting a row when none exists.
 */
package app.card.ui;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dralaro.utils.DeviceUtil;
import com.dralaro.utils.FileUtil;

import java.io.File;

import app.audio.AudioHelper;
import app.router.ToastUtil;

public class WallpaperSetter {
    /**
     * 标记是否交由外部应用设置壁纸，为 true 时 deleteTempDir 会删除临时目录。
     */
    public static boolean isSettingWallpaper = false;

    /**
     * type 1 sets the home screen and any other value sets the lock screen. A null bitmap ends
     * silently, while any exception while decoding or setting is printed and shown as a failure
     * toast for the chosen target.
     */
    public static void setWallpaperBitmap(Context context, Uri imageUri, int type) {
        isSettingWallpaper = false;
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getApplicationContext().getContentResolver(), imageUri);
            // A null bitmap ends without any toast; exceptions are printed and show a failure toast.
            if (bitmap != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
                if (type == 1) {
                    wallpaperManager.setBitmap(bitmap);
                } else {
                    // Choosing the lock screen needs the flag-taking setBitmap overload from API
                    // 24. Below that the method shows the lock failure toast and returns without
                    // touching the home wallpaper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        ToastUtil.showToast("锁屏应用失败");
                        return;
                    }
                }
                ToastUtil.showToast(type == 1 ? "桌面应用成功" : "锁屏应用成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(type == 1 ? "桌面应用失败" : "锁屏应用失败");
        }
    }

    /**
     * Looks up a MediaStore row whose DATA column equals filePath. A match is turned into a
     * content URI from its id; with no match but an existing file, a new row is inserted and the
     * URI from insert is returned; otherwise, or on any exception, the result is null.
     */
    public static Uri getImageUriFromPath(Context context, String filePath) {
        try {
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = Uri.parse("content://media/external/images/media");
                    return Uri.withAppendedPath(baseUri, "" + id);
                } else if (FileUtil.isExists(filePath)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    // Only the DATA column is filled in, and ContentResolver.insert may itself
                    // return null, which is passed straight back.
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getUriForFileCompat(Context context, String path, String authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.getApplicationContext(), authority, new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * 若曾交由外部应用设置壁纸，删除临时目录
     */
    public static void deleteTempDir() {
        if (isSettingWallpaper) {
            FileUtil.deleteDir(new File(AudioHelper.getTempDirPath()));
        }
    }

    /**
     * 设置图片为壁纸（type：1 桌面，其他 锁屏）
     */
    public static void setAsWallpaper(Context context, String path, String authority, int type) {
        // A null context or path returns before the flag is set, so the temp directory keeps
        // whatever state an earlier call left.
        if (context == null || path == null) return;
        isSettingWallpaper = true;
        // This one URI is used by every branch below and by the fallback, so setWallpaperBitmap
        // reads it through the content resolver.
        Uri uri = getUriForFileCompat(context, path, authority);
        // The DeviceUtil checks run in order and the first match picks the branch; type is used
        // only when the direct fallback runs.
        if (DeviceUtil.isAosp()) {
            try {
                ComponentName componentName = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper");
                Intent wallpaperIntent = new Intent(Intent.ACTION_VIEW);
                wallpaperIntent.setDataAndType(uri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                // Read and write grants let the target app open the content URI built above; if
                // the component is absent or the launch throws, the bitmap is set directly
                // instead.
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                wallpaperIntent.addFlags(flags);
                wallpaperIntent.setComponent(componentName);
                context.startActivity(wallpaperIntent);
            } catch (Exception e) {
                e.printStackTrace();
                setWallpaperBitmap(context, uri, type);
            }
        } else if (DeviceUtil.isMIUI()) {
            try {
                ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent wallpaperIntent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                wallpaperIntent.setDataAndType(uri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                wallpaperIntent.addFlags(flags);
                wallpaperIntent.setComponent(componentName);
                context.startActivity(wallpaperIntent);
            } catch (Exception e) {
                e.printStackTrace();
                setWallpaperBitmap(context, uri, type);
            }
        } else if (DeviceUtil.isSamsung()) {
            // This branch skips launching any app and sets the bitmap directly, so the flag ends
            // up false again.
            setWallpaperBitmap(context, uri, type);
        } else if (DeviceUtil.isVivo()) {
            try {
                ComponentName componentName = new ComponentName("com.vivo.gallery", "com.android.gallery3d.app.Wallpaper");
                Intent wallpaperIntent = new Intent(Intent.ACTION_VIEW);
                wallpaperIntent.setDataAndType(uri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                wallpaperIntent.addFlags(flags);
                wallpaperIntent.setComponent(componentName);
                context.startActivity(wallpaperIntent);
            } catch (Exception e) {
                e.printStackTrace();
                setWallpaperBitmap(context, uri, type);
            }
        } else {
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
                // The WallpaperManager crop-and-set screen is used for any device not matched
                // above; any exception from building or launching this intent falls back to the
                // direct set.
                Intent wallpaperIntent = wallpaperManager.getCropAndSetWallpaperIntent(uri);
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK;
                wallpaperIntent.addFlags(flags);
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
                // added on the line above; the other branches launch from the given context and do
                // not add it.
                context.getApplicationContext().startActivity(wallpaperIntent);
            } catch (Exception e) {
                e.printStackTrace();
                setWallpaperBitmap(context, uri, type);
            }
        }
    }
}
