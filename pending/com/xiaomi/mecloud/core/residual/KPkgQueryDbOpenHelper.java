/*
 * Defines the SQLite schema for a residual-files query database: dirquery, pkgquery, repkgquery
 * and langquery, plus data_versions and a version table. The text keys are unique-indexed, and the
 * numeric ids get plain indexes for lookup. As with the cache helper, instances come from a shared
 * HelperFactory by path, readiness is checked through the same factory, and the constructor passes
 * 2 to the base helper as the version.
 */
package com.xiaomi.mecloud.core.residual;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mecloud.core.base.CleanCloudDbOpenHelper;
import com.xiaomi.mecloud.core.base.HelperFactory;

public class KPkgQueryDbOpenHelper extends CleanCloudDbOpenHelper {

    static final int VERSION = 2;

    static HelperFactory<KPkgQueryDbOpenHelper> opener = new HelperFactory<KPkgQueryDbOpenHelper>(KPkgQueryDbOpenHelper.class);

    public KPkgQueryDbOpenHelper(Context context, String name) {
        super(context, name, VERSION);
    }

    /**
     * Checks whether the database is ready.
     */
    public static boolean isReady(Context context)
    {
        return opener.checkReady(context.getApplicationContext());
    }

    @Override
    protected void onCreateIndexes(SQLiteDatabase db) {
        // Unique indexes on dir, pkg and the (dirid, lang) pair reject duplicate rows. The plain
        // indexes on dirid and pkgid only speed up lookups and still allow repeated values.
        db.execSQL("CREATE UNIQUE INDEX if not exists dirindex on dirquery(dir);");
        db.execSQL("CREATE INDEX if not exists diridindex on dirquery(dirid);");
        db.execSQL("CREATE UNIQUE INDEX if not exists pkgindex on pkgquery(pkg);");
        db.execSQL("CREATE INDEX if not exists pkgidindex on pkgquery(pkgid);");
        db.execSQL("CREATE UNIQUE INDEX if not exists repkgindex on repkgquery(pkg);");
        db.execSQL("CREATE INDEX if not exists repkgidindex on repkgquery(pkgid);");
        db.execSQL("CREATE UNIQUE INDEX if not exists langindex on langquery(dirid, lang);");
        db.execSQL("CREATE UNIQUE INDEX if not exists data_verindex on data_versions(name);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists dirquery (_id INTEGER PRIMARY KEY AUTOINCREMENT, dirid INTEGER DEFAULT (0), dir TEXT, queryresult INTEGER DEFAULT (0), cleantype INTEGER DEFAULT (0), contenttype INTEGER DEFAULT (0), cmtype INTEGER DEFAULT (0), time LONG DEFAULT (0), dirs TEXT, pkgs TEXT, repkgs TEXT);");
        db.execSQL("CREATE TABLE if not exists pkgquery (_id  INTEGER PRIMARY KEY AUTOINCREMENT, pkgid INTEGER DEFAULT (0), pkg TEXT, time LONG DEFAULT (0), dirs TEXT);");
        db.execSQL("CREATE TABLE if not exists repkgquery (_id  INTEGER PRIMARY KEY AUTOINCREMENT, pkgid INTEGER DEFAULT (0), pkg TEXT, time LONG DEFAULT (0), dirs TEXT);");
        // This langquery is keyed by dirid and has an alert column, unlike the pathid-keyed
        // langquery in the cache database.
        db.execSQL("CREATE TABLE if not exists langquery (_id  INTEGER PRIMARY KEY AUTOINCREMENT, dirid INTEGER DEFAULT (0), lang CHAR(8), name TEXT, alert TEXT, desc TEXT );");
        db.execSQL("CREATE TABLE if not exists data_versions (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, version TEXT );");
        db.execSQL("CREATE TABLE if not exists version (major INTEGER PRIMARY KEY, minor INTEGER, build INTEGER, subcnt INTEGER )");

        // Must follow the table creation above, since each index names a table that has to exist
        // already.
        ensureIndexes(db);

    }

    /**
     * @param dbPath path of the database file
     */
    public static KPkgQueryDbOpenHelper getInstance(String dbPath) {
        return opener.create(dbPath);
    }
}
