/*
 * Plays a scan animation from raw-resource videos with ExoPlayer, and edits a
 * ConcatenatingMediaSource as a PlayState machine moves along. The states go IDLE to SCAN through
 * onScanStart, SCAN to MIDDLE through onScanFinished, and IDLE or MIDDLE to CLEAN through
 * onCleanStart. While in SCAN, the player listener appends another scan clip at each item change
 * so the loop never runs out. In any other state it stops playback at the boundary. attach must
 * run first, because it binds the views and creates the player that the other methods dereference
 * with !!. A colored placeholder covers the texture view while its surface is gone during SCAN or
 * CLEAN.
 */
package com.miui.optimizecenter.main.miui12

import android.animation.ObjectAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import animation.AnimatorHolder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import kotlin.math.max
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.miui.optimizecenter.R
import video.BaseModel
import video.PlayerFactory
import video.TransitionParams

class ScanVideoController(private val mContext: Context) : BaseModel,
    ExoTextureView.SurfaceActiveListener {

    private var paused: Boolean = false
    private var player: ExoPlayer? = null

    // Media sources are created on first access
    private var introSource: ProgressiveMediaSource? = null
        get() {
            if (field == null) {
                field = loadRawSource(R.raw.scan_intro)
            }
            return field
        }

    private var scanSource: ProgressiveMediaSource? = null
        get() {
            if (field == null) {
                field = loadRawSource(R.raw.scan)
            }
            return field
        }

    private var tailSource: ProgressiveMediaSource? = null
        get() {
            if (field == null) {
                field = loadRawSource(R.raw.scan_tail)
            }
            return field
        }

    private var playlist: ConcatenatingMediaSource? = null

    private var state: PlayState = PlayState.IDLE

    private lateinit var rootView: View

    /**
     * A discontinuity fires when playback moves to the next playlist item. In SCAN, queueing
     * scanSource again keeps the scan looping; in every other state, playback halts at that
     * boundary.
     */
    private val listener = object : Player.Listener {
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            when (state) {
                PlayState.SCAN -> playlist!!.addMediaSource(scanSource!!)
                PlayState.MIDDLE, PlayState.CLEAN, PlayState.IDLE -> player!!.playWhenReady = false
            }
        }
    }

    private lateinit var placeholderView: View
    private lateinit var textureView: ExoTextureView

    /**
     * Reads the clip through RawResourceDataSource with the application context, so the source
     * does not hold the caller's context.
     */
    private fun loadRawSource(resId: Int): ProgressiveMediaSource {
        val context = mContext.applicationContext
        val mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(resId))
        val factory = ProgressiveMediaSource.Factory { createDataSourceFactory(context) }
        return factory.createMediaSource(mediaItem)
    }

    private fun createDataSourceFactory(context: Context): DataSource {
        val factory = RawResourceDataSource(context)
        return factory
    }

    private fun createClippedScanSource(): ClippingMediaSource {
        // ClippingMediaSource takes microseconds, so playback starts 2 s into the scan clip;
        // Long.MIN_VALUE as the end means the clip plays to its end.
        return ClippingMediaSource(scanSource!!, 2000000, Long.MIN_VALUE)
    }

    private fun preparePlayer() {
        player = PlayerFactory.create(mContext.applicationContext)
        player?.setVideoTextureView(textureView)
        try {
            // The playlist starts as intro followed by one scan clip; the listener adds further
            // scan clips later.
            val sources = arrayOf<MediaSource>(introSource!!, scanSource!!)
            playlist = ConcatenatingMediaSource(*sources)
            player?.addListener(listener)
            player?.setMediaSource(playlist!!)
            player?.prepare()
        } catch (e: Exception) {
            // On failure the playlist is left empty, so later playlist!! calls do not throw.
            playlist = ConcatenatingMediaSource(*emptyArray<MediaSource>())
            Log.e(TAG, "play video exception: ", e)
        }
    }

    enum class PlayState {
        SCAN,
        MIDDLE,
        CLEAN,
        IDLE
    }

    private fun isActiveState(b: PlayState): Boolean {
        return b == PlayState.SCAN || b == PlayState.MIDDLE || b == PlayState.CLEAN
    }

    /**
     * Counts down only while scanning. The fixed length is chosen by whether the current period is
     * the first, and the result never goes below 0. Example: period 0 at position 1000 gives 4734
     * - 1000 = 3734.
     */
    override fun getRemainingTime(): Long {
        if (state != PlayState.SCAN) {
            return 0
        }
        val duration: Long
        val position: Long
        if (player!!.currentPeriodIndex == 0) {
            position = player!!.currentPosition
            duration = 4734
        } else {
            position = player!!.currentPosition
            duration = 2934
        }
        return max(duration - position, 0)
    }

    /**
     * Fades the texture view from opaque to clear over 200 ms, starting 20 ms before l, and sets
     * the root's pivot for the AnimatorHolder transition. view must not be null.
     */
    override fun startTransition(l: Long, view: View?) {
        val alphaAnimator =
            ObjectAnimator.ofFloat(textureView, "alpha", 1.0f, 0.0f).apply {
                duration = 200
                startDelay = l - 20
                interpolator =
                    DecelerateInterpolator(1.5f)
            }
        val res = mContext.resources
        val viewPortOffset = res.getDimensionPixelSize(R.dimen.viewport_offset)
        AnimatorHolder.setStartTime(l)
        val params = TransitionParams(view!!, rootView, viewPortOffset)
        AnimatorHolder.register(params)
        rootView.pivotX = (rootView.width / 2).toFloat()
        val pivotY = res.getDimensionPixelSize(R.dimen.scan_circle_size)
        // Places the pivot at the center of a scan-circle-sized area that ends at the texture
        // view's bottom. Example: height 1000 and circle 400 give 300 + 400 = 700.
        rootView.pivotY = ((textureView.height - pivotY) / 2 + pivotY).toFloat()
        AnimatorHolder.setEndTime(l)
        AnimatorHolder.unregister(params)
        alphaAnimator.start()
    }

    override fun attach(rootView: View) {
        this.rootView = rootView
        this.textureView = rootView.findViewById<ExoTextureView>(R.id.etv_main)!!
        this.textureView.setSurfaceTextureActiveListener(this)

        this.placeholderView = View(mContext)
        this.placeholderView.visibility = View.GONE
        this.placeholderView.setBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.video_placeholder_color
            )
        )
        // The placeholder copies the texture view's layout params so it covers the same area.
        // Because it is added last, it draws on top of the texture view. It is only added when the
        // root is a FrameLayout.
        if (rootView is FrameLayout) {
            val currLp = this.textureView.layoutParams as FrameLayout.LayoutParams
            val lp = FrameLayout.LayoutParams(currLp)
            rootView.addView(placeholderView, lp)
        }
        preparePlayer()
    }

    override fun onSurfaceAvailable() {
        placeholderView.visibility = View.GONE
    }

    override fun onSurfaceDestroyed() {
        if (state == PlayState.SCAN || state == PlayState.CLEAN) {
            placeholderView.visibility = View.VISIBLE
        }
    }

    override fun onCleanStart() {
        // Cleaning can begin from IDLE or MIDDLE. It resets the speed that onScanFinished may have
        // raised.
        if (state != PlayState.IDLE && state != PlayState.MIDDLE) {
            return
        }
        player!!.playbackParameters = PlaybackParameters.DEFAULT
        player!!.playWhenReady = true
        state = PlayState.CLEAN
    }

    override fun onScanFinished() {
        if (state != PlayState.SCAN) {
            return
        }
        player!!.playWhenReady = false
        val currMediaIndex = player!!.currentMediaItemIndex
        val lastMediaIndex = playlist!!.size - 1
        // If playback is not yet on the last item, the queued scan clip is swapped for the tail so
        // the tail plays next.
        if (currMediaIndex < lastMediaIndex) {
            playlist!!.removeMediaSource(lastMediaIndex)
            playlist!!.addMediaSource(tailSource!!)
        }
        val duration: Long =
            if (player!!.currentPeriodIndex == 0) 4500L - 2700L else 4734L - 1800L
        val remain = duration - player!!.currentPosition
        if (remain > 500) {
            // 时间足够快放，加快到 2.5 倍速
            val param = PlaybackParameters(2.5f)
            player!!.playbackParameters = param
        }
        player!!.playWhenReady = true
        // In MIDDLE the listener stops playback at the next item boundary.
        state = PlayState.MIDDLE
    }

    override fun onScanStart() {
        if (state != PlayState.IDLE) {
            return
        }
        state = PlayState.SCAN
        player!!.playWhenReady = true
    }

    override fun pause() {
        // paused is only set in an active state, so resume does nothing after a pause in IDLE.
        // Only MIDDLE actually stops the player here.
        if (isActiveState(state)) {
            this.paused = true
        }
        if (state == PlayState.MIDDLE) {
            player!!.playWhenReady = false
        }
    }

    /**
     * Errors are logged and swallowed, for example when attach never created a player.
     */
    override fun release() {
        try {
            player!!.removeListener(listener)
            player!!.release()
        } catch (e: Exception) {
            Log.i(TAG, "-->release error:" + e.message)
        }
    }

    override fun resume() {
        if (!paused) {
            return
        }
        // Rebuilds MIDDLE playback as the scan clip starting 2 s in, followed by the tail, at
        // normal speed, and prepares it again. Other states just clear the paused flag.
        if (state == PlayState.MIDDLE) {
            player!!.playWhenReady = false
            playlist!!.clear()
            playlist!!.addMediaSource(createClippedScanSource())
            playlist!!.addMediaSource(tailSource!!)
            player!!.playbackParameters = PlaybackParameters.DEFAULT
            player!!.playWhenReady = true
            player!!.setMediaSource(playlist!!)
            player!!.prepare()
        }
        paused = false
    }

    companion object {
        private val TAG: String = ScanVideoController::class.java.simpleName
    }
}
