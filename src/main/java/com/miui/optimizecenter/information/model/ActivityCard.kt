/*
 * Models one activity card in the information feed, parsed from JSON and drawn into one of several
 * layouts chosen by its template number. The companion create() accepts only templates 1 to 7 and
 * drops a card whose url is empty or resolves to no activity. Template 1001 is never parsed; it is
 * assembled from three sub-cards through setTemplate and addSubItem. getLayoutId and
 * createViewHolder both key off template, so the holder stored in the view tag matches the layout
 * that bindView later casts it to. onClick sends the dislike label to a dislike window whose
 * callback removes the card, and sends every other view to the card's url.
 */
package com.miui.optimizecenter.information.model

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.util.ConfigUtils
import app.util.DrawableUtils
import app.util.ImageLoader
import app.util.IntentUtils
import app.util.LogUtils
import com.miui.common.base.ContextUnwrapper
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.analytics.CleanMasterStatHelper
import com.miui.optimizecenter.analytics.GuideEventManager
import com.miui.optimizecenter.information.DislikeManager
import com.miui.optimizecenter.information.InformationBaseActivity
import com.miui.optimizecenter.information.ui.ActivityViewHolder1001
import holders.AdViewHolder
import settings.CleanMasterSettings
import java.lang.ref.WeakReference
import org.json.JSONObject

class ActivityCard : BaseModel {
    private var title: String? = null
    private var summary: String? = null
    private var image: String? = null
    private var cornerTip: String? = null
    private var url: String? = null

    //埋点
    private var showTrack = false
    private var trackChannel: String? = null
    private var trackSid: String? = null
    private var trackAction: String? = null
    private var trackExtension: String? = null
    private var buttonText: String? = null
    /**
     * The three colors below are read only when hasTextColor or hasBgColors is set, so their
     * initial values never reach the button.
     */
    private var textColor = -0x1
    private var bgColorNormal = -0x1
    private var bgColorPressed = -0x1
    private var browserOpen = false
    private var showAdChoice = false // international build always false
    private var hasTextColor = false
    private var hasBgColors = false
    /**
     * 1 is the default layout left by the public constructor, and 1001 is the three-image
     * composite whose data lives in subItems.
     */
    private var template = 1
    /**
     * Only filled for the 1001 composite; bindView and handleClick index entries 0 to 2 and expect
     * left, middle and right in that order.
     */
    private var subItems: MutableList<ActivityCard>? = null

    constructor(category: String?) : super(category)

    /**
     * Every field is read with opt* getters, so missing keys become empty strings, false or 0
     * rather than errors; browserOpen alone defaults to true.
     */
    private constructor(aJson: JSONObject, categoryTag: String) : super(categoryTag) {
        image = aJson.optString("img")
        title = aJson.optString("title")
        summary = aJson.optString("summary")
        cornerTip = aJson.optString("cornerTip")
        url = aJson.optString("url")
        showTrack = aJson.optBoolean("trackShowEvent")
        trackChannel = aJson.optString("trackEventChannel")
        trackSid = aJson.optString("trackSid")
        trackAction = aJson.optString("trackAction")
        // The extension object is kept as its JSON text so buildGuideParams can pass it on as a
        // string.
        val ext = aJson.optJSONObject("trackExtension")
        if (ext != null) {
            trackExtension = ext.toString()
        }
        template = aJson.optInt("template")
        buttonText = aJson.optString("button")
        dataId = aJson.optString("dataId")
        browserOpen = aJson.optBoolean("browserOpen", true)
        if (!isInternationalBuild) {
            showAdChoice = aJson.optBoolean("showAdChoice", false)
        }
        var colorString = aJson.optString("buttonColor2")
        // A string that Color.parseColor rejects, such as "red1", throws and is swallowed, leaving
        // hasTextColor false so bindButton uses the default text color.
        if (!TextUtils.isEmpty(colorString)) {
            try {
                textColor = Color.parseColor(colorString)
                hasTextColor = true
            } catch (e: Exception) {
            }
        }

        //gradient color
        val bgColorN = aJson.optString("btnBgColorOpenN2")
        val bgColorP = aJson.optString("btnBgColorOpenP2")
        // Both gradient colors must be present and both must parse; if the second throws,
        // bgColorNormal may already be set but hasBgColors stays false, so neither color is used.
        if (!TextUtils.isEmpty(bgColorN) && !TextUtils.isEmpty(bgColorP)) {
            try {
                bgColorNormal = Color.parseColor(bgColorN)
                bgColorPressed = Color.parseColor(bgColorP)
                hasBgColors = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds the guide-event parameters from the track* fields and dataId; only the event type
     * differs per call, and bindView passes "show".
     */
    private fun buildGuideParams(eventType: String): GuideEventManager.Params {
        var params = GuideEventManager.Params()
                .channel(trackChannel)
                .dataId(dataId)
                .action(trackAction)
                .sid(trackSid)
                .extension(trackExtension)
                .event(eventType)
        return params
    }

    /**
     * Resolves which url, title, data id and browser flag apply to the tapped view, opens the url,
     * then records the click with the chosen data id.
     */
    private fun handleClick(view: View) {
        var targetUrl = url
        var targetDataId = dataId
        var targetTitle = title
        var targetBrowserOpen = browserOpen

        // 模板1001（3图）：取被点击图片对应的子项
        if (template == 1001) {
            // findViewById also matches the view itself, so tapping the left image picks sub-item
            // 0; when no image id matches, the composite's own fields stay in place.
            if (view.findViewById<View?>(R.id.img_left) != null) {
                val item = subItems!!.get(0)
                targetUrl = item.url
                targetTitle = item.title
                targetDataId = item.dataId
                targetBrowserOpen = item.browserOpen
            } else if (view.findViewById<View?>(R.id.img_middle) != null) {
                val item = subItems!!.get(1)
                targetUrl = item.url
                targetDataId = item.dataId
                targetTitle = item.title
                targetBrowserOpen = item.browserOpen
            } else if (view.findViewById<View?>(R.id.img_right) != null) {
                val item = subItems!!.get(2)
                targetUrl = item.url
                targetDataId = item.dataId
                targetTitle = item.title
                targetBrowserOpen = item.browserOpen
            }
        }

        // A 1001 composite built by SectionCard has no url of its own, so a tap outside the three
        // images ends here without a click record.
        if (TextUtils.isEmpty(targetUrl)) {
            return
        }

        var context = view.context
        // Each branch hands the url to openUrl; an exception from it is printed, and the click is
        // still recorded below.
        try {
            // 浏览器打开或非http链接
            if (targetBrowserOpen || !targetUrl!!.startsWith("http")) {
                if (ConfigUtils.canOpenExternalBrowser()) {
                    if (targetUrl!!.startsWith("http")) {
                        openUrl(context, targetUrl)
                    } else {
                        openUrl(context, targetUrl)
                    }
                } else {
                    openUrl(context, targetUrl)
                }
            } else { // 应用内打开: the project has no in-app web view, so the url opens like any other link
                openUrl(context, targetUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CleanMasterStatHelper.Information.sRecordOnClick(statCategory, testKey, position, targetDataId, "activity")
    }

    /**
     * Server colors win when present; otherwise template 1 is forced to white text on the light
     * drawable, and other templates keep the text color chosen above on the common drawable.
     */
    private fun bindButton(holder: AdViewHolder) {
        // Layouts without an action button skip styling entirely.
        val button = holder.actionButton ?: return
        val res = button.getContext().resources
        // 按钮圆角半径
        val radius = res.getDimension(R.dimen.h_item_button_corners)

        // 设置按钮文本
        button.text = buttonText
        button.setTextColor(if (hasTextColor) textColor else res.getColor(R.color.black_90_transparent))
        val isDefaultTemplate = template == 1
        val drawable: Drawable?
        if (hasBgColors) {
            drawable = DrawableUtils.createSelectorDrawable(radius, bgColorNormal, bgColorPressed)
        } else {
            if (isDefaultTemplate) {
                button.setTextColor(Color.WHITE)
            }
            drawable = res.getDrawable(if (isDefaultTemplate) R.drawable.ui_button_common_light_normal else R.drawable.ui_button_common_normal)
        }
        if (drawable != null) {
            button.background = drawable
        }
    }

    /**
     * The callback holds the view and this card weakly, so an open dislike window keeps neither
     * alive.
     */
    private fun showDislike(view: View) {
        DislikeManager.showDislikeWindow(ActivityDislikeCallback(view, this), Application.getInstance().packageName, null)
    }

    /**
     * Appends in arrival order, which decides the left, middle and right slots.
     */
    fun addSubItem(item: ActivityCard) {
        if (subItems == null) {
            subItems = mutableListOf()
        }
        subItems!!.add(item)
    }

    /**
     * Fires the optional guide show event first, then fills either the three-image holder or the
     * standard AdViewHolder, and finally records the show statistic with list position i.
     */
    override fun bindView(i: Int, convertView: View, context: Context) {
        super.bindView(i, convertView, context)
        if (showTrack) {
            val params = buildGuideParams("show")
            GuideEventManager.getInstance().trackEvent(params)
        }
        if (template == 1001) {
            val holder = convertView.tag as ActivityViewHolder1001
            // With fewer than three sub-items the slots stay unfilled and the show statistic at
            // the end is skipped, though the guide event above has already fired.
            if (subItems!!.size < 3) {
                return
            }

            // 左侧
            val leftItem = subItems!!.get(0)
            holder.leftTitleView.text = leftItem.title
            // Empty image strings skip loading, so the slot keeps whatever the layout shows.
            if (leftItem.image!!.length > 0) {
                val imgLeft = holder.leftImageView
                if (imgLeft != null) {
                    ImageLoader.displayImage(leftItem.image, imgLeft, ImageLoader.defaultOptions, R.drawable.glbanner_loading)
                }
            }

            // 中间
            val middleItem = subItems!!.get(1)
            holder.middleTitleView.text = middleItem.title
            if (middleItem.image!!.length > 0) {
                val imgMiddle = holder.middleImageView
                if (imgMiddle != null) {
                    ImageLoader.displayImage(middleItem.image, imgMiddle, ImageLoader.defaultOptions, R.drawable.glbanner_loading)
                }
            }

            // 右侧
            val rightItem = subItems!!.get(2)
            holder.rightTitleView.text = rightItem.title
            if (rightItem.image!!.length > 0) {
                val imgRight = holder.rightImageView
                if (imgRight != null) {
                    ImageLoader.displayImage(rightItem.image, imgRight, ImageLoader.defaultOptions, R.drawable.glbanner_loading)
                }
            }
        } else {
            var holder = convertView.tag as AdViewHolder
            holder.titleView.text = title
            if (holder.adChoiceView != null) {
                // The ad-choice icon keeps its space when hidden (INVISIBLE) while its container
                // collapses (GONE).
                holder.adChoiceView.visibility = if (showAdChoice) View.VISIBLE else View.INVISIBLE
            }
            if (holder.adChoiceContainer != null) {
                holder.adChoiceContainer.visibility = if (showAdChoice) View.VISIBLE else View.GONE
            }
            holder.summaryView.text = summary
            // Template 7 hides the summary view; all other templates show it.
            holder.summaryView.visibility = if (template == 7) View.GONE else View.VISIBLE
            // Templates 4 and 6 load with the banner loading placeholder; the rest fall back to
            // the large default drawable.
            if (template != 4 && template != 6) {
                ImageLoader.displayImageWithDefault(image, holder.iconView, getBigDefaultDrawable(convertView.resources))
            } else {
                ImageLoader.displayImage(image, holder.iconView, ImageLoader.defaultOptions, R.drawable.glbanner_loading)
            }

            // 红点数量
            if (url!!.startsWith("mimarket://") && holder.redDotView != null) {
                val redDotNumber = CleanMasterSettings.getInstance(Application.getInstance()).getRedDotCount()
                if (redDotNumber > 0) {
                    holder.redDotView.visibility = View.VISIBLE
                    // Counts 1 to 9 use the round background and 10 to 99 the long one; anything
                    // higher, e.g. 150, shows "99+" on the long background.
                    if (redDotNumber <= 99) {
                        holder.redDotView.setNumber(redDotNumber)
                        if (redDotNumber < 10) {
                            holder.redDotView.setBackgroundResource(R.drawable.ui_red_dot_style)
                        } else {
                            holder.redDotView.setBackgroundResource(R.drawable.ui_red_dot_style_long)
                        }
                    } else {
                        holder.redDotView.setNumber("99+")
                        holder.redDotView.setBackgroundResource(R.drawable.ui_red_dot_style_long)
                    }
                } else {
                    holder.redDotView.visibility = View.GONE
                }
            }
            bindButton(holder)
        }
        CleanMasterStatHelper.Information.sRecordOnShow(statCategory, testKey, i, dataId, "activity")
    }

    /**
     * Template 1001 has its own layout, and the pairs 2/5, 3/7 and 4/6 share layouts; 1 and any
     * other value use the default layout.
     */
    override fun getLayoutId(): Int {
        return when (template) {
            1001 -> R.layout.holder_adcard_activity_style_3image
            2, 5 -> R.layout.holder_adcard_activity_style_46dp
            3, 7 -> R.layout.holder_adcard_activity_style_46dp_no_summary
            4, 6 -> R.layout.holder_adcard_activity_style_62dp
            else -> R.layout.holder_adcard_activity
        }
    }

    override fun getTitle(): String? {
        return title
    }

    override fun createViewHolder(convertView: View): AdViewHolder {
        // Compares layouts rather than templates so the holder type follows getLayoutId;
        // bindView's casts depend on this pairing.
        if (getLayoutId() == R.layout.holder_adcard_activity_style_3image) {
            return ActivityViewHolder1001(convertView)
        } else {
            return AdViewHolder(convertView)
        }
    }

    fun setTemplate(template: Int) {
        this.template = template
    }

    fun getSubItemCount(): Int {
        return if (subItems != null) subItems!!.size else 0
    }

    /**
     * The tv_ad_log view opens the dislike window; every other clickable view goes through
     * handleClick.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tv_ad_log) {
            showDislike(view)
        } else {
            handleClick(view)
        }
    }

    /**
     * Receives the dislike window's result and, on a positive count, removes the card from the
     * hosting InformationBaseActivity and records a dislike event.
     */
    open class ActivityDislikeCallback(view: View, miActivity: ActivityCard) : DislikeManager.DislikeListener {
        private val modelRef: WeakReference<ActivityCard>
        private val viewRef: WeakReference<View>

        /**
         * Does nothing once the card has been collected; when the context does not unwrap to an
         * InformationBaseActivity, the card stays but the dislike count is still recorded.
         */
        private fun removeAndRecord(callback: ActivityDislikeCallback, view: View) {
            val miActivity = callback.modelRef.get() ?: return
            val context = view.context
            if (context != null) {
                var infoActivity = ContextUnwrapper.unwrapContext(context, 0, 2)
                if (infoActivity is InformationBaseActivity) {
                    infoActivity.removeModel(miActivity)
                }
            }
            CleanMasterStatHelper.recordCountEvent(miActivity.statCategory, "activity_dislike")
        }

        override fun onFinished(i: Int) {
            // Zero or negative results leave the card alone; the removal is posted to the view's
            // queue after the window finishes, and is dropped if the view is already gone.
            if (i > 0) {
                var view = viewRef.get() ?: return
                view.post(Runnable { removeAndRecord(this, view) })
            }
        }

        init {
            viewRef = WeakReference<View>(view)
            modelRef = WeakReference<ActivityCard>(miActivity)
        }
    }

    companion object {
        /**
         * Returns null for templates outside 1 to 7, which includes 1001, and for cards whose url
         * is empty or cannot be handled, so callers only receive cards that can open.
         */
        @JvmStatic
        fun create(json: JSONObject, categoryTag: String): ActivityCard? {
            val template = json.optInt("template")
            when (template) {
                1, 2, 3, 4, 5, 6, 7 -> {
                    val card = ActivityCard(json, categoryTag)
                    return if (TextUtils.isEmpty(card.url) || !canHandleUrl(Application.getInstance(), card.url)) {
                        null
                    } else card
                }
                else -> {
                    LogUtils.debug("BaseModel", "template = $template is not support")
                    return null
                }
            }
        }

        fun canHandleUrl(context: Context?, url: String?): Boolean {
            if (!url!!.startsWith("#Intent") || !url.endsWith("end")) {
                try {
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    return IntentUtils.canResolve(context, intent)
                } catch (e: Exception) {
                    return false
                }
            }
            try {
                var intent = Intent.parseUri(url, 0)
                return IntentUtils.canResolve(context, intent)
            } catch (e: Exception) {
            }
            return false
        }
    }
}
