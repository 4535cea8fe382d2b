package com.miui.optimizecenter.widget

import com.miui.optimizecenter.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import java.text.DecimalFormat
import kotlin.jvm.JvmOverloads

// A custom progress bar displaying progress inside a circular ring
class RoundProgressBar : View {
    
    // Circle properties
    var cricleColor // Circle color
            = 0
    var cricleProgressColor // Progress section color
            = 0
    var textColor // Text color
            = 0
    var textSize // Text size
            = 0f
    var roundWidth // Stroke width
            = 0f

    /**
     * Both accessors lock on this view, so max and progress may be read and written from different
     * threads.
     */
    @get:Synchronized
    @set:Synchronized
    // Maximum progress value
    var max // Maximum progress value
            = 0
        set(max) {
            // A negative max throws IllegalArgumentException; this also applies to the value read
            // from XML in the constructor.
            require(max >= 0) { "max not less than 0" }
            field = max
        }

    // Current progress value
    @get:Synchronized
    @set:Synchronized
    var progress = 0
        set(progress) {
            // Ensures progress stays within 0 and max range
            var progress = progress
            // Out-of-range input is clamped, not rejected: -5 becomes 0, and 150 with max 100
            // becomes 100.
            if (progress < 0) {
                progress = 0
            }
            if (progress > max) {
                progress = max
            }
            if (progress <= max) {
                field = progress
                // postInvalidate lets the setter be called off the UI thread.
                postInvalidate() // Refresh view
                // Accessibility text is the raw progress number followed by the resource string,
                // not a percentage.
                contentDescription =
                    progress.toString() + resources.getString(R.string.sr_progress_bar)
            }
        }
    private val showText: Boolean // Whether to show progress percentage in the center
    private val style: Int // Progress display style

    // Start drawing angle
    private var startAngle = -90

    /**
     * Constructor
     *
     * @param context Application context
     * @param attrs   Attribute set
     * @param defStyle Default style
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        // Get configured properties
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar)
        cricleColor = a.getColor(R.styleable.RoundProgressBar_cricleColor, Color.RED)
        cricleProgressColor =
            a.getColor(R.styleable.RoundProgressBar_cricleProgressColor, Color.GREEN)
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN)
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15f)
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5f)
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100)
        showText = a.getBoolean(R.styleable.RoundProgressBar_showText, true)
        style = a.getInt(R.styleable.RoundProgressBar_style, 0)
        a.recycle()
    }

    /**
     * Canvas angles run clockwise from 3 o'clock, so the default -90 starts at 12 o'clock. No
     * redraw is requested here; the angle applies on the next draw.
     */
    fun setStartAngle(angle: Int) {
        startAngle = angle
    }

    private val decimalFormat = DecimalFormat(".#") // Keeps one decimal place
    /**
     * One Paint serves the ring, the text and the arc, so each section must set every property it
     * relies on before drawing.
     */
    private val paint = Paint()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width alone gives both center coordinates, so the ring fits a square view and height is
        // ignored.
        val center = width / 2 // Circle center coordinate
        // The radius is inset by half the stroke so the stroke stays inside the view. For example,
        // width 100 and roundWidth 10 give radius 45, with the stroke spanning 40 to 50.
        val radius = (center - roundWidth / 2).toInt() // Circle radius

        // Draw outer circle
        paint.color = cricleColor // Set circle color
        paint.style = Paint.Style.STROKE // Set to stroke mode
        paint.strokeWidth = roundWidth // Set stroke width
        paint.isAntiAlias = true // Enable anti-aliasing
        canvas.drawCircle(
            center.toFloat(),
            center.toFloat(),
            radius.toFloat(),
            paint
        ) // Draw circle

        // Draw center text and percentage
        paint.strokeWidth = 0f
        paint.color = textColor
        paint.textSize = textSize

        paint.style = Paint.Style.FILL //Fill mode
        val percent = progress.toFloat()
            .div(max.toFloat())
            .times(100) // Percentage
        // Above 1%, no decimals are shown (42.7 gives "43"). Above 0.09%, one decimal is shown
        // (0.5 gives "0.5"). Otherwise "0" is shown. String.format uses the default locale's
        // decimal separator.
        val text = if (percent > 1) {
            String.format("%.0f", percent) // No decimal places
        } else if (percent > 0.09f) {
            String.format("%.1f", percent)
        } else {
            "0"
        }
        val textWidth = paint.measureText(text) // Text width
        // fontMetrics.top is negative, so this is the glyph's vertical midpoint offset. For
        // example, top -20 and bottom 5 give -7, placing the baseline at center + 7.
        val textHeight = ((paint.fontMetrics.top + paint.fontMetrics.bottom) / 2).toInt()
        // Text appears only in stroke style.
        if (showText && style == 0) {
            // Centered horizontally and vertically
            canvas.drawText(
                text,
                center - textWidth / 2,
                (center - textHeight).toFloat(),
                paint
            ) // Draw percentage
        }

        // Draw arc
        paint.strokeWidth = roundWidth // Set arc width
        paint.color = cricleProgressColor // Set progress arc color
        // The oval uses the same radius as the outer circle, so the arc lies exactly over the
        // ring.
        val oval = RectF(
            (center - radius).toFloat(),
            (center - radius).toFloat(),
            (center + radius).toFloat(),
            (center + radius).toFloat()
        ) // Bounds of the arc
        when (style) {
            STROKE -> {
                paint.style = Paint.Style.STROKE
                // The sweep uses integer math, multiplying before dividing: progress 1 of max 3
                // sweeps 120 degrees. progress * 360 must fit in an Int.
                canvas.drawArc(
                    oval,
                    startAngle.toFloat(),
                    (if (max == 0) 0 else progress * 360 / max).toFloat(),
                    false,
                    paint
                ) // Draw arc
            }

            FILL -> {
                paint.style = Paint.Style.FILL_AND_STROKE
                // useCenter makes a pie wedge from the center; at zero progress nothing is drawn,
                // leaving only the ring.
                if (progress != 0) {
                    canvas.drawArc(
                        oval,
                        startAngle.toFloat(),
                        (progress * 360 / max).toFloat(),
                        true,
                        paint
                    ) // Draw arc
                }
            }
        }
    }

    companion object {
        /**
         * These values match the style attribute, whose default is 0 (stroke).
         */
        private const val STROKE = 0
        private const val FILL = 1
    }
}
