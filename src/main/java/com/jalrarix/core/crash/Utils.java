package com.jalrarix.core.crash;

import android.content.Context;

import com.jalrarix.core.util.FileUtil;

import java.io.File;

/** Cache folder helpers. */
public class Utils {

    /** A named folder in the external cache when storage is mounted, else in the internal cache. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cache = null;
        if (FileUtil.isSDCARDMounted()) {
            cache = context.getExternalCacheDir();
        }
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return new File(cache, uniqueName);
    }
}
