/*
 * Filesystem helpers: recursive deletion, finding the deepest directory shared by a set of paths,
 * creating a directory, and reading an asset or a stream into a string. None of them keeps state.
 */
package app.util

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader

object FileUtils {
    @JvmStatic
    fun deleteFile(filePath: String?) {
        val file = File(filePath)
        deleteRecursive(file)
    }

    fun deleteRecursive(fileOrDir: File?) {
        if (fileOrDir == null || !fileOrDir.exists()) return
        // Children go first because File.delete cannot remove a directory that still has entries.
        if (fileOrDir.isDirectory) {
            val files = fileOrDir.listFiles()
            // listFiles returns null when the directory cannot be read; then only the directory's
            // own delete is tried.
            if (files != null) {
                for (child in files) deleteRecursive(child)
            }
            deleteSingle(fileOrDir)
        } else {
            deleteSingle(fileOrDir)
        }
    }

    private fun deleteSingle(file: File?) {
        if (file != null) {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    // Walks up from the first path until every path starts with the directory
    @JvmStatic
    fun commonParentPath(list: List<String?>?): String? {
        var result: String? = ""
        if (list != null && list.size > 0) {
            // A null or empty list gives the empty string. One element, or a null first element,
            // is returned unchanged.
            if (list.size == 1 || list[0] == null) return list[0]
            var dirFile = File(list[0])
            var dirPath = result
            dirPath = if (dirFile.isDirectory) {
                dirFile.absolutePath
            } else {
                dirFile.parent
            }
            var hasCommon = false
            while (!hasCommon) {
                hasCommon = true
                for (path in list) {
                    // A path shares dirPath when it equals it or starts with it plus a separator,
                    // so /a/bc does not count as under /a/b.
                    if (!(path != null && dirPath != null && (path == dirPath ||
                            path.startsWith(if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator)))) {
                        hasCommon = false
                    }
                }
                // Example: for /a/b/c.txt and /a/d, the start /a/b fails for /a/d, so the walk
                // climbs to /a, which both share. Climbing past the top gives null.
                if (!hasCommon) {
                    dirFile = File(dirPath)
                    dirPath = dirFile.parent
                    if (dirPath == null) {
                        result = null
                        hasCommon = true
                    }
                }
            }
            result = dirPath
        }
        return result
    }

    @JvmStatic
    fun createDirectory(dirPath: String?) {
        val dirFile = File(dirPath)
        if (!dirFile.exists() || !dirFile.isDirectory) {
            // mkdir creates only the last level, so the parent must already exist.
            dirFile.mkdir()
        }
    }

    @JvmStatic
    fun readAsset(context: Context, fileName: String?): String {
        val resources = context.assets
        var content = ""
        try {
            val inputStream = resources.open(fileName!!)
            content = readStream(inputStream, "utf-8")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return content
    }

    @Throws(IOException::class)
    fun readStream(inputStream: InputStream?, encoding: String?): String {
        var reader: Reader? = null
        val sb = StringBuilder()
        try {
            reader = InputStreamReader(inputStream, encoding)
            val data = CharArray(512)
            while (true) {
                val readsize = reader.read(data)
                // read returns -1 at the end of the stream, which ends the loop after the last
                // chunk of up to 512 chars.
                if (readsize <= 0) break
                sb.append(data, 0, readsize)
            }
        } finally {
            reader?.close()
        }
        return sb.toString()
    }
}
