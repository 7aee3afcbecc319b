package com.jalrarix.core.util.db;

import android.content.Context;
import android.database.Cursor;

/** Runs SQL statements and queries on one database. */
public class DataBaseService {
    private final DataBaseOpenHelper helper;

    public DataBaseService(Context context, String name, int version,
                           DataBaseOpenHelper.DataBaseOpenListener listener) {
        helper = new DataBaseOpenHelper(context, name, version, listener);
    }

    public DataBaseOpenHelper getDbOpenHelper() {
        return helper;
    }

    public synchronized void execute(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }

    public synchronized void execute(String sql, Object[] args) {
        helper.getWritableDatabase().execSQL(sql, args);
    }

    /** Runs the query and hands the cursor to the callback; returns what the callback returns. */
    public synchronized Object query(String sql, String[] args, DBQuery dbQuery) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            return dbQuery.onQueryResult(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface DBQuery {
        Object onQueryResult(Cursor cursor);
    }
}
