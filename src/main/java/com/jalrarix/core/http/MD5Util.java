/*
 * Hashes text encoded as UTF-8 with MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.jalrarix.core.http;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public class MD5Util {

    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "& 0xff" stops negative bytes from sign-extending, and "%02x" keeps a leading
                // zero, so byte 0x0a gives "0a", not "a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked instead of being declared.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
