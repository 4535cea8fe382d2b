/*
 * Lazily created singleton that hands out one CleanItemStore per app id, from a shared table that
 * holds two ids.
 */
package app.clean.cache

import android.util.SparseArray

class StorageRegistry private constructor() {
    fun getStorage(appId: Int): CleanItemStore {
        return storages[appId]
    }

    companion object {
        private val storages = SparseArray<CleanItemStore>()
        private var instance: StorageRegistry? = null

        @JvmStatic
        @get:Synchronized
        val sharedInstance: StorageRegistry
            get() {
                if (instance == null) {
                    instance = StorageRegistry()
                }
                return instance!!
            }
    }

    /**
     * Runs once, since sharedInstance is the only caller of the private constructor, and fills the
     * companion-level table with stores for 3002 and 4002.
     */
    init {
        storages.put(3002, CleanItemStore())
        storages.put(4002, CleanItemStore())
    }
}
