/*
 * Caches app labels per package name, filling an entry from loadLabel on first request; the name
 * pkg_empty_folder yields a string resource rather than a package label.
 */
package com.miui.optimizecenter.manager.models

import android.content.Context
import android.text.TextUtils
import app.util.AppLabelHelper
import com.miui.optimizecenter.R
import java.util.HashMap

class AppLabelCache {
    private val cache = HashMap<String, String?>()

    fun getAppLabel(context: Context, pkgName: String): String? {
        if (TextUtils.isEmpty(pkgName)) return null

        var label = cache[pkgName] as String?
        if (TextUtils.isEmpty(label)) {
            label = loadLabel(context, pkgName)
            cache[pkgName] = label
        }
        return label
    }

    companion object {
        fun loadLabel(context: Context, pkgName: String?): String? {
            if (!TextUtils.equals(pkgName, "pkg_empty_folder")) {
                return AppLabelHelper.getLabel(context, pkgName).toString()
            } else {
                return context.resources.getString(R.string.empty_folder)
            }
        }
    }
}
