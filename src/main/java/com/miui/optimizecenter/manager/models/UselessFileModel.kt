/*
 * Open model for one leftover file; create fixes the scan type, file type and group id, with size
 * 0 and deletion not advised, leaving isAutoClean false and subFileType 0.
 */
package com.miui.optimizecenter.manager.models

open class UselessFileModel : BaseAppUselessModel() {
    var groupId: Int = 0
    var isAutoClean: Boolean = false
    var subFileType: Int = 0
    var fileType: Int = 0

    companion object {
        fun create(scanType: Int, fileType: Int, groupId: Int): UselessFileModel {
            return UselessFileModel().apply {
                setScanType(scanType)
                setSize(0L)
                setIsAdviseDel(false)
                this.fileType = fileType
                this.groupId = groupId
            }
        }
    }
}
