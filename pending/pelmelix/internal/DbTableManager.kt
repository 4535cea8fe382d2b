/*
 * Creates and resets two SQLite tables, table_app and table_apk, each with twelve columns keyed by
 * the text column info1. The init block gets a StorageService from ServiceLocator and keeps the
 * ProviderOps it returns for DATABASE_NAME. The table methods ignore that handle and work on a
 * caller-supplied SQLiteDatabase. Both reset methods drop the two tables and then call
 * createTables.
 */
package pelmelix.internal

import android.database.sqlite.SQLiteDatabase

object DbTableManager {
    private const val DATABASE_NAME = "QQSecureProvider"
    private var storage: ProviderOps

    init {
        val service = ServiceLocator.getService(9) as StorageService
        storage = service.getDbService(DATABASE_NAME)
    }

    fun createTables(db: SQLiteDatabase) {
        try {
            // "if not exists" lets this run on every open without error when the tables are
            // already there.
            db.execSQL("create table if not exists table_app(info1 TEXT primary key,info2 LONG,info3 LONG,info5 TEXT,info6 INTEGER,info4 TEXT,info7 TEXT,info8 TEXT,info9 TEXT,info10 TEXT,info11 LONG,info12 TEXT)")
            db.execSQL("create table if not exists table_apk(info1 TEXT primary key,info2 TEXT,info3 LONG,info4 LONG,info5 TEXT,info6 INTEGER,info7 TEXT,info8 TEXT,info9 TEXT,info10 TEXT,info11 LONG,info12 TEXT)")
        } catch (e: Throwable) {
            // A failure in either statement is swallowed, so the caller cannot tell whether both
            // tables exist afterwards.
            return
        }
    }

    fun dropAndCreateTables(db: SQLiteDatabase) {
        try {
            db.execSQL("DROP TABLE IF EXISTS table_app")
            db.execSQL("DROP TABLE IF EXISTS table_apk")
            // createTables catches its own errors, so this outer catch only sees failures from the
            // two drops.
            createTables(db)
        } catch (e: Throwable) { }
    }

    fun recreateTables(db: SQLiteDatabase) {
        try {
            db.execSQL("DROP TABLE IF EXISTS table_app")
            db.execSQL("DROP TABLE IF EXISTS table_apk")
            createTables(db)
        } catch (e: Throwable) {
        }
    }
}
