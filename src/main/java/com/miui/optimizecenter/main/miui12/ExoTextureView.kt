/*
 * Wraps whatever SurfaceTextureListener callers set in an inner delegate, so the view can watch
 * its surface being destroyed and created again without the callers noticing. When the surface is
 * destroyed and an active listener is set, a flag is raised and the listener's onSurfaceDestroyed
 * runs. When the surface later comes back, a runnable is posted 800 ms later that clears the flag
 * and calls onSurfaceAvailable. getSurfaceTextureListener hides the wrapper, and detaching from
 * the window cancels any pending runnable.
 */
package com.miui.optimizecenter.main.miui12

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView

class ExoTextureView(context: Context?, attrs: AttributeSet?) : TextureView(context!!, attrs) {

    private var runnableInstance: Runnable? = null

    /**
     * Built once and then reused, so the removeCallbacks call in onDetachedFromWindow cancels the
     * same instance that postDelayed queued.
     */
    private val runnable: Runnable
        get() {
            if (runnableInstance == null) {
                runnableInstance = Runnable {
                    surfaceDestroyed = false
                    activeListener?.onSurfaceAvailable()
                }
            }
            return runnableInstance!!
        }

    private var activeListener: SurfaceActiveListener? = null
    private var surfaceListenerDelegate: SurfaceListenerDelegate? = null

    private var surfaceDestroyed: Boolean = false

    override fun getSurfaceTextureListener(): SurfaceTextureListener? {
        val result = super.getSurfaceTextureListener()
        // The identity check hands back the caller's own listener instead of the wrapper; any
        // other listener installed by TextureView itself is returned unchanged.
        return if (surfaceListenerDelegate != null && result === surfaceListenerDelegate) {
            surfaceListenerDelegate?.delegate
        } else {
            result
        }
    }

    override fun onDetachedFromWindow() {
        // Drops a pending re-availability notice so it cannot reach the listener after the view
        // has left the window.
        runnableInstance?.let { removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    fun setSurfaceTextureActiveListener(listener: SurfaceActiveListener?) {
        this.activeListener = listener
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        // Each call replaces the wrapper, so only the latest listener is forwarded to.
        surfaceListenerDelegate = SurfaceListenerDelegate(listener)
        super.setSurfaceTextureListener(surfaceListenerDelegate)
    }

    inner class SurfaceListenerDelegate(val delegate: SurfaceTextureListener?) :
        SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            delegate?.onSurfaceTextureAvailable(texture, width, height)
            // The first availability after inflation does nothing here, because the flag is only
            // set by an earlier destruction.
            if (activeListener != null && surfaceDestroyed) {
                postDelayed(runnable, 800)
            }
        }

        override fun onSurfaceTextureSizeChanged(
            texture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            delegate?.onSurfaceTextureSizeChanged(texture, width, height)
        }

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            activeListener?.apply {
                // The flag is raised only when an active listener exists, so a listener set after
                // a destruction will not get the delayed availability call.
                surfaceDestroyed = true
                onSurfaceDestroyed()
            }
            delegate?.onSurfaceTextureDestroyed(texture)
            // Returning true lets TextureView release the SurfaceTexture, whatever the wrapped
            // listener returned.
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            delegate?.onSurfaceTextureUpdated(texture)
        }
    }

    interface SurfaceActiveListener {
        fun onSurfaceAvailable()

        fun onSurfaceDestroyed()
    }
}
