// Part of the stand-in for the MCS/mcloud cloud SDK (not served by any registry): the user's cloud
// drive kept on this device. File contents live in the folder "mcloud/content" under the app's
// files dir, the folder tree and names in the SDK database (McsDatabase).
package com.huawei.mcs.cloud.file.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.base.database.McsDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Catalogs (folders) and files addressed by id. Paths given by callers are "parentId/idOrName",
 * optionally ending in "/".
 */
public class CatalogStore {
    /** Id of the user's root catalog. */
    public static final String ROOT_ID = "00019700101000000001";

    private static final int CHUNK = 64 * 1024;
    private static CatalogStore instance;

    private final McsDatabase database;
    private final File contentDir;
    private long lastId;

    /**
     * One catalog or file.
     */
    public static class Entry {
        public String id;
        public String parentId;
        public String name;
        public boolean folder;
        public long size;
        public long createTime;
        public long updateTime;
    }

    /**
     * Told the progress of a copy; returning false stops it.
     */
    public interface Progress {
        boolean onProgress(long done, long total);
    }

    private CatalogStore(Context context) {
        database = McsDatabase.get(context);
        contentDir = new File(new File(context.getFilesDir(), "mcloud"), "content");
        contentDir.mkdirs();
        if (find(ROOT_ID) == null) {
            insert(ROOT_ID, null, "", true, 0L);
        }
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CatalogStore(context);
        }
    }

    public static synchronized CatalogStore get() {
        if (instance == null) {
            throw new IllegalStateException("McloudSdk.init was not called");
        }
        return instance;
    }

    public static synchronized boolean isInit() {
        return instance != null;
    }

    McsDatabase database() {
        return database;
    }

    /**
     * The entry a path names: its last part as an id, else as a name inside the catalog the rest
     * names. "" and "/" name the root. Null when nothing matches.
     */
    public synchronized Entry resolve(String path) {
        String p = trimSlashes(path);
        if (p.isEmpty()) {
            return find(ROOT_ID);
        }
        int slash = p.lastIndexOf('/');
        String last = p.substring(slash + 1);
        Entry e = find(last);
        if (e != null || slash < 0) {
            return e;
        }
        Entry parent = resolve(p.substring(0, slash));
        return parent == null ? null : findChild(parent.id, last);
    }

    /**
     * Children of a catalog, newest first. start is 1-based (values below 1 mean 1); count <= 0
     * returns all from start.
     */
    public synchronized List<Entry> list(String catalogId, int start, int count) {
        String limit = null;
        int offset = Math.max(start, 1) - 1;
        if (count > 0 || offset > 0) {
            limit = offset + "," + (count > 0 ? count : Integer.MAX_VALUE);
        }
        Cursor c = database.getReadableDatabase().query(McsDatabase.TABLE_NODE, null, "parent_id = ?",
                new String[]{catalogId}, null, null, "create_time DESC, id DESC", limit);
        try {
            List<Entry> result = new ArrayList<Entry>();
            while (c.moveToNext()) {
                result.add(read(c));
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Latest change time among the catalog's children, 0 when it is empty.
     */
    public synchronized long changeTime(String catalogId) {
        Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT MAX(update_time) FROM " + McsDatabase.TABLE_NODE + " WHERE parent_id = ?",
                new String[]{catalogId});
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    /**
     * Creates the catalog "parentId/name", or returns the one already there. The id of each
     * created path is remembered as a folder preset.
     */
    public synchronized Entry mkdir(String path) throws IOException {
        String p = trimSlashes(path);
        int slash = p.lastIndexOf('/');
        String name = p.substring(slash + 1);
        Entry parent = slash < 0 ? find(ROOT_ID) : resolve(p.substring(0, slash));
        if (parent == null || !parent.folder || name.isEmpty()) {
            throw new IOException("no catalog for " + path);
        }
        Entry dir = findPreset(p);
        if (dir == null || !parent.id.equals(dir.parentId)) {
            dir = findChild(parent.id, name);
        }
        if (dir == null) {
            dir = insert(newId(), parent.id, name, true, 0L);
        } else if (!dir.folder) {
            throw new IOException(path + " is a file");
        }
        ContentValues values = new ContentValues();
        values.put("path", p);
        values.put("id", dir.id);
        database.getWritableDatabase().insertWithOnConflict(McsDatabase.TABLE_FOLDER_PRESET, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return dir;
    }

    /**
     * Deletes the entry and, for a catalog, all it holds. Returns how many entries went.
     */
    public synchronized int delete(Entry entry) {
        int count = 0;
        if (entry.folder) {
            for (Entry child : list(entry.id, 1, 0)) {
                count += delete(child);
            }
        } else {
            new File(contentDir, entry.id).delete();
        }
        database.getWritableDatabase().delete(McsDatabase.TABLE_NODE, "id = ?", new String[]{entry.id});
        touch(entry.parentId);
        return count + 1;
    }

    /**
     * Moves the entry into the catalog; false when it would go into itself.
     */
    public synchronized boolean move(Entry entry, Entry catalog) {
        for (Entry p = catalog; p != null; p = p.parentId == null ? null : find(p.parentId)) {
            if (p.id.equals(entry.id)) {
                return false;
            }
        }
        ContentValues values = new ContentValues();
        values.put("parent_id", catalog.id);
        values.put("update_time", now());
        database.getWritableDatabase().update(McsDatabase.TABLE_NODE, values, "id = ?", new String[]{entry.id});
        touch(entry.parentId);
        return true;
    }

    /**
     * Copies a local file into the catalog under its own name, replacing a file of that name.
     * With resume, a copy stopped earlier goes on from where it stopped. Returns null when
     * progress stopped it.
     */
    public Entry putFile(Entry catalog, File local, boolean resume, Progress progress) throws IOException {
        long total = local.length();
        File part = new File(contentDir, "upload_" + catalog.id + "_"
                + Integer.toHexString(local.getName().hashCode()) + ".part");
        long offset = resume && part.exists() && part.length() <= total ? part.length() : 0L;
        if (!copy(local, offset, part, offset > 0, total, progress)) {
            return null;
        }
        synchronized (this) {
            Entry old = findChild(catalog.id, local.getName());
            Entry entry;
            if (old != null && !old.folder) {
                entry = old;
                ContentValues values = new ContentValues();
                values.put("size", total);
                values.put("update_time", now());
                database.getWritableDatabase().update(McsDatabase.TABLE_NODE, values, "id = ?",
                        new String[]{old.id});
                entry.size = total;
            } else {
                entry = insert(newId(), catalog.id, local.getName(), false, total);
            }
            File content = new File(contentDir, entry.id);
            content.delete();
            if (!part.renameTo(content)) {
                throw new IOException("cannot store " + local.getName());
            }
            touch(catalog.id);
            return entry;
        }
    }

    /**
     * Copies a file's content to local. With resume, a shorter local file is completed instead of
     * rewritten. False when progress stopped it.
     */
    public boolean getFile(Entry entry, File local, boolean resume, Progress progress) throws IOException {
        File content = new File(contentDir, entry.id);
        if (entry.folder || !content.exists()) {
            throw new IOException("no content for " + entry.name);
        }
        long total = content.length();
        long offset = resume && local.exists() && local.length() <= total ? local.length() : 0L;
        File dir = local.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        return copy(content, offset, local, offset > 0, total, progress);
    }

    private static boolean copy(File from, long offset, File to, boolean append, long total, Progress progress)
            throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to, append);
        try {
            if (offset > 0 && in.skip(offset) != offset) {
                throw new IOException("cannot resume " + from.getName());
            }
            byte[] buf = new byte[CHUNK];
            long done = offset;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null && !progress.onProgress(done, total)) {
                    return false;
                }
            }
            return true;
        } finally {
            in.close();
            out.close();
        }
    }

    private Entry find(String id) {
        return queryOne("id = ?", new String[]{id});
    }

    private Entry findChild(String parentId, String name) {
        return queryOne("parent_id = ? AND name = ?", new String[]{parentId, name});
    }

    private Entry findPreset(String path) {
        Cursor c = database.getReadableDatabase().query(McsDatabase.TABLE_FOLDER_PRESET, new String[]{"id"},
                "path = ?", new String[]{path}, null, null, null);
        try {
            return c.moveToFirst() ? find(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    private Entry queryOne(String where, String[] args) {
        Cursor c = database.getReadableDatabase().query(McsDatabase.TABLE_NODE, null, where, args,
                null, null, "create_time DESC", "1");
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    private Entry insert(String id, String parentId, String name, boolean folder, long size) {
        Entry e = new Entry();
        e.id = id;
        e.parentId = parentId;
        e.name = name;
        e.folder = folder;
        e.size = size;
        e.createTime = now();
        e.updateTime = e.createTime;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("parent_id", parentId);
        values.put("name", name);
        values.put("folder", folder ? 1 : 0);
        values.put("size", size);
        values.put("create_time", e.createTime);
        values.put("update_time", e.updateTime);
        database.getWritableDatabase().insertOrThrow(McsDatabase.TABLE_NODE, null, values);
        if (parentId != null) {
            touch(parentId);
        }
        return e;
    }

    private void touch(String id) {
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("update_time", now());
        database.getWritableDatabase().update(McsDatabase.TABLE_NODE, values, "id = ?", new String[]{id});
    }

    private static Entry read(Cursor c) {
        Entry e = new Entry();
        e.id = c.getString(c.getColumnIndexOrThrow("id"));
        e.parentId = c.getString(c.getColumnIndexOrThrow("parent_id"));
        e.name = c.getString(c.getColumnIndexOrThrow("name"));
        e.folder = c.getInt(c.getColumnIndexOrThrow("folder")) != 0;
        e.size = c.getLong(c.getColumnIndexOrThrow("size"));
        e.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
        e.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
        return e;
    }

    /**
     * Time-based ids, e.g. "16990000000000000042": milliseconds then a counter, always increasing.
     */
    private synchronized String newId() {
        long id = Math.max(lastId + 1, now() * 10000L);
        lastId = id;
        return String.format(Locale.US, "%020d", id);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String trimSlashes(String path) {
        String p = path == null ? "" : path.trim();
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }
}
