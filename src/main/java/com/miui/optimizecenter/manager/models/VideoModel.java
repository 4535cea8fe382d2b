/*
 * Leaf model for a video entry. It reports a video wildcard MIME type and adds a duration and a
 * locked flag to the base fields.
 */
package com.miui.optimizecenter.manager.models;

public final class VideoModel extends BaseAppUselessModel {
    private long duration;
    private boolean isLocked;

    @Override
    public String getMimeType() {
        return "video/*";
    }

    public final long getDuration() {
        return this.duration;
    }

    public final boolean isLocked() {
        return this.isLocked;
    }

    public final void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }
}
