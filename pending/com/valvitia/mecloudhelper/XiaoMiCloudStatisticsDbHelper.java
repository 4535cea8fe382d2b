/*
 * Helper for a single-table statistics database at schema version 1, holding rows keyed by a
 * 32-character query hash with an integer type. Instances come from a SingletonHolder created for
 * this class in the static initializer. isAvailable passes the holder the application context, and
 * getInstance looks an instance up by database name.
 */
package com.valvitia.mecloudhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valvitia.mecloud.core.base.XiaoMiCloudDbOpenHelper;
import com.valvitia.mecloud.core.base.SingletonHolder;

public class XiaoMiCloudStatisticsDbHelper extends XiaoMiCloudDbOpenHelper {
    /**
     * Raising this makes the base class clear the tables and rerun onCreate on the next open.
     */
    static final int VERSION = 1;
    static SingletonHolder<XiaoMiCloudStatisticsDbHelper> holder;

    public XiaoMiCloudStatisticsDbHelper(Context context, String dbName) {
        super(context, dbName, VERSION);
    }

    static {
        holder = new SingletonHolder<XiaoMiCloudStatisticsDbHelper>(
                XiaoMiCloudStatisticsDbHelper.class);

    }

    public static boolean isAvailable(Context context) {
        return holder.init(context.getApplicationContext());
    }

    /**
     * The unique index lets each querymd5 appear in at most one row; "if not exists" matters
     * because the base getWritableDatabase reruns this on every open.
     */
    protected void createIndexes(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL("CREATE UNIQUE INDEX if not exists queryindex on residual_rep(querymd5);");

    }

    public void onCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL("CREATE TABLE if not exists residual_rep (_id  INTEGER PRIMARY KEY AUTOINCREMENT, querymd5 CHAR(32), type INTEGER DEFAULT 0 );");
        ensureIndexes(sqlitedatabase);
    }

    public static XiaoMiCloudStatisticsDbHelper getInstance(String dbName) {
        return holder.getInstance(dbName);
    }

}
