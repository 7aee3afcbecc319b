/*
 * Opens a file in whichever app handles its MIME type, which is worked out from the file
 * extension, and shows a toast when no app can.
 */
package com.jalrarix.core.util.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.jalrarix.core.R;

import java.io.File;
import java.util.Locale;

/** Opens a file with the app that handles its type (an APK goes to the package installer). */
public class IntentHelper {

    public static void openFileByType(Context context, File file) {
        String name = file.getName();
        // The extension is the text after the last dot, in lower case; a name with no dot is used
        // whole.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // Needed so the activity can start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.text_noapp, Toast.LENGTH_SHORT).show();
        }
    }
}
