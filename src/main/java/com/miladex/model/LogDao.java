package com.miladex.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The stored log lines (VieApplication.logStore), one row per line in the LOG table.
 */
public class LogDao {
    public static final String TABLENAME = "LOG";

    /**
     * Column names, for cursor adapters.
     */
    public static class Properties {
        public final static Property Id = new Property("_id");
        public final static Property Text = new Property("TEXT");
    }

    public static class Property {
        public final String columnName;

        Property(String columnName) {
            this.columnName = columnName;
        }
    }

    private final DbOpenHelper helper;

    public LogDao(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " ("
                + Properties.Id.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Properties.Text.columnName + " TEXT)");
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    /**
     * All lines in the order written, with the _id column cursor adapters need. The caller closes
     * it.
     */
    public Cursor getLogCursor() {
        return helper.getReadableDatabase().query(TABLENAME,
                new String[]{Properties.Id.columnName, Properties.Text.columnName},
                null, null, null, null, Properties.Id.columnName + " ASC");
    }

    public void deleteAllLogs() {
        helper.getWritableDatabase().delete(TABLENAME, null, null);
    }
}
