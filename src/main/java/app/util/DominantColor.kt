/*
 * Reduces a bitmap to one colour from a fixed eight-entry palette. The image is shrunk to a 120 by
 * 120 thumbnail, quantized to a single colour, and snapped to the nearest palette entry, with the
 * first entry as the fallback.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Color
import imaging.ColorQuantizer
import java.nio.ByteBuffer

class DominantColor(bitmap: Bitmap?) {
    companion object {
        private val TAG: String? = DominantColor::class.java.simpleName
    }

    /**
     * Scaled once in the constructor, without filtering; a null bitmap throws here.
     */
    private val thumbnail: Bitmap = Bitmap.createScaledBitmap(bitmap!!, 120, 120, false)
    private val palette = arrayOf("#545357", "#f07a33", "#5671be", "#c04336", "#f1992b", "#2d9af0", "#48ab4c", "#896195")

    // Returns -1 when the pixels cannot be quantized
    private fun quantize(): Int {
        val q = ColorQuantizer()
        return try {
            // The buffer is sized to the thumbnail's byte count, so the copy fills it exactly.
            val pixels = ByteBuffer.allocate(thumbnail.byteCount)
            thumbnail.copyPixelsToBuffer(pixels)
            q.quantize(pixels.array(), thumbnail.width, thumbnail.height)
        } catch (e: Exception) {
            -1
        }
    }

    // Palette entry closest to the quantized color by summed RGB distance
    val dominantColor: Int
        get() {
            val dominant = quantize()
            if (-1 == dominant) {
                return Color.parseColor(palette[0])
            }
            val r = Color.red(dominant)
            val g = Color.green(dominant)
            val b = Color.blue(dominant)
            var ret = Color.parseColor(palette[0])
            // 765 is 3 × 255, the largest possible summed distance. Because the comparison is
            // strict, ties keep the earlier entry. For example, a quantized (10, 20, 30) sits 10 +
            // 20 + 30 = 60 from a (0, 0, 0) entry.
            var minDiff = 765
            for (hex in palette) {
                val palColor = Color.parseColor(hex)
                val palR = Color.red(palColor)
                val palG = Color.green(palColor)
                val palB = Color.blue(palColor)
                val diff = (Math.abs(palR - r)
                        + Math.abs(palG - g)
                        + Math.abs(palB - b))
                if (diff < minDiff) {
                    ret = palColor
                    minDiff = diff
                }
            }
            return ret
        }
}
