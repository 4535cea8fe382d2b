/*
 * Supplies a data source for a database that this code never builds itself. It keeps the context,
 * config and file name so the path can be resolved on demand through the inherited dbPathResolver.
 * The helper objects come from a nested open-helper class that is registered with its own static
 * HelperFactory. Because that helper's onCreate is empty and the base index hook does nothing,
 * opening a missing file yields a database with no tables.
 */
package com.xiaomi.mecloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mecloud.CleanCloudConfig;

public class CleanCloudReadOnlyHighFreqDB extends CleanCloudDbSource {
    private String dbName;
    private Context context;
    private CleanCloudConfig settings;

    public CleanCloudReadOnlyHighFreqDB(Context context, CleanCloudConfig CleanCloudConfig, String dbName) {
        super(false);
        this.context = context;
        this.settings = CleanCloudConfig;
        this.dbName = dbName;
        // The boolean result is ignored. The call only runs the factory's init with the
        // application context.
        ReadOnlyDbOpenHelper.hasDatabase(context);
    }

    public static class ReadOnlyDbOpenHelper extends CleanCloudDbOpenHelper {
        private static final int DB_VERSION = 1;
        /**
         * Separate from the statistics helper's factory, so read-only helpers are tracked per file
         * name on their own.
         */
        private static final HelperFactory<ReadOnlyDbOpenHelper> factory = new HelperFactory<>(ReadOnlyDbOpenHelper.class);

        public ReadOnlyDbOpenHelper(Context context, String dbFileName) {
            super(context, dbFileName, DB_VERSION);
        }

        public static boolean hasDatabase(Context context) {
            return factory.init(context.getApplicationContext());
        }

        public static ReadOnlyDbOpenHelper getInstance(String dbFileName) {
            return factory.getHelper(dbFileName);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //do nothing
        }

    }

    @Override
    public CleanCloudDbHandle createHelper(String dbFileName) {
        return ReadOnlyDbOpenHelper.getInstance(dbFileName);
    }

    @Override
    public String getPath() {
        // Delegates to computeDbPath, so the path is resolved again on every call rather than
        // cached.
        return computeDbPath();
    }

    @Override
    public String computeDbPath() {
        return dbPathResolver.resolvePath(settings, context, dbName);
    }

    public CleanCloudConfig getSettings() {
        return settings;
    }
}
