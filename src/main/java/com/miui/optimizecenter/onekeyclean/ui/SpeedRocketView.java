/*
 * Draws a timed rocket animation. A drawer object draws the main rocket, and pooled RocketParticle
 * sprites rise from the bottom edge around it. onDraw measures the real time since the previous
 * frame and passes it to updateParticles. That method spawns particles on a fixed interval, moves
 * them forward, recycles dead ones and calls invalidate, which keeps the frame loop going while
 * animationState is 1. startAnimation resets the counters and sets that state. The run stops on
 * its own once rocketShakeTime plus 1150 ms has passed, which is 4150 ms by default. onLayout has
 * to have run first, because spawn positions come from the view size.
 */
package com.miui.optimizecenter.onekeyclean.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.miui.optimizecenter.R;

import app.rocket.RocketParticle;

public class SpeedRocketView extends View {
    /**
     * Each offset is a fraction of the view width, used for a particle's starting x. The scale
     * factor at the same index sizes that particle.
     */
    private static float[] shakeOffsets = {0.76f, 0.13f, 0.7f, 0.94f, 0, 0.66f, 0.06f,
            1.06f, 0.33f, 0.93f, 0.06f, 1.06f, 0f, 0.93f};
    private static float[] scaleFactors = {1, 0.6f, 0.4f, 0.4f, 1, 0.6f, 0.4f, 0.3f, 0.8f, 0.5f, 0.6f,
            0.7f, 0.7f, 0.3f};
    private int viewWidth;
    private int viewHeight;

    private int particleCount = 0;

    private long elapsedTime;
    private long frameElapsed;
    /**
     * The time between spawns in milliseconds. It starts at 142 and drops to 71 from the fifth
     * particle on, and startAnimation sets it back.
     */
    private int particleInterval = 142;
    private int rocketWidth;
    private int rocketHeight;
    private int rocketShakeTime;

    private Bitmap rocketBitmap;
    private RocketAnimationDrawer rocketAnimator;

    private List activeParticles = new ArrayList();
    /**
     * Dead particles are stored here and handed out again by obtainParticle, so they don't have to
     * be rebuilt with a new drawable each time.
     */
    private LinkedList recycledParticles = new LinkedList();

    private int frameIndex = 0;
    /**
     * 0 means idle and 1 means running. Only state 1 moves particles forward and asks for another
     * frame.
     */
    private int animationState = 0;
    private long lastDrawTime = 0;

    public SpeedRocketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedRocketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRocket();
    }

    private void initRocket() {
        Resources res = getResources();
        rocketWidth = (int) res.getDimension(R.dimen.superpower_rocket_view_rocket_width);
        rocketHeight = (int) res.getDimension(R.dimen.superpower_rocket_view_rocket_height);
        rocketShakeTime = 3000;
        rocketBitmap = BitmapFactory.decodeResource(res, R.drawable.superpower_rocket_view_rocket);
        rocketAnimator = new RocketAnimationDrawer(res);
        rocketAnimator.setShakeDuration(rocketShakeTime);
    }

    private RocketParticle obtainParticle() {
        RocketParticle particle = recycledParticles.isEmpty() ? (RocketParticle) null
                : (RocketParticle) recycledParticles.pop();
        if (particle == null) {
            particle = new RocketParticle(new BitmapDrawable(getResources(), rocketBitmap));
        }
        particle.reset();
        // frameIndex goes 0, 1, 2, 3, 4 and then wraps to 0. At index 1, for example, the particle
        // is 0.6 of the rocket's size and starts at 0.13 of the view width.
        float scale = scaleFactors[frameIndex];
        int width = (int) (rocketWidth * scale);
        int height = (int) (rocketHeight * scale);
        int startX = (int) (viewWidth * shakeOffsets[frameIndex]);
        int startY = viewHeight + rocketHeight;
        // from the fifth particle on, spawn faster with a shorter delay
        if (particleCount == 5) {
            // This block runs only once per run, when particleCount reaches exactly 5. It halves
            // the spawn interval and shortens the delay of every particle already alive to 50.
            particleInterval = 71;
            for (RocketParticle activeParticle : (List<RocketParticle>) activeParticles) {
                activeParticle.setDelay(50);
            }
        }
        int delay = particleCount >= 5 ? 50 : 400;
        // startY adds rocketHeight and the call subtracts it again, so the value passed works out
        // to viewHeight. The delay is 400 for the first five particles and 50 after that.
        particle.init(width, height, startX, 0, startY - rocketHeight, delay);
        frameIndex++;
        frameIndex = frameIndex >= 5 ? 0 : frameIndex;
        return particle;
    }

    private void updateParticles(long elapsed) {
        if (animationState != 1) {
            // Setting lastDrawTime back to zero while idle makes the first frame of the next run
            // use an elapsed time of 1 rather than the whole idle gap.
            lastDrawTime = 0;
            return;
        }

        elapsedTime += elapsed;
        frameElapsed += elapsed;

        // The end of the run, at rocketShakeTime + 1150 ms. This matches getTotalTime.
        int end1 = rocketShakeTime + 1150;

        // Spawning stops at rocketShakeTime + 750 ms, 3750 ms by default. The remainder is taken
        // mod the current interval.
        if (frameElapsed > particleInterval) {
            if (elapsedTime < (rocketShakeTime + 750)) {
                // Only the remainder is kept. For example, with an interval of 142 and
                // frameElapsed at 150, one particle spawns and 8 ms carry over, so a long frame
                // produces at most one spawn.
                frameElapsed = frameElapsed % particleInterval;

                RocketParticle particle = obtainParticle();
                activeParticles.add(particle);
                particleCount++;
            }
        }

        Iterator ite = activeParticles.iterator();
        while (ite.hasNext()) {
            RocketParticle rocketParticle = (RocketParticle) ite.next();
            rocketParticle.update(elapsed);

            if (!rocketParticle.isAlive()) {
                // Particles are removed through the iterator, which avoids a
                // ConcurrentModificationException, and then put in the pool.
                ite.remove();
                recycledParticles.add(rocketParticle);
            }
        }

        if (elapsedTime > end1) {
            // Both lists are emptied and the state goes to idle. The invalidate call below still
            // asks for one last frame. That frame draws no particles, and its update call only
            // resets lastDrawTime.
            activeParticles.clear();
            recycledParticles.clear();
            animationState = 0;
        }

        if (rocketAnimator != null && rocketAnimator.isOnScreen()) {
            rocketAnimator.update(elapsed);
        }

        invalidate();
    }

    public void startAnimation() {
        // Calling this again while a run is in progress does nothing, so the run in progress is
        // never restarted partway through.
        if (animationState == 1) {
            return;
        }
        elapsedTime = 0;
        frameElapsed = 0;
        particleCount = 0;
        particleInterval = 142;
        frameIndex = 0;
        rocketAnimator.restart();
        animationState = 1;
        invalidate();
    }

    public int getRocketShakeTime() {
        return rocketShakeTime;
    }

    public int getTotalTime() {
        return rocketShakeTime + 1150;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.superpower_rocket_view_bg_color));
        long now = SystemClock.uptimeMillis();
        long elapsed =
                lastDrawTime == 0 ? 1 : now - lastDrawTime;
        lastDrawTime = now;

        for (RocketParticle particle : (List<RocketParticle>) activeParticles) {
            particle.draw(canvas);
        }
        if (rocketAnimator != null) {
            rocketAnimator.draw(canvas);
        }
        // The update runs after drawing, so any change it makes shows up on the next frame it
        // requests.
        updateParticles(elapsed);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The size is cached here for obtainParticle, and the rocket drawer gets it too, then an
        // update with zero elapsed time.
        viewWidth = right - left;
        viewHeight = bottom - top;

        rocketAnimator.setViewSize(viewWidth, viewHeight);
        rocketAnimator.update(0);
    }

    public void setIsLoadAd(boolean isLoaded) {
        rocketAnimator.setShaking(isLoaded);
    }

    public void setRocketActionListener(RocketAnimationDrawer.OnRocketShakeEndListener listener) {
        if (rocketAnimator != null) {
            rocketAnimator.setOnRocketShakeEndListener(listener);
        }
    }

    public void setRocketShakeTime(int shakeTime) {
        rocketShakeTime = shakeTime;
        // The field and the drawer are updated together, so spawn cutoff, end time and the
        // drawer's shake length all use the same duration.
        rocketAnimator.setShakeDuration(shakeTime);
    }
}
