/*
 * Keeps WhatsApp scan results as one WaScanGroupModel per scan type; createGroups builds these
 * groups before any files arrive. Scanners add each found file to the group for its type through
 * addFileToGroup. Size totals, status changes and sorting are then passed to every group in index
 * order.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp

import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.BaseGroupModel

class WaScanDataManager : BaseGroupModel() {
    /**
     * Only additions are serialized by this lock. Lookups, totals and sorting run without it.
     */
    private val addLock = Any()

    fun addFileToGroup(scanType: WhatsAppScanType, child: BaseAppUselessModel?) {
        synchronized(addLock) {
            // If no group has this type, the file is dropped without notice.
            findGroupByType(scanType)?.addChild(child)
        }
    }

    /**
     * Returns the first group whose type matches. If a type was passed to createGroups twice, the
     * later group is never found here.
     */
    fun findGroupByType(scanType: WhatsAppScanType): WaScanGroupModel? {
        repeat(childCount) { index ->
            val group = getChildAt(index)
            if (scanType == group?.getWaScanType()) {
                return group
            }
        }
        return null
    }

    fun removeModel(dataModel: BaseAppUselessModel?) {
    }

    override fun getChildAt(childIndex: Int): WaScanGroupModel? {
        // A child that is not a WaScanGroupModel makes this cast throw ClassCastException.
        return super.getChildAt(childIndex) as WaScanGroupModel?
    }

    override fun getSize(): Long {
        // Sums the sizes of all groups, counting a null child as 0.
        var total = 0L
        repeat(childCount) { index ->
            total += getChildAt(index)?.size ?: 0L
        }
        return total
    }

    fun setStatus(status: ScanStatus?) {
        repeat(childCount) { index ->
            getChildAt(index)?.setStatus(status)
        }
    }

    fun sort() {
        repeat(childCount) { index ->
            getChildAt(index)?.sort()
        }
    }

    companion object {
        @JvmStatic
        fun createGroups(vararg scanTypes: WhatsAppScanType): WaScanDataManager {
            val groups = WaScanDataManager()
            val resources = Application.getInstance().resources
            for (type in scanTypes) {
                // Only CACHE and CHAT create a group, and every other type is skipped. Groups
                // follow the argument order, so createGroups(CHAT, CACHE) puts the chat group
                // first.
                when (type) {
                    WhatsAppScanType.CACHE -> {
                        groups.addChild(
                            WaScanGroupModel(
                                type,
                                resources.getString(R.string.trashclean_chatgroup_type_cached_view)
                            )
                        )
                    }

                    WhatsAppScanType.CHAT -> {
                        groups.addChild(
                            WaScanGroupModel(
                                type,
                                resources.getString(R.string.trashclean_chatgroup_type_media_view)
                            )
                        )
                    }

                    else -> {}
                }
            }
            return groups
        }
    }
}
