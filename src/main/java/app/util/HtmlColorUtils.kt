/*
 * Parses HTML into styled text and recolors it, replacing each ForegroundColorSpan the parser
 * produced with a span of one given color.
 */
package app.util

import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object HtmlColorUtils {
    /**
     * HTML支持<font color="#5EB95E"></font>改变颜色
     *
     * @param htmlText HTML 文本
     * @param color 替换后的颜色
     * @return 与 Html.fromHtml(htmlText) 相同，但其中的 ForegroundColorSpan 被替换为指定颜色
     */
    @JvmStatic
    fun fromHtmlWithColor(htmlText: String?, color: Int): Spanned {
        val spanned = Html.fromHtml(htmlText)
        if (spanned is Spannable) {
            val spans = spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java)
            for (span in spans) {
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                val flags = spanned.getSpanFlags(span)
                // The new span takes the old one's start, end and flags, so ranges and priority
                // stay as parsed. Other span types are left alone, and a result that is not
                // Spannable is returned unchanged.
                spanned.removeSpan(span)
                spanned.setSpan(ForegroundColorSpan(color), start, end, flags)
            }
        }
        return spanned
    }
}
