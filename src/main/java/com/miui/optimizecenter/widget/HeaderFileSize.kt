/*
 * A header that shows a size as a number plus a unit, a formatted scan path and an optional
 * summary. onFinishInflate must run first, because it looks up the child views and gives the
 * number and unit the bundled font. Every setter except setSummary dereferences those views with
 * !!, so calling one earlier throws. setFileSize(Long) does the real work: it scales the value by
 * 1000 per unit step, formats it and trims zero decimals. The Float overload truncates its
 * argument and delegates.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.optimizecenter.R
import com.miui.optimizecenter.common.FloatTextView

class HeaderFileSize(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    private var sizeView: FloatTextView? = null
    private var unitView: TextView? = null
    private var scanPathView: TextView? = null
    private var summaryView: TextView? = null
    fun hideScanPath() {
        scanPathView!!.visibility = INVISIBLE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The font is loaded from the assets folder on every inflation. createFromAsset throws if
        // the file is missing.
        val type = Typeface.createFromAsset(context.assets, "fonts/Mitype-DemiBold.otf")
        sizeView = findViewById<View>(R.id.size_value) as FloatTextView
        unitView = findViewById<View>(R.id.size_unit) as TextView
        scanPathView = findViewById<View>(R.id.scan_path) as TextView
        (sizeView as TextView?)!!.typeface = type
        (unitView as TextView).typeface = type
        // This stays null if the layout has no empty_tip view, which is why setSummary checks it.
        summaryView = findViewById(R.id.empty_tip)
    }

    fun setFileSize(fileSize: Float) {
        // The fraction is dropped, so 1536.9 is handled as 1536.
        setFileSize(fileSize.toLong())
    }

    /**
     * Only the top padding is set; the other three sides are reset to 0.
     */
    fun setNumberPaddingTop(paddingTop: Int) {
        sizeView!!.setPadding(0, paddingTop, 0, 0)
    }

    /**
     * The size is in raw pixels, not scaled units.
     */
    fun setNumberTextSize(textSize: Int) {
        (sizeView as TextView?)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    /**
     * path is passed as the format argument of the scan_path string resource.
     */
    fun setScanPath(path: String?) {
        val str = resources.getString(R.string.scan_path, path)
        scanPathView!!.text = str
    }

    fun setSummary(txt: String?) {
        if (summaryView != null) {
            summaryView!!.visibility = VISIBLE
            summaryView!!.text = txt
        }
    }

    fun setFileSize(fileSizeMB: Long) {
        var fileSize = fileSizeMB.toFloat()
        var unit: Int
        val unitB: Int = R.string.unit_bytes
        val unitKB: Int = R.string.unit_kb
        val unitMB: Int = R.string.unit_mb
        val unitGB: Int = R.string.unit_gb
        val unitTB: Int = R.string.unit_tb
        val unitPB: Int = R.string.unit_pb
        // The value starts in unit_bytes. Each check below that finds it above 900 divides by 1000
        // and moves up one unit, stopping at unit_pb. For example, 1,500,000 becomes 1500 in KB,
        // then 1.5 in MB.
        unit = unitB
        if (fileSize > 900) {
            fileSize /= 1000f
            unit = unitKB
        }
        if (fileSize > 900) {
            fileSize /= 1000f
            unit = unitMB
        }
        if (fileSize > 900) {
            fileSize /= 1000f
            unit = unitGB
        }
        if (fileSize > 900) {
            fileSize /= 1000f
            unit = unitTB
        }
        if (fileSize > 900) {
            fileSize /= 1000f
            unit = unitPB
        }
        var sizeStr: String
        // Zero and values of 100 or more get no decimals, and everything else gets two. For
        // example, 1.5 formats as "1.50" and 250.4 as "250".
        if (fileSize == 0f) {
            sizeStr = String.format("%.0f", fileSize)
        } else if (fileSize < 1) {
            sizeStr = String.format("%.2f", fileSize)
        } else if (fileSize < 10) {
            sizeStr = String.format("%.2f", fileSize)
        } else if (fileSize < 100) {
            sizeStr = String.format("%.2f", fileSize)
        } else {
            sizeStr = String.format("%.0f", fileSize)
        }
        // Drop a trailing ".00" or ".0"
        val length = sizeStr.length
        // Only whole numbers lose their decimals: "2.00" becomes "2", while "1.50" keeps its
        // trailing zero.
        if (length > 3 && sizeStr[length - 3] == '.' && sizeStr[length - 2] == '0' && sizeStr[length - 1] == '0'
        ) {
            sizeStr = sizeStr.substring(0, length - 3)
        } else if (length > 2 && sizeStr[length - 2] == '.' && sizeStr[length - 1] == '0') {
            sizeStr = sizeStr.substring(0, length - 2)
        }
        sizeView!!.text = sizeStr
        unitView!!.setText(unit)
    }

    companion object
}
