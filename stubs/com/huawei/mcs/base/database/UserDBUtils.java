// Stand-in for the MCS SDK user database helper (com.huawei.mcs.base.database.UserDBUtils); the SDK
// is not served by any registry. Works on the SDK's SQLite database (McsDatabase).
package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.SQLException;

import com.huawei.tep.utils.Logger;

public final class UserDBUtils {
    private static final String TAG = "UserDBUtils";

    private UserDBUtils() {
    }

    /**
     * Deletes the rows of table matching where (all rows when null); returns how many went, or -1
     * when the table cannot be written.
     */
    public static int delete(Context context, String table, String where, String[] whereArgs) {
        try {
            return McsDatabase.get(context).getWritableDatabase().delete(table, where, whereArgs);
        } catch (SQLException e) {
            Logger.w(TAG, "delete from " + table + " failed", e);
            return -1;
        }
    }
}
