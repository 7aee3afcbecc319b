/*
 * Opens the database through SQLiteOpenHelper and takes its schema from the listener. On create it
 * runs the listener's table statements, then its index statements. Upgrades are left wholly to the
 * listener.
 */
package com.jalrarix.core.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens a database whose tables, indexes and upgrades a listener supplies. */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
    private final DataBaseOpenListener listener;

    public DataBaseOpenHelper(Context context, String name, int version, DataBaseOpenListener listener) {
        // A null cursor factory means the default cursors.
        super(context, name, null, version);
        this.listener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come first because the index statements refer to them.
        execAll(db, listener.getCreateSql());
        execAll(db, listener.getIndexSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        listener.onVersionUpgrade(db, oldVersion, newVersion);
    }

    /**
     * A null array runs nothing. Statements run one at a time, and the first failing one throws
     * and stops the rest.
     */
    private static void execAll(SQLiteDatabase db, String[] sqls) {
        if (sqls != null) {
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        }
    }

    public interface DataBaseOpenListener {
        String[] getCreateSql();

        String[] getIndexSql();

        void onVersionUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
