/*
 * Adapts alert interval labels to a spinner. The labels are held in the adapter's own array, which
 * getCount, getItem and getDropDownView all read instead of ArrayAdapter's storage. A caller may
 * pass the labels, or the constructor taking XML attributes fills in five fixed intervals.
 * Drop-down rows are recycled, and each row's tag keeps a holder for its label view.
 */
package com.miui.optimizecenter.appcleaner.dropdown

import alert.AlertInterval
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.miui.optimizecenter.R

class AlertTimeDropDownAdapter : ArrayAdapter<Any> {
    /**
     * Entries may be null, and a null entry shows as an empty row label.
     */
    private var timeArray: Array<String?>? = null
    private var layoutInflater: LayoutInflater
    constructor(context: Context, data: Array<String?>?) : super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        timeArray = data
    }
    override fun getCount(): Int {
        // A null array gives an empty list instead of failing.
        return timeArray?.size ?: 0
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        // The order set here fixes the positions: 0 DAILY, 1 THREE_DAYS, 2 SEVEN_DAYS, 3
        // FIFTH_DAYS, 4 THIRTY_DAYS. For example, position 2 always means SEVEN_DAYS.
        timeArray = arrayOfNulls(5)
        timeArray!![0] = AlertInterval.DAILY.getDisplayText()
        timeArray!![1] = AlertInterval.THREE_DAYS.getDisplayText()
        timeArray!![2] = AlertInterval.SEVEN_DAYS.getDisplayText()
        timeArray!![3] = AlertInterval.FIFTH_DAYS.getDisplayText()
        timeArray!![4] = AlertInterval.THIRTY_DAYS.getDisplayText()
    }
    override fun getItemId(position: Int): Long {
        // The item id is the row position itself.
        return position.toLong()
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false)
            val viewHolder = ViewHolder()
            viewHolder.entry = view as TextView?
            view!!.tag = viewHolder
        }
        // A recycled view whose tag is not set keeps its old text.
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
        // The array is indexed directly, so position must lie between 0 and getCount() - 1.
        return timeArray!![position]
    }
}
