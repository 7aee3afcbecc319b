/*
 * Single database holder over one SQLiteOpenHelper. On the first open of a new bbs.db it runs the
 * statements of res/raw/area.sql and adds the current city's home_model row. Callers must call
 * openDatabase before getDatabase, which returns null until then.
 */
package com.jalrarix.bbs.v4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;

import java.util.Scanner;

/** The app's SQLite database: the home page cache (home_model) and the area tables made from res/raw/area.sql. */
public class DBManager {
    private static final String DB_NAME = "bbs.db";
    private static final int DB_VERSION = 1;
    private static DBManager instance;

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    private DBManager(final Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The script is read as pieces ended by ";", and each piece is trimmed; empty
                // pieces, such as the text after the last ";", are skipped so that execSQL only
                // gets statements.
                Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.area), "UTF-8")
                        .useDelimiter(";");
                while (scanner.hasNext()) {
                    String sql = scanner.next().trim();
                    if (sql.length() > 0) {
                        db.execSQL(sql);
                    }
                }
                scanner.close();
                // HomeModelHelper only updates the row of the current city
                db.execSQL("INSERT INTO home_model (city, localtime) VALUES (?, '0')",
                        new Object[]{BBSApplication.getInstance().getCityName()});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // only version 1 exists
            }
        };
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            // The application object is the context, so it has to exist before the first call.
            instance = new DBManager(BBSApplication.getInstance());
        }
        return instance;
    }

    public synchronized void openDatabase() {
        // Asks the helper for its writable database; on the first call the helper creates the file
        // and runs onCreate.
        database = helper.getWritableDatabase();
    }

    public synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public synchronized void closeDatabase() {
        helper.close();
    }
}
