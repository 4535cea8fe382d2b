/*
 * Wraps one file as a cleanable entry: the File constructors copy its name, absolute path, length
 * and modification time plus a caller-supplied type code. The longer overloads first run the
 * two-argument constructor, then record parent and group ids.
 */
package com.miui.optimizecenter.appcleaner.models

import android.content.Context
import com.miui.optimizecenter.manager.models.UselessFileModel
import java.io.File

class MediaFileModel : UselessFileModel {
    /**
     * Stays at -1 unless a caller assigns it, because no constructor sets it.
     */
    var duration: Long = -1

    var parentId = 0

    var groupPos = 0

    constructor() : super()

    constructor(file: File, type: Int) : super() {
        name = file.name
        path = file.absolutePath
        addFiles(file.absolutePath)
        size = file.length()
        lastModify = file.lastModified()
        fileType = type
    }

    constructor(file: File, type: Int, parentId: Int) : this(file, type) {
        this.parentId = parentId
    }

    /**
     * groupId is inherited from UselessFileModel, and only this overload sets it.
     */
    constructor(file: File, type: Int, parentId: Int, groupId: Int) : this(file, type) {
        this.parentId = parentId
        this.groupId = groupId
    }

    override fun clear(context: Context) {
        super.clear(context)
    }

    override fun getPath(): String {
        return super.getPath()
    }
}
