package com.britevan.tiatelemd.DBController;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database helper. The app keeps its lists in memory, so it defines no tables.
 */
public class DBConnection extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "StrokeTeamOneApp.db";
    private static final int DATABASE_VERSION = 1;

    public DBConnection(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
