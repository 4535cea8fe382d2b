/*
 * Draws a filled disc ringed by a vertical gradient stroke, with two circles that grow outward
 * from the disc edge, fade as they near a maximum radius, then restart. setState starts the ripple
 * loop and runs three one-second color animators; ObjectAnimator reaches setWaveColor,
 * setBorderColor and setBorderEndColor through their property names. onDraw advances each ripple
 * one pixel per frame and invalidates itself while animating. After stopAnimation the ripples keep
 * moving until both are back at the disc edge. onSizeChanged must run first to set the center and
 * radii.
 */
package com.miui.optimizecenter.main.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import kotlin.math.min
import actionbar.ActionBarUtils
import com.miui.optimizecenter.R

class WavingAnimView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Radius in pixels of each ripple; initRadii staggers the start values and onDraw advances
     * them one pixel per frame.
     */
    private var radii: IntArray
    private var outerRadius = 0f
    private var maxRadius = 0f
    private var waveColor: Int = SCAN_WAVE_START_COLOR
    private var borderColor: Int = SCAN_BORDER_START_COLOR
    private var borderEndColor: Int = SCAN_BORDER_END_COLOR
    private var centerX = 0f
    private var centerY = 0f
    private var animating = false
    /**
     * Cleared on every onDraw and set again only when, with animating off, both ripples sit at
     * outerRadius; until then onDraw keeps invalidating so the ripples finish after stopAnimation.
     */
    private var finished = true
    private var fillColor = 0
    private var state: WaveState = WaveState.CLEAN

    init {
        radii = IntArray(AMOUNT)
        initPaints()
    }

    private fun initPaints() {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 2.0f
        borderPaint.color = SCAN_BORDER_START_COLOR
        gradientPaint.style = Paint.Style.STROKE
        gradientPaint.strokeWidth = 6.0f
    }

    private fun initRadii() {
        for (i in 0 until AMOUNT) {
            // Ripple i starts i times 40% of the travel distance inside the disc edge: with
            // outerRadius 100 and maxRadius 127.5, radii become 100 and 89, so the second ripple
            // trails by 11 pixels.
            radii[i] = (outerRadius - i * (maxRadius - outerRadius) * 0.4).toInt()
        }
        Log.d("wave-test", "init wave radius: " + radii[0] + "  " + radii[1])
    }

    private fun startAnimation() {
        if (!animating) {
            animating = true
            invalidate()
        }
    }

    private var animatorSet: AnimatorSet? = null

    fun setState(type: WaveState) {
        if (state == type) {
            return
        }
        startAnimation()
        state = type
        val waveAnimator: ValueAnimator
        val borderAnimator: ValueAnimator
        val borderEndAnimator: ValueAnimator
        // SCAN animates from the SCAN_ start colors to the mid colors, and CLEAN starts from those
        // same colors, so calling SCAN then CLEAN chains without a jump.
        if (type == WaveState.CLEAN) {
            waveAnimator = ObjectAnimator.ofInt(
                this, "waveColor", WAVE_MID_COLOR, CLEAN_WAVE_END_COLOR
            ).setDuration(1000)
            borderAnimator = ObjectAnimator.ofInt(
                this, "borderColor", CLEAN_BORDER_START_COLOR, CLEAN_BORDER_COLOR_BLUE
            ).setDuration(1000)
            borderEndAnimator = ObjectAnimator.ofInt(
                this, "borderEndColor", CLEAN_BORDER_END_COLOR, CLEAN_BORDER_END_COLOR_CYAN
            ).setDuration(1000)
        } else {
            waveAnimator = ObjectAnimator.ofInt(
                this, "waveColor", SCAN_WAVE_START_COLOR, WAVE_MID_COLOR
            ).setDuration(1000)
            borderAnimator = ObjectAnimator.ofInt(
                this, "borderColor", SCAN_BORDER_START_COLOR, CLEAN_BORDER_START_COLOR
            ).setDuration(1000)
            borderEndAnimator = ObjectAnimator.ofInt(
                this, "borderEndColor", SCAN_BORDER_END_COLOR, CLEAN_BORDER_END_COLOR
            ).setDuration(1000)
        }
        // ArgbEvaluator blends each channel on its own; plain int interpolation of packed colors
        // would pass through stray colors.
        waveAnimator.setEvaluator(ArgbEvaluator())
        borderAnimator.setEvaluator(ArgbEvaluator())
        borderEndAnimator.setEvaluator(ArgbEvaluator())
        ActionBarUtils.cancelAnimator(animatorSet)
        animatorSet = AnimatorSet()
        animatorSet?.playTogether(
            waveAnimator, borderAnimator, borderEndAnimator
        )
        animatorSet?.start()
    }

    /**
     * Clears the flag without resetting radii; onDraw keeps running until both ripples wrap back
     * to outerRadius.
     */
    fun stopAnimation() {
        if (animating) {
            animating = false
            ActionBarUtils.cancelAnimator(animatorSet)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        finished = false
        // Expanding rings fade out as they approach the maximum radius
        for (i in 0 until AMOUNT) {
            fillPaint.color = waveColor
            // Opacity falls linearly with radius: at 100 of 127.5 it is 255 minus 200, so 55, and
            // it reaches 0 at maxRadius.
            fillPaint.alpha = (255f - (radii[i] / maxRadius) * 255).toInt()
            borderPaint.alpha = (255f - (radii[i] / maxRadius) * 255).toInt()
            canvas.drawCircle(
                centerX, centerY, radii[i].toFloat(), fillPaint
            )
            canvas.drawCircle(
                centerX, centerY, radii[i].toFloat(), borderPaint
            )
            // After a stop, a ripple already at outerRadius holds there while the other keeps
            // growing until it wraps.
            if (animating) {
                radii[i]++
            } else {
                if (radii[i] != outerRadius.toInt()) {
                    radii[i]++
                }
            }
            // Wrapping to the disc edge hides the ripple again, because the filled disc is drawn
            // over all ripples below.
            if (radii[i] >= maxRadius) {
                radii[i] = outerRadius.toInt()
            }
        }
        // Only indices 0 and 1 are checked, matching AMOUNT; initRadii then restores the stagger
        // for the next start.
        if (!animating && radii[0] == outerRadius.toInt() && radii[1] == outerRadius.toInt()) {
            finished = true
            initRadii()
        }
        // Drawn after the ripples so the disc covers the part of each ripple still inside
        // outerRadius.
        canvas.drawCircle(centerX, centerY, outerRadius, gradientPaint)
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor
        canvas.drawCircle(centerX, centerY, outerRadius, fillPaint)
        if (animating || !finished) {
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // Ripples travel from two thirds to 85% of half the shorter side: a 300x300 view gives
        // outerRadius 100 and maxRadius 127.5.
        maxRadius = min(centerX, centerY) * 0.85f
        outerRadius = min(centerX, centerY) * 2 / 3
        initRadii()
        // Vertical gradient over the disc diameter, borderColor at the top and borderEndColor at
        // the bottom; both border color setters rebuild it with the current pair.
        val linearGradient = LinearGradient(
            centerX, centerY - outerRadius, centerX, centerY + outerRadius,
            borderColor, borderEndColor, Shader.TileMode.CLAMP
        )
        gradientPaint.shader = linearGradient
        fillColor = resources.getColor(R.color.main_white)
    }

    fun setBorderColor(borderColor: Int) {
        borderPaint.color = borderColor
        this.borderColor = borderColor
        val linearGradient = LinearGradient(
            centerX, centerY - outerRadius, centerX, centerY + outerRadius,
            this.borderColor, borderEndColor, Shader.TileMode.CLAMP
        )
        gradientPaint.shader = linearGradient
        invalidate()
    }

    fun setBorderEndColor(borderEndColor: Int) {
        this.borderEndColor = borderEndColor
        val linearGradient = LinearGradient(
            centerX, centerY - outerRadius, centerX, centerY + outerRadius,
            borderColor, this.borderEndColor, Shader.TileMode.CLAMP
        )
        gradientPaint.shader = linearGradient
        invalidate()
    }

    /**
     * Called by the "waveColor" animator; ripple fills pick up the value on the next onDraw.
     */
    fun setWaveColor(waveColor: Int) {
        this.waveColor = waveColor
        invalidate()
    }

    enum class WaveState {
        SCAN, CLEAN
    }

    companion object {
        private val SCAN_WAVE_START_COLOR: Int = Color.parseColor("#8afba9")
        private val WAVE_MID_COLOR = Color.parseColor("#FDE5B6")
        private val CLEAN_WAVE_END_COLOR = Color.parseColor("#53CEFF")
        private val SCAN_BORDER_START_COLOR = Color.parseColor("#3FD268")
        private val SCAN_BORDER_END_COLOR = Color.parseColor("#9DFFB9")
        private val CLEAN_BORDER_START_COLOR = Color.parseColor("#FF6442")
        private val CLEAN_BORDER_END_COLOR = Color.parseColor("#FFCF72")
        private val CLEAN_BORDER_COLOR_BLUE = Color.parseColor("#37B1FF")
        private val CLEAN_BORDER_END_COLOR_CYAN = Color.parseColor("#68E4FF")

        private const val AMOUNT = 2
    }
}
