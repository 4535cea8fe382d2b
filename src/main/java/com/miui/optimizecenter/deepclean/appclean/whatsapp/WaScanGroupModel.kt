/*
 * One scan-type group of WhatsApp files, with a title and a status that starts at INIT. sort()
 * orders children by size, smallest first, so sizes 5, 3 become 3, 5.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp

import com.miui.optimizecenter.manager.models.BaseGroupModel

class WaScanGroupModel(
    private val scanType: WhatsAppScanType?,
    var title: String?
) : BaseGroupModel() {
    private var status: ScanStatus = ScanStatus.INIT

    fun getWaScanType(): WhatsAppScanType? = scanType

    fun getStatus(): ScanStatus = status

    fun setStatus(status: ScanStatus?) {
        // A null status throws NullPointerException here.
        this.status = status!!
    }

    fun sort() {
        childs.sortWith { lhs, rhs ->
            val diff = lhs.size - rhs.size
            when {
                diff < 0L -> -1
                diff == 0L -> 0
                else -> 1
            }
        }
    }

}
