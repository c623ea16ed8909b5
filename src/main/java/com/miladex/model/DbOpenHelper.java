package com.miladex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite file. It holds the recordings, the received messages, the delayed messages
 * and the log lines; Database, DaoSession and LogDao all share the instance made here.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "findphone.db";
    private static final int DB_VERSION = 1;

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecordingDao.createTable(db);
        Database.createTables(db);
        LogDao.createTable(db);
    }

    /**
     * There is only version 1 so far; an unknown older layout is dropped and built again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RecordingDao.dropTable(db);
        Database.dropTables(db);
        LogDao.dropTable(db);
        onCreate(db);
    }
}
