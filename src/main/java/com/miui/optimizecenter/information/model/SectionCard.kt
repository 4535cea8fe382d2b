/*
 * Parses one feed section from JSON and keeps its list items as ActivityCard (type "003") or
 * MultiItemCard (type "002") models, then turns the section into display cards. buildCard merges
 * the items into one composite card for the three-image and 1412 group templates. toBottomCard
 * yields a footer link for template 2, and toFooterCard wraps the section when shouldShow allows.
 * The constructor's category argument is passed to child cards, while categoryTag holds the JSON
 * "category" value.
 */
package com.miui.optimizecenter.information.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class SectionCard(aJson: JSONObject, categoryTag: String) {
    private var title: String
    private var summary: String
    private var cornerTip: String
    private var template: Int
    private var rowType: String
    private var perPage: Int
    private val items: MutableList<BaseModel> = ArrayList()
    private var itemId: String
    private var visible: Boolean
    /**
     * Holds the JSON "category" value, which can differ from the constructor argument kept in
     * category below.
     */
    private var categoryTag: String
    private var category: String = categoryTag
    private var moduleArray: JSONArray? = null
    fun addItem(model: BaseModel?) {
        items.add(model!!)
    }

    /**
     * Items of other types are skipped; an entry that is not a JSON object throws JSONException,
     * is printed, and only that entry is lost.
     */
    private fun parseItems(jsonArray: JSONArray) {
        val len = jsonArray.length()
        for (i in 0 until len) {
            try {
                val itemObj = jsonArray.getJSONObject(i)
                val type = itemObj.optString("type")
                val dataObj = itemObj.optJSONObject("data")
                if ("003" == type) {
                    val card = ActivityCard.create(dataObj, category)
                    if (card != null) {
                        items.add(card)
                    }
                } else if ("002" == type) {
                    val card = MultiItemCard.create(dataObj, category)
                    if (card != null) {
                        items.add(card)
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Template 5 ignores the visible flag and needs at least three parsed items; every other
     * template follows "visible", which defaults to true.
     */
    fun shouldShow(): Boolean {
        // 模板5（3图）需要至少3个item
        return if (template == TEMPLATE_3PIC_W3) {
            items.size >= 3
        } else {
            visible
        }
    }

    /**
     * Only template 2 with exactly one module entry gives a BottomCard; a missing module compares
     * null to 1 and returns null.
     */
    fun toBottomCard(): BottomCard? {
        if (!isBottomTemplate) {
            return null
        }
        try {
            if (moduleArray?.length() == 1) {
                val card = BottomCard(this, category)
                card.setCardId(itemId)
                return card
            }
        } catch (e: JSONException) {
        }
        return null
    }

    fun toFooterCard(): FooterCard? {
        return if (!shouldShow()) {
            null
        } else FooterCard(this, category)
    }

    /**
     * Template 5 yields an ActivityCard of template 1001 holding only the ActivityCard items, and
     * template 1412 yields a MultiItemCard holding only MultiItemCard items. The result is null
     * below 3 or 4 such items respectively, or for any other template.
     */
    fun buildCard(): BaseModel? {
        // 模板5（3图模板）
        if (template == TEMPLATE_3PIC_W3) {
            val card = ActivityCard(category)
            card.setTemplate(1001)
            for (item in items) {
                if (item is ActivityCard) {
                    card.addSubItem(item)
                }
            }
            // 至少需要3个item
            return if (card.getSubItemCount() >= 3) card else null
        }

        // 模板1412
        if (template == TEMPLATE_GROUP_ICON_3Row4Span) {
            val card = MultiItemCard(category)
            card.setDisplayType(TEMPLATE_GROUP_ICON_3Row4Span)
            card.setItemType(52)
            for (item in items) {
                if (item is MultiItemCard) {
                    card.addItem(item)
                }
            }

            // 至少需要4个item
            return if (card.itemCount >= 4) card else null
        }

        return null
    }

    val isBottomTemplate: Boolean
        get() = template == TEMPLATE_FOOTER_ITEM

    val rowTypeValue: String
        get() = rowType

    val perPageValue: Int
        get() = perPage

    val itemsList: List<BaseModel>
        get() = items

    val titleValue: String
        get() = title

    val summaryValue: String
        get() = summary

    val cornerTipValue: String
        get() = cornerTip

    val templateValue: Int
        get() = template

    val itemIdValue: String
        get() = itemId

    val categoryTagValue: String
        get() = categoryTag

    val itemCount: Int
        get() = items.size

    val module: JSONArray?
        get() = moduleArray

    companion object {
        const val TEMPLATE_GROUP_ICON_3Row4Span = 1412

        /**
         * 模板5 - 3张图片展示 (3个item横向排列)
         * item格式: type=003, data.img=图片URL
         */
        const val TEMPLATE_3PIC_W3 = 5
        const val TEMPLATE_FOOTER_ITEM = 2
        @JvmStatic
        fun isSupportedTemplate(template: Int): Boolean {
            // 模板1、2、5、1412
            return when (template) {
                1, TEMPLATE_FOOTER_ITEM, TEMPLATE_3PIC_W3, TEMPLATE_GROUP_ICON_3Row4Span-> true
                else -> false
            }
        }
    }

    init {
        title = aJson.optString("title")
        summary = aJson.optString("summary")
        cornerTip = aJson.optString("cornerTip")
        template = aJson.optInt("template")
        rowType = aJson.optString("rowType")
        perPage = aJson.optInt("perpage")
        itemId = aJson.optString("id")
        visible = aJson.optBoolean("visible", true)
        this.categoryTag = aJson.optString("category")

        // 保存 module 字段用于底部卡片判断
        moduleArray = aJson.optJSONArray("module")

        // 只处理list字段的item卡片
        val list = aJson.optJSONArray("list")
        // A missing list leaves items empty, so a template 5 section then fails shouldShow.
        if (list != null && list.length() >= 0) {
            parseItems(list)
        }
    }
}
