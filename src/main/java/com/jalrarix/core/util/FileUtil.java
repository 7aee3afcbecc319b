package com.jalrarix.core.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/** File and folder helpers. */
public class FileUtil {

    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    /** The last path segment of a URL, without query or fragment. */
    public static String getFileNameFromUrl(String url) {
        String s = url;
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public static boolean isSDCARDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Total size in bytes of a file or of everything under a folder. */
    public static long getDirSize(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += getDirSize(c);
            }
        }
        return size;
    }

    /** A size in bytes as text, e.g. "1.5MB". */
    public static String convertFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (size >= 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        } else if (size >= 1024L * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else if (size >= 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        return size + "B";
    }
}
