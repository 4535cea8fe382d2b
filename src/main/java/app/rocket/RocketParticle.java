/*
 * A drawing loop calls update with each frame's elapsed time and then calls draw. init arms the
 * particle, reset disarms it, and alive turns false once the delay plus 600 ms have passed.
 */
package app.rocket;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * One rising trail image behind the rocket of the one-tap clean screen: after its delay it climbs
 * from its start line to its end line and fades out on the way; then it is no longer alive and can
 * be reused.
 */
public class RocketParticle {
    private static final long RISE_DURATION_MS = 600L;

    private final Drawable drawable;
    private int width;
    private int height;
    private int x;
    private int endY;
    private int startY;
    private long delay;
    private long elapsed;
    private boolean alive;

    public RocketParticle(Drawable drawable) {
        this.drawable = drawable;
    }

    public void reset() {
        elapsed = 0L;
        delay = 0L;
        alive = false;
    }

    /** Size, left edge, the line it rises to, the line it starts at, and the wait before rising. */
    public void init(int width, int height, int x, int endY, int startY, int delay) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.endY = endY;
        this.startY = startY;
        this.delay = delay;
        this.elapsed = 0L;
        this.alive = true;
    }

    /**
     * Changes only the wait; the elapsed time and the alive flag stay as they are.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void update(long elapsedMs) {
        if (!alive) {
            return;
        }
        elapsed += elapsedMs;
        // The test is strictly greater, so the frame at exactly delay plus 600 ms still draws at
        // the end line with alpha 0.
        if (elapsed > delay + RISE_DURATION_MS) {
            alive = false;
        }
    }

    public boolean isAlive() {
        return alive;
    }

    public void draw(Canvas canvas) {
        // Until the delay has passed, the particle is alive but draws nothing.
        if (!alive || elapsed < delay || drawable == null) {
            return;
        }
        // For example, delay 200, elapsed 500, startY 1000 and endY 200 give progress 0.5, top 600
        // and alpha 127.
        float progress = Math.min(1f, (elapsed - delay) / (float) RISE_DURATION_MS);
        int top = (int) (startY + (endY - startY) * progress);
        drawable.setBounds(x, top, x + width, top + height);
        drawable.setAlpha((int) (255 * (1f - progress)));
        drawable.draw(canvas);
    }
}
