/*
 * An empty placeholder card that inflates its own layout and leaves bindView empty, so the base
 * binding never runs for it.
 */
package com.miui.optimizecenter.information.model

import android.content.Context
import android.view.View
import com.miui.optimizecenter.R

class PlaceholderCard(categoryTag: String?) : BaseModel(categoryTag) {
    override fun getLayoutId(): Int = R.layout.holder_placeholder_card

    // 空占位卡，不需要绑定数据
    override fun bindView(i: Int, convertView: View, context: Context) {
        // 无需处理
    }

    companion object
}
