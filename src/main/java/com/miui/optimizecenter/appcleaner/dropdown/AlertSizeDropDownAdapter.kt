/*
 * Adapts a list of alert size labels to a spinner. The labels come either from a caller-supplied
 * array or, when the adapter is built from XML attributes, from the descriptions of every
 * AlertSize value. getCount, getItem and getDropDownView all read this one array rather than
 * ArrayAdapter's own storage. Drop-down rows are reused through a holder kept in each view's tag.
 */
package com.miui.optimizecenter.appcleaner.dropdown

import alert.AlertSize
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.miui.optimizecenter.R

class AlertSizeDropDownAdapter : ArrayAdapter<Any> {
    private var sizeArray: Array<String>? = null
    private var layoutInflater: LayoutInflater
    constructor(context: Context, data: Array<String>?) : super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        sizeArray = data
    }
    override fun getCount(): Int {
        // A null array gives an empty list instead of failing.
        return sizeArray?.size ?: 0
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        sizeArray = AlertSize.descriptions(AlertSize.all())
    }
    override fun getItemId(position: Int): Long {
        // The item id is the row position itself, so row 3 has id 3.
        return position.toLong()
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false)
            val viewHolder = ViewHolder()
            // The cast treats the root of the row layout as the TextView that shows the label.
            viewHolder.entry = view as TextView?
            view!!.tag = viewHolder
        }
        val viewHolder = view!!.tag
        if (viewHolder != null) {
            (viewHolder as ViewHolder).entry!!.text = getItem(position) as String?
        }
        return view
    }
    private class ViewHolder {
        var entry: TextView? = null
    }
    public override fun getItem(position: Int): Any? {
        // Reads straight from sizeArray, so position must lie between 0 and getCount() - 1.
        return sizeArray!![position]
    }
}
