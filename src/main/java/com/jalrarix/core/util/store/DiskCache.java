package com.jalrarix.core.util.store;

import com.jalrarix.core.http.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files kept in a folder, keyed by URL (file name = MD5 of the URL). */
public class DiskCache {
    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /** Whether the cache folder exists or can be made. */
    public boolean aviable() {
        return dir.isDirectory() || dir.mkdirs();
    }

    public boolean exists(String url) {
        return url != null && file(url).isFile();
    }

    public InputStream getInputStream(String url) throws IOException {
        return new FileInputStream(file(url));
    }

    /** Copies the stream into the cache; a partial file is removed on failure. */
    public void store(String url, InputStream in) throws IOException {
        aviable();
        File target = file(url);
        File tmp = new File(target.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            IOUtil.copy(in, out);
        } catch (IOException e) {
            out.close();
            tmp.delete();
            throw e;
        }
        out.close();
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot store " + url);
        }
    }

    public void invalidate(String url) {
        file(url).delete();
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String url) {
        return new File(dir, MD5Util.GetMD5Code(url));
    }
}
