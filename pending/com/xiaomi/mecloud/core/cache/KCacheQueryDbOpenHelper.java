/*
 * Defines the SQLite schema for a cache-query database: four keyed tables (pkgquery, pathquery,
 * langquery, data_versions) and a version table, with a unique index on each table's lookup key.
 * Instances come from a shared HelperFactory, either by database path through getInstance or
 * through a readiness check in isReady. The constructor passes 4 to the base helper as the
 * version.
 */
package com.xiaomi.mecloud.core.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mecloud.core.base.CleanCloudDbOpenHelper;
import com.xiaomi.mecloud.core.base.HelperFactory;

public class KCacheQueryDbOpenHelper extends CleanCloudDbOpenHelper {
    private static final int VERSION = 4;
    private static final HelperFactory<KCacheQueryDbOpenHelper> opener = new HelperFactory<>(KCacheQueryDbOpenHelper.class);

    public KCacheQueryDbOpenHelper(Context context, String name) {
        super(context, name, VERSION);
    }

    /**
     * Checks whether the database is ready.
     */
    public static boolean isReady(Context context)
    {
        // Hands the factory the application context rather than whatever context the caller passed
        // in.
        return opener.checkReady(context.getApplicationContext());
    }

    @Override
    protected void onCreateIndexes(SQLiteDatabase db) {
        // Each UNIQUE index makes inserting a second row with the same key (pkg, pathid, the
        // pathid+lang pair, or name) fail. "if not exists" lets these statements run again on a
        // database that already has the indexes.
        db.execSQL("CREATE UNIQUE INDEX if not exists pkgindex on pkgquery(pkg);");
        db.execSQL("CREATE UNIQUE INDEX if not exists pathindex on pathquery(pathid);");
        db.execSQL("CREATE UNIQUE INDEX if not exists langindex on langquery(pathid, lang);");
        db.execSQL("CREATE UNIQUE INDEX if not exists data_verindex on data_versions(name);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists pkgquery (_id  INTEGER PRIMARY KEY AUTOINCREMENT, pkgid INTEGER DEFAULT (0), pkg TEXT, time LONG DEFAULT (0), dirs TEXT,redirs TEXT,files TEXT,refiles TEXT);");
        db.execSQL("CREATE TABLE if not exists pathquery (_id INTEGER PRIMARY KEY AUTOINCREMENT, pathid INTEGER DEFAULT (0), pathtype INTEGER DEFAULT (0), path TEXT, cleantype INTEGER DEFAULT (0), cleantime INTEGER DEFAULT (0), cleanop INTEGER DEFAULT (0), contenttype INTEGER DEFAULT (0), cmtype INTEGER DEFAULT (0), privacytype INTEGER DEFAULT (0), isneedcheck INTEGER DEFAULT (0) );");
        db.execSQL("CREATE TABLE if not exists langquery (_id  INTEGER PRIMARY KEY AUTOINCREMENT, pathid INTEGER DEFAULT (0), lang CHAR(8), time LONG DEFAULT (0), name TEXT, desc TEXT );");
        db.execSQL("CREATE TABLE if not exists data_versions (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, version TEXT );");
        db.execSQL("CREATE TABLE if not exists version (major INTEGER PRIMARY KEY, minor INTEGER, build INTEGER, subcnt INTEGER )");

        // Runs after every CREATE TABLE because SQLite rejects an index on a table that does not
        // exist yet.
        ensureIndexes(db);
    }

    /**
     * @param dbPath path of the database file
     */
    public static KCacheQueryDbOpenHelper getInstance(String dbPath) {
        return opener.create(dbPath);
    }
}
