/*
 * Keeps strings in SharedPreferences as they are, and objects Java-serialized as one line of
 * Base64 text under their key. Every write goes through commit, so it is on disk when the method
 * returns.
 */
package com.jalrarix.core.util.store;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** SharedPreferences wrapper; objects are stored Java-serialized, as Base64 text. */
public class SharedPreferencesUtil {
    private final SharedPreferences prefs;

    public SharedPreferencesUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so this blocks the calling thread.
        prefs.edit().putString(key, value).commit();
    }

    public void clean(String key) {
        prefs.edit().remove(key).commit();
    }

    /** Removes every key that contains the given text. */
    public void cleanContain(String part) {
        SharedPreferences.Editor editor = prefs.edit();
        // The keys come from a snapshot, and every match is removed in one commit. For example,
        // "user" removes both "user_token" and "olduser".
        for (String key : prefs.getAll().keySet()) {
            if (key.contains(part)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * The value must be Serializable. A failure to serialize is an IOException, which is rethrown
     * as IllegalArgumentException naming the key.
     */
    public void putObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes it with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
    }

    /** The stored object, or null when there is none. */
    public <T> T getObject(String key, Class<T> type) throws SharedPreferenceException {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Bad Base64, an unknown class or a stored object of the wrong type all end up in the
            // catch and are wrapped in SharedPreferenceException.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // type.cast rejects an object of any other class, so a key reused with another
                // type fails here.
                return type.cast(in.readObject());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new SharedPreferenceException(e);
        }
    }
}
