/*
 * Creates and opens a small SQLite database holding a residual_rep table of 32-character querymd5
 * values with an integer type, and keeps a unique index on querymd5. Instances are handed out per
 * file name by a static HelperFactory, and the rest of the open, upgrade and transaction logic
 * comes from CleanCloudDbOpenHelper.
 */
package com.xiaomi.mecloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.mecloud.core.base.CleanCloudDbOpenHelper;
import com.xiaomi.mecloud.core.base.HelperFactory;

public class XiaoMiCloudStatisticsDbHelper extends CleanCloudDbOpenHelper {

    static final int DB_VERSION = 1;
    /**
     * Single factory shared by hasDatabase and getInstance, so both work against the same helper
     * registry for this class.
     */
    static HelperFactory<XiaoMiCloudStatisticsDbHelper> helperFactory = new HelperFactory<>(XiaoMiCloudStatisticsDbHelper.class);

    public XiaoMiCloudStatisticsDbHelper(Context context, String dbFileName) {
        super(context, dbFileName, DB_VERSION);
    }

    public static boolean hasDatabase(Context context) {
        return helperFactory.init(context.getApplicationContext());
    }

    @Override
    protected void onCreateIndexes(SQLiteDatabase db) {
        // The UNIQUE index makes a plain insert of an already stored querymd5 fail. "if not
        // exists" matters because the base class re-runs this hook on every getWritableDatabase
        // call, not only at creation.
        db.execSQL("CREATE UNIQUE INDEX if not exists queryindex on residual_rep(querymd5);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE if not exists residual_rep (" + "_id  INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "querymd5 CHAR(32), " + "type INTEGER DEFAULT 0 " + ");");
        // Runs the index hook inside onCreate's own transaction, so a brand-new file gets its
        // index before the first writable open returns.
        ensureIndexes(db);
    }

    public static XiaoMiCloudStatisticsDbHelper getInstance(String dbFileName) {
        return helperFactory.getHelper(dbFileName);
    }

}
