package com.miladex.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes Recording rows of the RECORDING table. Dates are stored as epoch milliseconds.
 */
public class RecordingDao {
    public static final String TABLENAME = "RECORDING";

    private static final String[] COLUMNS = {
            "_id", "FILENAME", "USERNAME", "NICKNAME", "TYPE", "DURATION", "DATE", "MODIFIED",
            "SIZE", "STATUS", "UPLOADTYPE"
    };

    private final DbOpenHelper helper;

    public RecordingDao(DbOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "FILENAME TEXT NOT NULL, "
                + "USERNAME TEXT, "
                + "NICKNAME TEXT, "
                + "TYPE INTEGER, "
                + "DURATION INTEGER, "
                + "DATE INTEGER, "
                + "MODIFIED INTEGER, "
                + "SIZE INTEGER, "
                + "STATUS INTEGER, "
                + "UPLOADTYPE INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS IDX_RECORDING_FILENAME ON " + TABLENAME + " (FILENAME)");
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    /**
     * The row with this id, or null (also for a null id).
     */
    public Recording load(Long id) {
        if (id == null) {
            return null;
        }
        List<Recording> found = query("_id = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Inserts the recording and gives it the new row id, which is also returned.
     */
    public long insert(Recording recording) {
        long id = helper.getWritableDatabase().insert(TABLENAME, null, toValues(recording));
        if (id != -1) {
            recording.setId(id);
        }
        return id;
    }

    public void deleteByKey(Long id) {
        if (id != null) {
            helper.getWritableDatabase().delete(TABLENAME, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void deleteByFilename(String filename) {
        helper.getWritableDatabase().delete(TABLENAME, "FILENAME = ?", new String[]{filename});
    }

    public List<Recording> queryByType(int type) {
        return query("TYPE = ?", new String[]{String.valueOf(type)});
    }

    public List<Recording> queryByTypeAndStatus(int type, int status) {
        return query("TYPE = ? AND STATUS = ?", new String[]{String.valueOf(type), String.valueOf(status)});
    }

    public List<Recording> queryByFilename(String filename) {
        return query("FILENAME = ?", new String[]{filename});
    }

    /**
     * Sets STATUS and UPLOADTYPE of every row with this path; returns the number of rows changed.
     */
    public int updateUpload(String filename, int status, int uploadType) {
        ContentValues values = new ContentValues();
        values.put("STATUS", status);
        values.put("UPLOADTYPE", uploadType);
        return helper.getWritableDatabase().update(TABLENAME, values, "FILENAME = ?", new String[]{filename});
    }

    /**
     * Moves rows of this type that are uploading (1) or waiting (2) back to 0.
     */
    public int clearUpload(int type) {
        ContentValues values = new ContentValues();
        values.put("STATUS", 0);
        return helper.getWritableDatabase().update(TABLENAME, values,
                "TYPE = ? AND STATUS IN (1, 2)", new String[]{String.valueOf(type)});
    }

    private List<Recording> query(String selection, String[] args) {
        List<Recording> result = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLENAME, COLUMNS, selection, args,
                null, null, "DATE DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                result.add(readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static ContentValues toValues(Recording r) {
        ContentValues values = new ContentValues();
        if (r.getId() != null) {
            values.put("_id", r.getId());
        }
        values.put("FILENAME", r.getFilename());
        values.put("USERNAME", r.getUsername());
        values.put("NICKNAME", r.getNickname());
        values.put("TYPE", r.getType());
        values.put("DURATION", r.getDuration());
        values.put("DATE", r.getDate() == null ? null : r.getDate().getTime());
        values.put("MODIFIED", r.getModified() == null ? null : r.getModified().getTime());
        values.put("SIZE", r.getSize());
        values.put("STATUS", r.getStatus());
        values.put("UPLOADTYPE", r.getUploadtype());
        return values;
    }

    private static Recording readEntity(Cursor c) {
        Recording r = new Recording(
                c.getLong(0),
                c.getString(1),
                c.isNull(2) ? null : c.getString(2),
                c.isNull(3) ? null : c.getString(3),
                c.isNull(4) ? null : c.getInt(4),
                c.isNull(5) ? null : c.getLong(5),
                c.isNull(6) ? null : new Date(c.getLong(6)),
                c.isNull(7) ? null : new Date(c.getLong(7)),
                c.isNull(8) ? null : c.getLong(8),
                c.isNull(9) ? null : c.getInt(9));
        r.setUploadtype(c.isNull(10) ? null : c.getInt(10));
        return r;
    }
}
