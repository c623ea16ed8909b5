// Stand-in for the MCS SDK file cache helper (com.huawei.mcs.cloud.file.base.CacheDbUtil); the SDK
// is not served by any registry. Sync tokens are rows of the SDK database (McsDatabase).
package com.huawei.mcs.cloud.file.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.base.database.McsDatabase;

/**
 * The sync token of a catalog is the change time of its content seen by the last full listing;
 * 0 means the catalog must be listed again from scratch.
 */
public final class CacheDbUtil {
    private CacheDbUtil() {
    }

    public static void updateSycnToken(long token, String catalogId) {
        if (catalogId == null) {
            return;
        }
        SQLiteDatabase db = CatalogStore.get().database().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("catalog_id", catalogId);
        values.put("token", token);
        db.insertWithOnConflict(McsDatabase.TABLE_SYNC_TOKEN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
