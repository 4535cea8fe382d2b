/*
 * Base for components that choose tracks per renderer. init stores an invalidation listener and an
 * e_2 value that subclasses read through getInfo, and release clears both. Subclasses call
 * notifyInvalidate when earlier selections no longer apply; before init or after release it does
 * nothing because the listener is null. selectTracks returns a TrackSelectorResult built from the
 * given renderer capabilities, track groups, period and timeline.
 */
package player.track;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.q0_2;

import i1.w_2;

import x1.e_2;

public abstract class TrackSelector {

    private e_2 info;
    private InvalidationListener listener;

    public TrackSelector() {
    }

    /**
     * Only meaningful between init and release, since the stored value is null outside that
     * window.
     */
    protected final e_2 getInfo() {
        return (e_2) y1.a_2.h(info);
    }

    public void init(InvalidationListener listener,
            e_2 transferListener) {
        this.listener = listener;
        this.info = transferListener;
    }

    protected final void notifyInvalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

    public void release() {
        listener = null;
        info = null;
    }

    public abstract void setAudioAttributes(com.google.android.exoplayer2.audio.a_2 audioAttributes);

    public abstract void onSelectionActivated(Object info);

    public abstract TrackSelectorResult selectTracks(
            RendererCapabilities[] rendererCapabilities,
            w_2 trackGroups,
            com.google.android.exoplayer2.source.k_2.b_2 periodId, q0_2 timeline)
            throws ExoPlaybackException;

    public abstract boolean hasPendingUpdate();

    public interface InvalidationListener {

        void onTrackSelectionsInvalidated();
    }
}
