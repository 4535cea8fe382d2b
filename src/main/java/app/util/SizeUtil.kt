/*
 * Formats byte counts as localized size strings and reads a UFS size once through a reflective
 * StorageManager call, caching it for later reads. formatSize scales by its own thresholds and
 * string resources. formatFileSize2 hands off to a formatter class, and formatSizeMb uses plain
 * arithmetic.
 */
package app.util

import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import format.FileSizeFormatter

/**
 * 集中存放大小格式化与 UFS 尺寸读取工具。
 */
object SizeUtil {

    /**
     * -1 means the size has not been read yet. Any value of 0 or above, including the fallback 0,
     * is returned from then on without retrying.
     */
    private var cachedUfsSize = -1

    /**
     * 根据数值格式化存储大小描述。
     */
    @JvmStatic
    fun formatSize(size: Long): String {
        val context = Application.getInstance()
        var res = R.string.bytes
        var value = size.toFloat()
        // Each step divides by 1000 once the value passes 900. The terabyte step divides by 1024
        // instead and, like the petabyte step, uses 921. For example, 2,000,000 becomes 2000
        // kilobytes, then 2 megabytes.
        if (value > 900f) {
            value /= 1000f
            res = R.string.kilobytes
        }
        if (value > 900f) {
            value /= 1000f
            res = R.string.megabytes
        }
        if (value > 900f) {
            value /= 1000f
            res = R.string.gigabytes
        }
        if (value > 921f) {
            value /= 1024f
            res = R.string.terabytes
        }
        if (value > 921f) {
            value /= 1000f
            res = R.string.petabytes
        }
        // Values under 100 keep two decimals and larger ones keep none, so 2 megabytes first
        // formats as 2.00.
        var output = when {
            value < 1f -> String.format("%.2f", value)
            value < 10f -> String.format("%.2f", value)
            value < 100f -> String.format("%.2f", value)
            else -> String.format("%.0f", value)
        }
        val length = output.length
        // A trailing .00 is dropped, turning 2.00 into 2 before the unit string is attached.
        if (length > 3 && output[length - 3] == '.' && output[length - 2] == '0' && output[length - 1] == '0') {
            output = output.substring(0, length - 3)
            return context.resources.getString(R.string.size_value_with_unit, output, context.getString(res))
        }
        if (length > 2 && output[length - 2] == '.' && output[length - 1] == '0') {
            output = output.substring(0, length - 2)
        }
        return context.resources.getString(R.string.size_value_with_unit, output, context.getString(res))
    }

    /**
     * 高版本系统下调用 EUA 接口获取 UFS 存储尺寸，结果缓存避免重复反射。
     */
    @JvmStatic
    val ufsSize: Int
        get() {
            if (cachedUfsSize >= 0) {
                Log.d("SizeUtil", "ufs size = $cachedUfsSize")
                return cachedUfsSize
            }
            // On API 33 and later, getEUASupportSize is called on StorageManager by name. A
            // missing method or a non-Int result ends in the empty catch, leaving the value at the
            // 0 set below.
            if (Build.VERSION.SDK_INT > 32) {
                try {
                    val storageManager = Application.getInstance().getSystemService(Context.STORAGE_SERVICE) as StorageManager
                    val result = ReflectUtils.invokeOwnMethod(storageManager, "getEUASupportSize", null)
                    cachedUfsSize = (result as Int)
                } catch (ignored: Exception) {
                }
            }
            if (cachedUfsSize < 0) {
                cachedUfsSize = 0
            }
            return cachedUfsSize
        }

    /**
     * 封装 Formatter 格式化文件大小。
     */
    @JvmStatic
    fun formatFileSize2(sizeBytes: Long): String {
        return FileSizeFormatter.formatFileSize(Application.getInstance(), sizeBytes)
    }

    /**
     * 将字节换算为 M 级别（10^6），保留两位小数。
     */
    @JvmStatic
    fun formatSizeMb(sizeBytes: Long): String {
        // Negative input is clamped to 0, and one megabyte here is 1,000,000 bytes, so 1,234,567
        // gives 1.23.
        val safeBytes = if (sizeBytes < 0) 0L else sizeBytes
        return String.format("%.2f", safeBytes.toDouble() / 1000000L)
    }
}
