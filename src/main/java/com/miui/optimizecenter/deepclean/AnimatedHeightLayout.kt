/*
 * A ViewGroup that sizes itself to its first child's width and animates its own height toward the
 * child's measured height. When onMeasure sees the content height change, it calls resizeHeight.
 * That either sets mHeight at once or starts an ObjectAnimator on the "Height" property. The
 * animator calls setHeight on each frame, and each call requests layout again. The view is its own
 * animator listener and posts start and finish callbacks to an optional OnSizeChangeListener.
 */
package com.miui.optimizecenter.deepclean

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

abstract class AnimatedHeightLayout(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ViewGroup(context, attrs, defStyleAttr), Animator.AnimatorListener {

    private var mResizeAnimator: ObjectAnimator? = null
    /**
     * Holds -1 until the first measure with a child, and reset sets it back to -1. This is how a
     * first measure is told apart from a later content change.
     */
    private var mContentHeight = -1
    private var mIsAnimOnFirstMeasure = false
    /**
     * Holds the height reported by onMeasure. The animator or a jump in resizeHeight sets it, not
     * the child directly.
     */
    private var mHeight = 0
    private var mSizeChangeListener: OnSizeChangeListener? = null

    private fun dispatchSizeChangeFinished(animatedHeightLayout: AnimatedHeightLayout) {
        mSizeChangeListener?.onChangeFinished(animatedHeightLayout, animatedHeightLayout.width, animatedHeightLayout.height)
    }

    private fun dispatchSizeChangeStart(animatedHeightLayout: AnimatedHeightLayout) {
        mSizeChangeListener?.onChangeStart(animatedHeightLayout, animatedHeightLayout.width, animatedHeightLayout.height)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    /**
     * Animator.cancel also ends an animation. When resizeHeight cancels a running resize, a finish
     * callback is still posted for it.
     */
    override fun onAnimationEnd(animation: Animator) {
        post { dispatchSizeChangeFinished(this) }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        post { dispatchSizeChangeStart(this) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount > 0) {
            val childAt: View = getChildAt(0)
            // The child fills the view's current bounds. During an animation, those bounds are the
            // animated height, not the child's measured height.
            childAt.layout(0, 0, r - l, b - t)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredHeight: Int
        // Stays 0 when the only child is GONE.
        var measuredWidth = 0
        if (childCount > 0) {
            val childAt: View = getChildAt(0)
            if (childAt.visibility != View.GONE) {
                childAt.measure(widthMeasureSpec, heightMeasureSpec)
                measuredWidth = childAt.measuredWidth
                measuredHeight = childAt.measuredHeight
            } else {
                measuredHeight = 0
            }
            val currentContentHeight: Int = mContentHeight
            // Frames driven by the animator re-measure with the same content height, so they do
            // not restart the resize. The first measure jumps unless animating on first measure is
            // enabled. For example, with that option on and content of 300, the animation runs
            // from -1 to 300, and the fallback keeps the early frames at 0.
            if (currentContentHeight != measuredHeight) {
                val contentHeight = mContentHeight
                resizeHeight(
                    contentHeight,
                    measuredHeight,
                    mIsAnimOnFirstMeasure || contentHeight != -1,
                    this
                )
            }
            mContentHeight = measuredHeight
        }
        // A negative height falls back to zero.
        val height = if (mHeight >= 0) mHeight else 0
        setMeasuredDimension(measuredWidth, height)
    }

    open fun reset() {
        mContentHeight = -1
    }

    /**
     * With animate false, the new height only applies at the next measure, or at once when called
     * from onMeasure. Otherwise any running resize is cancelled, so only one animator drives
     * mHeight at a time.
     */
    fun resizeHeight(
        fromHeight: Int,
        toHeight: Int,
        animate: Boolean,
        animatorListener: Animator.AnimatorListener?
    ) {
        if (!animate) {
            mHeight = toHeight
            return
        }
        val objectAnimator = mResizeAnimator
        if (objectAnimator != null) {
            objectAnimator.cancel()
        }
        // The animator sets the "Height" property by calling setHeight(int) for each animated
        // value.
        val ofInt = ObjectAnimator.ofInt(
            this,
            "Height",
            *intArrayOf(
                fromHeight,
                toHeight
            )
        )
        mResizeAnimator = ofInt
        // Runs for 500 ms and slows down toward the target height.
        ofInt.duration = ANIM_TIME.toLong()
        ofInt.interpolator = DecelerateInterpolator()
        if (animatorListener != null) {
            ofInt.addListener(animatorListener)
        }
        ofInt.start()
    }

    fun setAnimOnFristMeasure(enabled: Boolean) {
        mIsAnimOnFirstMeasure = enabled
    }

    /**
     * Asks for a new layout on every call, because each value from the animator must pass through
     * onMeasure to change the view's size.
     */
    fun setHeight(height: Int) {
        mHeight = height
        requestLayout()
    }

    fun setSizeChangeListener(onSizeChangeListener: OnSizeChangeListener?) {
        mSizeChangeListener = onSizeChangeListener
    }

    interface OnSizeChangeListener {
        fun onChangeFinished(view: View?, width: Int, height: Int)
        fun onChangeStart(view: View?, width: Int, height: Int)
    }

    companion object {
        /**
         * Length of a resize animation, in milliseconds.
         */
        const val ANIM_TIME = 500
    }
}
