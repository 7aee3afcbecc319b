package com.jalrarix.core.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.Charset;

/** Text helpers. */
public class TextUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The text as it reads after a round trip through UTF-8 (what SQLite stores). */
    public static String getUTF8(String text) {
        return text == null ? null : new String(text.getBytes(UTF8), UTF8);
    }

    /** Shows text in the view, or hides the view when value is empty. */
    public static void setNullText(String value, String text, TextView view) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
