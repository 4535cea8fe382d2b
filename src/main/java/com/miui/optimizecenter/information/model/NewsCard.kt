/*
 * Turns one news item from a JSON feed into a clickable card. The constructor reads the fields and
 * up to three image URLs. getLayoutId and bindView then pick and fill a layout by the template
 * number, and onClick opens the item and sends statistics. Template 7 shows a title and an image,
 * template 2 adds a view count formatted by formatCount, and any other value gets the template 5
 * layout with only the base binding. bindTextWithIcon is a static helper for a label with an
 * optional trailing arrow.
 */
package com.miui.optimizecenter.information.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import com.miui.optimizecenter.analytics.Statistics
import org.json.JSONObject
import app.util.ImageLoader
import app.util.IntentUtils
import adapter.ViewHolder

class NewsCard(`object`: JSONObject, recordKey: String?) : BaseModel(recordKey) {


    private val newsId = `object`.optString("newsId")
    private val title = `object`.optString("title")
    private val url = `object`.optString("url")
    private val summary = `object`.optString("summary")
    private val source = `object`.optString("source")
    private val template = `object`.optInt("template")
    private val cornerTip = `object`.optString("cornerTip")
    private val views = `object`.optString("views")
    private val deeplink = `object`.optString("deeplink")
    private var appUrl: String? = null

    /**
     * Fixed three slots; entries past the JSON array's length stay null, so images[0] is null when
     * the feed has no images.
     */
    private val images = arrayOfNulls<String?>(3)

    init {
        dataId =  `object`.optString("dataId")
        val jImages = `object`.optJSONArray("images")
        if (jImages != null) {
            val len = jImages.length()
            var i = 0
            // Copies at most the first three entries; any extra images are ignored.
            while (i < 3 && i < len) {
                images[i] = jImages.optString(i)
                i++
            }
        }
    }

    /**
     * Parses views to an int, with an empty or non-numeric value counting as 0, then formats it:
     * below 100000 the exact number, below 1000000 rounded down to a multiple of 100000 with "+"
     * (234567 gives "200000+"), and from 1000000 up a fixed "1000000+".
     */
    private fun formatCount(views: String?): String {
        val context = Application.getInstance()

        var iViews = 0
        if (!TextUtils.isEmpty(views)) {
            try {
                iViews = views!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var formator: String? = null
        if (iViews < 100000) {
            // The plural form is chosen from the real count iViews, even where the shown text is
            // rounded.
            formator = context.resources.getQuantityString(R.plurals.ro_ad_show_views,
                    iViews, iViews.toString())
        }
        else if (iViews < 1000000) {
            formator = context.resources.getQuantityString(R.plurals.ro_ad_show_views,
                    iViews, (iViews/100000 * 100000).toString()+ "+")
        }
        else {
            formator = context.resources.getQuantityString(R.plurals.ro_ad_show_views,
                    iViews, (1000000).toString()+ "+")
        }

        return formator
    }

    fun showViews(tv: TextView) {
        tv.text = formatCount(this.views)
    }


    /**
     * Separate from the constructor argument passed to BaseModel; it starts null, is only set
     * through setRecordKey, and is the value onClick checks.
     */
    private var recordKey: String? = null

    fun setRecordKey(recordKey: String?) {
        this.recordKey = recordKey
    }

    fun setAppUrl(appUrl: String?) {
        this.appUrl = appUrl
    }

    override fun bindView(position: Int, view: View, context: Context) {
        super.bindView(position, view, context)

        val holder = view.tag as ViewHolder

        // Only templates 7 and 2 fill the holder here; other templates keep whatever the base
        // bindView sets.
        when (template) {
            7 -> {
                holder.title.text = title
                ImageLoader.displayImage(images[0], holder.image,
                        ImageLoader.defaultOptions, R.drawable.ic_search_default_img)
            }
            2 -> {
                holder.title.text = title
                ImageLoader.displayImageWithDefault(images[0], holder.image,
                        getSmallDefaultDrawable(view.resources))

                val tvViews = holder.downloadCount
                showViews(tvViews)
            }
        }

        // Recorded for every template, each time the card is bound.
        CleanMasterStatHelper.Information.sRecordOnShow(statCategory, testKey, position, dataId, "news")
    }

    override fun getLayoutId(): Int {
        return when(template) {
            7 -> R.layout.ad_card_template_7
            2 -> R.layout.ad_card_template_2
            else -> R.layout.ad_card_template_5
        }
    }

    override fun getTitle(): String? {
        return title
    }

    override fun onClick(v: View) {
        val context = v.context
        // The deeplink is tried first; the web url, together with appUrl, is opened only when the
        // deeplink is empty or openUrl reports failure.
        if (TextUtils.isEmpty(deeplink) || !openUrl(context,
                        deeplink)) {
            IntentUtils.openLink(context, url, appUrl)
        }

        val stringStringMap = HashMap<String, String>()
        stringStringMap["newsId"] = newsId
        stringStringMap["position"] = position.toString()
        Statistics.onEvent(context, "sc_tc_br_ns", stringStringMap)

        // The card-click record needs setRecordKey to have been called with a non-null key, while
        // the analytics event above is sent on every click.
        if (recordKey != null) {
            CleanMasterStatHelper.Information.sRecordOnCardClick(statCategory, testKey, position, dataId)
        }
    }

    companion object {
        @JvmStatic
        fun bindTextWithIcon(textView: TextView?, text: String?, postValue: String) {
            // A null, empty or whitespace-only text hides the view and changes nothing else on it.
            if (textView == null || text == null || "" == text.trim { it <= ' ' }) {
                if (textView != null) {
                    textView.visibility = View.GONE
                }
                return
            }

            textView.visibility = View.VISIBLE
            var drawable: Drawable? = null
            // A blank postValue leaves drawable null, so setCompoundDrawables below clears any
            // arrow set on an earlier bind of the same view.
            if ("" != postValue.trim { it <= ' ' }) {
                drawable = (Application.getInstance().resources
                        .getDrawable(R.drawable.ro_detail_arrow))
                // setCompoundDrawables uses the bounds as given rather than intrinsic ones, so
                // they must be set; the arrow is 2 by 30 pixels.
                drawable.setBounds(0, 0, 2, 30)
            }
            textView.text = text
            textView.setCompoundDrawables(null, null, drawable, null)
        }
    }
}
