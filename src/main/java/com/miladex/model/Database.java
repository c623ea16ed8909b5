package com.miladex.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miladex.base.AlarmTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages and delayed messages (VieApplication.database). Filters passed as null match every row.
 */
public class Database {
    public static final String MESSAGE_TABLE = "MESSAGE";
    public static final String MESSAGE_DELAY_TABLE = "MESSAGE_DELAY";

    /**
     * Delayed messages older than this are dropped by clearTimeOutMessageDelay: one day.
     */
    public static final long MESSAGE_DELAY_TIMEOUT = 24 * 60 * 60 * 1000L;

    private static final String[] MESSAGE_COLUMNS = {"_id", "USERNAME", "NICKNAME", "TYPE", "TEXT", "TIME"};
    private static final String[] DELAY_COLUMNS = {"_id", "USERNAME", "TYPE", "TEXT", "TIME"};

    /**
     * Nickname to username of the devices in the message table, as of the last
     * getMessageNicknames call; the device filter looks names up here.
     */
    public final Map<String, String> nicknameMap = new HashMap<>();

    private final DbOpenHelper helper;

    public Database(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "USERNAME TEXT, "
                + "NICKNAME TEXT, "
                + "TYPE INTEGER, "
                + "TEXT TEXT, "
                + "TIME TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_DELAY_TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "USERNAME TEXT, "
                + "TYPE INTEGER, "
                + "TEXT TEXT, "
                + "TIME INTEGER)");
    }

    static void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_DELAY_TABLE);
    }

    /**
     * Messages of the given type (its index as text) and username, newest first.
     */
    public List<Message> getMessages(String type, String username) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (type != null) {
            selection.append("TYPE = ?");
            args.add(type);
        }
        if (username != null) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("USERNAME = ?");
            args.add(username);
        }
        List<Message> messages = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(MESSAGE_TABLE, MESSAGE_COLUMNS,
                selection.length() == 0 ? null : selection.toString(),
                args.isEmpty() ? null : args.toArray(new String[0]),
                null, null, "TIME DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                messages.add(new Message(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3),
                        c.getString(4), c.getString(5)));
            }
        } finally {
            c.close();
        }
        return messages;
    }

    /**
     * Names (from AlarmTypes.alarmTypeList) of the types present, in list order. Types outside the
     * list are left out.
     */
    public List<String> getMessageTypes() {
        List<Integer> present = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(true, MESSAGE_TABLE, new String[]{"TYPE"},
                null, null, null, null, "TYPE ASC", null);
        try {
            while (c.moveToNext()) {
                present.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        List<String> names = new ArrayList<>();
        for (int type : present) {
            if (type >= 0 && type < AlarmTypes.alarmTypeList.size()) {
                names.add(AlarmTypes.alarmTypeList.get(type));
            }
        }
        return names;
    }

    /**
     * Nicknames present, sorted; also refills nicknameMap.
     */
    public List<String> getMessageNicknames() {
        List<String> names = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        Cursor c = helper.getReadableDatabase().query(true, MESSAGE_TABLE,
                new String[]{"NICKNAME", "USERNAME"}, "NICKNAME IS NOT NULL", null, null, null,
                "NICKNAME COLLATE NOCASE ASC", null);
        try {
            while (c.moveToNext()) {
                String nickname = c.getString(0);
                if (!map.containsKey(nickname)) {
                    names.add(nickname);
                    map.put(nickname, c.getString(1));
                }
            }
        } finally {
            c.close();
        }
        synchronized (nicknameMap) {
            nicknameMap.clear();
            nicknameMap.putAll(map);
        }
        return names;
    }

    /**
     * Stores a received message; returns its row id.
     */
    public long insertMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("USERNAME", message.getUsername());
        values.put("NICKNAME", message.getNickname());
        values.put("TYPE", message.getType());
        values.put("TEXT", message.getText());
        values.put("TIME", message.getTime());
        return helper.getWritableDatabase().insertOrThrow(MESSAGE_TABLE, null, values);
    }

    public void deleteAllMessages() {
        helper.getWritableDatabase().delete(MESSAGE_TABLE, null, null);
    }

    public void insertMessageDelay(MessageDelay delay) {
        ContentValues values = new ContentValues();
        if (delay.getId() != null) {
            values.put("_id", delay.getId());
        }
        values.put("USERNAME", delay.getUsername());
        values.put("TYPE", delay.getType());
        values.put("TEXT", delay.getText());
        values.put("TIME", delay.getTime());
        long id = helper.getWritableDatabase().insertOrThrow(MESSAGE_DELAY_TABLE, null, values);
        delay.setId(id);
    }

    /**
     * The user's delayed messages, oldest first.
     */
    public List<MessageDelay> getMessageDelay(String username) {
        List<MessageDelay> delays = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(MESSAGE_DELAY_TABLE, DELAY_COLUMNS,
                userSelection(username), userArgs(username), null, null, "TIME ASC, _id ASC");
        try {
            while (c.moveToNext()) {
                delays.add(new MessageDelay(c.getLong(0), c.getString(1), c.getInt(2),
                        c.getString(3), c.getLong(4)));
            }
        } finally {
            c.close();
        }
        return delays;
    }

    /**
     * Drops delayed messages stored more than MESSAGE_DELAY_TIMEOUT ago.
     */
    public void clearTimeOutMessageDelay() {
        long oldest = System.currentTimeMillis() - MESSAGE_DELAY_TIMEOUT;
        helper.getWritableDatabase().delete(MESSAGE_DELAY_TABLE, "TIME < ?",
                new String[]{String.valueOf(oldest)});
    }

    public void clearMessageDelayByUser(String username) {
        helper.getWritableDatabase().delete(MESSAGE_DELAY_TABLE, userSelection(username), userArgs(username));
    }

    // A null username (none stored yet) matches the rows stored without one.
    private static String userSelection(String username) {
        return username == null ? "USERNAME IS NULL" : "USERNAME = ?";
    }

    private static String[] userArgs(String username) {
        return username == null ? null : new String[]{username};
    }
}
