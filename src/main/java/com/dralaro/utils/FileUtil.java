/*
 * Static helpers for the local file system: copying, moving, deleting, measuring, reading and
 * writing files and directories, plus turning byte counts into readable text. Most String
 * overloads turn the path into a File through getFile, and the File overloads treat a null File as
 * failure. Copying goes down one chain: copy picks copyDirectory or copyFile, copyDirectory
 * recurses and calls copyFile for each regular file, and copyFile streams through
 * write(InputStream, File, boolean). Every byte-array and string write also ends in that method.
 * Results come back as return values, and exceptions are caught inside rather than thrown to the
 * caller.
 */
package com.dralaro.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * Copies only; the source tree is kept.
     */
    public static boolean copyDirectory(File srcDir, File dstDir) {
        return copyDirectory(srcDir, dstDir, false);
    }

    /**
     * Copies only; the source file is kept.
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        return copyFile(srcFile, dstFile, false);
    }

    //关闭IO
    public static void close(Closeable closeable) {
        // A null argument is ignored, and an IOException from close is swallowed, so this can be
        // called from finally blocks without further handling.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    //复制文件，返回-1失败，0成功
    public static int copy(InputStream in, String nameFile) {
        // Streams in into nameFile, replacing any file already there, and returns 0 on success or
        // -1 on any exception. The finally block closes in whatever the outcome, so the caller
        // must not reuse that stream.
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bfo = null;
        try {
            // nameFile needs a directory part: for a bare name getParentFile is null and the call
            // ends in the catch below, returning -1.
            File parent = new File(nameFile).getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // A directory at nameFile is not removed by deleteFile, so the open on the next line
            // fails and the method returns -1.
            FileUtil.deleteFile(nameFile);
            fileOutputStream = new FileOutputStream(nameFile);
            bfo = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[1024];
            int len = 0;
            //写数据
            while ((len = in.read(buffer)) > 0) {
                bfo.write(buffer, 0, len);
            }
            // The buffered bytes are written to disk only when finally closes bfo, because closing
            // a BufferedOutputStream flushes it.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            FileUtil.close(bfo);
            FileUtil.close(in);
        }
    }

    /**
     * 读取Asset到文件
     *
     * @param context
     * @param assetsFileName 文件名
     * @param targetPath     存放的路径
     */
    public static void copyAssetFile2Path(Context context, String assetsFileName, String targetPath,
            String targetFileName) {
        // targetPath is joined to the file name with no separator added, so it must end with one,
        // for example "/data/x/" + "a.db".
        String cacheFilePath = targetPath + targetFileName;
        File dirFile = new File(targetPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        InputStream in = null;
        FileOutputStream f = null;
        try {
            File file = new File(cacheFilePath);
            // A file already at the target is kept as it is, so the asset is copied at most once
            // and is not refreshed later.
            if (file.exists()) {
                return;
            }
            in = context.getResources().getAssets().open(assetsFileName);
            f = new FileOutputStream(cacheFilePath);
            byte[] buffer = new byte[1024 * 7];
            int len;
            while ((len = in.read(buffer)) > 0) {//writing file
                f.write(buffer, 0, len);
            }
            // On success both streams are closed here; the catch below closes them only on the
            // failure path.
            f.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            close(f);
            close(in);
            // The partial file is deleted so that the exists check above does not treat a broken
            // copy as finished on the next call.
            new File(cacheFilePath).delete();
        }
    }

    public static File getFile(String filePath) {
        // Returns null when StringUtil.isWhitepace accepts the path, and the File overloads treat
        // that null as failure.
        return StringUtil.isWhitepace(filePath) ? null : new File(filePath);
    }

    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFile(dirPath));
    }

    public static boolean createOrExistsFile(String filePath) {
        return createOrExistsFile(getFile(filePath));
    }

    /**
     * 删除文件夹及文件夹下的文件
     *
     * @param dir
     * @return
     */
    public static boolean deleteDir(File dir) {
        // A null directory counts as failure.
        if (dir == null) {
            return false;
        }
        // dir doesn't exist then return true
        if (!dir.exists()) {
            // A directory that does not exist counts as already deleted.
            return true;
        }
        // dir isn't a directory then return false
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            // Deletes depth first and stops at the first entry that cannot be removed, so a
            // failure can leave the tree partly deleted.
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        // The directory itself is deleted only after all its contents have been removed, because
        // File.delete fails on a directory that is not empty.
        return dir.delete();
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(getFile(filePath));
    }

    /**
     * 递归求取目录大小
     *
     * @param dirPath
     * @return
     */
    public static long getDirSize(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return 0;
        }
        File f = new File(dirPath);
        // A path to a regular file returns 0, not that file's length.
        if (!f.isDirectory()) {
            return 0;
        }
        long size = 0;
        File[] flist = f.listFiles();
        if (flist != null) {
            for (File file : flist) {
                // Sums the sizes recursively. For example, a 100-byte file plus a subfolder
                // holding a 50-byte file gives 150.
                if (file.isDirectory()) {
                    size = size + getDirSize(file.getPath());
                } else {
                    size = size + file.length();
                }
            }
        }
        return size;
    }

    /**
     * 获得文件后缀名
     *
     * @param name
     * @return
     */
    public static String getExtension(String name) {
        // 取得文件名
        name = getName(name);
        // Only the last path segment is searched, so a dot in a folder name is never taken as the
        // extension.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // 文件的扩展名
        String extension = "";
        // 查找文件后缀名中的点
        int i = name.lastIndexOf('.');
        // 假如找到了，则更新文件的扩展名
        if (i != -1) {
            // intern makes equal extensions share one String instance.
            extension = name.substring(i + 1).toLowerCase().intern();
        }
        // 返回文件后缀名
        return extension;
    }

    /**
     * 返回文件大小，单位为字节
     *
     * @param filePath
     * @return
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File f = new File(filePath);
        // A directory or a missing path gives 0.
        if (f.isFile()) {
            return f.length();
        }
        return 0;
    }

    /**
     * 获取文件大小（自动适配单位）
     *
     * @param length
     * @return
     */
    public static String getFileSizeFormatStr(long length) {
        // Zero and negative lengths give an empty string rather than "0B".
        if (length <= 0) {
            return "";
        }
        // Each unit divides by a power of 1024 as a double. The int products 1024*1024 do not
        // overflow.
        double tb = length * 1.0 / (1024 * 1024) / (1024 * 1024);
        double gb = length * 1.0 / (1024 * 1024) / 1024;
        double mb = length * 1.0 / (1024 * 1024);
        double kb = length * 1.0 / 1024;

        // Checks the largest unit first and uses the first one whose value is at least 1.0. "#.#"
        // keeps at most one decimal and drops a trailing zero. For example, 5242880 bytes gives
        // "5MB".
        if (tb >= 1.0) {
            String fileSize = new DecimalFormat("#.#").format(tb) + "TB";
            return fileSize;
        }

        if (gb >= 1.0) {
            // A value above 999 is shown in the next unit up instead, so the number stays at three
            // digits or fewer.
            if (gb > 999) {
                String fileSize = new DecimalFormat("#.#").format(tb) + "TB";
                return fileSize;
            }
            String fileSize = new DecimalFormat("#.#").format(gb) + "GB";
            return fileSize;
        }

        if (mb >= 1.0) {
            if (mb > 999) {
                String fileSize = new DecimalFormat("#.#").format(gb) + "GB";
                return fileSize;
            }
            String fileSize = new DecimalFormat("#.#").format(mb) + "MB";
            return fileSize;
        }

        if (kb >= 1.0) {
            // Example: 1030000 bytes is about 1005.9 KB, which is above 999, so it is shown in MB:
            // 0.982 formatted with "#.#" gives "1MB". 1536 bytes gives "1.5KB".
            if (kb > 999) {
                String fileSize = new DecimalFormat("#.#").format(mb) + "MB";
                return fileSize;
            }
            String fileSize = new DecimalFormat("#.#").format(kb) + "KB";
            return fileSize;
        }
        // Lengths from 1 to 1023 bytes are shown as whole bytes, for example "500B".
        String fileSize = length + "B";
        return fileSize;
    }

    public static String getName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            // Keeps the text after the last platform separator, for example "/a/b.txt" gives
            // "b.txt".
            int i = name.lastIndexOf(File.separator);
            if (i >= 0) {
                return name.substring(i + 1);
            }
        } catch (Exception e) {

        }
        return "";
    }

    public static boolean isExists(String filePath) {
        return isExists(getFile(filePath));
    }

    /**
     * 读取文件内容并返回byte数组
     *
     * @param filePath 文件路径
     * @return 成功 byte[], 失败null
     */
    public static byte[] read2Byte(String filePath) {
        return read2Byte(getFile(filePath));
    }


    public static String read2String(String filePath) {
        return read2String(getFile(filePath));
    }

    /**
     * 重命名
     *
     * @param oldPath 原文件路径
     * @param newPath 新文件路径
     * @return true为成功，false为失败
     */
    public static boolean rename(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath)) {
            return false;
        }
        if (TextUtils.isEmpty(newPath)) {
            return false;
        }
        // Any file already at newPath is removed first, so renameTo is not blocked by an existing
        // target.
        deleteFile(newPath);
        File file = new File(oldPath);
        if (!file.exists()) {
            return false;
        }
        file.setReadable(true);
        file.setWritable(true);
        File newFile = new File(newPath);
        newFile.setReadable(true);
        newFile.setWritable(true);
        File parent = newFile.getParentFile(); // 存在性检查，防止parent不存在时，重命名失败
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Returns renameTo's result directly, so false means the move did not happen.
        return file.renameTo(newFile);
    }

    /**
     * 将字符串写入文件
     *
     * @param msg  待写入的字符串
     * @param path 文件路径
     */
    public static boolean write(String msg, String path) {
        return write(msg, getFile(path));
    }

    /**
     * 递归复制文件夹
     *
     * @param srcDir 源文件夹
     * @param dstDir 目标文件夹
     * @param isMove true为复制完成后删除源文件夹（移动），false为仅复制
     * @return true表示宾果
     */
    public static boolean copyDirectory(File srcDir, File dstDir, boolean isMove) {
        if (srcDir == null || dstDir == null) {
            return false;
        }
        // A trailing separator is added before the prefix test so that a sibling such as "/a/bc"
        // is not taken as nested in "/a/b", while "/a/b/c" and "/a/b" itself are rejected.
        String srcDirPath = srcDir.getPath() + File.separator;
        String dstDirPath = dstDir.getPath() + File.separator;
        if (dstDirPath.startsWith(srcDirPath)) {
            return false; // 要求目标目录不能是源文件夹的子集，否则复制时会引发死递归
        }
        if (!srcDir.exists() || !srcDir.isDirectory()) { // 源文件必须存在并且是文件夹
            return false;
        }
        if (!createOrExistsDir(dstDir)) { // 建立目标文件夹失败
            return false;
        }
        File[] files = srcDir.listFiles(); // 遍历文件夹下内容
        if (files == null) {
            return false;
        }
        // Each entry keeps its name under dstDirPath. Entries that are neither a file nor a
        // directory are skipped. The first failed entry aborts the whole copy and leaves whatever
        // was copied so far.
        for (File file : files) {
            File oneDstFile = new File(dstDirPath + file.getName());
            boolean success = false;
            if (file.isFile()) {
                success = copyFile(file, oneDstFile, isMove);
                if (!success) {
                    return false;
                }
            } else if (file.isDirectory()) {
                success = copyDirectory(file, oneDstFile, isMove);
                if (!success) {
                    return false;
                }
            }
        }
        // 移动时删除源文件夹
        return !isMove || deleteDir(srcDir);
    }

    /**
     * 复制文件到指定的位置和文件名，目标文件已存在时会被覆盖
     *
     * @param srcFile 源文件
     * @param dstFile 目标文件
     * @param isMove  true为复制完成后删除源文件（移动），false为仅复制
     * @return 成功true，失败false
     */
    public static boolean copyFile(File srcFile, File dstFile, boolean isMove) {
        if (srcFile == null || dstFile == null) {
            return false;
        }
        // Copying a file onto itself is refused, because the existing target is deleted below and
        // that would destroy the source.
        if (srcFile.equals(dstFile)) {
            return false;
        }
        if (!srcFile.exists() || !srcFile.isFile()) {
            return false;
        }
        if (dstFile.exists() && !dstFile.delete()) { // 目标文件存在且删除失败
            return false;
        }
        if (!createOrExistsDir(dstFile.getParentFile())) { // 创建失败
            return false;
        }
        try {
            // write closes the FileInputStream it is given, whether or not the write succeeds.
            if (!write(new FileInputStream(srcFile), dstFile, false)) {
                return false;
            }
            // 移动时删除源文件
            return !isMove || deleteFile(srcFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param dir 待判断的目录
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsDir(File dir) {
        // An existing path counts only if it is a directory, so a regular file with that name
        // gives false. Otherwise mkdirs also creates any missing parent folders.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param file 待判断的文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing directory with that name gives false.
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) { // 先创建父目录
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted (true), and a directory is never deleted here (false).
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return {@code true}: 存在<br>{@code false}: 不存在
     */
    public static boolean isExists(File file) {
        return file != null && file.exists();
    }

    public static byte[] read2Byte(File file) {
        // Returns null for a null File or a missing file.
        if (!isExists(file)) {
            return null;
        }
        BufferedInputStream bi = null;
        ByteArrayOutputStream ba = null;
        try {
            bi = new BufferedInputStream(new FileInputStream(file));
            ba = new ByteArrayOutputStream();
            // Reads in 4 KB chunks into memory, so the whole file must fit in the heap. Any
            // exception falls through to the null return after both streams are closed.
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            //读数据
            while ((len = bi.read(buffer, 0, buffer.length)) > 0) {
                //写数据
                ba.write(buffer, 0, len);
            }
            return ba.toByteArray();
        } catch (Exception e) {
        } finally {
            close(ba);
            close(bi);
        }
        return null;
    }

    public static String read2String(File file) {
        byte[] bytes = read2Byte(file);
        // A missing or unreadable file gives "", and so does an empty file.
        if (bytes == null) {
            return "";
        }
        String result = "";
        try {
            // The bytes are always decoded as UTF-8.
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * 将字符串写入文件
     *
     * @param msg  待写入的字符串
     * @param file 文件
     */
    public static boolean write(String msg, File file) {
        // Overwrites the file rather than appending.
        return write(msg, file, false);
    }

    /**
     * 将字符串写入文件
     *
     * @param msg    待写入的字符串
     * @param path   文件路径
     * @param append true为续写，false为覆盖
     */
    public static boolean write(String msg, String path, boolean append) {
        return write(msg, getFile(path), append);
    }

    /**
     * 将byte数组写入文件
     *
     * @param bytes 待写入的byte数组
     * @param path  文件路径
     */
    public static boolean write(byte[] bytes, String path) {
        return write(bytes, path, false);
    }

    /**
     * 将byte数组写入文件
     *
     * @param bytes 待写入的byte数组
     * @param file  文件
     */
    public static boolean write(byte[] bytes, File file) {
        return write(bytes, file, false);
    }

    /**
     * 将byte数组写入文件
     *
     * @param bytes  待写入的byte数组
     * @param path   文件路径
     * @param append true为续写，false为覆盖
     */
    public static boolean write(byte[] bytes, String path, boolean append) {
        return write(bytes, getFile(path), append);
    }

    /**
     * 将字符串写入文件
     *
     * @param msg    待写入的字符串
     * @param file   文件
     * @param append true为续写，false为覆盖
     */
    public static boolean write(String msg, File file, boolean append) {
        byte[] bytes;
        try {
            // A null msg throws inside this try and is caught, so the method returns false.
            bytes = msg.getBytes("UTF-8");
        } catch (Exception e) { // 捕捉所有异常
            return false;
        }
        return write(bytes, file, append);
    }

    /**
     * 将byte数组写入文件
     *
     * @param bytes  待写入的byte数组
     * @param file   文件
     * @param append true为续写，false为覆盖
     */
    public static boolean write(byte[] bytes, File file, boolean append) {
        // A null or empty array returns false before the file is touched, so an empty write never
        // truncates an existing file.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        InputStream input = new ByteArrayInputStream(bytes);
        return write(input, file, append);
    }

    /**
     * 将字节流写入文件
     *
     * @param in     待写入流
     * @param file   目标文件
     * @param append true为续写，false为覆盖
     * @return
     */
    public static boolean write(InputStream in, File file, boolean append) {
        // Creates the file and its parent directories first. A null stream, or a path that is a
        // directory, gives false.
        if (in == null || !createOrExistsFile(file)) { // 待写入流不存在或创建失败
            return false;
        }
        BufferedOutputStream o = null;
        try {
            // With append false, FileOutputStream truncates the file; with append true, new bytes
            // go after the existing content.
            o = new BufferedOutputStream(new FileOutputStream(file, append));
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) > 0) { // 循环逐段传输
                o.write(buffer, 0, len);
            }
            // The return value is decided here, but the buffered data reaches disk only when the
            // finally block closes o.
            return true;
        } catch (Exception e) {
        } finally { // 关闭流
            close(o);
            close(in);
        }
        return false;
    }

    public static boolean copy(File srcFile, String dstName) {
        return copy(srcFile, getFile(dstName));
    }

    public static boolean copy(String srcName, File dstFile) {
        return copy(getFile(srcName), dstFile);
    }

    public static boolean copy(String srcName, String dstName) {
        return copy(getFile(srcName), getFile(dstName));
    }

    public static boolean copy(File srcFile, File dstFile) {
        // A null source gives false. Both branches copy without deleting the source.
        if (srcFile == null) {
            return false;
        }
        if (srcFile.isDirectory()) { // 文件夹
            return copyDirectory(srcFile, dstFile);
        } else {
            return copyFile(srcFile, dstFile);
        }
    }
}
