/*
 * Holds one selection outcome: per-renderer configs and selections at matching positions, plus
 * metadata and an opaque info object. isEquivalentTo compares another result position by position
 * through isRendererEquivalent, which applies L_2.c to both the config and the selection at each
 * position. A null config marks a renderer as disabled.
 */
package player.track;

import J0.V_2;

import com.google.android.exoplayer2.r0_2;
import com.google.android.exoplayer2.trackselection.h_2;

import y1.L_2;

public final class TrackSelectorResult {

    public final int rendererCount;
    public final V_2[] rendererConfigs;
    public final h_2[] selections;
    public final r0_2 metadata;
    public final Object info;

    public TrackSelectorResult(
            V_2[] rendererConfigs,
            h_2[] selections,
            r0_2 tracks,
            Object info) {
        this.rendererConfigs = rendererConfigs;
        // The selections array is cloned, so later writes to the caller's array do not reach this
        // result; rendererConfigs is kept as given.
        this.selections = selections.clone();
        this.metadata = tracks;
        this.info = info;
        rendererCount = rendererConfigs.length;
    }

    public boolean isEquivalentTo(TrackSelectorResult other) {
        // Two results with empty selection arrays count as equivalent.
        if (other == null || other.selections.length != selections.length) {
            return false;
        }
        for (int i = 0; i < selections.length; i++) {
            if (!isRendererEquivalent(other, i)) {
                return false;
            }
        }
        return true;
    }

    public boolean isRendererEquivalent(TrackSelectorResult other, int index) {
        if (other == null) {
            return false;
        }
        return L_2.c(rendererConfigs[index], other.rendererConfigs[index])
                && L_2.c(selections[index], other.selections[index]);
    }

    public boolean isRendererEnabled(int index) {
        return rendererConfigs[index] != null;
    }
}
