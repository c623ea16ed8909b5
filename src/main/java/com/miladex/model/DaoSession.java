package com.miladex.model;

import android.content.Context;

/**
 * Holds the DAOs of the app's database (VieApplication.daoSession).
 */
public class DaoSession {
    public final RecordingDao recordingDao;

    public DaoSession(Context context) {
        recordingDao = new RecordingDao(DbOpenHelper.getInstance(context));
    }
}
