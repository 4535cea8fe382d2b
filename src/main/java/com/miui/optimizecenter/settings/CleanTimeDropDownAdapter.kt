/*
 * Supplies spinner drop-down rows from a string array, which is either four titles taken from
 * AlertInterval or an array passed in by the caller. getCount and getItem read that array directly
 * rather than the ArrayAdapter's own storage. getDropDownView inflates a TextView row once, caches
 * it in a ViewHolder stored as the view's tag, and then fills it with the item at the requested
 * position.
 */
package com.miui.optimizecenter.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.miui.optimizecenter.R
import alert.AlertInterval

class CleanTimeDropDownAdapter : ArrayAdapter<Any?> {
    private lateinit var layoutInflater: LayoutInflater
    private var timeArray: Array<String?>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        R.layout.setting_scan_autoscan_item,
        android.R.id.text1
    ) {
        layoutInflater = LayoutInflater.from(context)
        // The slots are filled in this order, so position 0 maps to the DAILY title and position 3
        // to the FIFTH_DAYS title.
        timeArray = arrayOfNulls(4)
        timeArray!![0] = AlertInterval.DAILY.getTitle()
        timeArray!![1] = AlertInterval.THREE_DAYS.getTitle()
        timeArray!![2] = AlertInterval.SEVEN_DAYS.getTitle()
        timeArray!![3] = AlertInterval.FIFTH_DAYS.getTitle()
    }

    constructor(context: Context, data: Array<String?>?) : super(
        context,
        R.layout.setting_scan_autoscan_item,
        android.R.id.text1
    ) {
        layoutInflater = LayoutInflater.from(context)
        timeArray = data
    }

    override fun getCount(): Int {
        // A null array, which only the second constructor can produce, reports zero rows instead
        // of throwing.
        return if (timeArray == null) 0 else timeArray!!.size
    }

    override fun getItem(position: Int): Any? {
        return timeArray!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        if (convertView == null) {
            convertView =
                layoutInflater.inflate(R.layout.spinner_item_layout, parent, false)
            val viewHolder = ViewHolder()
            viewHolder.entry = convertView as TextView
            convertView.setTag(viewHolder)
        }
        // A recycled view reuses the holder stored when it was first inflated, and a view without
        // a tag is returned without its text being set.
        val tag = convertView!!.tag
        if (tag != null) {
            val holder = tag as ViewHolder
            val entry = holder.entry
            entry!!.text = getItem(position) as String?
        }
        return convertView
    }

    private class ViewHolder {
        var entry: TextView? = null
    }
}
