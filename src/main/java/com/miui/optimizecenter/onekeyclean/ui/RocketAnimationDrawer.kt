/*
 * Animates a rocket as a timeline: update(dt) adds to elapsedTime, updatePhase maps that to reset,
 * bounce, launch, shake, fly or land, and the phase method only moves the bounds of the rocket,
 * flame and smoke drawables that draw then paints. Each step rebuilds position from center, which
 * stays (0, 0) until setViewSize runs. The listener is told when fly begins, and restart rewinds
 * the clock.
 */
package com.miui.optimizecenter.onekeyclean.ui

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import interpolator.BezierInterpolator
import com.miui.optimizecenter.R
import java.lang.ref.WeakReference

class RocketAnimationDrawer(res: Resources) {

    interface OnRocketShakeEndListener {
        fun onRocketShakeEnd()
    }

    companion object {
        private const val PHASE_RESET = 0       // 重置阶段
        private const val PHASE_BOUNCE = 1      // 弹跳阶段（第一阶段）
        private const val PHASE_LAUNCH = 2      // 初次发射（第二阶段）
        private const val PHASE_SHAKE = 3       // 抖动停留（第三阶段）
        private const val PHASE_FLY = 4         // 飞离阶段（第四阶段）
        private const val PHASE_LAND = 5        // 结束阶段（第五阶段）

        private const val BOUNCE_DUR = 750      // 弹跳动画时长
        private const val LAUNCH_DUR = 100      // 发射动画时长
        private const val SHAKE_DUR = 50        // 停留状态下抖动一次的最小间隔
        private const val FLY_DUR = 300         // 飞离动画时长

        // 预先计算好的抖动偏移量
        private val SHAKE_OFFSETS = intArrayOf(
            0, 0, 2, 1, -4, 5, -2, 2,
            2, 6, -1, 6, -3, 5, 1, 7,
            4, 2, -3, 7, 3, 6, -2, 4,
            1, 2, 0, 5, -2, 8, 4, 7,
            2, 9, -3, 8, 4, 6, -4, 6,
            4, 4, -2, 5, 3, 6, -2, 9,
            2, 8, -2, 10, 1, 9, -4, 4,
            3, 5, -2, 3, 2, 5, -3, 4,
            3, 7, -4, 5, 4, 4, 3, 2,
            -3, 3, 2, 2, -1, 0, 0, 1
        )
    }

    private val interpolator = BezierInterpolator(0.4f, 0f, 0.2f, 1f)
    private val rocket: Drawable
    private val rocketInnerFlame: Drawable
    private val rocketOuterFlame: Drawable
    /**
     * Index 0 small, 1 medium, 2 large; activeSmokeIndex selects the one draw paints.
     */
    private val smokes = arrayOfNulls<Drawable>(3)
    private var width = 0
    private var height = 0
    /**
     * Rebuilt from center at each step and then offset, so motion never accumulates between
     * frames.
     */
    private val position = Point(0, 0)
    private val center = Point(0, 0)
    /**
     * Outer-flame stretch for bounce, stepped once per update call, so its pulse follows the frame
     * rate.
     */
    private var scaleSpeed = 0.1f
    private var scale = 1f
    /**
     * shakeDuration is the shake phase length in ms; shakeIndex and shakeTime walk the jitter
     * table in 50 ms steps.
     */
    private var shakeDuration = 0
    private var shakeIndex = 0
    private var shakeTime = 0
    // 当前使用的上下偏移量
    private var offset = 0
    // 火箭停留时上下抖动的偏移量
    private val shakeOffset: Int
    // 火箭初始化的上下偏移量
    private val initialOffset: Int
    // 火箭弹跳的峰值高度
    private val bounceHeight: Int
    private var phase = PHASE_RESET
    private var elapsedTime: Long = 0
    // 火箭本身的宽和高
    private val rocketWidth: Int
    private val rocketHeight: Int
    // 内焰部分的宽和高
    private val innerFlameWidth: Int
    private val innerFlameHeight: Int
    // 火焰的重叠高度
    private val flameInset: Int
    private var listenerRef: WeakReference<OnRocketShakeEndListener>? = null

    init {
        val rocketBmp = BitmapFactory.decodeResource(res, R.drawable.ic_rocket)
        val rocketInnerFlameBmp = BitmapFactory.decodeResource(res, R.drawable.ic_rocket_inner_flame)
        val rocketOuterFlameBmp = BitmapFactory.decodeResource(res, R.drawable.ic_rocket_outer_flame)
        rocket = BitmapDrawable(res, rocketBmp)
        rocketInnerFlame = BitmapDrawable(res, rocketInnerFlameBmp)
        rocketOuterFlame = BitmapDrawable(res, rocketOuterFlameBmp)

        val smokeSmallBmp = BitmapFactory.decodeResource(res, R.drawable.ic_rocket_smoke_small)
        val smokeMediumBmp = BitmapFactory.decodeResource(res, R.drawable.ic_rocket_smoke_med)
        val smokeLargeBmp = BitmapFactory.decodeResource(res, R.drawable.ic_rocket_smoke_lg)
        smokes[0] = BitmapDrawable(res, smokeSmallBmp)
        smokes[1] = BitmapDrawable(res, smokeMediumBmp)
        smokes[2] = BitmapDrawable(res, smokeLargeBmp)

        rocketHeight = res.getDimension(R.dimen.rocket_height).toInt()
        rocketWidth = res.getDimension(R.dimen.rocket_width).toInt()
        innerFlameHeight = res.getDimension(R.dimen.rocket_flame_height).toInt()
        innerFlameWidth = res.getDimension(R.dimen.rocket_flame_width).toInt()
        flameInset = res.getDimension(R.dimen.rocket_flame_overlap).toInt()
        initialOffset = res.getDimension(R.dimen.rocket_init_height).toInt()
        shakeOffset = res.getDimension(R.dimen.rocket_shake_amplitude).toInt()
        bounceHeight = res.getDimension(R.dimen.rocket_bounce_height).toInt()
        offset = initialOffset

        // 初始边界置零
        rocket.setBounds(0, 0, 0, 0)
        rocketInnerFlame.setBounds(0, 0, 0, 0)
        rocketOuterFlame.setBounds(0, 0, 0, 0)
        // Default shake length: without setShakeDuration, fly starts at 3850 ms and land at 4150
        // ms.
        shakeDuration = 3000
    }

    private fun reset() {
        // Indexed assignment calls Point.set(x, y), so the full-size rocket sits at the view
        // center with flames at stretch 1.
        position[center.x] = center.y
        drawRocket(1f)
        activeSmokeIndex = -1
        drawFlame(1f, 1f)
    }

    private fun bounce() {
        val maxOffset = bounceHeight
        position[center.x] = center.y
        // 第一个动画弹起动作采用线性插值
        val offset = (maxOffset * (elapsedTime * 1f / BOUNCE_DUR)).toInt()
        position.offset(0, -offset)
        drawRocket(1f)
        // Grows by scaleSpeed each call; once past 1.3 it shrinks by 0.057 per call, and at or
        // below 1 it grows by 0.057 again, so the outer flame pulses.
        scale += scaleSpeed
        if (scale > 1.3f) {
            scaleSpeed = -0.057f
        } else if (scale <= 1f) {
            scaleSpeed = 0.057f
        }
        drawFlame(scale, 1f)
    }

    private fun launch() {
        if (elapsedTime > BOUNCE_DUR + LAUNCH_DUR) {
            return
        }
        position[center.x] = center.y
        val maxOffset = bounceHeight
        // progress goes from 0 toward 1 over 100 ms while the rocket drops linearly from the peak
        // back to center.
        val progress = (elapsedTime - BOUNCE_DUR) * 1f / LAUNCH_DUR
        val smokeScale = progress
        position.offset(0, -(maxOffset * (1f - progress)).toInt())
        drawRocket(1f)

        val smokeHalfWidth = (innerFlameWidth * 0.5f).toInt()
        val smokeBottomOffset = rocketHeight / 2 - flameInset

        // Below 0.57 the flames show, the outer one stretched by 1 + progress / 0.43 * 2 (progress
        // 0.215 gives 2). After that one smoke replaces them: small below 0.71, medium below 0.85,
        // else large.
        if (progress < 0.57f) {
            activeSmokeIndex = -1
            drawFlame(1f + smokeScale / 0.43f * 2.0f, 1f)
        } else {
            activeSmokeIndex = if (smokeScale < 0.71) 0 else if (smokeScale < 0.85) 1 else 2
            val smoke = smokes[activeSmokeIndex]!!
            val centerX = position.x
            // The smoke column starts flameInset above the rocket's bottom edge and runs to the
            // view's bottom.
            val top = position.y + smokeBottomOffset
            val bottom = height
            smoke.setBounds(centerX - smokeHalfWidth, top, centerX + smokeHalfWidth, bottom)
        }
    }

    private fun shake(dt: Long) {
        val smokeIndex = 2
        position[center.x] = center.y
        // At most one table step per call: shakeTime 40 plus dt 16 gives 56, which wraps to 6 and
        // advances one step.
        shakeTime += dt.toInt()
        if (shakeTime > SHAKE_DUR) {
            shakeTime %= SHAKE_DUR
            shakeIndex += 1
            // shakeIndex stays within 0..39, so the pair read at shakeIndex and shakeIndex + 1 as
            // x and y stays inside the 80-entry table.
            if (shakeIndex >= SHAKE_OFFSETS.size / 2) {
                shakeIndex = 0
            }
        }
        position.offset(SHAKE_OFFSETS[shakeIndex], SHAKE_OFFSETS[shakeIndex + 1])
        drawRocket(1f)
        activeSmokeIndex = smokeIndex
        val smoke = smokes[smokeIndex]!!
        val left = position.x - (innerFlameWidth * 1.0f / 2).toInt()
        val top = position.y + rocketHeight / 2 - flameInset
        val right = position.x + (innerFlameWidth * 1.0f / 2).toInt()
        val bottom = height
        smoke.setBounds(left, top, right, bottom)
    }

    // 当前绘制的烟雾下标，-1 表示绘制火焰
    private var activeSmokeIndex = -1

    private fun fly() {
        position[center.x] = center.y
        // duration is when fly begins, and elapsedTime stays below duration + 300 here, so the
        // remainder below is the time spent flying.
        val duration = shakeDuration + BOUNCE_DUR + LAUNCH_DUR
        if (elapsedTime > duration + FLY_DUR) {
            return
        }

        val sumTime = elapsedTime % duration
        var progress = sumTime / (FLY_DUR * 1f)

        if (progress >= 1f) {
            progress = 1f
        }

        val value = interpolator.getInterpolation(progress)
        // The climb ends with the centre at offset + 0.175 * rocketHeight, which is half the
        // height at 0.35 scale, so the top edge sits offset pixels from the view top, as in land.
        // For example, offset 100 and rocketHeight 200 give a centre at 135 and a top at 100.
        val offset = (height / 2 - (this.offset + rocketHeight * 0.35f * 0.5f)) * value
        position.offset(0, -offset.toInt())

        // Scale eases from 1 down to 0.35.
        val finalScale = (1f - value) * 0.65f + 0.35f
        drawRocket(finalScale)

        // Smoke shrinks from large below 0.14 to small from 0.28; above 0.43 the flames return,
        // with stretch falling from 3 to 1, so 0.715 gives 2.
        if (value > 0.43f) {
            activeSmokeIndex = -1
            drawFlame(1f + (1f - (value - 0.43f) / 0.57f) * 2.0f, finalScale)
        } else {
            val smokeInset = innerFlameWidth * finalScale / 2
            val smokeTop = (position.y + (rocketHeight / 2 - flameInset) * finalScale).toInt()
            val smokeBottom = (height - offset).toInt()

            activeSmokeIndex = if (value < 0.14) 2 else if (value < 0.28) 1 else 0
            val smoke = smokes[activeSmokeIndex]!!
            smoke.setBounds(
                (position.x - smokeInset).toInt(),
                smokeTop,
                (position.x + smokeInset).toInt(),
                smokeBottom
            )
        }
    }

    /**
     * paramScale sizes both flames with the rocket, while scale stretches only the outer one. The
     * inner flame overlaps the rocket's bottom edge by flameInset and the outer hangs below it, so
     * innerFlameHeight 40, flameInset 10, scale 3 and paramScale 1 give 90 px.
     */
    private fun drawFlame(scale: Float, paramScale: Float) {
        val innerHalfWidth = (innerFlameWidth * paramScale / 2).toInt()
        val innerTop = (rocketHeight * paramScale / 2).toInt()
        rocketInnerFlame.setBounds(
            position.x - innerHalfWidth,
            (position.y + innerTop - flameInset * paramScale).toInt(),
            position.x + innerHalfWidth,
            position.y + innerTop
        )

        val outerHeight = ((innerFlameHeight - flameInset) * paramScale * scale).toInt()
        rocketOuterFlame.setBounds(
            position.x - innerHalfWidth,
            position.y + innerTop,
            position.x + innerHalfWidth,
            position.y + innerTop + outerHeight
        )
    }

    /**
     * Centered on position; truncated half-sizes keep the width and height even.
     */
    private fun drawRocket(scale: Float) {
        val rocketHalfWidth = (rocketWidth * scale / 2).toInt()
        val rocketHalfHeight = (rocketHeight * scale / 2).toInt()
        rocket.setBounds(
            position.x - rocketHalfWidth,
            position.y - rocketHalfHeight,
            position.x + rocketHalfWidth,
            position.y + rocketHalfHeight
        )
    }

    /**
     * Final pose, used for every update after fly: the rocket at 0.35 scale where fly leaves it,
     * with the flame unstretched.
     */
    fun land() {
        position[center.x] = center.y

        val offset =
            (height / 2 - (this.offset + rocketHeight * 0.35f * 0.5f))
        position.offset(0, -offset.toInt())
        activeSmokeIndex = -1
        drawRocket(0.35f)
        drawFlame(1f, 0.35f)
    }

    /**
     * With 3000 ms of shake: 0 is reset, below 750 bounce, below 850 launch, below 3850 shake,
     * below 4150 fly, then land. Reset needs elapsedTime to be exactly 0, as with update(0) after
     * restart.
     */
    private fun updatePhase() {
        phase = when {
            elapsedTime == 0L -> PHASE_RESET
            elapsedTime < BOUNCE_DUR -> PHASE_BOUNCE
            elapsedTime < BOUNCE_DUR + LAUNCH_DUR -> PHASE_LAUNCH
            elapsedTime < BOUNCE_DUR + LAUNCH_DUR + shakeDuration -> PHASE_SHAKE
            elapsedTime < BOUNCE_DUR + LAUNCH_DUR + shakeDuration + FLY_DUR -> PHASE_FLY
            else -> PHASE_LAND
        }
    }

    fun update(dt: Long) {
        elapsedTime += dt
        val oldPhase = phase
        updatePhase()
        // Fires only on a step that lands in fly; a single dt that jumps from shake straight to
        // land skips it.
        if (oldPhase != phase) {
            // 抖动结束、进入飞离阶段时通知监听者
            if (phase == PHASE_FLY) {
                listenerRef?.get()?.onRocketShakeEnd()
            }
        }

        when (phase) {
            PHASE_RESET -> reset()
            PHASE_BOUNCE -> bounce()
            PHASE_LAUNCH -> launch()
            PHASE_SHAKE -> shake(dt)
            PHASE_FLY -> fly()
            PHASE_LAND -> land()
        }
    }

    /**
     * Paints the rocket, then both flames when activeSmokeIndex is -1 and otherwise the chosen
     * smoke; a null canvas throws.
     */
    fun draw(c: Canvas?) {
        rocket.draw(c!!)
        if (activeSmokeIndex == -1) {
            rocketOuterFlame.draw(c)
            rocketInnerFlame.draw(c)
        } else {
            val smoke = smokes[activeSmokeIndex]
            smoke!!.draw(c)
        }
    }

    fun isOnScreen(): Boolean {
        return height + width > 0
    }

    fun setViewSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        center[width / 2] = height / 2
    }

    fun setOnRocketShakeEndListener(listener: OnRocketShakeEndListener) {
        listenerRef = WeakReference(listener)
    }

    fun setShaking(shaking: Boolean) {
        // Affects only where fly and land place the rocket; shake ignores offset.
        offset = if (shaking) shakeOffset else initialOffset
    }

    fun setShakeDuration(sdur: Int) {
        // Moves the fly and land boundaries from the next update, even mid-run.
        shakeDuration = sdur
    }

    /**
     * Rewinds to the start, so a later run plays from the bounce again.
     */
    fun restart() {
        // Only the clock and phase rewind; shakeIndex, shakeTime and the flame pulse scale carry
        // into the next run.
        elapsedTime = 0
        phase = PHASE_RESET
    }
}
