/*
 * Reads and writes cached home-page data per city in the home_model table, and parses that cached
 * JSON into HomeTemplate objects. Each database method opens the shared DBManager database, runs
 * one statement keyed by the city column, swallows any exception from it and closes the database
 * again. Callers therefore get a default value instead of an error. update only changes an
 * existing row and never inserts one. getData supplies the text that getHomeModels parses.
 */
package com.jalrarix.bbs.v4.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.HomeTemplate;
import com.jalrarix.core.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomeModelHelper {

    private final String CONFIG_TABLE_NAME = "home_model";
    private static HomeModelHelper homeModelHelper;

    private HomeModelHelper() {
    }

    public static HomeModelHelper getInstance() {
        if (homeModelHelper == null)
            return new HomeModelHelper();
        return homeModelHelper;
    }

    public void update(String city, String localtime, String data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("localtime", localtime);
        contentValues.put("data", data);
        DBManager dbm = DBManager.getInstance();
        dbm.openDatabase();
        SQLiteDatabase db = dbm.getDatabase();
        try {
            // When the city has no row yet, no rows match and nothing is stored.
            db.update(CONFIG_TABLE_NAME, contentValues, "city = ?", new String[]{city});
        } catch (Exception e) {
        }
        dbm.closeDatabase();
        db.close();
    }

    public String getlocalTime(String city) {
        DBManager dbm = DBManager.getInstance();
        dbm.openDatabase();
        SQLiteDatabase db = dbm.getDatabase();
        // A missing city and a failed query both read as "0".
        String localtime = "0";
        try {
            Cursor cursor = db.query(CONFIG_TABLE_NAME, new String[]{"localtime"}, "city = ?", new String[]{city}, null, null, null);
            if (cursor.moveToFirst()) {
                localtime = cursor.getString(cursor.getColumnIndex("localtime"));
            }
            cursor.close();
        } catch (Exception e) {
        }
        dbm.closeDatabase();
        db.close();
        return localtime;
    }


    public String getData(String city) {
        DBManager dbm = DBManager.getInstance();
        dbm.openDatabase();
        SQLiteDatabase db = dbm.getDatabase();
        // null means no cached data for the city or a failed query.
        String data = null;
        try {
            Cursor cursor = db.query(CONFIG_TABLE_NAME, new String[]{"data"}, "city = ?", new String[]{city}, null, null, null);
            if (cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex("data"));
            }
            cursor.close();
        } catch (Exception e) {
        }

        dbm.closeDatabase();
        db.close();
        return data;
    }

    public static List<HomeTemplate> getHomeModels(String data) {
        List<HomeTemplate> list = null;
        try {
            // The input must be a JSON object whose "model" field holds the list. Its text goes to
            // the app's API parser with an empty list and a HomeTemplate prototype.
            String lists = new JSONObject(data).getString("model");
            list = BBSApplication.getInstance().getApi().parseStringToObject(lists,new ArrayList<HomeTemplate>(), new HomeTemplate(), null);
        } catch (Exception e) {
            // For null or malformed input the error is only printed and null is returned, so
            // callers must check for null.
            e.printStackTrace();
        }
        return list;
    }
}
