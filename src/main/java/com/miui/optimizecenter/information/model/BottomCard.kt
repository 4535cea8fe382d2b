/*
 * Footer link card for a section: it takes its title and url from the first entry of the section's
 * module array and shows the title. On click it opens the url, and it records a card-bottom click
 * when a card id was set.
 */
package com.miui.optimizecenter.information.model

import android.content.Context
import android.view.View
import com.miui.optimizecenter.R
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import adapter.ViewHolder

class BottomCard(section: SectionCard, categoryTag: String?) : BaseModel(categoryTag) {
    private var title: String? = null
    private var url: String? = null
    private var cardId: String? = null
    private var category: String? = null
    override fun getLayoutId(): Int {
        return R.layout.holder_card_footer
    }

    fun setCardId(aId: String?) {
        cardId = aId
    }

    override fun bindView(i: Int, view: View, context: Context) {
        super.bindView(i, view, context)
        val holder = view.tag as ViewHolder
        holder.titleView.text = title
    }

    override fun onClick(view: View) {
        // The project has no in-app web view, so the url opens like any other link.
        openUrl(view.context, url)
        // SectionCard.toBottomCard always sets the card id, even to an empty string, which still
        // counts as non-null here.
        if (cardId != null) {
            CleanMasterStatHelper.Information.sRecordOnCardClick(statCategory, testKey, position, "CardBottom")
        }
    }

    override fun getTitle(): String? {
        return title
    }

    companion object {}

    init {
        val module = section.module
        // Without module entries, title and url stay null, so the card shows no title.
        if (module != null && module.length() > 0) {
            val item = module.getJSONObject(0)
            title = item.optString("title")
            url = item.optString("url")
        }
        category = section.categoryTagValue
    }
}
