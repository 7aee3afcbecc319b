/*
 * Downloads a URL into a file while a non-cancelable horizontal progress dialog shows the
 * kilobytes received, then optionally opens the result. downLoadFile builds and shows the dialog
 * on the caller's thread and starts a worker thread that runs download. The worker posts progress
 * updates and the final result through a Handler on the main looper, so every dialog and Toast
 * call runs on the UI thread. The dialog field is shared by these steps, and downLoadFile sets it
 * before the worker starts.
 */
package com.jalrarix.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalrarix.core.R;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.HttpAPIAdapter;
import com.jalrarix.core.util.intent.IntentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Downloads a URL to a file on a background thread behind a progress dialog; can then open the file (install an APK). */
public class Downloadhelper {
    private final Context context;
    private final boolean openAfter;
    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the UI thread
     * whatever thread built this helper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public Downloadhelper(Context context) {
        this(context, false);
    }

    /**
     * When openAfter is true, a successful download is passed to IntentHelper.openFileByType; the
     * one-argument constructor passes false.
     */
    public Downloadhelper(Context context, boolean openAfter) {
        this.context = context;
        this.openAfter = openAfter;
    }

    public void downLoadFile(String title, final String url, final String path) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Both numbers are the kilobyte values that progress() sets, so the dialog reads, for
        // example, "128KB/195KB".
        dialog.setProgressNumberFormat("%1dKB/%2dKB");
        // The worker has no stop path, so the dialog stays until finished() dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                final File file = new File(path);
                // download reports failure by returning false instead of throwing an IOException,
                // so the result is always posted to finished().
                boolean ok = download(url, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finished(file, ok);
                    }
                });
            }
        }.start();
    }

    /** Writes to path.tmp and renames it when complete, so a file at path is always whole. */
    private boolean download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = HttpAPIAdapter.send(url, null);
            // This is -1 when the server sends no length, and progress() then shows an
            // indeterminate bar.
            final int total = conn.getContentLength();
            // FileOutputStream fails when the folder is missing, so the parent folders are made
            // first.
            file.getParentFile().mkdirs();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                int n;
                long done = 0;
                long shown = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Posts at most one UI update per 64 KB (65,536 bytes), which is about every
                    // eighth 8 KB read. Bytes after the last step are never shown, but the dialog
                    // is dismissed anyway.
                    if (done - shown >= 64 * 1024) {
                        shown = done;
                        progress(total, done);
                    }
                }
            } finally {
                if (out != null) {
                    // Closed before the rename so all written bytes are in the temp file when it
                    // becomes the target.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
            // A failed rename counts as a failed download.
            return tmp.renameTo(file);
        } catch (IOException e) {
            CorePreferences.ERROR("download failed: " + url, e);
            // Removes the partial temp file.
            tmp.delete();
            return false;
        }
    }

    private void progress(final int total, final long done) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.setIndeterminate(total <= 0);
                if (total > 0) {
                    // A total of 200,000 bytes gives a max of 195, and 131,072 bytes done gives a
                    // progress of 128.
                    dialog.setMax(total / 1024);
                    dialog.setProgress((int) (done / 1024));
                }
            }
        });
    }

    /**
     * Runs on the UI thread through the handler.
     */
    private void finished(File file, boolean ok) {
        dialog.dismiss();
        if (!ok) {
            Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();
        } else if (openAfter) {
            IntentHelper.openFileByType(context, file);
        }
    }
}
