/*
 * Base SQLiteOpenHelper that re-applies index definitions on every writable open and turns any
 * version change into a drop-and-recreate. getWritableDatabase opens through the framework, then
 * runSchemaSetup runs onCreateIndexes in a separate transaction and logs any failure instead of
 * throwing. onUpgrade and onDowngrade both go through dispatchVersionChange. An upgrade drops all
 * tables through TableDropper and calls onCreate again, while a downgrade does nothing by default.
 * Open, close and activate events, plus the getWritableDb and getReadableDb handles, are forwarded
 * to a DbHelperDelegate built from the same context and file name.
 */
package com.xiaomi.mecloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.mecloud.db.util.TableDropper;

public abstract class CleanCloudDbOpenHelper extends SQLiteOpenHelper implements CleanCloudDbHandle {

    private boolean closed = false;
    protected DbHelperDelegate nativeDelegate;

    public CleanCloudDbOpenHelper(Context context, String name, int version) {
        // A null CursorFactory makes SQLite use its default cursors.
        super(context, name, null, version);
        nativeDelegate = new DbHelperDelegate(context, name);
    }

    /**
     * Does nothing when the helper is closed or the database is null. If onCreateIndexes throws,
     * setTransactionSuccessful is skipped, so endTransaction in finally rolls back the partial
     * index work. Both Exception and Error are printed and swallowed, so a failure here never
     * reaches the caller.
     */
    protected void runSchemaSetup(SQLiteDatabase database) {
        if (closed) {
            return;
        }
        if (database == null) {
            return;
        }

        try {
            database.beginTransaction();
            onCreateIndexes(database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            }
        }
    }

    protected void onCreateIndexes(SQLiteDatabase database) {

    }

    protected void ensureIndexes(SQLiteDatabase database) {
        if (closed) {
            return;
        }
        onCreateIndexes(database);
    }

    /**
     * Returns null instead of throwing when the framework open fails, so callers must check for
     * null. Schema setup runs again on each call.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            runSchemaSetup(db);
        } catch (Exception e) {

        }
        return db;
    }

    @Override
    public void onClose() {
        nativeDelegate.onClose(this);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dispatchVersionChange(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dispatchVersionChange(db, oldVersion, newVersion);
    }

    @Override
    public SQLiteDatabase getWritableDb() {
        return nativeDelegate.getWritableDb(this);
    }

    /**
     * Left empty so a downgrade keeps the existing schema and data. The framework's default
     * onDowngrade would throw instead.
     */
    protected void onDowngradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Wipes all data. For example, going from version 1 to 2 reaches this method, drops every
     * table and rebuilds the schema from onCreate.
     */
    protected void onUpgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableDropper.dropAllTables(db);
        onCreate(db);
    }

    @Override
    public void onOpen() {
        nativeDelegate.onOpen(this);
    }

    @Override
    public void onActivate() {
        nativeDelegate.onActivate(this);
    }

    /**
     * Equal versions fall through both branches and nothing runs.
     */
    protected void dispatchVersionChange(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            onDowngradeSchema(db, oldVersion, newVersion);
        } else if (oldVersion < newVersion) {
            onUpgradeSchema(db, oldVersion, newVersion);
        }
    }

    @Override
    public SQLiteDatabase getReadableDb() {
        return nativeDelegate.getReadableDb(this);
    }
}
