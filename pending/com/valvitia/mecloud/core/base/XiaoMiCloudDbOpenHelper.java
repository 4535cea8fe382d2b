/*
 * Base for SQLite helpers that adds index setup, schema-change dispatch and lifecycle calls on top
 * of SQLiteOpenHelper. Opening, closing, releasing, deleting and version lookup are handed to a
 * DbOpenDelegate, each under this object's lock. The overridden getWritableDatabase opens through
 * the framework and then runs the subclass's createIndexes inside a transaction. Upgrade and
 * downgrade callbacks both go through dispatchSchemaChange, which picks a hook by comparing the
 * old and new versions. Subclasses supply onCreate and may override createIndexes and the schema
 * hooks.
 */
package com.valvitia.mecloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvitia.junk.util.DbUtil;

//SQLiteOpenHelper 是辅助类来管理数据库的创建合版本管理
public abstract class XiaoMiCloudDbOpenHelper extends SQLiteOpenHelper implements DbLifecycle {
    protected DbOpenDelegate delegate;
    private boolean disabled = false;

    public XiaoMiCloudDbOpenHelper(Context context, String name, int version) {
        // A null cursor factory selects the framework's default cursor.
        super(context, name, null, version);
        delegate = new DbOpenDelegate(context, name);
    }

    public void closeDatabase() {
        synchronized (this) {
            delegate.close(this);
        }
    }

    protected void initializeDb(SQLiteDatabase sqlitedatabase) {
        if (disabled)
            return;
        if (sqlitedatabase == null) {
            return;
        } else {
            try {
                // setTransactionSuccessful is reached only if createIndexes returns normally; on
                // any throw, endTransaction in the finally block rolls the index work back, and
                // the failure is printed instead of raised.
                sqlitedatabase.beginTransaction();
                createIndexes(sqlitedatabase);
                sqlitedatabase.setTransactionSuccessful();
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            } finally {
                // endTransaction is wrapped too, so a failure there cannot escape to
                // getWritableDatabase.
                try {
                    sqlitedatabase.endTransaction();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            return;
        }
    }

    public SQLiteDatabase acquireReadableDatabase() {
        synchronized (this) {
            return delegate.acquireReadable(this);
        }
    }


    protected void ensureIndexes(SQLiteDatabase sqlitedatabase) {
        if (disabled)
            return;
        createIndexes(sqlitedatabase);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Returns null if opening fails with SQLiteException or NullPointerException. Failures
        // inside initializeDb are swallowed there, so an opened database is still returned.
        // createIndexes runs on every call, so index statements must be safe to repeat.
        SQLiteDatabase sqlitedatabase = null;
        synchronized (this) {
            try {
                sqlitedatabase = super.getWritableDatabase();
                initializeDb(sqlitedatabase);
            } catch (SQLiteException sqliteexception) {
                sqliteexception.printStackTrace();
            } catch (NullPointerException nullpointerexception) {
                nullpointerexception.printStackTrace();
            }
            return sqlitedatabase;
        }

    }

    protected void createIndexes(SQLiteDatabase sqlitedatabase) {

    }


    public SQLiteDatabase openWritable() {
        synchronized (this) {

            return delegate.openWritable(this);
        }

    }

    public void onDowngrade(SQLiteDatabase sqlitedatabase, int i, int j) {
        dispatchSchemaChange(sqlitedatabase, i, j);
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
        dispatchSchemaChange(sqlitedatabase, i, j);
    }

    public SQLiteDatabase openReadable() {
        synchronized (this) {
            return delegate.openReadable();
        }
    }

    /**
     * The default downgrade leaves the schema as it is.
     */
    protected void onDowngradeSchema(SQLiteDatabase sqlitedatabase, int i, int j) {

    }

    /**
     * The default upgrade discards existing data: DbUtil clears the tables and onCreate rebuilds
     * the schema.
     */
    protected void onUpgradeSchema(SQLiteDatabase sqlitedatabase, int i, int j) {
        DbUtil.clearTables(sqlitedatabase);
        onCreate(sqlitedatabase);
    }

    public void release() {
        synchronized (this) {
            delegate.release(this);
        }
    }

    public int getVersion() {
        synchronized (this) {
            return delegate.getVersion();
        }
    }

    /**
     * i is the old version and j the new one, as passed by onUpgrade and onDowngrade. Going from 1
     * to 2 calls onUpgradeSchema, going from 3 to 2 calls onDowngradeSchema, and equal versions
     * call neither.
     */
    protected void dispatchSchemaChange(SQLiteDatabase sqlitedatabase, int i, int j) {
        if (i > j) {
            onDowngradeSchema(sqlitedatabase, i, j);
        } else if (i < j) {
            onUpgradeSchema(sqlitedatabase, i, j);
        }
    }


    public void deleteDatabase() {
        synchronized (this) {
            delegate.deleteDatabase(this);
        }

    }


}
