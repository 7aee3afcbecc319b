/*
 * Turns text into GZIP-compressed bytes written as single-line Base64, and back, using UTF-8 on
 * both sides. Null or empty input gives an empty string in both directions, so
 * decompress(compress(s)) returns s for any non-null s.
 */
package com.jalrarix.bbs.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** GZIP + Base64 text, so that large cached answers take less room in the preferences. */
public class ZipUtil {

    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing the GZIP stream writes the remaining data and the trailer into out, so it has to
        // come before toByteArray.
        gzip.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return "";
        }
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the data, which ends the loop.
        while ((n = gzip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        gzip.close();
        return out.toString("UTF-8");
    }
}
