/*
 * Splits a query string on "&" and "=" and URL-decodes each side as UTF-8 into a Bundle. Null or
 * empty input gives an empty Bundle.
 */
package com.jalrarix.core.thirdpart.auth;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** URL query-string helpers. */
public class URLUtil {

    /** "a=1&b=2" as a Bundle of decoded strings. */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s == null) {
            return params;
        }
        // Each piece stands alone, so an empty piece from "a=1&&b=2" is simply skipped.
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // A piece with no "=", or one starting with "=", has no usable key and is dropped.
            if (eq > 0) {
                // Only the first "=" splits, so "a=b=c" maps a to "b=c". A repeated key keeps its
                // last value, and "+" decodes to a space.
                params.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
