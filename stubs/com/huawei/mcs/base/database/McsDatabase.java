// Part of the stand-in for the MCS SDK (not served by any registry): the SDK's own SQLite database,
// holding the folder presets, the catalog sync tokens and the index of the files kept in the SDK
// folder.
package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class McsDatabase extends SQLiteOpenHelper {
    public static final String TABLE_FOLDER_PRESET = "HiCloudSdkFolderPreset";
    public static final String TABLE_SYNC_TOKEN = "CatalogSyncToken";
    public static final String TABLE_NODE = "CatalogNode";

    private static McsDatabase instance;

    private McsDatabase(Context context) {
        super(context, "mcloud_sdk.db", null, 1);
    }

    public static synchronized McsDatabase get(Context context) {
        if (instance == null) {
            instance = new McsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FOLDER_PRESET + " (path TEXT PRIMARY KEY, id TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_SYNC_TOKEN + " (catalog_id TEXT PRIMARY KEY, token INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_NODE + " (id TEXT PRIMARY KEY, parent_id TEXT, name TEXT NOT NULL,"
                + " folder INTEGER NOT NULL, size INTEGER NOT NULL, create_time INTEGER NOT NULL,"
                + " update_time INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX node_parent ON " + TABLE_NODE + " (parent_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
